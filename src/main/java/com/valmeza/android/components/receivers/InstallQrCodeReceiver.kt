/*
 * Handles the install-referrer broadcast that the Play Store sends. When the intent carries a
 * non-empty "referrer" extra, the string goes to a new UserAccountManager's settingFromJson. Any
 * other action, or a missing or empty referrer, is ignored.
 */
package com.valmeza.android.components.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import account.session.UserAccountManager
import com.valmeza.android.account.managers.derivative.LogRouter

class InstallQrCodeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        LogRouter.logDebug("InstallQrCodeReceiver", "onReceive")
        when(intent?.action){
            "com.android.vending.INSTALL_REFERRER" -> {
                val refer = intent?.getStringExtra("referrer")
                if (!TextUtils.isEmpty(refer)) {
                  // The context is force-unwrapped, so a null context throws here.
                  val userAccountManager = UserAccountManager(context!!)
                    userAccountManager.settingFromJson(refer!!)
                }
            }
        }
    }
}
