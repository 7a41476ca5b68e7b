/*
 * Merges server-supplied string overrides into ResourceInflater, keyed by the default locale's
 * language. initialize loads the inflater's strings with refresh disabled and then reapplies the
 * map cached under preference key "D12112". refresh runs on a worker thread and only does anything
 * when a URL is configured for id 512. It drops the cached map and the cache table, fetches a new
 * bundle for the current UserSession, stores it under the same key and applies it. The preference
 * key is the only state the two paths share.
 */
package app.inflate

import android.content.Context
import android.text.TextUtils
import androidx.annotation.WorkerThread
import account.settings.store.AccountConfig
import app.applist.ui.MyWorkApi
import app.log.Logger
import app.prefs.PreferenceStore
import com.google.gson.reflect.TypeToken
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.utils.database.UtilsDataFactory
import com.valmeza.android.utils.network.service.ServiceCreator
import com.valmeza.android.utils.stringcache.data.ResourceBundleResponse
import java.util.Locale

/**
 * Class to load strings from network api and add them to loaded
 * strings of ResourceInflater
 */
class ResourceStringsLoader {
    /**
     * refresh logs under this tag, while loadCachedStrings logs under its own literal.
     */
    private val tag = "RspStringsLoader"
    fun loadCachedStrings() {
        //For caching strings
        try {
            // The entry is missing before the first successful refresh, and while a refresh is
            // between removing and storing it.
            if (PreferenceStore.getInstance().contains("D12112")) {
                try {
                    @Suppress("UNCHECKED_CAST")
                    val cachedResMap : java.util.HashMap<String, String>? =
                        PreferenceStore.getInstance()
                            .get("D12112", ResourceMapTypeToken().type) as java.util.HashMap<String, String>?

                    if (cachedResMap != null && !cachedResMap.isEmpty()) {
                        // An empty cached map is skipped, so the inflater keeps the strings it
                        // already has.
                        applyLocale(cachedResMap)
                    }
                } catch (e: Exception) {
                    Logger.logException("LoginSuccessHelper", e)
                }
            }
        } catch (e: Exception) {
            Logger.logException("LoginSuccessHelper", e)
        }
    }

    /**
     * The subclass keeps the generic arguments at runtime, so the stored value can be read back as
     * a String-to-String HashMap.
     */
    private class ResourceMapTypeToken : TypeToken<HashMap<String, String>>()

    @WorkerThread
    fun refresh(context: Context) {
        val config = AccountConfig(context)
        /**
         * With no URL for id 512, refresh leaves the cache and the loaded strings untouched.
         */
        if (!TextUtils.isEmpty(config.getUrlWithSlashById(512))) {

            // The cached map is removed before fetching. If the fetch then fails or returns no
            // map, nothing is cached until a later refresh succeeds.
            PreferenceStore.getInstance().remove("D12112")
            try {
                // A failure clearing the table is only logged; the fetch still runs.
                val localDataFactory = UtilsDataFactory.getInstance(context)

                // Clears all entries of the table
                localDataFactory.cacheDao()
                    .deleteAll()
            } catch (e: java.lang.Exception) {
                Logger.logException(tag, e)
            }
            try {
                val resourceBundleApi = ServiceCreator.createService(
                    context,
                    MyWorkApi::class.java, AccountConfig(context)
                        .getUrlWithSlashById(512)
                )

                val resourceBundleResponse: ResourceBundleResponse?
                var refreshedResourceMap: HashMap<String, String>? = null
                // Any exception from the call turns into null, which skips both caching and
                // applying.
                resourceBundleResponse = try {
                    resourceBundleApi.getResourceBundle(
                        UserSession.getInstance().authToken,
                        UserSession.getInstance().domainId,
                        UserSession.getInstance().langCode
                    ).execute().body()
                } catch (e: java.lang.Exception) {
                    Logger.logException(tag, e)
                    null
                }

                if (resourceBundleResponse != null) {
                    refreshedResourceMap = resourceBundleResponse.resourceMap
                }

                // An empty map is still cached, replacing the old one, but it is not applied.
                if (resourceBundleResponse != null && refreshedResourceMap != null) {
                    //For caching strings
                    try {
                        PreferenceStore.getInstance()
                            .put("D12112", refreshedResourceMap)
                    } catch (e: java.lang.Exception) {
                        Logger.logException(tag, e)
                    }
                    if (!refreshedResourceMap.isEmpty()) {
                        applyLocale(refreshedResourceMap)
                    }
                }
            } catch (e: Exception) {
                Logger.logException(tag, e)
            }
        }
    }

    /**
     * Loads rsp strings with refresh disabled.
     * @param context - context
     * */
    fun initialize(context: Context) {
        val inflateOptions = InflateOptions.Builder()
        inflateOptions.setRefreshEnabled(false)
        ResourceInflater.loadStrings(context, inflateOptions.build())
        // The strings the last refresh cached are applied again at start-up.
        loadCachedStrings()
    }

    /**
     * The map is loaded under the language code only, for example "en" for a default locale of
     * en_US.
     */
    private fun applyLocale(cachedResMap: HashMap<String, String>) {
        val myLocale = Locale.getDefault()
        ResourceInflater.loadStrings(myLocale.language, cachedResMap)
    }
}
