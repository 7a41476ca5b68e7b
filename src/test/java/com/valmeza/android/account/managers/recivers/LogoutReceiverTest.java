package com.valmeza.android.account.managers.recivers;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import account.session.AppPreferencesManager;
import account.session.UserAccountManager;
import account.settings.store.AccountConfig;
import account.setting.ui.DomainSelectionDialog;
import app.prefs.PreferenceStore;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.logins.WebLoginActivity;
import com.valmeza.android.account.managers.models.account.AccountData;
import com.valmeza.android.account.managers.recivers.activities.LogoutReceiverActivity;
import com.valmeza.android.components.activities.LoginActivity;
import com.valmeza.android.components.activities.RSPSplashActivity;
import com.valmeza.android.components.receivers.InstallQrCodeReceiver;
import com.valmeza.android.components.receivers.SessionWaiterReceiver;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.utils.accountmanger.SessionEventReceiver;
import com.valmeza.android.utils.activities.SessionAlertActivity;
import com.valmeza.android.utils.modules.AppEventObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Logout and session: the logout broadcast (UtilsLogoutReceiver) clears the account and hands over to
 * the app's logout receiver (MWLogoutReceiver), which opens the logout screen; its button starts the
 * app again. Session timers (SessionEventReceiver, SessionWaiterReceiver) and the foreground check
 * (AccountSsoEventObserver) end in the same logout; the install referrer stores a registration code.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutReceiverTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = Shadows.shadowOf(RuntimeEnvironment.getApplication());

    private void signIn() throws Exception {
        UserAccountManager manager = new UserAccountManager(app);
        manager.findAccountByName("device-1");
        AccountData data = new AccountData();
        data.setAuthToken("tok-1");
        data.setDomainId("d1");
        manager.createAccount(data);
        assertEquals("tok-1", new UserAccountManager(app).getMapKey());
    }

    private Intent nextStarted() {
        ShadowLooper.idleMainLooper();
        return shadowApp.getNextStartedActivity();
    }

    @Test
    public void logoutClearsAccountAndShowsMessageThenSignsInAgain() throws Exception {
        signIn();
        app.sendBroadcast(new Intent(app, UtilsLogoutReceiver.class).setAction("IS_LOGOUT")
                .putExtra("TITLE", "Signed out").putExtra("MESSAGE", "You were signed out"));
        Intent logout = nextStarted();
        assertEquals(LogoutReceiverActivity.class.getName(), logout.getComponent().getClassName());
        assertNull(new UserAccountManager(app).getMapKey());

        LogoutReceiverActivity screen = Robolectric.buildActivity(LogoutReceiverActivity.class, logout).setup().get();
        assertEquals("You were signed out", ((TextView) screen.findViewById(R.id.login_out_txt)).getText().toString());
        // The app is in the foreground (P10001), so "sign in again" starts the launcher with the alert.
        AppPreferencesManager.Companion.getInstance().putBoolean("P10001", true);
        screen.findViewById(R.id.login_again_btn).performClick();
        Intent relaunch = nextStarted();
        assertEquals(RSPSplashActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals("You were signed out", relaunch.getStringExtra("ALERT_MESSAGE"));
    }

    @Test
    public void sessionCheckWarnsFirstThenLogsOut() {
        AppPreferencesManager.Companion.getInstance().putBoolean("P10001", true);
        app.sendBroadcast(new Intent(app, SessionEventReceiver.class).setAction("SESSION_CHECK").putExtra("CHK", "").putExtra("TIME", 5L));
        Intent alert = nextStarted();
        assertEquals(SessionAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals(5L, alert.getLongExtra("TIME", 0));

        app.sendBroadcast(new Intent(app, SessionEventReceiver.class).setAction("SESSION_CHECK"));
        Intent logout = nextStarted();
        assertEquals(LogoutReceiverActivity.class.getName(), logout.getComponent().getClassName());
        assertEquals(app.getString(R.string.SESSION_EXPIRED_MSG), logout.getStringExtra("MESSAGE"));
    }

    @Test
    public void extendSessionSchedulesWarningAndCheck() {
        app.sendBroadcast(new Intent(app, SessionEventReceiver.class).setAction("EXTEND_SESSION"));
        app.sendBroadcast(new Intent(app, SessionEventReceiver.class).setAction("EXTEND_SESSION"));
        ShadowLooper.idleMainLooper();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Extending again replaces the two alarms rather than adding more.
        assertEquals(2, Shadows.shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void waiterLogsOutOnlyAnExpiredSession() {
        // Alike with session extension off and on (the logout clears the stored settings).
        for (boolean extension : new boolean[] {false, true}) {
            AppPreferencesManager.Companion.getInstance().putBoolean("P10001", false);
            PreferenceStore.getInstance().putInt("12", 15);
            PreferenceStore.getInstance().putBoolean("136", extension);
            PreferenceStore.getInstance().putLong("52", System.currentTimeMillis() - 60_000L);
            app.sendBroadcast(new Intent(app, SessionWaiterReceiver.class).setAction("SessionWaiterReceiver"));
            assertNull(nextStarted());

            PreferenceStore.getInstance().putLong("52", System.currentTimeMillis() - 20 * 60_000L);
            app.sendBroadcast(new Intent(app, SessionWaiterReceiver.class).setAction("SessionWaiterReceiver"));
            Intent logout = nextStarted();
            assertNotNull(logout);
            assertEquals(LogoutReceiverActivity.class.getName(), logout.getComponent().getClassName());
        }
    }

    @Test
    public void foregroundWithEndedSessionLogsOut() {
        // Landing was reached once (P10002); no account is stored any more, so the session is over.
        AppPreferencesManager.Companion.getInstance().putBoolean("P10002", true);
        AppEventObserver observer = new AppEventObserver(app) {
        };
        observer.onForeground();
        Intent logout = nextStarted();
        assertEquals(LogoutReceiverActivity.class.getName(), logout.getComponent().getClassName());
        assertTrue(AppPreferencesManager.Companion.getInstance().getBoolean("P10001"));
    }

    @Test
    public void installReferrerCodeRegistersAtLoginAndAsksForDomain() throws Exception {
        StubServer server = StubServer.start();
        try {
            JsonObject code = new JsonObject();
            code.addProperty("code", "001REF");
            code.addProperty("domainId", "d1");
            code.addProperty("DOMAINS", "d1,d2");
            code.addProperty("kernelWebUrl", server.baseUrl());
            server.records("registrationCodes").add(code);
            // This device registers with the stand-in's activation service.
            AppPreferencesManager.Companion.getInstance().putString("P10008", server.baseUrl() + "das");

            app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setClass(app, InstallQrCodeReceiver.class)
                    .putExtra("referrer", "001REF"));
            ShadowLooper.idleMainLooper();
            assertEquals("001REF", new UserAccountManager(app).getRegistrationCode());

            // The login screen registers the stored code instead of opening the set-up screen, then
            // asks which of the code's domains to use.
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            DomainSelectionDialog[] dialog = new DomainSelectionDialog[1];
            for (long end = System.currentTimeMillis() + 10_000; dialog[0] == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                dialog[0] = (DomainSelectionDialog) login.getSupportFragmentManager().findFragmentByTag("TAG");
            }
            assertTrue(server.requests().contains("POST /das/register/001REF"));
            RecyclerView list = dialog[0].getDialog().findViewById(R.id.domainList);
            RecyclerView.Adapter adapter = list.getAdapter();
            assertEquals(2, adapter.getItemCount());
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(1));
            adapter.bindViewHolder(row, 1);
            row.itemView.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("d2", new AccountConfig(app).getDomain());
            // Sign-in continues on the registered server.
            Intent signIn = Shadows.shadowOf(login).getNextStartedActivityForResult().intent;
            assertEquals(WebLoginActivity.class.getName(), signIn.getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
