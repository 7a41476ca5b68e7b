/*
 * Reads deployment settings from asset_config/config.properties, or from string resources when no
 * properties are loaded, and writes them into AccountConfig and AppPreferencesManager. applyConfig
 * is the public entry point: it calls loadProperties, copies seven recognized keys into locals,
 * then pushes each value through a new AccountConfig instance. enabled is private and starts
 * false, and nothing in the class sets it, so loadProperties returns null and applyConfig uses the
 * string resources.
 */
package app.mobile.platform.main.config

import android.content.Context
import android.content.res.AssetManager
import android.text.TextUtils
import account.settings.store.AccountConfig
import account.session.AppPreferencesManager
import app.mobile.platform.main.R
import app.log.Logger
import java.io.InputStream
import java.util.Properties

/**
 * context serves for asset access, string lookups and every AccountConfig created in applyConfig.
 */
class AssetConfigManager(private var context: Context) {
    // While false no asset file is read and applyConfig falls back to the string resources.
    private var enabled = false
    private val TAG = "AssetConfigManager"
    private val ASSET_DIR = "asset_config"
    private val CONFIG_FILE = "config.properties"

    /**
     * Returns null when disabled or when opening or parsing fails, with the exception logged, so
     * applyConfig treats null as "use resources". The stream is closed in finally either way.
     */
    private fun loadProperties(): Properties? {
        var stream: InputStream? = null
        var properties: Properties? = null
        if (!enabled) {
            return null
        }
        try {
            stream = context.assets.open("$ASSET_DIR/$CONFIG_FILE", AssetManager.ACCESS_BUFFER)
            properties = Properties()
            properties.load(stream)
        } catch (e: Exception) {
            Logger.logException(TAG, e)
            properties = null
        } finally {
            stream?.close()
        }
        return properties
    }

