/*
 * Runs a token-based login on a background thread. It first downloads the user's licensed products
 * and writes each product's base URL, app id, scheme, store link and launcher entry into
 * AccountConfig under a fixed numeric key. It then picks a login path from what was stored and
 * establishes a UserSession. doInBackground drives the sequence: fetchProducts, which calls
 * processProducts and then either fetchLicenseList or a fallback flag write, then one of several
 * login branches that end in loginWithSession or buildValidateResp. The callback supplies the
 * Context for every step and receives the final ValidateResp. All Retrofit calls use the blocking
 * execute(), so these methods must run off the main thread.
 */
package com.valmeza.android.account.managers.logins

import android.content.Context
import android.os.AsyncTask
import android.text.TextUtils
import app.res.strings.AppResources
import account.settings.store.AccountConfig
import app.launcher.ProductLauncher
import app.network.client.ApiClientFactory
import app.network.client.RefererAdapterHelper
import app.license.api.LicenseApi
import account.session.AppPreferencesManager
import account.session.UserAccountManager
import com.valmeza.android.account.managers.derivative.LogRouter
import com.valmeza.android.account.managers.derivative.StringProvider
import com.valmeza.android.account.managers.models.login.AppInfo
import com.valmeza.android.account.managers.models.login.Product
import com.valmeza.android.account.managers.models.login.ValidateResp
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.account.managers.recivers.UtilsLogoutReceiver
import retrofit2.Response

/**
 * callback is nullable and is the only source of Context: doInBackground checks it and returns
 * null when it is missing, while fetchProducts and fetchLicenseList dereference it with !! and
 * throw if it is null. authToken is sent to every endpoint and used for session setup.
 */
class KernelLoginTask(private var callback: TaskCallback?, private val authToken: String) : AsyncTask<Void, String, ValidateResp>() {

    /**
     * Used as the log tag for every LogRouter call here except the exception log in
     * doInBackground, which passes its own literal tag.
     */
    private val logTag = KernelLoginTask::class.java.simpleName

    /**
     * Builds the fallback response: a session login for ESS/SM apps, otherwise a login failure message.
     */
    private fun buildValidateResp(context: Context, validateResp: ValidateResp?): ValidateResp {
        // Shadows the parameter so the ESS/SM branch can replace the incoming response entirely.
        var validateResp = validateResp
        // The running app's id, not the server response, decides the branch.
        val productId = ProductLauncher(context).getAppId()
        if ("ESS" == productId || "SM" == productId) {
            // For ESS/SM the incoming response is discarded and replaced with markSuccess on a
            // fresh object, given this task's token and two empty strings.
            validateResp = ValidateResp().markSuccess(authToken, "", "")
            // A missing loginDomainResponse becomes an empty domain id. loginWithSession returns
            // "" on success or the ERROR text otherwise, and that value becomes errorMsg.
            val responseError = loginWithSession(validateResp?.loginDomainResponse?.domainId ?: "")
            validateResp?.errorMsg = responseError
        } else {
            // Other apps require a non-null input; doInBackground passes a fresh ValidateResp or
            // an "ER" body here, both non-null.
            if (validateResp == null){
                throw NullPointerException()
            }
            // Only errorMsg is overwritten, so any other fields of a server "ER" response are
            // kept.
            validateResp.errorMsg = StringProvider.instance.getString(AppResources.LOGIN_FAIL)
        }
        // Guarantees a non-null return even though markSuccess is used through safe calls.
        if (validateResp == null) throw NullPointerException()
        return validateResp
    }

