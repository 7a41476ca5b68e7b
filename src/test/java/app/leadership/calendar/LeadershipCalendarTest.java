package app.leadership.calendar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.activities.LSCFilterActivity;
import com.valmeza.android.components.activities.LeaderShipCalHolderActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import account.settings.store.AccountConfig;
import app.prefs.PreferenceStore;
import stub.StubServer;

import static stub.StubServerTest.findFirst;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The leadership calendar (LeaderShipCalHolderActivity hosting LeaderCalendarFragment) loads the
 * fiscal weeks and shows its tabs, its week picker narrows it to one week and its month picker
 * picks a fiscal month; its filter
 * (LSCFilterActivity) saves a named filter on the server and applies the filter, lists the saved
 * filters (EntityListFragment) and applies the one tapped; an empty filter name is refused. The
 * month grid (MonthFragment) shows the projects of the report (getData, stored by
 * LeadershipDeserializer): a day with several opens CalendarListActivity with them, a day with one
 * opens its project summary. The legend tabs (LegendFragment) show the report's legend entries.
 */
@RunWith(RobolectricTestRunner.class)
public class LeadershipCalendarTest {
    static {
        System.setProperty("java.vm.name", "Dalvik"); // Retrofit answers on the main looper, as on a device
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        new AccountConfig(app).putUrl(512, server.baseUrl());
        new AccountConfig(app).putUrl(768, server.baseUrl());
        UserSession.getInstance().setAuthToken("tok-1");
        UserSession.getInstance().setUserId("u1");
        UserSession.getInstance().setDateFormat("yyyy-MM-dd");
        RSPPulseFilter.getFilter("leadership").resetFilter(); // shared by the screens (and the tests)
    }

