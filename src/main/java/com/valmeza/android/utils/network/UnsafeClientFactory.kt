package com.valmeza.android.utils.network

import android.content.Context
import app.network.client.ApiClientFactory
import app.network.client.DelegatingTrustManager
import app.network.client.TlsSocketFactory
import okhttp3.OkHttpClient

class UnsafeClientFactory(private val context: Context) {

    fun createClient(): OkHttpClient {
        return try {
            val builder = OkHttpClient.Builder()
            builder.hostnameVerifier(ApiClientFactory.PlatformHostnameVerifier.instance)
            builder.sslSocketFactory(
                TlsSocketFactory(context),
                DelegatingTrustManager(context)
            )
            builder.build()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }
}