    /**
     * Returns "" when the server session is set up with status "OK" and the ERROR string in every
     * other case, including a null callback, a failed call or any exception.
     */
    private fun loginWithSession(domainID: String): String {
        val context = this.callback?.context
        val appId = context?.let {
            ProductLauncher(it).getAppId()
        }
        // The server is contacted only when the stored session is not valid (the flag passed is
        // true for ESS/SM apps) or a domain id is given. Example: an ESS app with a valid stored
        // session and domainID "" gets the ERROR string without a network call.
        if (context != null && (!AccountConfig(context).isSessionValid("ESS" == appId || "SM" == appId) || !TextUtils.isEmpty(domainID))) {
            try {
                val validateSession = UserSession.getInstance().setSessionFromServer(context, authToken, domainID, false)
                // The status comparison ignores case, so "ok" also counts as success.
                return if (validateSession != null && "OK".equals(validateSession.status, ignoreCase = true))
                    ""
                else
                    StringProvider.instance.getString(AppResources.ERROR)
            } catch (e: Exception) {
                // Any exception gives the same text as a non-OK status, so callers cannot tell the
                // two apart.
                return StringProvider.instance.getString(AppResources.ERROR)
            }

        } else {
            return StringProvider.instance.getString(AppResources.ERROR) // Show error message
        }
    }

    /**
     * Asks the endpoint at URL key 2048 for licensed product ids and records "MGR" and "ESS" under
     * keys 96468992 and 201326592. fetchProducts calls this only when key 2048 has a URL.
     */
    fun fetchLicenseList() {
        val context = callback!!.context
        val apiClientFactory = ApiClientFactory()
        val url = AccountConfig(context).getUrlWithSlashById(2048)
        // The Referer helper is built from the same base URL as the service.
        val refererAdapterHelper = RefererAdapterHelper(context, AccountConfig(context).getUrlWithSlashById(2048))
        val validateProductCall = apiClientFactory.createService(context, LicenseApi::class.java, url, refererAdapterHelper).fetchLicensedProducts(this.authToken)
        try {
            // A synchronous call that blocks the calling thread until the response arrives.
            val response = validateProductCall.execute()
            if (response.isSuccessful) {
                LogRouter.instance.logDebug(logTag, "fetchLicenseProductList isSuccessful")
                val licenseProducts = response.body()
                // A null or empty body leaves the configuration unchanged.
                if (licenseProducts != null &&!licenseProducts.isEmpty()) {
                    for (product in licenseProducts) {
                        if ("MGR" == product) {
                            // The value stored under the key is the product id string itself, not
                            // a URL.
                            AccountConfig(context).putUrl(96468992, product)
                        } else if ("ESS" == product) {
                            AccountConfig(context).putUrl(201326592, product)
                        }
                    }
                }
            } else {
                // Same fallback as the end of fetchProducts: if key 1792 (written by
                // processProducts for ESS) has a URL, key 201326592 is set to "ESS".
                if (AccountConfig(context).hasUrl(1792)) {
                    AccountConfig(context).putUrl(201326592, "ESS");
                }
            }
        } catch (e: Exception) {
            // Errors are only logged, so fetchProducts carries on and its return value is
            // unaffected.
            LogRouter.instance.logException(logTag, e)
        }
    }

    /**
     * Writes keys 5376 and 5632 from the RWS/SM entry, using fixed schemes, names and version
     * "1.0.0", so both keys exist even when the list has no matching entries. If a matching entry
     * comes later in the list, its processProducts branch overwrites these values. If it comes
     * earlier, these defaults overwrite it.
     */
    fun saveDefaultProducts(context: Context, productData: AppInfo) {
        val accountConfig = AccountConfig(context)
        // Each key is removed and then written, the same order processProducts uses.
        accountConfig.removeUrlKey(5376)
        accountConfig.putUrl(5376, productData.baseUrl)
        accountConfig.setAppId(5376, productData.appId)
        accountConfig.setAppScheme(5376, "kudos10")
        // This saveProduct overload takes an explicit name, scheme and version instead of reading
        // them from productData.
        ProductLauncher(context).saveProduct(5376, productData, "KUDOS", "kudos10", "1.0.0")

        // Same steps as above, for key 5632.
        accountConfig.removeUrlKey(5632)
        accountConfig.putUrl(5632, productData.baseUrl)
        accountConfig.setAppId(5632, productData.appId)
        accountConfig.setAppScheme(5632, "clock10")
        ProductLauncher(context).saveProduct(5632, productData, "CLOCK", "clock10", "1.0.0")

    }

