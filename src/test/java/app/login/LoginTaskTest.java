package app.login;

import android.app.Dialog;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.mywork1611.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Password sign-in through the login screen's LoginTask: the server checks the user, the session and
 * set-up are loaded and the landing screen opens; a wrong password shows the server's message.
 * After password sign-in the session holds the server's token, and a department and a unit switch
 * apply. A department switch without a session is refused (SwitchTaskTest switches after page sign-in).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTaskTest extends LoginTestBase {

    @Test
    public void passwordSignInOpensLanding() throws Exception {
        login.getLoginTask().execute3("alice", "pw");
        nextLanding();
        assertTrue(server.requests().stream().anyMatch(r -> r.endsWith("service/config/getSetupConfig")));
        JsonObject session = server.records("sessions").get(0);
        assertEquals("alice", session.get("userName").getAsString());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        login.getLoginTask().execute3("alice", "wrong");
        Dialog dialog = waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), "Invalid user name or password") ? d : null;
        });
        assertNotNull(dialog);
        assertTrue(server.records("sessions").isEmpty());
    }

    @Test
    public void switchWithoutSessionIsRefused() throws Exception {
        new SwitchTask(login).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "30", "Bakery", SwitchTask.switchDeviceType);
        String toast = waitFor(ShadowToast::getTextOfLatestToast);
        assertEquals(app.getString(R.string.ART_ERROR), toast);
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void passwordSignInKeepsTheServersTokenForSwitches() throws Exception {
        login.getLoginTask().execute3("alice", "pw");
        nextLanding();
        String token = server.records("sessions").get(0).get("authToken").getAsString();
        assertEquals(token, UserSession.getInstance().getAuthToken());

        new SwitchTask(login).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "30", "Bakery", SwitchTask.switchDeviceType);
        nextLanding();
        assertEquals("30", UserSession.getInstance().getDeptId());

        new ConnectionInfoTask(login).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "11");
        nextLanding();
        assertEquals("11", UserSession.getInstance().getUnitId());
        assertEquals(token, server.records("unitSwitches").get(0).get("authToken").getAsString());
    }
}
