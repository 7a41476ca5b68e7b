/*
 * Builds Retrofit services over a newly configured OkHttpClient and uses them for single
 * synchronous POSTs. createService asks createHttpClient for a fresh client on every call, so each
 * post gets its own connection pool, interceptors and TLS setup. The NetworkAdapterHelper supplies
 * both the response converter and the header interceptor. postString and postProviderModel wrap
 * the request text in a body of the given content type, create a LicenseApi service for clubUrl
 * and execute the call on the calling thread. Both return null instead of passing errors on.
 */
package app.network.client

import android.content.Context
import app.license.api.LicenseApi
import account.session.AppPreferencesManager
import com.valmeza.android.account.managers.models.login.ProviderModelResponse
import com.valmeza.android.account.managers.network.cookies.CookieStoreManager
import okhttp3.ConnectionPool
import okhttp3.CookieJar
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

class ApiClientFactory {
    /**
     * A new client and Retrofit instance are made on each call and nothing is cached, so settings
     * read in createHttpClient reflect the state at the moment of the call.
     */
    fun <S> createService(
        context: Context,
        serviceClass: Class<S>,
        baseUrl: String,
        rflxSsoNetworkAdapterHelper: NetworkAdapterHelper
    ): S {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(createHttpClient(context, rflxSsoNetworkAdapterHelper)).addConverterFactory(
                rflxSsoNetworkAdapterHelper.converterFactory
            ).build().create(
                serviceClass
            )
    }

    fun createHttpClient(context: Context, adapterHelper: NetworkAdapterHelper?): OkHttpClient {
        val okHttpClientBuilder = OkHttpClient().newBuilder()
        // The session cookie jar is attached only when its store exists; otherwise OkHttp keeps
        // its default jar, which stores no cookies.
        if (CookieStoreManager.getInstance(context).cookieStore != null) {
            val sessionCookieStore =
                CookieStoreManager.getInstance(context).cookieJar
            okHttpClientBuilder.cookieJar(sessionCookieStore as CookieJar)
        }
        // At most 5 idle connections are kept, each for up to 15 seconds.
        okHttpClientBuilder.connectionPool(ConnectionPool(5, 15, TimeUnit.SECONDS))
        val httpLoggingInterceptor = HttpLoggingInterceptor()

        // Body logging only when flag P100095 is enabled
        val pp100095 = AppPreferencesManager.getInstance().getBoolean("P100095")

        httpLoggingInterceptor.level = if (pp100095)  HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE

        // This interceptor is added before the helper's interceptor, so it runs outside it and
        // logs each request before the adapter helper's headers are added.
        okHttpClientBuilder.addInterceptor(httpLoggingInterceptor)
        if (adapterHelper != null) {

            okHttpClientBuilder.addInterceptor(adapterHelper.interceptor)
            // Without a helper, OkHttp's own default hostname verifier stays in place.
            okHttpClientBuilder.hostnameVerifier(PlatformHostnameVerifier.instance)
        }
        // The socket factory and the trust manager each create their own DelegatingTrustManager,
        // and both are built from the default trust store.
        okHttpClientBuilder.sslSocketFactory(
            TlsSocketFactory(context),
            DelegatingTrustManager(context)
        )
        // buildHeaders is called twice: once for the null check and once for the pinner that is
        // installed.
        if (SessionHeaders.buildHeaders(context) != null) {
            okHttpClientBuilder.certificatePinner(SessionHeaders.buildHeaders(context))
        }
        return okHttpClientBuilder.build()
    }

    fun postString(
        context: Context,
        path: String,
        clubUrl: String?,
        parameter: String,
        contentType: String,
        rflxSsoNetworkAdapterHelper: NetworkAdapterHelper
    ): Response<String>? {
        val requestBody = RequestBody.create(MediaType.parse(contentType), parameter)

        try {
            // A null clubUrl returns null without sending a request, and any exception while
            // building the service or executing the call also ends in null. HTTP error statuses
            // still come back as a Response.
            return   clubUrl?.let {
                createService(
                    context, LicenseApi::class.java,
                    it, rflxSsoNetworkAdapterHelper
                ).postToUrlForString(path, requestBody).execute()
            }

        } catch (e: Exception) {

        }

        return  null

    }

    fun postProviderModel(
        context: Context,
        path: String,
        clubUrl: String?,
        parameter: String,
        contentType: String,
        rflxSsoNetworkAdapterHelper: NetworkAdapterHelper
    ): Response<ProviderModelResponse>? {
        val requestBody =
            RequestBody.create(MediaType.parse(contentType), parameter)
        var call: Call<ProviderModelResponse>
        try {
            // A null clubUrl makes !! throw inside the try, so the exception is caught and the
            // method returns null, as postString does.
            call = createService(
                context, LicenseApi::class.java, clubUrl!!,
                rflxSsoNetworkAdapterHelper
            ).postToUrl(path, requestBody)
            return call.execute()
        } catch (e: Exception) {
        }
        return null
    }

    // Delegates to the platform's default hostname verification. NetworkHelper and
    // UnsafeClientFactory install it too.
    class PlatformHostnameVerifier private constructor() : HostnameVerifier {
        /**
         * A null hostname or session fails verification before the platform verifier is consulted.
         */
        override fun verify(hostname: String?, session: SSLSession?): Boolean {
            return hostname != null && session != null &&
                HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }

        companion object {
            val instance = PlatformHostnameVerifier()
        }
    }
}
