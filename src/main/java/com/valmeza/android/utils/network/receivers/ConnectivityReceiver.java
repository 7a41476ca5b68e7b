/*
 * Receives connectivity changes and a session-logout action and turns them into app-side effects.
 * createIntentFilter lists both actions for registration. The logout action sets the
 * LOGOUT_INTERFACE preference to true. Every other action is relayed as a local broadcast with
 * action "111" and the EXTRA_NETWORK_ACTION flag, which NetworkViewHelper listens for.
 */
package com.valmeza.android.utils.network.receivers;

import app.log.Logger;
import app.prefs.PreferenceStore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valmeza.android.utils.network.networkmanagers.NetworkViewHelper;

public class ConnectivityReceiver extends BroadcastReceiver {
    public IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The same string is compared in onReceive, so both copies must change together.
        intentFilter.addAction("ebDFvaUtqZENaNDFHWnpBeTFBSkx5UUFfMV9wbnFkcjAxLnJlZmxleGlzaW5jLmNvLmluXzdfMTcwMDEwMDk5MTUyNzA4Nzk1OTAwMDM1OTA4OTAzMTMyMzU0NjM3Ng.logoutSession");
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception here is logged rather than thrown out of onReceive.
        try {
            if ("ebDFvaUtqZENaNDFHWnpBeTFBSkx5UUFfMV9wbnFkcjAxLnJlZmxleGlzaW5jLmNvLmluXzdfMTcwMDEwMDk5MTUyNzA4Nzk1OTAwMDM1OTA4OTAzMTMyMzU0NjM3Ng.logoutSession"
                    .equals(intent.getAction())) {
                PreferenceStore.getInstance().putBoolean("LOGOUT_INTERFACE", true);
            } else {
                // Must match the action NetworkViewHelper registers for, or the offline banner is
                // never updated.
                Intent networkIntent = new Intent("111");
                networkIntent.putExtra(NetworkViewHelper.EXTRA_NETWORK_ACTION, true);
                LocalBroadcastManager.getInstance(context).sendBroadcast(networkIntent);
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException("NetworkChangeReceiver", e);
        }
    }
}
