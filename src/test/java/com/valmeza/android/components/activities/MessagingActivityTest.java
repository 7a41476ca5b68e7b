package com.valmeza.android.components.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.BroadcastMessage;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.pulse.messaging.RSPComment;
import com.valmeza.android.utils.views.RSPEditClearView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.core.base.util.attachment.files.AttachmentUtils;
import stub.DalvikStubServerTest;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Messages. A feed's thread (MessagingActivity and its MessagingFragment): the server's messages
 * are listed, a new message from someone else is marked read on the server, reply and reassign
 * open the message form for that message, a message's files open on the attachment screen (each
 * as its own file), and
 * the writer closes their own message. The messaging filter is saved on the server and applied,
 * and refuses pattern characters; stored broadcast messages are listed and open. A reply posts
 * the session and shows when the thread is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingActivityTest extends DalvikStubServerTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Override
    protected void signIn() throws Exception {
        signInFromResponse("{\"menuId\":\"PERM_MESSAGING\",\"menuName\":\"Messaging\",\"seqNo\":\"1\"}");
    }

    @Test
    public void threadIsListedReadRepliedReassignedAndClosed() throws Exception {
        message(1, "u2", "Shelf empty?");
        message(2, "u1", "Please restock");
        server.records("comments").get(1).addProperty("attachmentNames",
                "[{\"fileName\":\"f1\",\"displayName\":\"shelf.jpg\"},{\"fileName\":\"f2\",\"displayName\":\"label.pdf\"}]");
        RSPPulseFeed feed = new RSPPulseFeed();
        feed.setFeedKey("100");
        feed.setClusterId("C-7");
        feed.setFeedTitle("Milk shelf empty");
        Intent intent = new Intent(app, MessagingActivity.class).putExtra(app.getString(R.string.mwconfig_feed_details), feed);
        FragmentActivity activity = Robolectric.buildActivity(MessagingActivity.class, intent).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(MessagingActivity.MESSAGING_FRAGMENT_TAG);
        RecyclerView list = fragment.getView().findViewById(R.id.messagingRecyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        ShadowLooper.idleMainLooper();

        // The other user's new message is marked read on the server once shown.
        waitFor(() -> "R".equals(server.records("comments").get(0).get("messageStatus").getAsString()));
        assertEquals("N", server.records("comments").get(1).get("messageStatus").getAsString());
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);

        View theirs = row(list, R.id.msg_reply_btn), mine = row(list, R.id.closeMessage);
        // Reply and reassign open the message form for the message answered.
        theirs.findViewById(R.id.msg_reply_btn).performClick();
        Intent reply = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AddMessageActivity.class.getName(), reply.getComponent().getClassName());
        assertTrue(reply.getBooleanExtra(app.getString(R.string.mwconfig_is_reply), false));
        assertEquals(1, ((RSPComment) reply.getSerializableExtra(app.getString(R.string.mwconfig_comment_data))).getMsgId());
        theirs.findViewById(R.id.ivReassign).performClick();
        Intent reassign = Shadows.shadowOf(activity).getNextStartedActivity();
        assertTrue(reassign.getBooleanExtra(app.getString(R.string.mwconfig_is_reassign), false));

        // A message with several files lists them on the attachment screen.
        mine.findViewById(R.id.msg_attach_iv).performClick();
        Intent files = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageAttachmentActivity.class.getName(), files.getComponent().getClassName());
        FragmentActivity attachments = Robolectric.buildActivity(MessageAttachmentActivity.class, files).setup().get();
        assertEquals(2, ((RecyclerView) attachments.findViewById(R.id.msg_attach_rv)).getAdapter().getItemCount());

        // Closing one's own message asks first, then closes it on the server.
        mine.findViewById(R.id.closeMessage).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "C".equals(server.records("comments").get(1).get("messageStatus").getAsString()));
    }

    @Test
    public void replyCarriesTheSessionAndShowsInTheReopenedThread() throws Exception {
        // The session as signIn() left it, set again in the store that sign-in opened (an earlier
        // test's store is still held by UserSession when it is written first).
        session("token", null, "domain", null, null);
        message(1, "u2", "Shelf empty?");
        server.records("comments").get(0).addProperty("clusterId", "C-9"); // a thread of its own
        RSPPulseFeed feed = new RSPPulseFeed();
        feed.setFeedKey("100");
        feed.setClusterId("C-9");
        Intent intent = new Intent(app, MessagingActivity.class).putExtra(app.getString(R.string.mwconfig_feed_details), feed);
        FragmentActivity activity = Robolectric.buildActivity(MessagingActivity.class, intent).setup().get();
        RecyclerView list = threadList(activity);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        row(list, R.id.msg_reply_btn).findViewById(R.id.msg_reply_btn).performClick();
        AddMessageActivity reply = Robolectric.buildActivity(AddMessageActivity.class, Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        ((android.widget.EditText) reply.findViewById(R.id.edt_comment)).setText("Refilled");
        java.util.List<String> posted = new java.util.ArrayList<>();
        StubServer.Handler add = server.routeFor("service/messaging/addComment");
        server.route("service/messaging/addComment", req -> {
            posted.add(req.body);
            return add.handle(req);
        });
        reply.findViewById(R.id.ibUtilityBtn3).performClick();
        waitFor(reply::isFinishing);
        assertTrue(posted.get(0), posted.get(0).matches("(?s).*name=\"authToken\"\r\n.*?\r\n\r\ntoken\r\n.*"));
        assertTrue(posted.get(0), posted.get(0).matches("(?s).*name=\"domainId\"\r\n.*?\r\n\r\ndomain\r\n.*"));

        RecyclerView thread = threadList(Robolectric.buildActivity(MessagingActivity.class, intent).setup().get());
        waitFor(() -> thread.getAdapter() != null && thread.getAdapter().getItemCount() == 2);
    }

    private static RecyclerView threadList(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(MessagingActivity.MESSAGING_FRAGMENT_TAG);
        return fragment.getView().findViewById(R.id.messagingRecyclerView);
    }

    @Test
    public void messagingFilterIsSavedAndApplied() throws Exception {
        RSPPulseFilter.getFilter("messaging").resetFilter();
        MessagingFilterActivity filter = openFilter();
        searchField(filter).setText("milk");
        // The name typed in the save dialog is what saveFilter is called with.
        filter.saveFilter("Milk messages");
        waitFor(() -> server.records("savedFilters").size() == 1);
        JsonObject saved = server.records("savedFilters").get(0);
        assertEquals("Milk messages", saved.get("filterName").getAsString());
        assertEquals("FT:milk;", saved.get("filterCriteria").getAsString());
        assertEquals("MESSAGING", saved.get("filterType").getAsString());

        filter.findViewById(R.id.apply_button).performClick();
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(filter).getResultCode());
        assertEquals("milk", RSPPulseFilter.getFilter("messaging").getMessagingFilterParam().get("feedTitle"));
    }

    @Test
    public void searchWithPatternCharactersIsRefused() throws Exception {
        RSPPulseFilter.getFilter("messaging").resetFilter();
        MessagingFilterActivity filter = openFilter();
        searchField(filter).setText("milk*");
        filter.findViewById(R.id.apply_button).performClick();
        assertFalse(filter.isFinishing());
    }

    /** The screen's search field (the toolbar's header holds a view of the same id). */
    private static RSPEditClearView searchField(MessagingFilterActivity filter) {
        android.view.ViewGroup content = (android.view.ViewGroup) filter.findViewById(R.id.ProjectStatusList).getParent();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getId() == R.id.filterSearchEdit) return (RSPEditClearView) content.getChildAt(i);
        }
        throw new AssertionError("no search field");
    }

    private static MessagingFilterActivity openFilter() throws Exception {
        MessagingFilterActivity filter = Robolectric.buildActivity(MessagingFilterActivity.class).setup().get();
        // The screen is wired once the filter defaults are fetched.
        waitFor(() -> filter.findViewById(R.id.apply_button).hasOnClickListeners());
        return filter;
    }

    @Test
    public void broadcastMessagesAreListedNewestFirstAndOpen() throws Exception {
        // Stored broadcast messages, as kept in the app's database.
        DataFactory.getInstance().countManager().insertAll(java.util.Arrays.asList(
                new Gson().fromJson("{\"broadcastId\":1,\"broadcastMsgTitle\":\"Holiday hours\",\"broadcastMsgDesc\":\"{\\\"fileName\\\":\\\"hours.pdf\\\",\\\"fileKey\\\":\\\"K1\\\"}\"}", BroadcastMessage.class),
                new Gson().fromJson("{\"broadcastId\":2,\"broadcastMsgTitle\":\"Recall notice\",\"broadcastMsgDesc\":\"{\\\"fileName\\\":\\\"recall.pdf\\\",\\\"fileKey\\\":\\\"K2\\\"}\"}", BroadcastMessage.class)));
        FragmentActivity activity = Robolectric.buildActivity(BroadcastMessageListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.messageList);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        list.getChildAt(0).performClick();
        Intent open = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ModelDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Recall notice", open.getStringExtra("title"));
        assertEquals("recall.pdf", open.getStringExtra("fileName"));
        assertEquals("K2", open.getStringExtra("fileKey"));
    }

    @Test
    public void eachFileOfAMessageOpensAsItself() throws Exception {
        for (String[] f : new String[][]{{"f1", "Shelf photo"}, {"f2", "Label list"}}) {
            JsonObject file = new JsonObject();
            file.addProperty("fileKey", "2"); // the message's id
            file.addProperty("fileName", f[0]);
            file.addProperty("content", f[1]);
            server.records("files").add(file);
        }
        // As the thread opens the files of message 2 (RSPCommentViewHolder).
        Intent intent = new Intent(app, MessageAttachmentActivity.class).putExtra("fileSource", "COMMENT").putExtra("messageId", "2")
                .putExtra("attachmentData", "[{\"fileName\":\"f1\",\"displayName\":\"shelf.txt\"},{\"fileName\":\"f2\",\"displayName\":\"label.txt\"}]");
        FragmentActivity attachments = Robolectric.buildActivity(MessageAttachmentActivity.class, intent).setup().get();
        RecyclerView list = attachments.findViewById(R.id.msg_attach_rv);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        String dir = AttachmentUtils.ContextHelper.getDownloadDir(attachments);
        String[][] opened = {{"f1.txt", "Shelf photo"}, {"f2.txt", "Label list"}};
        for (int i = 0; i < 2; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            java.io.File saved = new java.io.File(dir, opened[i][0]);
            waitFor(saved::exists);
            Thread.sleep(200);
            assertEquals(opened[i][1], new String(java.nio.file.Files.readAllBytes(saved.toPath()), java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    private void message(int id, String user, String text) {
        JsonObject msg = new JsonObject();
        msg.addProperty("msgId", id);
        msg.addProperty("msgMainId", id);
        msg.addProperty("msgParentId", 0);
        msg.addProperty("clusterId", "C-7");
        msg.addProperty("feedKey", "100");
        msg.addProperty("userId", user);
        msg.addProperty("messageType", "M");
        msg.addProperty("messageStatus", "N");
        msg.addProperty("showReply", true);
        msg.addProperty("comment", text);
        msg.addProperty("keyDescription", "{\"From\":\"Store 10\",\"To\":\"Tester\"}");
        server.records("comments").add(msg);
    }

    private static View row(RecyclerView list, int visibleViewId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(visibleViewId);
            if (v != null && v.getVisibility() == View.VISIBLE && v.hasOnClickListeners()) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + visibleViewId);
    }

    protected static void waitFor(BooleanSupplier ready) throws InterruptedException {
        for (int i = 0; i < 100 && !ready.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertTrue(ready.getAsBoolean());
    }
}
