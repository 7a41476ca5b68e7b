package com.valmeza.android.components.activities;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.FormModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import app.survey.dialog.FormInfoFragment;
import stub.DalvikStubServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A form's details page has one tab per action its flags allow; the discard tab's confirm asks
 * the server to discard the instance and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class FormDetailsActivityTest extends DalvikStubServerTest {

    @Override
    protected void signIn() throws Exception {
        session("tok-6", "u1", "5", null, "en");
    }

    private FormDetailsActivity open(String formJson) throws Exception {
        FormModel form = new Gson().fromJson(formJson, FormModel.class);
        Intent intent = new Intent(ctx, FormDetailsActivity.class)
                .putExtra("FORM_MODEL", form).putExtra("tabCode", "tab-form-submitted").putExtra("tabId", 1);
        FormDetailsActivity activity = Robolectric.buildActivity(FormDetailsActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() > 0);
        return activity;
    }

    private static boolean hasTab(TabLayout tabs, String text) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View custom = tabs.getTabAt(i).getCustomView();
            CharSequence t = custom != null ? ((android.widget.TextView) custom.findViewById(R.id.tabText)).getText() : tabs.getTabAt(i).getText();
            if (t != null && text.contentEquals(t)) return true;
        }
        return false;
    }

    /** Opens a walk's details page on the conduct tab. */
    private FormDetailsActivity openWalk(String walkJson) {
        com.valmeza.android.storepulse.data.entities.WalkModel walk = new Gson().fromJson(
                walkJson, com.valmeza.android.storepulse.data.entities.WalkModel.class);
        Intent intent = new Intent(ctx, FormDetailsActivity.class).putExtra("FORM_MODEL", walk).putExtra("tabCode", "tab-sw-conduct");
        return Robolectric.buildActivity(FormDetailsActivity.class, intent).setup().get();
    }

    /** The server's instance of a form; the tests add the fields they need. */
    private JsonObject addServerForm(String formTraceId) {
        JsonObject instance = new JsonObject();
        instance.addProperty("formTraceId", formTraceId);
        server.records("forms").add(instance);
        return instance;
    }

    /** Selects every tab in turn, so that each tab's page is made. */
    private static void showEveryTab(FormDetailsActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            ShadowLooper.idleMainLooper();
        }
    }

    private static void layout(androidx.recyclerview.widget.RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
    }

    /** The FormInfoFragment page of an action tab (selectedTab code), once every tab was shown. */
    private static FormInfoFragment page(FormDetailsActivity activity, int selectedTab) {
        showEveryTab(activity);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FormInfoFragment && Integer.valueOf(selectedTab).equals(f.getArguments().getSerializable("selectedTab"))) {
                return (FormInfoFragment) f;
            }
        }
        return null;
    }

    @Test
    public void discardTabDiscardsTheServerInstanceAndClosesThePage() throws Exception {
        addServerForm("7201").addProperty("modelName", "Shelf check");
        FormDetailsActivity activity = open("{\"formTraceId\":\"7201\",\"modelId\":\"M-7\",\"modelName\":\"Shelf check\","
                + "\"status\":\"I\",\"txnCategory\":\"F\",\"editFlag\":true,\"discardFlag\":true}");
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertTrue(hasTab(tabs, activity.getString(R.string.EDIT)));
        assertTrue(hasTab(tabs, activity.getString(R.string.DISCARD)));
        assertFalse(hasTab(tabs, activity.getString(R.string.WITHDRAW))); // no withdraw flag

        FormInfoFragment discard = page(activity, 113);
        assertNotNull(discard);
        discard.getView().findViewById(R.id.confirm_ok).performClick();
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(0, server.records("forms").size());
    }

    @Test
    public void formWithoutActionFlagsGetsNoEditOrDiscardTab() throws Exception {
        FormDetailsActivity activity = open("{\"formTraceId\":\"7202\",\"modelId\":\"M-8\",\"modelName\":\"Shelf check\","
                + "\"status\":\"S\",\"txnCategory\":\"F\",\"detailsFlag\":true}");
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertTrue(hasTab(tabs, activity.getString(R.string.DETAILS)));
        assertFalse(hasTab(tabs, activity.getString(R.string.EDIT)));
        assertFalse(hasTab(tabs, activity.getString(R.string.DISCARD)));
    }

    @Test
    public void renameSendsTheNewNameAndShowsIt() throws Exception {
        addServerForm("7203").addProperty("modelName", "Shelf check");
        FormDetailsActivity activity = open("{\"formTraceId\":\"7203\",\"modelId\":\"M-7\",\"modelName\":\"Shelf check\","
                + "\"status\":\"I\",\"txnCategory\":\"F\",\"nameLockedFlag\":\"N\",\"editFlag\":true}");
        View editName = activity.findViewById(R.id.editNameBtn);
        assertEquals(View.VISIBLE, editName.getVisibility());

        editName.performClick();
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.DialogFragment dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.valmeza.android.teldalio.responder.fragment.EditNameDialogFragment) dialog = (androidx.fragment.app.DialogFragment) f;
        }
        assertNotNull(dialog);
        ((android.widget.EditText) dialog.getView().findViewById(R.id.etUrl)).setText("Shelf check east");
        dialog.getView().findViewById(R.id.xyz).performClick();
        android.widget.TextView name = activity.findViewById(R.id.tvFormName);
        waitFor(() -> "Shelf check east".contentEquals(name.getText()));

        assertEquals("Shelf check east", name.getText().toString());
        assertEquals("Shelf check east", server.records("forms").get(0).get("modelName").getAsString());
    }

    @Test
    public void walkTitleOpensTheModelDetailsFromTheServer() throws Exception {
        server.records("models").add(rec("modelId", "W-3", "infoData", "Check%20the%20doors"));
        FormDetailsActivity activity = openWalk("{\"formTraceId\":\"8301\",\"modelId\":\"W-3\",\"walkName\":\"Morning walk\",\"status\":\"N\"}");
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.titleContainer).performClick();
        Intent details = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(details);
        assertEquals(ModelDetailsActivity.class.getName(), details.getComponent().getClassName());
        ModelDetailsActivity page = Robolectric.buildActivity(ModelDetailsActivity.class, details).setup().get();
        android.webkit.WebView info = page.findViewById(R.id.infoView);
        waitFor(() -> org.robolectric.Shadows.shadowOf(info).getLastLoadDataWithBaseURL() != null);

        String shown = org.robolectric.Shadows.shadowOf(info).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("Check the doors") && shown.contains("Morning walk"));
    }

    @Test
    public void walkClusterIsReassignedToThePickedProfile() throws Exception {
        JsonObject cluster = new JsonObject();
        cluster.addProperty("formTraceId", "8401");
        cluster.addProperty("clusterId", 1);
        cluster.addProperty("clusterChildId", 11);
        cluster.addProperty("groupName", "Entrance");
        cluster.addProperty("reassignFlag", true);
        cluster.addProperty("reassignFlagEnable", true);
        server.records("clusters").add(cluster);
        JsonObject option = new JsonObject();
        option.addProperty("key", "P2-D1");
        option.addProperty("desc", "District lead");
        server.records("reassignOptions").add(option);
        JsonObject walk = new JsonObject();
        walk.addProperty("formTraceId", "8401");
        walk.addProperty("walkName", "Morning walk");
        server.records("walks").add(walk);
        FormDetailsActivity activity = openWalk("{\"formTraceId\":\"8401\",\"modelId\":\"W-4\",\"walkName\":\"Morning walk\",\"status\":\"I\","
                + "\"isOwner\":true,\"claimFlag\":\"Y\"}");
        androidx.recyclerview.widget.RecyclerView[] clusters = new androidx.recyclerview.widget.RecyclerView[1];
        waitFor(() -> {
            clusters[0] = activity.findViewById(R.id.clusterDetailsList);
            return clusters[0] != null && clusters[0].getAdapter() != null && clusters[0].getAdapter().getItemCount() == 1;
        });
        assertNotNull(clusters[0].getAdapter());
        layout(clusters[0]);

        clusters[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivReassign).performClick();
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.DialogFragment pick = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            Fragment d = f.isAdded() ? f.getChildFragmentManager().findFragmentByTag("REASSIGN") : null;
            if (d != null) pick = (androidx.fragment.app.DialogFragment) d;
        }
        assertNotNull(pick);
        androidx.recyclerview.widget.RecyclerView options = pick.getDialog().findViewById(R.id.entityList);
        layout(options);
        options.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> "T".equals(cluster.has("status") ? cluster.get("status").getAsString() : ""));

        assertEquals("T", cluster.get("status").getAsString());
        assertEquals("P2-D1", cluster.get("profileDept").getAsString());
    }

    @Test
    public void linkedFormIsListedAndUnlinkedOnConfirm() throws Exception {
        JsonObject link = new JsonObject();
        link.addProperty("formAccessKey", "AK1");
        link.addProperty("linkedAccessKey", "AK2");
        link.addProperty("linkedModelName", "Pricing check");
        link.addProperty("unlinkEnable", true);
        link.addProperty("unlinkFlag", true);
        server.records("linkedForms").add(link);
        FormDetailsActivity activity = open("{\"formTraceId\":\"7204\",\"modelId\":\"M-9\",\"modelName\":\"Shelf check\","
                + "\"status\":\"S\",\"txnCategory\":\"F\",\"linkFlag\":true,\"formSummary\":{\"formAccessKey\":\"AK1\"}}");
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertTrue(hasTab(tabs, activity.getString(R.string.LINKED_FORM)));
        FormInfoFragment linked = page(activity, 120);
        assertNotNull(linked);
        androidx.recyclerview.widget.RecyclerView list = linked.getView().findViewById(R.id.clusterDetailsList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        layout(list);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.unLink).performClick();
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.records("linkedForms").isEmpty());

        assertEquals(0, server.records("linkedForms").size());
    }

    @Test
    public void withdrawSendsTheActionAndClosesThePage() throws Exception {
        addServerForm("7205").addProperty("status", "S");
        FormDetailsActivity activity = open("{\"formTraceId\":\"7205\",\"modelId\":\"M-7\",\"modelName\":\"Shelf check\","
                + "\"status\":\"S\",\"txnCategory\":\"F\",\"withdrawFlag\":true}");
        FormInfoFragment withdraw = page(activity, 114);
        assertNotNull(withdraw);

        withdraw.getView().findViewById(R.id.confirm_ok).performClick();
        waitFor(() -> "W".equals(server.records("forms").get(0).get("status").getAsString()));

        assertEquals("W", server.records("forms").get(0).get("status").getAsString());
    }

    /** At 480x800 the score ring leaves the pages their height: Reject and Approve show and Approve posts. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w480dp-h800dp")
    public void approveAndRejectShowOnTheScreenAndApprovePosts() throws Exception {
        addServerForm("7207").addProperty("status", "S");
        FormDetailsActivity activity = open("{\"formTraceId\":\"7207\",\"modelId\":\"M-7\",\"modelName\":\"Shelf check\","
                + "\"status\":\"S\",\"txnCategory\":\"F\",\"approveFlag\":true,\"rejectFlag\":true}");
        TabLayout tabs = activity.findViewById(R.id.tabs);
        View approve = null;
        for (int selectedTab : new int[]{118, 117}) {
            FormInfoFragment page = page(activity, selectedTab);
            String word = activity.getString(selectedTab == 117 ? R.string.APPROVE : R.string.REJECT);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                View custom = tabs.getTabAt(i).getCustomView();
                if (word.contentEquals(((android.widget.TextView) custom.findViewById(R.id.tabText)).getText())) tabs.getTabAt(i).select();
            }
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            approve = page.getView().findViewById(R.id.confirm_ok);
            int[] at = new int[2];
            approve.getLocationInWindow(at);
            assertTrue(selectedTab + " shows its button", approve.isShown() && approve.getHeight() > 0 && at[1] + approve.getHeight() <= 800);
        }

        approve.performClick();
        waitFor(() -> "A".equals(server.records("forms").get(0).get("status").getAsString()));
        assertEquals("A", server.records("forms").get(0).get("status").getAsString());
    }

    @Test
    public void viewTabShowsTheSubmittedAnswersReadOnly() throws Exception {
        JsonObject record = com.google.gson.JsonParser.parseString("{\"formTraceId\":\"7206\","
                + "\"modelData\":[{\"formTraceId\":\"7206\",\"modelId\":\"M-7\",\"modelName\":\"Shelf check\",\"printConfig\":{\"allowOverride\":\"Y\"}}],"
                + "\"questionGroup\":[{\"groupId\":\"G1\",\"groupName\":\"Shelves\"},{\"groupId\":\"G2\",\"groupName\":\"Prices\"}],"
                + "\"questionList\":[{\"questionId\":1,\"questionType\":\"T\",\"questionSubType\":\"S\",\"questionText\":\"Shelf label\",\"groupId\":\"G1\",\"answer\":\"{\\\"response\\\":[{\\\"key\\\":\\\"S-4\\\",\\\"value\\\":\\\"S-4\\\"}]}\"},"
                + "{\"questionId\":2,\"questionType\":\"N\",\"questionText\":\"Price tags\",\"groupId\":\"G2\"}]}").getAsJsonObject();
        server.records("formQuestions").add(record);
        FormDetailsActivity activity = open("{\"formTraceId\":\"7206\",\"modelId\":\"M-7\",\"modelName\":\"Shelf check\","
                + "\"status\":\"S\",\"txnCategory\":\"F\",\"viewFlag\":true}");
        com.valmeza.android.teldalio.responder.fragment.ResponderHistoryFragment view = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.valmeza.android.teldalio.responder.fragment.ResponderHistoryFragment) {
                view = (com.valmeza.android.teldalio.responder.fragment.ResponderHistoryFragment) f;
            }
        }
        assertNotNull(view);
        androidx.recyclerview.widget.RecyclerView list = view.getView().findViewById(R.id.questionList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        assertEquals(4, list.getAdapter().getItemCount()); // both groups' headers and their questions
        assertFalse("no Next on a read-only page", view.getView().findViewById(R.id.btnNext).isShown());
        assertEquals("S-4", com.valmeza.android.components.data.DataFactory.getInstance().keyPairDao()
                .getQuestionResponse("1", "7206").get(0).getValue()); // the saved answer, restored for display
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        View row = list.getLayoutManager().findViewByPosition(1); // the first question, under its group's header
        int[] at = new int[2];
        int[] listAt = new int[2];
        if (row != null) row.findViewById(R.id.answerLayout).getLocationInWindow(at);
        list.getLocationInWindow(listAt);
        assertTrue("the first answer shows whole at 480x800", row != null
                && at[1] + row.findViewById(R.id.answerLayout).getHeight() <= listAt[1] + list.getHeight());
        View print = activity.findViewById(R.id.ivPrint);
        if (print != null && print.isShown()) print.performClick();
        Intent pdf = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("print shows and opens the PDF screen", pdf != null && GeneratePDFActivity.class.getName().equals(pdf.getComponent().getClassName()));
    }
}
