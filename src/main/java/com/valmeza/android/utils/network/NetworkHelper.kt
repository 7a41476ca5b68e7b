package com.valmeza.android.utils.network

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.text.TextUtils
import android.webkit.MimeTypeMap
import app.log.Logger
import app.network.client.ApiClientFactory
import app.network.client.DelegatingTrustManager
import app.network.client.SessionHeaders
import app.network.client.TlsSocketFactory
import account.session.AppPreferencesManager
import account.settings.store.AccountConfig
import com.valmeza.android.account.managers.network.cookies.CookieStoreManager
import com.valmeza.android.account.managers.recivers.UtilsLogoutReceiver
import com.valmeza.android.utils.network.networkmanagers.NetworkTypeResolver
import okhttp3.Cache
import okhttp3.ConnectionPool
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

object NetworkHelper {

    private var keepAliveTimeout: Long = 0
    private var keepAliveMax: Int = 0

    private fun getCacheDirectory(context: Context): File {
        if (context.applicationContext.externalCacheDir == null) {
            context.applicationContext.cacheDir
        }
        return context.cacheDir
    }

    private fun executeMultipart(
        context: Context,
        endpoint: String,
        urlId: Int,
        files: HashMap<String, File>?,
        params: HashMap<String, String>,
        callback: Callback<String>?,
        contentType: String,
        networkAdapterHelper: NetworkAdapterHelper?
    ): Response<String>? {
        try {
            val fileParts = ArrayList<MultipartBody.Part>()
            files?.let { it ->
                it.keys.forEach {
                    val file = it.run { files[it]!! }
                    fileParts.add(createFilePart(it, file.name, file))
                }
            }
            val requestParams = HashMap<String, RequestBody>()
            params.keys.forEach {
                requestParams[it] = createParamBody(contentType, params[it])
            }

            val service = createService(
                context,
                ApiService::class.java,
                AccountConfig(context).getUrlWithSlashById(urlId),
                networkAdapterHelper!!
            )

            return service.let {
                val call = it.uploadMultipart(
                    endpoint,
                    requestParams,
                    fileParts
                )
                if (callback == null) call.execute() else {
                    call.enqueue(callback)
                    null
                }

            }
        } catch (e: Exception) {
            Logger.error("Multipart Error - ", e.toString())
            callback?.onFailure(null, IOException(e.message))
            return null
        }

    }