    /**
     * Returns true only when meta.status is "OK" (any case) and data is non-null and non-empty.
     * Any other response returns false without touching AccountConfig. Entries whose id matches no
     * branch are skipped. If two entries map to the same key, the later one's values remain.
     */
    fun processProducts(product: Product, context: Context): Boolean {
        val meta = product.meta
        val productData = product.data
        if ("OK".equals(meta.status, ignoreCase = true) && productData != null) {
            if (!productData.isEmpty()) {
                LogRouter.instance.logDebug(logTag, "fetchLicenseProductList product list")
                val accountConfig = AccountConfig(context)
                // The reset runs only after the list is known to be non-empty, so a failed or
                // empty response never clears the stored configuration.
                accountConfig.resetConfiguration()
                // The loop variable shadows the list of the same name. Each id matches at most one
                // branch, tested in order, ignoring case.
                for (productData in productData) {
                    if ("RTM".equals(productData.productId, ignoreCase = true)) {
                        LogRouter.instance.logDebug(logTag, "fetchLicenseProductList RTM exist")
                        accountConfig.removeUrlKey(768)
                        accountConfig.putUrl(768, productData.baseUrl)
                        ProductLauncher(context).saveProduct(768, productData)
                    } else if ("RAR".equals(productData.productId, ignoreCase = true)) {
                        LogRouter.instance.logDebug(logTag, "fetchLicenseProductList RAR exist")
                        accountConfig.removeUrlKey(6656)
                        accountConfig.putUrl(6656, productData.baseUrl)
                        ProductLauncher(context).saveProduct(6656, productData)
                    } else if ("RVM".equals(productData.productId, ignoreCase = true)) {
                        LogRouter.instance.logDebug(logTag, "fetchLicenseProductList RVM exist")
                        accountConfig.removeUrlKey(4352)
                        accountConfig.putUrl(4352, productData.baseUrl)
                        // Unlike the ESS branch below, RVM and QCHECK store a scheme and store URL
                        // but no app id.
                        accountConfig.setAppScheme(4352, productData.mobileAppUrlScheme)
                        accountConfig.setAppUrl(4352, productData.mobileAppPlayStoreUrl)
                        ProductLauncher(context).saveProduct(4352, productData)
                    } else if ("QCHECK".equals(productData.productId, ignoreCase = true)) {
                        LogRouter.instance.logDebug(logTag, "fetchLicenseProductList QCHECK exist")
                        accountConfig.removeUrlKey(4608)
                        accountConfig.putUrl(4608, productData.baseUrl)
                        accountConfig.setAppScheme(4608, productData.mobileAppUrlScheme)
                        accountConfig.setAppUrl(4608, productData.mobileAppPlayStoreUrl)
                        ProductLauncher(context).saveProduct(4608, productData)
                    } else if ("ESS".equals(productData.productId, ignoreCase = true)) {
                        LogRouter.instance.logDebug(logTag, "fetchLicenseProductList ESS exist")
                        accountConfig.removeUrlKey(1792)
                        accountConfig.putUrl(1792, productData.baseUrl)
                        accountConfig.setAppScheme(1792, productData.mobileAppUrlScheme)
                        accountConfig.setAppUrl(1792, productData.mobileAppPlayStoreUrl)
                        accountConfig.setAppId(1792, productData.appId)
                        ProductLauncher(context).saveProduct(1792, productData)
                    } else if ("RWS".equals(productData.productId, ignoreCase = true) || "SM".equals(productData.productId, ignoreCase = true)) {
                        LogRouter.instance.logDebug(logTag, "fetchLicenseProductList RWS exist")
                        accountConfig.removeUrlKey(2048)
                        accountConfig.putUrl(2048, productData.baseUrl)
                        accountConfig.setAppId(2048, productData.appId)
                        accountConfig.setAppScheme(2048, productData.mobileAppUrlScheme)
                        accountConfig.setAppUrl(2048, productData.mobileAppPlayStoreUrl)
                        ProductLauncher(context).saveProduct(2048, productData)
                        // Also seeds keys 5376 and 5632 from this same entry.
                        saveDefaultProducts(context, productData)
                    } else if ("KUDOS".equals(productData.productId, ignoreCase = true)) {
                        LogRouter.instance.logDebug(logTag, "fetchLicenseProductList KUDOS exist")
                        accountConfig.removeUrlKey(5376)
                        accountConfig.putUrl(5376, productData.baseUrl)
                        accountConfig.setAppId(5376, productData.appId)
                        accountConfig.setAppScheme(5376, productData.mobileAppUrlScheme)
                        accountConfig.setAppUrl(5376, productData.mobileAppPlayStoreUrl)
                        ProductLauncher(context).saveProduct(5376, productData)
                    } else if ("CLOCK".equals(productData.productId, ignoreCase = true)) {
                        LogRouter.instance.logDebug(logTag, "fetchLicenseProductList CLOCK exist")
                        accountConfig.removeUrlKey(5632)
                        accountConfig.putUrl(5632, productData.baseUrl)
                        accountConfig.setAppId(5632, productData.appId)
                        accountConfig.setAppScheme(5632, productData.mobileAppUrlScheme)
                        accountConfig.setAppUrl(5632, productData.mobileAppPlayStoreUrl)
                        ProductLauncher(context).saveProduct(5632, productData)
                    } else if ("RSP".equals(productData.productId, ignoreCase = true) || "MYWORK".equals(productData.productId, ignoreCase = true)) {
                        LogRouter.instance.logDebug(logTag, "fetchLicenseProductList MYWORK exist")
                        accountConfig.removeUrlKey(512)
                        accountConfig.putUrl(512, productData.baseUrl)
                        accountConfig.removeUrlKey(3328)
                        accountConfig.putUrl(3328, productData.baseUrl)
                        accountConfig.removeUrlKey(3584)
                        accountConfig.putUrl(3584, productData.baseUrl)
                        accountConfig.setAppId(512, productData.appId)
                        accountConfig.setAppScheme(512, productData.mobileAppUrlScheme)
                        accountConfig.setAppUrl(512, productData.mobileAppPlayStoreUrl)
                        ProductLauncher(context).saveProduct(512, productData)
                        // Keys 3584 and 3328 get launcher entries with fixed names instead of the
                        // server's.
                        ProductLauncher(context).saveProduct(3584, productData, "QPICK", "QPICK")
                        ProductLauncher(context).saveProduct(3328, productData, "QFILL", "QFILL")
                    } else if ("QDOCS".equals(productData.productId, ignoreCase = true) || "DOCS".equals(productData.productId, ignoreCase = true)) {
                        LogRouter.instance.logDebug(logTag, "fetchLicenseProductList DOCS exist")
                        accountConfig.removeUrlKey(1024)
                        accountConfig.putUrl(1024, productData.baseUrl)
                        accountConfig.setAppScheme(1024, productData.mobileAppUrlScheme)
                        accountConfig.setAppUrl(1024, productData.mobileAppPlayStoreUrl)
                        accountConfig.setAppId(1024, productData.appId)
                        ProductLauncher(context).saveProduct(1024, productData)
                    } else if ("QAUDIT".equals(productData.productId, ignoreCase = true) || "MWSWA".equals(productData.productId, ignoreCase = true)) {
                        LogRouter.instance.logDebug(logTag, "fetchLicenseProductList QAUDIT exist")
                        AppPreferencesManager.getInstance().putString(6144.toString(), productData.name)
                        accountConfig.removeUrlKey(6144)
                        AccountConfig(context).putUrl(6144, productData.baseUrl)
                        accountConfig.setAppId(6144, productData.appId)
                        accountConfig.setAppScheme(6144, productData.mobileAppUrlScheme)
                        accountConfig.setAppUrl(6144, productData.mobileAppPlayStoreUrl)
                        ProductLauncher(context).saveProduct(6144, productData)
                        LogRouter.instance.logDebug(logTag, "fetchLicenseProductList MWSWA exist")
                        accountConfig.removeUrlKey(4864)
                        accountConfig.putUrl(4864, productData.baseUrl)
                        accountConfig.setAppScheme(4864, productData.mobileAppUrlScheme)
                        accountConfig.setAppUrl(4864, productData.mobileAppPlayStoreUrl)
                        accountConfig.setAppId(4864, productData.appId)
                        ProductLauncher(context).saveProduct(4864, productData)
                    } else if ("QFORMS".equals(productData.productId, ignoreCase = true) || "MWFORM".equals(productData.productId, ignoreCase = true)) {
                        LogRouter.instance.logDebug(logTag, "fetchLicenseProductList QForms exist")
                        AppPreferencesManager.getInstance().putString(6400.toString(), productData.name)
                        accountConfig.removeUrlKey(6400)
                        AccountConfig(context).putUrl(6400, productData.baseUrl)
                        accountConfig.setAppId(6400, productData.appId)
                        accountConfig.setAppScheme(6400, productData.mobileAppUrlScheme)
                        accountConfig.setAppUrl(6400, productData.mobileAppPlayStoreUrl)
                        ProductLauncher(context).saveProduct(6400, productData)
                    } else if ("QNOTE".equals(productData.productId, ignoreCase = true)) {
                        LogRouter.instance.logDebug(logTag, "fetchLicenseProductList QNOTE exist")
                        AppPreferencesManager.getInstance().putString(1280.toString(), productData.name)
                        accountConfig.removeUrlKey(1280)
                        AccountConfig(context).putUrl(1280, productData.baseUrl)
                        accountConfig.setAppScheme(1280, productData.mobileAppUrlScheme)
                        accountConfig.setAppUrl(1280, productData.mobileAppPlayStoreUrl)
                        accountConfig.setAppId(1280, productData.appId)
                        ProductLauncher(context).saveProduct(1280, productData)
                    } else if ("QCHAT".equals(productData.productId, ignoreCase = true)) {
                        LogRouter.instance.logDebug(logTag, "fetchLicenseProductList QCHAT exist")
                        AppPreferencesManager.getInstance().putString(1536.toString(), productData.name)
                        accountConfig.removeUrlKey(1536)
                        AccountConfig(context).putUrl(1536, productData.baseUrl)
                        accountConfig.setAppId(1536, productData.appId)
                        accountConfig.setAppScheme(1536, productData.mobileAppUrlScheme)
                        accountConfig.setAppUrl(1536, productData.mobileAppPlayStoreUrl)
                        ProductLauncher(context).saveProduct(1536, productData)
                    } else if ("PB".equals(productData.productId, ignoreCase = true) || "PINBOARD".equals(productData.productId, ignoreCase = true)) {
                        LogRouter.instance.logDebug(logTag, "fetchLicenseProductList PINBOARD exist")
                        AppPreferencesManager.getInstance().putString(5888.toString(), productData.name)
                        accountConfig.removeUrlKey(5888)
                        AccountConfig(context).putUrl(5888, productData.baseUrl)
                        accountConfig.setAppId(5888, productData.appId)
                        accountConfig.setAppScheme(5888, productData.mobileAppUrlScheme)
                        accountConfig.setAppUrl(5888, productData.mobileAppPlayStoreUrl)
                        ProductLauncher(context).saveProduct(5888, productData)
                    }
                }
                // True even when no entry matched a branch; the configuration was still reset.
                return true
            }
        }
        return false
    }

