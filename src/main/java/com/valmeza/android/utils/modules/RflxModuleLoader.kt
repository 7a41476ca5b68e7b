/*
 * Acts as the module loader. loadModule keeps a base context, initialization writes build and
 * logging settings into preferences, and appModelList builds the menu of products from that stored
 * context. A product appears when AccountConfig holds a URL for its id, and some also need a
 * resolved permission, an account mode or an installed handler. A logout entry closes the list.
 * loadModule must run before appModelList or setDefaultServerUrl, because both read the stored
 * context.
 */
package com.valmeza.android.utils.modules

import account.session.AppPreferencesManager
import account.settings.store.AccountConfig
import app.mobile.platform.main.config.AssetConfigManager
import app.inflate.ResourceInflater
import app.launcher.ProductLauncher
import app.log.Logger
import app.login.presenter.AppModel
import app.res.strings.StringIds
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.Keep
import com.valmeza.android.account.managers.derivative.ModuleContextLoader
import com.valmeza.android.account.managers.models.usersession.RSPPermissions
import com.valmeza.android.utils.filemanager.download.NotificationHelper
import com.valmeza.android.utils.network.NetworkAdapterHelper
import com.valmeza.android.utils.network.service.ServiceCreator
import com.valmeza.android.utils.style.RSPColor
import com.valmeza.android.utils.style.RSPStyle
import java.util.concurrent.atomic.AtomicReference

/**
 * Subclasses supply the network adapter helper and the view types list, and the v, d and e
 * overrides forward to Logger.
 */
@Keep
abstract class RflxModuleLoader : ModuleContextLoader() {

    abstract fun getNetworkAdapterHelper(): NetworkAdapterHelper

    /**
     * Keeps the base context under the ResourceInflater wrapper in an AtomicReference, which
     * getAppModelList and setDefaultServerUrl read later.
     */
    override fun loadModule(context: Context?, extras: Bundle?) {
        // A null context throws here, and only the wrapper's base context is stored, not the
        // wrapper itself.
        val baseContext = ResourceInflater.wrapContext(context!!).baseContext
        setContextWrapper(AtomicReference(baseContext))
        // Hands this loader to ServiceCreator's shared loader field.
        ServiceCreator.loader = this
    }

    @SuppressLint("MissingPermission")
    override fun initialization(context: Context, i: Int) {
        // The parent setup runs first, and Logger is configured before any preference is written.
        super.initialization(context, i)
        Logger.configure(context)
        AppPreferencesManager.getInstance().putBoolean("P10011", false)
        // Only the resource value is lowercased, so a WRITE_LOGS of "True" or "TRUE" stores true
        // and any other text stores false.
        AppPreferencesManager.getInstance()
            .putBoolean("P100095",
                "true" == context.getString(StringIds.WRITE_LOGS).lowercase()
            )
        // The build numbers, log address and log path are copied from string resources into
        // preferences under fixed keys.
        AppPreferencesManager.getInstance()
            .putString("P10006", context.getString(StringIds.build_num))
        AppPreferencesManager.getInstance()
            .putString("P100022", context.getString(StringIds.display_build_num))
        AppPreferencesManager.getInstance()
            .putString("P100099", context.getString(StringIds.LOG_EMAIL_ADDRESS))
        AppPreferencesManager.getInstance()
            .putString("P100098", context.getString(StringIds.LOG_FILES_PATH))
        // Subscribes to a fixed notification topic each time initialization runs.
        val notificationHelper = NotificationHelper.from(context)
        notificationHelper.subscribe("mywork.android.all")
    }

    override fun v(tag: String, message: String) {
        Logger.verbose(tag, message)
    }

    override fun d(tag: String, message: String) {
        Logger.debug(tag, message)
    }

    override fun e(tag: String, message: String) {
        Logger.error(tag, message)
    }


    abstract fun addViewTypesList() : ArrayList<AppModel>



