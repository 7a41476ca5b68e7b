package com.valmeza.android.storepulse.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import com.valmeza.android.mywork1611.R;

import app.core.base.util.attachment.files.AttachmentUtils;
import app.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

/**
 * Saves a response body that was already fetched (a document sent back by the server) as
 * targetDir/fileName on a background thread, then opens it with a chooser. Unlike
 * DownloadAttachmentTask it makes no request of its own.
 * The listener hears onDownloadComplete(path) once the chooser is started, or onFinish after the
 * error dialog (write failure, or no app that opens the file) is dismissed.
 */
public class FileDownloadTask extends AsyncTask<Void, Void, File> {

    private final WeakReference<Context> contextRef;
    private final String fileName;
    private final String targetDir;
    private final ResponseBody body;
    private DownloadListener2 listener;

    public FileDownloadTask(Context context, String fileName, String targetDir, ResponseBody body) {
        this.contextRef = new WeakReference<>(context);
        this.fileName = fileName;
        this.targetDir = targetDir;
        this.body = body;
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    /**
     * Returns the saved file, or null when the folder can't be made or the body can't be written.
     * A file of the same name is replaced.
     */
    @Override
    protected File doInBackground(Void... params) {
        File dir = new File(targetDir);
        if (body == null || !(dir.exists() || dir.mkdirs())) {
            return null;
        }
        File file = new File(dir, fileName);
        FileOutputStream output = null;
        try {
            if (file.exists()) {
                AttachmentUtils.ContextHelper.deleteFile(file);
            }
            InputStream input = body.byteStream();
            output = new FileOutputStream(file);
            byte[] data = new byte[2048];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();
            return file;
        } catch (Exception e) {
            Logger.INSTANCE.logException("FileDownloadTask", e);
            if (output != null) {
                try {
                    output.close();
                } catch (Exception ignored) {
                }
            }
            file.delete();
            return null;
        } finally {
            body.close();
        }
    }

    @Override
    protected void onPostExecute(File file) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        if (file == null) {
            showResultDialog(context, context.getString(R.string.ERROR), context.getString(R.string.FILE_WRITE_ERROR));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The MIME type comes from the text after the last dot of the file name.
        String fileExt = file.getName().substring(file.getName().lastIndexOf(".") + 1).toLowerCase();
        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt);
        intent.setDataAndType(AttachmentUtils.ContextHelper.getFileUri(context, file), mimetype);
        PackageManager manager = context.getPackageManager();
        if (manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.COMPLETE_ACTION_USING)));
            if (listener != null)
                listener.onDownloadComplete(file.getAbsolutePath());
        } else {
            AppUtils.showToastMessage(context, context.getString(R.string.SAVED_TO) + file.getAbsolutePath());
            showResultDialog(context, context.getString(R.string.ERROR), context.getString(R.string.NO_SUPP_APP_MSG));
        }
    }

    private void showResultDialog(Context context, String title, String message) {
        AppUtils.showConfirmDialog(context, title, message, context.getString(R.string.OK), "",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int choice) {
                        dialog.dismiss();
                        if (listener != null)
                            listener.onFinish();
                    }
                }, null, false);
    }

    public interface DownloadListener2 {

        /**
         * @param path Full path where the file is saved
         */
        void onDownloadComplete(String path);

        /**
         * The task is over and the user was told why nothing opened.
         */
        void onFinish();
    }
}
