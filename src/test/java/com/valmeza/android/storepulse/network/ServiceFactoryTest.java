package com.valmeza.android.storepulse.network;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.ApiService;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.utils.models.BundleHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import account.session.AppPreferencesManager;
import account.settings.store.AccountConfig;
import app.data.feeds.PulseFeedStore;
import app.prefs.PreferenceStore;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's HTTP clients reach the server set in AccountConfig: a feed list fetch goes through the
 * app's own client (ServiceFactory, NetworkHelper, RequestHeaderHelper), is parsed by the app's
 * converters and lands in the feed cache; a 401 and the session checks (session status, JWT
 * validation through ApiClientFactory) log the user out; uploads and certificate pins work.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceFactoryTest {
    @Test
    public void feedFetchSendsSessionAndCachesServerFeeds() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        try {
            new AccountConfig(ctx).putUrl(512, server.baseUrl());
            UserSession.getInstance().setAuthToken("tok-9");
            UserSession.getInstance().setUserId("u1");
            JsonObject feed = new JsonObject();
            feed.addProperty("feedKey", "F-100");
            feed.addProperty("feedTitle", "Price check aisle 4");
            server.records("feeds").add(feed);
            List<String> seen = new ArrayList<>();
            StubServer.Handler list = server.routeFor("service/pulse/getPulseFeeds");
            server.route("service/pulse/getPulseFeeds", req -> {
                seen.add(req.headers.get("X-valmeza-csrf-token-X").get(0) + " " + req.params.get("authToken"));
                return list.handle(req);
            });

            PulseFeedStore.getInstance().fetch(false, false, false, false);

            assertEquals(List.of("tok-9 tok-9"), seen);
            List<RSPPulseFeed> cached = DataFactory.getInstance().searchDao().getFeedsBySource(0);
            assertEquals(1, cached.size());
            assertEquals("F-100", cached.get(0).getFeedKey());
            assertEquals("Price check aisle 4", cached.get(0).getFeedTitle());
            assertFalse(PreferenceStore.getInstance().getString("115", "").isEmpty());
        } finally {
            new AccountConfig(ctx).putUrl(512, ""); // the URL cache is static: leave no server set for later tests
            server.stop();
        }
    }

    private static boolean logoutBroadcastSent() {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("IS_LOGOUT".equals(i.getAction())) return true;
        }
        return false;
    }

    @Test
    public void unauthorisedReplyOfASignedInSessionSendsLogout() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        try {
            new AccountConfig(ctx).putUrl(512, server.baseUrl());
            server.route("service/device/getDeviceKeys", req -> new StubServer.Response(401, "{\"status\":\"ER\"}"));
            ApiService api = ServiceFactory.INSTANCE.createServiceForProduct(ctx, ApiService.class, 512);

            api.getDeviceKeys(new java.util.HashMap<>()).execute();
            assertFalse(logoutBroadcastSent()); // P10002 off: no logout

            new app.mywork.loader.LandingLoader().openLanding(ctx, null); // reaching the landing screen enables it
            api.getDeviceKeys(new java.util.HashMap<>()).execute();
            assertTrue(logoutBroadcastSent());
        } finally {
            AppPreferencesManager.Companion.getInstance().putBoolean("P10002", false);
            new AccountConfig(ctx).putUrl(512, "");
            server.stop();
        }
    }

    public static class LogoutEvents {
        final List<BundleHolder> seen = new ArrayList<>();

        @Subscribe
        public void onEvent(BundleHolder holder) {
            seen.add(holder);
        }
    }

    @Test
    public void sessionCheckAfterANetworkChangeLogsOutAnEndedSession() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        LogoutEvents events = new LogoutEvents();
        EventBus.getDefault().register(events);
        try {
            new AccountConfig(ctx).putUrl(512, server.baseUrl());
            com.valmeza.android.storepulse.utils.AppUtils.saveTempUserPermission(ctx,
                    ctx.getString(com.valmeza.android.mywork1611.R.string.mwconfig_IS_APP_ONLINE), true);
            AppPreferencesManager.Companion.getInstance().putBoolean("P10003", false); // as the splash screen does
            UserSession.getInstance().setAuthToken("tok-live");
            SessionChecker.INSTANCE.startPolling(ctx);
            for (int i = 0; i < 20; i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
            assertEquals(0, events.seen.size());

            JsonObject out = new JsonObject();
            out.addProperty("authToken", "tok-live");
            server.records("loggedOut").add(out);
            // a network change reaches the app's connectivity receiver (AppLifecycleObserver registers it): the next check
            new com.valmeza.android.utils.network.receivers.ConnectivityReceiver()
                    .onReceive(ctx, new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
            for (int i = 0; i < 100 && events.seen.isEmpty(); i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
            assertEquals(1, events.seen.size());
            assertTrue(events.seen.get(0).getBundle().getBoolean("isLogout"));
        } finally {
            EventBus.getDefault().unregister(events);
            SessionChecker.INSTANCE.cancelAlarm(ctx);
            new AccountConfig(ctx).putUrl(512, "");
            server.stop();
        }
    }

    @Test
    public void jwtBoundToAnotherSessionLogsOut() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        try {
            new AccountConfig(ctx).putUrl(256, server.baseUrl());
            List<String> headers = new ArrayList<>();
            StubServer.Handler json = server.routeFor(".json");
            server.route(".json", req -> {
                headers.add(req.headers.get("Referer").get(0) + " " + req.headers.get("X-valmeza-csrf-token-X").get(0));
                return json.handle(req);
            });
            SessionChecker.INSTANCE.setJContext(ctx);
            AppPreferencesManager.Companion.getInstance().putString("P100017", "jwt-1");
            UserSession.getInstance().setAuthToken("tok-A");
            SessionChecker.INSTANCE.validateJwt("jwt-1");
            for (int i = 0; i < 30 && server.requests().isEmpty(); i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            assertFalse(logoutBroadcastSent());

            UserSession.getInstance().setAuthToken("tok-B");
            SessionChecker.INSTANCE.validateJwt("jwt-1");
            for (int i = 0; i < 100 && !logoutBroadcastSent(); i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
            assertTrue(logoutBroadcastSent());
            assertEquals("", AppPreferencesManager.Companion.getInstance().getString("P100017"));
            assertEquals(List.of(server.baseUrl() + " tok-A", server.baseUrl() + " tok-B"), headers);
        } finally {
            new AccountConfig(ctx).putUrl(256, "");
            server.stop();
        }
    }

    @Test
    public void clientPinsTheSessionsCertificates() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        javax.net.ssl.TrustManagerFactory tmf = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((java.security.KeyStore) null);
        java.security.cert.X509Certificate[] known = ((javax.net.ssl.X509TrustManager) tmf.getTrustManagers()[0]).getAcceptedIssuers();
        String pinOfFirst = okhttp3.CertificatePinner.pin(known[0]);
        com.valmeza.android.account.managers.models.usersession.UserSessionStore.getInstance().saveCertificateList(ctx,
                List.of(new app.network.client.HeaderPair("shop.example", pinOfFirst)));

        okhttp3.CertificatePinner pinner = com.valmeza.android.utils.network.NetworkHelper.INSTANCE.buildHttpClient(ctx, null).certificatePinner();

        pinner.check("shop.example", known[0]);
        pinner.check("other.example", known[1]);
        try {
            pinner.check("shop.example", known[1]);
            throw new AssertionError("a certificate other than the pinned one was accepted");
        } catch (javax.net.ssl.SSLPeerUnverifiedException expected) {
            // pinned host, other certificate
        }
    }

    @Test
    public void uploadSendsAFileWhoseNameHasSeveralDots() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        try {
            new AccountConfig(ctx).putUrl(512, server.baseUrl());
            shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
            java.io.File photo = new java.io.File(ctx.getCacheDir(), "shelf.2024.05.jpg");
            java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
            List<String> sent = new ArrayList<>();
            server.route("service/walk/walkClusterAction", req -> {
                sent.add(req.headers.get("Content-Type").get(0).split(";")[0] + " " + req.body.contains("filename=\"shelf.2024.05.jpg\"")
                        + " " + req.body.contains("Content-Type: image/jpeg"));
                return StubServer.Response.ok("{\"status\":\"OK\"}");
            });
            java.util.HashMap<String, java.io.File> files = new java.util.HashMap<>();
            files.put("file", photo);

            retrofit2.Response<String> response = ServiceFactory.INSTANCE.uploadFiles(ctx, server.baseUrl() + "service/walk/walkClusterAction",
                    files, new java.util.HashMap<>(java.util.Map.of("formTraceId", "1")));

            assertTrue(response != null && response.isSuccessful());
            assertEquals(List.of("multipart/form-data true true"), sent);
        } finally {
            new AccountConfig(ctx).putUrl(512, "");
            server.stop();
        }
    }
}
