/*
 * Keeps one SecurePreferences store behind a single process-wide instance and offers typed reads
 * and writes over it. Each write opens an editor, applies its puts or removes, and calls
 * commitChanges at once. Until init has attached the store, writes do nothing and reads return
 * their fallbacks: false, -1 or an empty string. clearSessionPreferences and clearRegistrationCode
 * remove fixed groups of keys that other session classes write.
 */
package account.session

import android.content.Context
import app.device.info.SecurePreferences

/**
 * Process-wide singleton. init must run before getInstance, which otherwise throws
 * IllegalStateException.
 */
class AppPreferencesManager private constructor() {
    /**
     * Stays null until initializePreferences runs, and every accessor reaches it through a safe
     * call.
     */
    private var preferences: SecurePreferences? = null

    fun clearSessionPreferences() {
        preferences?.let { p ->
            p.edit()?.let {
                // P10007 holds the value findAccountByName writes and P100017 the token
                // AuthTokenCallback stores, so one commit drops both.
                it.remove("P10002")
                it.remove("P10007")
                it.remove("P100017")
                it.commitChanges()
            }
        }
    }

    fun putInt(key: String, value: Int) {
        preferences?.let { p ->
            p.edit()?.let {
                it.putInt(key, value)
                it.commitChanges()
            }
        }
    }

    fun putString(key: String, value: String) {
        preferences?.let { p ->
            p.edit()?.let {
                it.putString(key, value)
                it.commitChanges()
            }
        }
    }

    fun getBoolean(key: String): Boolean {
        return getBooleanOrDefault(key, false)
    }

    fun getBooleanOrDefault(key: String, defaultValue: Boolean): Boolean {
        // Comparing with true turns a missing store into false, even when defaultValue is true.
        return preferences?.getBoolean(key, defaultValue) == true
    }

    fun getInt(key: String): Int {
        // -1 stands for both a missing key and a missing store, so a stored -1 looks the same as
        // neither.
        return preferences?.getInt(key, -1) ?: -1
    }

    fun clearRegistrationCode() {
        preferences?.let { p ->
            p.edit()?.let {
                // P10009 is where settingFromJson writes the registration code.
                it.remove("P10009")
                it.commitChanges()
            }
        }
    }

    fun putBoolean(key: String, value: Boolean) {
        preferences?.let { p ->
            p.edit()?.let {
                it.putBoolean(key, value)
                it.commitChanges()
            }
        }
    }

    fun getString(key: String): String {
        // Callers check the result with TextUtils.isEmpty, which treats a missing key and an empty
        // value alike.
        return preferences?.getString(key, "") ?: ""
    }

    fun contains(key: String): Boolean {
        preferences?.let {
            return it.contains(key)
        }
        return false
    }

    companion object {
        private val PREF_NAME: String = "PREF_NAME"

        private var instance: AppPreferencesManager? = null

        private fun initializePreferences(mainContext: Context) {
            // This acts only on an existing instance, so init has to assign instance before
            // calling it.
            instance?.let {
                it.preferences = SecurePreferences.getInstance(mainContext, PREF_NAME)
            }
        }

        @Synchronized
        fun getInstance(): AppPreferencesManager {
            if (instance == null) {
                throw IllegalStateException(AppPreferencesManager::class.java.simpleName + " is not initialized, call init(..) method first.")
            }
            return instance as AppPreferencesManager
        }

        @Synchronized
        fun init(mainContext: Context) {
            // Later calls are ignored, so the context passed first stays in use for the whole
            // process.
            if (instance == null) {
                instance = AppPreferencesManager()
                initializePreferences(mainContext)
                instance?.putBoolean("P10003", true)
            }
        }
    }
}