    /**
     * Returns true only when some processProducts call returned true. The user-licensed endpoint
     * is tried first. On an HTTP error the general product endpoint is tried next, then the key
     * 2048/1792 step runs. If the first attempt throws, the general endpoint is tried, but that
     * follow-up step is skipped.
     */
    fun fetchProducts(): Boolean {
        var productResp = false
        LogRouter.instance.logDebug(logTag, "fetchLicenseProductList")
        val context = callback!!.context
        val apiClientFactory = ApiClientFactory()
        // Both product endpoints use the base URL stored under key 256.
        val url = AccountConfig(context).getUrlWithSlashById(256)
        val refererAdapterHelper = RefererAdapterHelper(context, AccountConfig(context).getUrlWithSlashById(256))
        val validateProductCall = apiClientFactory.createService<LicenseApi>(context, LicenseApi::class.java, url, refererAdapterHelper).fetchUserLicensedProducts(this.authToken)
        var response: Response<Product>
        try {
            response = validateProductCall.execute()
            if (response.isSuccessful) {
                LogRouter.instance.logDebug(logTag, "fetchLicenseProductList isSuccessful")
                val product = response.body()
                // A null body is thrown into the outer catch, which retries with the general
                // endpoint.
                if(product == null){
                    throw NullPointerException()
                }
                if (processProducts(product, context)) {
                    productResp = true
                }
            } else {
                // Any exception in this fallback, including a null body, is swallowed, and
                // productResp stays false.
                val apiClient = ApiClientFactory()
                val baseUrl = AccountConfig(context).getUrlWithSlashById(256)
                val refererAdapterHelper1 = RefererAdapterHelper(context, AccountConfig(context).getUrlWithSlashById(256))
                val fetchProductsCall = apiClient.createService<LicenseApi>(context, LicenseApi::class.java, baseUrl, refererAdapterHelper1).fetchProducts(authToken)
                try {
                    response = fetchProductsCall.execute()
                    if (response.isSuccessful) {
                        LogRouter.instance.logDebug(logTag, "fetchLicenseProductList isSuccessful")
                        val product = response.body()
                        if(product == null){
                            throw NullPointerException()
                        }
                        if (processProducts(product, context)) {
                            productResp = true
                        }
                    }
                } catch (e1: Exception) {
                    // do nothing
                }
            }
            // Runs after both success and failure of the attempts above, using whatever config
            // exists. Example: the first call returns 500, the fallback fails, and an older key
            // 2048 URL is still stored, so fetchLicenseList still runs.
            if (AccountConfig(context).hasUrl(2048)) {
                fetchLicenseList()
            } else {
                if (AccountConfig(context).hasUrl(1792)) {
                    AccountConfig(context).putUrl(201326592, "ESS");
                }
            }
        } catch (e: Exception) {
            LogRouter.instance.logException(logTag, e)
            val apiClient = ApiClientFactory()
            val baseUrl = AccountConfig(context).getUrlWithSlashById(256)
            val refererAdapterHelper1 = RefererAdapterHelper(context, AccountConfig(context).getUrlWithSlashById(256))
            val fetchProductsCall = apiClient.createService<LicenseApi>(context, LicenseApi::class.java, baseUrl, refererAdapterHelper1).fetchProducts(authToken)
            try {
                response = fetchProductsCall.execute()
                if (response.isSuccessful) {
                    LogRouter.instance.logDebug(logTag, "fetchLicenseProductList isSuccessful")
                    val product = response.body()
                    if(product == null){
                        throw NullPointerException()
                    }
                    if (processProducts(product, context)) {
                        productResp = true
                    }
                }
            } catch (e1: Exception) {
                // do nothing
            }
        }
        return productResp
    }

