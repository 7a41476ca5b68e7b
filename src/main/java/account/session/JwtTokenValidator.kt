/*
 * Gets an auth token from the Android AccountManager for a configurable account type and token
 * type, and saves it in AppPreferencesManager. The constructor reads overrides for both types from
 * preferences, so AppPreferencesManager.init must run before this class is built. requestAuthToken
 * takes the first account of the type and starts getAuthToken on an AsyncTask. The answer reaches
 * AuthTokenCallback, which stores the token under P100017 and reports to the TokenCallback given
 * to setTokenCallback. startAccountPicker opens a chooser only when an authenticator for the type
 * is registered.
 */
package account.session

import app.res.strings.AppResources
import com.valmeza.android.account.managers.derivative.LogRouter
import com.valmeza.android.account.managers.derivative.StringProvider
import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.accounts.AuthenticatorDescription
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.google.android.gms.common.AccountPicker

/**
 * fetchAuthToken and startAccountPicker cast context to Activity, and each catches the failure
 * when it is not one.
 */
class JwtTokenValidator(private var context: Context) {
    val accountManager: AccountManager
    private val tag = "JWTTokenValidator"
    /**
     * These defaults stay when P100019 or P100021 is missing or empty.
     */
    var ACCOUNT_TYPE: String = "de.rewe"
        private set
    var tokenType: String = "JWT"
        private set
    private var callback: TokenCallback? = null

    init {
        accountManager = AccountManager.get(context)
        // Throws IllegalStateException if AppPreferencesManager.init has not run yet.
        val pref = AppPreferencesManager.getInstance()
        val accountTypeS = pref.getString("P100019")
        if (!TextUtils.isEmpty(accountTypeS)) {
            ACCOUNT_TYPE = accountTypeS
        }
        val tokenTypeS = pref.getString("P100021")
        if (!TextUtils.isEmpty(tokenTypeS)) {
            tokenType = tokenTypeS
        }
        val apiUrl = pref.getString("P100020")
        TextUtils.isEmpty(apiUrl)
    }

    /**
     * Only one callback is held, so a later call replaces the earlier one.
     */
    fun setTokenCallback(callback: TokenCallback) {
        this.callback = callback
    }

    fun requestAuthToken() {
        // When no account of the type exists this returns without calling the callback.
        if (accountManager.getAccountsByType(ACCOUNT_TYPE).isEmpty()) {
            return
        }
        // When several accounts exist, only the first one the AccountManager returns is used.
        val account = accountManager.getAccountsByType(ACCOUNT_TYPE)[0]
        fetchAuthToken(account)
    }

    /**
     * The returned value is null on every path, and requestAuthToken ignores it. The token is
     * delivered through AuthTokenCallback and the preference store.
     */
    @SuppressLint("StaticFieldLeak")
    private fun fetchAuthToken(account: Account): String? {
        var authtoken:String? = null
        try {
            object : AsyncTask<Void, Void, Int>() {
                override fun doInBackground(vararg params: Void?): Int {
                    try {
                        Log.d(tag, "auth token callback ")
                        // Passing the Activity lets AccountManager start any sign-in screen
                        // itself. With a null handler, AuthTokenCallback runs on the main thread.
                        accountManager.getAuthToken(account, tokenType, null, (context as Activity), AuthTokenCallback(), null)
                    } catch (e: Exception) {
                        LogRouter.logException(tag, e)
                        // -1 only means the getAuthToken call itself threw. Failures while
                        // fetching the token show up later in AuthTokenCallback.
                        return -1
                    }
                    return 0

                }

                override fun onPostExecute(result: Int?) {
                    super.onPostExecute(result)
                    // Only -1 is reported, as "<ERROR text> : PE -1". A result of 0 leaves success
                    // to AuthTokenCallback.
                    if (result != null && result == -1) {
                        callback?.onTokenError(String.format("%s : %s", StringProvider.getString(AppResources.ERROR),"PE " + result))
                    }
                }
            }.execute()
        } catch (e: Exception) {
            // Catches failures from creating or starting the task itself.
            LogRouter.logException(tag, e)
            callback?.onTokenError(String.format("%s ex: %s", StringProvider.getString(AppResources.ERROR), e.message))
        }

        return authtoken
    }

    val storedToken: String
        get() {
            // Returns an empty string before any token arrives and after findAccountByName has
            // blanked it.
            val token = AppPreferencesManager.getInstance().getString("P100017")
            return token
        }

    fun invalidateToken(token: String?) {
        // Null or empty tokens are skipped, so invalidating storedToken before one exists does
        // nothing.
        if (!TextUtils.isEmpty(token)) {
            accountManager.invalidateAuthToken(ACCOUNT_TYPE, token)
        }
    }

    fun startAccountPicker(): Boolean {
        var started = false
        // started becomes true once the check passes, even when launching the picker throws and
        // the code falls back to requestAuthToken.
        if (!TextUtils.isEmpty(ACCOUNT_TYPE) && hasAuthenticator()) {
            started = true
            try {
                // The chooser lists only ACCOUNT_TYPE accounts. The chosen account comes back to
                // the Activity's onActivityResult under request code 112.
                val intent = AccountPicker.newChooseAccountIntent(null, null, arrayOf(ACCOUNT_TYPE), false,
                        "Select Account To Fetch AuthToken", null, null, null)
                (context as Activity).startActivityForResult(intent, 112)
            } catch (e: Exception) {
                requestAuthToken()
            }

        }
        return started
    }

    fun hasAuthenticator(): Boolean {
        var isPresent: Boolean
        try {
            val descriptions = accountManager.authenticatorTypes
            // AuthenticatorDescription equality compares only the type, so this placeholder with
            // -1 ids matches any registered authenticator of ACCOUNT_TYPE.
            isPresent = descriptions.contains(AuthenticatorDescription(ACCOUNT_TYPE, "", -1, -1, -1, -1))
        } catch (e: Exception) {
            LogRouter.logException(tag, e)
            isPresent = false
        }

        return isPresent
    }

    interface TokenCallback {
        fun onTokenStored()
        fun onTokenError(error: String)
    }

    inner class AuthTokenCallback : AccountManagerCallback<Bundle> {
        /**
         * result.result throws when the request was cancelled or the authenticator failed. The
         * catch below reports that as "<ERROR text> ex: <message>".
         */
        override fun run(result: AccountManagerFuture<Bundle>) {
            try {
                val bundle = result.result
                val token = bundle.getString(AccountManager.KEY_AUTHTOKEN)
                val message = if (!TextUtils.isEmpty(token)) "TOKEN RECEIVED" else "TOKEN IS EMPTY"
                LogRouter.logError(tag, message)
                if (!TextUtils.isEmpty(token)) {
                    // The isEmpty check above means token is non-null here.
                    AppPreferencesManager.getInstance().putString("P100017", token!!)
                    callback?.onTokenStored()
                } else {
                    callback?.onTokenError(String.format("%s : %s", StringProvider.getString(AppResources.ERROR), "Empty Token"))
                }
            } catch (e: Exception) {
                LogRouter.logException(tag, e)
                callback?.onTokenError(String.format("%s ex: %s", StringProvider.getString(AppResources.ERROR), e.message))
            }

        }

    }
}
