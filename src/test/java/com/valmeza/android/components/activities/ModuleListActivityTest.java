package com.valmeza.android.components.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.login.ValidateResp;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.account.managers.models.usersession.UserSessionStore;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.account.managers.models.usersession.RSPUserDataResponse;
import com.valmeza.android.storepulse.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import account.settings.store.AccountConfig;
import app.applist.ui.NavigationController;
import app.login.presenter.AppModel;
import stub.StubServer;
import stub.StubServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Home cards: the drawer's module intent reaches ModuleListActivity, which routes a module id to its
 * screen (or says the module is unknown); a push notification (PushNotificationRedirect) fetches
 * its feed and opens the feed's details, or opens the app when no one is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleListActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private Activity openModule(String moduleId) {
        Intent intent = new NavigationController(ctx).createIntent(new AppModel(1, "Module", moduleId));
        ResolveInfo target = ctx.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(target);
        assertEquals(ModuleListActivity.class.getName(), target.activityInfo.name);
        intent.setClassName(ctx, target.activityInfo.name);
        return Robolectric.buildActivity(ModuleListActivity.class, intent).setup().get();
    }

    /** The status and text of the page that the About module's web screen loads. */
    private String[] aboutPage() throws Exception {
        Activity router = openModule(ctx.getString(R.string.mwconfig_PERM_ABOUT));
        assertTrue(router.isFinishing());
        Intent open = Shadows.shadowOf(router).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        String url = Shadows.shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_attachments)).getLastLoadedUrl();
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return new String[]{String.valueOf(c.getResponseCode()), new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)};
    }

    @Test
    public void aboutModuleOpensTheServersVersionPageForASignedInUserOnly() throws Exception {
        StubServer server = StubServer.start();
        try {
            new AccountConfig(ctx).putUrl(512, server.baseUrl());
            server.records("sessions").add(new Gson().fromJson("{\"authToken\":\"tok-1\",\"userName\":\"alice\",\"domainId\":\"d1\"}", JsonObject.class));
            server.records("productVersions").add(new Gson().fromJson("{\"domainId\":\"d2\",\"productName\":\"MyWork\",\"version\":\"15.0\"}", JsonObject.class));
            server.records("productVersions").add(new Gson().fromJson("{\"domainId\":\"d1\",\"productName\":\"MyWork\",\"version\":\"16.11.2\"}", JsonObject.class));
            UserSession.getInstance().setDomainId("d1");
            UserSession.getInstance().setAuthToken("tok-1");
            String[] page = aboutPage();
            assertEquals("200", page[0]);
            assertTrue(page[1], page[1].contains("MyWork") && page[1].contains("Version 16.11.2"));

            UserSession.getInstance().setAuthToken("tok-ended"); // a session the server does not know
            assertEquals("401", aboutPage()[0]);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aboutAfterAWebSignInShowsTheSessionDomainsVersion() throws Exception {
        StubServer server = StubServer.start();
        try {
            AccountConfig config = new AccountConfig(ctx);
            config.putUrl(256, server.baseUrl());
            config.putUrl(512, server.baseUrl());
            config.setDomain("d1");
            server.records("users").add(new Gson().fromJson("{\"userName\":\"alice\",\"userInfo\":{\"permission\":[{\"menuId\":\"PERM_INCOMING\",\"seqNo\":\"1\"}],"
                    + "\"userData\":{\"userId\":\"u1\",\"unitId\":\"10\",\"deptId\":\"20\"}}}", JsonObject.class));
            server.records("sessions").add(StubServerTest.rec("authToken", "tok-w", "userName", "alice", "domainId", "d1"));
            server.records("productVersions").add(StubServerTest.rec("domainId", "d1", "productName", "MyWork", "version", "16.11.2"));
            // The login screen signs in with what the web sign-in hands it (KernelLoginTask): a token, no user or domain id.
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            UserSessionStore.getInstance().setRflxSession("tok-w", String.valueOf(System.currentTimeMillis() + 3_600_000L), "en");
            login.getLoginTask().setValidateResp(new ValidateResp().markSuccess("tok-w", "", "")).execute3("", "");
            Intent next = null;
            for (int i = 0; i < 150 && (next == null || !LandingActivity.class.getName().equals(next.getComponent().getClassName())); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
                next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            String[] page = aboutPage();
            assertEquals("200", page[0]);
            assertTrue(page[1], page[1].contains("Version 16.11.2"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void unknownModuleSaysSoAndCloses() {
        Activity router = openModule("NO_SUCH_MODULE");
        assertEquals(ctx.getString(R.string.MODEULE_NOT_FOUND), ShadowToast.getTextOfLatestToast());
        assertTrue(router.isFinishing());
    }

    @Test
    public void pushWithoutSessionOpensTheApp() {
        Intent push = new Intent(ctx, PushNotificationRedirect.class).putExtra("feedKey", "100");
        Activity redirect = Robolectric.buildActivity(PushNotificationRedirect.class, push).setup().get();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()).getComponent(), next.getComponent());
        assertTrue(redirect.isFinishing());
    }

    @Test
    public void pushOpensItsFeedDetails() throws Exception {
        StubServer server = StubServer.start();
        try {
            signInRunning(server);
            JsonObject feed = new JsonObject();
            feed.addProperty("feedKey", "100");
            feed.addProperty("feedTitle", "Shelf empty");
            feed.addProperty("clusterId", "C-7");
            server.records("feeds").add(feed);

            Intent push = new Intent(ctx, PushNotificationRedirect.class).putExtra("feedKey", "100");
            Activity redirect = Robolectric.buildActivity(PushNotificationRedirect.class, push).setup().get();
            for (int i = 0; i < 100 && !redirect.isFinishing(); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(FeedDetailsActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("100", ((RSPPulseFeed) next.getSerializableExtra("FEED")).getFeedKey());
        } finally {
            server.stop();
        }
    }

    @Test
    public void pushForARemovedFeedJustCloses() throws Exception {
        StubServer server = StubServer.start();
        try {
            signInRunning(server);
            // No feed is stored under the key, so the server answers with an empty feed list.
            Intent push = new Intent(ctx, PushNotificationRedirect.class).putExtra("feedKey", "100");
            Activity redirect = Robolectric.buildActivity(PushNotificationRedirect.class, push).setup().get();
            for (int i = 0; i < 100 && !redirect.isFinishing(); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(redirect.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** Signs in against the stand-in, with the app marked running as LandingActivity marks it on launch. */
    private void signInRunning(StubServer server) {
        new AccountConfig(ctx).putUrl(512, server.baseUrl());
        RSPUserDataResponse resp = new Gson().fromJson("{\"status\":\"OK\",\"response\":{\"permission\":[],"
                + "\"userData\":{\"userId\":\"u1\",\"userName\":\"Tester\",\"unitId\":\"10\",\"deptId\":\"20\",\"langCode\":\"en\"}}}",
                RSPUserDataResponse.class);
        UserSession.getInstance().setSessionFromResponse(resp, ctx, "token", "domain");
        new SessionManager(ctx).handleLaunch(new android.os.Bundle());
    }
}
