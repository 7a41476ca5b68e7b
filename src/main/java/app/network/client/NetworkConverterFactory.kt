/*
 * Chooses response converters for Retrofit. String responses are read raw, and any other type goes
 * to a per-type factory obtained from adapterHelper's converterFactory. Only response bodies are
 * handled here.
 */
package app.network.client

import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.io.IOException
import java.lang.reflect.Type

abstract class NetworkConverterFactory : Converter.Factory() {
    /**
     * This must be set before the first non-String response is converted; otherwise access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapterHelper: NetworkAdapterHelper

    abstract fun createConverterFactory(type: Type): Converter.Factory
    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        return if (String::class.java == type) {
            StringBodyConverter.instance
        } else {
            val streamAdapter = adapterHelper.converterFactory.createConverterFactory(type)
            streamAdapter.responseBodyConverter(type, annotations, retrofit)
        }
    }

    private class StringBodyConverter private constructor() : Converter<ResponseBody, String> {
        @Throws(IOException::class)
        override fun convert(value: ResponseBody): String {
            // string() reads the whole body into memory and closes it.
            return value.string()
        }

        companion object {
            val instance = StringBodyConverter()
        }
    }
}
