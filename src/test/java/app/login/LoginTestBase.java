package app.login;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import account.settings.store.AccountConfig;

import com.google.gson.JsonParser;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.activities.LandingActivity;
import com.valmeza.android.components.activities.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Supplier;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** What the login tests share: the server stand-in with one user, and the login screen pointed at it. */
public abstract class LoginTestBase {
    protected final Context app = RuntimeEnvironment.getApplication();
    protected StubServer server;
    protected LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        AccountConfig config = new AccountConfig(app);
        config.putUrl(256, server.baseUrl());
        config.putUrl(512, server.baseUrl());
        config.setDomain("d1");
        server.records("users").add(JsonParser.parseString("{\"userName\":\"alice\",\"password\":\"pw\",\"domainId\":\"d1\","
                + "\"userId\":\"u1\",\"userInfo\":{\"permission\":["
                + "{\"menuId\":\"PERM_INCOMING\",\"menuName\":\"Incoming\",\"seqNo\":\"1\"}],"
                + "\"userData\":{\"userId\":\"u1\",\"userName\":\"Alice\",\"unitId\":\"10\",\"deptId\":\"20\"}}}").getAsJsonObject());
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        while (Shadows.shadowOf(login).getNextStartedActivity() != null) {
            // what the login screen opened on its own (web sign-in for a device without a session)
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    protected static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        T v = value.get();
        for (long end = System.currentTimeMillis() + 15_000; v == null && System.currentTimeMillis() < end; v = value.get()) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return v;
    }

    protected static boolean shows(android.view.View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    protected Intent nextLanding() throws InterruptedException {
        Intent next = waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull(ShadowToast.getTextOfLatestToast() + " " + server.requests(), next);
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Switches the signed-in user to department 30 (Bakery), then to unit 11, as the drawer does; each reopens the landing. */
    protected void switchDepartmentThenUnit() throws InterruptedException {
        new SwitchTask(login).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "30", "Bakery", SwitchTask.switchDeviceType);
        nextLanding();
        assertEquals("30", UserSession.getInstance().getDeptId());

        new ConnectionInfoTask(login).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "11");
        nextLanding();
        assertEquals("11", UserSession.getInstance().getUnitId());
    }
}
