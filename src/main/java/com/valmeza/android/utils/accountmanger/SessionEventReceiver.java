/*
 * Routes session broadcasts by action and ignores any other action. "SESSION_CHECK" either warns
 * the user, through SessionAlertActivity or a notification chosen by the "P10001" preference and
 * carrying the "TIME" extra, or sends an "IS_LOGOUT" broadcast with a title and message to
 * UtilsLogoutReceiver. "EXTEND_SESSION" cancels the pending session checks and schedules a new one
 * through SessionAlarmScheduler.
 */
package com.valmeza.android.utils.accountmanger;

import account.session.AppPreferencesManager;
import app.res.strings.StringIds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmeza.android.account.managers.recivers.UtilsLogoutReceiver;
import com.valmeza.android.utils.activities.SessionAlertActivity;
import com.valmeza.android.utils.filemanager.download.NotificationHelper;

/**
 * This Receiver handles the session check and extend session events, and starts the logout when the session expired
 */

public final class SessionEventReceiver extends BroadcastReceiver {

    /**
     * This method will return the message which we want to display when session expired
     *
     */
    private final String getMessage(@NonNull Context context, @Nullable Bundle body) {
        // With a "setting" key, the message is whatever string the bundle holds under it, which
        // may be null. Otherwise it is the session-expired text.
        return (body != null && body.containsKey("setting")) ?
            body != null ? body.getString("setting") : null :
            context.getString(StringIds.SESSION_EXPIRED_MSG);
    }

    /**
     * This method will return the title which we want to display when session expired
     *
     */
    private final String getTitle(@NonNull Context context, @Nullable Bundle body) {
        // Uses the same key test as getMessage, so a "setting" bundle always pairs the SETTINGS
        // title with its own message.
        return context.getString(
            (body != null && body.containsKey("setting")) ?
                StringIds.SETTINGS :
                StringIds.SESSION_EXPIRED_TITLE);
    }

    /**
     * This method will show the session expire alert, or send the logout broadcast when no check is requested
     */
    private final void handleSessionCheck(Context context, Intent intent) {
        // Only the presence of "CHK" matters; its value is never read.
        if (intent.hasExtra("CHK")) {
            if (AppPreferencesManager.Companion.getInstance().getBoolean("P10001")) {
                // Starting an activity from a receiver's non-Activity context needs
                // FLAG_ACTIVITY_NEW_TASK, which is set below.
                final Intent sessionIntent = new Intent(context.getApplicationContext(),
                    SessionAlertActivity.class);
                // A missing "TIME" extra is forwarded as 0.
                sessionIntent.putExtra("TIME", intent.getLongExtra("TIME", 0));
                sessionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(sessionIntent);
            } else {
                NotificationHelper.getInstance(context).showSessionAlert(context, intent.getLongExtra("TIME", 0));
            }
        } else {
            final Intent sessionIntent = new Intent(context, UtilsLogoutReceiver.class);
            // Lets this explicit broadcast reach the receiver even while its package is in the
            // stopped state.
            sessionIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            sessionIntent.putExtra("TITLE", getTitle(context, intent.getExtras()));
            sessionIntent.putExtra("MESSAGE", getMessage(context, intent.getExtras()));
            sessionIntent.setAction("IS_LOGOUT");
            context.sendBroadcast(sessionIntent);
        }
    }

    @Override
    public void onReceive(@NonNull Context context, @Nullable Intent intent) {
        // A null intent or context, or an empty action, makes the broadcast a no-op.
        if (intent != null && context != null && !TextUtils.isEmpty(intent.getAction())) {
            switch (intent.getAction()) {
                case "SESSION_CHECK":
                    handleSessionCheck(context, intent);
                    break;
                case "EXTEND_SESSION":
                    try {
                        // Cancels before scheduling. If cancelling throws, scheduling is skipped,
                        // the error is only printed and the session is not extended.
                        SessionAlarmScheduler.INSTANCE.cancelSessionChecks(context);
                        SessionAlarmScheduler.INSTANCE.scheduleSessionCheck(context);
                    } catch (java.io.UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

}
