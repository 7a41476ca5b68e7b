package app.leadership.calendar;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.components.activities.LSCFilterActivity;
import com.valmeza.android.components.activities.LeaderShipCalHolderActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import account.settings.store.AccountConfig;
import app.leadership.fiscal.FiscalManager;
import stub.DalvikStubServerTest;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The leadership calendar opens on the current month: its label and the days it asks the report
 * for are that month's. The lists of its filter screen (LSCFilterActivity) show the server's
 * entries: project types of the asked category, execution-level units, profiles and departments
 * of the user's levels, legends and priorities. A title filter set there, opened by the calendar's
 * filter button, narrows the calendar's projects. Its Switch lists the calendar types that the
 * user's permissions grant; Planning guidance shows the report's notes under the watermark.
 */
@RunWith(RobolectricTestRunner.class)
public class LeadershipMonthAndListsTest extends DalvikStubServerTest {

    @Override
    protected void signIn() {
        new AccountConfig(ctx).putUrl(768, server.baseUrl());
        session("tok-15", "u1", "5", "77", "en").setDateFormat("yyyy-MM-dd");
        RSPPulseFilter.getFilter("leadership").resetFilter();
        // Without the filter lists that an earlier test's calendar fetched ahead (LscDataFetchTask).
        for (String key : new String[]{"63", "64", "65", "66", "67", "68", "69"}) app.prefs.PreferenceStore.getInstance().remove(key);
    }

