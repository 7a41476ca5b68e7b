/*
 * Reacts to three broadcast actions that drive sign-out and re-sign-in. "LAUNCH" opens the login
 * screen through ProductLauncher. "RELOGIN" clears the local session at once and shows
 * LogoutReceiverActivity. "IS_LOGOUT" stops the location service and may start the server-side
 * logout tasks. It then loads the session's mobile logout URL in a WebView that is never shown,
 * and clears the local session only when that load reaches a final state. clearSessionAndRedirect
 * is the shared exit: the local data is wiped unless the session reports state code 12, and the
 * logout activity is started either way.
 */
package com.valmeza.android.components.receivers

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.http.SslError
import android.text.TextUtils
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import app.launcher.ProductLauncher
import account.session.AppPreferencesManager
import account.settings.store.AccountConfig
import app.applist.ui.SessionCleaner
import app.ui.LoadingDialogManager
import app.core.web.BaseWebViewClient
import app.projecttypes.CognosLogoutTask
import app.projecttypes.LogoutUserWorker
import com.valmeza.android.account.managers.derivative.LogRouter
import com.valmeza.android.account.managers.models.usersession.RSPUserData
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.account.managers.recivers.activities.LogoutReceiverActivity
import com.valmeza.android.components.services.LocationService
import com.valmeza.android.storepulse.utils.SessionManager

class MWLogoutReceiver : BroadcastReceiver() {
    private val tag: String = MWLogoutReceiver::class.java.simpleName
    /**
     * A stored value of -1 counts as unset and falls back to P10004. For example, P10005 = -1 and
     * P10004 = 2 gives 2, while P10005 = 0 gives 0.
     */
    private val loginScreenMode: Int
        get() {
            val loginScreenMode = AppPreferencesManager.getInstance().getInt("P10005")
            return if (loginScreenMode == -1) {
                AppPreferencesManager.getInstance().getInt("P10004")
            } else loginScreenMode
        }

    private fun clearSessionAndRedirect(title: String?, message: String?, context: Context) {
        val userData = UserSession.getInstance()
        // In state code 12 the session, cache and stale data are all kept, and only the logout
        // activity appears.
        if (!userData.isStateCode12) {
            SessionManager(context).logout()
            context.cacheDir.deleteRecursively()
            val sessionCleaner = SessionCleaner()
            sessionCleaner.clearStaleSession(context)
        }
        startLogoutActivity(title, message, context)
    }

    private fun startLogoutActivity(title: String?, message: String?, context: Context) {
        val i = Intent(context, LogoutReceiverActivity::class.java)
        i.putExtra("TITLE", title)
        i.putExtra("MESSAGE", message)
        // NEW_TASK is needed because a receiver's context is not an Activity. CLEAR_TOP removes
        // any activities above an existing instance of the target.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(i)
    }

    @SuppressLint("WrongConstant")
    fun launchLogin(title: String?, message: String?, context: Context) {
        LogRouter.logDebug(tag, "launchLogin")
        if (AppPreferencesManager.getInstance().getBoolean("P10001")) {
            val launcher = ProductLauncher(context)
            val intent = launcher.createLaunchIntent(loginScreenMode, true)
            val userData = UserSession.getInstance()
            if (!userData.isStateCode12 && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
                intent.putExtra("ALERT_TITLE", title)
                intent.putExtra("ALERT_MESSAGE", message)
            }
            launcher.launchCurrent()
        }
        AppPreferencesManager.getInstance().putBoolean("P10002", false)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && intent.action != null) {
            val action = intent.action
            val title: String?
            val message: String?
            if (action == "LAUNCH") {
                // P100014 is a one-shot request: the primary flag is set once, and the preference
                // is cleared so later launches skip it.
                if (AppPreferencesManager.getInstance().getBoolean("P100014")) {
                    val config=AccountConfig(context)
                    config.setPrimaryFlag(true)
                    AppPreferencesManager.getInstance().putBoolean("P100014",false)
                }
                title = intent.getStringExtra("TITLE")
                message = intent.getStringExtra("MESSAGE")
                launchLogin(title, message, context!!)
            } else if (action == "IS_LOGOUT") {
                val serviceIntent = Intent(context, LocationService::class.java)
                // The location service is stopped before any logout work so it does not keep
                // running.
                context?.stopService(serviceIntent)

                 val config=AccountConfig(context)
                // The server-side logouts need the signed-in user's data (an invalid device can be
                // logged out from the sign-in page, before anyone signed in).
                if(config.isValidUrl(512) && RSPUserData.getCachedUserData() != null){
                CognosLogoutTask(context).start()
                 LogoutUserWorker(context).start()
                 }

                // Any exception while creating or loading the WebView falls through to a direct
                // local clear, so a logout is never lost.
                try {
                    val view = WebView(context!!)
                    val userData = UserSession.getInstance()
                    val uri = userData.mobileLogoutUrl
                    if (!TextUtils.isEmpty(uri)) {
                        LoadingDialogManager.showLoading(context)
                        // The local session is cleared once the server-side logout page becomes visible
                        view.webViewClient = object : BaseWebViewClient() {
                            // Several callbacks can fire for one load (a visible commit, a
                            // main-frame error, an SSL error). This flag makes the clear and
                            // redirect run at most once.
                            private var handled = false

                            private fun finishLogout(view: WebView) {
                                if (handled) return
                                handled = true
                                val title = intent.getStringExtra("TITLE")
                                val message = intent.getStringExtra("MESSAGE")
                                clearSessionAndRedirect(title, message, context)
                                // The destroy is posted to the view's queue rather than run inside
                                // the callback that the view is still dispatching.
                                view.post { view.destroy() }
                            }

                            override fun onPageCommitVisible(view: WebView, url: String?) {
                                finishLogout(view)
                                super.onPageCommitVisible(view, url)
                            }

                            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError?) {
                                super.onReceivedError(view, request, error)
                                // Errors on subresources are ignored; only a main-frame failure
                                // ends the logout early.
                                if (request.isForMainFrame) finishLogout(view)
                            }

                            override fun onPageFinished(view: WebView, url: String?) {
                                super.onPageFinished(view, url)
                            }

                            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                                return super.shouldInterceptRequest(view, request)
                            }

                            override fun loadingURLNow(view: WebView?, url: String?): Boolean {
                                // Each URL passed here is loaded into the same hidden view and
                                // reported as handled, so redirects stay inside this WebView.
                                view?.loadUrl(url!!)
                                return true
                            }

                            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler?, error: SslError?) {
                                // The SSL error cancels the load, so the logout is finished right
                                // away instead of waiting for a page that will never commit.
                                handler?.cancel()
                                finishLogout(view)
                            }
                        }
                        view.loadUrl(uri)
                    } else {
                        // With no logout URL the WebView is unused, so it is destroyed and the
                        // local session is cleared straight away.
                        view.destroy()
                        title = intent.getStringExtra("TITLE")
                        message = intent.getStringExtra("MESSAGE")
                        clearSessionAndRedirect(title, message, context)
                    }
                } catch (e: Exception) {
                    LogRouter.logDebug(tag, "mobileLogoutUriLogic" + e.message)
                    context?.let { clearSessionAndRedirect(intent.getStringExtra("TITLE"), intent.getStringExtra("MESSAGE"), it) }
                }

            } else if (action == "RELOGIN") {
                val title = intent.getStringExtra("TITLE")
                val message = intent.getStringExtra("MESSAGE")
                // Unlike IS_LOGOUT, this path runs no server-side logout and does not stop the
                // location service.
                clearSessionAndRedirect(title, message, context!!)
            }
        }
    }
}
