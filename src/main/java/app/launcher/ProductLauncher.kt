/*
 * Builds, checks and starts launch intents for sibling products, each known by an integer product
 * id, and keeps per-product metadata in AppPreferencesManager under keys made from a prefix plus
 * the id. createLaunchIntent builds either this app's own launcher intent or a custom-action
 * intent whose URI comes from buildProductUri. That URI sends module ids through product 512 with
 * a moduleId query parameter. startSafely starts an intent only if some activity resolves it;
 * otherwise it falls back through getMarketIntent, findStorePackage and getPackageForProduct to a
 * store page or a toast. launchCurrent reuses the intent kept by the last createLaunchIntent call,
 * so one of those calls must come first.
 */
package app.launcher

import app.sdk.account.common.R
import account.session.AppPreferencesManager
import account.settings.store.AccountConfig
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import com.valmeza.android.account.managers.derivative.LogRouter
import com.valmeza.android.account.managers.derivative.StringProvider
import com.valmeza.android.account.managers.models.login.AppInfo
import java.util.Locale

class ProductLauncher(private val context: Context) {
    private val logTag = this::class.java.simpleName
    // Products launched as modules of product 512
    private val moduleIds = arrayListOf(3840, 4096)
    /**
     * Written by every createLaunchIntent call, including the one inside isProductInstalled, and
     * read only by launchCurrent.
     */
    private var launchIntent: Intent? = null

    /**
     * Returns the saved receiver class name if it is non-blank after trimming; otherwise picks a
     * fixed class name by the current product id. An id with no branch returns the trimmed, empty
     * saved value.
     */
    fun getLogoutReceiver(): String {
        // A value of -1 under the first key counts as unset, so the second key is read instead;
        // getCurrentProductId repeats the same lookup.
        var productId = AppPreferencesManager.getInstance().getInt("P10005")
        if (productId == -1)
            productId = AppPreferencesManager.getInstance().getInt("P10004")
        var logoutReceiver = AppPreferencesManager.getInstance()
            .getString("P100016").trim()

            if (TextUtils.isEmpty(logoutReceiver)) {
                when (productId) {
                    1280 -> logoutReceiver =
                        "com.valmeza.android.qnote.login.QNoteLogoutReceiver"
                    512 -> logoutReceiver =
                        "com.valmeza.android.components.receivers.MWLogoutReceiver"
                    // These two ids share the receiver used for product 512.
                    6144, 6400 -> logoutReceiver =
                        "com.valmeza.android.components.receivers.MWLogoutReceiver"
                    3584 -> logoutReceiver =
                        "com.valmeza.android.qpick.receivers.QPickLogoutReceiver"
                    3328 -> logoutReceiver =
                        "com.valmeza.android.qfill.receivers.QFillLogoutReceiver"
                    4864 -> logoutReceiver =
                        "com.reflexisinc.teldalio.receivers.SWALogoutReceiver"
                    1792 -> logoutReceiver =
                        "com.valmeza.android.rws.ess.das.ESSLogoutReceiver"
                    2048 -> logoutReceiver =
                        "com.valmeza.android.storemanager.das.RSMLogoutReceiver"
                    1024 -> logoutReceiver =
                        "com.valmeza.android.docrepo.login.DocLogoutReceiver"
                    1536 -> logoutReceiver =
                        "com.valmeza.android.qchat.login.QChatLogoutReceiver"
                    4608 -> logoutReceiver =
                        "com.valmeza.android.qcheck.login.QChkLogoutReceiver"
                    4352 -> logoutReceiver =
                        "com.valmeza.android.vm.login.VMLogoutReceiver"
                    5376 -> logoutReceiver =
                        "com.valmeza.android.kudos.das.KUDOSLogoutReceiver"
                    5632 -> logoutReceiver =
                        "com.valmeza.android.clock.das.CLOCKLogoutReceiver"
                    5888 -> logoutReceiver =
                        "com.valmeza.android.clock.das.PinBoardLogoutReceiver"
                }
            }
        return logoutReceiver
    }

