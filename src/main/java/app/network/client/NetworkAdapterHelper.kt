/*
 * Bundles per-request headers, a response converter factory and an interceptor, which
 * ApiClientFactory installs on each client it builds.
 */
package app.network.client

import android.content.Context
import okhttp3.Interceptor

abstract class NetworkAdapterHelper(val context: Context) {
    abstract val headers: HashMap<String, String>?
    abstract val converterFactory: NetworkConverterFactory
    abstract val interceptor: Interceptor
}
