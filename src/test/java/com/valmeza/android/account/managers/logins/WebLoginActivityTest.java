package com.valmeza.android.account.managers.logins;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.security.IKeyChainAliasCallback;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import account.session.AppPreferencesManager;
import account.session.UserAccountManager;
import app.res.strings.AppResources;
import account.settings.store.AccountConfig;

import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.login.ValidateResp;
import com.valmeza.android.account.managers.models.usersession.UserSessionStore;
import com.valmeza.android.account.managers.accountsetting.activities.UtilsSettingActivity;
import com.valmeza.android.account.managers.recivers.activities.LogoutReceiverActivity;
import com.valmeza.android.components.activities.LoginActivity;
import com.valmeza.android.mywork1611.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import stub.StubServer;

import static stub.StubServerTest.findFirst;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Web sign-in: the login screen opens WebLoginActivity for a device without a session; the page's
 * answer (read through the "HtmlViewer" bridge) starts the licence check, a refused sign-in shows the
 * server's message, an invalid device logs out, and the server's HTTP-auth request asks for credentials.
 */
@RunWith(RobolectricTestRunner.class)
public class WebLoginActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        AccountConfig config = new AccountConfig(app);
        config.putUrl(256, server.baseUrl());
        config.putUrl(512, server.baseUrl());
        config.setDomain("d1");
        new UserAccountManager(app).findAccountByName("dev-9");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private WebLoginActivity openSignIn() {
        return Robolectric.buildActivity(WebLoginActivity.class, new Intent(app, WebLoginActivity.class)
                .putExtra("PRODUCT_ID", 512)).setup().get();
    }

    private static ShadowWebView web(WebLoginActivity activity) {
        return Shadows.shadowOf((WebView) activity.findViewById(R.id.login_webview));
    }

    /** What the last loaded page (the sign-in page once submitted) shows, as its script hands it to the app. */
    private static void pageAnswers(WebLoginActivity activity, String body) throws Exception {
        web(activity).getWebViewClient().onPageStarted(activity.findViewById(R.id.login_webview), web(activity).getLastLoadedUrl(), null);
        Object bridge = web(activity).getJavascriptInterface("HtmlViewer");
        Method m = bridge.getClass().getMethod("getHTMLResp", String.class);
        m.setAccessible(true);
        m.invoke(bridge, body);
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void loginOpensSignInPageAndItsSettingsButtonReopensSetup() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowActivity shadowLogin = Shadows.shadowOf(login);
        Intent signIn = shadowLogin.getNextStartedActivityForResult().intent;
        assertEquals(WebLoginActivity.class.getName(), signIn.getComponent().getClassName());

        WebLoginActivity activity = Robolectric.buildActivity(WebLoginActivity.class, signIn).setup().get();
        String url = web(activity).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl()));
        assertTrue(url, url.endsWith("/views/authenticate/M/d1.view?deviceToken=dev-9"));
        assertEquals("mobile-app-android", web(activity).getLastAdditionalHttpHeaders().get("X-valmeza-originating-platform"));

        activity.findViewById(R.id.ib_setting).performClick();
        assertEquals(16, Shadows.shadowOf(activity).getResultCode());
        shadowLogin.receiveResult(signIn, 16, null);
        Intent setup = shadowLogin.getNextStartedActivityForResult().intent;
        assertEquals(UtilsSettingActivity.class.getName(), setup.getComponent().getClassName());
    }

    @Test
    public void signedInPageReturnsSessionWhichTheLicenceCheckRefuses() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowActivity shadowLogin = Shadows.shadowOf(login);
        Intent signIn = shadowLogin.getNextStartedActivityForResult().intent;
        WebLoginActivity activity = Robolectric.buildActivity(WebLoginActivity.class, signIn).setup().get();

        pageAnswers(activity, "{\"status\":\"OK\",\"authToken\":\"tok-7\",\"expiresOn\":\"0\",\"localeCode\":\"en\"}");
        waitFor(activity::isFinishing);
        assertTrue(server.requests().stream().anyMatch(r -> r.endsWith("auth/user/licensedproducts.json")));
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ValidateResp resp = (ValidateResp) shadow.getResultIntent().getSerializableExtra("VALIDATE_RESP");
        assertEquals("tok-7", resp.getLoginDomainResponse().getAuthToken());

        // Back on the login screen the session meets the licence check, which the stand-in refuses.
        shadowLogin.receiveResult(signIn, Activity.RESULT_OK, shadow.getResultIntent());
        Intent next = shadowLogin.getNextStartedActivityForResult().intent;
        assertEquals(ForbiddenActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void registrationThatShowsTheLogRowStillSignsInInTheApp() throws Exception {
        JsonObject code = new JsonObject();
        code.addProperty("code", "001LOG");
        code.addProperty("domainId", "d1");
        code.addProperty("kernelWebUrl", server.baseUrl());
        code.addProperty("showEmailLog", true); // the settings' report-a-problem row
        server.records("registrationCodes").add(code);
        AppPreferencesManager.Companion.getInstance().putBoolean("P10010", true); // registers at P100096
        AppPreferencesManager.Companion.getInstance().putString("P100096", server.baseUrl() + "das");
        UtilsSettingActivity setup = Robolectric.buildActivity(UtilsSettingActivity.class).setup().get();
        setup.findViewById(R.id.qrScannerButton).performClick();
        Intent scanner = Shadows.shadowOf(setup).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(setup).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("CREDENTIALS", "001LOG"));
        waitFor(setup::isFinishing);
        assertTrue(server.requests().toString(), server.requests().contains("POST /das/register/001LOG"));

        String url = String.valueOf(web(openSignIn()).getLastLoadedUrl());
        assertTrue(url, url.startsWith(server.baseUrl()) && url.contains("/views/authenticate/M/d1.view"));
    }

    @Test
    public void rotatedSignInScreenLoadsTheSignInPageAgain() {
        WebLoginActivity activity = Robolectric.buildActivity(WebLoginActivity.class, new Intent(app, WebLoginActivity.class)
                .putExtra("PRODUCT_ID", 512)).setup().recreate().get();
        String url = String.valueOf(web(activity).getLastLoadedUrl());
        assertTrue(url, url.contains("/views/authenticate/M/d1.view"));
    }

    @Test
    public void pageFromAnotherHostCannotSignIn() throws Exception {
        WebLoginActivity activity = openSignIn();
        ((WebView) activity.findViewById(R.id.login_webview)).loadUrl("http://example.org/page");
        pageAnswers(activity, "{\"status\":\"OK\",\"authToken\":\"tok-8\",\"expiresOn\":\"0\",\"localeCode\":\"en\"}");
        assertNotEquals("tok-8", UserSessionStore.getInstance().getAuthToken());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refusedSignInShowsServerMessageAndReloads() throws Exception {
        WebLoginActivity activity = openSignIn();
        pageAnswers(activity, "{\"status\":\"ER\",\"response\":\"Wrong password\"}");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Wrong password", ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(web(activity).getLastLoadedUrl().contains("/views/authenticate/M/d1.view"));
    }

    @Test
    public void invalidDeviceAnswerLogsOut() throws Exception {
        WebLoginActivity activity = openSignIn();
        pageAnswers(activity, "{\"status\":\"INVALID_DEVICE\",\"message\":\"Device removed\"}");
        assertEquals("Device removed", ShadowToast.getTextOfLatestToast());
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LogoutReceiverActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(server.requests().stream().noneMatch(r -> r.endsWith("licensedproducts.json")));
    }

    @Test
    public void outdatedRegistrationMigratesTheDevice() throws Exception {
        AppPreferencesManager.Companion.getInstance().putString("P10008", server.baseUrl() + "das");
        JsonObject code = new JsonObject();
        code.addProperty("code", "001OLD");
        code.addProperty("domainId", "d1");
        code.addProperty("kernelWebUrl", server.baseUrl());
        server.records("registrationCodes").add(code);
        JsonObject device = new JsonObject();
        device.addProperty("deviceToken", "dev-9");
        device.addProperty("domainId", "d1");
        server.records("devices").add(device);

        WebLoginActivity activity = openSignIn();
        pageAnswers(activity, "{\"status\":\"REGISTRATION_OUTDATED\",\"deviceToken\":\"dev-9\"}");
        waitFor(() -> "dev-9".equals(new UserAccountManager(app).getRegistrationCode()));
        assertTrue(server.requests().contains("POST /das/register/migratedevice"));
        assertEquals("dev-9", new UserAccountManager(app).getRegistrationCode());
        assertTrue(server.requests().stream().noneMatch(r -> r.endsWith("licensedproducts.json")));
    }

    @Test
    public void httpAuthRequestAsksForCredentials() {
        WebLoginActivity activity = openSignIn();
        String[] given = new String[2];
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                given[0] = username;
                given[1] = password;
            }
        };
        WebView view = activity.findViewById(R.id.login_webview);
        web(activity).getWebViewClient().onReceivedHttpAuthRequest(view, handler, "127.0.0.1", "corp");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup form = (ViewGroup) findFirst(dialog.getWindow().getDecorView(), EditText.class).getParent();
        ((EditText) form.getChildAt(1)).setText("alice");
        ((EditText) form.getChildAt(2)).setText("secret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("alice", given[0]);
        assertEquals("secret", given[1]);
    }

    @Test
    public void refusedCertificateShowsRetryWhichReloads() {
        WebLoginActivity activity = openSignIn();
        boolean[] cancelled = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        SslCertificate cert = new SslCertificate("127.0.0.1", "unknown CA", "20260101000000Z", "20360101000000Z");
        WebView view = activity.findViewById(R.id.login_webview);
        web(activity).getWebViewClient().onReceivedSslError(view, handler, new SslError(SslError.SSL_UNTRUSTED, cert, server.baseUrl()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(cancelled[0]);
        Button retry = activity.findViewById(R.id.btn_try_again);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(app.getString(R.string.SERVER_CONFIG_PINS_ERR), ((Button) activity.findViewById(R.id.serverErrorMsg)).getText().toString());

        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertTrue(web(activity).getLastLoadedUrl().endsWith("/views/authenticate/M/d1.view?deviceToken=dev-9"));
    }

    @Test
    public void clientCertificateRequestAsksForAKeyAndCancelIgnoresIt() throws Exception {
        WebLoginActivity activity = openSignIn();
        boolean[] ignored = {false};
        ClientCertRequest request = new ClientCertRequest() {
            @Override public String[] getKeyTypes() { return new String[]{"RSA"}; }
            @Override public java.security.Principal[] getPrincipals() { return null; }
            @Override public String getHost() { return "127.0.0.1"; }
            @Override public int getPort() { return 443; }
            @Override public void proceed(java.security.PrivateKey key, java.security.cert.X509Certificate[] chain) { }
            @Override public void ignore() { ignored[0] = true; }
            @Override public void cancel() { }
        };
        WebView view = activity.findViewById(R.id.login_webview);
        web(activity).getWebViewClient().onReceivedClientCertRequest(view, request);
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.keychain.CHOOSER", chooser.getAction());
        // The user closes the key chooser without picking a certificate.
        IKeyChainAliasCallback.Stub.asInterface(chooser.getExtras().getBinder("response")).alias(null);
        ShadowLooper.idleMainLooper();
        assertTrue(ignored[0]);
    }

    @Test
    public void fingerprintSignInNeedsALockScreen() {
        new AccountConfig(app).setTertiaryFlag(true);
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ((ShadowFingerprintManager) Shadow.extract(app.getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
        WebLoginActivity activity = openSignIn();
        View bio = activity.findViewById(R.id.ib_bio_matric);
        assertEquals(View.VISIBLE, bio.getVisibility());
        bio.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(AppResources.LOCKSCREEN_NOT_ENABLED), ShadowToast.getTextOfLatestToast());
    }
}