    @SuppressLint("WrongConstant")
    fun createLaunchIntent(productKey: Int, isCurrent: Boolean = false): Intent {
        launchIntent = if(isCurrent)
            context.packageManager.getLaunchIntentForPackage(context.packageName)
            else Intent("com.valmeza.MainAction", buildProductUri(productKey))
        if(isCurrent) {
            launchIntent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            launchIntent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        launchIntent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return launchIntent as Intent
    }

    fun getCurrentProductId(): Int {
        var productId = AppPreferencesManager.getInstance().getInt("P10005")
        if(productId == -1)
            productId = AppPreferencesManager.getInstance().getInt("P10004")
        return productId
    }

    /**
     * Returns whether any activity would handle the product's custom-action intent. Any exception
     * while building the URI or querying gives false. As a side effect this replaces launchIntent,
     * so a later launchCurrent targets this product.
     */
    fun isProductInstalled(productId: Int): Boolean {
        return try {
            val intent = createLaunchIntent(productId, false)
            val apps = context.packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY)
            apps.isNotEmpty()
        } catch(error: Exception) {
            false
        }
    }

    /**
     * getLogoutReceiver reads this key, and a blank value there falls back to the per-product
     * default.
     */
    fun saveLogoutPackage(logoutPackage: String) {
        AppPreferencesManager.getInstance().putString("P100016", logoutPackage)
    }

    /**
     * Returns the integer moduleId query parameter of the intent's data URI. For example
     * "…?moduleId=3840" gives 3840. A missing intent, data or parameter gives -1, and so does a
     * non-numeric value such as "abc", whose parse error is logged.
     */
    fun getModuleId(intent: Intent?): Int {
        val queryParameter = intent?.data?.getQueryParameter("moduleId")
        var moduleId = -1
        if (queryParameter != null) {
            try {
                moduleId = queryParameter.toInt()
            } catch(error: Exception) {
                LogRouter.instance.logException(logTag, error)
            }
        }
        return moduleId
    }

    /**
     * Maps the current product id to a short fixed code; an unlisted id gives the empty string.
     */
    fun getAppId(): String {
        val id: String
        when(getCurrentProductId()) {
            512 -> id = "MYWORK"
            1024 -> id = "DOCS"
            1280 -> id = "QNOTE"
            1536 -> id = "QCHAT"
            1792 -> id = "ESS"
            2048 -> id = "SM"
            3328 -> id = "QFILL"
            3584 -> id = "QPICK"
            4352 -> id = "VM"
            4608 -> id = "QCHECK"
            4864 -> id = "MWSWA"
            5376 -> id = "KUDOS"
            5632 -> id = "CLOCK"
            5888 -> id = "PINBOARD"
            6144 -> id = "QAUDIT"
            6400 -> id = "QFORMS"
            else -> id = ""
        }
        LogRouter.instance.logDebug(logTag, "appId found ${id}")
        return id.trim()
    }

    /**
     * Reads the name saveProduct stored under "appN_<id>"; an empty or absent value returns
     * defValue.
     */
    fun getAppName(productId: Int, defValue: String): String {
        val value = AppPreferencesManager.getInstance().getString("appN_$productId")
        return if (TextUtils.isEmpty(value)) defValue else value
    }

    fun saveProduct(productId: Int, app: AppInfo?, productName: String = "",
                    productSchemeId: String = "", productBuildVersion: String = "") {
        app?.let {
            saveAppName(productId, if (TextUtils.isEmpty(productName)) it.name else productName)
            saveAppVersion(productId, if (TextUtils.isEmpty(productBuildVersion)) toShortVersion(it.buildVersion)
                else toShortVersion(productBuildVersion))
            saveAppScheme(productId, if (TextUtils.isEmpty(productSchemeId)) it.productId else productSchemeId)
            saveResource(productId, it.resourceKey)
        }
    }

