/*
 * Sends a logout request for the current session as a background task. The constructor gathers the
 * request fields when the worker is created, from the saved session map, the UserSession singleton
 * and the account name, and creates the API service. doInBackground then sends them in one
 * blocking call and logs any exception instead of rethrowing it.
 */
package app.projecttypes

import android.content.Context
import account.session.UserAccountManager
import app.log.Logger
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.components.api.ApiService
import com.valmeza.android.storepulse.network.ServiceFactory
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.utils.threading.BackgroundTask2

class LogoutUserWorker(context: Context?) :
    BackgroundTask2<String>(context, null) {

    private val tag = "LogoutUserWorker"
    private val logoutParams = HashMap<String, String>(1, 1f)
    private var api: ApiService? = null

    init {
        logoutParams.putAll(AppUtils.loadSessionMap())
        logoutParams["unitCategory"] = UserSession.getInstance().unitCategory
        logoutParams["orgLevel"] = UserSession.getInstance().orgLevel.toString()
        logoutParams["maxOrgLvl"] = UserSession.getInstance().maxOrgLevel
        logoutParams["authToken"] = UserSession.getInstance().authToken
        // A null context throws here, before the service is created.
        logoutParams["deviceToken"] = UserAccountManager(context!!).getAccountName()

        api = ServiceFactory.createServiceForProduct(context!!, ApiService::class.java, 512)
    }

    override fun doInBackground() {
        try {
            // The response is not read; only a thrown exception is noticed, and it is just logged.
            api?.logout(logoutParams)?.execute()
        } catch (e: Exception) {
            Logger.logException(tag, e)
        }
    }
}