    @Test
    public void calendarLabelAndDaysAreTheCurrentMonth() throws Exception {
        CountDownLatch fiscal = new CountDownLatch(1); // the fiscal calendar as the app keeps it
        new FiscalManager().refreshFiscalData(ctx, fiscal::countDown);
        assertTrue(fiscal.await(10, TimeUnit.SECONDS));
        Map<String, String> asked = new LinkedHashMap<>();
        StubServer.Handler report = server.routeFor("restAPI/LeadershipService/getData");
        server.route("restAPI/LeadershipService/getData", req -> {
            asked.putAll(req.params);
            return report.handle(req);
        });

        LeaderShipCalHolderActivity activity = Robolectric.buildActivity(LeaderShipCalHolderActivity.class).setup().get();
        waitFor(() -> asked.containsKey("toDate"));

        Calendar now = Calendar.getInstance();
        String month = String.format(Locale.US, "%d-%02d-", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        assertEquals(month + "01", asked.get("fromDate"));
        assertEquals(month + now.getActualMaximum(Calendar.DAY_OF_MONTH), asked.get("toDate"));
        Fragment calendar = activity.getSupportFragmentManager().findFragmentByTag("LeaderShipCalHolderActivity");
        assertEquals(new DateFormatSymbols(Locale.getDefault()).getMonths()[now.get(Calendar.MONTH)],
                ((TextView) calendar.getView().findViewById(R.id.monthSelector)).getText().toString());
    }

    /** The number of entries the filter row's list shows once loaded. */
    private static int listed(LSCFilterActivity activity, int row) throws InterruptedException {
        activity.onViewClick(activity.findViewById(row));
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof EntityListFragment && f.isResumed() && f.getView() != null) list[0] = f.getView().findViewById(R.id.entityList);
            }
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
        });
        int count = list[0] == null || list[0].getAdapter() == null ? 0 : list[0].getAdapter().getItemCount();
        activity.getSupportFragmentManager().popBackStackImmediate();
        return count;
    }

    @Test
    public void filterListsShowTheServersEntries() throws Exception {
        server.records("orgs").add(rec("orgId", "O1", "orgName", "Region"));
        server.records("lscProjectTypes").add(rec("projectTypeId", "T1", "projectTypeName", "Reset", "category", "PROGRAM_PROJECT"));
        server.records("lscProjectTypes").add(rec("projectTypeId", "T2", "projectTypeName", "Store task", "category", "TASK"));
        server.records("units").add(rec("unitId", "U1", "unitName", "North store", "orgId", "O1"));
        server.records("units").add(rec("unitId", "U2", "unitName", "Other region store", "orgId", "O9"));
        server.records("lscProfiles").add(rec("profileId", "P1", "description", "Store manager", "orgId", "O1"));
        server.records("lscProfiles").add(rec("profileId", "P2", "description", "District manager", "orgId", "O1"));
        server.records("lscDepts").add(rec("deptId", "D1", "description", "Dairy", "orgId", "O1"));
        server.records("lscDepts").add(rec("deptId", "D2", "description", "Bakery", "orgId", "O9"));
        server.records("lscLegends").add(rec("legendId", "L1", "legendText", "Promotion", "legendDescription", "Promotions"));
        server.records("lscPriorities").add(rec("priorityId", "1", "priorityName", "High"));
        server.records("lscPriorities").add(rec("priorityId", "2", "priorityName", "Low"));
        LSCFilterActivity activity = Robolectric.buildActivity(LSCFilterActivity.class, new Intent(ctx, LSCFilterActivity.class)
                .putExtra("isFilterApplied", false).putExtra("SELECTED_CAL_TYPE", "M")).setup().get();

        assertEquals(1, listed(activity, R.id.viewProjectTypes));
        assertEquals(1, listed(activity, R.id.viewSelect));
        assertEquals(2, listed(activity, R.id.viewAssignedTo));
        assertEquals(1, listed(activity, R.id.viewDept));
        assertEquals(1, listed(activity, R.id.viewLegend));
        assertEquals(2, listed(activity, R.id.viewPriority));
    }

    @Test
    public void titleFilterNarrowsTheCalendarsProjects() throws Exception {
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date());
        for (String[] p : new String[][]{{"P1", "Clearance aisle 3"}, {"P2", "Reset aisle 4"}, {"P3", "Summer clearance"}}) {
            server.records("lscProjects").add(rec("projectId", p[0], "projectTitle", p[1], "startDate", day, "dueDate", day, "legendId", "L1"));
        }
        LeaderShipCalHolderActivity activity = Robolectric.buildActivity(LeaderShipCalHolderActivity.class).setup().get();
        com.valmeza.android.components.data.DataFactory data = com.valmeza.android.components.data.DataFactory.getInstance();
        waitFor(() -> data.feedManager().getAll().size() == 3 && app.prefs.PreferenceStore.getInstance().contains("63"));

        // The filter button of the calendar's header (in the toolbar) opens the filter screen, which applies a title.
        activity.findViewById(R.id.customViewContainer).findViewById(R.id.projectFilter).performClick();
        Intent filter = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        LSCFilterActivity screen = Robolectric.buildActivity(LSCFilterActivity.class, filter).setup().get();
        ((android.widget.EditText) screen.findViewById(R.id.filterSearchEdit)).setText("clearance");
        screen.findViewById(R.id.apply_button).performClick();
        waitFor(() -> data.feedManager().getAll().size() == 2);

        java.util.List<String> shown = new java.util.ArrayList<>();
        data.feedManager().getAll().forEach(p -> shown.add(p.getProjectTitle()));
        java.util.Collections.sort(shown);
        assertEquals(java.util.List.of("Clearance aisle 3", "Summer clearance"), shown);
    }

    @Test
    public void switchListsTheGrantedTypesAndPlanningGuidanceShowsItsNotes() throws Exception {
        signInFromResponse("{\"menuId\":\"PERM_CALENDAR\",\"seqNo\":\"1\"},{\"menuId\":\"M_CAL\"},{\"menuId\":\"B_CAL\"},{\"menuId\":\"A_CAL\"}");
        new app.mywork.loader.LandingLoader().refreshWork(ctx); // the permissions stored as on the way to the landing
        app.prefs.PreferenceStore.getInstance().putBoolean("95", true); // the server's watermark setting (APP_WATERMARK)
        server.records("lscNotes").add(rec("notesHtml", "<p>Reset week guidance</p>"));
        try {
            LeaderShipCalHolderActivity activity = Robolectric.buildActivity(LeaderShipCalHolderActivity.class).setup().get();
            View calendar = activity.getSupportFragmentManager().findFragmentByTag("LeaderShipCalHolderActivity").getView();

            activity.findViewById(R.id.projectSwitch).performClick();
            android.widget.ListView types = findFirst(Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), android.widget.ListView.class);
            List<String> listed = new ArrayList<>();
            for (int i = 0; types != null && i < types.getAdapter().getCount(); i++) listed.add(((MenuItem) types.getAdapter().getItem(i)).getTitle().toString());
            assertEquals(List.of(ctx.getString(R.string.LEADER_CAL), ctx.getString(R.string.PLANNING_GUIDANCE), ctx.getString(R.string.YEAR_AT_GLANCE)), listed);

            types.performItemClick(null, 1, 1);
            android.webkit.WebView notes = calendar.findViewById(R.id.lscDataWebView);
            waitFor(() -> Shadows.shadowOf(notes).getLastLoadDataWithBaseURL() != null);
            assertTrue(Shadows.shadowOf(notes).getLastLoadDataWithBaseURL().data.contains("Reset week guidance"));
            assertEquals(View.VISIBLE, notes.getVisibility());
            assertEquals(View.VISIBLE, calendar.findViewById(R.id.mainWaterMarkLayout).getVisibility());
        } finally {
            app.prefs.PreferenceStore.getInstance().remove("95");
        }
    }
}
