/*
 * A background job that asks FormService for the current form message count, sending the signed-in
 * user's session fields as query parameters. The result is stored in the feed DAO as
 * CountUpdateEvent(3, count), and a response with no payload is stored as a count of 0. After
 * every run, even a failed one, a fresh instance is queued while cached user data exists. This
 * makes the job a repeating poll whose default parameters set priority 500, persistence, a single
 * group and a configurable delay.
 */
package com.valmeza.android.storepulse.jobqueue.jobs

import com.path.android.jobqueue.Params
import com.valmeza.android.account.managers.models.usersession.RSPUserData
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.components.RSPApplication
import com.valmeza.android.components.api.FormService
import com.valmeza.android.components.data.DataFactory
import com.valmeza.android.storepulse.data.entities.CountUpdateEvent
import com.valmeza.android.storepulse.network.ServiceFactory
import app.log.Logger
import app.prefs.PreferenceStore
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.TimeUnit

class FetchFormMessageCountJob @JvmOverloads constructor(
    // Default: persistent, grouped, delayed by the configured refresh interval
    params: Params = Params(500).apply {
        persist()
        groupBy("FetchFormMessageCountJob")
        /**
         * Preference "159" is read in seconds, with RefreshJob.refreshTime as the default. For
         * example, 300 becomes a 300000 ms delay.
         */
        delayInMs(TimeUnit.SECONDS.toMillis(PreferenceStore.getInstance().getLong("159", RefreshJob.refreshTime)))
    }
) : RefreshJob(params) {

    private fun fetchFormMessageCount() {
        val queryParams = HashMap<String, String>()
        queryParams["domainId"] = UserSession.getInstance().domainId
        queryParams["authToken"] = UserSession.getInstance().authToken
        queryParams["storeId"] = UserSession.getInstance().unitId
        queryParams["profileId"] = UserSession.getInstance().profileId
        queryParams["userId"] = UserSession.getInstance().userId
        queryParams["departmentId"] = UserSession.getInstance().deptId
        queryParams["timeZoneLong"] = UserSession.getInstance().timeZoneLong
        queryParams["langCode"] = UserSession.getInstance().langCode
        try {
            val context = RSPApplication.getContext()
            val client = ServiceFactory
                    .createService(context, FormService::class.java)
                    .getFormMessageCount(queryParams)
            // The call runs synchronously on the job's thread. A null body stores nothing and
            // leaves the last count in place.
            val response = client.execute().body()
            if (response != null) {
                Logger.d("", "")
                val payload = response.response
                if (payload == null) {
                    DataFactory.getInstance().feedDao().insert(CountUpdateEvent(3, 0))
                } else {
                    val count: Int = payload.count
                    DataFactory.getInstance().feedDao().insert(CountUpdateEvent(3, count))
                }
            }
        } catch (e: IOException) {
            // Only IOException is caught. Other exceptions propagate, but the finally block still
            // reschedules the job.
            Logger.logException("FetchFormMessageCountJob", e)
        } finally {
            // The job reschedules itself while a user is signed in
            if (RSPUserData.getCachedUserData() != null) {
                // The new instance uses the default parameters, so the next delay is read from
                // preference "159" at this moment.
                RSPApplication.getJobManager().addJob(FetchFormMessageCountJob())
            }
        }
    }

    public override fun onRun() {
        // The parent's run logic executes first, then the fetch.
        super.onRun()
        fetchFormMessageCount()
    }
}
