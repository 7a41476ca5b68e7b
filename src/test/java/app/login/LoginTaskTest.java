package app.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.viewpager.widget.ViewPager;

import account.session.UserAccountManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valmeza.android.account.managers.models.account.AccountData;
import com.valmeza.android.components.activities.LandingActivity;
import com.valmeza.android.components.activities.LoginActivity;
import com.valmeza.android.components.activities.RSPSplashActivity;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.mywork1611.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
 * Signed in, a launcher shortcut's tab ("permKey") reaches the landing through the login screen.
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
    public void signedInCalendarShortcutOpensTheCalendarTab() throws Exception {
        server.records("users").get(0).getAsJsonObject("userInfo").getAsJsonArray("permission")
                .add(JsonParser.parseString("{\"menuId\":\"PERM_CALENDAR\",\"menuName\":\"Calendar\",\"seqNo\":\"2\"}"));
        login.getLoginTask().execute3("alice", "pw");
        nextLanding();
        // The device's account keeps the session; then the launcher's Calendar shortcut starts the app.
        UserAccountManager accounts = new UserAccountManager(app);
        accounts.findAccountByName("dev-1");
        AccountData data = new AccountData();
        data.setAuthToken(UserSession.getInstance().getAuthToken());
        data.setDomainId("d1");
        accounts.createAccount(data);
        Intent shortcut = new Intent(app, RSPSplashActivity.class).setAction(Intent.ACTION_VIEW)
                .putExtra("permKey", app.getString(R.string.mwconfig_PERM_CALENDAR));
        Robolectric.buildActivity(RSPSplashActivity.class, shortcut).setup();
        Robolectric.buildActivity(LoginActivity.class, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();

        ViewPager pager = Robolectric.buildActivity(LandingActivity.class, nextLanding()).setup().get().findViewById(R.id.viewPager);
        assertEquals(app.getString(R.string.CALENDAR), pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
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

        switchDepartmentThenUnit();
        assertEquals(token, server.records("unitSwitches").get(0).get("authToken").getAsString());
    }
}
