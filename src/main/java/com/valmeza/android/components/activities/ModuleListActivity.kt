/*
 * Routes a module identifier taken from the launching URI's moduleId query parameter to the
 * matching screen, web page or background task, and then closes itself. onCreate makes the window
 * full-screen and hands the identifier to loadModule, which compares it with string resources and
 * literals; the first match wins. Branches that start an activity, or match nothing, fall through
 * to onTaskCompleted, which finishes the activity at once. Branches that return early skip that
 * finish. Closing then depends on the object they start, and this activity is passed to
 * ScreenNavigator and StatusTask as a second argument and set as DevicePrivacyController's
 * callback.
 */
package com.valmeza.android.components.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import account.settings.store.AccountConfig
import app.device.info.SecurePreferences
import app.permissions.PermissionManager
import app.navigation.ScreenNavigator
import app.login.AppConfigManager
import app.login.StatusTask
import app.login.SwitchTask
import app.util.codec.PermissionKeys
import app.log.Logger
import app.prefs.PreferenceStore
import app.util.text.StringTransformer
import com.google.gson.reflect.TypeToken
import com.valmeza.android.account.managers.models.usersession.AssumableRole
import com.valmeza.android.account.managers.models.usersession.RSPUserData
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.model.userhierarchy.UserDepartment
import com.valmeza.android.storepulse.model.userhierarchy.UserUnit
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.storepulse.utils.DevicePrivacyController
import com.valmeza.android.utils.base.BaseActivity2

