/*
 * Downloads an attachment on a background thread into a target directory and, unless skipOpen is
 * set, offers it to a chooser of viewer apps on the UI thread. doInBackground builds a form POST
 * when the URL has a query string and a plain GET otherwise. It then names the file, removes any
 * older copy, streams the body to disk and returns a JSON string whose errorCd is "0" on success
 * or "1" with a message on failure. onPostExecute parses that string to pick between an error
 * dialog and opening the file, and then reports the file path to the listener.
 */
package com.valmeza.android.storepulse.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.network.RequestHeaderHelper;
import com.valmeza.android.utils.network.NetworkHelper;
import com.valmeza.android.account.managers.models.usersession.UserSession;

import account.settings.store.AccountConfig;
import app.core.base.util.attachment.files.AttachmentUtils;
import app.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.List;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Parameters are unused, progress is reported as Long values, and the result is the JSON status
 * string.
 */
public class DownloadAttachmentTask extends AsyncTask<String, Long, String> {

    private final String url;
    private final String targetDir;
    private String fileName;
    /**
     * Optional. It gets onDownloadComplete after each non-cancelled run and onFinish once a result
     * dialog is dismissed.
     */
    private DownloadListener2 listener;
    /**
     * Assigned in doInBackground once the target directory exists and read later by the UI-thread
     * callbacks. It stays null if the directory could not be created or an exception came earlier.
     */
    private File downloadedFile;
    private boolean skipOpen = false;
    /**
     * Held weakly so the running task does not keep the context alive. Every use calls get()
     * again.
     */
    private WeakReference<Context> contextRef;
    private int requestType;


    public DownloadAttachmentTask(Context context, String url, String path, String fname, boolean skipOpen) {
        // The public constructor always passes request type 222, so the POST path is taken
        // whenever the URL contains a "?".
        this(context, url, path, fname, skipOpen, 222);
    }

    private DownloadAttachmentTask(Context context, String url, String path, String fname, boolean skipOpen, int requestType) {
        super();
        this.contextRef = new WeakReference<>(context);
        this.url = url;
        this.targetDir = path;
        this.fileName = fname;
        this.skipOpen = skipOpen;
        this.requestType = requestType;
    }

    private void showSavedToast(String path) {
        AppUtils.showToastMessage(contextRef.get(), contextRef.get().getString(R.string.SAVED_TO) + path);
    }

