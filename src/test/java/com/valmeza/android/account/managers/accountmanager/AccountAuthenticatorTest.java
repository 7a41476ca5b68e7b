package com.valmeza.android.account.managers.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import account.session.UserAccountManager;

import com.valmeza.android.account.managers.models.account.AccountData;
import com.valmeza.android.components.activities.RSPSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The account authenticator the system binds through AuthenticatorService: it hands out the token of
 * the signed-in account, and once that account is signed out it asks for sign-in (the launcher).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAuthenticatorTest {
    @Test
    public void tokenOfSignedInAccountElseSignIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AuthenticatorService service = Robolectric.buildService(AuthenticatorService.class).create().get();
        assertNotNull(service.onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));

        UserAccountManager manager = new UserAccountManager(app);
        manager.findAccountByName("device-1");
        AccountData data = new AccountData();
        data.setAuthToken("tok-1");
        data.setDomainId("d1");
        Account account = manager.createAccount(data);

        AccountAuthenticator authenticator = new AccountAuthenticator(service);
        Bundle token = authenticator.getAuthToken(null, account, "session", null);
        assertEquals("tok-1", token.getString(AccountManager.KEY_AUTHTOKEN));
        assertEquals(account.name, token.getString(AccountManager.KEY_ACCOUNT_NAME));

        manager.invalidateAccount(false);
        Intent signIn = authenticator.getAuthToken(null, account, "session", null).getParcelable(AccountManager.KEY_INTENT);
        assertEquals(RSPSplashActivity.class.getName(), signIn.getComponent().getClassName());
    }
}
