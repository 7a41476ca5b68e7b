package com.valmeza.android.storepulse.network

import android.content.Context
import account.settings.store.AccountConfig
import com.valmeza.android.mywork1611.R
import com.valmeza.android.utils.network.NetworkHelper
import com.valmeza.android.utils.network.ResponseCallback
import com.valmeza.android.utils.network.networkmanagers.NetworkTypeResolver
import java.io.File
import java.util.HashMap
import retrofit2.Callback
import retrofit2.Response

// 512 is the product id of My Work, used as the default product below
object ServiceFactory {
    // Java callers reach the object as ServiceFactory.instance.
    @JvmField val instance: ServiceFactory = this

    @JvmOverloads
    fun <S> createService(context: Context, serviceClass: Class<S>, productId: Int = 512): S {
        // Without a product id the service targets the product 512 base URL.
        return createServiceForProduct(context, serviceClass, productId)
    }

    fun <S> createServiceForProduct(context: Context, serviceClass: Class<S>, productId: Int): S {
        // The base URL depends only on productId, via AccountConfig.
        return createServiceForUrl(context, serviceClass,
                AccountConfig(context).getUrlWithSlashById(productId)
        )
    }

    fun <S> createServiceForUrl(context: Context, serviceClass: Class<S>, url: String): S {
        // RequestHeaderHelper(context) always sets the Referer to the product 512 URL, even when
        // the base URL belongs to a different product.
        return NetworkHelper.createService(context, serviceClass, url, RequestHeaderHelper(context))
    }

    fun sendRequest(context: Context, url: String, parameter: String): Response<String>? {
        // With a null callback, no Callback is handed to postBody.
        return sendRequestWithCallback(context, url, parameter, null)
    }

    /**
     * Uses Retrofit to send request to the specified url

     * @param context    The context for the request
     * *
     * @param url        The url to send data to
     * *
     * @param parameter  The String content to send must be in json format {"param1":"value1"}
     * *
     * @return Response with the actual string JSON response
     */
    fun sendRequestWithReferer(context: Context, url: String, refer: String?, parameter: String,
                               callback: Callback<String>?): Response<String>? {
        // refer must not be null. A null throws NullPointerException here, before any request is
        // made.
        val serviceAdapter = RequestHeaderHelper(context, refer!!)
        // The body is posted as JSON in UTF-8, so parameter must already be a serialized JSON
        // string.
        return NetworkHelper.postBody(context,
                url,
                refer,
                parameter,
                "application/json;charset=UTF-8",
                callback,
                serviceAdapter)
    }

    fun sendRequestWithCallback(context: Context, path: String, parameter: String,
                                callback: Callback<String>?): Response<String>? {
        // path is used as the full request URL, and the Referer is the product 512 URL.
        return sendRequestWithReferer(context, path, AccountConfig(context).getUrlWithSlashById(512),
                parameter, callback)
    }

    fun uploadFiles(context: Context, path: String, files: HashMap<String, File>?, params: HashMap<String, String>): Response<String>? {
        val serviceAdapter = RequestHeaderHelper(context)
        return NetworkHelper.uploadFiles(context, path, 512, files, params, serviceAdapter)
    }

    fun uploadFilesAsyncWithLimit(context: Context, path: String, connectionLimit: Int, files: HashMap<String, File>?, params: HashMap<String, String>, cb: ResponseCallback) {
        // When no network is available, nothing is enqueued and cb.onFailure runs at once, on the
        // calling thread.
        if (NetworkTypeResolver().isNetworkAvailable(context)) {
            NetworkHelper.enqueueMultipart(context, path, connectionLimit, files, params, cb, RequestHeaderHelper(context))
        } else {
            cb.onFailure(context.getString(R.string.NETWORK_NOT_AVAI), false)
        }

    }

    fun uploadFilesAsync(context: Context, path: String, files: HashMap<String, File>?, params: HashMap<String, String>, cb: ResponseCallback) {
        // Passes 512 as connectionLimit.
        uploadFilesAsyncWithLimit(context, path, 512, files, params, cb)
    }
}
