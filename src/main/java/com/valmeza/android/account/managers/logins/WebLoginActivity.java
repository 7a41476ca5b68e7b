/*
 * Runs the account login screen. onCreate sets up the views and the WebView, then calls
 * loadLoginPage, which either runs KernelLoginTask directly, opens the authenticate page in a
 * custom tab, or loads it in the WebView with extra headers. After each page finishes, injected
 * JavaScript sends the body HTML back through the HtmlViewer bridge. A JSON body is validated,
 * parsed into a session token and handed to KernelLoginTask, whose onPostExecute returns the
 * result to the caller or reloads the page. Fingerprint login fills savedUsername and
 * savedPassword, which the page-finished handler types into the form. Client certificate requests
 * are answered from KeyChain, with KeyChainTracker told about each alias in use.
 */
package com.valmeza.android.account.managers.logins;

import app.res.strings.AppResources;
import app.res.strings.ColorRes;
import app.res.strings.IdRes;
import app.res.strings.LayoutRes;
import app.res.strings.StyleResources;

import app.device.info.DeviceInfo;
import app.device.info.SecurePreferences;
import app.device.info.StringHexCodec;
import app.device.info.WebAuthDialogs;

import account.settings.store.AccountConfig;

import account.session.AppPreferencesManager;
import account.session.JwtTokenValidator;
import account.session.UserAccountManager;

import app.device.registration.DeviceValidateManager;
import app.device.registration.QrCodeCallback;

import com.valmeza.android.account.managers.derivative.LogRouter;
import com.valmeza.android.account.managers.derivative.StringProvider;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.account.managers.models.usersession.UserSessionStore;
import com.valmeza.android.account.managers.network.cookies.CookieStoreManager;
import com.valmeza.android.account.managers.qrcodeproject.models.AppConfig;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.security.KeyChain;
import android.security.KeyChainAliasCallback;
import android.security.KeyChainException;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.valmeza.android.account.managers.models.login.ValidateResp;
import com.valmeza.android.account.managers.network.clientcert.KeyChainTracker;

import java.io.IOException;
import java.net.URI;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.crypto.NoSuchPaddingException;

import okhttp3.Cookie;

import org.json.JSONObject;

public class WebLoginActivity extends AppCompatActivity implements TaskCallback, FingerprintDialog.AuthListener {
    /**
     * Used both as the log tag and as the fragment tag when the fingerprint dialog is shown.
     */
    private final static String TAG = WebLoginActivity.class.getSimpleName();
    private WebView webView;
    private Button settingsButton;
    private Button bioMetricButton;
    private LinearLayout progressBarLayout;
    private TextView loadingMessageView;
    private Button tryAgainButton;
    private Button serverErrorButton;
    /**
     * Lets onReceivedClientCertRequest handle one request at a time. It is set in the WebView
     * callback and cleared from the worker thread or the alias callback, which is why it is
     * volatile.
     */
    volatile boolean clientCertPending = false;
    // URL of the page the WebView shows; only a page from the login host may answer through the bridge
    private volatile String shownUrl;
    /**
     * Filled from the PRODUCT_ID extra in onCreate and otherwise left at 0. It picks the scheme in
     * schemeForProduct, and the value 512 also shows the loading message in loadAuthenticatedPage.
     */
    public int productId;
    /**
     * The saved username and password are set by onAuthenticated. The form is auto-filled only
     * when both are non-empty. Both are cleared when the page reports invalid credentials or when
     * a JSON response arrives.
     */
    String savedUsername = "";
    String savedPassword = "";
    /**
     * Created in onCreate before configureWebView, because the WebViewClient callbacks use it on
     * every page finish, error and certificate request.
     */
    private KeyChainTracker keyChainTracker;
    /**
     * Created only on API 23 and above, so it stays null on older devices. Every use sits behind
     * an SDK_INT >= M check.
     */
    FingerprintAuthenticator fingerprintHelper = null;

