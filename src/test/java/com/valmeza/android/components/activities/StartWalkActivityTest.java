package com.valmeza.android.components.activities;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.mywork1611.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import stub.DalvikStubServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starting a walk from the walk list: the only walk type and store are picked on their own, start
 * creates the walk on the server with the name and description as typed and opens the responder on it; the walk type can be previewed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartWalkActivityTest extends DalvikStubServerTest {

    @Override
    protected void signIn() throws Exception {
        UserSession s = session("tok-7", "u1", "5", "77", "en");
        s.setMaxOrgLevel("4");
    }

    /** Puts a walk category with one name-editable walk type on the server; returns the type. */
    private JsonObject addWalkCategory(String categoryId, String categoryName, String modelId, String modelName, String modelDesc) {
        JsonObject type = new JsonObject();
        type.addProperty("modelId", modelId);
        type.addProperty("modelName", modelName);
        type.addProperty("modelDesc", modelDesc);
        type.addProperty("walkNameEditable", "Y");
        JsonArray types = new JsonArray();
        types.add(type);
        JsonObject category = new JsonObject();
        category.addProperty("categoryId", categoryId);
        category.addProperty("categoryName", categoryName);
        category.add("walkList", types);
        server.records("walkTypes").add(category);
        return type;
    }

    @Before
    public void addWalkTypeAndStore() {
        JsonObject type = addWalkCategory("C1", "Daily", "W-1", "Morning walk", "Daily round");
        type.addProperty("categoryId", "C1");
        JsonObject store = new JsonObject();
        store.addProperty("key", "77");
        store.addProperty("description", "Store 77");
        store.addProperty("timeZone", "UTC");
        server.records("distributions").add(store);
    }

    private StartWalkActivity open() throws Exception {
        // What the conduct tab of the walk list sends.
        Intent intent = new Intent(ctx, StartWalkActivity.class).putExtra("permitType", "C").putExtra("scheduleType", "A");
        StartWalkActivity activity = Robolectric.buildActivity(StartWalkActivity.class, intent).setup().get();
        TextView store = activity.findViewById(R.id.tvStore);
        waitFor(() -> "Store 77".contentEquals(store.getText()));
        return activity;
    }

    private static Intent nextStarted(Class<?> type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && type.getName().equals(started.getComponent().getClassName())) return started;
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return null;
    }

    @Test
    public void startCreatesTheWalkAndOpensTheResponderOnIt() throws Exception {
        StartWalkActivity activity = open();
        assertEquals("Morning walk", ((TextView) activity.findViewById(R.id.tvWalkType)).getText().toString());
        ((TextView) activity.findViewById(R.id.etTitle)).setText("Opening round & 50% check");
        ((TextView) activity.findViewById(R.id.etWalkDesc)).setText("Aisles 1+2");

        activity.findViewById(R.id.btnStart).performClick();
        Intent responder = nextStarted(ResponderActivity.class);

        assertNotNull(responder);
        assertEquals(1, server.records("walks").size());
        JsonObject walk = server.records("walks").get(0);
        assertEquals("W-1", walk.get("modelId").getAsString());
        assertEquals("N", walk.get("status").getAsString());
        assertEquals("Opening round & 50% check", walk.get("walkName").getAsString()); // as typed, not URL-encoded
        assertEquals("Aisles 1+2", walk.get("walkDescription").getAsString());
        assertEquals(walk.get("formTraceId").getAsString(), responder.getStringExtra("FORM_TRACE_ID"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void walkTypePickerOpensWithNothingChosenAndReturnsThePickedType() throws Exception {
        addWalkCategory("C2", "Evening", "W-2", "Closing walk", "Before close");
        StartWalkActivity activity = open();
        // Two categories: the picker opens on its own, with no type chosen yet.
        Intent pick = nextStarted(WalkListActivity.class);
        WalkListActivity picker = Robolectric.buildActivity(WalkListActivity.class, pick).setup().get();
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getItemCount());
        list.scrollToPosition(1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Closing walk", ((TextView) activity.findViewById(R.id.tvWalkType)).getText().toString());
    }

    @Test
    public void walkWithoutDescriptionIsNotStarted() throws Exception {
        StartWalkActivity activity = open();
        EditText desc = activity.findViewById(R.id.etWalkDesc);
        desc.setText("");

        activity.findViewById(R.id.btnStart).performClick();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.FIELD_MANDATORY), String.valueOf(desc.getError()));
        assertEquals(0, server.records("walks").size());
    }

    @Test
    public void walkTypePreviewShowsTheModelsQuestions() throws Exception {
        JsonObject group = new JsonObject();
        group.addProperty("groupId", "G1");
        group.addProperty("groupName", "Entrance");
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonObject q = new JsonObject();
        q.addProperty("questionId", 1);
        q.addProperty("questionType", "T");
        q.addProperty("questionSubType", "S");
        q.addProperty("questionText", "Door clean?");
        q.addProperty("groupId", "G1");
        JsonArray qs = new JsonArray();
        qs.add(q);
        JsonObject record = new JsonObject();
        record.addProperty("modelId", "W-1");
        record.add("questionGroup", groups);
        record.add("questionList", qs);
        server.records("formQuestions").add(record);
        StartWalkActivity activity = open();

        activity.findViewById(R.id.info).performClick();
        Intent preview = nextStarted(WalkPreviewActivity.class);
        assertNotNull(preview);
        WalkPreviewActivity page = Robolectric.buildActivity(WalkPreviewActivity.class, preview).setup().get();
        RecyclerView list = page.findViewById(R.id.questionList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        assertEquals(2, list.getAdapter().getItemCount()); // the group's header and its question
    }

    @Test
    public void rescheduleShowsTheScheduledWalksOwnDate() throws Exception {
        Intent intent = new Intent(ctx, StartWalkActivity.class).putExtra("rescheduleWalk", "")
                .putExtra("modelId", "W-1").putExtra("announcedVisit", "N").putExtra("walkName", "Morning walk")
                .putExtra("startDate", "2030-03-15").putExtra("startTime", "09:30 AM").putExtra("formTraceId", "8501").putExtra("scheduleType", "S,SA");
        StartWalkActivity activity = Robolectric.buildActivity(StartWalkActivity.class, intent).setup().get();
        TextView type = activity.findViewById(R.id.tvWalkType);
        waitFor(() -> type.getText().length() > 0);
        java.text.SimpleDateFormat shown = new java.text.SimpleDateFormat(UserSession.getInstance().getDateFormat(), java.util.Locale.getDefault());
        String expected = shown.format(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH).parse("2030-03-15"));
        assertEquals(expected, ((TextView) activity.findViewById(R.id.tvWalkDate)).getText().toString());
        assertEquals(expected, ((TextView) activity.findViewById(R.id.tvWalkEndDate)).getText().toString());
    }

    @Test
    public void rescheduleMovesTheScheduledWalkToTheNewDate() throws Exception {
        JsonObject permit = new JsonObject();
        permit.addProperty("profileId", "P1");
        permit.addProperty("departmentId", "D1");
        permit.addProperty("unitLevel", "4");
        permit.addProperty("permitDesc", "{\"PROFILE-P1\":\"Store manager\",\"DEPT-D1\":\"Ops\"}");
        server.records("walkPermits").add(permit);
        JsonObject user = new JsonObject();
        user.addProperty("userId", "u2");
        user.addProperty("userName", "Ana");
        server.records("users").add(user);
        JsonObject walk = new JsonObject();
        walk.addProperty("formTraceId", "8501");
        walk.addProperty("modelId", "W-1");
        walk.addProperty("walkName", "Morning walk");
        walk.addProperty("status", "SC");
        server.records("walks").add(walk);
        // What a scheduled walk's reschedule action sends.
        Intent intent = new Intent(ctx, StartWalkActivity.class).putExtra("rescheduleWalk", "")
                .putExtra("modelId", "W-1").putExtra("announcedVisit", "N").putExtra("walkName", "Morning walk")
                .putExtra("walkDesc", "Daily round").putExtra("startDate", "2026-12-20").putExtra("startTime", "09:30 AM").putExtra("formTraceId", "8501").putExtra("scheduleType", "S,SA")
                .putExtra("store", "77").putExtra("profileId", "P1").putExtra("departmentId", "D1").putExtra("userId", "u2");
        StartWalkActivity activity = Robolectric.buildActivity(StartWalkActivity.class, intent).setup().get();
        TextView user2 = activity.findViewById(R.id.tvUser);
        waitFor(() -> user2.getText().length() > 0);
        assertEquals("Store 77", ((TextView) activity.findViewById(R.id.tvStore)).getText().toString());

        activity.findViewById(R.id.btnStart).performClick();
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(1, server.records("walks").size()); // the same walk, not a new one
        JsonObject moved = server.records("walks").get(0);
        assertEquals("SC", moved.get("status").getAsString());
        assertEquals("P1", moved.get("scheduledProfile").getAsString());
        assertEquals("u2", moved.get("scheduledUser").getAsString());
    }
}
