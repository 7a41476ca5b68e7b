/*
 * Polls the server to check that the user's session is still valid and starts a logout when it is
 * not. startPolling must run first. It stores the context in jContext and registers this singleton
 * for local broadcasts on action "111". When an authenticator exists, it also schedules a
 * repeating alarm broadcast that the singleton receives. Each network-change or alarm broadcast
 * reaches refreshSession, which takes one of two paths: with an authenticator, AuthTokenTask
 * fetches an account token, AccountTokenCallback passes it on, and ValidateJwtTask sends a logout
 * broadcast on an invalid status; without one, SessionStatusTask runs with this object as its
 * TaskCallback, whose onFail posts a logout event on EventBus. cancelAlarm undoes what
 * startPolling registered.
 */
package com.valmeza.android.storepulse.network

import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import account.settings.store.AccountConfig
import app.network.client.ApiClientFactory
import com.valmeza.android.components.api.ApiService
import app.network.client.RefererAdapterHelper
import account.session.AppPreferencesManager
import account.session.JwtTokenValidator
import app.log.Logger
import com.valmeza.android.account.managers.derivative.LogRouter
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.account.managers.recivers.UtilsLogoutReceiver
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.utils.models.BundleHolder
import com.valmeza.android.utils.network.networkmanagers.NetworkTypeResolver
import com.valmeza.android.utils.network.networkmanagers.NetworkViewHelper
import com.valmeza.android.utils.threading.BackgroundTask2
import com.valmeza.android.utils.threading.TaskCallback
import com.valmeza.android.utils.threading.TaskError
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * One shared instance is both the broadcast receiver and the TaskCallback of SessionStatusTask, so
 * jContext and registration state are process-wide.
 */
object SessionChecker : BroadcastReceiver(), TaskCallback<String> {
    private val TAG = "CheckSessionManager"
    /**
     * Only startPolling sets this. Reading it earlier, from any method or nested task, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var jContext: Context

    /**
     * Holds the object's lock while a path is chosen and a task is started, so broadcasts arriving
     * together take turns.
     */
    private fun refreshSession(context: Context?) {
        synchronized(this) {
            if (JwtTokenValidator(jContext).hasAuthenticator()) {
                fetchAuthToken()
            } else {
                // The status request is skipped unless the network is up, the boolean preference
                // "P10003" is false, the temporary permission named by mwconfig_IS_APP_ONLINE is
                // granted, and the URL under id 512 is non-empty.
                if (NetworkTypeResolver().isNetworkAvailable(context) && !AppPreferencesManager.getInstance().getBoolean("P10003") && AppUtils.getTempUserPermission(context?.getString(R.string.mwconfig_IS_APP_ONLINE), context) && !TextUtils.isEmpty(AccountConfig(context).getUrlWithSlashById(512))) {
                    // This re-enters the lock already held, which a Java monitor allows without
                    // blocking.
                    synchronized(this) { SessionStatusTask(context, this@SessionChecker).start() }
                }
            }
        }
    }


    /**
     * Always unregisters the local receiver. It cancels the alarm and unregisters the context
     * receiver only when an authenticator exists, the same condition under which startPolling set
     * them up. Any exception, such as unregistering a receiver that is not registered, is logged
     * rather than thrown.
     */
    fun cancelAlarm(context: Context) {
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this)

