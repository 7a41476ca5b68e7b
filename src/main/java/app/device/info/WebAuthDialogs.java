/*
 * Builds three AlertDialogs used around web authentication: a login prompt, an SSL error prompt
 * and a general error notice, each reporting the user's choice through a callback interface.
 * Labels come from StringProvider using AppResources keys. When the user proceeds past an SSL
 * error with a readable certificate, its OkHttp pin is added, keyed by the URL's host, to a copy
 * of the stored session header list. That list is saved through UserSessionStore before the caller
 * is told to proceed.
 */
package app.device.info;

import app.res.strings.AppResources;
import app.network.client.HeaderPair;
import app.network.client.SessionHeaders;
import com.valmeza.android.account.managers.models.usersession.UserSessionStore;
import com.valmeza.android.account.managers.derivative.LogRouter;
import com.valmeza.android.account.managers.derivative.StringProvider;

import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import okhttp3.CertificatePinner;

public class WebAuthDialogs {

    /**
     * Receives the decision from the SSL and general error dialogs; the general one only calls
     * onPositiveAction.
     */
    public interface SslDecisionCallback {
        void onPositiveAction();
        void onNegativeAction();
    }
    
    /**
     * Receives the typed user id and password, or the cancel choice, from showCredentialsDialog.
     */
    public interface CredentialsCallback {
        void onCredentialsEntered(String username, String password);
        void onNegativeAction();
    }
    
    /**
     * Rebuilds an X.509 Certificate from the platform SslCertificate by saving its state to a
     * Bundle and parsing the bytes stored under the x509-certificate key. It returns null when
     * those bytes are absent or fail to parse, and the SSL dialog then stores no pin.
     */
    private Certificate parseCertificate(SslCertificate sslCert) {
        byte[] bytes = SslCertificate.saveState(sslCert).getByteArray("x509-certificate");
        if (bytes == null) {
            return null;
        }
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            return certFactory.generateCertificate(bis);
        } catch (CertificateException e) {
            return null;
        }
    }
    
    public void showCredentialsDialog(Context context, CredentialsCallback callback) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        // Back press and outside taps cannot close this prompt, so the two buttons are the only
        // way out.
        alert.setCancelable(false);

        final LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        TextView textView = new TextView(context);
        textView.setText(StringProvider.INSTANCE.getString(AppResources.CORP_LOGIN));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        container.addView(textView);

        final EditText userIdView = new EditText(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        userIdView.setLayoutParams(params);
        userIdView.setHint(StringProvider.INSTANCE.getString(AppResources.TITLE_USERID));
        userIdView.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        container.addView(userIdView);

        final EditText passwordView = new EditText(context);
        passwordView.setHint(StringProvider.INSTANCE.getString(AppResources.TITLE_PASSWORD));
        // The user id field above sets only the no-suggestions flag, while this field combines the
        // text class with the password variation, so its characters are masked.
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        container.addView(passwordView);

        alert.setPositiveButton(StringProvider.INSTANCE.getString(AppResources.PROCEED), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Text is read before the dialog is cancelled, and empty fields are passed on as
                // empty strings.
                String username = userIdView.getText().toString();
                String password = passwordView.getText().toString();
                dialog.cancel();
                callback.onCredentialsEntered(username, password);
            }
        });

        alert.setNegativeButton(StringProvider.INSTANCE.getString(AppResources.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                callback.onNegativeAction();
            }
        });

        alert.setView(container);
        alert.show();
    }
    
    /**
     * This builder keeps the default cancelable setting and has no cancel listener, so closing the
     * dialog with back press reports neither choice to the callback.
     */
    public void showSslErrorDialog(final Context context, SslError error, final SslDecisionCallback callback) {
        try {
            // A null certificate still lets the user proceed, but no pin is stored.
            final Certificate cert = parseCertificate(error.getCertificate());
            final String url = error.getUrl();

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setTitle(StringProvider.INSTANCE.getString(AppResources.ERROR));
            builder.setMessage(StringProvider.INSTANCE.getString(AppResources.SSL_CERTIFICATE_ERROR));
            LogRouter.INSTANCE.logError("WebviewErrorHandler",
                    "Ssl Error for Certificate :" + error.toString());
            builder.setPositiveButton(StringProvider.INSTANCE.getString(AppResources.PROCEED),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                // once the user proceeds, with a readable certificate and stored session headers, remember the certificate for this host
                                if (cert != null && !SessionHeaders.loadSessionHeaders(context).isEmpty()) {
                                    // Copying avoids changing the loaded list in place; the added
                                    // pair maps the URL's host to a pin string in OkHttp's sha256/
                                    // base64 form.
                                    List<HeaderPair> pins = new ArrayList<>(SessionHeaders.loadSessionHeaders(context));
                                    pins.add(new HeaderPair(new URI(url).getHost(), CertificatePinner.pin(cert)));

                                    // The extended list replaces the stored certificate list; with
                                    // no stored session headers, nothing is saved and only the
                                    // proceed callback runs.
                                    UserSessionStore.getInstance().saveCertificateList(context, pins);
                                }
                                callback.onPositiveAction();
                            } catch (Exception e) {
                                callback.onNegativeAction();
                                e.printStackTrace();
                            }
                        }
                    });

            builder.setNegativeButton(StringProvider.INSTANCE.getString(AppResources.CANCEL),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            callback.onNegativeAction();
                        }
                    });

            final AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            // If reading the error or building the dialog fails, the caller receives
            // onNegativeAction right away.
            callback.onNegativeAction();
            e.printStackTrace();
        }
    }
    
    /**
     * Shows a message with a single proceed button, and a null or empty title falls back to the
     * generic error title. No negative button exists, so onNegativeAction is never called from
     * here.
     */
    public void showErrorDialog(final Context context, String title, String message, final SslDecisionCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        } else {
            builder.setTitle(StringProvider.INSTANCE.getString(AppResources.ERROR));
        }

        builder.setMessage(message);
        builder.setPositiveButton(StringProvider.INSTANCE.getString(AppResources.PROCEED),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        callback.onPositiveAction();
                    }
                });

        final AlertDialog dialog = builder.create();
        dialog.show();
    }
}
