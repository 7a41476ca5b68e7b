/*
 * Base lifecycle observer that sets up the preference and session singletons, saves cookies and
 * certificates when the app stops, and checks the session when it starts. On start it records key
 * P10001. Unless isBusy is set or key P10002 is false, it then refreshes the session through
 * UserAccountManager and acts on UserSession's state: 12 and 512 send a LAUNCH or IS_LOGOUT
 * broadcast to UtilsLogoutReceiver, and 256 starts a background device validation.
 * ModuleLauncher.gotoLanding sets P10002 and state 256. Call initialize before lifecycle events
 * arrive, since the handlers read those singletons.
 */
package com.valmeza.android.account.managers.derivative

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.device.registration.UploadCallback
import app.device.registration.ValidateDeviceTask
import account.session.AppPreferencesManager
import account.session.UserAccountManager
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.account.managers.models.usersession.UserSessionStore
import com.valmeza.android.account.managers.network.cookies.CookieStoreManager
import com.valmeza.android.account.managers.recivers.UtilsLogoutReceiver

abstract class AccountSsoEventObserver constructor(protected var context: Context) : LifecycleObserver {
    private val tag: String = AccountSsoEventObserver::class.java.simpleName
    /**
     * Only the validation callback writes this, with its result, so a failed validation leaves it
     * false and a later start in state 256 tries again.
     */
    private var deviceValidated = false
    /**
     * When true, onForeground returns before checking the session; the finally block there clears
     * it after every call.
     */
    protected var isBusy = false
    open fun initialize(): LifecycleObserver {
        // Preferences are set up first because the lifecycle handlers and LogRouter's fallback
        // read AppPreferencesManager.getInstance().
        AppPreferencesManager.init(context)
        UserSession.getInstance().initSession(context)
        UserSessionStore.getInstance().init(context)
        UserAccountManager(context).resetAccount()
        LogRouter.logDebug(tag, "initialization")
        // Returns the observer itself so the caller can register it right after setup.
        return this
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onBackground() {
        // The !! on cookieStore makes a missing cookie store throw here, before the certificates
        // are saved.
        val manager = UserAccountManager(context)
        manager.saveCookies(
            CookieStoreManager.getInstance(context).cookieStore!!.getCookies()
        )
        UserAccountManager(context).saveCertificates(UserSessionStore.getInstance().getCertificateList(context))
        LogRouter.logDebug(tag, "onBackground")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onForeground() {
        LogRouter.logDebug(tag, "onForeground")
        try {
            // Written on every start, even when the gate below skips the session check.
            AppPreferencesManager.getInstance().putBoolean("P10001", true)
            if(isBusy || !AppPreferencesManager.getInstance().getBoolean("P10002"))
                return
            LogRouter.logDebug(tag, "Checking State");
            val sessionMngr = UserAccountManager(this.context)
            // Refreshed first so the state read below reflects the current session; states other
            // than 12, 512 and 256 do nothing.
            sessionMngr.refreshSession()
            LogRouter.logDebug(tag, "State is ${UserSession.getInstance().sessionState}");
            when (UserSession.getInstance().sessionState) {
                // relaunch the app flow
                12 -> {
                    val intent = Intent(this.context, UtilsLogoutReceiver::class.java)
                    intent.action = "LAUNCH"
                    this.context.sendBroadcast(intent)
                }

                // force a logout
                512 -> {
                    val intent = Intent(this.context, UtilsLogoutReceiver::class.java)
                    intent.action = "IS_LOGOUT"
                    this.context.sendBroadcast(intent)
                }

                // validate the device while an account is present and it is not validated yet
                256 -> {
                    // Runs only with a non-empty account name and deviceValidated false. The flag
                    // starts false, so the first start in state 256 validates; the task callback
                    // holds it true while validation runs.
                    if (!TextUtils.isEmpty(UserAccountManager(this.context).getAccountName()) && !deviceValidated) {
                        LogRouter.logDebug(tag, "Validating Device")
                        val validateTask = ValidateDeviceTask(this.context, object : UploadCallback {
                            override fun onResult(result: Boolean) {
                                deviceValidated = result
                            }

                            override fun getContext(): Context {
                                return this@AccountSsoEventObserver.context
                            }
                        })
                        // Runs on the shared thread pool; onForeground returns without waiting,
                        // and deviceValidated changes only when onResult fires.
                        validateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                    }
                }
            }

        }finally {
            // Runs on the early return and on exceptions too, so isBusy is false after every call.
            isBusy = false
        }
    }
}
