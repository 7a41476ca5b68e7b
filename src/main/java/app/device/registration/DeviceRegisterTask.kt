/*
 * Registers or migrates this device with the server on a background thread and stores the result.
 * doInBackground builds the endpoint URL from preferences, posts a JSON description of the device,
 * parses the reply into an AppConfig and, when its status is OK, writes it into the account
 * setting and AccountConfig through saveRegistration and storeDeviceInfo. onPreExecute and
 * onPostExecute forward to the QrCodeCallback on the main thread, the latter with the parsed
 * result or null. When migrateDevice is set, the registration code is also sent as the device
 * token.
 */
package app.device.registration

import account.session.AppPreferencesManager
import account.session.UserAccountManager
import account.settings.store.AccountConfig
import android.content.Context
import android.os.AsyncTask
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import app.R
import app.device.info.DeviceInfo
import app.launcher.ProductLauncher
import app.network.client.ApiClientFactory
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valmeza.android.account.managers.accountmanager.AccountManagerBase
import com.valmeza.android.account.managers.derivative.LogRouter
import com.valmeza.android.account.managers.models.account.AccountSetting
import com.valmeza.android.account.managers.qrcodeproject.models.AppConfig
import com.valmeza.android.account.managers.qrcodeproject.models.LanguageOption
import okhttp3.CacheControl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import java.net.URL
import java.util.Locale

/**
 * [AsyncTask] Class to register a device on the server
 */