    @After
    public void tearDown() {
        new AccountConfig(app).putUrl(512, "");
        new AccountConfig(app).putUrl(768, "");
        PreferenceStore.getInstance().remove("95");
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The calendar fragment, once it shows all weeks of its month. */
    private Fragment shownCalendar(LeaderShipCalHolderActivity activity) throws InterruptedException {
        waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("LeaderShipCalHolderActivity");
            return f != null && f.getView() != null
                    && app.getString(R.string.ALL_WEEKS).equals(((TextView) f.getView().findViewById(R.id.week_sel_tv)).getText().toString());
        });
        return activity.getSupportFragmentManager().findFragmentByTag("LeaderShipCalHolderActivity");
    }

    @Test
    public void calendarLoadsFiscalWeeksAndTabs() throws Exception {
        PreferenceStore.getInstance().putBoolean("95", true); // the server's watermark setting (APP_WATERMARK)
        LeaderShipCalHolderActivity activity = Robolectric.buildActivity(LeaderShipCalHolderActivity.class).setup().get();
        Fragment fragment = shownCalendar(activity);
        assertTrue(fragment instanceof LeaderCalendarFragment);
        assertEquals(app.getString(R.string.ALL_WEEKS), ((TextView) fragment.getView().findViewById(R.id.week_sel_tv)).getText().toString());
        TabLayout tabs = fragment.getView().findViewById(R.id.tablayout);
        assertEquals(3, tabs.getTabCount());
        assertTrue(activity.findViewById(R.id.projectSwitch).hasOnClickListeners()); // the fragment looks it up in the activity
        waitFor(() -> server.requests().stream().anyMatch(r -> r.endsWith("restAPI/LeadershipService/getData")));
        assertTrue(server.requests().stream().anyMatch(r -> r.endsWith("restAPI/LeadershipService/getData")));

        // The week picker (WeekSelectionDialog) narrows the calendar to one week.
        fragment.getView().findViewById(R.id.week_sel_ll).performClick();
        ShadowLooper.idleMainLooper();
        WeekSelectionDialog picker = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof WeekSelectionDialog) picker = (WeekSelectionDialog) f;
        }
        assertNotNull(picker);
        RecyclerView weeks = picker.getDialog().findViewById(R.id.entityList);
        weeks.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        weeks.layout(0, 0, 480, 800);
        weeks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_entity_group_type).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.WEEK) + " 1", ((TextView) fragment.getView().findViewById(R.id.week_sel_tv)).getText().toString());
    }

    @Test
    public void calendarShowsWhenTheScreenIsRecreatedDuringItsFetch() throws Exception {
        java.util.concurrent.CountDownLatch recreated = new java.util.concurrent.CountDownLatch(1);
        StubServer.Handler priorities = server.routeFor("restAPI/prioritylist");
        server.route("restAPI/prioritylist", req -> {
            try {
                recreated.await();
            } catch (InterruptedException e) {
                throw new java.io.IOException(e);
            }
            return priorities.handle(req);
        });
        org.robolectric.android.controller.ActivityController<LeaderShipCalHolderActivity> screen =
                Robolectric.buildActivity(LeaderShipCalHolderActivity.class).setup();
        screen.recreate(); // rotated while the first fetch still waits on the server
        recreated.countDown();
        assertTrue(shownCalendar(screen.get()) instanceof LeaderCalendarFragment);
    }

    @Test
    public void monthPickerPicksAFiscalMonth() throws Exception {
        LeaderShipCalHolderActivity activity = Robolectric.buildActivity(LeaderShipCalHolderActivity.class).setup().get();
        Fragment fragment = shownCalendar(activity);

        // The fiscal months load in the background; until then a tap only says they are missing.
        waitFor(() -> {
            fragment.getView().findViewById(R.id.monthSelector).performClick();
            android.app.Dialog shown = ShadowDialog.getLatestDialog();
            return shown != null && shown.isShowing() && shown.findViewById(R.id.fiscal_month_picker) != null;
        });
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker != null && picker.isShowing());
        ((android.widget.Spinner) picker.findViewById(R.id.fiscal_month_picker)).setSelection(2);
        picker.findViewById(R.id.btn_apply).performClick();
        ShadowLooper.idleMainLooper();

        try {
            assertTrue(!picker.isShowing());
            assertEquals(3, LeaderCalendarFragment.selectedMonth);
            assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR), LeaderCalendarFragment.selectedYear);
        } finally {
            LeaderCalendarFragment.selectedMonth = -1; // the other tests open the current month
            LeaderCalendarFragment.selectedYear = -1;
            org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents(); // the picked month's report
        }
    }

    private LSCFilterActivity openFilter() {
        Intent intent = new Intent(app, LSCFilterActivity.class)
                .putExtra("isFilterApplied", false)
                .putExtra("SELECTED_CAL_TYPE", "M");
        return Robolectric.buildActivity(LSCFilterActivity.class, intent).setup().get();
    }

    @Test
    public void filterIsSavedByNameAndApplied() throws Exception {
        LSCFilterActivity activity = openFilter();
        ((EditText) activity.findViewById(R.id.filterSearchEdit)).setText("reset");

        activity.findViewById(R.id.save_filter_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findFirst(dialog.getWindow().getDecorView(), EditText.class).setText("Resets");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !server.records("lscFilters").isEmpty());

        assertEquals(1, server.records("lscFilters").size());
        JsonObject saved = server.records("lscFilters").get(0);
        assertEquals("Resets", saved.get("filterName").getAsString());
        assertEquals("M", saved.get("category").getAsString());
        assertTrue(saved.get("filter").toString().contains("titleContains$reset"));

        activity.findViewById(R.id.apply_button).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(RSPPulseFilter.getFilter("leadership").isFilterApplied);
        assertEquals("reset", RSPPulseFilter.getFilter("leadership").filterSearch);
    }

    @Test
    public void emptyFilterNameIsRefused() throws Exception {
        LSCFilterActivity activity = openFilter();

        activity.findViewById(R.id.save_filter_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        assertTrue(dialog.isShowing());
        assertNotNull(findFirst(dialog.getWindow().getDecorView(), EditText.class).getError());
        assertTrue(server.records("lscFilters").isEmpty());
    }

    @Test
    public void savedFilterIsListedAndAppliedByTap() throws Exception {
        // A filter as LSCFilterActivity saves it (name, category, key$value entries).
        JsonObject saved = new JsonObject();
        saved.addProperty("filterId", "F-1");
        saved.addProperty("filterName", "Resets");
        saved.addProperty("category", "M");
        com.google.gson.JsonArray entries = new com.google.gson.JsonArray();
        entries.add("titleContains$reset");
        entries.add("myCreatedProjects$Y");
        saved.add("filter", entries);
        server.records("lscFilters").add(saved);
        LSCFilterActivity activity = openFilter();

        ((com.valmeza.android.utils.views.RSPSegmentedControl) activity.findViewById(R.id.segmentedControl)).setSelection(1);
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof EntityListFragment && f.getView() != null) list[0] = f.getView().findViewById(R.id.entityList);
            }
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
        });
        list[0].measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list[0].layout(0, 0, 480, 800);
        View row = null;
        for (int i = 0; i < list[0].getAdapter().getItemCount(); i++) {
            View item = list[0].findViewHolderForAdapterPosition(i).itemView;
            if ("Resets".equals(((TextView) item.findViewById(R.id.savedFilterName)).getText().toString())) row = item;
        }
        assertNotNull(row);

        row.performClick();
        // The screen closes at once; the saved filter is applied by ApplySavedFilterTask in the background,
        // entry by entry: wait for its last entry (myCreatedProjects).
        waitFor(() -> RSPPulseFilter.getFilter("leadership").lscMyProjSelection);

        assertTrue(activity.isFinishing());
        RSPPulseFilter applied = RSPPulseFilter.getFilter("leadership");
        assertTrue(applied.isFilterApplied);
        assertEquals("Resets", applied.filterName);
        assertEquals("reset", applied.filterSearch);
        assertTrue(applied.lscMyProjSelection);
    }

    @Test
    public void savedFilterWithAnExecutionLevelAppliesBeforeTheLevelsAreCached() {
        PreferenceStore.getInstance().remove("66"); // the organization levels are not loaded yet
        com.valmeza.android.storepulse.project.leadership.models.LscSavedFilterModel saved = new com.google.gson.Gson().fromJson(
                "{filterId:'F-2',filterName:'Stores',filter:['prjExecAt$3','myCreatedProjects$Y']}",
                com.valmeza.android.storepulse.project.leadership.models.LscSavedFilterModel.class);
        RSPPulseFilter filter = RSPPulseFilter.getFilter("leadership");
        new app.leadership.filter.ApplySavedFilterTask(app, filter, saved, null).applySavedFilter();
        assertEquals("Stores", filter.filterName);
        assertTrue(filter.lscMyProjSelection);
    }

    private static JsonObject project(String id, String title, String start, String due, String legendType) {
        JsonObject p = new JsonObject();
        p.addProperty("projectId", id);
        p.addProperty("projectTitle", title);
        p.addProperty("startDate", start);
        p.addProperty("dueDate", due);
        p.addProperty("legendType", legendType);
        p.addProperty("legendId", "L1");
        return p;
    }

    @Test
    public void monthGridOpensTheProjectsOfATappedDay() throws Exception {
        String month = new java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.US).format(new java.util.Date());
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        server.records("lscProjects").add(project("P1", "Reset aisle 4", month + "-03", month + "-05", "SE"));
        server.records("lscProjects").add(project("P2", "Price audit", month + "-03", month + "-03", "S"));
        server.records("lscProjects").add(project("P3", "Next year", (year + 1) + month.substring(4) + "-03", (year + 1) + month.substring(4) + "-03", "S"));
        LeaderShipCalHolderActivity activity = Robolectric.buildActivity(LeaderShipCalHolderActivity.class).setup().get();
        Fragment[] fragment = new Fragment[1];
        waitFor(() -> {
            fragment[0] = activity.getSupportFragmentManager().findFragmentByTag("LeaderShipCalHolderActivity");
            return fragment[0] != null && fragment[0].getView() != null
                    && com.valmeza.android.components.data.DataFactory.getInstance().feedManager().getAll().size() == 2;
        });
        assertEquals(2, com.valmeza.android.components.data.DataFactory.getInstance().feedManager().getAll().size());

        // Week 1 of the month the calendar opens on (the current one).
        fragment[0].getView().findViewById(R.id.week_sel_ll).performClick();
        ShadowLooper.idleMainLooper();
        WeekSelectionDialog picker = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof WeekSelectionDialog) picker = (WeekSelectionDialog) f;
        }
        RecyclerView weeks = picker.getDialog().findViewById(R.id.entityList);
        weeks.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        weeks.layout(0, 0, 480, 800);
        weeks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_entity_group_type).performClick();
        ViewGroup grid = fragment[0].getView().findViewById(R.id.month_view_wrapper);
        waitFor(() -> grid.getChildCount() == 15);

        // The grid's first child is the month view, then one cell per day (two rows of a week) from the 1st.
        grid.getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        Intent list = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(com.valmeza.android.components.activities.CalendarListActivity.class.getName(), list.getComponent().getClassName());
        com.valmeza.android.components.activities.CalendarListActivity day =
                Robolectric.buildActivity(com.valmeza.android.components.activities.CalendarListActivity.class, list).setup().get();
        assertEquals(2, ((RecyclerView) day.findViewById(R.id.main_recyclerView)).getAdapter().getItemCount());
        assertTrue(((TextView) day.findViewById(R.id.title)).getText().toString().endsWith("(2)"));

        grid.getChildAt(5).performClick();
        ShadowLooper.idleMainLooper();
        Intent summary = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(com.valmeza.android.components.activities.ProjectSummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals("P1", summary.getStringExtra("INIT_ID"));
    }
    @Test
    public void legendPageShowsTheReportsLegendEntries() throws Exception {
        // The report's legend tab as the server sends it in DATA (leftLegendData, primaryLegend*).
        JsonObject notes = new JsonObject();
        notes.addProperty("leftLegendData", "Promotions");
        notes.addProperty("rightLegendData", "Resets");
        notes.addProperty("primaryLegendTitle", "Promo periods");
        com.google.gson.JsonArray items = new com.google.gson.JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("startDate", "2026-03-01");
        item.addProperty("endDate", "2026-03-14");
        item.addProperty("description", "Spring promo");
        items.add(item);
        notes.add("primaryLegendItems", items);
        server.records("lscNotes").add(notes);
        LeaderShipCalHolderActivity activity = Robolectric.buildActivity(LeaderShipCalHolderActivity.class).setup().get();
        android.webkit.WebView[] web = new android.webkit.WebView[1];
        waitFor(() -> {
            Fragment calendar = activity.getSupportFragmentManager().findFragmentByTag("LeaderShipCalHolderActivity");
            if (calendar == null || !calendar.isAdded()) return false;
            for (Fragment f : calendar.getChildFragmentManager().getFragments()) {
                if (f instanceof LegendFragment && f.getView() != null && "1111".equals(String.valueOf(f.getArguments().getInt("mSelectedView")))) {
                    web[0] = f.getView().findViewById(R.id.content_webview);
                }
            }
            return web[0] != null && org.robolectric.Shadows.shadowOf(web[0]).getLastLoadDataWithBaseURL() != null;
        });
        assertNotNull(web[0]);
        assertNotNull(org.robolectric.Shadows.shadowOf(web[0]).getLastLoadDataWithBaseURL());
        String html = org.robolectric.Shadows.shadowOf(web[0]).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Promo periods"));
        assertTrue(html.contains("Spring promo"));
        assertTrue(html.contains("2026-03-01"));
        TabLayout tabs = activity.getSupportFragmentManager().findFragmentByTag("LeaderShipCalHolderActivity").getView().findViewById(R.id.tablayout);
        assertEquals("Promotions", tabs.getTabAt(0).getText().toString());
        assertEquals("Resets", tabs.getTabAt(2).getText().toString());
    }
}
