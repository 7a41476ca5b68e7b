package com.valmeza.android.storepulse.network;

import android.content.Context;

import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import account.settings.store.AccountConfig;
import app.data.feeds.PulseFeedStore;
import app.prefs.PreferenceStore;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * A feed list fetch goes through the app's own client (ServiceFactory, NetworkHelper, RequestHeaderHelper)
 * to the server set in AccountConfig, is parsed by the app's converters and lands in the feed cache.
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
}
