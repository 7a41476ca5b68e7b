package com.valmeza.android.storepulse.network

import android.content.Context
import account.settings.store.AccountConfig
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.utils.network.NetworkAdapterHelper
import com.valmeza.android.utils.network.converter.ResponseConverterFactory
import java.util.HashMap
import okhttp3.Interceptor

// The referer defaults to the URL of the My Work product (id 512)
class RequestHeaderHelper(context: Context, private val referUrl: String = AccountConfig(context).getUrlWithSlashById(512)) : NetworkAdapterHelper(context) {

    /**
     * Each access creates a new ConverterFactoryProvider bound to this helper.
     */
    override val converterFactory: ResponseConverterFactory
        get() = ConverterFactoryProvider(context, this)

    /**
     * Rebuilt on every access, so a token changed in UserSession after this helper was created is
     * still picked up. The same token goes out under two header names.
     */
    override val headers: HashMap<String, String>
        get() {
            val headerMap = HashMap<String, String>()
            headerMap.put("X-valmeza-csrf-token-X", UserSession.getInstance().authToken)
            headerMap.put("X-valmeza-originating-platform", "mobile-app-android")
            headerMap.put("authToken", UserSession.getInstance().authToken)
            headerMap.put("Referer", referUrl)
            return headerMap
        }

    override val authenticator: Interceptor
        // Each access returns a new interceptor that reads this helper's headers.
        get() = HeaderInterceptor(context, this)
}