    override val appModelList: ArrayList<AppModel?>?
        get() {
        // The list starts empty, and if no context is stored, the list returned is still empty.
        val appModels = ArrayList<AppModel?>(0)
        // A value of -1 from P10005 makes li fall back to P10004, and li is the id removed from
        // the list at the end.
        var li = AppPreferencesManager.getInstance().getInt("P10005")
        if (li == -1) {
            li = AppPreferencesManager.getInstance().getInt("P10004")
        }
        val contextWrapper = this.getContextWrapper()
        if (contextWrapper != null) {
            val context = contextWrapper.get()
            if (context != null) {
                val launcher = ProductLauncher(context)
                // Each isProductExist call builds a new AccountConfig and checks that it holds a
                // URL for the given id.
                if (isProductExist(context, 512)) {
                    appModels.add(AppModel(512, name = launcher.getAppName(512, "MyWork"), shown = true))
                }
                // When li is 512, both permission-based entries are skipped.
                if (li != 512) {
                    // Each entry is added only when the permission id from resources resolves, and
                    // an empty menu name falls back to a fixed label that getAppName receives as
                    // its default.
                    var permissions = RSPPermissions().findPermissionById(context.getString(StringIds.mwconfig_PERM_STORE_WALK))
                    if (permissions != null) {
                        var teldaLioName = permissions.getMenuName()
                        if (TextUtils.isEmpty(teldaLioName)) {
                            teldaLioName = "Store Walk"
                        }
                        appModels.add(AppModel(3840, name = launcher.getAppName(3840, teldaLioName), shown = true))
                    }
                    permissions = RSPPermissions().findPermissionById(context.getString(StringIds.mwconfig_PERM_FORM))
                    if (permissions != null) {
                        var formNames = permissions.getMenuName()
                        if (TextUtils.isEmpty(formNames)) {
                            formNames = "Forms"
                        }
                        appModels.add(AppModel(4096, name = launcher.getAppName(4096, formNames), shown = true))
                    }
                }
                // These two also depend on the account mode: 1792 needs ESS mode and 2048 needs
                // manager mode.
                if (isProductExist(context, 1792) && AccountConfig(context).isEssMode()) {
                    appModels.add(AppModel(1792, name = launcher.getAppName(1792, "ESS 4110"), shown = true))
                }
                if (isProductExist(context, 2048) && AccountConfig(context).isManagerMode()) {
                    appModels.add(AppModel(2048, name = launcher.getAppName(2048, "RWS 4110"), shown = true))
                }
                if (isProductExist(context, 5376)) {
                    appModels.add(AppModel(5376, name = launcher.getAppName(5376, "KUDOS 10"), shown = true))
                }
                if (isProductExist(context, 5632)) {
                    appModels.add(AppModel(5632, name = launcher.getAppName(5632, "CLOCK 10"), shown = true))
                }
                if (isProductExist(context, 1024)) {
                    appModels.add(AppModel(1024, name = launcher.getAppName(1024, "QDoc"), shown = true))
                }
                if (isProductExist(context, 1280)) {
                    appModels.add(AppModel(1280, name = launcher.getAppName(1280, "QNote"), shown = true))
                }
                if (isProductExist(context, 1536)) {
                    appModels.add(AppModel(1536, name = launcher.getAppName(1536, "QChat"), shown = true))
                }
                if (isProductExist(context, 4352)) {
                    appModels.add(AppModel(4352, name = launcher.getAppName(4352, "Visual Merchandising"), shown = true))
                }
                if (isProductExist(context, 4608)) {
                    appModels.add(AppModel(4608, name = launcher.getAppName(4608, "QCheck"), shown = true))
                }
                // Only listed when an installed app handles its login scheme
                if (isProductExist(context, 3584)) {
                    val intent = Intent("android.intent.action.VIEW", Uri.parse("qpick1610://login_scheme"))
                    if (isIntentAvailable(this.getContextWrapper()!!.get(), intent)) {
                        appModels.add(AppModel(3584, name = launcher.getAppName(3584, "QPick"), shown = true))
                    }
                }
                // Follows the same rule as the entry above, with its own scheme.
                if (isProductExist(context, 3328)) {
                    val intent = Intent("android.intent.action.VIEW", Uri.parse("qfill1610://login_scheme"))
                    if (isIntentAvailable(this.getContextWrapper()!!.get(), intent)) {
                        appModels.add(AppModel(3328, name = launcher.getAppName(3328, "QFill"), shown = true))
                    }
                }
                // Whenever a context is available, a logout entry with id 20 is appended last,
                // expanded and given the cached red color.
                val appModel = AppModel(20, context.getString(StringIds.LOGOUT))
                appModel.expanded = true
                appModel.currentParentId = RSPStyle.getCachedColor(RSPColor.RED)
                appModels.add(appModel)
            }
        }

        // ArrayList.remove drops at most the first element equal to AppModel(li, ""), as
        // AppModel's equals decides, and does nothing on an empty list.
        appModels.remove(AppModel(li, ""))
        return appModels
    }

    private fun isProductExist(context: Context, i: Int): Boolean {
        return AccountConfig(context).hasUrl(i)
    }

    /**
     * Returns true when at least one activity matches under MATCH_DEFAULT_ONLY, meaning one that
     * accepts the default category.
     */
    private fun isIntentAvailable(context: Context, intent: Intent): Boolean {
        return context.packageManager.queryIntentActivities(
            intent,
            PackageManager.MATCH_DEFAULT_ONLY
        ).size > 0
    }

    override fun getStringValue(i: Int): String {
        return super.getStringValue(i)
    }

    private fun isProductExistWithQuery(context: Context, i: Int): Boolean {
        return AccountConfig(context).hasUrl(i) && ProductLauncher(context).isProductInstalled(i)
    }

    /**
     * A locked entry with id 0 and an empty name, built fresh on each read.
     */
    val listSeparator: AppModel
        get() {
        val appModel = AppModel(0, "")
        appModel.locked = true
        return appModel
    }

    /**
     * Applies the asset configuration only when no URL exists for id 256. For example, if a 256
     * URL is already saved, the call returns without changes. It needs loadModule to have stored a
     * context, because the first line dereferences the wrapper.
     */
    override fun setDefaultServerUrl() {
        var serverContext = this.getContextWrapper()!!.get()
        if (AccountConfig(this.getContextWrapper()?.get()).hasUrl(256)) {
            return
        }
        AssetConfigManager(serverContext!!).applyConfig()
    }
}
