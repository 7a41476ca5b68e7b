/*
 * Bound service exposing the account authenticator; each onBind call builds a new
 * AccountAuthenticator and returns its binder.
 */
package com.valmeza.android.account.managers.accountmanager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class AuthenticatorService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        AccountAuthenticator authenticator = new AccountAuthenticator(this);
        return authenticator.getIBinder();
    }
}
