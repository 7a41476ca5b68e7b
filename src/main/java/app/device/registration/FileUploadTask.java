/*
 * Sends a POST with an empty body to one URL on the AsyncTask thread pool and reports whether the
 * server answered with status 200. Call startUpload once: doInBackground builds and runs the
 * request, then onPostExecute passes the boolean to the listener on the main thread.
 */
package app.device.registration;

import android.content.Context;
import android.os.AsyncTask;

import java.net.URL;

import app.network.client.ApiClientFactory;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts an empty request to the given URL in the background and reports whether it answered with HTTP 200
 */
public class FileUploadTask extends AsyncTask<Void, Void, Boolean> {

    private String url;
    private Context context;
    private UploadListener listener;

    public FileUploadTask(Context context, String url, UploadListener listener) {
        this.context = context;
        this.url = url;
        this.listener = listener;
    }

    public void startUpload() {
        // Uses the shared pool rather than the default serial executor; an AsyncTask instance runs
        // only once, so a second call throws.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The listener must be non-null, since it is called without a check.
        listener.onComplete(result);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            URL urlObj = new URL(url);
            Request.Builder includePostRequest = new Request.Builder().url(urlObj);

            // An empty raw body is still needed so the builder can issue a POST.
            includePostRequest.post(RequestBody.create(MediaType.parse("application/raw"), ""));
            CacheControl.Builder cacheControl = new CacheControl.Builder();
            // noCache makes the request revalidate with the server instead of being answered from
            // a cache.
            cacheControl.noCache();
            includePostRequest.cacheControl(cacheControl.build());

            Request request = includePostRequest.build();
            ApiClientFactory apiClientFactory = new ApiClientFactory();
            Response response = apiClientFactory.createHttpClient(context, null).newCall(request).execute();
            try {
                // Only exactly 200 counts; for example, 201 or 204 yields false.
                if (response.code() == 200) {
                    return true;
                } else {
                    return false;
                }
            } finally {
                // Closing on both branches releases the connection before the result returns.
                response.close();
            }
        } catch (Exception e) {
            // A malformed URL, an I/O failure or any other exception is reported as false.
            return false;
        }
    }

    public interface UploadListener {
        void onComplete(boolean isUploadSuccessful);
    }
}