            if (JwtTokenValidator(jContext).hasAuthenticator()) {
                val intent = Intent("com.valmeza.android.storepulse.rewe.userinteraction")
                // Request code 11 with the same action rebuilds a PendingIntent equal to the one
                // startPolling scheduled, and AlarmManager.cancel matches on that equality.
                val pending = PendingIntent.getBroadcast(jContext, 11, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                val alarm = jContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                alarm.cancel(pending)
                jContext.unregisterReceiver(this)
            }
        } catch (e: Exception) {
            Logger.logException(TAG, e)
        }

    }


    /**
     * Sends an explicit broadcast with action IS_LOGOUT to UtilsLogoutReceiver. ValidateJwtTask
     * calls it from its background thread whenever a status rejects the JWT, its mapping or the
     * auth token.
     */
    fun sendLogoutBroadcast() {
        val logout = Intent(jContext, UtilsLogoutReceiver::class.java)
        logout.action = "IS_LOGOUT"
        jContext.sendBroadcast(logout)

    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null && intent != null) {
            // Network changes (EXTRA_NETWORK_ACTION on action "111") and the polling alarm trigger a
            // refresh. Any other broadcast on action "111" is ignored.
            if (intent.hasExtra(NetworkViewHelper.EXTRA_NETWORK_ACTION) || "com.valmeza.android.storepulse.rewe.userinteraction" == intent.action) {
                refreshSession(context)
            }
        }
    }

    /**
     * Posts domainId and authToken from UserSession. A non-empty body whose status is not OK
     * reports "ER" through postError. An empty body or any exception, including unparseable JSON,
     * is only logged.
     */
    private class SessionStatusTask(context: Context?, callback: TaskCallback<String>) : BackgroundTask2<String>(context, callback) {

        override fun doInBackground() {
            try {
                val service = ServiceFactory.createService(context!!, ApiService::class.java)

                val requestParams = HashMap<String, String>(1, 1f)
                requestParams.put("domainId", UserSession.getInstance().getDomainId())
                requestParams.put("authToken", UserSession.getInstance().getAuthToken())
                val response = service.postData(requestParams).execute().body()

                // For example, {"status":"OK"} passes, while {"status":"EXPIRED"}, or a body with
                // no status, for which optString returns an empty string, reports an error.
                if (!TextUtils.isEmpty(response) && "OK" != JSONObject(response).optString("status")) {
                    postError("ER")
                }
            } catch (e: Exception) {
                Logger.logException(TAG, e)
            }

        }
    }

    /**
     * Posts the JWT and the current auth token as JSON to auth/validatejwt/<domain>.json on the
     * base URL under id 256. It returns 0 for every response, including a null response and
     * unknown statuses, and returns -1 only when an exception is thrown.
     */
    private class ValidateJwtTask(private val jwtToken: String) : AsyncTask<Void, Void, Int>() {

        override fun doInBackground(vararg params: Void): Int? {
            try {
                val suffix = String.format("auth/validatejwt/%s.json", AccountConfig(SessionChecker.jContext).getDomain())

                val requestParams = HashMap<String, String>(0)
                requestParams.put("jwtToken", jwtToken)
                requestParams.put("authToken", UserSession.getInstance().getAuthToken())

                val service = ApiClientFactory().postString(SessionChecker.jContext, suffix,
                        AccountConfig(SessionChecker.jContext).getUrlWithSlashById(256),
                        AppUtils.createGson().toJson(requestParams), "application/json;charset=UTF-8", RefererAdapterHelper(SessionChecker.jContext, AccountConfig(SessionChecker.jContext).getUrlWithSlashById(256)))
                if (service != null) {
                    val jwt = service.body()
                    if (!TextUtils.isEmpty(jwt)) {
                        val jsonObject = JSONObject(jwt)
                        // get throws JSONException when status is missing, which ends in the catch
                        // with -1. All three rejecting statuses clear "P100017" and broadcast
                        // logout, and only INVALID_JWT first passes the token to invalidateToken.
                        if ("INVALID_JWT" == jsonObject.get("status")) {
                            JwtTokenValidator(SessionChecker.jContext).invalidateToken(jwtToken)
                            AppPreferencesManager.getInstance().putString("P100017", "")
                            SessionChecker.sendLogoutBroadcast()
                            return 0
                        } else if ("INVALID_JWT_MAPPING" == jsonObject.get("status")) {
                            AppPreferencesManager.getInstance().putString("P100017", "")
                            SessionChecker.sendLogoutBroadcast()
                            return 0

                        } else if ("INVALID_AUTH_TOKEN" == jsonObject.get("status")) {
                            AppPreferencesManager.getInstance().putString("P100017", "")
                            SessionChecker.sendLogoutBroadcast()
                            return 0
                        } else if ("VALID_JWT" == jsonObject.get("status")) {
                            return 0
                        }
                    }
                }
            } catch (e: Exception) {
                LogRouter.logException(TAG, e)
                return -1
            }
            return 0
        }

        override fun onPostExecute(result: Int?) {
            super.onPostExecute(result)
            if (result == -1) {
            }
        }
    }

    /**
     * Registers the local receiver on every call but sets up the alarm only when an authenticator
     * exists. The final refresh sits outside the try, so it runs even if registration threw.
     */
    fun startPolling(context: Context) {
        try {
            jContext = context
            val filter = IntentFilter("111")
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter)

            if (JwtTokenValidator(jContext).hasAuthenticator()) {
                val intent = Intent("com.valmeza.android.storepulse.rewe.userinteraction")
                val pending = PendingIntent.getBroadcast(jContext, 11, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                val alarm = jContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val timeMilli = System.currentTimeMillis() + 1000

                // Fires every two minutes, starting one second from now
                alarm.setRepeating(AlarmManager.RTC_WAKEUP, timeMilli, 120000L, pending)
                // From API 33 on, a runtime receiver must state whether it is exported;
                // RECEIVER_NOT_EXPORTED keeps other apps from sending this action to it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) jContext.registerReceiver(this, IntentFilter(intent.action), Context.RECEIVER_NOT_EXPORTED)
                else jContext.registerReceiver(this, IntentFilter(intent.action))

            }
        } catch (e: Exception) {
            Logger.logException(TAG, e)
        }


        refreshSession(context)
    }


    /**
     * Success callback of SessionStatusTask. It only logs the body, so a valid session changes
     * nothing.
     */
    override fun onSuccess(response: String?) {
        if (response != null) {
            Logger.debug(TAG, response)
        }
    }

    /**
     * AccountManager calls run when getAuthToken finishes. If the request failed, result.result
     * throws and the exception is logged. Validation starts only when both the account token and
     * UserSession's auth token are non-empty.
     */
    class AccountTokenCallback : AccountManagerCallback<Bundle> {

        override fun run(result: AccountManagerFuture<Bundle>) {
            try {
                val bundle = result.result
                val token = bundle.getString(AccountManager.KEY_AUTHTOKEN)

                LogRouter.logError(TAG, if (!TextUtils.isEmpty(token)) "TOKEN RECEIVED" else "TOKEN IS EMPTY")

                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(UserSession.getInstance().getAuthToken())) {
                    validateJwt(token!!)
                }
            } catch (e: Exception) {
                LogRouter.logException(TAG, e)
            }

        }
    }

    /**
     * Requests a token of tokenType for the first account of ACCOUNT_TYPE. A null handler makes
     * AccountTokenCallback run on the main thread. It returns 0 once the request is made, not when
     * the token arrives; with no accounts, indexing throws, which is logged and gives -1.
     */
    private class AuthTokenTask : AsyncTask<Void, Void, Int>() {

        override fun doInBackground(vararg params: Void): Int? {
            try {
                Log.d(TAG, "auth token callback ")
                val jwtTokenValidator = JwtTokenValidator(jContext)
                val accountManager = jwtTokenValidator.accountManager

                accountManager.getAuthToken(accountManager.getAccountsByType(jwtTokenValidator.ACCOUNT_TYPE)[0],
                        jwtTokenValidator.tokenType, null, null, AccountTokenCallback(), null)
                return 0
            } catch (e: Exception) {
                LogRouter.logException(TAG, e)
                return -1
            }
        }

        override fun onPostExecute(result: Int?) {
            super.onPostExecute(result)
            if (result == -1) {

            }
        }
    }

    /**
     * Each call starts a new ValidateJwtTask on AsyncTask's serial executor, and an exception from
     * starting it is logged.
     */
    @SuppressLint("StaticFieldLeak")
    fun validateJwt(jwtToken: String) {
        try {
            ValidateJwtTask(jwtToken).execute()
        } catch (e: Exception) {
            LogRouter.logException(TAG, e)
        }

    }

    /**
     * Each call starts a new AuthTokenTask, and an exception from starting it is logged.
     */
    @SuppressLint("StaticFieldLeak")
    fun fetchAuthToken() {
        try {
            AuthTokenTask().execute()
        } catch (e: Exception) {
            LogRouter.logException(TAG, e)
        }

    }

    /**
     * Failure callback of SessionStatusTask. It ignores the error details and posts a BundleHolder
     * with isLogout set to true for EventBus subscribers.
     */
    override fun onFail(error: TaskError?) {
        val bundleHolder = BundleHolder()
        bundleHolder.bundle.putBoolean("isLogout", true)
        EventBus.getDefault().post(bundleHolder)
    }
}