    /**
     * Called by AsyncTask on the main thread before doInBackground; forwards to the callback if
     * one is set.
     */
    override fun onPreExecute() {
        LogRouter.instance.logDebug(logTag, "onPreExecute")
        if (callback != null) {
            this.callback?.onPreExecute()
        }
    }

    /**
     * Returns null when the callback is missing or fetchProducts fails. Otherwise it returns the
     * login response built by one of three branches, after an optional provider-list fetch.
     */
    override fun doInBackground(vararg params: Void): ValidateResp? {
        LogRouter.instance.logDebug(logTag, "doInBackground")
        var validateResp : ValidateResp?
        if (callback != null) {
            val context = callback!!.context
            // When no products were stored, the session data is cleared and the result is null.
            if (fetchProducts()) {
                try {
                    // With an existing account mapping, the account type is passed as the domain
                    // id. On success the response is built from the token, user id and domain id
                    // read back from the UserSession singleton.
                    if (UserAccountManager(context).getMapKey() != null) {
                        val responseError = loginWithSession(UserAccountManager(context).getAccountType()?:"")
                        if (!TextUtils.isEmpty(responseError)) {
                            validateResp = ValidateResp()
                            validateResp.errorMsg = responseError
                        } else {
                            validateResp = ValidateResp().markSuccess(UserSession.getInstance().authToken, UserSession.getInstance().userId, UserSession.getInstance().domainId)
                        }
                    } else if (AccountConfig(context).isValidUrl(512)) {
                        val validateLoginCall = ApiClientFactory().createService(context, LicenseApi::class.java, AccountConfig(context).getUrlWithSlashById(512),
                                RefererAdapterHelper(context, AccountConfig(context).getUrlWithSlashById(512))).loginSuccess(AccountConfig(context).domain, authToken)
                        val response = validateLoginCall.execute()
                        if (response.isSuccessful) {
                            // The body may be null. Then status is null, which differs from "ER",
                            // so the next branch runs on null: errorMsg is never set and
                            // validateResp stays null.
                            validateResp = response.body()
                            var status = validateResp?.status
                            // This comparison is case-sensitive, unlike the "OK" checks elsewhere.
                            if ("ER" != status) {
                                val responseError = loginWithSession(validateResp?.loginDomainResponse?.domainId ?: "")
                                validateResp?.errorMsg = responseError
                            } else {
                                // On "ER", ESS/SM apps fall back to a session login and others get
                                // the LOGIN_FAIL text.
                                validateResp = buildValidateResp(context, validateResp)
                            }
                        } else {
                            // HTTP failure goes through the same fallback as an "ER" body,
                            // starting from an empty response.
                            validateResp = ValidateResp()
                            validateResp = buildValidateResp(context, validateResp)
                        }
                    } else {
                        // With neither a mapping nor a key 512 URL, the token alone is treated as
                        // success, followed by a session login.
                        validateResp = ValidateResp().markSuccess(authToken, "", "")
                        val responseError = loginWithSession(validateResp?.loginDomainResponse?.domainId ?: "")
                        validateResp?.errorMsg = responseError
                    }
                } catch (e: Exception) {
                    // Any exception, including one from loginSuccess, goes through
                    // buildValidateResp. For ESS/SM apps that means another loginWithSession
                    // attempt.
                    validateResp = buildValidateResp(context, ValidateResp())
                    LogRouter.instance.logDebug("RflxKernelLogin", e.message.toString())
                }

            } else {
                // For no access to app during kernel login
                val logoutReceiver = UtilsLogoutReceiver()
                // Runs only when fetchProducts returned false.
                logoutReceiver.clearSessionData(context)
                validateResp = null
            }
            // The provider list is fetched only when the response has a domain id and auth token,
            // key 512 is valid and at least one of keys 1280, 1536, 1024, 4352 or 4608 has a URL.
            if (validateResp != null) {
                if (validateResp.loginDomainResponse != null) {
                    val loginDomainResponse = validateResp.loginDomainResponse
                    if (!TextUtils.isEmpty(loginDomainResponse!!.domainId)) {
                        if (!TextUtils.isEmpty(loginDomainResponse.authToken) &&
                                AccountConfig(context).isValidUrl(512) &&
                                (!TextUtils.isEmpty(AccountConfig(context).getUrlWithSlash(1280, false)) ||
                                        !TextUtils.isEmpty(AccountConfig(context).getUrlWithSlash(1536, false)) ||
                                        !TextUtils.isEmpty(AccountConfig(context).getUrlWithSlash(1024, false)) ||
                                        !TextUtils.isEmpty(AccountConfig(context).getUrlWithSlash(4352, false)) ||
                                        !TextUtils.isEmpty(AccountConfig(context).getUrlWithSlash(4608, false)))) {
                            // Stored credentials are cleared before the provider list is requested
                            // with the response's token and domain.
                            AccountConfig(context).clearCredentials()
                            ProviderManager(context).fetchProviderList(loginDomainResponse.authToken, loginDomainResponse.domainId)
                        }
                    }
                }
            }
        }else{
            validateResp = null
        }
        return validateResp
    }

    /**
     * Runs on the main thread with the doInBackground result, null included; does nothing when
     * there is no callback.
     */
    override fun onPostExecute(result: ValidateResp?) {
        this.callback?.onPostExecute(result)
    }

}
