/*
 * Handles IS_LOGOUT, LAUNCH and RELOGIN broadcasts by passing them on to the app's own logout
 * receiver. IS_LOGOUT first clears the raw URL and the cookie store. It may also set a preference
 * flag. With an authenticator present, it validates the stored JWT on a background task and logs
 * out afterwards; otherwise it logs out straight away. performLogout sends the forwarded broadcast
 * and then invalidates the account. pendingExtras carries the incoming extras across the async
 * step.
 */
package com.valmeza.android.account.managers.recivers

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import app.launcher.ProductLauncher
import app.license.deserializer.ProductDeserializer
import app.network.client.ApiClientFactory
import app.network.client.RefererAdapterHelper
import account.session.AppPreferencesManager
import account.session.JwtTokenValidator
import account.session.UserAccountManager
import account.settings.store.AccountConfig
import com.valmeza.android.account.managers.derivative.LogRouter
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.account.managers.network.cookies.CookieStoreManager
import org.json.JSONObject
import retrofit2.Response
import java.util.HashMap

class UtilsLogoutReceiver : BroadcastReceiver() {
    private val TAG = UtilsLogoutReceiver::class.java.simpleName
    /**
     * Set in onReceive just before validateTokenAndRelogin and read only in onPostExecute. When
     * validateTokenAndRelogin is called any other way, the logout broadcast carries no extras.
     */
    private var pendingExtras: Bundle? = null

    /**
     * The broadcast goes out only when isSessionAvailable is true, but the account is invalidated
     * in every case, after the broadcast.
     */
    private fun performLogout(context: Context, action: String, isSessionAvailable: Boolean, extras: Bundle? = null) {
        val appContext = context
        if (isSessionAvailable) {
            LogRouter.logDebug(TAG, "clearSessionData with sendBroadCast: $isSessionAvailable")
            // The title and message the sender gave travel on to the app's logout receiver.
            appContext.sendBroadcast(buildAppIntent(appContext, action).apply { extras?.let { putExtras(it) } })
        }
        UserAccountManager(appContext).invalidateAccount(false)
    }

    @SuppressLint("WrongConstant")
    fun buildAppIntent(context: Context, action: String): Intent {
        LogRouter.logDebug(TAG, "getAppBroadcast $action")
        val intent = Intent()
        val broadCastPackageName = ProductLauncher(context).getLogoutReceiver()

        LogRouter.logDebug(TAG, "broadCastPackageName $broadCastPackageName")
        intent.setClassName(context.packageName, broadCastPackageName)
        intent.action = action
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
        return intent
    }

    /**
     * Sets session state 512, then calls performLogout with an empty action and no broadcast, so
     * only the account is invalidated.
     */
    fun clearSessionData(context: Context) {
        LogRouter.logDebug(TAG, "clearSessionData")
        val session: UserSession = UserSession.getInstance()
        session.setSessionState(512)
        performLogout(context, "", false)
    }

