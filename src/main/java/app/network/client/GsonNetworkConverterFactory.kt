/*
 * Supplies Gson-based response converters configured for each target type. Each
 * createConverterFactory call builds a new Gson with identity field naming, so JSON keys must
 * match field names exactly. It registers ProductDeserializer when the target is Product.
 */
package app.network.client

import android.content.Context
import app.license.deserializer.ProductDeserializer
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.valmeza.android.account.managers.models.login.Product
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type

class GsonNetworkConverterFactory : NetworkConverterFactory {
    private val context: Context

    constructor(context: Context) : super() {
        this.context = context
    }

    /**
     * The base class needs adapterHelper for non-String responses, and the one-argument
     * constructor leaves it uninitialized.
     */
    constructor(context: Context, adapterHelper: NetworkAdapterHelper) : this(context) {
        this.adapterHelper = adapterHelper
    }

    fun newGsonBuilder(): GsonBuilder {
        val gsonBuilder = GsonBuilder()
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
        return gsonBuilder
    }

    private fun buildConverterFactory(context: Context?, type: Type?): Converter.Factory {
        val gsonBuilder = newGsonBuilder()
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
        // Only the exact Product class matches, so a parameterized type such as a list of Product
        // gets no custom adapter.
        if (type == Product::class.java) {
            gsonBuilder.registerTypeAdapter(Product::class.java, ProductDeserializer())
        }
        return GsonConverterFactory.create(gsonBuilder.create())
    }

    override fun createConverterFactory(type: Type): Converter.Factory {
        return buildConverterFactory(context, type)
    }

}
