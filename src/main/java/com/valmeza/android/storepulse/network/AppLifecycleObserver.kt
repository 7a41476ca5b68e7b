/*
 * Ties connectivity monitoring and session polling to app visibility: foregrounding registers a
 * new ConnectivityReceiver and starts SessionChecker polling, and backgrounding cancels that
 * polling and unregisters the receiver.
 */
package com.valmeza.android.storepulse.network

import android.content.Context
import com.valmeza.android.utils.modules.AppEventObserver
import com.valmeza.android.utils.network.receivers.ConnectivityReceiver

class AppLifecycleObserver(context: Context) : AppEventObserver(context) {
    private var receiver: ConnectivityReceiver? = null
    override fun onForeground() {
        super.onForeground()
        attachObserver(false)
        receiver = ConnectivityReceiver()
        context.registerReceiver(receiver, receiver!!.createIntentFilter())
        SessionChecker.startPolling(context)
    }

    override fun onBackground() {
        super.onBackground()
        SessionChecker.cancelAlarm(context)
        receiver?.let { context.unregisterReceiver(it) }
        receiver = null
    }
}