    /**
     * Validates the jwt token and then broadcasts the logout message.
     *
     * @param action  Intent action of the broadcast sent afterwards
     * @param token   jwt token to validate
     * @param context App context
     */
    @SuppressLint("StaticFieldLeak")
    fun validateTokenAndRelogin(action: String, token: String, context: Context) {
        // This outer catch only covers creating and starting the task.
        try {
            object : AsyncTask<Void?, Void?, Void?>() {
                override fun doInBackground(vararg voids: Void?): Void? {
                    try {
                        // For example, domain "x" gives "auth/validatejwt/x.json", resolved
                        // against the URL for id 256.
                        val url =
                            java.lang.String.format("auth/validatejwt/%s.json", AccountConfig(context).domain)

                        //Fetch Request data
                        val params: MutableMap<String, String> = HashMap()
                        params["jwtToken"] = token
                        val authToken: String = UserSession.getInstance().authToken
                        params["authToken"] = authToken
                        val apiClientFactory = ApiClientFactory()
                        val constraint: Response<String>? = apiClientFactory.postString(context, url,
                            AccountConfig(context).getUrlWithSlashById(256),
                            ProductDeserializer.createGson().toJson(params),
                            "application/json;charset=UTF-8",
                            RefererAdapterHelper(context,
                                AccountConfig(context).getUrlWithSlashById(256)))

                        val jwtTokenResponse = constraint?.body()

                        // A null or empty body skips parsing. A body that is not JSON makes
                        // JSONObject throw, and the catch below logs it.
                        if (!TextUtils.isEmpty(jwtTokenResponse)) {
                            val jsonObject = JSONObject(jwtTokenResponse)
                            /*
                              "INVALID_JWT", "INVALID_JWT_MAPPING" and "INVALID_AUTH_TOKEN" clear the stored token.
                              P100017-> is key in preference used to store JWT_token
                             */
                            if ("INVALID_JWT" == jsonObject["status"]) {
                                // Only INVALID_JWT also invalidates the token in the validator.
                                // The other two statuses just clear the stored value, and any
                                // other status keeps it.
                                JwtTokenValidator(context).invalidateToken(token)
                                AppPreferencesManager.getInstance().putString("P100017", "")
                            } else if ("INVALID_JWT_MAPPING" == jsonObject["status"]) {
                                AppPreferencesManager.getInstance().putString("P100017", "")
                            } else if ("INVALID_AUTH_TOKEN" == jsonObject["status"]) {
                                AppPreferencesManager.getInstance().putString("P100017", "")
                            }
                        }
                    } catch (e: Exception) {
                        LogRouter.logException(TAG, e)
                    }
                    // onPostExecute runs whatever the validation did, even after an exception, so
                    // logout always follows.
                    return null
                }

                override fun onPostExecute(v: Void?) {
                    super.onPostExecute(v)
                    // Runs on the main thread once the background work is done, forwarding the
                    // extras saved in onReceive.
                    performLogout(context, action, true, pendingExtras)
                }
            }.execute()
        } catch (e: Exception) {
            LogRouter.logException(TAG, e)
        }
    }

    /**
     * On receive method of abstract BroadCastReceiver.
     *
     * @param context : Context
     * @param intent  Intent
     */

    override fun onReceive(context: Context, intent: Intent) {
        LogRouter.logDebug(TAG, "onReceive")
        // Other actions are ignored.
        when (intent.action) {
            "IS_LOGOUT" -> {
                if (intent.hasExtra("MESSAGE")) {
                    Toast.makeText(context, intent.getStringExtra("MESSAGE"), Toast.LENGTH_SHORT).show()
                }
                AccountConfig(context).setRawUrl("")

                if (intent.hasExtra("CLEAR_DATA")) {
                    // The flag is set only when the CLEAR_DATA extra is present.
                    AppPreferencesManager.getInstance().putBoolean("P100014", true)
                }

                // Clear Cookies
                CookieStoreManager.getInstance(context).clearCookieStore()
                val isAuthSet = JwtTokenValidator(context).hasAuthenticator()
                // With an authenticator the stored jwt token is validated before logging out
                if (isAuthSet) {
                    pendingExtras = intent.extras
                    // The action is non-null here because it matched a string case. The token is
                    // read from preferences at this moment.
                    this.validateTokenAndRelogin(intent.action!!,
                            AppPreferencesManager.getInstance().getString("P100017"),
                            context)
                } else {
                    performLogout(context, intent.action!!, true, intent.extras)
                }
                LogRouter.logDebug(TAG, "onReceive IS_LOGOUT")
            }
            "LAUNCH" -> {
                LogRouter.logDebug(TAG, "onReceive LAUNCH")
                val appContext = context
                // putExtras(intent) copies all the incoming extras. The account is not invalidated
                // on this path.
                appContext.sendBroadcast(buildAppIntent(appContext, intent.action!!).putExtras(intent))
            }
            "RELOGIN" -> {
                LogRouter.logDebug(TAG, "onReceive RELOGIN")
                // Unlike IS_LOGOUT, this skips clearing the URL and cookies and skips token
                // validation.
                this.performLogout(context, intent.action!!, true, intent.extras)
            }
        }
    }
}
