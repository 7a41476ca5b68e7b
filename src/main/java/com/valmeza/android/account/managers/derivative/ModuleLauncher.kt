/*
 * Base landing step that sets preference key P10002 and session state 256. These are the values
 * that make AccountSsoEventObserver.onForeground validate the device on the next start. The
 * arguments are unused here.
 */
package com.valmeza.android.account.managers.derivative

import android.content.Context
import android.os.Bundle
import account.session.AppPreferencesManager
import com.valmeza.android.account.managers.models.usersession.UserSession

abstract class ModuleLauncher {
    private val tag: String = ModuleLauncher::class.java.simpleName
    open fun gotoLanding(context: Context, bundle: Bundle, withRedirect: Boolean) {
        LogRouter.logDebug(tag, "goto Landing")
        AppPreferencesManager.getInstance().putBoolean("P10002",true)
        UserSession.getInstance().sessionState = 256
    }
}
