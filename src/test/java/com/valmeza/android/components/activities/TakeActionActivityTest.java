package com.valmeza.android.components.activities;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import account.settings.store.AccountConfig;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * TakeActionActivity, opened for a feed the way FeedDetailsFragment opens it, fetches the feed's
 * action buttons from the server and lists them; confirming a final button submits the action,
 * which the server keeps in the feed's history, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeActionActivityTest {
    @Test
    public void feedActionsAreListedAndSubmittedToHistory() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        try {
            new AccountConfig(ctx).putUrl(512, server.baseUrl());
            UserSession.getInstance().setAuthToken("tok-9");
            UserSession.getInstance().setUserId("u1");
            UserSession.getInstance().setDomainId("5");
            UserSession.getInstance().setLangCode("en");
            String[] names = {"Escalate", "Resolve"};
            for (int i = 0; i < names.length; i++) {
                JsonObject btn = new JsonObject();
                btn.addProperty("feedKey", "100");
                btn.addProperty("btnId", "B" + i);
                btn.addProperty("btnKey", "K" + i);
                btn.addProperty("btnName", names[i]);
                btn.addProperty("btnFinal", "Y");
                server.records("actionButtons").add(btn);
            }
            JsonObject other = new JsonObject();
            other.addProperty("feedKey", "200");
            other.addProperty("btnName", "Other feed");
            server.records("actionButtons").add(other);

            RSPPulseFeed feed = new RSPPulseFeed();
            feed.setFeedKey("100");
            feed.setMessageType("ALERT");
            Intent intent = new Intent(ctx, TakeActionActivity.class)
                    .putExtra(ctx.getString(R.string.mwconfig_feed_details), feed)
                    .putExtra("feedDetailsData", (java.io.Serializable) null)
                    .putStringArrayListExtra("ButtonIdNameList", new ArrayList<>())
                    .putExtra("rspPanelEntry", (java.io.Serializable) null);
            TakeActionActivity activity = Robolectric.buildActivity(TakeActionActivity.class, intent).setup().get();
            RecyclerView list = activity.findViewById(R.id.subItemList);
            for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            ShadowLooper.idleMainLooper();
            assertEquals(2, list.getAdapter().getItemCount());
            // Laid out at 480x800, the screen gives the action list room for both rows.
            android.view.View root = activity.getWindow().getDecorView();
            root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            assertEquals(2, list.getChildCount());
            assertTrue(list.getChildAt(1).getBottom() <= list.getHeight());
            assertEquals("Escalate", ((TextView) list.getChildAt(0).findViewById(R.id.btn_name)).getText().toString());
            assertEquals("Resolve", ((TextView) list.getChildAt(1).findViewById(R.id.btn_name)).getText().toString());

            // Choosing "Resolve" and confirming submits the action, which lands in the feed's history.
            list.getChildAt(1).performClick();
            ShadowLooper.idleMainLooper();
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(activity.isFinishing());
            assertEquals(1, server.records("feedHistory").size());
            JsonObject entry = server.records("feedHistory").get(0);
            assertEquals("100", entry.get("feedKey").getAsString());
            assertEquals("B1", entry.get("actionType").getAsString());
        } finally {
            new AccountConfig(ctx).putUrl(512, "");
            server.stop();
        }
    }
}
