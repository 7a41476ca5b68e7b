package com.valmeza.android.account.managers.network.cookies

import android.content.Context
import android.text.TextUtils
import android.webkit.CookieManager
import com.valmeza.android.account.managers.derivative.LogRouter
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import java.net.MalformedURLException
import java.net.URI

/**
 * Process-wide singleton; instances are built only through obtain().
 */
class CookieStoreManager private constructor() {
    /** Data object to store cookies externally */
    var cookieStore: CookieData? = null
        private set

    /**
     * OkHttp's view of the same store, so the app's HTTP clients send and keep the session
     * cookies. Null while there is no store.
     */
    val cookieJar: CookieJar?
        get() = cookieStore?.let { store ->
            object : CookieJar {
                override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
                    val uri = url.resolve("/")!!.uri()
                    for (cookie in cookies) {
                        store.add(uri, CookieData.CookieWrapper(cookie))
                    }
                }

                override fun loadForRequest(url: HttpUrl): List<Cookie> {
                    return store.getCookies().values.flatten().map { it.toCookie() }
                        .filter { it.matches(url) }.distinctBy { Triple(it.name(), it.domain(), it.path()) }
                }
            }
        }

    /**
     * Expire cookies
     *
     * @param uri uri to expire cookies on
     * @throws MalformedURLException fetching cookies
     */
    @Throws(MalformedURLException::class)
    fun expireCookies(uri: URI) {

        val url = uri.toURL()
        val urlString = url.toString()

        if (!TextUtils.isEmpty(CookieManager.getInstance().getCookie(urlString))) {
            val cookieManager = CookieManager.getInstance()
            // getCookie returns pairs such as "a=1; b=2"; each pair is split out and only its name
            // is kept below.
            val cookies = cookieManager.getCookie(urlString).split("; ").filter(String::isNotBlank)
            for (cookieName in cookies) {
                val name = cookieName.substringBefore("=")
                // A negative Max-Age expires the cookie at once, e.g. "a=1" is overwritten with
                // "a=; Max-Age=-1".
                val extraDays = name + "=; Max-Age=-1"
                cookieManager.setCookie(urlString, extraDays)
            }
        }
    }

    /** Store cookie
     *  @param uri uri to save cookie on
     *  @param cookie cookie to save
     */
    fun storeCookie(uri: URI, cookie: Cookie) {
        cookieStore?.add(uri, CookieData.CookieWrapper(cookie))
    }

    /** Get cookies */
    fun getCookieString(): String {
        // With no store this returns the text "null", not an empty string.
        return cookieStore?.getCookies().toString()
    }

    /** Puts the stored cookies received from uri into the WebView's cookie manager. */
    fun loadCookies(uri: URI) {
        val list = cookieStore?.getCookies()?.get(uri) ?: return
        val cookieManager = CookieManager.getInstance()
        for (cookie in list) {
            cookieManager.setCookie(uri.toString(), cookie.toString())
        }
    }

    /** Clear cookies */
    fun clearCookieStore() {
        try {
            cookieStore?.removeAll()
        } catch (e: Exception) {
            LogRouter.logException("RSPCookieStore", e)
        }
    }

    companion object Companion {
        /** Singleton instance */
        private var instance: CookieStoreManager? = null

        /**
         * Get this singleton instance
         *
         * @param context App context
         * @return this singleton instance
         */
        @JvmStatic
        fun getInstance(context: Context): CookieStoreManager {
            // The context is used only on the first call; later calls return the existing instance
            // whatever context is passed.
            if (instance == null) {
                instance = CookieStoreManager()
                instance!!.cookieStore = CookieData(context)
            }
            return instance!!
        }
    }
}
