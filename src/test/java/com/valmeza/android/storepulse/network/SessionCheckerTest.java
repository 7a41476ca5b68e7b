package com.valmeza.android.storepulse.network;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.content.Context;

import com.valmeza.android.account.managers.models.usersession.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import account.session.JwtTokenValidator;
import account.settings.store.AccountConfig;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With the app's account authenticator present, session polling validates the account's JWT at once
 * and again each time its two-minute alarm fires. (Own class: the local broadcast manager that the
 * connectivity-triggered check in ServiceFactoryTest uses must not be created by another test first.)
 */
@RunWith(RobolectricTestRunner.class)
public class SessionCheckerTest {
    @Test
    public void pollingAlarmRevalidatesTheAccountsJwt() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        try {
            new AccountConfig(ctx).putUrl(256, server.baseUrl());
            JwtTokenValidator validator = new JwtTokenValidator(ctx);
            AccountManager accounts = AccountManager.get(ctx);
            Account account = new Account("store.user", validator.getACCOUNT_TYPE());
            shadowOf(accounts).addAuthenticator(validator.getACCOUNT_TYPE());
            shadowOf(accounts).addAccount(account);
            accounts.setAuthToken(account, validator.getTokenType(), "jwt-7");
            UserSession.getInstance().setAuthToken("tok-7");
            List<String> checks = Collections.synchronizedList(new ArrayList<>());
            StubServer.Handler json = server.routeFor(".json");
            server.route(".json", req -> {
                checks.add(req.body);
                return json.handle(req);
            });

            SessionChecker.INSTANCE.startPolling(ctx);
            for (int i = 0; i < 100 && checks.isEmpty(); i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
            assertEquals(1, checks.size());
            assertTrue(checks.get(0).contains("jwt-7"));

            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(ctx.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
            assertEquals(120000L, alarm.interval);
            alarm.operation.send();
            for (int i = 0; i < 100 && checks.size() < 2; i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
            assertEquals(2, checks.size());
        } finally {
            SessionChecker.INSTANCE.cancelAlarm(ctx);
            new AccountConfig(ctx).putUrl(256, "");
            server.stop();
        }
    }
}
