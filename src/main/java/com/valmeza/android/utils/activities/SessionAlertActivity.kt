/*
 * Shows a full-screen, titleless dialog that asks whether to extend the session and includes a
 * time built from the TIME extra. Yes broadcasts ExtendSession to SessionWaiterReceiver by
 * explicit class name and then closes. No only closes. The Back key is swallowed, so only the
 * dialog buttons end the activity.
 */
package com.valmeza.android.utils.activities

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager

import app.res.strings.StringIds
import app.ui.AlertDialogHelper

import com.valmeza.android.utils.base.BaseActivity2

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class SessionAlertActivity : BaseActivity2() {
    /**
     * Adds the given minutes to the current time and formats the result as a 12-hour clock.
     * Example: 5 at 9:58 AM gives 10:03 AM. The value is narrowed to Int before adding.
     */
    private fun formatTime(minute: Long): String {
        val c = Calendar.getInstance()
        c.add(Calendar.MINUTE, minute.toInt())
        val sdf = SimpleDateFormat("hh:mm aa", Locale.getDefault())
        return sdf.format(c.time)
    }

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // A missing TIME extra defaults to 0, so the dialog then shows the current time.
        AlertDialogHelper.showDialog(
            this@SessionAlertActivity, getString(StringIds.EXTEND_SESSION_TITLE),
            getString(StringIds.EXTEND_SESSION_MSG) + " " + formatTime(intent.getLongExtra("TIME", 0)),
            getString(StringIds.YES), getString(
                StringIds.NO
            ),
            DialogInterface.OnClickListener { _, _ ->
                val intent = Intent()
                intent.setClassName(
                    packageName, "com.valmeza.android.components.receivers.SessionWaiterReceiver"
                )
                intent.action = "ExtendSession"
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
                sendBroadcast(intent)
                // Calls the superclass handler directly, since this class's own onBackPressed does
                // nothing.
                super.onBackPressed()
            },
            DialogInterface.OnClickListener { dialog, which ->
                super.onBackPressed()
            },
            false
        )
    }

    override fun onBackPressed() {
        // Back is ignored; the activity closes only through the dialog buttons
    }
}
