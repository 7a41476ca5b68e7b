package com.valmeza.android.zenvania.activities;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.mywork1611.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import account.settings.store.AccountConfig;
import app.zenvania.adapter.ZenvaNiaProjectAdapter;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The store-work inbox (ZenvaNiaActivity with its ZenvaNiaInboxFragment tab) loads the filters, then
 * lists the store works the server holds, with the server's count in the title.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenvaNiaActivityTest {
    @Test
    public void inboxListsStoreWorksFromServer() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        try {
            new AccountConfig(ctx).putUrl(768, server.baseUrl());
            UserSession.getInstance().setAuthToken("tok-1");
            server.records("storeWorks").add(work("1001", "Endcap reset"));
            server.records("storeWorks").add(work("1002", "Holiday signage"));

            ActivityController<ZenvaNiaActivity> c = Robolectric.buildActivity(ZenvaNiaActivity.class).setup();
            RecyclerView list = null;
            for (int i = 0; i < 100 && (list == null || list.getAdapter() == null); i++) {
                ShadowLooper.idleMainLooper();
                list = c.get().findViewById(R.id.zenvaNiaInboxListView);
                Thread.sleep(100);
            }
            assertNotNull(list);
            ZenvaNiaProjectAdapter adapter = (ZenvaNiaProjectAdapter) list.getAdapter();
            assertNotNull(adapter);
            assertEquals(2, adapter.getItemCount());
            assertEquals("Endcap reset", adapter.getProjects().get(0).getTitle());
            assertEquals("1002", adapter.getProjects().get(1).getId());
            TextView title = c.get().findViewById(R.id.tv_sw_inbox_title);
            assertEquals("Projects 2 of 2", title.getText().toString());
        } finally {
            new AccountConfig(ctx).putUrl(768, "");
            server.stop();
        }
    }

    private static JsonObject work(String id, String title) {
        JsonObject w = new JsonObject();
        w.addProperty("id", id);
        w.addProperty("title", title);
        w.addProperty("status", "Open");
        w.addProperty("flagged", "N");
        return w;
    }
}
