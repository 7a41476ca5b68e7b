package com.valmeza.android.utils.network

import android.content.Context
import com.valmeza.android.utils.network.converter.ResponseConverterFactory
import okhttp3.Interceptor
import java.util.HashMap

abstract class NetworkAdapterHelper (val context: Context) {

    abstract val headers: HashMap<String, String>
    abstract val authenticator: Interceptor
    abstract val converterFactory: ResponseConverterFactory
}
