package stub;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.usersession.RSPUserDataResponse;
import com.valmeza.android.account.managers.models.usersession.UserSession;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import account.settings.store.AccountConfig;

/**
 * Shared set-up of the tests that talk to the {@link StubServer}: before each test the server is
 * started, the service URL {@link #urlId()} points at it and {@link #signIn()} fills the session;
 * after it the URL is cleared (the URL cache is static) and the server stopped.
 */
public abstract class StubServerTest {
    protected Context ctx;
    protected StubServer server;

    /** The AccountConfig URL id the tested code calls (512 unless overridden). */
    protected int urlId() {
        return 512;
    }

    /** Fills the user session the test runs under, e.g. with {@link #session}. */
    protected abstract void signIn() throws Exception;

    @Before
    public void startStubServer() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        new AccountConfig(ctx).putUrl(urlId(), server.baseUrl());
        signIn();
    }

    @After
    public void stopStubServer() {
        new AccountConfig(ctx).putUrl(urlId(), "");
        server.stop();
    }

    /** Sets the session's token and those of user, domain, unit and language that are not null. */
    protected static UserSession session(String token, String userId, String domainId, String unitId, String langCode) {
        UserSession s = UserSession.getInstance();
        s.setAuthToken(token);
        if (userId != null) s.setUserId(userId);
        if (domainId != null) s.setDomainId(domainId);
        if (unitId != null) s.setUnitId(unitId);
        if (langCode != null) s.setLangCode(langCode);
        return s;
    }

    /**
     * Signs in as sign-in does, from a user-data answer for user u1 (Tester, unit 10, dept 20, en)
     * with the given permission entries; the feed services (URL 256) point at the server too.
     */
    protected void signInFromResponse(String permissions) throws Exception {
        new AccountConfig(ctx).putUrl(256, server.baseUrl());
        RSPUserDataResponse resp = new Gson().fromJson("{\"status\":\"OK\",\"response\":{\"permission\":["
                + permissions + "],"
                + "\"userData\":{\"userId\":\"u1\",\"userName\":\"Tester\",\"unitId\":\"10\",\"deptId\":\"20\","
                + "\"langCode\":\"en\"}}}", RSPUserDataResponse.class);
        UserSession.getInstance().setSessionFromResponse(resp, ctx, "token", "domain");
    }

    /** A record of the given name/value pairs, as the server stand-in stores them. */
    public static JsonObject rec(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    /** Some app on the device views text files, so opening one offers the "open with" chooser. */
    protected void registerTextViewer() throws IntentFilter.MalformedMimeTypeException {
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        Shadows.shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(viewer);
        Shadows.shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    /** The first view of the given type in a view tree (a popup's list, a dialog's field), or null. */
    public static <T extends android.view.View> T findFirst(android.view.View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T found = findFirst(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets the main looper run until done, for up to ten seconds. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }
}
