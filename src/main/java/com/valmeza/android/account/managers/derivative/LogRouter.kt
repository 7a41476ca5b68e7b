/*
 * Sends log messages to one registered Logger, or to android.util.Log when none is registered.
 * Without a logger, debug and verbose lines appear only when preference key P100095 is true, while
 * errors always go to Log.e.
 */
package com.valmeza.android.account.managers.derivative

import android.util.Log
import account.session.AppPreferencesManager
import java.io.PrintWriter
import java.io.StringWriter

object LogRouter {
    /** Callers reach the object as LogRouter.instance. */
    @JvmField val instance: LogRouter = this
    private var logger: Logger? = null
    /**
     * Renders the full stack trace into a string so logException can pass it through logError.
     */
    private fun stackTraceString(e: Exception): String {
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        e.printStackTrace(pw)
        return sw.toString()
    }

    fun setLogger(logger: Logger) {
        // The first registered logger stays; later calls are ignored.
        if (this.logger == null) this.logger = logger
    }

    fun logException(TAG: String, e: Exception) {
        logError(TAG, stackTraceString(e))
    }

    fun logDebug(tag: String, message: String) {
        if (logger != null) {
            logger!!.d(tag, message)
        } else {
            if (AppPreferencesManager.getInstance()
                    .getBoolean("P100095")
            ) Log.d(
                tag,
                message
            )
        }
    }

    fun logError(tag: String, message: String) {
        if (logger != null) {
            logger!!.e(tag, message)
        } else {
            Log.e(tag, message)
        }
    }

    fun logVerbose(tag: String, message: String) {
        if (logger != null) {
            logger!!.v(tag, message)
        } else {
            if (AppPreferencesManager.getInstance()
                    .getBoolean("P100095")
            ) Log.v(
                tag,
                message
            )
        }
    }
}