    private void showResultDialog(final String title, final String message, final int resultCode) {
        AppUtils.showConfirmDialog(contextRef.get(), title, message,
                contextRef.get().getString(R.string.OK), "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int choice) {
                        // Result code 0 means the file is on disk, so the saved path is shown as a
                        // toast before the dialog closes and onFinish runs.
                        if (resultCode == 0) {
                            showSavedToast(downloadedFile.toString());
                        }
                        dialog.dismiss();
                        if (listener != null)
                            listener.onFinish();
                    }
                }, null, false);
    }

    private static boolean canHandleIntent(final Context context, final Intent intent) {
        final PackageManager manager = context.getPackageManager();
        // Counts only activities that match with the default category, which are the ones
        // startActivity can launch for this intent.
        final List activities = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return activities.size() > 0;
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {

        OkHttpClient client = NetworkHelper.INSTANCE.buildHttpClient(contextRef.get(), new RequestHeaderHelper(contextRef.get(), new AccountConfig(contextRef.get()).getUrlWithSlashById(512)));
        // Starts as errorCd "0" with the default error text. A successful download returns it
        // unchanged, and onPostExecute treats "0" as success.
        String output = "{ \"errorDesc\":\"" + AppConstants.DEFAULT_ERROR + "\",\"errorCd\": \"" + "0" + "\"}";
        Call call = null;
        try {
            // Parsing here means a malformed URL throws at once and ends in the ART_ERROR result
            // from the catch block.
            URL url = new URL(this.url);
            if (requestType == 222 && !TextUtils.isEmpty(this.url)) {
                String[] urls = this.url.split("\\?");
                if (urls.length >= 2) {
                    Request.Builder builder = new Request.Builder();
                    builder.url(urls[0]);
                    // The query string travels as a form-encoded POST body rather than in the URL.
                    builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), urls[1]));
                    builder.header("Referer", new AccountConfig(contextRef.get()).getUrlWithSlashById(768));
                    builder.header("authToken", UserSession.getInstance().getAuthToken());
                    builder.header("X-valmeza-csrf-token-X", UserSession.getInstance().getAuthToken());
                    builder.header("X-valmeza-originating-platform", "mobile-app-android");
                    CacheControl.Builder cb = new CacheControl.Builder();
                    // No-cache makes the server response, not a cached copy, fill the file.
                    cb.noCache();
                    builder.cacheControl(cb.build());
                    Request request = builder.build();
                    NetworkHelper networkHelper = NetworkHelper.INSTANCE;
                    OkHttpClient newClient = networkHelper.buildHttpClient(contextRef.get(), new RequestHeaderHelper(contextRef.get(), new AccountConfig(contextRef.get()).getUrlWithSlashById(512)));
                    call = newClient.newCall(request);
                }
            }


            // A GET of the full URL is used when no POST was built, for example when the URL has
            // no "?".
            if (call == null) {
                Request.Builder builder = new Request.Builder();
                builder.url(url);
                builder.get();
                Request request = builder.build();
                call = client.newCall(request);
            }


            // A name without a dot gets the extension that MimeTypeMap finds in the lowercased,
            // space-stripped URL. For example, "report" with a URL ending "file.PDF" becomes
            // "report.pdf".
            if (!fileName.contains(".")) {
                String extension = MimeTypeMap.getFileExtensionFromUrl(url.toString().toLowerCase().replaceAll(" ", ""));
                fileName += "." + extension;
            }
            File dir = new File(targetDir);
            // mkdirs also creates missing parents. If the directory neither exists nor can be
            // created, nothing is downloaded and FILE_WRITE_ERROR is returned.
            if (dir.exists() || dir.mkdirs()) {
                downloadedFile = new File(dir, fileName);
                // Any earlier copy is deleted before the request runs, so it is gone even when the
                // download then fails.
                if (downloadedFile.exists()){
                    AttachmentUtils.ContextHelper.deleteFile(downloadedFile);
                }
                // try-with-resources closes the response, and with it the body stream, on every
                // path.
                try (final Response response = call.execute()) {
                    final ResponseBody body = response.body();
                    if (response.isSuccessful() && body != null) {
                        long fileLength = body.contentLength();
                        // The first update sends the content length twice, which is -1 when the
                        // server gives none. Later updates send the running byte total.
                        publishProgress(fileLength,fileLength);
                        try (InputStream input = body.byteStream();
                             FileOutputStream fileOutput = new FileOutputStream(downloadedFile)) {
                            // Copies in 2048-byte chunks and publishes the cumulative total after
                            // each chunk.
                            byte data[] = new byte[2048];
                            long total = 0;
                            int count;
                            while ((count = input.read(data)) != -1) {
                                fileOutput.write(data, 0, count);
                                total += count;
                                publishProgress(total);
                            }
                            fileOutput.flush();
                        }
                    } else {
                        // A non-2xx status or a missing body gives code "1" with ART_ERROR, and no
                        // file is written.
                        output = "{ \"errorDesc\":\"" + contextRef.get().getString(R.string.ART_ERROR) + "\",\"errorCd\": \"" + "1" + "\"}";
                    }
                }
            } else {
                output = "{ \"errorDesc\":\"" + contextRef.get().getString(R.string.FILE_WRITE_ERROR) + "\",\"errorCd\": \"" + "1" + "\"}";
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException("DownloadAttachmentTask", e);
            // Removes a partly written file so a failed download leaves no truncated copy behind.
            if (downloadedFile != null && downloadedFile.exists()) {
                downloadedFile.delete();
            }
            output = "{ \"errorDesc\":\"" + contextRef.get().getString(R.string.ART_ERROR) + "\",\"errorCd\": \"" + "1" + "\"}";
        }
        return output;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        try {
            if (downloadedFile != null && downloadedFile.exists()) {
                AttachmentUtils.ContextHelper.deleteFile(downloadedFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        Logger.INSTANCE.info("Thread onPostExecute", Thread.currentThread().getName());

        // With skipOpen set, no dialog or viewer is shown and only the listener hears of the
        // result.
        if (!skipOpen) {
            try {
                JSONObject resultJson = new JSONObject(s);
                // Any errorCd other than the string "0" shows the error dialog with result code 1,
                // which skips the saved-path toast.
                if (resultJson.has("errorCd") && !resultJson.get("errorCd").equals("0")) {
                    showResultDialog("Error", resultJson.getString("errorDesc"), 1);
                } else {// open attachment with user selected app
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Read permission lets the chosen viewer open the file URI returned by
                    // AttachmentUtils.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The extension is the text after the last dot of the full path, lowercased.
                    // The MIME type is null when Android does not know it.
                    String fileExt = downloadedFile.toString().substring(downloadedFile.toString().lastIndexOf(".") + 1, downloadedFile.toString().length()).toLowerCase();
                    String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt);
                    intent.setDataAndType(AttachmentUtils.ContextHelper.getFileUri(contextRef.get(), downloadedFile),mimetype);
                    // When no app can view the file, the dialog uses result code 0, so pressing OK
                    // still shows where the file was saved.
                    if (canHandleIntent(contextRef.get(), intent)) {
                        contextRef.get().startActivity(Intent.createChooser(intent,
                                contextRef.get().getString(R.string.COMPLETE_ACTION_USING)));
                    } else {
                        showResultDialog(contextRef.get().getString(R.string.ERROR), contextRef.get().getString(R.string.NO_SUPP_APP_MSG), 0);
                    }
                }
            } catch (Exception e) {
                Logger.INSTANCE.logException("DownloadAttachmentTask", e);
            }
        }

        // Runs whether or not skipOpen is set and whether or not the download failed. The path is
        // null when the target file was never chosen.
        if (listener != null)
            listener.onDownloadComplete(downloadedFile != null ? downloadedFile.getAbsolutePath() : null);
    }

    public interface DownloadListener2 {

        /**
         * Get download complete event
         *
         * @param path Full path where file is saved
         */
        void onDownloadComplete(String path);

        /**
         * Informs that the download process is finished and the user was
         * notified
         */
        void onFinish();
    }

}
