package com.valmeza.android.account.managers.network.cookies

import android.content.Context
import okhttp3.Cookie
import java.net.URI
import java.util.concurrent.ConcurrentHashMap

/**
 * The process's cookie store: cookies by the URI they were received from. CookieStoreManager
 * holds it; its content is saved into the Android account (AccountData.cookiesCache) and set
 * back from there when a session is restored.
 */
class CookieData(context: Context) {
    private val appContext: Context = context.applicationContext ?: context

    /** A cookie in a form that Gson can write into the account data and read back. */
    class CookieWrapper(cookie: Cookie) {
        val name: String = cookie.name()
        val value: String = cookie.value()
        val domain: String = cookie.domain()
        val path: String = cookie.path()
        val expiresAt: Long = cookie.expiresAt()
        val secure: Boolean = cookie.secure()
        val httpOnly: Boolean = cookie.httpOnly()

        fun toCookie(): Cookie {
            val builder = Cookie.Builder().name(name).value(value).domain(domain).path(path).expiresAt(expiresAt)
            if (secure) builder.secure()
            if (httpOnly) builder.httpOnly()
            return builder.build()
        }

        override fun toString(): String = "$name=$value"
    }

    /** Adds the cookie, replacing one of the same name, domain and path. */
    fun add(uri: URI, cookie: CookieWrapper) {
        val list = cookies.getOrPut(uri) { ArrayList() }
        synchronized(list) {
            list.removeAll { it.name == cookie.name && it.domain == cookie.domain && it.path == cookie.path }
            list.add(cookie)
        }
    }

    /** All cookies, expired ones left out. */
    fun getCookies(): Map<URI, List<CookieWrapper>> {
        val now = System.currentTimeMillis()
        val result = LinkedHashMap<URI, List<CookieWrapper>>()
        for ((uri, list) in cookies) {
            synchronized(list) { result[uri] = list.filter { it.expiresAt > now } }
        }
        return result
    }

    /** Replaces the content with cookies saved earlier (null or empty clears it). */
    fun setCookies(saved: Map<URI, List<CookieWrapper>?>?) {
        cookies.clear()
        saved?.forEach { (uri, list) -> if (list != null) cookies[uri] = ArrayList(list) }
    }

    fun removeAll() {
        cookies.clear()
    }

    private companion object {
        private val cookies = ConcurrentHashMap<URI, MutableList<CookieWrapper>>()
    }
}
