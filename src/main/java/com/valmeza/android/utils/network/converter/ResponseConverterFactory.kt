package com.valmeza.android.utils.network.converter

import com.valmeza.android.utils.network.NetworkAdapterHelper
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Converts network responses. Handles {@link String} bodies itself and otherwise
 * delegates to the factory resolved by the {@link NetworkAdapterHelper}.
 */
abstract class ResponseConverterFactory : Converter.Factory {
    lateinit var networkAdapterHelper : NetworkAdapterHelper

    constructor() {

    }

    constructor(networkAdapterHelper: NetworkAdapterHelper) : this() {
        this.networkAdapterHelper = networkAdapterHelper
    }

    /**
     * Resolves the converter factory for the given type.
     *
     * @param type Type which needs to be converted.
     * @return Converter.Factory
     */
    abstract fun resolveFactory(type: Type): Converter.Factory

    /** {@inheritDoc}  */
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        return if (String::class.java == type) {
            StringBodyConverter
        } else networkAdapterHelper.converterFactory
            .resolveFactory(type)
            .responseBodyConverter(type, annotations, retrofit)
    }

    private object StringBodyConverter : Converter<ResponseBody, String> {

        /** {@inheritDoc}  */
        override fun convert(value: ResponseBody): String? {
            return value.string()
        }
    }
}
