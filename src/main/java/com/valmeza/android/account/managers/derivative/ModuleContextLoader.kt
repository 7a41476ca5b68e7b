/*
 * Abstract base that serves as the Logger for LogRouter and as the StringResolver for
 * StringProvider, registering itself with both in initialization; each of them keeps only its
 * first registration. Logging goes straight to android.util.Log, and strings come from the Context
 * a subclass stores through setContextWrapper.
 */
package com.valmeza.android.account.managers.derivative

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.annotation.Keep
import androidx.annotation.StringRes
import app.login.presenter.AppModel
import account.session.AppPreferencesManager
import java.util.concurrent.atomic.AtomicReference

abstract class ModuleContextLoader : Logger, StringResolver {
    private var contextWrapper: AtomicReference<Context>? = null
    protected fun getContextWrapper(): AtomicReference<Context>? {
        return contextWrapper
    }

    protected fun setContextWrapper(contextWrapper: AtomicReference<Context>?) {
        this.contextWrapper = contextWrapper
    }

    @Keep
    abstract fun loadModule(context: Context?, moduleInfo: Bundle?)
    abstract val appModelList: ArrayList<AppModel?>?
    @SuppressLint("MissingPermission")
    open fun initialization(context: Context, buildType: Int) {
        StringProvider.setHandler(this)
        LogRouter.setLogger(this)
        // Stores the build type, then calls setDefaultServerUrl only when key P100014 is false and
        // key P100015 is true or unset; for example, a first run with neither key saved sets the
        // default URL.
        AppPreferencesManager.getInstance().putInt("P10004", buildType)
        val serverUrlInit: Boolean =
            AppPreferencesManager.getInstance().getBoolean("P100014")
        if (!serverUrlInit && AppPreferencesManager.getInstance()
                .getBooleanOrDefault("P100015", true)
        ) setDefaultServerUrl()
    }

    override fun v(tag: String, message: String) {
        Log.v(tag, message)
    }

    override fun e(tag: String, message: String) {
        Log.e(tag, message)
    }

    override fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    override fun getStringValue(@StringRes resId: Int): String {
        // Returns an empty string when no wrapper is set or the wrapper holds no Context.
        return if (contextWrapper != null && contextWrapper!!.get() != null) {
            contextWrapper!!.get()
                .getString(resId)
        } else ""
    }

    protected abstract fun setDefaultServerUrl()
}
