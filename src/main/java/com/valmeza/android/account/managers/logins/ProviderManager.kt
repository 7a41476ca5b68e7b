/*
 * Fetches the provider list from the server and writes the returned provider URLs into
 * AccountConfig. fetchProviderList posts the domain id and auth token as a JSON body to
 * "service/provider/getProviderList", using the base URL stored under id 512. A non-null body goes
 * to processProviderResponse. That method parses the body's response string as a JSON array of
 * ProviderModel, builds a comma-joined referer list from every provider, and saves URL parts under
 * ids 1280, 1536 or 1024 for some svpId values. Failures are logged and swallowed, so callers get
 * no result or error.
 */
package com.valmeza.android.account.managers.logins

import android.content.Context
import android.text.TextUtils
import app.network.client.ApiClientFactory
import app.network.client.RefererAdapterHelper
import account.settings.store.AccountConfig
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.valmeza.android.account.managers.derivative.LogRouter
import com.valmeza.android.account.managers.models.login.ProviderModel
import com.valmeza.android.account.managers.models.login.ProviderModelResponse
import retrofit2.Response
import java.util.HashMap

/**
 * The context is used for every AccountConfig instance and for the API call.
 */
class ProviderManager(private var context: Context) {
    private val tag: String = ProviderManager::class.java.simpleName

    /**
     * IDENTITY naming keeps JSON keys equal to the field names, both when the request map is
     * serialized and when the provider array is parsed.
     */
    private fun buildGson(): Gson {
        val gsonBuilder = GsonBuilder()
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
        return gsonBuilder.create()
    }

    /**
     * The body wraps the provider list as a JSON string in its response field, so the list is
     * parsed in a second step. A null or empty array writes nothing and leaves the stored referer
     * URLs unchanged.
     */
    private fun processProviderResponse(providerResponse: ProviderModelResponse) {
        val jsonFormatter = buildGson()
        val providerProductsList = jsonFormatter.fromJson(providerResponse.response, Array<ProviderModel>::class.java)
        val referer = StringBuilder()
        if (providerProductsList != null && providerProductsList.isNotEmpty()) {
            for (provider in providerProductsList) {
                // Every provider adds an entry to the referer list, whatever its svpId and whether
                // or not the later URL writes fail.
                val referer2Add: String = AccountConfig(context).buildUrl(
                    provider.svpProtocol,
                    provider.svpServer,
                    provider.svpPort,
                    provider.svpAppName
                )
                referer.append(referer2Add).append(",")
                // Catching per provider lets the loop go on to the remaining providers after one
                // fails.
                try {
                    // An svpId matching no branch only contributes its referer entry.
                    when (provider.svpId) {
                        "QCHAT", "QNOTE" -> {
                            // QCHAT and QNOTE write the same parts to both ids, each only when
                            // that id is ready. If several matching providers appear, the last
                            // one's parts win.
                            if (AccountConfig(context).isModuleReady(1280)) {
                                AccountConfig(context).setUrlFromParts(
                                    1280,
                                    provider.svpProtocol, provider.svpServer, provider.svpPort, provider.svpAppName
                                )
                            }
                            if (AccountConfig(context).isModuleReady(1536)) {
                                AccountConfig(context).setUrlFromParts(
                                    1536,
                                    provider.svpProtocol, provider.svpServer, provider.svpPort, provider.svpAppName
                                )
                            }
                        }
                        "DOCUMENT_SEARCH", "DOCS", "QDOCS" -> {
                            if (AccountConfig(context).isModuleReady(1024)) {
                                try {
                                    AccountConfig(context).setUrlFromParts(
                                        1024,
                                        provider.svpProtocol, provider.svpServer, provider.svpPort, provider.svpAppName
                                    )
                                } catch (e: Exception) {
                                    LogRouter.logException(tag, e)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    LogRouter.logException(tag, e)
                }
            }
            // Each processed provider appends a trailing comma, so this holds once the loop has
            // run at least once.
            if (!TextUtils.isEmpty(referer.toString())) {
                // For example, "a,b," becomes "a,b".
                val url = referer.substring(0, referer.length - 1) //remove last comma
                val sb = StringBuilder(url)
                AccountConfig(context).setRefererUrls(sb.toString())
            }
        }
    }

    /**
     * Fetches the provider list and stores the provider URLs.
     *
     * @param authToken auth token of the session
     * @param domainId domain id
     */
    fun fetchProviderList(authToken: String, domainId: String) {
        LogRouter.logDebug(tag, "getProviderList")
        try {
            val params: MutableMap<String, String> = HashMap()
            params["domainId"] = domainId
            params["authToken"] = authToken
            // The same token goes into the body twice, under authToken and under the header-style
            // key.
            params["X-valmeza-csrf-token-X"] = authToken
            params["X-valmeza-originating-platform"] = "mobile-app-android"
            val apiClientFactory = ApiClientFactory()
            // The URL for id 512 serves as both the request base and the referer helper's URL.
            val response: Response<ProviderModelResponse>? = apiClientFactory.postProviderModel(
                context,
                "service/provider/getProviderList",
                AccountConfig(context).getUrlWithSlashById(512),
                buildGson().toJson(params),
                "application/json;charset=UTF-8",
                RefererAdapterHelper(
                    context,
                    AccountConfig(context).getUrlWithSlashById(512)
                )
            )
            // A null response or a null body ends the call quietly, with nothing logged.
            val providerListModel = response?.body()
            if (providerListModel != null) {
                processProviderResponse(providerListModel)
            }
        } catch (e: Exception) {
            LogRouter.logException(tag, e)
        }
    }
}
