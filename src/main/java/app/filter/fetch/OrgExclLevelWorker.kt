/*
 * Makes sure an organization exclusion level is cached in preferences, then refreshes project
 * message types, and always posts "OK". The organization info is fetched only when key "47" is
 * absent; its string body is parsed into OrgExclLvl with Gson and stored under that key. A failed
 * fetch removes the key, so a later run tries again. ProjectMessageTypeManager.refresh then runs
 * with forceRefresh, and its status is only logged.
 */
package app.filter.fetch

import android.content.Context
import android.text.TextUtils
import app.log.Logger.ErrorLogger
import app.projecttypes.ProjectMessageTypeManager
import com.google.gson.Gson
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.components.api.OrganizationService
import com.valmeza.android.storepulse.network.ServiceFactory
import com.valmeza.android.storepulse.project.leadership.models.OrgExclLvl
import com.valmeza.android.utils.threading.BackgroundTask2
import com.valmeza.android.utils.threading.TaskCallback
import app.prefs.PreferenceStore

/**
 * forceRefresh is passed only to ProjectMessageTypeManager.refresh; it does not force the
 * organization fetch.
 */
class OrgExclLevelWorker(context: Context?, private val forceRefresh: Boolean, callback: TaskCallback<String>?) : BackgroundTask2<String>(context, callback) {
    private fun fetchOrgExclLevel() {
        try {
            val service = ServiceFactory
                    .createServiceForProduct(context, OrganizationService::class.java, 512)
            val session = UserSession.getInstance()
            val response = service.getOrganizationInfo(session.domainId, session.loginAuthToken, "S", session.langCode).execute().body()
            // An empty or null body skips storing, which leaves the key absent so a later run
            // fetches again.
            if (!TextUtils.isEmpty(response)) {
                val gson = Gson()
                val response = gson.fromJson(response, OrgExclLvl::class.java)
                PreferenceStore.getInstance().put("47",response)
            }
        } catch (ex: Exception) {
            // Removing the key on any failure, including a JSON parse error, means the next run
            // repeats the fetch.
            PreferenceStore.getInstance().remove("47");
            ErrorLogger.logException(LOG_TAG, ex)
        }

    }

    override fun doInBackground() {
        try {
            // A cached value skips the network call entirely, whatever forceRefresh is.
            if (!PreferenceStore.getInstance().contains(
                    "47")) {
                fetchOrgExclLevel()
            }
            val messageTypeManager = ProjectMessageTypeManager(context)
            messageTypeManager.refresh(forceRefresh, object : ProjectMessageTypeManager.ResultListener {
                override fun onResult(status: String) {
                    app.log.Logger.debug(LOG_TAG, status)
                }
            })
        } catch (ex: Exception) {
            ErrorLogger.logException(app.filter.fetch.OrgExclLevelWorker.Companion.LOG_TAG, ex)
        } finally {
            // Posted in finally, so the callback receives "OK" even when the fetch or the refresh
            // throws.
            postResult("OK")
        }
    }

    companion object {
        private val LOG_TAG: String = "FilterDataWorker("
    }
}