    fun applyConfig() {
        val properties = loadProperties()

        var RSP_DEFAULT_DOMAIN: String? = null
        var RSP_DEFAULT_SERVER_URL: String? = null
        var DAS_REGISTRATION_CODE: String? = null
        var RSP_DEFAULT_PROXY_URL: String? = null
        var RSP_DEFAULT_PROXY_PORT: String? = null
        var ENABLE_PROXY: String? = null
        var ALLOW_CHROME_TAB_LOGIN_ENABLED: String? = null

        if (properties != null) {

             val propertySet = properties.keys

            val propertyList = ArrayList<Any>(propertySet)

            // Unrecognized keys are ignored. A key that is absent leaves its local null, which the
            // TextUtils.isEmpty checks below treat as empty. The file's DOMAIN_KEYS entry feeds
            // RSP_DEFAULT_DOMAIN.
            for (key in propertyList) {
                if ("RSP_DEFAULT_SERVER_URL" == key.toString()) {
                    RSP_DEFAULT_SERVER_URL = properties.getProperty(key.toString())
                } else if ("DOMAIN_KEYS" == key.toString()) {
                    RSP_DEFAULT_DOMAIN = properties.getProperty(key.toString())
                } else if ("DAS_REGISTRATION_CODE" == key.toString()) {
                    DAS_REGISTRATION_CODE = properties.getProperty(key.toString())

                } else if ("RSP_DEFAULT_PROXY_URL" == key.toString()) {
                    RSP_DEFAULT_PROXY_URL = properties.getProperty(key.toString())
                } else if ("RSP_DEFAULT_PROXY_PORT" == key.toString()) {
                    RSP_DEFAULT_PROXY_PORT = properties.getProperty(key.toString())
                }
                else if ("ENABLE_PROXY" == key.toString()) {
                    ENABLE_PROXY = properties.getProperty(key.toString())
                }
                else if ("ALLOW_CHROME_TAB_LOGIN_ENABLED" == key.toString()) {
                    ALLOW_CHROME_TAB_LOGIN_ENABLED = properties.getProperty(key.toString())
                }

            }
        } else {
            // Here an empty resource string turns a setting off just as a missing key would.
            RSP_DEFAULT_SERVER_URL = context.getString(R.string.RSP_DEFAULT_SERVER_URL)
            RSP_DEFAULT_DOMAIN = context.getString(R.string.DOMAIN_KEYS)
            DAS_REGISTRATION_CODE = context.getString(R.string.DAS_REGISTRATION_CODE)
            RSP_DEFAULT_PROXY_URL = context.getString(R.string.RSP_DEFAULT_PROXY_URL)
            RSP_DEFAULT_PROXY_PORT = context.getString(R.string.RSP_DEFAULT_PROXY_PORT)
            ENABLE_PROXY = context.getString(R.string.ENABLE_PROXY)
            ALLOW_CHROME_TAB_LOGIN_ENABLED = context.getString(R.string.ALLOW_CHROME_TAB_LOGIN_ENABLED)
        }

        // A failure while storing domains is logged and the remaining settings are still applied.
        try {

            // The raw comma list is stored as the account list, and only a single entry also
            // becomes the domain. For example, "a,b," ends as [a,b], size 2, so no domain is set;
            // "a" or "a," gives size 1 and sets "a".
            val defaultDomains = RSP_DEFAULT_DOMAIN?.split(Regex(","))
            // Trailing empty entries are dropped, as with Java's String.split
            val trimmedArray = defaultDomains?.dropLastWhile { it.isEmpty() }?.toTypedArray()
            AccountConfig(context).apply {
                setAccountList(RSP_DEFAULT_DOMAIN)
            }
                   if (trimmedArray?.size == 1) {
                  AccountConfig(context).apply {
                setDomain(trimmedArray?.get(0))
            }
             }
        }catch (e:java.lang.Exception){
              Logger.logException(TAG, e)
        }

        // Each non-empty value is written through its own AccountConfig. The server URL and the
        // registration code each also set a boolean preference to true. Empty or missing values
        // leave those settings untouched.
        if (!TextUtils.isEmpty(RSP_DEFAULT_SERVER_URL)) {
            AccountConfig(context).apply {
                putUrl(256, RSP_DEFAULT_SERVER_URL!!)
            }
            AppPreferencesManager.getInstance().putBoolean("P10012", true)
        }

        if (!TextUtils.isEmpty(DAS_REGISTRATION_CODE)) {
            AccountConfig(context).apply {
                setSessionId(DAS_REGISTRATION_CODE!!)
            }
            AppPreferencesManager.getInstance().putBoolean("P100097", true)
        }
        if (!TextUtils.isEmpty(RSP_DEFAULT_PROXY_URL)) {
            AccountConfig(context).apply {
                setServerVersion(RSP_DEFAULT_PROXY_URL!!)

            }
        }
        if (!TextUtils.isEmpty(RSP_DEFAULT_PROXY_PORT)) {
            AccountConfig(context).apply {
                setServerName(RSP_DEFAULT_PROXY_PORT!!)

            }
        }
        // Unlike the values above, this flag is always written: only a case-insensitive "true"
        // stores true. For example, "TRUE" gives true, while "yes" or an empty value gives false.
        val isProxyEnabled =  if(!TextUtils.isEmpty(ENABLE_PROXY)) ENABLE_PROXY!!.lowercase() == "true"  else false
        AccountConfig(context).apply {
            setSecondaryFlag(isProxyEnabled)
        }
        // setPrimaryFlag is also always called: true only for a "true" value, which then returns
        // early; every other case reaches the false write at the end.
        if (!TextUtils.isEmpty(ALLOW_CHROME_TAB_LOGIN_ENABLED)) {
            val  value  = ALLOW_CHROME_TAB_LOGIN_ENABLED!!.lowercase() == "true"
            if(value){
                AccountConfig(context).apply {
                    setPrimaryFlag(true)
                }
                return
            }

        }
        AccountConfig(context).apply {
            setPrimaryFlag(false)
        }
    }



}
