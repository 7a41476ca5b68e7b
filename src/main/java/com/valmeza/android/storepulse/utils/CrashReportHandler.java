package com.valmeza.android.storepulse.utils;

import android.content.Context;

import com.valmeza.android.components.RSPApplication;

import app.core.base.util.attachment.files.AttachmentUtils;
import app.log.Logger;

/**
 * Handler for uncaught exceptions: removes the crash log file and forwards
 * the exception to the application's default handler
 */
public class CrashReportHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = CrashReportHandler.class.getSimpleName();
    private final Context appContext;

    /**
     * Creates new Instance
     *
     * @param mContext context used to locate the crash log file
     */
    public CrashReportHandler(Context mContext) {
        appContext = mContext;
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable exception) {
        // The crash log is deleted on a separate thread, and the handler does not wait for it
        // before passing the exception on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppUtils.deleteFileAsync(AttachmentUtils.ContextHelper.getCrashLogPath(appContext));
                } catch (Exception e) {
                    Logger.INSTANCE.logException(TAG, e);
                }
            }
        }).start();
        // The application context must be an RSPApplication, otherwise this cast throws.
        RSPApplication app = (RSPApplication) appContext.getApplicationContext();
        app.defaultExceptionHandler.uncaughtException(thread, exception);
    }
}
