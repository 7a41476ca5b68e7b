/*
 * Copies the helper's headers onto every outgoing request and reads them again for each request,
 * so current values are used.
 */
package app.network.client

import android.content.Context
import android.text.TextUtils
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class HeaderInterceptor(context: Context, private val helper: NetworkAdapterHelper) :
    Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        val headers = helper.headers
        if (headers != null) {
            for (key in headers.keys) {
                val value = headers[key]
                // TextUtils.isEmpty is true for null, so the !! below cannot fail, and header()
                // replaces any existing value with the same name.
                if (!TextUtils.isEmpty(value)) {
                    builder.header(key, value!!)
                }
            }
        }
        return chain.proceed(builder.build())
    }
}