class ModuleListActivity : BaseActivity2(), ScreenNavigator.OnTaskCompletedListener {
    /**
     * No super call is made, so the default back handling never runs; the screen closes only
     * through finish.
     */
    override fun onBackPressed() {
        // Back press is ignored on this screen.
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before any content is set on the window, so it stays ahead
        // of any layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // This is null when the intent has no data URI or no moduleId parameter; null equals no
        // resource string or literal below, so it reaches the final else, which shows the
        // not-found toast and finishes.
        val moduleId = intent?.data?.getQueryParameter("moduleId")
        loadModule(moduleId)
    }
    /**
     * Each match is an equality test against a resource string, so changing a resource value
     * changes which branch a deep link reaches.
     */
    private fun loadModule(moduleId : String?){
        // Returning here skips the finish at the end, leaving the screen open until the navigator
        // reports back through onTaskCompleted.
        if (moduleId == getString(R.string.account_RTM_CAL_M_CAL)){
            ScreenNavigator(this, this).openCalendar()
            return
        }
        else if(moduleId == getString(R.string.account_RTM_OFDVIEW)){
            ScreenNavigator(this, this).openOfdView()
            return
        }
        else if(moduleId == getString(R.string.account_RTM_IN_FRM_RPT) || moduleId == getString(R.string.account_RTM_IN_SWA_RPT)
            || moduleId == getString(R.string.account_RTM_REPT)){
            // The permission's webUrl must carry a module query parameter; for example a webUrl
            // ending in ?module=abc opens module "abc", titled with the transformed menuName.
            var permissions = PermissionManager.getInstance().getPermission(moduleId)
            try {
                // A missing parameter throws here, and any failure in parsing or navigation is
                // caught, logged, followed by a toast, and then the method falls through to
                // finish.
                var  module = Uri.parse(permissions.webUrl).getQueryParameter("module") ?: throw Exception("Module not Found")

                ScreenNavigator(this, this)
                    .openModule(module,
                        StringTransformer.transform(permissions.menuName))
                return
            }
            catch (e: Exception) {
                Logger.logException("ModuleListActivity", e)
            }
            Toast.makeText(this, R.string.MODEULE_NOT_FOUND, Toast.LENGTH_SHORT).show()
        }
        else if(moduleId == getString(R.string.account_RTM_SW_CT)){
            ScreenNavigator(this, this).openSwCt()
            return
        }
        else if(moduleId == getString(R.string.account_RTM_SW_INBOX)){
            ScreenNavigator(this, this).openSwInbox()
            return
        }
        else if (moduleId == getString(R.string.mwconfig_PERM_STORE_WALK)) {
            // This branch and the FORMS branch start the same activity, told apart only by the
            // extra's key; both values are empty strings.
            val mIntent = Intent(this, SurveyHolderActivity::class.java)
            mIntent.putExtra("STORE_WALK", "")
            startActivity(mIntent)
        } else if (moduleId == getString(R.string.mwconfig_PERM_OVERDUE)) {
            val mIntent = Intent(this, OverdueActivity::class.java)
            mIntent.putExtra("key", moduleId)
            startActivity(mIntent)
        } else if (moduleId == getString(R.string.mwconfig_PERM_FORM)) {
            val mIntent = Intent(this, SurveyHolderActivity::class.java)
            mIntent.putExtra("FORMS", "")
            startActivity(mIntent)
        } else if (moduleId == getString(R.string.mwconfig_SWITCH_UNIT)) {
            val userSession = UserSession.getInstance()
            // When switching is disabled nothing is launched and the activity simply finishes.
            if (userSession.isSwitchEnabled) {
                val mIntent = Intent(this, SwitchUnitActivity::class.java)
                mIntent.putExtra("FROM_MORE", true)
                startActivity(mIntent)
            }
        } else if (moduleId == getString(R.string.mwconfig_BROADCAST_SETUP)) {
            val mIntent = Intent(this, BroadcastMessageListActivity::class.java)
            startActivity(mIntent)
        } else if (moduleId == getString(R.string.mwconfig_LANGUAGE_SETUP)) {
            // The language picker opens only when several languages are configured, and the
            // current code is preselected only if it is non-empty.
            if (AppConfigManager.getInstance().hasMultipleLanguages()) {
                val intent = Intent(this, SearchActivity::class.java)
                intent.putExtra("LANGUAGE_SETUP", "")
                val userSession = UserSession.getInstance()
                if (!TextUtils.isEmpty(userSession.langCode)) {
                    intent.putExtra("SELECTED_LANGUAGE", userSession.langCode)
                }
                startActivity(intent)
            }
        } else if (moduleId == getString(R.string.mwconfig_ASSIGN_DUTY_MANGER)) {
            // Safe calls make a missing cached user or user info give a null list, which the
            // emptiness check below rejects; in that case the method falls through to finish.
            val mAssumableRoleList = RSPUserData.getCachedUserData()?.userInfo?.assumableRoles
            if (!AppUtils.isNullOrEmptyList(mAssumableRoleList)) {
                // Only the first assumable role is used; its label is HTML-decoded and shown as
                // "<SWITCH_TO> <label>".
                val mAssumableRole: AssumableRole = mAssumableRoleList!![0]
                AppUtils.showToastMessage(this, java.lang.String.format("%s %s",
                    getString(R.string.SWITCH_TO),
                    AppUtils.decodeHtmlText(mAssumableRole.assumedRoleLabel)))
                val userCanAssume = mAssumableRole.userCanAssume
                val use: UserUnit? = PreferenceStore.getInstance().get(
                    "124",
                    UserUnit::class.java)
                if (use != null) {
                    val userUnitAuthtoken: String
                    // With "A" the role id is appended after the stripped profile list; any other
                    // value removes that id from the loaded unit's profileIds before building the
                    // token.
                    if ("A" == userCanAssume) {
                        userUnitAuthtoken = AppUtils.stripQuotes(use.profileIds.toString()) + "," + mAssumableRole.asumeRoleId
                    } else {
                        // remove mutates the UserUnit object just read from the store; nothing in
                        // this method writes it back.
                        use.profileIds.remove(mAssumableRole.asumeRoleId)
                        userUnitAuthtoken = AppUtils.stripQuotes(use.profileIds.toString())
                    }
                    switchToRole(userUnitAuthtoken)
                    // Return only after the role switch starts; without a stored unit the method
                    // falls through to finish.
                    return
                }
            }
        } else if (moduleId == getString(R.string.mwconfig_SWITCH_DEPART)) {
            // The list under key "9" is preferred; key "8" is read only when "9" is missing or
            // empty. The same lookup is repeated in the department-view and my/store-view
            // branches.
            var userDepartments = PreferenceStore.getInstance().get("9",
                object : TypeToken<ArrayList<UserDepartment>>() {}.type) as ArrayList<UserDepartment>?
            if (userDepartments == null || userDepartments.size <= 0) userDepartments = PreferenceStore.getInstance().get("8",
                object : TypeToken<ArrayList<UserDepartment>>() {}.type) as ArrayList<UserDepartment>?
            if (userDepartments != null && userDepartments.size > 0) {
                val sIntent = Intent(this, SwitchDepartmentActivity::class.java)
                sIntent.putExtra("userDepartments", userDepartments)
                startActivity(sIntent)
            }
        } else if (moduleId == getString(R.string.mwconfig_REG_DEVICE_SETUP)) {
            // Both the preference file name and the key are passed through PermissionKeys.toHex
            // before lookup, and a missing key reads as false.
            val sharedPref = SecurePreferences.getInstance(this, PermissionKeys.toHex(getString(R.string.mwconfig_devicePreferences)))
            val isPrivate = sharedPref.getBoolean(PermissionKeys.toHex(getString(R.string.mwconfig_isPrivateDevice)), false)
            val mDevicePrivacyController = DevicePrivacyController(this)
            mDevicePrivacyController.setCallback(this)
            // A device already marked private is offered the switch to public; otherwise the user
            // is asked to confirm marking it private.
            if (isPrivate) {
                mDevicePrivacyController.promptMakePublic()
            } else {
                mDevicePrivacyController.confirmMarkPrivate()
            }
            return
        } else if (moduleId == getString(R.string.mwconfig_PERM_ABOUT)) {
            // LinkedHashMap keeps insertion order, so domainId comes before authToken in the query
            // string; the initial capacity of 1 grows as entries are added.
            var urlParams = LinkedHashMap<String, String>(1, 1.0f)
            urlParams["domainId"] = UserSession.getInstance().domainId
            urlParams["authToken"] = UserSession.getInstance().authToken
            val queryParam = "service/users/productVersion?" + AppUtils.toQueryString(urlParams)
            // The request path and query are appended to the base URL returned for id 512.
            val externalUrl = AccountConfig(this).getUrlWithSlashById(
                512) + queryParam
            openUrl(externalUrl, getString(R.string.ABOUT), false, false)
            return
        }
        else if (moduleId == getString(R.string.mwconfig_PERM_MY_ACCOUNT)) {
            if (AppConfigManager.getInstance().isMyAccountLinkShown()) {
                val urlParams = LinkedHashMap<String, String>(1, 1.0f)
                urlParams["authToken"] = UserSession.getInstance().authToken
                val queryString = AppUtils.toQueryString(urlParams)
                // With domain D and query string Q, the format yields
                // views/myaccount/D/RSP/M.view?Q, appended to the base URL for id 256.
                val parameters = "views/myaccount/%s/RSP/M.view?%s"
                val domain = AccountConfig(this).getDomain()
                val queryParams = String.format(parameters, domain, queryString)
                val resourceUrlPath = AccountConfig(this).getUrlWithSlashById(
                    256) + queryParams
                // This page is opened with JavaScript reading and the account-page flag enabled,
                // unlike About.
                openUrl(resourceUrlPath, getString(R.string.MY_ACCOUNT), true, true)
            }
        } else if (moduleId == getString(R.string.mwconfig_PERM_DEPT_VIEW)) {
            var userDepartments = PreferenceStore.getInstance().get("9",
                object : TypeToken<ArrayList<UserDepartment>>() {}.type) as ArrayList<UserDepartment>?
            if (userDepartments == null || userDepartments.size <= 0) userDepartments = PreferenceStore.getInstance().get("8",
                object : TypeToken<ArrayList<UserDepartment>>() {}.type) as ArrayList<UserDepartment>?
            if (userDepartments != null && userDepartments.size > 0) {
                val dIntent = Intent(this, SwitchDepartmentActivity::class.java)
                dIntent.putExtra("switchViewType", true)
                dIntent.putExtra("userDepartments", userDepartments)
                startActivity(dIntent)
            }
        } else if ("RTM" == moduleId || "Forms" == moduleId || "SWA" == moduleId) {
            val intent = Intent(this,    MobilityReportActivity::class.java)
            // contains ignores case, so "SWA" and "Forms" give true, while "RTM" gives false
            // because neither word contains it.
            intent.putExtra("forSwaReport", "SWA".contains(moduleId.orEmpty(), true) ||
                    "Forms".contains(moduleId.orEmpty(), true))
            intent.putExtra("MODULE_ID", moduleId)
            startActivity(intent)
        } else if (moduleId == getString(R.string.mwconfig_PERM_MY_VIEW) || moduleId == getString(R.string.mwconfig_PERM_STORE_VIEW)) {
            var userDepartments = PreferenceStore.getInstance().get("9",
                object : TypeToken<ArrayList<UserDepartment>>() {}.type) as ArrayList<UserDepartment>?
            if (userDepartments == null || userDepartments.size <= 0) userDepartments = PreferenceStore.getInstance().get("8",
                object : TypeToken<ArrayList<UserDepartment>>() {}.type) as ArrayList<UserDepartment>?
            val departmentMap = HashMap<String, UserDepartment>(0)
            var deptId: String
            var deptName: String
            if (userDepartments != null && !userDepartments.isEmpty()) {
                for (department in userDepartments) {
                    // The map merges the entries each department yields, so the name lookup below
                    // can resolve ids from any department.
                    departmentMap.putAll(UserDepartment.getDepartmentMap(department))
                }
                val userSession = UserSession.getInstance()
                // With switching enabled, every department's ids are combined; otherwise the id
                // and name stored under keys "6" and "7" are used.
                if (userSession.isSwitchEnabled) {
                    deptId = getDeptIds(userDepartments)
                    deptName = UserDepartment.getDepartmentNamesFromDeptIds(departmentMap, deptId)
                } else {
                    deptId = PreferenceStore.getInstance().getString("6")
                    deptName = PreferenceStore.getInstance().getString("7")
                }
            } else {
                // With no stored departments, the id and name come from the cached user profile.
                deptId = RSPUserData.getCachedUserData().userInfo.deptId
                deptName = RSPUserData.getCachedUserData().userInfo.departmentName
            }
            val returnTo = if (moduleId.orEmpty().contains("STORE_VIEW")) "SV" else "MV"
            SwitchTask(this).execute(deptId,
                deptName,
                SwitchTask.switchHomeType,
                returnTo)
            val userSession = UserSession.getInstance()
            // The department-changed flag is cleared as soon as the task is started, not when it
            // completes.
            userSession.setDeptChanged(false)
            return
        } else {
            Toast.makeText(this, R.string.MODEULE_NOT_FOUND, Toast.LENGTH_SHORT).show()
        }
        onTaskCompleted()
    }


