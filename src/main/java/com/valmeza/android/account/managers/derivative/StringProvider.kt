/*
 * Forwards string resource lookups to the first StringResolver registered, and returns an empty
 * string when none is registered or the resolver returns null.
 */
package com.valmeza.android.account.managers.derivative

import androidx.annotation.StringRes

object StringProvider {
    /** Callers reach the object as StringProvider.instance. */
    @JvmField val instance: StringProvider = this
    private var handler: StringResolver? = null
    fun setHandler(resHandler: StringResolver) {
        if (handler == null) handler = resHandler
    }

    fun getString(@StringRes id: Int): String {
        return if (handler != null) {
            val `val` = handler!!.getStringValue(id)
            `val` ?: ""
        } else ""
    }
}
