/*
 * Schedules and cancels two one-shot RTC_WAKEUP alarms aimed at SessionEventReceiver. Both use
 * action SESSION_CHECK and are told apart by request codes 1111 and 2222. scheduleSessionCheck
 * sets the first five minutes ahead, carrying CHK and TIME extras, and the second seven minutes
 * ahead. It then records the second alarm's time through UserAccountManager.updateAccountId.
 * cancelSessionChecks rebuilds matching PendingIntents, cancels both and stores -1.
 */
package com.valmeza.android.utils.accountmanger

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import account.session.UserAccountManager

import java.io.UnsupportedEncodingException
import java.util.concurrent.TimeUnit

object SessionAlarmScheduler {
    @Throws(UnsupportedEncodingException::class)
    fun cancelSessionChecks(context: Context) {
        val sessionCheck = Intent(context, SessionEventReceiver::class.java).setAction("SESSION_CHECK")
        val sessionCheckPendingIntent = PendingIntent.getBroadcast(context, 1111, sessionCheck, PendingIntent.FLAG_IMMUTABLE)
        // Both PendingIntents wrap the same Intent. PendingIntent matching ignores extras, so they
        // still match the scheduled alarms by action, component and request code.
        val sessionPendingIntent = PendingIntent.getBroadcast(context, 2222, sessionCheck, PendingIntent.FLAG_IMMUTABLE)

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?

        alarmManager?.cancel(sessionPendingIntent)
        alarmManager?.cancel(sessionCheckPendingIntent)
        UserAccountManager(context).updateAccountId(-1)
    }

    @Throws(UnsupportedEncodingException::class)
    fun scheduleSessionCheck(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager? ?: return

        // Example: called at 10:00, the warning fires at 10:05 and the session check at 10:07, two
        // minutes later.
        val alarmTime = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(5)

        val chkIntent = Intent(context, SessionEventReceiver::class.java).apply {
            addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
            action = "SESSION_CHECK"
            putExtra("CHK", "")
            putExtra("TIME", alarmTime)
        }

        val sessionAlarmTime = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(7)
        val sessionIntent = Intent(context, SessionEventReceiver::class.java).apply {
            addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
            action = "SESSION_CHECK"

        }

        // The warning (CHK) fires first, then the session check that logs out.
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, PendingIntent.getBroadcast(context, 1111, chkIntent, PendingIntent.FLAG_IMMUTABLE))
        alarmManager.set(AlarmManager.RTC_WAKEUP, sessionAlarmTime, PendingIntent.getBroadcast(context, 2222, sessionIntent, PendingIntent.FLAG_IMMUTABLE))

        UserAccountManager(context).updateAccountId(sessionAlarmTime)
    }
}