    /**
     * Tells the user that fingerprint login was reset. It is shown after stored fingerprint data
     * is cleared, either because the key was invalidated or because the enrolled fingerprints
     * changed.
     */
    private void showFingerprintAlert(Context context){
        String title = context.getString(AppResources.ALERT_TITLE_FINGUREPRINT);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, ColorRes.account_HEADER_COLOR));
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(title);
        // The span runs from 0 to the title length, so the whole title takes the header colour.
        // EXCLUSIVE_EXCLUSIVE keeps text added at either edge uncoloured.
        ssBuilder.setSpan(
                foregroundColorSpan, 0, title.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        final AlertDialog.Builder alertDialog= new androidx.appcompat.app.AlertDialog.Builder(context, StyleResources.account_AppTheme_AlertDialogStyle);
        alertDialog.setTitle(ssBuilder);
        alertDialog.setMessage(getString(AppResources.ALERT_MESSAGE_FINGUREPRINT));
        alertDialog.setPositiveButton(StringProvider.instance.getString(AppResources.OK), null);
        final androidx.appcompat.app.AlertDialog dialog = alertDialog.create();
        // Dialog buttons can be fetched only once the dialog is showing, so colouring and the
        // click handler are applied in OnShowListener. A listener set this way replaces the
        // button's default dismiss handling.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setTextColor(ContextCompat.getColor(context, ColorRes.blue_button_color));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                            dialogInterface.dismiss();
                        }
                    }
                });
            }
        });
        dialog.show();
    }
    /**
     * Has effect only on API 29 and above; below that the settings are left alone. Dark rendering
     * is forced only when the system is in night mode and forceDark is true. For example, night
     * mode with forceDark false, as in the retry state, gives FORCE_DARK_OFF.
     */
    private void setForceDark(Context context, WebSettings settings, boolean forceDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

            settings.setForceDark(
                    nightModeFlags == Configuration.UI_MODE_NIGHT_YES && forceDark
                            ? WebSettings.FORCE_DARK_ON
                            : WebSettings.FORCE_DARK_OFF
            );
        }
    }

    /**
     * Copies the WebView's cookies for url into CookieStoreManager as OkHttp Cookie objects, so
     * HTTP code outside the WebView sends the same session. The domain is set to the URL's host.
     * Example: the header "a=1; b=x=y" splits on ";" and then on the first "=", giving (a, 1) and
     * (b, x=y) after trimming. Pieces without "=" are skipped. A failure on one cookie is printed
     * and does not stop the others.
     */
    private void syncCookies(final String url){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // CookieManager returns null or empty when nothing is stored for this URL, in
                // which case nothing is copied.
                String cookieString = CookieManager.getInstance().getCookie(url);
                if(!TextUtils.isEmpty(cookieString)) {
                    String[] cookies = cookieString.split(";");
                    HashMap<String, Object> headers = new HashMap<>();
                    if (cookies.length > 0) {
                        for (int i = 0; i < cookies.length; i++) {
                            String[] cookie_kv = cookies[i].split("=", 2);
                            if (cookie_kv.length > 1) {
                                try {
                                    URI uri = new URI(url);
                                    Cookie.Builder builder = new Cookie.Builder();
                                    builder.name(cookie_kv[0].trim());
                                    builder.value(Objects.requireNonNull(cookie_kv[1].trim()));
                                    builder.domain(uri.getHost());
                                    Cookie cookie = builder.build();
                                    CookieStoreManager.Companion.getInstance(getContext()).storeCookie(uri, cookie);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }
            }
        });
    }
    /**
     * Asks for confirmation before the first fingerprint login. Yes starts
     * fingerprintHelper.authenticate on API 23 and above and closes the dialog; Cancel only
     * cancels it.
     */
    private void showConfirmDialog(Context context){
        final AlertDialog.Builder alertDialog= new AlertDialog.Builder(context, StyleResources.account_AppTheme_AlertDialogStyle);
        alertDialog.setMessage(getString(AppResources.AUTHENTICATION_CONFIRMATION_MSG));
        alertDialog.setPositiveButton(StringProvider.instance.getString(AppResources.YES), null);
        alertDialog.setNegativeButton(StringProvider.instance.getString(AppResources.CANCEL), null);
        final AlertDialog dialog = alertDialog.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                Button cancelBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                cancelBtn.setTextColor(ContextCompat.getColor(context, ColorRes.account_black));
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogInterface.cancel();
                    }
                });
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setTextColor(ContextCompat.getColor(context, ColorRes.account_black));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                            fingerprintHelper.authenticate(getContext());
                            dialogInterface.dismiss();
                        }
                    }
                });
            }
        });
        // Replaces the default window background so only the themed dialog content is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
    /**
     * Returns true when at least one activity matches with MATCH_DEFAULT_ONLY, which limits
     * results to activities that accept implicit starts. It is checked before startActivity so an
     * unhandled custom-scheme link shows a toast instead of throwing ActivityNotFoundException.
     */
    private static boolean canResolveIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
    // Maps a product id to the scheme configured for it
    private String schemeForProduct(int product) {
        // Each known id reads one indexed config value. For example, 1280 gives getRawValue(3),
        // and 2048 gives index 8 even though it is listed last. Any other id, including the
        // default 0, returns "", so the custom-tab URL ends in "scheme=".
        switch (product) {
            case 512:
                return new AccountConfig(getContext()).getRawValue(1);
            case 1024:
                return new AccountConfig(getContext()).getRawValue(2);
            case 1280:
                return new AccountConfig(getContext()).getRawValue(3);
            case 1536:
                return new AccountConfig(getContext()).getRawValue(4);
            case 4608:
                return new AccountConfig(getContext()).getRawValue(5);
            case 4352:
                return new AccountConfig(getContext()).getRawValue(6);
            case 1792:
                return new AccountConfig(getContext()).getRawValue(7);
            case 5376:
                return new AccountConfig(getContext()).getRawValue(9);
            case 5632:
                return new AccountConfig(getContext()).getRawValue(10);
            case 5888:
                return new AccountConfig(getContext()).getRawValue(11);
            case 6144:
                return new AccountConfig(getContext()).getRawValue(12);
            case 6400:
                return new AccountConfig(getContext()).getRawValue(13);
            case 2048:
                return new AccountConfig(getContext()).getRawValue(8);
            default:
                return "";
        }
    }
    /**
     * When fingerprint login is enabled, builds a FingerprintDialog with a decrypt cipher. The
     * dialog is shown only if the fromSplash flag was set; that flag is read before being reset to
     * false, so its earlier value decides. When fingerprint login is disabled, the flag is still
     * reset and the login page is loaded.
     */
    private void checkFingerprintLogin(){
        SecurePreferences sp = SecurePreferences.getInstance(this, StringHexCodec.toHex(getString(AppResources.mwconfig_fpPreferences)));
        boolean isfpEnabled = sp.getBoolean(StringHexCodec.toHex(getString(AppResources.mwconfig_fp_enabled)), false);
        boolean fromSplash = sp.getBoolean(StringHexCodec.toHex(getString(AppResources.mwconfig_fp_fromSplash)), false);
        SecurePreferences.SecureEditor editor = sp.edit();
        if (isfpEnabled){
            editor.putBoolean(StringHexCodec.toHex(getString(AppResources.mwconfig_fp_fromSplash)), false);
            editor.commit();
            FingerprintDialog dialog = new FingerprintDialog();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Initialises a decrypt cipher under a fixed key alias and wraps it in a
                // CryptoObject, so a successful fingerprint scan unlocks it for reading the stored
                // secret.
                try {  dialog.setCryptoObject(new FingerprintManager.CryptoObject(fingerprintHelper.initDecryptCipher( null, "Rflx_Secret", getContext())));
                } catch ( UnrecoverableEntryException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | IOException | CertificateException | KeyStoreException  e) {
                    e.printStackTrace();
                } catch (InvalidKeyException ex){
                    // KeyPermanentlyInvalidatedException is a subclass of InvalidKeyException that
                    // the platform throws when the key can no longer be used, for example after
                    // new fingerprints are enrolled. The stored data is cleared and the user is
                    // told, and no dialog is set up. Any other InvalidKeyException is printed and
                    // the dialog goes on without a crypto object.
                    if (ex instanceof KeyPermanentlyInvalidatedException) {
                        fingerprintHelper.clearStoredData( getContext());
                        showFingerprintAlert( this);
                        return;
                    }
                    ex.printStackTrace();
                } catch (Exception e) {
                    // Any other failure clears the stored fingerprint data and returns silently,
                    // without showing a dialog.
                    fingerprintHelper.clearStoredData( getContext());
                    return;
                }

            }
            // Authentication results come back to this activity through onAuthenticated.
            dialog.setCallback(this);
            if(fromSplash) {
                dialog.show(getFragmentManager(), TAG);
            }
            dialog.setCancelable(false);

        }else{
            editor.putBoolean(StringHexCodec.toHex(getString(AppResources.mwconfig_fp_fromSplash)), false);
            editor.commit();
            loadLoginPage();
        }

    }
    /**
     * Builds the headers for the WebView request. deviceToken is added only when an account name
     * exists, the JWT header only when a stored token exists, and the platform header always. The
     * log records only whether a token is present, never its value. Example: with no account and
     * no token, the map holds just the platform header.
     */
    private HashMap<String, String> buildHeaders() {
        HashMap<String, String> map = new HashMap<>(1, 1.0F);
        if (!TextUtils.isEmpty(new UserAccountManager(this).getAccountName())) {
            map.put("deviceToken", new UserAccountManager(this).getAccountName());
        }
        String jwtToken = new JwtTokenValidator(this).getStoredToken();
        LogRouter.instance.logError(TAG, !TextUtils.isEmpty(jwtToken) ? "TOKEN IS PRESENT" : "TOKEN IS EMPTY");
        if (!TextUtils.isEmpty(jwtToken)) {
            map.put("X-valmeza-jwt-token-X", jwtToken);
        }
        map.put("X-valmeza-originating-platform","mobile-app-android");
        return map;
    }

    /**
     * Applies all WebView settings and clients once, before the first loadUrl in onCreate. Later
     * loads rely on these clients to run the bridge, cookie sync and certificate handling.
     */
    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Remote debugging of web contents is turned on only when this preference flag is true.
        // The setting is static, so it applies to every WebView in the process.
        if (AppPreferencesManager.Companion.getInstance().getBoolean("P10011")) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // In portrait, overview mode and the wide viewport are turned off; onConfigurationChanged
        // keeps these two settings matched to the orientation after rotation.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            webView.getSettings().setLoadWithOverviewMode(false);
            webView.getSettings().setUseWideViewPort(false);
        }
        // Registered as "HtmlViewer", the name the injected script in onPageFinished calls. Only
        // methods annotated @JavascriptInterface, here just getHTMLResp, are reachable from page
        // script.
        webView.addJavascriptInterface(new JavascriptBridge(this), "HtmlViewer");

        // Clearing the cache including disk files, together with LOAD_NO_CACHE, makes every login
        // page come from the network.
        webView.clearCache(true);


        webView.clearHistory();

        // Shows the settings button and the page only at 100 percent progress. This pairs with
        // onPageStarted, which hides them, so a half-loaded page is never visible.
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    settingsButton.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                }
            }

        });

        webView.setWebViewClient(new WebViewClient() {

            // Runs on every finished load, including about:blank. It syncs cookies, asks the page
            // for its body HTML, auto-fills saved credentials or discards them, and commits the
            // key chain tracker.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogRouter.instance.logDebug(TAG, url);
                syncCookies(url);
                // The progress layout stays visible after a real page finishes until the bridge
                // hides it. Only the blank retry page hides it at once.
                progressBarLayout.setVisibility(View.VISIBLE);
                if ("about:blank".equals(url)) {
                    progressBarLayout.setVisibility(View.GONE);
                }
                // The javascript: URL runs inside the page and passes the body's innerHTML to
                // getHTMLResp. Bridge methods are invoked on a WebView background thread, which is
                // why the bridge posts its view changes to the UI thread.
                view.loadUrl(
                        "javascript:window.HtmlViewer.getHTMLResp" +
                                "(document.getElementsByTagName('body')[0].innerHTML);");


                // evaluateJavascript returns the result JSON-encoded, so a missing element arrives
                // as the string "null". Empty or "null" therefore means no credential error is
                // shown. For example, a login page without that element takes the auto-fill
                // branch.
                view.evaluateJavascript("document.getElementById('invalidUserCredentials').innerText", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                        if (TextUtils.isEmpty(s) || "null".equalsIgnoreCase(s)) {
                            // When both saved values are present, every text input gets the
                            // username and every password input gets the password, then
                            // loginButton is clicked. JSONObject.quote escapes quotes and
                            // backslashes, so the values cannot end the JS string early.
                            if (!TextUtils.isEmpty(savedUsername) && !TextUtils.isEmpty(savedPassword)) {
                                // Credentials are passed as quoted JS string literals
                                view.evaluateJavascript("var inputs = document.getElementsByTagName('input');" +
                                        "for(var i=0; i<inputs.length; i++){" +
                                        "if(inputs[i].getAttribute('type')=='text'){inputs[i].value=" + JSONObject.quote(savedUsername) + "}else if(inputs[i].getAttribute('type')=='password'){inputs[i].value=" + JSONObject.quote(savedPassword) +
                                        "}} document.getElementById('loginButton').click()", null);
                            }
                        } else {
                            // The page is showing an error for the auto-filled credentials.
                            // Clearing them and switching fingerprint login off stops the same
                            // password from being submitted again on the next load.
                            if (!TextUtils.isEmpty(savedUsername) && !TextUtils.isEmpty(savedPassword)) {
                                savedUsername = "";
                                savedPassword = "";
                                SecurePreferences sp =    SecurePreferences.getInstance(getContext(), StringHexCodec.toHex(getString(AppResources.mwconfig_fpPreferences)));
                                SecurePreferences.SecureEditor editor = sp.edit();
                                editor.putBoolean(StringHexCodec.toHex(getString(AppResources.mwconfig_fp_enabled)), false);
                                editor.commit();
                            }
                        }
                    }
                });
                // commit runs after every finished page, including the about:blank load that
                // showRetryState starts after onReceivedError has already called rollback.
                keyChainTracker.commit();
            }

            // Records the URL so getHTMLResp can check which host is asking. It also hides the
            // page and the settings button until progress reaches 100.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                shownUrl = url;
                LogRouter.instance.logDebug(TAG,url);
                settingsButton.setVisibility(View.INVISIBLE);
                view.setVisibility(View.INVISIBLE);
            }
            // @Keep stops code shrinking from removing this callback, which carries no @Override
            // annotation.
            @Keep
            public void onReceivedClientCertRequest(final WebView view,
                                                    final ClientCertRequest request) {
                // Ignore simultaneous requests while one is pending
                if (clientCertPending) return;
                // Set before any work begins, so a second request arriving while the key is
                // fetched or the chooser is open returns at once.
                clientCertPending = true;

                // Check if we already can authenticate
                if (keyChainTracker.isAliasValid()) {

                    // Fetch the remembered alias
                    final String alias = keyChainTracker.getAlias();

                    // Marks the remembered alias as under test before it is used. The outcome is
                    // later reported through commit in onPageFinished or rollback on error or an
                    // accepted SSL error.
                    keyChainTracker.beginTestingExistingAlias();

                    // Authenticate async
                    new Thread() {
                        // KeyChain.getPrivateKey and getCertificateChain may block and must not
                        // run on the main thread, so a plain thread does the lookup.
                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void run() {
                            try {

                                PrivateKey key = KeyChain.getPrivateKey(WebLoginActivity.this, alias);
                                X509Certificate[] certs = KeyChain.getCertificateChain(WebLoginActivity.this, alias);

                                request.proceed(key, certs);

                            } catch (KeyChainException e) {

                                // A KeyChain failure or an interruption ignores the request, so
                                // the load continues without a client certificate.
                                request.ignore();

                            } catch (InterruptedException e) {

                                request.ignore();

                            } finally {
                                // Runs on every exit from the thread, so the next certificate
                                // request is not blocked forever.
                                clientCertPending = false;
                            }
                        }


                    }.start();

                    // Stop execution
                    return;

                }

                // Prompt user and request for certificate
                KeyChain.choosePrivateKeyAlias(
                        WebLoginActivity.this,
                        new KeyChainAliasCallback() {
                            // The chooser lists only RSA keys, with no issuer, host, port or
                            // preselected-alias filter. The pending flag is cleared first, so a
                            // new request can be handled even when the user cancels.
                            @TargetApi(21)
                            @Override
                            public void alias(String alias)
                            {

                                clientCertPending = false;

                                // Handle cancel
                                if (alias == null) {

                                    request.ignore();
                                    return;

                                }

                                try {

                                    // Fetch data from keychain
                                    PrivateKey key = KeyChain.getPrivateKey(WebLoginActivity.this, alias);
                                    X509Certificate[] certs = KeyChain.getCertificateChain(WebLoginActivity.this, alias);

                                    // Remember alias for later
                                    if ((certs != null) && (certs.length >= 1)) {

                                        // The first element of a KeyChain chain is the end-entity
                                        // certificate, so its validity window is what gets
                                        // recorded. With a null or empty chain nothing is
                                        // recorded, but proceed is still called.
                                        final X509Certificate primCert = certs[ 0 ];

                                        keyChainTracker.beginTestingNewAlias(
                                                alias,
                                                primCert.getNotBefore(),
                                                primCert.getNotAfter()
                                        );

                                    }

                                    // Provide key to callback
                                    request.proceed(key, certs);

                                } catch (Exception e) {

                                    // Just cancel
                                    request.ignore();

                                }

                            }
                        },
                        new String[] { "RSA" }, // key types
                        null, // issuers
                        null, // host name
                        - 1, // port
                        null
                );  // alias

            }

            // Logs the failure, then moves to the retry state and rolls back the tracker. For API
            // 23 and above, the platform forwards only main-frame errors to this older signature
            // by default.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogRouter.instance.logError(TAG,"failingUrl : " + failingUrl);
                LogRouter.instance.logError(TAG,"errorCode : " + errorCode);
                LogRouter.instance.logError(TAG,"description : " + description);
                // showRetryState loads about:blank, and that page's finish then hides the progress
                // layout.
                showRetryState();
                keyChainTracker.rollback();

            }

            // Asks the user for HTTP auth credentials. Entered values answer the challenge; a
            // negative answer cancels it and shows the retry buttons.
            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                final WebAuthDialogs helper = new WebAuthDialogs();
                helper.showCredentialsDialog(WebLoginActivity.this, new WebAuthDialogs.CredentialsCallback() {
                    @Override
                    public void onCredentialsEntered(String username, String password) {
                        handler.proceed(username, password);
                    }

                    @Override
                    public void onNegativeAction() {
                        handler.cancel();
                        showRetryState();
                    }
                });
            }

            // The user decides on each SSL error. Rejecting cancels the load, relabels the error
            // button with the pins message and shows the retry state. Accepting continues the load
            // and rolls back the key chain tracker.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
                WebAuthDialogs helper = new WebAuthDialogs();
                helper.showSslErrorDialog(WebLoginActivity.this, error, new WebAuthDialogs.SslDecisionCallback(){

                    @Override
                    public void onNegativeAction() {
                        handler.cancel();
                        serverErrorButton.setText(StringProvider.instance.getString(AppResources.SERVER_CONFIG_PINS_ERR));
                        showRetryState();
                    }

                    @Override
                    public void onPositiveAction() {
                        handler.proceed();
                        keyChainTracker.rollback();
                    }

                });
            }

            // Returns false, so the WebView loads the URL itself, when the scheme is empty or is
            // not a custom scheme according to AccountConfig. Custom-scheme URLs are handed to
            // another app. Every other path returns true, including parse failures, so an
            // unparseable URL is not loaded. Example: an https link returns false, while a
            // configured custom scheme starts an ACTION_VIEW intent.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogRouter.instance.logDebug(TAG,url);
                try {
                    URI uri = new URI(url);
                    if (TextUtils.isEmpty(uri.toString()) || TextUtils.isEmpty(uri.getScheme()) || !new AccountConfig(getBaseContext()).isCustomScheme(Objects.requireNonNull(uri.getScheme()))) {
                        return false;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
                    intent.putExtra("return-data", true);
                    // Without a resolving activity, startActivity would throw, so a toast is shown
                    // instead.
                    if (canResolveIntent(getBaseContext(), intent)) {
                        startActivity(intent);
                    } else {
                        Toast.makeText(WebLoginActivity.this,getString(AppResources.APP_NOT_FOUND), Toast.LENGTH_SHORT).show();
                    }
                }catch(Exception ex){
                    LogRouter.instance.logDebug(TAG,ex.getMessage());
                }
                return true;
            }
        });
    }
    /**
     * Has three paths. With the primary flag and a raw URL, it runs KernelLoginTask. With the
     * primary flag but no raw URL, it opens the C authenticate page in a custom tab. Without the
     * primary flag, it loads the M authenticate page in the WebView with headers. It is called
     * from onCreate, retries, failed results, fingerprint success and the device validation
     * callback.
     */
    private void loadLoginPage(){
        if (new AccountConfig(this).getPrimaryFlag()) {
            if (!TextUtils.isEmpty(new AccountConfig(this).getRawUrl())) {
                final String url = new AccountConfig(this).getRawUrl();
                // Posted to the UI thread because one caller is DeviceValidateManager's result
                // callback, whose thread is not controlled here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new KernelLoginTask(WebLoginActivity.this, url).execute();
                    }
                });
            } else {
                StringBuilder urlBuilder = new StringBuilder();
                String url = new AccountConfig(this).getUrlWithSlash(256,false) + "/views/authenticate/C/" + new AccountConfig(this).getDomain();
                if (new AccountConfig(this).getSelectedLanguageOption() != null) {
                    urlBuilder.append(url + "/");
                    urlBuilder.append(new AccountConfig(this).getSelectedLanguageOption().getLanguageCode());
                } else {
                    urlBuilder.append(url);
                }
                urlBuilder.append(".view");
                url = urlBuilder.toString();
                String scheme = schemeForProduct(productId);
                url = url + "?" + "scheme=" + scheme;
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Lists every handler for the URL. If one specific browser package is among them,
                // the custom tab is pinned to it; otherwise the system picks the handler.
                List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(browserIntent, 0);
                for (ResolveInfo info : resolveInfoList) {
                    if (info.activityInfo.packageName.equals("com.android.chrome")) {
                        customTabsIntent.intent.setPackage(info.activityInfo.packageName);
                    }
                }
                customTabsIntent.launchUrl(this, Uri.parse(url));
            }
        }else{
            progressBarLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            String.format("%s/%s/%s.view",
                    new AccountConfig(this).getUrlWithSlash(256,false),
                    "/views/authenticate/M",
                    new AccountConfig(this).getDomain());
            StringBuilder builder = new StringBuilder();
            builder.append(new AccountConfig(this).getUrlWithSlash(256,false));
            builder.append("/views/authenticate/M");
            builder.append("/");
            builder.append(new AccountConfig(this).getDomain());
            if (new AccountConfig(this).getSelectedLanguageOption() != null) {
                builder.append("/");
                builder.append(new AccountConfig(this).getSelectedLanguageOption().getLanguageCode());
            }
            builder.append(".view");
            LogRouter.instance.logDebug(TAG, "Kernel Url " + "/views/authenticate/M");
            Uri.Builder urlBuilder = Uri.parse(builder.toString()).buildUpon();
            if (!TextUtils.isEmpty(new UserAccountManager(this).getAccountName()))
               urlBuilder.appendQueryParameter("deviceToken",new UserAccountManager(this).getAccountName());
            LogRouter.instance.logDebug(TAG, "Kernel Url " + urlBuilder.toString());
            // The headers from buildHeaders apply to this request, so the token also travels as
            // the deviceToken header when an account name exists.
            webView.loadUrl(urlBuilder.toString(), buildHeaders());

        }

    }

    /**
     * Blanks the page, shows the error, retry and settings buttons, and turns forced dark off
     * until Try Again turns it back on. Each call sets a new click listener, replacing the
     * previous one. The SRC mode paints the tint over the whole button background, while the other
     * buttons use MULTIPLY.
     */
    private void showRetryState() {

        webView.loadUrl("about:blank");
        serverErrorButton.setVisibility(View.VISIBLE);
        tryAgainButton.setVisibility(View.VISIBLE);
        settingsButton.setVisibility(View.VISIBLE);
        setForceDark(this,webView.getSettings(),false);
        tryAgainButton.getBackground().setColorFilter(
                UserSession.getInstance().getTintColor(this), PorterDuff.Mode.SRC);
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setForceDark(WebLoginActivity.this,webView.getSettings(),true);
                loadLoginPage();
                tryAgainButton.setVisibility(View.GONE);
                serverErrorButton.setVisibility(View.GONE);
            }
        });

    }
    /**
     * Returns true only on API 23 and above, with fingerprint login enabled and the enrolled
     * fingerprints unchanged, after checkFingerprintLogin has run. If the fingerprints changed,
     * the stored data is cleared, the user is alerted and false is returned. The biometric button
     * calls authenticate only on a true result.
     */
    private boolean tryFingerprintLogin() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SecurePreferences sp = SecurePreferences.getInstance(this, StringHexCodec.toHex(getString(AppResources.mwconfig_fpPreferences)));
            boolean isFpEnabled = sp.getBoolean(StringHexCodec.toHex(getString(AppResources.mwconfig_fp_enabled)), false);
            if (isFpEnabled) {
                boolean isUnchanged = fingerprintHelper.verifyEnrolledFingerprints(this);
                if (isUnchanged) {
                    checkFingerprintLogin();
                    return true;
                } else {
                    fingerprintHelper.clearStoredData( getContext());
                    showFingerprintAlert( this);
                }
            }
        }
        return false;
    }


    /**
     * Keeps the stored user id and the decrypted secret, then reloads the page so onPageFinished
     * auto-fills and submits the form. An empty secret changes nothing. A missing user id comes
     * back as null, which TextUtils.isEmpty treats as empty, so no auto-fill happens.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onAuthenticated(FingerprintManager.CryptoObject cryptoObject, String secretKeyValue) {
        SecurePreferences sp = SecurePreferences.getInstance(this, StringHexCodec.toHex(getString(AppResources.mwconfig_fpPreferences)));
        savedUsername = sp.getString(StringHexCodec.toHex(getString(AppResources.mwconfig_fp_user_id)), null);
        if (!TextUtils.isEmpty(secretKeyValue)) {
            savedPassword = secretKeyValue;
            loadLoginPage();
        }

    }


    /**
     * Returns the application context rather than the activity. Preferences, the cookie store and
     * the fingerprint helper use it, so they do not hold on to this activity.
     */
    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    /**
     * Back closes the screen with RESULT_OK and FINISH_APP set to true, leaving the caller to
     * decide what to close.
     */
    @Override
    public void onBackPressed(){
        Intent returnIntent = new Intent();
        returnIntent.putExtra("FINISH_APP",true);
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }

    /**
     * Mirrors the portrait rule in configureWebView: landscape turns overview mode and the wide
     * viewport on, and portrait turns them off.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
        }
        else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            webView.getSettings().setLoadWithOverviewMode(false);
            webView.getSettings().setUseWideViewPort(false);
        }

    }

    /**
     * The order matters. The cookie store is cleared and views are bound before configureWebView,
     * and the WebView is configured before the first load. After that, the cookie store loads
     * cookies for the base URL, then the login page loads and the fingerprint flow is tried on top
     * of it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.releaseResources(this);
        CookieStoreManager.Companion.getInstance(getContext()).clearCookieStore();
        setContentView(LayoutRes.login_webview);
        keyChainTracker = new KeyChainTracker(this);
        webView = findViewById(IdRes.login_webview);
        // Forced dark starts on, and showRetryState is the only place that switches it off.
        setForceDark(this,webView.getSettings(),true);
        webView.setBackgroundColor(getColor(ColorRes.account_white));
        settingsButton = findViewById(IdRes.ib_setting);
        settingsButton.getBackground().setColorFilter(
                UserSession.getInstance().getTintColor(this), PorterDuff.Mode.MULTIPLY);
        bioMetricButton = findViewById(IdRes.ib_bio_matric);
        progressBarLayout = findViewById(IdRes.progress_bar_layout);
        loadingMessageView = findViewById(IdRes.tv_loading_message);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintHelper = new FingerprintAuthenticator(this);
            // The biometric button is shown only when the tertiary config flag is set and
            // fingerprint hardware is available. Below API 23 its visibility is left as the layout
            // sets it.
            if (new AccountConfig(this).getTertiaryFlag() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && new FingerprintAuthenticator(this).isHardwareAvailable()) {
                bioMetricButton.setVisibility(View.VISIBLE);
                bioMetricButton.getBackground().setColorFilter(
                        UserSession.getInstance().getTintColor(this), PorterDuff.Mode.MULTIPLY);
            } else {
                bioMetricButton.setVisibility(View.GONE);
            }
        }
        // Settings closes the screen with result code 16 so the caller can take over.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                setResult(16, returnIntent);
                finish();
            }
        });
        if(settingsButton!=null){
            ViewCompat.setBackgroundTintList(settingsButton, ColorStateList.valueOf(getContext().getResources().getColor(ColorRes.account_HEADER_COLOR)));
        }

        if(bioMetricButton!=null){
            ViewCompat.setBackgroundTintList(bioMetricButton, ColorStateList.valueOf(getContext().getResources().getColor(ColorRes.account_HEADER_COLOR)));
        }

        // With fingerprint login enabled, a tap runs tryFingerprintLogin and then authenticate.
        // Otherwise it opens the confirmation dialog, whose Yes button starts authentication.
        bioMetricButton.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {
                SecurePreferences sp = SecurePreferences.getInstance(view.getContext(),
                        StringHexCodec.toHex(getString(AppResources.mwconfig_fpPreferences)));
                boolean isfpEnabled = sp.getBoolean(StringHexCodec.toHex(getString(AppResources.mwconfig_fp_enabled)), false);
                if (isfpEnabled) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (tryFingerprintLogin()) {
                            fingerprintHelper.authenticate(getContext());
                        }
                    }
                } else {
                    showConfirmDialog(view.getContext());
                }
            }
        });

        tryAgainButton = findViewById(IdRes.btn_try_again);
        tryAgainButton.setText(StringProvider.instance.getString(AppResources.TRY_AGAIN));
        tryAgainButton.setVisibility(View.GONE);
        serverErrorButton = findViewById(IdRes.serverErrorMsg);
        serverErrorButton.setText(StringProvider.instance.getString(AppResources.NO_INTERNET_MESSAGE));
        serverErrorButton.setVisibility(View.GONE);
        configureWebView();
        Intent intent = getIntent();
        // The alert from the launching intent is shown only on a fresh start, not on recreation.
        // Accepting it also removes its extras from the intent.
        if (savedInstanceState == null && intent.hasExtra("ALERT_TITLE")) {
            String alertTitle = intent.getStringExtra("ALERT_TITLE");
            String alertMsg = intent.getStringExtra("ALERT_MESSAGE");
            new WebAuthDialogs().showErrorDialog(this, alertTitle, alertMsg, new WebAuthDialogs.SslDecisionCallback() {
                @Override
                public void onNegativeAction() {

                }

                @Override
                public void onPositiveAction() {
                    intent.removeExtra("ALERT_TITLE");
                    intent.removeExtra("ALERT_MESSAGE");
                }
            });
        }
        if (intent.hasExtra("PRODUCT_ID")) {
            productId = intent.getIntExtra("PRODUCT_ID", 0);
        }
        // Failures such as a malformed base URL are printed and do not stop the page from loading.
        try {
            if(!TextUtils.isEmpty(new AccountConfig(this).getUrlWithSlash(256,false)))
                CookieStoreManager.Companion.getInstance(getContext()).loadCookies(new URI(new AccountConfig(this).getUrlWithSlash(256,false)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The page load starts regardless. The fingerprint flow then runs alongside it, and its
        // dialog may appear over the page.
        loadLoginPage();
        tryFingerprintLogin();



    }



    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers is process-wide and affects every WebView. onResume resumes the timers only
        // when the screen is not about to finish.
        webView.pauseTimers();
    }


    /**
     * Async task callback.
     */
    @Override
    public void onPostExecute(ValidateResp result) {
        if (!isFinishing()) {
            if (result == null) {
                LogRouter.instance.logDebug(TAG, "Error in result");
                Toast.makeText(this, StringProvider.instance.getString(AppResources.LOGIN_FAIL), Toast.LENGTH_SHORT).show();
            } else {
                if (TextUtils.isEmpty(result.getErrorMsg())) {
                    LogRouter.instance.logDebug(TAG, "Result is Success");
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("VALIDATE_RESP", result);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                    return;
                } else {
                    Toast.makeText(this, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    LogRouter.instance.logDebug(TAG, "Error in result " + result.getErrorMsg());
                }
            }
            CookieStoreManager.Companion.getInstance(getContext()).clearCookieStore();
            loadLoginPage();
        }
    }

    /**
     * The WebView is hidden while KernelLoginTask runs.
     */
    @Override
    public void onPreExecute() {
        webView.setVisibility(View.GONE);

    }

    /**
     * The checks run in order. A changed registration code finishes with result 96; otherwise a
     * non-empty map key finishes with 64. Only when neither applies are the error buttons hidden
     * and the WebView timers resumed. The first check also updates the stored code as a side
     * effect.
     */
    @Override
    protected void onResume() {
        super.onResume();

        boolean isCertChanged = new UserAccountManager(this).updateRegistrationCodeIfChanged();

        if(isCertChanged){
            setResult(96);
            finish();
        }else if(!TextUtils.isEmpty(new UserAccountManager(this).getMapKey())){
            setResult(64);
            finish();
        }
        else {
            serverErrorButton.setVisibility(View.GONE);
            tryAgainButton.setVisibility(View.GONE);
            webView.resumeTimers();
        }

    }


    private class JavascriptBridge {
        /**
         * Holds the WebLoginActivity passed in by configureWebView; it is cast to Activity to post
         * work to the UI thread.
         */
        private Context activity;

        JavascriptBridge(Context activity) {
            this.activity = activity;
        }

        /**
         * Runs on the UI thread. It shows the loading message for product 512, then starts
         * KernelLoginTask with the session token.
         */
        void loadAuthenticatedPage(final String token) {
            ((Activity) activity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(productId == 512){
                        loadingMessageView.setVisibility(View.VISIBLE);
                    }

                    new KernelLoginTask(WebLoginActivity.this, token).execute();
                }
            });
        }

        /**
         * Hides the WebView, then asks DeviceValidateManager to check the JSON. When
         * validateResponse returns true, the body is parsed as a login response. The callback
         * shows progress before the work and hides it on a result before reloading the login page.
         * Any exception is only logged.
         */
        void processPageHtml(String rawHtml) {
            ((Activity) activity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.setVisibility(View.GONE);
                }
            });

            try {
                LogRouter.instance.logDebug(TAG, "Before Json");
                if (new DeviceValidateManager(WebLoginActivity.this).validateResponse(rawHtml, new QrCodeCallback() {

                    @Override
                    public void onResult(AppConfig appConfig, boolean status) {
                        ((Activity) activity).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBarLayout.setVisibility(View.GONE);
                            }
                        });
                        loadLoginPage();

                    }



                    @Override
                    public Context getContext() {
                        return activity;
                    }

                    @Override
                    public void onPreExecute() {
                        ((Activity) activity).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBarLayout.setVisibility(View.VISIBLE);
                            }
                        });

                    }
                })) {
                    handleLoginResponse(rawHtml);

                }

            } catch (Exception ex) {
                LogRouter.instance.logException(TAG, ex);
            }


        }

        /**
         * A "status" other than "ER" (compared without case) is a success. Example:
         * {"status":"OK","authToken":"t"} stores the session and starts KernelLoginTask with "t".
         * A success with no authToken toasts "message" if present and reloads. A missing status or
         * "ER" shows a dialog with "response", or the generic failure text, and either button
         * blanks the page and reloads.
         */
        private void handleLoginResponse(String rawHtml) throws Exception {
            JSONObject loginResp = new JSONObject(rawHtml);
            if (loginResp.has("status") && !loginResp.getString("status").equalsIgnoreCase("ER")) {
                String token = loginResp.optString("authToken");
                String time = loginResp.optString("expiresOn");
                String locale = loginResp.optString("localeCode");
                String mobileLogoutUrl = loginResp.optString("mobileLogoutUrl");
                if (TextUtils.isEmpty(token)) {
                    ((Activity) activity).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loginResp.has("message")) {
                                Toast.makeText(WebLoginActivity.this, loginResp.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                            loadLoginPage();
                        }
                    });

                } else {
                    UserSessionStore.getInstance().setRflxSession(token, time, locale);
                    if (!TextUtils.isEmpty(mobileLogoutUrl)) {
                        UserSession.getInstance().setMobileLogoutUrl(mobileLogoutUrl);
                    }
                    loadAuthenticatedPage(token);
                }
            } else {
                final String message = loginResp.has("response") ? loginResp.getString("response") : StringProvider.instance.getString(AppResources.LOGIN_FAIL);
                WebLoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new WebAuthDialogs().showErrorDialog(WebLoginActivity.this,"", message, new WebAuthDialogs.SslDecisionCallback() {
                            @Override
                            public void onNegativeAction() {
                                webView.loadUrl("about:blank");
                                loadLoginPage();
                            }

                            @Override
                            public void onPositiveAction() {
                                webView.loadUrl("about:blank");
                                loadLoginPage();
                            }
                        });
                    }
                });

            }
        }

        /**
         * Called on a WebView background thread. The body is accepted only when it is non-empty
         * and the shown page's host equals the configured base URL's host, compared without case.
         * Before any page has started, shownUrl is null and every call is ignored.
         */
        @JavascriptInterface
        public void getHTMLResp(String html) {
            String pageHost = shownUrl == null ? null : Uri.parse(shownUrl).getHost();
            if (!TextUtils.isEmpty(html) && pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(new AccountConfig(activity).getUrlWithSlash(256, false)).getHost())) {
                LogRouter.instance.logDebug(TAG, "Captured Response");
                try {

                    // Only a body without "<html>" that starts with "{" counts as a response. It
                    // clears the saved credentials, since the form has been submitted, and goes to
                    // processPageHtml. Any other body just hides the progress layout.
                    if (!html.contains("<html>")  && html.startsWith("{") ) {
                        savedUsername = "";
                        savedPassword = "";
                        // Parsed only as a check: text that is not valid JSON throws, lands in the
                        // catch below and hides the progress layout, so processPageHtml sees only
                        // parseable objects.
                        new JSONObject(html);
                        processPageHtml(html);
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBarLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                }catch(Exception ex){
                    LogRouter.instance.logException(TAG, ex); runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBarLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }
    }
}
