/*
 * Drives the login flow for a hosting LoginView: it decides whether to reuse a stored session,
 * register the device with a registration code, open settings or show the web login page. Control
 * enters through initiateLogin and its wrappers, may pause in the JwtTokenValidator account picker
 * and resume in onTokenStored, and then goes on through routeAfterSetup and validateSession.
 * Background work reports back through the callback overrides: DeviceRegisterTask results arrive
 * in onResult, and KernelLoginTask results arrive in onPreExecute and onPostExecute. The host must
 * forward activity results to handleActivityResult, which reuses the productId and alert strings
 * saved by the last initiate call.
 */
package app.login.presenter

import app.res.strings.AppResources
import account.session.AppPreferencesManager
import account.session.JwtTokenValidator
import account.session.UserAccountManager
import account.settings.store.AccountConfig
import account.setting.ui.DomainSelectionDialog
import app.device.info.SecurePreferences
import app.device.info.StringHexCodec
import app.device.registration.DeviceRegisterTask
import app.device.registration.QrCodeCallback
import app.launcher.ProductLauncher
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.valmeza.android.account.managers.accountsetting.activities.UtilsSettingActivity
import com.valmeza.android.account.managers.derivative.LogRouter
import com.valmeza.android.account.managers.derivative.LoginView
import com.valmeza.android.account.managers.derivative.StringProvider
import com.valmeza.android.account.managers.logins.ForbiddenActivity
import com.valmeza.android.account.managers.logins.KernelLoginTask
import com.valmeza.android.account.managers.logins.TaskCallback
import com.valmeza.android.account.managers.logins.WebLoginActivity
import com.valmeza.android.account.managers.models.login.ValidateResp
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.account.managers.qrcodeproject.models.AppConfig

/**
 * The init block reads context, which goes through view!!.activityView, so the presenter can only
 * be built with a view whose activity is set.
 */
class LoginPresenter(private var view: LoginView?) : TaskCallback, QrCodeCallback, JwtTokenValidator.TokenCallback {
    private val tag: String
    /**
     * Last product id passed to initiateLogin. onTokenStored, handleOnResume, the QR_REG_CHANGED
     * result and the web login intent all reuse it, so each retry targets the same product.
     */
    private var productId: Int? = null
    /**
     * Set only by initiateLoginWithAlert and not reset elsewhere in this class, so every later web
     * login launch carries the last non-empty alert title and message.
     */
    private var alertTitle: String? = null
    private var alertMessage: String? = null
    /**
     * Declared with a null initializer above the init block. Kotlin runs initializers and init
     * blocks in textual order, so the assignment in init is not overwritten. It stays null when
     * the view had no activity at construction.
     */
    private var accountChooser: JwtTokenValidator? = null

    /**
     * Called once the picker has stored a token. It passes isFromList false, so initiateLogin
     * skips the picker this time rather than opening it again.
     */
    override fun onTokenStored() {
        initiateLogin(productId, false)
    }

