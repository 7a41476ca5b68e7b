package com.valmeza.android.storepulse.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutManager;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.load.model.GlideUrl;
import com.google.gson.Gson;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.activities.LandingActivity;
import com.valmeza.android.zenvania.activities.ZenvaNiaResetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import account.settings.store.AccountConfig;
import app.ui.AlertDialogHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Shared helpers as the screens call them: the feed action launcher (survey link or toast), the
 * styled alert, the authenticated Glide URL and the launcher shortcuts set at landing; the start's
 * server defaults (AssetConfigManager), the crash handler and the landing pages' drawer button.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {
    static {
        // As on a device, Retrofit hands the answers of enqueued calls (the unit list) to the main thread.
        System.setProperty("java.vm.name", "Dalvik");
    }


    private static Activity screen() {
        return Robolectric.buildActivity(ZenvaNiaResetActivity.class).setup().get();
    }

    @Test
    public void alertShowsNegativeButtonOnlyWhenNamed() {
        Activity activity = screen();
        List<Integer> clicks = new ArrayList<>();
        DialogInterface.OnClickListener yes = (d, w) -> clicks.add(w);
        AlertDialogHelper.INSTANCE.showDialog(activity, "Delete", "Delete the note?", "Yes", "No", yes, null, false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Collections.singletonList(DialogInterface.BUTTON_POSITIVE), clicks);

        AlertDialogHelper.INSTANCE.showDialog(activity, "", "Saved", "OK", "", null, null, true);
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(info != dialog && info.isShowing());
        assertEquals(android.view.View.GONE, info.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void screenTearsDownWhenDismissingItsDialogFails() {
        org.robolectric.android.controller.ActivityController<com.valmeza.android.components.activities.SubmitErrorActivity> screen =
                Robolectric.buildActivity(com.valmeza.android.components.activities.SubmitErrorActivity.class).setup();
        android.app.Dialog dialog = new android.app.Dialog(screen.get()) {
            @Override
            public void dismiss() {
                throw new IllegalArgumentException("View not attached to window manager");
            }
        };
        dialog.show();
        lib.mobile.app.common.dialog.DialogHelper.register(dialog);
        screen.destroy();
        assertTrue(screen.get().getSupportFragmentManager().isDestroyed()); // BaseActivity still ran super.onDestroy
    }

    @Test
    public void glideUrlCarriesTheSessionAndModuleReferer() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        new AccountConfig(ctx).putUrl(512, "http://127.0.0.1:1/main");
        new AccountConfig(ctx).putUrl(768, "http://127.0.0.1:1/pulse");
        UserSession.getInstance().setAuthToken("tok-g");
        GlideUrl pulse = AuthGlideUrlFactory.buildGlideUrl("http://127.0.0.1:1/img.png", true);
        assertEquals("tok-g", pulse.getHeaders().get("authToken"));
        assertEquals("tok-g", pulse.getHeaders().get("X-valmeza-csrf-token-X"));
        assertEquals(new AccountConfig(ctx).getUrlWithSlashById(768), pulse.getHeaders().get("Referer"));
        GlideUrl other = AuthGlideUrlFactory.buildGlideUrl("http://127.0.0.1:1/img.png", false);
        assertEquals(new AccountConfig(ctx).getUrlWithSlashById(512), other.getHeaders().get("Referer"));
    }

    private static void signIn(Context ctx) {
        com.valmeza.android.account.managers.models.usersession.RSPUserDataResponse resp = new Gson().fromJson(
                "{\"status\":\"OK\",\"response\":{\"permission\":["
                + "{\"menuId\":\"PERM_INCOMING\",\"menuName\":\"Incoming\",\"seqNo\":\"1\"},"
                + "{\"menuId\":\"PERM_MESSAGING\",\"menuName\":\"Messaging\",\"seqNo\":\"2\"}],"
                + "\"userData\":{\"userId\":\"u1\",\"userName\":\"Tester\",\"unitId\":\"10\",\"deptId\":\"20\","
                + "\"langCode\":\"en\",\"assumableRoles\":[{\"assumeLabel\":\"Duty Manager & Keyholder\"}]}}}", com.valmeza.android.account.managers.models.usersession.RSPUserDataResponse.class);
        UserSession.getInstance().setSessionFromResponse(resp, ctx, "token", "domain");
    }

    /** Signs in with the server as URLs 256 and 512 and opens the landing screen as sign-in does. */
    private static Activity openLanding(Context ctx, stub.StubServer server) {
        new AccountConfig(ctx).putUrl(256, server.baseUrl());
        new AccountConfig(ctx).putUrl(512, server.baseUrl());
        signIn(ctx);
        app.mywork.loader.LandingLoader loader = new app.mywork.loader.LandingLoader();
        loader.refreshWork(ctx);
        loader.openLanding(ctx, null);
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity landing = Robolectric.buildActivity(LandingActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return landing;
    }

    @Test
    public void landingPublishesShortcutsForPermittedTabsAndLogoutRemovesThem() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        stub.StubServer server = stub.StubServer.start();
        try {
            app.prefs.PreferenceStore.getInstance().putBoolean("101", true);
            openLanding(ctx, server);

            ShortcutManager shortcuts = ctx.getSystemService(ShortcutManager.class);
            List<String> ids = new ArrayList<>();
            shortcuts.getDynamicShortcuts().forEach(s -> ids.add(s.getId()));
            assertEquals(java.util.Arrays.asList("1111", "2222"), ids);
            assertEquals("Incoming", shortcuts.getDynamicShortcuts().get(0).getShortLabel().toString());

            new SessionManager(ctx).logout();
            assertTrue(shortcuts.getDynamicShortcuts().isEmpty());
        } finally {
            server.stop();
        }
    }

    private static boolean rowShows(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (rowShows(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static boolean asked(stub.StubServer server, String path) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (String r : server.requests()) if (r.contains(path)) return true;
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return false;
    }

    @Test
    public void switchingHomeAfterAUnitOrDepartmentChangeAsksTheServer() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        stub.StubServer server = stub.StubServer.start();
        try {
            new AccountConfig(ctx).putUrl(256, server.baseUrl());
            new AccountConfig(ctx).putUrl(512, server.baseUrl());
            signIn(ctx);
            // Unit changed, no geofence: the switch-unit screen's home row switches back to the home unit.
            UserSession.getInstance().setUnitChanged(true);
            Activity switchUnit = Robolectric.buildActivity(com.valmeza.android.components.activities.SwitchUnitActivity.class).setup().get();
            switchUnit.findViewById(com.valmeza.android.mywork1611.R.id.switchHome).performClick();
            // Back home: the device info is sent without a switch unit and the session's unit is home again.
            assertTrue(server.requests().toString(), asked(server, "service/device/updateDeviceInfo"));
            assertFalse(UserSession.getInstance().getUnitChanged());

            Intent landing = null;
            for (int i = 0; i < 100 && landing == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
                landing = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertEquals(LandingActivity.class.getName(), landing.getComponent().getClassName());

            // Department changed only (home header icon): the home department is switched back once.
            UserSession.getInstance().setDeptChanged(true);
            new app.ui.menu.PostLoginTask(screen()).execute();
            assertTrue(server.requests().toString(), asked(server, "service/users/switchUserDepartment"));
            assertFalse(UserSession.getInstance().getDeptChanged());
        } finally {
            server.stop();
        }
    }

    @Test
    public void startAppliesServerDefaultsOnlyWithoutAStoredServerUrl() {
        Context ctx = RuntimeEnvironment.getApplication();
        AccountConfig config = new AccountConfig(ctx);
        config.setPrimaryFlag(true);
        config.setSecondaryFlag(true);
        config.putUrl(256, "");
        // No URL 256 stored: the start path writes the defaults (chrome-tab sign-in and proxy off).
        com.valmeza.android.components.application.MWContext.getInstance().loadModule(ctx, new android.os.Bundle());
        assertFalse(config.getPrimaryFlag());
        assertFalse(config.getSecondaryFlag());
        // A stored server URL keeps the user's settings.
        config.putUrl(256, "http://127.0.0.1:1/main");
        config.setPrimaryFlag(true);
        com.valmeza.android.components.application.MWContext.getInstance().loadModule(ctx, new android.os.Bundle());
        assertTrue(config.getPrimaryFlag());
    }

    @Test
    public void crashDropsTheCrashLogAndReachesThePreviousHandler() throws Exception {
        com.valmeza.android.components.RSPApplication application = (com.valmeza.android.components.RSPApplication) RuntimeEnvironment.getApplication();
        java.io.File log = new java.io.File(app.core.base.util.attachment.files.AttachmentUtils.ContextHelper.getCrashLogPath(application));
        log.getParentFile().mkdirs();
        log.createNewFile();
        assertTrue(log.exists());
        List<Throwable> seen = new ArrayList<>();
        application.defaultExceptionHandler = (t, e) -> seen.add(e);
        RuntimeException crash = new RuntimeException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(java.util.Collections.singletonList(crash), seen);
        for (int i = 0; i < 100 && log.exists(); i++) Thread.sleep(50);
        assertFalse(log.exists());
    }

    @Test
    public void landingMenuButtonOpensTheModuleDrawer() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        stub.StubServer server = stub.StubServer.start();
        try {
            Activity landing = openLanding(ctx, server);

            // The incoming page's header, placed in the toolbar, carries the menu button.
            landing.findViewById(com.valmeza.android.mywork1611.R.id.customViewContainer)
                    .findViewById(com.valmeza.android.mywork1611.R.id.ibMenu).performClick();
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            androidx.drawerlayout.widget.DrawerLayout drawer = landing.findViewById(com.valmeza.android.mywork1611.R.id.drawer_layout);
            drawer.computeScroll(); // no frames are drawn here: run the drawer's settle step once
            assertTrue(drawer.isDrawerVisible(androidx.core.view.GravityCompat.START));
            androidx.recyclerview.widget.RecyclerView modules = landing.findViewById(com.valmeza.android.mywork1611.R.id.nav_view)
                    .findViewById(com.valmeza.android.mywork1611.R.id.recyclerView);
            assertTrue(modules.getAdapter().getItemCount() > 0);

            // Laid out at 480x800, the drawer shows its rows; "Log out" (the last), confirmed, signs out.
            modules.scrollToPosition(modules.getAdapter().getItemCount() - 1);
            android.view.View root = landing.getWindow().getDecorView();
            root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            android.view.View logout = null;
            for (int i = 0; i < modules.getChildCount(); i++) {
                android.view.View row = modules.getChildAt(i);
                if (rowShows(row, ctx.getString(com.valmeza.android.mywork1611.R.string.LOGOUT))) logout = row;
            }
            assertTrue("Log out row laid out inside the list", logout != null && logout.getHeight() > 0 && logout.getBottom() <= modules.getHeight());
            assertTrue("first row shown too, by its readable name", rowShows(modules, ctx.getString(com.valmeza.android.mywork1611.R.string.UNIT_NAME)));
            assertTrue("the role row reads its label", rowShows(modules, "Duty Manager & Keyholder"));
            logout.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(com.valmeza.android.account.managers.recivers.activities.LogoutReceiverActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void navigationAnimationsPerTransitionKind() {
        List<Integer> anims = new ArrayList<>();
        androidx.fragment.app.FragmentTransaction ft = new androidx.fragment.app.FragmentTransaction() {
            @Override
            public androidx.fragment.app.FragmentTransaction setCustomAnimations(int enter, int exit) {
                anims.add(enter);
                anims.add(exit);
                return this;
            }
            public int commit() { return 0; }
            public int commitAllowingStateLoss() { return 0; }
            public void commitNow() { }
            public void commitNowAllowingStateLoss() { }
        };
        assertTrue(ft == RflxNavigationManager.applyAnimation(ft, RflxNavigationManager.AnimType.AppIn));
        RflxNavigationManager.applyAnimation(ft, RflxNavigationManager.AnimType.SelectForResult);
        RflxNavigationManager.applyAnimation(ft, RflxNavigationManager.AnimType.AppInReverse);
        assertEquals(java.util.Arrays.asList(com.valmeza.android.mywork1611.R.anim.push_down_in, com.valmeza.android.mywork1611.R.anim.push_down_out,
                com.valmeza.android.mywork1611.R.anim.slide_in_up, com.valmeza.android.mywork1611.R.anim.rfxutils_slide_out_up), anims);
    }
}
