/*
 * Extends the SSO event observer so that initialization also sets up the preference store and
 * resource strings and tries to load cookie data, returning itself as the lifecycle observer.
 */
package com.valmeza.android.utils.modules

import app.prefs.PreferenceStore
import app.inflate.ResourceStringsLoader
import app.log.Logger
import android.content.Context
import androidx.lifecycle.LifecycleObserver
import com.valmeza.android.account.managers.derivative.AccountSsoEventObserver
import com.valmeza.android.account.managers.network.cookies.CookieData

abstract class AppEventObserver(context: Context) : AccountSsoEventObserver(context) {

    override fun initialize(): LifecycleObserver {
        super.initialize()
        return attachObserver(true)
    }

    fun attachObserver(busy: Boolean): LifecycleObserver {
        isBusy = busy
        PreferenceStore.initialize(context)
        ResourceStringsLoader().initialize(context)

        // A failure while constructing CookieData is only logged, so setup still returns the
        // observer.
        try {
            CookieData(context)
        } catch (e: Exception) {
            Logger.logException("AppEventObserver", e)
        }

        return this
    }
}
