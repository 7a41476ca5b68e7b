/*
 * A background task that fetches a feed's text through ServiceFactory and hands it to the callback
 * given at creation. Instances come only from create. doInBackground sends one request for the
 * feed key unless a non-empty result is already held, and it always posts a result, so the
 * callback hears back even after a failure.
 */
package app.home.cards;

import android.content.Context;
import android.text.TextUtils;

import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.utils.threading.BackgroundTask2;
import com.valmeza.android.utils.threading.TaskCallback;

import app.log.Logger;
import retrofit2.Response;

public class StringLoadTask extends BackgroundTask2<String>
{
    private static final String TAG;
    /**
     * Starts as "" and stays "" after a failed request, a null response or an empty body. Any of
     * these leaves the fetch to be tried again if doInBackground runs once more.
     */
    private String cachedResult;
    private String feedKey;
    
    private StringLoadTask(Context context, String feedKey, TaskCallback<String> callback)
    {
        super(context, callback);
        this.cachedResult = "";
        this.feedKey = feedKey;
    }
    
    public static StringLoadTask create(Context context, String feedKey, TaskCallback<String> callback)
    {
        return new StringLoadTask(context, feedKey, callback);
    }
    
    @Override
    protected void doInBackground()
    {
        // Only fetch when nothing has been loaded yet
        if (TextUtils.isEmpty(this.cachedResult)) {
            try
            {
                Response<String> response = ServiceFactory.INSTANCE.sendRequest(this.context, this.feedKey, "");
                if (response != null)
                {
                    Object body = response.body();
                    String bodyText = "";
                    // A null body becomes ""; otherwise its toString value is kept.
                    if (body != null) {
                        bodyText = body.toString();
                    }
                    this.cachedResult = bodyText;
                }
            }
            catch (Exception exception)
            {
                Logger.INSTANCE.logException(TAG, exception);
            }
        }
        // Posted on every path, so a failed request delivers "" rather than an error.
        postResult(this.cachedResult);
    }
    
    static
    {
        TAG = StringLoadTask.class.getSimpleName();
    }
}
