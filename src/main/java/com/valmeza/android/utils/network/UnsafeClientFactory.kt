package com.valmeza.android.utils.network

import android.content.Context
import app.network.client.TlsSocketFactory
import okhttp3.OkHttpClient
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class UnsafeClientFactory(private val context: Context) {

    private class TrustAllManager internal constructor() : X509TrustManager {
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
        }

        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
    }

    private object PermissiveHostnameVerifier : HostnameVerifier {
        override fun verify(hostname: String?, sslSession: SSLSession?): Boolean {
            return hostname != null && sslSession != null &&
                HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession)
        }
    }

    fun createClient(): OkHttpClient {
        return try {
            // Create a trust manager that does not validate certificate chains
            val trustAllCerts = arrayOf<TrustManager>(
                TrustAllManager()
            )

            // Install the all-trusting trust manager
            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, trustAllCerts, SecureRandom())

            // Create an ssl socket factory with our all-trusting manager
            val sslSocketFactory = sslContext.socketFactory

            val builder = OkHttpClient.Builder()
            builder.hostnameVerifier(PermissiveHostnameVerifier)
            builder.sslSocketFactory(
                TlsSocketFactory(context),
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                    .apply { init(null as KeyStore?) }.trustManagers[0] as X509TrustManager
            )
            builder.build()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }
}
