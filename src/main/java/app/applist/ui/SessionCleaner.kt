/*
 * Clears the stored state when UserSession does not report isStateCode12: it empties
 * PreferenceStore, clears the cookie store, then writes false to the P10002 boolean preference.
 */
package app.applist.ui

import android.content.Context
import account.session.AppPreferencesManager
import app.prefs.PreferenceStore
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.account.managers.network.cookies.CookieStoreManager

class SessionCleaner {
    fun clearStaleSession(context: Context) {
        if (!UserSession.getInstance().isStateCode12()) {
            PreferenceStore.getInstance().clear()
            CookieStoreManager.getInstance(context).clearCookieStore()
            AppPreferencesManager.getInstance().putBoolean("P10002", false)
        }
    }
}