    private fun createParamBody(
        contentType: String?,
        content: String?
    ): RequestBody {
        var typedContent = content
        if (null == content) {
            typedContent = ""
        }
        if (TextUtils.isEmpty(contentType))
            return RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), typedContent!!)
        return RequestBody.create(MediaType.parse(contentType), typedContent!!)
    }

    private fun createFilePart(partName: String, filename: String, file: File): MultipartBody.Part {
        val extension = filename.substring(
            filename.lastIndexOf(".") + 1
        ).lowercase(Locale.getDefault())
        val typedMediaType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        val requestFile = RequestBody.create(MediaType.parse(typedMediaType!!), file)
        return MultipartBody.Part.createFormData(partName, filename, requestFile)
    }

    private fun sendMultipart(
        context: Context,
        type: String,
        urlId: Int,
        files: HashMap<String, File>?,
        params: HashMap<String, String>,
        callback: Callback<String>?,
        networkAdapterHelper: NetworkAdapterHelper?
    ): Response<String>? = executeMultipart(context, type, urlId, files, params, callback, "",
        networkAdapterHelper)

    fun <S> createService(
        context: Context,
        serviceClass: Class<S>,
        baseUrl: String,
        networkAdapterHelper: NetworkAdapterHelper
    ): S =
        Retrofit.Builder()
            .baseUrl(baseUrl).client(buildHttpClient(context, networkAdapterHelper))
            .addConverterFactory(networkAdapterHelper.converterFactory).build()
            .create(serviceClass)

    fun buildHttpClient(
        context: Context,
        networkAdapterHelper: NetworkAdapterHelper?
    ): OkHttpClient {
        val builder = OkHttpClient().newBuilder()
        val cookieJar = CookieStoreManager.getInstance(context).cookieJar
        cookieJar?.let {
            builder.cookieJar(it)
        }
        if (keepAliveTimeout > 0) {
            val defaultPool = ConnectionPool(5, keepAliveTimeout, TimeUnit.SECONDS)
            builder.connectionPool(
                (if (keepAliveMax > 0)
                    ConnectionPool(keepAliveMax, keepAliveTimeout, TimeUnit.SECONDS)
                else defaultPool))
        } else {
            builder.connectionPool(ConnectionPool(5, 15, TimeUnit.SECONDS))
        }
        builder.cache(
            Cache(
                getCacheDirectory(context),
                10L * 1024 * 1024
            )
        );
        builder.connectTimeout(180, TimeUnit.SECONDS);
        builder.readTimeout(180, TimeUnit.SECONDS);
        builder.writeTimeout(180, TimeUnit.SECONDS);
        try {
            builder.addInterceptor(AuthCallback(context))
        } catch (e: Exception) {
            // The client is still built without this interceptor
        }
        networkAdapterHelper?.let {
            builder.addInterceptor(it.authenticator)
            builder.hostnameVerifier(ApiClientFactory.PlatformHostnameVerifier.instance)
        }
        val logging = HttpLoggingInterceptor()
        logging.setLevel(HttpLoggingInterceptor.Level.NONE)
        builder.addInterceptor(logging)
        builder.sslSocketFactory(TlsSocketFactory(context), DelegatingTrustManager(context))

        if (AccountConfig(context).secondaryFlag) {
            val proxyAddress = AccountConfig(context).serverVersion
            val proxyPort = AccountConfig(context).serverName
            if (!TextUtils.isEmpty(proxyAddress) && !TextUtils.isEmpty(proxyPort))
                builder.proxy(
                    Proxy(
                        Proxy.Type.HTTP, InetSocketAddress(
                            proxyAddress!!,
                            proxyPort!!.toInt()
                        )
                    )
                )
        }

        SessionHeaders.buildHeaders(context)
            ?.let { builder.certificatePinner(it) }

        return builder.build()
    }

    private class MultipartRunnable(
        private val context: Context,
        private val type: String,
        private val urlId: Int,
        private val files: HashMap<String, File>?,
        private val params: HashMap<String, String>,
        private val cb: Callback<String>,
        private val networkAdapterHelper: NetworkAdapterHelper?
    ) : Runnable {
        override fun run() {
            try {
                Looper.prepare()
                sendMultipart(context, type, urlId, files, params, cb, networkAdapterHelper)
            } catch (e: Exception) {
                Logger.error("Multipart Error - ", e.toString())
                cb.onFailure(null, IOException(e.message))
            }

        }
    }

    private class AuthCallback(private val context: Context) : ResponseCharsetInterceptor() {
        override fun shouldAttachTag(): Boolean {
            return NetworkTypeResolver().isNetworkAvailable(context)
        }

        override fun onRequestTag(requestTag: Any?) {
            OkHttpClient().dispatcher().cancelAll()
        }

        override fun onExchange(request: Request, response: okhttp3.Response) {
            val keepAliveInfo = response?.headers()?.get("Keep-Alive")
            if (!keepAliveInfo.isNullOrEmpty()) {
                val keepAliveData = keepAliveInfo.split(",")
                if (!TextUtils.isEmpty(keepAliveData[0]))
                    setKeepAliveTimeout(keepAliveData[0].split("=")[1].toLong())
                if (keepAliveData.size > 1 && !TextUtils.isEmpty(keepAliveData[1]))
                    setKeepAliveMax(keepAliveData[1].split("=")[1].toInt())
            }
            if (null == request) {
                return
            }
            val url: HttpUrl = request.url() ?: return
            val path: String? = url.url()?.path
            if (null == path) {
                return
            }
            if (!path.contains("service/users/logoutUser")) {
                if (null != response && (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED && AppPreferencesManager.getInstance().getBoolean(
                        "P10002"))
                ) {
                    val logoutReceiverIntent = Intent(
                        context,
                        UtilsLogoutReceiver::class.java
                    )
                    logoutReceiverIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    logoutReceiverIntent.action = "IS_LOGOUT"
                    context.sendBroadcast(logoutReceiverIntent)
                }
            }
        }
    }

    /**
     * Uploads files to a server.
     */
    fun uploadFiles(
        context: Context,
        path: String,
        urlId: Int,
        files: HashMap<String, File>?,
        params: HashMap<String, String>,
        networkAdapterHelper: NetworkAdapterHelper?
    ): Response<String>? = sendMultipart(context, path, urlId, files, params, null,
        networkAdapterHelper)

    fun enqueueMultipart(
        context: Context,
        path: String,
        urlId: Int,
        files: HashMap<String, File>?,
        params: HashMap<String, String>,
        cb: Callback<String>,
        networkAdapterHelper: NetworkAdapterHelper
    ) =
        Thread(
            MultipartRunnable(
                context,
                path,
                urlId,
                files,
                params,
                cb,
                networkAdapterHelper
            )
        ).start()

    /**
     * Posts the given body to the server.
     */
    fun postBody(
        context: Context, path: String, url: String?, parameter: String, contentType: String,
        callback: Callback<String>?,
        networkAdapterHelper: NetworkAdapterHelper?
    ): Response<String>? {
        val requestBody = RequestBody.create(MediaType.parse(contentType), parameter)
        try {
            val service = createService(
                context,
                ApiService::class.java,
                url!!,
                networkAdapterHelper!!
            )
            val call = service.postBody(path, requestBody)
            return if (callback == null) call.execute() else {
                call.enqueue(callback)
                null
            }
        } catch (e: Exception) {
            Logger.error("Multipart Error - ", e.toString())
            callback?.onFailure(null, IOException(e.message))
            return null
        }

    }

    fun setKeepAliveMax(value: Int){
        keepAliveMax = value
    }
    fun setKeepAliveTimeout(value: Long){
        keepAliveTimeout = value
    }
}