    /**
     * Gives the fixed scheme key for a product. For 512 and both module ids it tests three package
     * variants in order and uses the first installed one, or "mywork1610" if none is installed.
     * Unlisted ids get ";".
     */
    fun getProductKey(productKey: Int): String {
        var key = ""
        when(productKey) {
            1024 -> key = "qdocs1610"
            1280 -> key = "qnote1610"
            1536 -> key = "qchat1610"
            3328 -> key = "qfill1610"
            3584 -> key = "qpick1610"
            4352 -> key = "vm1610"
            4608 -> key = "qcheck1610"
            5888 -> key = "pinboard17"
            5376 -> key = "kudos10"
            5632 -> key = "clock10"
            6144 -> key = "qaudit17"
            6400 -> key = "qforms17"
            4096, 3840, 512 -> {
                key = when {
                    isPackageInstalled("com.valmeza.android.mywork1611") -> "mywork1611"
                    isPackageInstalled("com.valmeza.android.mywork1610") -> "mywork1610"
                    isPackageInstalled("com.reflexisinc.mywork17") -> "mywork17"
                    else -> "mywork1610"
                }
            }
            else -> key = ";"
        }
        return key
    }

    /**
     * The intent must be non-null. If an activity resolves it, it is started and nothing else
     * happens. Otherwise a toast shows, or a store intent is started instead of the toast.
     */
    fun startSafely(intent: Intent?, moduleError: String,
                    appError: String, productId: Int) {
        var errMessage = moduleError
        val apps = context.packageManager.queryIntentActivities(intent!!,
            PackageManager.MATCH_DEFAULT_ONLY)
        if (apps.isNotEmpty()) {
            context.startActivity(intent)
        } else {
            // moduleError is used as is only when the intent carries a MODULE_ID extra and the
            // message is non-empty. Every other case goes on to choose a message or a store
            // redirect.
            if(!intent.hasExtra("MODULE_ID") || TextUtils.isEmpty(errMessage)) {
                // When this flag is true, no store redirect is tried and the generic not-installed
                // text is shown.
                if(AppPreferencesManager.getInstance().getBooleanOrDefault("P100015", false)) {
                    errMessage = StringProvider.instance.getString(R.string.NO_APPLICATION_INSTALLED)
                } else {
                    val installIntent = getMarketIntent(productId)
                    if(installIntent != null) {
                        context.startActivity(installIntent)
                        // Returns so that no toast follows the store launch.
                        return
                    } else {
                        // Falls back to appError when it is non-empty, else to the generic
                        // not-installed text.
                        errMessage = if(!TextUtils.isEmpty(appError)) {
                            appError
                        } else {
                            StringProvider.instance.getString(R.string.NO_APPLICATION_INSTALLED)
                        }
                    }
                }
            }
            Toast.makeText(context, errMessage, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * getPackageInfo succeeds only for a package present on the device and throws
     * NameNotFoundException otherwise.
     */
    private fun isPackageInstalled(packageName: String): Boolean {
        val packageManager: PackageManager = context.packageManager
        return try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (error: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Fallback package names used when the account config gives no store URL. Unlisted ids return
     * ";".
     */
    private fun getPackageForProduct(productId: Int): String {
        var url = ";"
        when(productId) {
            4096 -> {
                url = when {
                    isPackageInstalled("com.valmeza.android.mywork1611") -> "com.valmeza.android.mywork1611"
                    isPackageInstalled("com.valmeza.android.mywork1610") -> "com.valmeza.android.mywork1610"
                    isPackageInstalled("com.reflexisinc.mywork17") -> "com.reflexisinc.mywork17"
                    else -> "com.valmeza.android.mywork1610"
                }
            }
            1024 -> url = "com.valmeza.android.docrepository1610"
            512 -> {
                url = when {
                    isPackageInstalled("com.valmeza.android.mywork1611") -> "com.valmeza.android.mywork1611"
                    isPackageInstalled("com.valmeza.android.mywork1610") -> "com.valmeza.android.mywork1610"
                    isPackageInstalled("com.reflexisinc.mywork17") -> "com.reflexisinc.mywork17"
                    else -> "com.valmeza.android.mywork1610"
                }
            }
            1280 -> url = "com.valmeza.android.qnote1610"
            1536 -> url = "com.valmeza.android.qchat1610"
            3328 -> url = "com.valmeza.android.qfill1610"
            3584 -> url = "com.valmeza.android.qpick1610"
            4352 -> url = "com.valmeza.android.vm1610"
            1792 -> {
                // The stored version has its dots removed, so "4.2" becomes "42" and selects the
                // 42 package. Any other value, including an empty one, selects the other package;
                // 2048 below works the same way.
                val version = getAppVersion(productId).replace(".", "")
                if("42" == version) {
                    url = "com.reflexisinc.reflexisess42"
                } else {
                    url = "com.reflexisinc.dasess4110"
                }
            }
            3840 -> {
                url = when {
                    isPackageInstalled("com.valmeza.android.mywork1611") -> "com.valmeza.android.mywork1611"
                    isPackageInstalled("com.valmeza.android.mywork1610") -> "com.valmeza.android.mywork1610"
                    isPackageInstalled("com.reflexisinc.mywork17") -> "com.reflexisinc.mywork17"
                    else -> "com.valmeza.android.mywork1610"
                }
            }
            2048 -> {
                val version = getAppVersion(productId).replace(".", "")
                if("42" == version) {
                    url = "com.reflexisinc.reflexissm42"
                } else {
                    url = "com.reflexisinc.reflexissm41"
                }
            }
            4608 -> url = "com.valmeza.android.qcheck1610"
            5888 -> url = "com.reflexisinc.pboard1610"
            5632 -> url = "com.reflexisinc.clock10"
            5376 -> url = "com.reflexisinc.kudos10"
            6144 -> url = "com.zebranation.qaudit17"
            6400 -> url = "com.zebranation.qforms17"
        }
        return url
    }

    /**
     * Looks up the configured store URL under 512 for either module id. It keeps the text between
     * the first and second "=", so "…details?id=pkg" gives "pkg".
     */
    private fun findStorePackage(productId: Int): String {
        val id = if (productId == 3840 || productId == 4096)
            512 else productId
        val url = AccountConfig(context).getAppUrlPref(id)
        var uri: String? = null
        if (!TextUtils.isEmpty(url)) {
            try {
                // A URL with no "=" makes parsed[1] throw; the catch leaves uri null, so the
                // hard-coded package for the original id is used.
                val parsed = url.split("=")
                uri = parsed[1]
            } catch (error: Exception) {
                // ignore
            }
        }
        return if (uri == null) getPackageForProduct(productId) else uri
    }

    /**
     * Passes empty messages and product -1, so getMarketIntent returns null. Whichever way the
     * preference flag is set, an unresolved intent ends in the generic not-installed toast.
     */
    fun startSafely(intent: Intent?) {
        startSafely(intent, "", "", -1)
    }

    /**
     * Reads the "appS_<id>" value saveProduct wrote, or defValue, and lowercases it with the
     * device locale.
     */
    fun getAppScheme(productId: Int, defValue: String = ""): String {
        var value = AppPreferencesManager.getInstance().getString(
            "appS_$productId")
        if ( TextUtils.isEmpty(value)) {
            value = defValue
        }
        return value.lowercase(Locale.getDefault())
    }

    /**
     * The value under "appV_<id>" is already shortened by toShortVersion when saveProduct writes
     * it.
     */
    fun getAppVersion(productId: Int, defValue: String = ""): String {
        val value =
            AppPreferencesManager.getInstance().getString("appV_$productId")
        return if (TextUtils.isEmpty(value)) defValue else value
    }

    /**
     * An empty or null value falls back to the build-version string resource. A two-part version
     * is kept whole, so "4.2" stays "4.2", and a one-part "5" stays "5".
     */
    private fun toShortVersion(value: String?): String {
        val version = if(TextUtils.isEmpty(value)) {
            context.getString(R.string.account_KERNEL_BUILD_VERSION)
        } else {
            value
        }
        var shortVersion = ""
        if(!TextUtils.isEmpty(version)) {
            // The preceding isEmpty check rules out null here.
            shortVersion = version!!
            val splitVersion = version.split(".")
            if(splitVersion.size > 2) {
                // [ 4,1,0,0 ] should be 41
                shortVersion = "${splitVersion[0]}${splitVersion[1]}"
            } else if(splitVersion.size == 1) {
                shortVersion = splitVersion[0]
            }
        }
        return shortVersion
    }

    /**
     * Like the next three helpers, it writes nothing for a null value, so any earlier entry under
     * that key stays.
     */
    private fun saveAppScheme(productId: Int, value: String?) {
        value?.let {
            AppPreferencesManager.getInstance().putString("appS_$productId", value)
        }
    }

    private fun saveAppName(productId: Int, value: String?) {
        value?.let {
            AppPreferencesManager.getInstance().putString("appN_$productId", value)
        }
    }

    private fun saveAppVersion(productId: Int, value: String?) {
        value?.let {
            AppPreferencesManager.getInstance().putString("appV_$productId", value)
        }
    }

    private fun saveResource(productId: Int, value: String?) {
        value?.let {
            AppPreferencesManager.getInstance().putString("res_$productId", value)
        }
    }

    /**
     * Starts whatever intent the last createLaunchIntent or isProductInstalled call left behind,
     * without custom error messages.
     */
    fun launchCurrent() {
        startSafely(launchIntent)
    }

    /**
     * Returns null for product -1. The package comes from AccountConfig.getAppId, or else from
     * findStorePackage. findStorePackage can return "" when the URL ends in "=", which the
     * emptiness check then rejects.
     */
    private fun getMarketIntent(productId: Int): Intent? {
        var installIntent: Intent? = null
        if(productId != -1) {
            var packageName = AccountConfig(context).getAppId(productId)
            if(TextUtils.isEmpty(packageName)) {
                packageName = findStorePackage(productId)
            }
            if(!TextUtils.isEmpty(packageName)) {
                val storeIntent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName"))
                val storeApps = context.packageManager.queryIntentActivities(storeIntent,
                    PackageManager.MATCH_DEFAULT_ONLY)
                if(storeApps.isNotEmpty()) {
                    installIntent = storeIntent
                } else {
                    // This looks up productId as given; unlike findStorePackage, it does not map
                    // module ids to 512. A configured URL is used as is, and otherwise a web
                    // details page for the package is used. If nothing resolves, null is returned.
                    val url = AccountConfig(context).getAppUrlPref(productId)
                    val playIntent = if(!TextUtils.isEmpty(url))
                        Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            else Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                    val playApps = context.packageManager.queryIntentActivities(playIntent,
                        PackageManager.MATCH_DEFAULT_ONLY)
                    if(playApps.isNotEmpty()) {
                        installIntent = playIntent
                    }
                }
            }
        }
        return installIntent
    }

    private fun buildProductUri(productKey: Int): Uri {
        val key: Int
        val params: String
        if (moduleIds.contains(productKey)) {
            key = 512
            params = "?moduleId=$productKey"
        } else {
            key = productKey
            params = ""
        }
        var scheme = AccountConfig(context).getAppScheme(productKey)
        if(TextUtils.isEmpty(scheme)) {
            scheme = getProductKey(productKey)
            // getProductKey returns ";" for these two ids, so the stored scheme and version always
            // take over here.
            if (productKey == 2048 || productKey == 1792) {
                scheme = String.format("%s%s", getAppScheme(key), getAppVersion(key).replace(".", ""))
            }
        }
        val uriBuilder = StringBuilder()
        // The host part is the ACCOUNT_LOGIN_SCHEME string resource, placed after the chosen
        // scheme.
        uriBuilder.append("$scheme://${context.getString(R.string.ACCOUNT_LOGIN_SCHEME)}")
        if(!TextUtils.isEmpty(params)) {
            uriBuilder.append(params)
        }
        LogRouter.instance.logDebug(logTag, "productUri $uriBuilder")
        return Uri.parse(uriBuilder.toString())
    }
}