class DeviceRegisterTask(
    private val context: Context,
    private val attestationStmt: String? = "",
    private val nonceTimestamp: String? = "",
    private val registrationCode: String,
    private val migrateDevice: Boolean = false,
    private val saveAccount: Boolean = false,
    private val callback: QrCodeCallback
) : AsyncTask<Void?, String?, AppConfig?>() {
    private val tag: String

    init {
        tag = DeviceRegisterTask::class.java.simpleName
    }

    /**
     * Method to get the app version from the preferences, falling back to the build version resource
     *
     * @return return the string value of the app version
     */
    private val appVersion: String
        get() {
            // Read from the preference P10006 first; an empty or null value falls back to the
            // build-version string resource.
            var appVersion =
                AppPreferencesManager.getInstance().getString("P10006")
            if (TextUtils.isEmpty(appVersion)) {
                appVersion = callback.context
                    .getString(R.string.account_KERNEL_BUILD_VERSION)
            }
            return appVersion!!
        }

    /**
     * Method to get the carrier name
     *
     * @return a string representation of carrier name
     */
    private val carrierName: String
        get() {
            // getSystemService may return null, so a missing service and an empty operator name
            // both yield "NA"; doInBackground relies on that exact value to report
            // hasCellularCapability as false.
            val telephonyManager =
                callback.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            return if (telephonyManager != null && !TextUtils.isEmpty(telephonyManager.networkOperatorName)) {
                telephonyManager.networkOperatorName
            } else {
                "NA"
            }
        }

    /**
     * Method to store the values of the registration response in [AccountConfig]
     *
     * @param applicationInfo [AppConfig] object got from device registration response
     */
    private fun saveRegistration(applicationInfo: AppConfig) {
        // Each assignment builds a fresh AccountConfig on the callback context. country must be
        // written before storeDeviceInfo runs, because that method reads country back and parses
        // it as the language list.
        AccountConfig(callback.context).country = applicationInfo.languageSelection
        storeDeviceInfo()

        AccountConfig(callback.context).flag57344 = applicationInfo.showEmailLog
        AccountConfig(callback.context).flag4980736 = applicationInfo.showScanCode
        AccountConfig(callback.context).tertiaryFlag = applicationInfo.showBioMetricLogin
        AccountConfig(callback.context).quaternaryFlag = applicationInfo.showClearData
        AccountConfig(callback.context).deviceId = applicationInfo.emailLogAddress
    }

    private fun storeDeviceInfo() {
        // Runs only when no language option has been selected yet and the stored country JSON is
        // non-empty, so an existing selection is kept.
        if (AccountConfig(callback.context).selectedLanguageOption == null && !TextUtils.isEmpty(
                AccountConfig(callback.context).country
            )
        ) {
            // country holds a JSON array of LanguageOption, decoded through ModelListTypeToken to
            // keep the element type.
            val modelsList: ArrayList<LanguageOption> = Gson().fromJson(
                AccountConfig(callback.context).country,
                ModelListTypeToken().type
            )
            for (model in modelsList) {
                // Every entry whose defaultValue is exactly "Y" is passed to setProductKey as its
                // own JSON, in list order.
                if ("Y" == model.defaultValue) {
                    AccountConfig(callback.context).setProductKey(
                        Gson().toJson(model))
                }
            }
        }
    }

    /**
     * Runs on the main thread; applicationInfo is null when the failure happened before a reply
     * was parsed.
     */
    override fun onPostExecute(applicationInfo: AppConfig?) {
        LogRouter.instance.logDebug(tag, "onPostExecute")
        callback.onResult(applicationInfo, saveAccount)
    }

    override fun onPreExecute() {
        LogRouter.instance.logDebug(tag, "onPreExecute")
        callback.onPreExecute()
    }

    /**
     * Runs off the main thread. Returns whatever AppConfig was parsed, even when its status is not
     * OK or a later save step threw, and null if the failure came earlier.
     */
    override fun doInBackground(vararg params: Void?): AppConfig? {
        LogRouter.instance.logDebug(tag, "doInBackground")
        // The boolean preference P10010 chooses whether the base address comes from P100096 or
        // P10008.
        val useJackRabbit: Boolean =
            AppPreferencesManager.getInstance().getBoolean("P10010")
        var applicationInfo: AppConfig? = null
        val rsp: String
        val finalUrl: String

        val urlBuilder = StringBuilder()
        // The if-expression appends the base address and yields the path suffix appended
        // afterwards. For base B, migration gives B/register/migratedevice; otherwise code C gives
        // B/register/C.
        val urlString = if (migrateDevice) {
            urlBuilder.append(
                if (useJackRabbit)
                    AppPreferencesManager.getInstance().getString("P100096")
                else 
                    AppPreferencesManager.getInstance().getString("P10008")
            )
            "/register/migratedevice"
        } else {
            urlBuilder.append(
                if (useJackRabbit)
                    AppPreferencesManager.getInstance().getString("P100096")
                else 
                    AppPreferencesManager.getInstance().getString("P10008")
            )
            urlBuilder.append("/register/")
            registrationCode
        }

        urlBuilder.append(urlString)
        finalUrl = urlBuilder.toString().trim()
        LogRouter.instance.logDebug(tag, "Register on Url $finalUrl")
        try {
            val jsonObject = JSONObject()
            // DeviceInfo supplies the unique id and the tablet check; the other fields come from
            // Build, the launcher, preferences and the default locale.
            jsonObject.put("deviceId", DeviceInfo().getUniqueId(callback.context))
            jsonObject.put("osType", "ANDROID")
            jsonObject.put("osName", "ANDROID")
            jsonObject.put(
                "deviceName",
                Build.MANUFACTURER + " " + Build.PRODUCT
            )
            jsonObject.put(
                "deviceType",
                if (DeviceInfo().isTablet(callback.context)) "TABLET" else "HANDHELD"
            )
            jsonObject.put("osVersion", "android(" + Build.VERSION.RELEASE + ")")
            jsonObject.put("manufacturer", Build.MANUFACTURER)
            val productLauncher = ProductLauncher(
                callback.context
            )
            jsonObject.put("applicationId", productLauncher.getAppId())
            jsonObject.put(
                "downloadedPlatform",
                if (AppPreferencesManager.getInstance().getBoolean("P100015")) "Enterprise" else "PlayStore"
            )
            // Read once so that carrier and hasCellularCapability agree.
            val carrierName = carrierName
            jsonObject.put("carrier", carrierName)
            jsonObject.put(
                "hasCellularCapability",
                if ("NA" == carrierName) "false" else "true"
            )
            jsonObject.put("appVersionNo", appVersion)
            jsonObject.put("localeCode", Locale.getDefault().toString())
            if (migrateDevice) {
                jsonObject.put("deviceToken", registrationCode)
            }
            // Both values default to empty strings, so deviceCheckMetaInfo is added only when a
            // caller passes a non-empty attestation statement and nonce timestamp.
            if (!TextUtils.isEmpty(attestationStmt) && !TextUtils.isEmpty(nonceTimestamp)) {
                val deviceCheckObject = JSONObject()
                deviceCheckObject.put("attestationStmt", attestationStmt)
                deviceCheckObject.put("nonceTimeStamp", nonceTimestamp)
                jsonObject.put("deviceCheckMetaInfo", deviceCheckObject)
            }
            rsp = jsonObject.toString()
            val registerUrl = URL(finalUrl)
            val requestBuilder: Request.Builder = Request.Builder()
            requestBuilder.url(registerUrl)
            // The JSON text is posted with media type application/raw, and no-cache keeps OkHttp
            // from answering from its cache.
            val mediaForward = MediaType.parse("application/raw")
            val rawData = RequestBody.create(mediaForward, rsp)
            requestBuilder.post(rawData)
            val cacheBuilder = CacheControl.Builder()
            cacheBuilder.noCache()
            requestBuilder.cacheControl(cacheBuilder.build())
            val request = requestBuilder.build()
            val client = ApiClientFactory().createHttpClient(context, null)
            // execute runs the call synchronously on this background thread; any network, body or
            // parse error lands in the catch below.
            val response = client.newCall(request).execute()
            val responseBody = response.body()!!.string()

            // parse json object and set the values
            val gson = Gson()
            applicationInfo = gson.fromJson(responseBody, AppConfig::class.java)
            // Nothing is stored unless the reply parsed and its status is exactly "OK".
            if (applicationInfo != null && "OK" == applicationInfo.status) {
                // With saveAccount a fresh AccountSetting is built; otherwise the existing setting
                // from UserAccountManager is updated and saved again.
                if (saveAccount) {
                    val accountSetting: AccountManagerBase =
                        UserAccountManager(callback.context)
                    val setting = AccountSetting()
                    setting.qrModelResult = applicationInfo
                    setting.qrRegCode = registrationCode

                    // Adds the registration code for the domain when the domain map does not contain it yet
                    applicationInfo.domainMap?.let {
                        if (!TextUtils.isEmpty(it)) {
                            val _domainMap: Map<String, String> = Gson().fromJson(
                                it,
                                StringMapTypeToken().type
                            )

                            // If the server's domain map lacks domainId, a new map is built with
                            // domainId mapped to the registration code first, then the server
                            // entries. Example: {"d1":"X"}, domainId d2, code C gives
                            // {"d2":"C","d1":"X"}. A null or empty domainMap leaves
                            // setting.domainMap unset.
                            setting.domainMap = if (_domainMap.containsKey(applicationInfo.domainId)) {
                                it
                            } else {
                                val map: Map<String, String> = LinkedHashMap(0)
                                (map as LinkedHashMap<String, String>)[applicationInfo.domainId!!] =
                                    registrationCode
                                map.putAll(_domainMap)
                                Gson().toJson(map)
                            }
                        }
                    }

                    saveRegistration(setting.qrModelResult)
                    accountSetting.saveSetting(setting)
                } else {
                    val setting: AccountManagerBase =
                        UserAccountManager(callback.context)
                    val accountSetting =
                        UserAccountManager(callback.context).setting
                    accountSetting.qrModelResult = applicationInfo
                    accountSetting.qrRegCode = registrationCode
                    saveRegistration(accountSetting.qrModelResult)
                    setting.saveSetting(accountSetting)
                }
                // Called after either branch has saved, with the same registration code.
                UserAccountManager(callback.context).settingFromJson(
                    registrationCode
                )
            }
        } catch (e: Exception) {
            // Failures are only logged; the caller learns of them through the returned value.
            LogRouter.instance.logException(tag, e)
        }
        return applicationInfo
    }

    /**
     * Type tokens keep the generic types that Gson needs to decode the language list and the
     * domain map.
     */
    internal class ModelListTypeToken : TypeToken<ArrayList<LanguageOption?>?>() {}
    class StringMapTypeToken : TypeToken<LinkedHashMap<String, String>>()
}
