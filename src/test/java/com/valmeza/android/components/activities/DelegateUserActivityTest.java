package com.valmeza.android.components.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valmeza.android.mywork1611.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

import stub.DalvikStubServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Delegations: DelegateUserActivity lists the server's delegations; its add button opens
 * AddDelegateUserActivity, whose dates come from DatePickerActivity and whose users are picked in
 * DelegateProfileDeptSelectionActivity; saving posts the delegation and the list shows it. The same
 * user on both sides is refused. A delegation by role (profiles and departments) is saved too. Tapping a listed delegation opens DelegateUserDialog with its
 * profiles and departments.
 */
@RunWith(RobolectricTestRunner.class)
public class DelegateUserActivityTest extends DalvikStubServerTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Override
    protected int urlId() {
        return 768;
    }

    @Override
    protected void signIn() throws Exception {
        session("tok-1", "u1", null, null, null).setDateFormat("yyyy-MM-dd");
    }

    private static Date daysAhead(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

    /** The row view at position, once the list has laid it out. */
    private static View row(RecyclerView list, int position) throws InterruptedException {
        RecyclerView.ViewHolder row = null;
        for (int i = 0; i < 50 && row == null; i++) {
            ShadowLooper.idleMainLooper();
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            row = list.findViewHolderForAdapterPosition(position);
            if (row == null) Thread.sleep(50);
        }
        return row.itemView;
    }

    /** Clicks the row, then hands what the opened screen returns back to the add screen. */
    private static void pick(ActivityController<AddDelegateUserActivity> add, int viewId, Intent result) {
        add.get().findViewById(viewId).performClick();
        Intent started = shadowOf(add.get()).getNextStartedActivity();
        add.pause();
        shadowOf(add.get()).receiveResult(started, Activity.RESULT_OK, result);
        add.resume();
    }

    /** Opens the user picker the add screen starts, waits for the server's users and taps the one named. */
    private static Intent pickUser(ActivityController<AddDelegateUserActivity> add, int viewId, int position) throws Exception {
        add.get().findViewById(viewId).performClick();
        Intent started = shadowOf(add.get()).getNextStartedActivity();
        assertEquals(DelegateProfileDeptSelectionActivity.class.getName(), started.getComponent().getClassName());
        DelegateProfileDeptSelectionActivity picker = Robolectric.buildActivity(DelegateProfileDeptSelectionActivity.class, started).setup().get();
        RecyclerView list = picker.findViewById(R.id.subItemList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        row(list, position).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        add.pause();
        shadowOf(add.get()).receiveResult(started, Activity.RESULT_OK, result);
        add.resume();
        return result;
    }

    private static JsonObject user(String id, String name) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", id);
        u.addProperty("userName", name);
        return u;
    }

    @Test
    public void addedDelegationIsListed() throws Exception {
        server.records("delegateUsers").add(user("u7", "Ann Lee"));
        server.records("delegateUsers").add(user("u8", "Bob Ray"));
        ActivityController<DelegateUserActivity> list = Robolectric.buildActivity(DelegateUserActivity.class).setup();
        RecyclerView rows = list.get().findViewById(R.id.delegtionlist);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(0, rows.getAdapter().getItemCount());

        list.get().findViewById(R.id.ibUtilityBtn2).performClick();
        Intent addIntent = shadowOf(list.get()).getNextStartedActivity();
        ActivityController<AddDelegateUserActivity> add = Robolectric.buildActivity(AddDelegateUserActivity.class, addIntent).setup();
        pick(add, R.id.fromDateView, new Intent().putExtra("FROM_DATE", daysAhead(1)));
        pick(add, R.id.toDateView, new Intent().putExtra("FROM_DATE", daysAhead(8)));
        pickUser(add, R.id.unAvailableUserView, 0);
        pickUser(add, R.id.availableUserView, 1);
        add.get().findViewById(R.id.btnSave).performClick();
        waitFor(() -> add.get().isFinishing());

        assertTrue(add.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add.get()).getResultCode());
        assertEquals(1, server.records("delegations").size());
        list.pause();
        shadowOf(list.get()).receiveResult(addIntent, Activity.RESULT_OK, null);
        list.resume();
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(1, rows.getAdapter().getItemCount());

        JsonObject saved = server.records("delegations").get(0);
        assertEquals("u7", saved.get("selUnavailUsers").getAsString());
        assertEquals("u8", saved.get("selAvailUsers").getAsString());
    }

    @Test
    public void sameUserOnBothSidesIsRefused() throws Exception {
        server.records("delegateUsers").add(user("u7", "Ann Lee"));
        server.records("delegateUsers").add(user("u8", "Bob Ray"));
        ActivityController<AddDelegateUserActivity> add = Robolectric.buildActivity(AddDelegateUserActivity.class).setup();
        pick(add, R.id.fromDateView, new Intent().putExtra("FROM_DATE", daysAhead(1)));
        pick(add, R.id.toDateView, new Intent().putExtra("FROM_DATE", daysAhead(8)));
        pickUser(add, R.id.unAvailableUserView, 0);
        pickUser(add, R.id.availableUserView, 0);

        add.get().findViewById(R.id.btnSave).performClick();

        assertFalse(add.get().isFinishing());
        assertEquals(app.getString(R.string.SAME_DELEGATE_USER_ERROR), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.records("delegations").size());
    }

    /**
     * Fills a delegation by role for next week (unavailable profile and department, then the
     * available ones, each as JSON) and saves it; waits until the screen closes.
     */
    private ActivityController<AddDelegateUserActivity> saveByRole(String unavailableProfile, String unavailableDept,
            String availableProfile, String availableDept) throws Exception {
        ActivityController<AddDelegateUserActivity> add = Robolectric.buildActivity(AddDelegateUserActivity.class).setup();
        pick(add, R.id.fromDateView, new Intent().putExtra("FROM_DATE", daysAhead(1)));
        pick(add, R.id.toDateView, new Intent().putExtra("FROM_DATE", daysAhead(8)));
        add.get().findViewById(R.id.byRole).performClick();
        Class<com.valmeza.android.storepulse.project.delegateuser.models.DelegateProfileObject> profile = com.valmeza.android.storepulse.project.delegateuser.models.DelegateProfileObject.class;
        Class<com.valmeza.android.storepulse.project.delegateuser.models.DelegateDepartmentObject> dept = com.valmeza.android.storepulse.project.delegateuser.models.DelegateDepartmentObject.class;
        pick(add, R.id.unAvailableRoleProfileView, new Intent().putExtra("UNAVAIL_ROLE_PROFILE", one(unavailableProfile, profile)));
        pick(add, R.id.unAvailableRoleDeptView, new Intent().putExtra("UNAVAIL_ROLE_DEPT", one(unavailableDept, dept)));
        pick(add, R.id.availableRoleProfileView, new Intent().putExtra("AVAIL_ROLE_PROFILE", one(availableProfile, profile)));
        pick(add, R.id.availableRoleDeptView, new Intent().putExtra("AVAIL_ROLE_DEPT", one(availableDept, dept)));

        add.get().findViewById(R.id.btnSave).performClick();
        waitFor(() -> add.get().isFinishing());
        return add;
    }

    private static <T> java.util.ArrayList<T> one(String json, Class<T> type) {
        java.util.ArrayList<T> list = new java.util.ArrayList<>();
        list.add(new com.google.gson.Gson().fromJson(json, type));
        return list;
    }

    @Test
    public void delegationByRoleIsSavedAndListedByItsRole() throws Exception {
        server.records("delegateProfiles").add(JsonParser.parseString("{profileId:'p1',name:'Cashier'}").getAsJsonObject());
        server.records("delegateDepts").add(JsonParser.parseString("{departmentId:'d1',name:'Grocery'}").getAsJsonObject());
        ActivityController<AddDelegateUserActivity> add = saveByRole("{profileId:'p1',name:'Cashier'}", "{departmentId:'d1',name:'Grocery'}",
                "{profileId:'p2',name:'Store Manager'}", "{departmentId:'d2',name:'Bakery'}");

        assertTrue(add.get().isFinishing());
        assertEquals(1, server.records("delegations").size());
        JsonObject saved = server.records("delegations").get(0);
        assertEquals("R", saved.get("byuserOrProf").getAsString());
        assertEquals("p1", saved.get("uProfId").getAsString());
        assertEquals("d2", saved.get("AVL_RADIO_DEPT").getAsString());

        RecyclerView rows = Robolectric.buildActivity(DelegateUserActivity.class).setup().get().findViewById(R.id.delegtionlist);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertEquals("Cashier (Grocery)", ((TextView) row(rows, 0).findViewById(R.id.delegateUsers)).getText().toString());
    }

    @Test
    public void savedDelegationDoesNotSendTheSessionTokenAsReferer() throws Exception {
        java.util.List<String> referers = new java.util.ArrayList<>();
        stub.StubServer.Handler save = server.routeFor("restAPI/delegateUser/addDelegateUsers");
        server.route("restAPI/delegateUser/addDelegateUsers", req -> {
            referers.addAll(req.headers.get("Referer"));
            return save.handle(req);
        });
        saveByRole("{profileId:'p1',name:'Cashier'}", "{departmentId:'d1',name:'Grocery'}",
                "{profileId:'p2',name:'Store Manager'}", "{departmentId:'d2',name:'Bakery'}");

        assertEquals(1, server.records("delegations").size());
        assertFalse(referers.toString(), referers.contains("tok-1"));
    }

    @Test
    public void roleWhoseIdsArePartOfTheUnavailableIdsIsSaved() throws Exception {
        saveByRole("{profileId:'p12',name:'Cashier'}", "{departmentId:'d12',name:'Grocery'}",
                "{profileId:'p1',name:'Store Manager'}", "{departmentId:'d1',name:'Bakery'}");

        assertEquals(1, server.records("delegations").size());
    }

    @Test
    public void tappedDelegationShowsItsProfilesAndDepartments() throws Exception {
        // A delegation as addDelegateUsers stores it (names of the profiles and departments, comma separated).
        JsonObject d = new JsonObject();
        d.addProperty("delegateId", "1");
        d.addProperty("unavailUserName", "Ann Lee");
        d.addProperty("availUserName", "Bob Ray");
        d.addProperty("startDate", "2026-01-01");
        d.addProperty("endDate", "2026-01-08");
        d.addProperty("userProfileName", "Store Manager,Cashier");
        d.addProperty("userDeptName", "Grocery");
        server.records("delegations").add(d);
        DelegateUserActivity activity = Robolectric.buildActivity(DelegateUserActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.delegtionlist);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);

        row(rows, 0).performClick();
        ShadowLooper.idleMainLooper();

        app.delegate.dialog.DelegateUserDialog dialog = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof app.delegate.dialog.DelegateUserDialog) dialog = (app.delegate.dialog.DelegateUserDialog) f;
        }
        assertTrue(dialog != null && dialog.getDialog().isShowing());
        // Laid out in the dialog's window, both lists show their rows.
        View window = dialog.getDialog().getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        window.layout(0, 0, 480, window.getMeasuredHeight());
        RecyclerView profiles = dialog.getDialog().findViewById(R.id.profileRecyclerView);
        RecyclerView depts = dialog.getDialog().findViewById(R.id.deptRecyclerView);
        assertEquals(2, profiles.getAdapter().getItemCount());
        assertEquals(1, depts.getAdapter().getItemCount());
        assertEquals(2, profiles.getChildCount());
        assertEquals(1, depts.getChildCount());
        assertTrue(profiles.getChildAt(1).getBottom() <= profiles.getHeight() && depts.getChildAt(0).getHeight() > 0);
    }
}
