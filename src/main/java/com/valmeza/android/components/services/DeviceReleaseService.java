/*
 * Resets a stored preference flag and removes one notification each time the service handles an
 * intent.
 */
package com.valmeza.android.components.services;

import app.prefs.PreferenceStore;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

public class DeviceReleaseService extends IntentService {

    public DeviceReleaseService() {
        super("DeviceReleaseService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Clears the boolean under key "77" first, then cancels notification id 9090, on the
        // service's worker thread.
        PreferenceStore.getInstance().putBoolean("77", false);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(9090);
    }
}
