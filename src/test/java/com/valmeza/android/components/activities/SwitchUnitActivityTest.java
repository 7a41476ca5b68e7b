package com.valmeza.android.components.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import account.settings.store.AccountConfig;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SwitchUnitActivity lists the units the server lets the user switch to; the filter screen
 * (SwitchUnitFilterActivity) narrows the list by unit name. SwitchDepartmentActivity (as
 * ModuleListActivity opens it, with userDepartments) ticks the current department, and a confirmed
 * tap on another sends the switch; a switch the server refuses shows the error.
 * MobilityReportActivity (as ScreenNavigator.openModule opens it) lists the module's reports.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchUnitActivityTest {
    static {
        // As on a device, Retrofit hands the answers of enqueued calls (the unit list) to the main thread.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        new AccountConfig(app).putUrl(512, server.baseUrl());
        UserSession.getInstance().setAuthToken("tok-1");
        UserSession.getInstance().setUserId("u1");
        server.records("units").add(unit("100", "North Store"));
        server.records("units").add(unit("200", "South Store"));
        server.records("units").add(unit("300", "North Depot"));
    }

    @After
    public void tearDown() {
        new AccountConfig(app).putUrl(512, "");
        server.stop();
    }

    private static JsonObject unit(String id, String name) {
        JsonObject u = new JsonObject();
        u.addProperty("unitId", id);
        u.addProperty("unitName", name);
        JsonObject role = new JsonObject();
        role.addProperty("name", "Manager");
        role.addProperty("profileId", "P1");
        role.addProperty("deptId", "D1");
        JsonArray roles = new JsonArray();
        roles.add(role);
        u.add("roles", roles);
        return u;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void unitsAreListedAndFilteredByName() throws Exception {
        ActivityController<SwitchUnitActivity> controller = Robolectric.buildActivity(SwitchUnitActivity.class).setup();
        ListView units = controller.get().findViewById(R.id.unitListView);
        waitFor(() -> units.getAdapter() != null && units.getAdapter().getCount() == 3);
        assertEquals(3, units.getAdapter().getCount());

        controller.get().findViewById(R.id.ibUtilityBtn1).performClick();
        Intent filterIntent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SwitchUnitFilterActivity.class.getName(), filterIntent.getComponent().getClassName());
        SwitchUnitFilterActivity filter = Robolectric.buildActivity(SwitchUnitFilterActivity.class, filterIntent).setup().get();
        ((EditText) filter.findViewById(R.id.unitName_et)).setText("north");
        filter.findViewById(R.id.apply_button).performClick();
        assertTrue(filter.isFinishing());
        controller.pause();
        shadowOf(controller.get()).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        controller.resume();

        waitFor(() -> units.getAdapter().getCount() == 2);
        assertEquals(2, units.getAdapter().getCount());
        assertTrue(server.requests().size() >= 2);
    }

    private SwitchDepartmentActivity openDepartments() {
        UserSession.getInstance().setDeptId("20");
        java.util.ArrayList<com.valmeza.android.storepulse.model.userhierarchy.UserDepartment> departments = new com.google.gson.Gson().fromJson(
                "[{\"deptId\":\"20\",\"deptName\":\"Grocery\"},{\"deptId\":\"30\",\"deptName\":\"Pharmacy\"}]",
                new com.google.gson.reflect.TypeToken<java.util.ArrayList<com.valmeza.android.storepulse.model.userhierarchy.UserDepartment>>() {}.getType());
        Intent intent = new Intent(app, SwitchDepartmentActivity.class).putExtra("userDepartments", departments);
        return Robolectric.buildActivity(SwitchDepartmentActivity.class, intent).setup().get();
    }

    private static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void refusedDepartmentSwitchShowsTheError() throws Exception {
        SwitchDepartmentActivity activity = openDepartments();
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.listContainer);
        assertEquals(android.view.View.VISIBLE, row(list, 0).findViewById(R.id.tick).getVisibility());
        assertEquals(android.view.View.GONE, row(list, 1).findViewById(R.id.tick).getVisibility());

        row(list, 1).performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) confirm).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);

        // No session on the server for this token: the switch is refused and the screen stays.
        assertTrue(server.requests().stream().anyMatch(r -> r.endsWith("service/users/switchUserDepartment")));
        assertEquals(app.getString(R.string.ART_ERROR), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void mobilityReportListsTheModulesReports() throws Exception {
        new AccountConfig(app).putUrl(768, server.baseUrl());
        try {
            server.records("mobilityReports").add(new com.google.gson.Gson().fromJson("{\"module\":\"FORMS_REPORTS\",\"folderName\":\"Forms\","
                    + "\"reportList\":[{\"name\":\"Walk completion\",\"path\":\"/r/1\",\"type\":\"R\"}]}", JsonObject.class));
            server.records("mobilityReports").add(new com.google.gson.Gson().fromJson("{\"module\":\"ANALYTICS\",\"folderName\":\"Sales\","
                    + "\"reportList\":[{\"name\":\"Sales\",\"path\":\"/r/2\",\"type\":\"R\"}]}", JsonObject.class));
            // As ScreenNavigator.openModule opens it.
            Intent intent = new Intent(app, MobilityReportActivity.class)
                    .putExtra("forSwaReport", false).putExtra("TITLE", "Forms").putExtra("MODULE_ID", "FORMS_REPORTS");
            MobilityReportActivity activity = Robolectric.buildActivity(MobilityReportActivity.class, intent).setup().get();
            androidx.recyclerview.widget.RecyclerView reports = activity.findViewById(R.id.reportList);
            waitFor(() -> reports.getAdapter() != null);

            // The folder and its one report.
            assertEquals(2, reports.getAdapter().getItemCount());
        } finally {
            new AccountConfig(app).putUrl(768, "");
        }
    }
}
