package com.valmeza.android.account.managers.derivative;

import android.content.Context;
import android.content.Intent;

import account.session.AppPreferencesManager;
import account.session.UserAccountManager;
import account.settings.store.AccountConfig;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.account.AccountData;
import com.valmeza.android.account.managers.models.usersession.RSPUserDataResponse;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.account.managers.recivers.activities.LogoutReceiverActivity;
import com.valmeza.android.utils.modules.AppEventObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * When the signed-in app comes to the foreground (AccountSsoEventObserver, state 256) it asks the
 * server whether this device is still registered (ValidateDeviceTask); an unknown device is logged
 * out. (Own class: it needs a fresh process, as the app has.)
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSsoEventObserverTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private Intent nextStarted() {
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void foregroundValidatesDeviceAndLogsOutUnknownOne() throws Exception {
        StubServer server = StubServer.start();
        try {
            AccountConfig config = new AccountConfig(app);
            config.putUrl(256, server.baseUrl());
            config.putUrl(512, server.baseUrl());
            config.setDomain("d1");
            RSPUserDataResponse resp = new Gson().fromJson("{\"status\":\"OK\",\"response\":{\"permission\":[],"
                    + "\"userData\":{\"userId\":\"u1\",\"userName\":\"Tester\",\"unitId\":\"10\",\"deptId\":\"20\"}}}",
                    RSPUserDataResponse.class);
            UserSession.getInstance().setSessionFromResponse(resp, app, "tok-1", "d1");
            UserAccountManager manager = new UserAccountManager(app);
            manager.findAccountByName("device-1");
            AccountData data = new AccountData();
            data.setAuthToken("tok-1");
            data.setDomainId("d1");
            data.setIsUnitSwitch(UserSession.getInstance().getUnitName());
            manager.createAccount(data);
            JsonObject device = new JsonObject();
            device.addProperty("deviceToken", "device-1");
            server.records("devices").add(device);
            AppPreferencesManager.Companion.getInstance().putBoolean("P10002", true);
            AppEventObserver observer = new AppEventObserver(app) {
            };

            // A registered device passes the check.
            observer.onForeground();
            for (long end = System.currentTimeMillis() + 10_000; server.requests().isEmpty() && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
            }
            Thread.sleep(300);
            assertTrue(server.requests().toString(), server.requests().get(0).contains("/kernel/auth/validatedevice/"));
            assertNull(nextStarted());

            // Once the server no longer knows the device, the next start logs out.
            server.records("devices").clear();
            observer.onForeground();
            Intent logout = null;
            for (long end = System.currentTimeMillis() + 10_000; logout == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
                logout = nextStarted();
            }
            assertEquals(2, server.requests().stream().filter(r -> r.contains("/kernel/auth/validatedevice/")).count());
            assertEquals(LogoutReceiverActivity.class.getName(), logout.getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
