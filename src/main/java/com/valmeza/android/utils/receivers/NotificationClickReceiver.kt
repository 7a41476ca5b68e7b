/*
 * Handles broadcasts from notification clicks in one of two ways. A "YES" or "NO" action dismisses
 * the popup notification named by NOTIFICATION_ID, and "YES" also sends an EXTEND_SESSION
 * broadcast to SessionEventReceiver. Any other intent opens an activity named in its extras and
 * passes it the feed key.
 */
package com.valmeza.android.utils.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.valmeza.android.utils.accountmanger.SessionEventReceiver
import com.valmeza.android.utils.filemanager.download.NotificationHelper

/**
 * Handle Actions from rflx notifications.
 */
class NotificationClickReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if ("YES" == intent.action || "NO" == intent.action) {
            // -1 means no id was sent, and in that case no notification is cancelled.
            val popupId = intent.getIntExtra("NOTIFICATION_ID", -1)

            if (popupId != -1) {
                val manager = NotificationHelper.getNotificationManager(context)
                manager?.cancel(popupId)
            }

            // Only "YES" extends the session; "NO" just dismisses the popup.
            if ("YES" == intent.action) {
                val sessionEventReceiver = Intent(context, SessionEventReceiver::class.java)
                sessionEventReceiver.action = "EXTEND_SESSION"
                // Also delivers the broadcast when the target package is in the stopped state.
                sessionEventReceiver.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
                context.sendBroadcast(sessionEventReceiver)
            }
        } else {
            val extras = intent.extras
            // Both keys must be present; otherwise the click is ignored and nothing starts.
            if (extras != null && extras.containsKey("feedKey") && extras.containsKey("packageName")) {
                val intentActivity = Intent()
                val packageName = context.packageName
                // The activity class comes from the extra, but it is always looked up in this
                // app's own package.
                intentActivity.setClassName(packageName, extras.getString("packageName")!!)
                intentActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP
                // reuses an existing instance of the activity.
                intentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intentActivity.putExtra("feedKey", extras["feedKey"]?.toString())
                context.startActivity(intentActivity)
            }
        }

    }
}
