/*
 * Starts the app's module screens from a Context and reports to an optional
 * OnTaskCompletedListener once each screen has been handed off. Most open methods build an
 * explicit Intent, start the activity and then call the listener. openRtmCalendar first shows a
 * loading dialog and checks a permission, openTaskSelection hands the listener to a helper that
 * fetches project types, and setPrivateDevice hands it to a device registrar. The listener comes
 * from the constructor or from setCallback, and each call uses whichever one is set at that
 * moment.
 */
package app.navigation

import account.settings.store.AccountConfig
import android.content.Context
import android.content.Intent
import app.permissions.PermissionManager
import app.ui.LoadingDialogManager
import app.visit.profiledept.ZenvaNiaHelper
import com.valmeza.android.components.activities.DelegateUserActivity
import com.valmeza.android.components.activities.LeaderShipCalHolderActivity
import com.valmeza.android.components.activities.MobilityReportActivity
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.utils.DeviceRegistrar
import com.valmeza.android.zenvania.activities.ZenvaNiaActivity

class ScreenNavigator {

    private val context: Context
    /**
     * While this is null, the open methods still start their screens but report nothing.
     */
    private var callback: OnTaskCompletedListener? = null

    constructor(context: Context) {
        this.context = context
    }

    constructor(context: Context, callback: OnTaskCompletedListener) : this(context) {
        this.callback = callback
    }

    /**
     * The listener fires as soon as startActivity returns, not when the report screen closes.
     */
    private fun openMobilityReport(forSwaReport: Boolean, title: String, moduleId: String) {
        val intent = Intent(context, MobilityReportActivity::class.java)
        intent.putExtra("forSwaReport", forSwaReport)
        intent.putExtra("TITLE", title)
        intent.putExtra("MODULE_ID", moduleId)
        context.startActivity(intent)
        callback?.onTaskCompleted()
    }

    fun openLeaderShipCalendar() {
        // Hides the dialog that openRtmCalendar shows; when called directly with no dialog showing
        // it is hidden anyway.
        LoadingDialogManager.hideLoading(context)
        val intent = Intent(context, LeaderShipCalHolderActivity::class.java)
        context.startActivity(intent)
        callback?.onTaskCompleted()
    }

    fun openDelegateUser() {
        val intent = Intent(context, DelegateUserActivity::class.java)
        context.startActivity(intent)
        callback?.onTaskCompleted()
    }

    fun openModule(moduleID: String, moduleName: String) {
        // The match ignores case, so "swa" or "FORMS" gives true; any other id, such as "Tasks",
        // opens the same activity with the flag false.
        val forSwaReport =
            moduleID.equals("SWA", true) || moduleID.equals(
                "Forms",
                true
            )
        openMobilityReport(forSwaReport, moduleName, moduleID)
    }

    fun openRtmCalendar() {
        // Shown before the permission check; both branches hide it and notify the callback.
        LoadingDialogManager.showLoading(context)
        // A non-null permission for the RTM calendar resource counts as granted;
        // openLeaderShipCalendar then hides the dialog and notifies the listener itself.
        if (PermissionManager.getInstance()
                .getPermission(context.getString(R.string.account_RTM_CAL_M_CAL)) != null
        ) {
            openLeaderShipCalendar()
        } else {
            LoadingDialogManager.hideLoading(context)
            callback?.onTaskCompleted()
        }
    }

    // Names ModuleListActivity uses for its modules: the RTM calendar, the delegate (OFD) view,
    // store-work task creation and the store-work inbox.
    fun openCalendar() = openRtmCalendar()

    fun openOfdView() = openDelegateUser()

    fun openSwCt() = openTaskSelection()

    fun openSwInbox() = openZenvaNia()

    fun openTaskSelection() {
        // The listener goes to the helper, so completion is reported there, not here; the helper
        // gets the URL that AccountConfig resolves for this id.
        ZenvaNiaHelper(context, AccountConfig(context).getUrlWithSlashById(768)).fetchProjectTypes(
            callback
        )
    }

    fun openZenvaNia() {
        val intent = Intent(context, ZenvaNiaActivity::class.java)
        context.startActivity(intent)
        callback?.onTaskCompleted()
    }

    fun setCallback(callback: OnTaskCompletedListener?) {
        this.callback = callback
    }

    /** Registers this device as private or public for the user; the callback runs once the server answered. */
    fun setPrivateDevice(isPrivate: Boolean) {
        DeviceRegistrar(context).setListener(callback).registerDevice(isPrivate)
    }

    interface OnTaskCompletedListener {
        fun onTaskCompleted()
    }
}
