/*
 * Shows a confirmation dialog for an SSL certificate error and reports the user's choice to a
 * listener. One shared instance is created lazily under a class lock. Each getInstance call
 * replaces the context it holds, so the dialog is built with whichever context asked last.
 * getInstance must run before showSslErrorDialog so a context is set.
 */
package com.valmeza.android.utils.network;

import app.res.strings.AppResources;
import app.log.Logger;
import app.res.strings.StringIds;
import app.res.strings.StyleResources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;

import androidx.appcompat.app.AlertDialog;

import com.valmeza.android.account.managers.derivative.StringProvider;

public class SslErrorHandler2 {

    private Context context;
    @SuppressLint("StaticFieldLeak")
    private static SslErrorHandler2 instance;

    private SslErrorHandler2() {

    }

    public static SslErrorHandler2 getInstance(Context context) {
        if (instance == null) {
            synchronized (SslErrorHandler2.class) {
                if (instance == null) {
                    instance = new SslErrorHandler2();
                }
            }
        }
        // Assigned outside the lock on every call, including the first.
        instance.context = context;
        return instance;
    }

    public void showSslErrorDialog(SslError error, SslErrorListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, StyleResources.MWAppTheme_AppCompatAlertDialogStyle);
        builder.setTitle(StringIds.ERROR);
        builder.setMessage(StringProvider.INSTANCE.getString(AppResources.SSL_CERTIFICATE_ERROR));
        // The error is logged before the dialog is shown, whatever the user then chooses.
        Logger.INSTANCE.error("WebviewErrorHandler","Ssl Error for Certificate :"+error.toString());
        builder.setPositiveButton(StringIds.PROCEED, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int dialogInt) {
                listener.onPositiveAction();
            }
        });
        builder.setNegativeButton(StringIds.CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int dialogInt) {
                listener.onNegativeAction();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Proceed maps to onPositiveAction and Cancel to onNegativeAction; dismissing the dialog any
     * other way calls neither.
     */
    public interface SslErrorListener {
        void onPositiveAction();

        void onNegativeAction();
    }
}
