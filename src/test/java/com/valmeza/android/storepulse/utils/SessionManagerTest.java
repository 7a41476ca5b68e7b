package com.valmeza.android.storepulse.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valmeza.android.account.managers.models.usersession.RSPUserData;
import com.valmeza.android.account.managers.models.usersession.RSPUserDataResponse;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.activities.LandingActivity;
import com.valmeza.android.mywork1611.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import account.settings.store.AccountConfig;
import app.device.info.SecurePreferences;
import app.mywork.loader.LandingLoader;
import app.permissions.PermissionManager;
import app.util.codec.PermissionKeys;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Once signed in (LandingLoader), the landing screen marks this process as the running, online app (what a notification click
 * checks before opening its feed in place); SessionManager.logout, as the logout receiver runs it,
 * marks it offline, drops the cached user and the user's permissions. With app persistence on, the
 * landing publishes the launcher shortcuts of the user's tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    private static SharedPreferences defaults(Context ctx) {
        return SecurePreferences.getInstance(ctx, PermissionKeys.getKey(ctx.getString(R.string.mwconfig_defaultPreferences)));
    }

    /** Points the feed and service URLs at the server and signs in as u1 with the given permission entries. */
    private static void signIn(Context ctx, StubServer server, String permissions) {
        new AccountConfig(ctx).putUrl(256, server.baseUrl());
        new AccountConfig(ctx).putUrl(512, server.baseUrl());
        RSPUserDataResponse resp = new Gson().fromJson("{\"status\":\"OK\",\"response\":{\"permission\":[" + permissions + "],"
                + "\"userData\":{\"userId\":\"u1\",\"userName\":\"Tester\",\"unitId\":\"10\",\"deptId\":\"20\","
                + "\"langCode\":\"en\"}}}", RSPUserDataResponse.class);
        UserSession.getInstance().setSessionFromResponse(resp, ctx, "token", "domain");
    }

    @Test
    public void landingMarksAppRunningAndLogoutClearsSession() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        try {
            signIn(ctx, server, "{\"menuId\":\"PERM_INCOMING\",\"menuName\":\"Incoming\",\"seqNo\":\"1\"}");
            LandingLoader loader = new LandingLoader();
            loader.refreshWork(ctx);
            assertTrue(PermissionManager.getInstance().isIncoming());
            loader.openLanding(ctx, null);
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

            Robolectric.buildActivity(LandingActivity.class, next).setup();
            ShadowLooper.idleMainLooper();
            assertEquals(android.os.Process.myPid(), defaults(ctx).getInt(PermissionKeys.getKey("App_PID"), -1));
            assertTrue(AppUtils.getTempUserPermission(ctx.getString(R.string.mwconfig_IS_APP_ONLINE), ctx));

            new SessionManager(ctx).logout();
            assertEquals(-1, defaults(ctx).getInt(PermissionKeys.getKey("App_PID"), 0));
            assertFalse(AppUtils.getTempUserPermission(ctx.getString(R.string.mwconfig_IS_APP_ONLINE), ctx));
            assertFalse(PermissionManager.getInstance().isIncoming());
            assertNull(RSPUserData.getCachedUserData());
        } finally {
            server.stop();
        }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // icons decoded as on a device
    public void landingPublishesLauncherShortcuts() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        try {
            signIn(ctx, server, "{\"menuId\":\"PERM_INCOMING\",\"menuName\":\"Incoming\",\"seqNo\":\"1\"},"
                    + "{\"menuId\":\"PERM_MESSAGING\",\"menuName\":\"Messaging\",\"seqNo\":\"2\"}");
            new LandingLoader().refreshWork(ctx);
            app.prefs.PreferenceStore.getInstance().putBoolean("101", true); // the set-up's app persistence "Y"

            Robolectric.buildActivity(LandingActivity.class, new Intent(ctx, LandingActivity.class)).setup();
            ShadowLooper.idleMainLooper();

            java.util.List<android.content.pm.ShortcutInfo> shortcuts = ctx.getSystemService(android.content.pm.ShortcutManager.class).getDynamicShortcuts();
            assertEquals(2, shortcuts.size());
            assertEquals("1111", shortcuts.get(0).getId());
            assertEquals("Incoming", shortcuts.get(0).getShortLabel().toString());
            assertEquals("2222", shortcuts.get(1).getId());
        } finally {
            server.stop();
        }
    }
}