    /**
     * Each deptId may hold several comma-separated ids. For example "1,2" and "2,3" collapse in
     * the set to 1, 2 and 3, joined with commas in the set's iteration order, which is
     * unspecified. An empty list gives an empty set.
     */
    private fun getDeptIds(userDepartments: ArrayList<UserDepartment>): String {
        val ids: MutableSet<String?> = HashSet()
        if (userDepartments.size > 0) {
            for (department in userDepartments) {
                ids.addAll(department.deptId.split(","))
            }
        }
        return AppUtils.joinStrings(",", ids)
    }

    /**
     * A null or empty url launches nothing, but the activity is finished either way.
     */
    private fun openUrl(url: String?, title: String, js: Boolean, accountPage: Boolean) {
        if (!TextUtils.isEmpty(url)) {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("Web_URL", url)
            intent.putExtra("TITLE", title)
            intent.putExtra("TITLE", title)
            intent.putExtra("IS_ACCOUNT_PAGE", accountPage)
            if (js)
                // When JavaScript reading is requested, only the presence of this key is set; its
                // value is empty.
                intent.putExtra("ENABLE_JS_READING", "")
            startActivity(intent)
        }
        onTaskCompleted()
    }

    override fun onTaskCompleted() {
        // Used both as the navigator and task listener callback and directly at the end of
        // loadModule and openUrl.
        finish()
    }

    private fun switchToRole(userUnitAuthToken: String) {
        // The activity is passed to the task alongside itself, and the token is the comma-joined
        // profile list built in the duty-manager branch.
        val mStatusTask = StatusTask(this, this)
        mStatusTask.execute(userUnitAuthToken)
    }
}
