/*
 * Receives session broadcasts and either warns the user that the session is about to end or logs
 * the user out once it has expired. The "SessionWaiterReceiver" action with a "CHK" extra shows a
 * warning. The same action without "CHK" checks for expiry through isSessionExpired and, if the
 * session has expired, calls sendLogout. The "ExtendSession" action clears the session alarms
 * instead. The "P10001" preference chooses the channel in both paths: an activity or EventBus
 * event when it is true, and a notification or explicit broadcast when it is false.
 */
package com.valmeza.android.components.receivers;

import account.session.AppPreferencesManager;
import app.login.AppConfigManager;
import app.prefs.PreferenceStore;
import app.session.SessionAlarmManager;
import app.session.SessionEventHandler;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valmeza.android.account.managers.recivers.UtilsLogoutReceiver;
import com.valmeza.android.utils.activities.SessionAlertActivity;
import com.valmeza.android.utils.filemanager.download.NotificationHelper;
import com.valmeza.android.utils.models.BundleHolder;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class SessionWaiterReceiver extends BroadcastReceiver {

    /**
     * Static and shared by every receiver instance; this class only reads it, where it gates the
     * logout path unless session extension is enabled.
     */
    public static boolean logoutShown = false;

    /**
     * A negative configured timeout falls back to 60 minutes, while a timeout of 0 gives 0 ms and
     * so never expires. For example, 15 minutes gives 900000 ms, so a session expires only once
     * the positive timestamp stored under "52" is more than 900000 ms in the past.
     */
    public static boolean isSessionExpired() {
        int timeout = AppConfigManager.getInstance().getSessionTimeout();
        if (timeout < 0) {
            timeout = 60;
        }
        long sessionInMillis = TimeUnit.MINUTES.toMillis(timeout);
        return sessionInMillis >= 1 &&
                PreferenceStore.getInstance().getLong("52") > 0 &&
                System.currentTimeMillis() - PreferenceStore.getInstance().getLong("52") > sessionInMillis;
    }

    private void handleCheck(Context context, Intent intent) {
        if (intent.hasExtra("CHK")) {
            if (AppPreferencesManager.Companion.getInstance().getBoolean("P10001")) {
                // The application context has no activity task, which is why
                // FLAG_ACTIVITY_NEW_TASK is set before starting the alert.
                Intent alertIntent = new Intent(context.getApplicationContext(), SessionAlertActivity.class);
                // The "TIME" extra is passed on unchanged, or as 0 when it is absent.
                alertIntent.putExtra("TIME", intent.getLongExtra("TIME", 0));
                alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(alertIntent);
            } else {
                NotificationHelper.getInstance(context).showSessionAlert(context, intent.getLongExtra("TIME", 0));
            }
        } else {
            // Only an expired session logs out; with extension enabled, even after a logout was shown.
            if ((AppConfigManager.getInstance().isSessionExtensionEnabled() || !logoutShown) && isSessionExpired()) {
                sendLogout(context, intent);
            }
        }
    }

    /**
     * With "P10001" set, the logout is an EventBus event carrying isLogout. Otherwise it is an
     * explicit "IS_LOGOUT" broadcast to UtilsLogoutReceiver, whose title and message are built
     * from this intent's extras.
     */
    @SuppressLint("WrongConstant")
    public void sendLogout(Context context, Intent intent) {
        if (AppPreferencesManager.Companion.getInstance().getBoolean("P10001")) {
            BundleHolder holder = new BundleHolder();
            holder.getBundle().putBoolean("isLogout", true);
            EventBus.getDefault().post(holder);
        } else {
            Intent sAlarmIntent = new Intent(context, UtilsLogoutReceiver.class);
            // Lets the broadcast reach the package even while it is in the stopped state.
            sAlarmIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            sAlarmIntent.putExtra("TITLE", SessionEventHandler.getErrorTitle(context, intent.getExtras()));
            sAlarmIntent.putExtra("MESSAGE", SessionEventHandler.getErrorMessage(context, intent.getExtras()));
            sAlarmIntent.setAction("IS_LOGOUT");
            context.sendBroadcast(sAlarmIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null or empty action is ignored, as is any action other than the two handled below.
        if (!TextUtils.isEmpty(intent.getAction())) {
            switch (intent.getAction()) {
                case "SessionWaiterReceiver":
                    handleCheck(context, intent);
                    break;
                case "ExtendSession":
                    SessionAlarmManager.getInstance().clearSessionAlarms(context, false);
                    break;
            }
        }
    }
}