    /**
     * Handles a device registration result. A config that applyLoginResponse accepts continues the
     * login, either at once or, for a scan with a non-empty accountSelection, after the user picks
     * a domain. Anything else shows an error and sends the user back to settings.
     */
    override fun onResult(config: AppConfig?, fromScan: Boolean) {
        val context = view?.activityView
        if (context != null && AccountConfig(context).applyLoginResponse(config)) {
            if (fromScan && !TextUtils.isEmpty(AccountConfig(context).accountSelection)) {
                DomainSelectionDialog.newInstance().apply {
                    setListener(object : DomainSelectionDialog.DomainSelectListener {
                        override fun onDomainSelected(domainName: String) {
                            // A non-empty registration code for a domain other than the current
                            // one starts a new registration with saveAccount false, and its result
                            // comes back to onResult. Picking the current domain, or one without a
                            // code, just stores the domain and continues the login.
                            val registrationCode = AccountConfig(context).getMapValue(domainName)
                            if (!TextUtils.isEmpty(registrationCode) && domainName != AccountConfig(context).domain) {
                                DeviceRegisterTask(context, registrationCode = registrationCode!!, saveAccount = false, callback = this@LoginPresenter).execute()
                            } else {
                                AccountConfig(context).domain = domainName
                                initiateLoginWithProduct(productId)
                                LogRouter.instance.logDebug(this@LoginPresenter.tag, "setFromQrCode Success")
                            }
                            dismiss()
                        }
                    })
                }.show((context as AppCompatActivity).supportFragmentManager, "TAG")
            } else {
                LogRouter.instance.logDebug(tag, "setFromQrCode Success")
                initiateLoginWithProduct(productId)
            }
        } else {
            // Failure path: shows the config's own message when it has one and the default text
            // otherwise, then invalidates the account, opens settings and clears the stored
            // config.
            val defaultMessage = StringProvider.getString(AppResources.SELECT_CORRECT_QR_CODE)
            val msg = if (config != null && !TextUtils.isEmpty(config.message)) config.message else defaultMessage
            val toast = Toast.makeText(context, msg, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
            UserAccountManager(context!!).invalidateAccount(false)
            navigateToSetting()
            AccountConfig(context).clearAll()
        }
    }

    /**
     * Entry point from the product list. isFromList true lets initiateLogin offer the account
     * picker first.
     */
    fun initiateLoginWithProduct(productId: Int?) {
        initiateLogin(productId, true)
    }

    /**
     * Stores an alert title and message first; navigateToLogin later passes them to the web login
     * page.
     */
    fun initiateLoginWithAlert(productId: Int?, alertTitle: String?, alertMessage: String?) {
        this.alertMessage = alertMessage
        this.alertTitle = alertTitle
        initiateLogin(productId, true)
    }

    /**
     * Saves productId before anything else, so resumptions through onTokenStored or activity
     * results reuse it. With the P100015 flag set, a config that has hasUrl(256) and a domain goes
     * straight to validateSession. Otherwise a non-empty baseUrl is fed to settingFromJson, and
     * routeAfterSetup then picks the next step. Without the flag, only routeAfterSetup runs.
     */
    fun initiateLogin(productId: Int?, isFromList: Boolean) {
        this.productId = productId
        LogRouter.instance.logDebug(tag, "initiateLogin")
        if (view != null) {
            var canNavigate = true
            if (isFromList) {
                // This needs accountChooser from init; if it is null, the !! throws. When the
                // picker starts, this pass stops and login resumes from onTokenStored.
                canNavigate = !accountChooser?.startAccountPicker()!!
            }
            if (canNavigate) {
                if (AppPreferencesManager.getInstance().getBoolean("P100015")) {
                    if (AccountConfig(view!!.activityView).hasUrl(256) && AccountConfig(view!!.activityView).hasDomain()) {
                        validateSession()
                        return
                    } else if (!TextUtils.isEmpty(AccountConfig(view!!.activityView).baseUrl)) {
                        val qrCode = AccountConfig(view!!.activityView).baseUrl
                        UserAccountManager(view!!.activityView).settingFromJson(qrCode)
                    }
                }
                routeAfterSetup(view!!.activityView)
            }
        }
    }

    /**
     * Picker failure: clears the P100017 preference, shows the error when it is non-empty, then
     * closes every activity in the task with finishAffinity. An exception from the toast is only
     * logged, so the finish still happens.
     */
    override fun onTokenError(errorMessage: String) {
        AppPreferencesManager.getInstance().putString("P100017", "")
        try {
            if (!TextUtils.isEmpty(errorMessage)) {
                val toast = Toast.makeText(context, errorMessage, Toast.LENGTH_LONG)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
        } catch (e: Exception) {
            LogRouter.instance.logError(tag, e.message!!)
        }
        view?.activityView!!.finishAffinity()
    }

    /**
     * Also serves as the context property read by the init block, onTokenError, checkAccessGranted
     * and handleActivityResult.
     */
    override fun getContext(): Context = view!!.activityView

    /**
     * Marks the shared UserSession as SESSION_FORBIDDEN and opens ForbiddenActivity. An OK result
     * under FORBIDDEN_ACCESS comes back through handleActivityResult and restarts the login
     * through handleOnResume.
     */
    fun navigateToForbidden() {
        if (view != null) {
            UserSession.getInstance().setSessionState(SESSION_FORBIDDEN)
            view!!.hideProgress()
            val intent = Intent(view!!.activityView, ForbiddenActivity::class.java)
            view!!.activityView!!.startActivityForResult(intent, FORBIDDEN_ACCESS)
        }
    }

    /**
     * TaskCallback hook, used by the KernelLoginTask started in fetchLicence, that shows progress
     * while the task runs.
     */
    override fun onPreExecute() {
        LogRouter.instance.logDebug(tag, "onPreExecute")
        if (view != null) {
            view!!.showProgress()
        }
    }

    /**
     * A non-null response goes through executeLogin, including its access check. A null response
     * sends the user to the web login page.
     */
    override fun onPostExecute(validateResp: ValidateResp?) {
        LogRouter.instance.logDebug(tag, "onPostExecute")
        view!!.hideProgress()
        if (validateResp != null) {
            executeLogin(validateResp)
        } else {
            navigateToLogin()
        }
    }

    /**
     * Chooses the next step from the stored registration code, the account name and hasUrl(256). A
     * non-empty qrRegCode in settings that differs from the stored code replaces it first and
     * clears the config. For example, with no URL and a code present, this starts
     * DeviceRegisterTask with saveAccount true; with no URL and no code, it opens settings.
     */
    private fun routeAfterSetup(context: Context) {
        var registrationCode = UserAccountManager(context).registrationCode
        val accountSet = UserAccountManager(view!!.activityView).setting
        if (accountSet != null && !TextUtils.isEmpty(accountSet.qrRegCode)) {
            if (accountSet.qrRegCode != registrationCode) {
                UserAccountManager(context).settingFromJson(accountSet.qrRegCode)
                registrationCode = accountSet.qrRegCode
                UserAccountManager(context).findAccountByName("")
                AccountConfig(context).clearAll()
            }
        }
        val accountName = UserAccountManager(context).getAccountName()
        // With a URL, a known account name is validated, a missing name with a code is registered,
        // and otherwise the config is cleared and settings open.
        if (AccountConfig(context).hasUrl(256)) {
            if (!TextUtils.isEmpty(accountName)) {
                validateSession()
            } else if (TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(registrationCode)) {
                DeviceRegisterTask(context, registrationCode = registrationCode!!, saveAccount = true, callback = this).execute()
            } else {
                AccountConfig(context).clearAll()
                navigateToSetting()
            }
        } else {
            if (!TextUtils.isEmpty(registrationCode)) {
                DeviceRegisterTask(context, registrationCode = registrationCode!!, saveAccount = true, callback = this).execute()
            } else {
                navigateToSetting()
            }
        }
    }

    /**
     * refreshSession runs first so that the state read next reflects it. A valid session becomes a
     * success ValidateResp built from the session token, userId and domainId, which skips the web
     * page. SESSION_REINITIALIZE fetches the licence with the session token. Any other state goes
     * to the web login page.
     */
    private fun validateSession() {
        LogRouter.instance.logDebug(tag, "validating Session")
        UserAccountManager(view!!.activityView).refreshSession()
        LogRouter.instance.logDebug(tag, "Session state" + UserSession.getInstance().sessionState)
        when (UserSession.getInstance().sessionState) {
            SESSION_VALID -> {
                val validateResp = ValidateResp()
                val successResp = validateResp.markSuccess(UserSession.getInstance().getAuthToken(), UserSession.getInstance().userId, UserSession.getInstance().domainId)
                LogRouter.instance.logDebug(tag, "Valid, executeLoginTask")
                executeLogin(successResp)
            }
            SESSION_REINITIALIZE -> {
                LogRouter.instance.logDebug(tag, "REINITIALIZE")
                fetchLicence(UserSession.getInstance().getAuthToken())
            }
            else -> {
                LogRouter.instance.logDebug(tag, "In Valid")
                view!!.showProgress()
                navigateToLogin()
            }
        }
    }

    /**
     * Refreshes the session and restarts the login for the saved productId. It returns false only
     * when the view is null, which lets handleActivityResult fall through to its final routing.
     */
    private fun handleOnResume(): Boolean {
        LogRouter.instance.logDebug(tag, "handleOnResume")
        var isHandled = false
        if (view != null) {
            UserAccountManager(view!!.activityView).refreshSession()
            initiateLoginWithProduct(productId)
            isHandled = true
        }
        LogRouter.instance.logDebug(tag, "isHandled " + isHandled)
        return isHandled
    }

    /**
     * Reads the current product id from ProductLauncher and checks it with isValidUrl. A failed
     * check opens the forbidden screen when a view exists and stops the login.
     */
    private fun checkAccessGranted(): Boolean {
        val context = this.context
        val idForProduct = ProductLauncher(context).getCurrentProductId()
        if (!AccountConfig(context).isValidUrl(idForProduct)) {
            if (view != null) {
                navigateToForbidden()
            }
            LogRouter.instance.logDebug(tag, "isAccessGranted false")
            return false
        }
        LogRouter.instance.logDebug(tag, "isAccessGranted true")
        return true
    }

    /**
     * A null response or a failed access check ends here with no further action. Otherwise the
     * view's loginTask receives the response and runs with its userId, or with an empty string
     * when loginDomainResponse is null.
     */
    private fun executeLogin(validateResp: ValidateResp?) {
        LogRouter.instance.logDebug(tag, "executeLoginTask")
        if (validateResp != null) {
            LogRouter.instance.logDebug(tag, "executeLoginTask with validateResp")
            if (checkAccessGranted()) {
                val loginTask = view!!.loginTask
                loginTask.setValidateResp(validateResp)
                val userId = validateResp.loginDomainResponse?.userId ?: ""
                loginTask.execute3(userId, "")
            }
        }
    }

    /**
     * KernelLoginTask reports back to this presenter through onPreExecute and onPostExecute.
     */
    private fun fetchLicence(token: String) {
        LogRouter.instance.logDebug(tag, "getLicenceProduct")
        if (view != null) {
            KernelLoginTask(this, token).execute()
        }
    }

    /**
     * Opens settings under SETTING_REQUEST. handleActivityResult has no request-code branch for
     * it, so an OK result reaches the final hasUrl(256) routing.
     */
    private fun navigateToSetting() {
        LogRouter.instance.logDebug(tag, "navigateToSetting")
        val intent = Intent(view!!.activityView, UtilsSettingActivity::class.java)
        if (view != null && view!!.activityView != null) {
            view!!.activityView!!.startActivityForResult(intent, SETTING_REQUEST)
        }
    }

    /**
     * Navigate into login view
     */
    private fun navigateToLogin() {
        LogRouter.instance.logDebug(tag, "navigateToLogin")
        if (view != null) {
            view!!.hideProgress()
            val signIntent = Intent(view!!.activityView, WebLoginActivity::class.java)

            // The alert extras are added only when they are non-empty, while the product id is
            // always sent. The result returns under LOGIN_REQUEST.
            if (!TextUtils.isEmpty(alertMessage)) {
                signIntent.putExtra(LOGIN_ALERT_MESSAGE, alertMessage)
            }
            if (!TextUtils.isEmpty(alertTitle)) {
                signIntent.putExtra(LOGIN_ALERT_TITLE, alertTitle)
            }
            signIntent.putExtra(PRODUCT_ID, productId)
            view!!.activityView!!.startActivityForResult(signIntent, LOGIN_REQUEST)
        }
    }

    /**
     * A SSO_ACCOUNT_TYPE request is handled first, whatever its result. OK results are then
     * dispatched by request code and other results by result code. Anything left unhandled ends in
     * the final routing: settings when hasUrl(256) is false, the web login page otherwise. For
     * example, a cancelled LOGIN_REQUEST (result 0) matches none of the non-OK codes and, with a
     * URL configured, reopens the web login page.
     */
    fun handleActivityResult(requestCode: Int, responseCode: Int, data: Intent?) {
        LogRouter.instance.logDebug(tag, "onActivityResult")
        if (requestCode == SSO_ACCOUNT_TYPE) {
            LogRouter.instance.logDebug(tag, "onActivityResult with requestCode SSO_ACCOUNT_TYPE")
            // With or without data, an OK result asks the picker for an auth token, and the
            // outcome is reported through the callback set in init.
            if (responseCode == Activity.RESULT_OK) {
                if (data != null) {
                    LogRouter.instance.logDebug(tag, "request code SSO_ACCOUNT_TYPE for account chosen from multiple account and result code OK")
                    if (accountChooser != null) {
                        accountChooser!!.requestAuthToken()
                    }
                } else {
                    LogRouter.instance.logDebug(tag, "request code SSO_ACCOUNT_TYPE for single account and result code OK")
                    if (accountChooser != null) {
                        accountChooser!!.requestAuthToken()
                    }
                }
            } else {
                LogRouter.instance.logDebug(tag, "request code SSO_ACCOUNT_TYPE and result code not OK")
                LogRouter.instance.logDebug(tag, "Google services not available gms")
            }
            return
        }
        if (responseCode == Activity.RESULT_OK) {
            LogRouter.instance.logDebug(tag, "onActivityResult RESULT_OK")
            // A VALIDATE_RESP extra always returns here, even when it deserializes to null. Any
            // status other than ER, compared without case, goes on to executeLogin. ER shows the
            // response text, or a generic error when that text is empty.
            if (requestCode == LOGIN_REQUEST && data != null) {
                if (data.hasExtra(VALIDATE_RESP)) {
                    val value = data.getSerializableExtra(VALIDATE_RESP) as ValidateResp?
                    if (value != null) {
                        LogRouter.instance.logDebug(tag, "onActivityResult validateResp exists")
                        if (!"ER".equals(value.status, ignoreCase = true)) {
                            LogRouter.instance.logDebug(tag, "onActivityResult validateResp exists , calling executeLoginTask")
                            executeLogin(value)
                        } else {
                            Toast.makeText(view?.activityView, if (!TextUtils.isEmpty(value.responseString)) value.responseString else StringProvider.getString(AppResources.ERROR), Toast.LENGTH_SHORT).show()
                        }
                    }
                    return
                } else if (data.hasExtra(FINISH_APP)) {
                    val fpPrefs = SecurePreferences.getInstance(context, StringHexCodec.toHex(context.getString(AppResources.mwconfig_fpPreferences)))
                    val editor = fpPrefs.edit()
                    editor.putBoolean(StringHexCodec.toHex(context.getString(AppResources.mwconfig_fp_fromSplash)), true)
                    editor.commit()
                    view?.activityView!!.finishAffinity()
                    return
                }
            } else if (requestCode == SETTING_VIEW_REQUEST || requestCode == FORBIDDEN_ACCESS) {
                LogRouter.instance.logDebug(tag, "onActivityResult requestCode " + if (requestCode == SETTING_VIEW_REQUEST) "SETTING_VIEW_REQUEST" else "FORBIDDEN_ACCESS")
                if (handleOnResume()) {
                    return
                }
            }
        } else {
            // Non-OK results are matched on the result code itself. SETTING_VIEW_REQUEST reopens
            // settings using that value as the request code, AUTH_TOKEN_EXIST restarts through
            // handleOnResume, and QR_REG_CHANGED restarts the login for the saved productId.
            if (responseCode == SETTING_VIEW_REQUEST) {
                LogRouter.instance.logDebug(tag, "resultCode SETTING_VIEW_REQUEST")
                val signIntent = Intent(view!!.activityView, UtilsSettingActivity::class.java)
                view!!.activityView!!.startActivityForResult(signIntent, responseCode)
                return
            } else if (responseCode == AUTH_TOKEN_EXIST) {
                LogRouter.instance.logDebug(tag, "resultCode AUTH_TOKEN_EXIST")
                if (handleOnResume()) {
                    return
                }
            } else if (responseCode == QR_REG_CHANGED) {
                LogRouter.instance.logDebug(tag, "resultCode QR_REG_CHANGED")
                initiateLoginWithProduct(productId)
                return
            }
        }
        // Fallback for every unhandled case, including an OK LOGIN_REQUEST that has no data or
        // carries neither extra.
        if (!AccountConfig(view?.activityView).hasUrl(256)) {
            navigateToSetting()
        } else {
            navigateToLogin()
        }
    }

    /**
     * The request codes are distinct multiples of 16. SETTING_VIEW_REQUEST, AUTH_TOKEN_EXIST and
     * QR_REG_CHANGED are also compared with result codes. The SESSION_ values are compared only
     * with UserSession state, never with activity codes.
     */
    companion object {
        private const val LOGIN_REQUEST = 32
        private const val SETTING_REQUEST = 48
        private const val SETTING_VIEW_REQUEST = 16
        private const val FORBIDDEN_ACCESS = 80
        private const val SSO_ACCOUNT_TYPE = 112
        private const val AUTH_TOKEN_EXIST = 64
        private const val QR_REG_CHANGED = 96
        private const val SESSION_REINITIALIZE = 12
        private const val SESSION_VALID = 256
        private const val SESSION_FORBIDDEN = 16
        /**
         * Intent extra keys: the first three go to the web login page, and the last two are read
         * from its result.
         */
        private const val LOGIN_ALERT_TITLE = "ALERT_TITLE"
        private const val LOGIN_ALERT_MESSAGE = "ALERT_MESSAGE"
        private const val PRODUCT_ID = "PRODUCT_ID"
        private const val VALIDATE_RESP = "VALIDATE_RESP"
        private const val FINISH_APP = "FINISH_APP"
    }

    /**
     * The installer package decides P100015: false for the two store installers checked and true
     * for any other source. P100023 records a readable name for the source.
     */
    init {
        tag = LoginPresenter::class.java.simpleName
        val installerPackageName = context.packageManager.getInstallerPackageName(context.packageName)
        if ("com.android.vending".equals(installerPackageName, ignoreCase = true))
        {
            AppPreferencesManager.getInstance().putBoolean("P100015", false)
            AppPreferencesManager.getInstance().putString("P100023", "Google PlayStore")
        }
        else if ("com.amazon.venezia".equals(installerPackageName, ignoreCase = true))
        {
            AppPreferencesManager.getInstance().putBoolean("P100015", false)
            AppPreferencesManager.getInstance().putString("P100023", "Amazon App Store")
        }
        else
        {
            AppPreferencesManager.getInstance().putBoolean("P100015", true)
            AppPreferencesManager.getInstance().putString("P100023", "Other source: $installerPackageName")
        }

        LogRouter.instance.logVerbose(tag, "isEnterprise" + AppPreferencesManager.getInstance().getBooleanOrDefault("P100015", false))

        // Written only while P10008 is absent. Both keys get the activation URL resolved from the
        // settings' qrRegCode when that is non-empty, and from baseUrl otherwise.
        if (!AppPreferencesManager.getInstance().contains("P10008"))
        {
            if (view?.activityView != null)
            {
                val settingJson = UserAccountManager(context).setting
                val qrRegCode = if (settingJson != null && !TextUtils.isEmpty(settingJson.qrRegCode)) settingJson.qrRegCode else AccountConfig(context).baseUrl
                AppPreferencesManager.getInstance().putString("P10008", AccountConfig(context).resolveActivationUrl(qrRegCode!!))
                AppPreferencesManager.getInstance().putString("P100096", AccountConfig(context).resolveActivationUrl(qrRegCode))
            }
        }
        if (view?.activityView != null)
        {
            // accountChooser exists only when the view has an activity here. The callback routes
            // picker results back to onTokenStored and onTokenError.
            accountChooser = JwtTokenValidator(view!!.activityView!!)
            accountChooser?.setTokenCallback(this)
        }
    }
}
