package com.valmeza.android.components.activities;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.jobqueue.jobs.MessageRetrieveJob;
import com.valmeza.android.storepulse.model.pulse.messaging.RSPComment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;

import account.settings.store.AccountConfig;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A reply written in AddMessageActivity is posted to the server, and the thread fetch that
 * MessagingFragment queues (MessageRetrieveJob) lists it back under the message it answers.
 */
@RunWith(RobolectricTestRunner.class)
public class AddMessageActivityTest {
    @Test
    public void replyIsStoredAndListedUnderItsParent() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        try {
            new AccountConfig(ctx).putUrl(512, server.baseUrl());
            UserSession.getInstance().setAuthToken("tok-9");
            UserSession.getInstance().setUserId("u1");
            UserSession.getInstance().setDomainId("5");
            // A thread of two: message 1 and its answer 2. The reply below answers message 2.
            for (int id = 1; id <= 2; id++) {
                JsonObject msg = new JsonObject();
                msg.addProperty("msgId", id);
                msg.addProperty("msgMainId", 1);
                msg.addProperty("msgParentId", id - 1);
                msg.addProperty("clusterId", "C-7");
                msg.addProperty("feedKey", "100");
                msg.addProperty("comment", "Shelf empty " + id);
                server.records("comments").add(msg);
            }

            RSPPulseFeed feed = new RSPPulseFeed();
            feed.setFeedKey("100");
            feed.setClusterId("C-7");
            RSPComment parent = new RSPComment();
            parent.setMsgId(2);
            parent.setMsgMainId(1);
            parent.setClusterId("C-7");
            Intent intent = new Intent(ctx, AddMessageActivity.class)
                    .putExtra(ctx.getString(R.string.mwconfig_feed_details), feed)
                    .putExtra(ctx.getString(R.string.mwconfig_is_reply), true)
                    .putExtra(ctx.getString(R.string.mwconfig_comment_data), parent);
            ActivityController<AddMessageActivity> controller = Robolectric.buildActivity(AddMessageActivity.class, intent).setup();
            AddMessageActivity activity = controller.get();
            ((EditText) activity.findViewById(R.id.edt_comment)).setText("Refilled");
            activity.findViewById(R.id.ibUtilityBtn3).performClick();
            for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(activity.isFinishing());
            assertEquals(3, server.records("comments").size());

            HashMap<String, String> params = new HashMap<>();
            params.put("feedKey", "100");
            params.put("clusterId", "C-7");
            new MessageRetrieveJob(params, "messaging", "C-7", true, false, feed).onRun();

            List<RSPComment> replies = DataFactory.getInstance().storeDetailsDao().getCommentReplies("C-7", 2);
            assertEquals(1, replies.size());
            assertEquals("Refilled", replies.get(0).getComment());
        } finally {
            new AccountConfig(ctx).putUrl(512, "");
            server.stop();
        }
    }
}
