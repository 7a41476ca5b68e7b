package com.valmeza.android.zenvania.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.mywork1611.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import account.settings.store.AccountConfig;
import app.zenvania.adapter.ZenvaNiaProjectAdapter;
import stub.StubServer;

import static stub.StubServerTest.findFirst;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The store-work inbox (ZenvaNiaActivity with its ZenvaNiaInboxFragment tab) lists the store works
 * the server holds; a row opens its details, whose action tabs complete the work, whose units tab
 * opens the unit's executions; the reset screen resets a work once its form is filled.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenvaNiaActivityTest {
    private Context ctx;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        new AccountConfig(ctx).putUrl(768, server.baseUrl());
        UserSession.getInstance().setAuthToken("tok-1");
        server.records("storeWorks").add(work("1001", "Endcap reset"));
        server.records("storeWorks").add(work("1002", "Holiday signage"));
    }

    @After
    public void tearDown() {
        new AccountConfig(ctx).putUrl(768, "");
        server.stop();
    }

    @Test
    public void inboxListsStoreWorksFromServer() throws Exception {
        ActivityController<ZenvaNiaActivity> c = Robolectric.buildActivity(ZenvaNiaActivity.class).setup();
        RecyclerView list = inboxList(c.get());
        ZenvaNiaProjectAdapter adapter = (ZenvaNiaProjectAdapter) list.getAdapter();
        assertEquals(2, adapter.getItemCount());
        assertEquals("Endcap reset", adapter.getProjects().get(0).getTitle());
        assertEquals("1002", adapter.getProjects().get(1).getId());
        TextView title = c.get().findViewById(R.id.tv_sw_inbox_title);
        assertEquals("Projects 2 of 2", title.getText().toString());
    }

    @Test
    public void rowOpensDetailsWhoseCompleteTabClosesTheWork() throws Exception {
        ZenvaNiaActivity inbox = Robolectric.buildActivity(ZenvaNiaActivity.class).setup().get();
        RecyclerView list = inboxList(inbox);
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = Shadows.shadowOf(inbox).getNextStartedActivity();
        assertEquals(ZenvaNiaProjectDetailsActivity.class.getName(), next.getComponent().getClassName());

        FragmentActivity details = Robolectric.buildActivity(ZenvaNiaProjectDetailsActivity.class, next).setup().get();
        TabLayout actions = waitFor(() -> {
            TabLayout t = details.findViewById(R.id.bottomTabLayout);
            return t != null && t.getTabCount() > 0;
        }, () -> details.findViewById(R.id.bottomTabLayout));
        TabLayout.Tab complete = null;
        for (int i = 0; i < actions.getTabCount(); i++) {
            if (ctx.getString(R.string.COMPLETE).equals(String.valueOf(actions.getTabAt(i).getText()))) complete = actions.getTabAt(i);
        }
        assertNotNull(complete);
        complete.select();
        ShadowLooper.idleMainLooper();
        // Completing asks first; only OK sends the action.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(details::isFinishing, () -> null);
        assertEquals("Complete", server.records("storeWorks").get(0).get("status").getAsString());
    }

    /**
     * An open work's Recall tab asks first and recalls the work; a completed work offers Reset,
     * which opens the reset screen for that work.
     */
    @Test
    public void recallTabRecallsAndResetTabOpensTheResetScreen() throws Exception {
        FragmentActivity details = openDetails(1);
        tab(details, ctx.getString(R.string.RECALL)).select();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(details::isFinishing, () -> null);
        assertEquals("Recalled", server.records("storeWorks").get(1).get("status").getAsString());

        server.records("storeWorks").get(0).addProperty("status", "Complete");
        FragmentActivity closed = openDetails(0);
        assertEquals(null, tab(closed, ctx.getString(R.string.COMPLETE)));
        tab(closed, ctx.getString(R.string.RESET)).select();
        ShadowLooper.idleMainLooper();
        Intent reset = Shadows.shadowOf(closed).getNextStartedActivity();
        assertEquals(ZenvaNiaResetActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("1001", reset.getStringExtra("strWrkId"));
    }

    private FragmentActivity openDetails(int position) throws Exception {
        ZenvaNiaActivity inbox = Robolectric.buildActivity(ZenvaNiaActivity.class).setup().get();
        RecyclerView list = inboxList(inbox);
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent next = Shadows.shadowOf(inbox).getNextStartedActivity();
        return Robolectric.buildActivity(ZenvaNiaProjectDetailsActivity.class, next).setup().get();
    }

    private static TabLayout.Tab tab(FragmentActivity details, String label) throws Exception {
        TabLayout actions = waitFor(() -> {
            TabLayout t = details.findViewById(R.id.bottomTabLayout);
            return t != null && t.getTabCount() > 0;
        }, () -> details.findViewById(R.id.bottomTabLayout));
        for (int i = 0; i < actions.getTabCount(); i++) {
            if (label.equals(String.valueOf(actions.getTabAt(i).getText()))) return actions.getTabAt(i);
        }
        return null;
    }

    @Test
    public void flagToggleIsKeptByTheServer() throws Exception {
        ZenvaNiaActivity inbox = Robolectric.buildActivity(ZenvaNiaActivity.class).setup().get();
        RecyclerView list = inboxList(inbox);
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_sw_MarkFavorite).performClick();
        ZenvaNiaProjectAdapter adapter = (ZenvaNiaProjectAdapter) list.getAdapter();
        waitFor(() -> "F".equals(adapter.getProjects().get(0).getFlagged()), () -> null);
        assertEquals("F", server.records("storeWorks").get(0).get("flagged").getAsString());
        assertEquals("F", adapter.getProjects().get(0).getFlagged());
    }

    @Test
    public void filterByTitleNarrowsTheInbox() throws Exception {
        ZenvaNiaActivity inbox = Robolectric.buildActivity(ZenvaNiaActivity.class).setup().get();
        RecyclerView list = inboxList(inbox);
        inbox.findViewById(R.id.sw_filter).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult open = Shadows.shadowOf(inbox).getNextStartedActivityForResult();
        assertEquals(ZenvaNiaFilterActivity.class.getName(), open.intent.getComponent().getClassName());

        FragmentActivity filter = Robolectric.buildActivity(ZenvaNiaFilterActivity.class, open.intent).setup().get();
        com.valmeza.android.utils.views.RSPEditClearView title = filter.findViewById(R.id.sw_filterSearchEdit);
        // Pattern characters are refused and the screen stays.
        title.setText("end*");
        filter.findViewById(R.id.sw_apply_button).performClick();
        assertTrue(!filter.isFinishing());
        title.setText("endcap");
        filter.findViewById(R.id.sw_apply_button).performClick();
        assertTrue(filter.isFinishing());

        Shadows.shadowOf(inbox).receiveResult(open.intent, Shadows.shadowOf(filter).getResultCode(), Shadows.shadowOf(filter).getResultIntent());
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, () -> null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Endcap reset", ((ZenvaNiaProjectAdapter) list.getAdapter()).getProjects().get(0).getTitle());
    }

    /** Saving a filter whose title has pattern characters posts nothing; the corrected title is saved once. */
    @Test
    public void filterWithPatternCharactersIsNotSaved() throws Exception {
        ZenvaNiaActivity inbox = Robolectric.buildActivity(ZenvaNiaActivity.class).setup().get();
        inboxList(inbox);
        inbox.findViewById(R.id.sw_filter).performClick();
        Intent open = Shadows.shadowOf(inbox).getNextStartedActivityForResult().intent;
        FragmentActivity filter = Robolectric.buildActivity(ZenvaNiaFilterActivity.class, open).setup().get();
        com.valmeza.android.utils.views.RSPEditClearView title = filter.findViewById(R.id.sw_filterSearchEdit);
        int before = server.records("storeWorkFilters").size();
        try {
            for (String text : new String[]{"end*", "endcap"}) {
                title.setText(text);
                filter.findViewById(R.id.sw_save_filter_btn).performClick();
                AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
                findFirst(name.getWindow().getDecorView(), EditText.class).setText("Mine");
                name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                ShadowLooper.idleMainLooper();
            }
            waitFor(() -> server.records("storeWorkFilters").size() > before, () -> null);
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            assertEquals(before + 1, server.records("storeWorkFilters").size());
            assertEquals("endcap", server.records("storeWorkFilters").get(before).getAsJsonObject("filterValueMap").get("projectTitle").getAsString());
        } finally {
            com.valmeza.android.storepulse.model.filter.RSPPulseFilter.getFilter("zenvania").filterSearch = "";
        }
    }

    /** Rotating the reset screen keeps a single reset form. */
    @Test
    public void resetScreenKeepsOneFormAfterRotation() throws Exception {
        Intent open = new Intent(ctx, ZenvaNiaResetActivity.class).putExtra("strWrkId", "1001");
        ActivityController<ZenvaNiaResetActivity> c = Robolectric.buildActivity(ZenvaNiaResetActivity.class, open).setup();
        c.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().stream().filter(f -> "TAB".equals(f.getTag())).count());
    }

    /** A work whose progress graph has a single bar, with no colour, is listed with its percentage. */
    @Test
    public void workWithOneGraphIsListed() throws Exception {
        JsonObject graph = new JsonObject();
        graph.addProperty("value", 40);
        JsonArray graphs = new JsonArray();
        graphs.add(graph);
        server.records("storeWorks").get(0).add("graphs", graphs);
        RecyclerView list = inboxList(Robolectric.buildActivity(ZenvaNiaActivity.class).setup().get());
        layout(list);
        TextView progress = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sw_progressValue);
        assertEquals("40%", progress.getText().toString());
    }

    /** When the server refuses the inbox filters, the loading dialog shown at start goes away. */
    @Test
    public void refusedFiltersHideTheLoadingDialog() throws Exception {
        server.route("restAPI/zenvania/inbox/filter", req -> new StubServer.Response(500, "{}"));
        Robolectric.buildActivity(ZenvaNiaActivity.class).setup();
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading);
        waitFor(() -> !loading.isShowing(), () -> null);
        assertTrue(!loading.isShowing());
    }

    @Test
    public void inboxKeepsItsRowsAfterRotation() throws Exception {
        for (JsonObject w : server.records("storeWorks")) w.addProperty("projectId", w.get("id").getAsString()); // as saved works carry it
        ActivityController<ZenvaNiaActivity> c = Robolectric.buildActivity(ZenvaNiaActivity.class).setup();
        inboxList(c.get());
        c.recreate();
        assertEquals(2, inboxList(c.get()).getAdapter().getItemCount());
    }

    @Test
    public void inboxSendsTheFilterStartDate() throws Exception {
        java.util.List<String> bodies = new java.util.concurrent.CopyOnWriteArrayList<>();
        StubServer.Handler list = server.routeFor("restAPI/zenvania/inbox/list");
        server.route("restAPI/zenvania/inbox/list", req -> { bodies.add(req.body); return list.handle(req); });
        ZenvaNiaActivity inbox = Robolectric.buildActivity(ZenvaNiaActivity.class).setup().get();
        inboxList(inbox);
        com.valmeza.android.storepulse.model.filter.RSPPulseFilter filter = com.valmeza.android.storepulse.model.filter.RSPPulseFilter.getFilter("zenvania");
        filter.sw_startDate.put("startDate", "2026-12-01");
        try {
            // A saved store work reloads the inbox with the filter as it now stands.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(inbox)
                    .sendBroadcast(new Intent("store-work-update-event").putExtra("update-sw", true));
            waitFor(() -> bodies.size() > 1, () -> null);
            assertTrue(bodies.get(bodies.size() - 1), bodies.get(bodies.size() - 1).contains("\"startDate\":\"2026-12-01\""));
        } finally {
            filter.sw_startDate.put("startDate", "");
        }
    }

    @Test
    public void unitsTabOpensTheUnitsExecutions() throws Exception {
        JsonObject w = server.records("storeWorks").get(0);
        JsonArray assignments = new JsonArray();
        JsonObject a = new JsonObject();
        a.addProperty("assignCode", "S12");
        a.addProperty("assignName", "Store 12");
        a.addProperty("assignExecCnt", 1);
        a.addProperty("noOfUnits", 1);
        a.addProperty("taskId", "1001-1");
        a.addProperty("taskSkey", "1001-1");
        assignments.add(a);
        w.add("assignments", assignments);

        Intent open = new Intent(ctx, ZenvaNiaProjectDetailsActivity.class)
                .putExtra("zenvaNiaProject", new com.google.gson.Gson().fromJson(w, com.valmeza.android.zenvania.models.responses.ZenvaNiaProject.class));
        FragmentActivity details = Robolectric.buildActivity(ZenvaNiaProjectDetailsActivity.class, open).setup().get();
        RecyclerView units = waitFor(() -> {
            RecyclerView r = details.findViewById(R.id.unitList);
            return r != null && r.getAdapter() != null;
        }, () -> details.findViewById(R.id.unitList));
        assertEquals(1, units.getAdapter().getItemCount());
        layout(units);
        units.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sw_ProjectRow).performClick();
        Intent next = Shadows.shadowOf(details).getNextStartedActivity();
        assertEquals(ZenvaNiaProjectUnitDetailsActivity.class.getName(), next.getComponent().getClassName());

        FragmentActivity unitDetails = Robolectric.buildActivity(ZenvaNiaProjectUnitDetailsActivity.class, next).setup().get();
        RecyclerView executions = waitFor(() -> {
            RecyclerView r = unitDetails.findViewById(R.id.unitsDetailsDataList);
            return r != null && r.getAdapter() != null;
        }, () -> unitDetails.findViewById(R.id.unitsDetailsDataList));
        assertEquals(1, executions.getAdapter().getItemCount());
    }

    @Test
    public void resetNeedsStoreOptionThenResetsTheWork() throws Exception {
        server.records("storeWorks").get(0).addProperty("status", "Complete");
        JsonObject reason = new JsonObject(); // the server's reset reasons
        reason.addProperty("name", "Correction");
        reason.addProperty("value", "WF");
        server.records("resetReasons").add(reason);
        Intent open = new Intent(ctx, ZenvaNiaResetActivity.class).putExtra("strWrkId", "1001");
        FragmentActivity reset = Robolectric.buildActivity(ZenvaNiaResetActivity.class, open).setup().get();
        // The options are loaded: with fewer than two assignments the assignment picker hides.
        waitFor(() -> reset.findViewById(R.id.sw_ll_select_assignments).getVisibility() == View.GONE, () -> null);

        // Nothing chosen yet: the form stays and nothing is posted.
        ((EditText) reset.findViewById(R.id.sw_et_reset_comment)).setText("Wrong fixture");
        reset.findViewById(R.id.sw_reset_takeAction).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(server.records("storeWorkResets").isEmpty());

        // The store option and reason pickers (ValueSelectionDialog) hand back their choice.
        // A completed project can go back to open; in fewer than two stores it is reset one store at a time.
        assertEquals(View.VISIBLE, reset.findViewById(R.id.sw_ll_select_status).getVisibility());
        reset.findViewById(R.id.sw_tv_reset_str_option).performClick();
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.DialogFragment options = (androidx.fragment.app.DialogFragment) reset.getSupportFragmentManager().findFragmentByTag("ZenvaNiaResetFragment");
        assertEquals(1, ((RecyclerView) options.getDialog().findViewById(R.id.entityList)).getAdapter().getItemCount());
        com.valmeza.android.components.activities.ZenvaNiaHolderActivityTest.choose(reset, "ZenvaNiaResetFragment", "Single store");
        ((EditText) reset.findViewById(R.id.sw_et_reset_store_id)).setText("77");
        reset.findViewById(R.id.sw_tv_reset_reason).performClick();
        ShadowLooper.idleMainLooper();
        com.valmeza.android.components.activities.ZenvaNiaHolderActivityTest.choose(reset, "ZenvaNiaResetFragment", "Correction");
        reset.findViewById(R.id.sw_reset_takeAction).performClick();
        waitFor(reset::isFinishing, () -> null);
        assertEquals(1, server.records("storeWorkResets").size());
        assertEquals("Wrong fixture", server.records("storeWorkResets").get(0).get("comments").getAsString());
        assertEquals("WF", server.records("storeWorkResets").get(0).get("reasonCode").getAsString());
        assertEquals("Open", server.records("storeWorks").get(0).get("status").getAsString());
    }

    private RecyclerView inboxList(Activity a) throws Exception {
        RecyclerView list = waitFor(() -> {
            RecyclerView r = a.findViewById(R.id.zenvaNiaInboxListView);
            return r != null && r.getAdapter() != null;
        }, () -> a.findViewById(R.id.zenvaNiaInboxListView));
        assertNotNull(list.getAdapter());
        return list;
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Idles the main looper (up to 10 s) until the condition holds, then returns the value. */
    static <T> T waitFor(BooleanSupplier done, java.util.function.Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
        return value.get();
    }

    private static JsonObject work(String id, String title) {
        JsonObject w = new JsonObject();
        w.addProperty("id", id);
        w.addProperty("workId", id);
        w.addProperty("title", title);
        w.addProperty("status", "Open");
        w.addProperty("flagged", "N");
        w.addProperty("priorityIconUrl", "http://127.0.0.1:9/appView/dvcImgProvider.jsp?fileSource=PRIORITY&priority=M");
        return w;
    }
}
