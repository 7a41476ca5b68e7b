package app.login;

import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.login.ValidateResp;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.account.managers.models.usersession.UserSessionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * After sign-in, switching department (SwitchTask) or unit (ConnectionInfoTask) and a status change
 * (StatusTask) reload the session from the server and reopen the landing screen; a unit switch first
 * ends the Cognos session at the address the user data gives. The drawer's department entry lists
 * the departments that sign-in stored (getDeviceSession) and switches to the one tapped. (Own class: it
 * needs a fresh process, as the app has.)
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchTaskTest extends LoginTestBase {

    /** Signs in as the login screen does once the sign-in page answered (LoginPresenter.executeLogin). */
    private void signInFromPage() throws Exception {
        JsonObject session = new JsonObject();
        session.addProperty("authToken", "tok-a");
        session.addProperty("userName", "alice");
        server.records("sessions").add(session);
        UserSessionStore.getInstance().setRflxSession("tok-a", String.valueOf(System.currentTimeMillis() + 3_600_000L), "en");
        login.getLoginTask().setValidateResp(new ValidateResp().markSuccess("tok-a", "u1", "d1")).execute3("u1", "");
        nextLanding();
    }

    @Test
    public void departmentAndUnitSwitchAndStatusReopenLanding() throws Exception {
        signInFromPage();

        switchDepartmentThenUnit();
        assertEquals("11", server.records("unitSwitches").get(0).get("switchUnitId").getAsString());
        // Before the switch the Cognos session is ended at the path the user data names, not at "null".
        assertFalse(server.requests().contains("POST /null"));
        assertEquals("tok-a", server.records("cognosLogouts").get(0).get("authToken").getAsString());

        new StatusTask(login, () -> { }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "BREAK");
        nextLanding();
        assertEquals("BREAK", server.records("statusUpdates").get(0).get("statusCode").getAsString());
    }


    @Test
    public void drawersDepartmentListIsTheSessionsAndSwitchesFromIt() throws Exception {
        server.records("users").get(0).getAsJsonObject("userInfo").add("currentUnitDepartments", com.google.gson.JsonParser.parseString(
                "[{\"deptId\":\"30\",\"deptName\":\"Bakery\"},{\"deptId\":\"40\",\"deptName\":\"Produce\"}]"));
        signInFromPage();

        app.login.presenter.AppModel department = com.valmeza.android.components.application.MWContext.getInstance().getAppModelList().stream()
                .filter(m -> m.getId() == 22).findFirst().get();
        assertEquals(Boolean.TRUE, department.getSelected()); // the drawer offers the switch
        android.content.Intent module = new app.applist.ui.NavigationController(app).createIntent(department);
        module.setClassName(app, com.valmeza.android.components.activities.ModuleListActivity.class.getName());
        android.app.Activity router = org.robolectric.Robolectric.buildActivity(com.valmeza.android.components.activities.ModuleListActivity.class, module).setup().get();
        android.content.Intent list = org.robolectric.Shadows.shadowOf(router).getNextStartedActivity();
        android.app.Activity departments = org.robolectric.Robolectric.buildActivity(com.valmeza.android.components.activities.SwitchDepartmentActivity.class, list).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = departments.findViewById(com.valmeza.android.mywork1611.R.id.listContainer);
        rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(shows(rows.findViewHolderForAdapterPosition(1).itemView, "Produce"));

        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        nextLanding();
        assertEquals("Produce", com.valmeza.android.components.application.MWContext.getInstance().getAppModelList().stream()
                .filter(m -> m.getId() == 22).findFirst().get().getSubtitle());
    }
}
