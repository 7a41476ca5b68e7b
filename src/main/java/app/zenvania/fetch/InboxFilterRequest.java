/*
 * Posts the parameter map as JSON to the inbox filter endpoint and reports either an
 * InboxFilterResponse or the ART_ERROR string to the TaskCallback. The Retrofit callback built in
 * doInBackground consumes the reply and hides the shared loading dialog before any post. A result
 * is posted only when the status is SUCCESS and the data is non-null.
 */
package app.zenvania.fetch;

import account.settings.store.AccountConfig;
import android.content.Context;

import app.ui.LoadingDialogManager;

import com.google.gson.Gson;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.zenvania.models.responses.InboxFilterResponse;
import com.valmeza.android.utils.threading.BackgroundTask2;
import com.valmeza.android.utils.threading.TaskCallback;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InboxFilterRequest extends BackgroundTask2<InboxFilterResponse> {

    /**
     * The caller's map is stored by reference and turned into the request body when doInBackground
     * runs.
     */
    private HashMap<String, Object> params;

    public InboxFilterRequest(Context context, HashMap<String, Object> params, TaskCallback<InboxFilterResponse> callback) {
        super(context, callback);
        this.params = params;
    }

    @Override
    protected void doInBackground() {
        // Uses the same referer source, AccountConfig id 768, as the other requests in this
        // package.
        ServiceFactory.instance.sendRequestWithReferer(context, "restAPI/zenvania/inbox/filter",
            new AccountConfig(context).getUrlWithSlashById(768),
            AppUtils.createGson().toJson(params), new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // On transport failure the dialog is closed, then the error string is posted.
                    LoadingDialogManager.INSTANCE.hideLoading(context);
                    postError(context.getString(R.string.ART_ERROR));
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Non-2xx codes hide the dialog and post ART_ERROR to the callback.
                    if (response.isSuccessful()) {
                        try {
                            // Placed before fromJson so that a malformed body, which makes Gson
                            // throw, still leaves the dialog hidden when the catch posts
                            // ART_ERROR.
                            LoadingDialogManager.INSTANCE.hideLoading(context);
                            InboxFilterResponse inboxFilterResponse = new Gson().fromJson(response.body(), InboxFilterResponse.class);
                            // A null status yields false without throwing, and any status other
                            // than SUCCESS ends with no post.
                            if ("SUCCESS".equalsIgnoreCase(inboxFilterResponse.getStatus())) {
                                if (inboxFilterResponse != null) {
                                    // A SUCCESS reply with null data also ends without a post.
                                    if (inboxFilterResponse.getData() != null) {
                                        postResult(inboxFilterResponse);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            postError(context.getString(R.string.ART_ERROR));
                        }
                    } else {
                        LoadingDialogManager.INSTANCE.hideLoading(context);
                        postError(context.getString(R.string.ART_ERROR));
                    }
                }
            });
    }
}
