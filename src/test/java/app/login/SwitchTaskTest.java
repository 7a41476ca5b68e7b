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

/**
 * After sign-in, switching department (SwitchTask) or unit (ConnectionInfoTask) and a status change
 * (StatusTask) reload the session from the server and reopen the landing screen; a unit switch first
 * ends the Cognos session at the address the user data gives. (Own class: it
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

        new SwitchTask(login).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "30", "Bakery", SwitchTask.switchDeviceType);
        nextLanding();
        assertEquals("30", UserSession.getInstance().getDeptId());

        new ConnectionInfoTask(login).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "11");
        nextLanding();
        assertEquals("11", UserSession.getInstance().getUnitId());
        assertEquals("11", server.records("unitSwitches").get(0).get("switchUnitId").getAsString());
        // Before the switch the Cognos session is ended at the path the user data names, not at "null".
        assertFalse(server.requests().contains("POST /null"));
        assertEquals("tok-a", server.records("cognosLogouts").get(0).get("authToken").getAsString());

        new StatusTask(login, () -> { }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "BREAK");
        nextLanding();
        assertEquals("BREAK", server.records("statusUpdates").get(0).get("statusCode").getAsString());
    }

}
