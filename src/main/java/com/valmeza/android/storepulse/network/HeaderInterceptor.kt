/*
 * Copies the helper's header map onto every outgoing OkHttp request before passing it down the
 * chain.
 */
package com.valmeza.android.storepulse.network

import android.content.Context
import android.text.TextUtils
import com.valmeza.android.utils.network.NetworkAdapterHelper
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor(context: Context, private val helper: NetworkAdapterHelper) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()


        // Read again on every request, so the current header values are used.
        val headers = helper.headers
        if (headers != null) {
            for (headerName in headers.keys) {
                val headerValue = headers[headerName]
                if (!TextUtils.isEmpty(headerValue)) {
                    // addHeader appends, so a header the request already has is sent twice; null
                    // or empty values are skipped.
                    builder.addHeader(headerName, headerValue!!)
                }
            }
        }
        return chain.proceed(builder.build())
    }
}
