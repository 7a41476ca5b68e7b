/*
 * Requests the help configuration for "MOBILITY" through HowDoService, using values from the
 * current UserSession as query parameters. The result goes to the TaskCallback given at
 * construction. doInBackground only builds and enqueues the call, and the Retrofit callback then
 * picks postResult or postError. On success it first saves which of three module ids appear under
 * preference key "169", so that value is written before the result is posted.
 */
package app.data.fetch

import android.content.Context
import app.prefs.PreferenceStore
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.components.api.HowDoService
import com.valmeza.android.storepulse.model.how.RSPHowDoResponse
import com.valmeza.android.storepulse.network.ServiceFactory
import com.valmeza.android.utils.threading.BackgroundTask2
import com.valmeza.android.utils.threading.TaskCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FetchHowDoWorker (
        context: Context,
        loaderCallbacks: TaskCallback<RSPHowDoResponse>
) : BackgroundTask2<RSPHowDoResponse>(context, loaderCallbacks) {

    override fun doInBackground() {

        // Both pulseAuthToken and authToken carry the same session token, and every value is read
        // from the session each time the task runs.
        val params = HashMap<String, String>()
        params["domainKey"] = UserSession.getInstance().domainKey
        params["domainId"] = UserSession.getInstance().domainId
        params["svcUserId"] = UserSession.getInstance().userId
        params["pulseAuthToken"] = UserSession.getInstance().authToken
        params["authToken"] = UserSession.getInstance().authToken
        params["storeId"] = UserSession.getInstance().unitId
        params["langCode"] = UserSession.getInstance().langCode

        ServiceFactory.createServiceForProduct(
                context, HowDoService::class.java,
                512
        )
                .getHowDo("MOBILITY", params)
                .enqueue(object : Callback<RSPHowDoResponse> {
                    // A transport failure is reported with a null error, just as a rejected status
                    // is, so callers cannot tell the two apart.
                    override fun onFailure(call: Call<RSPHowDoResponse>, t: Throwable) {
                        postError(null)
                    }

                    override fun onResponse(call: Call<RSPHowDoResponse>, response: Response<RSPHowDoResponse>) {

                        // A null body, or any status other than exactly "OK", fails this test; an
                        // error is then reported.
                        if (response.isSuccessful && response.body()?.status.equals("OK")) {
                            if (response.body() != null) {
                                // Collects only the ANALYTICS, FORMS_REPORTS and WALKREPORTS
                                // module ids, in response order with duplicates kept; a missing
                                // data object or list leaves it empty.
                                val features = ArrayList<String?>()
                                response.body()?.rspHowDoData?.empHelpConfigList?.forEach { responses ->
                                    if (responses.moduleId == "ANALYTICS" || responses.moduleId == "FORMS_REPORTS" || responses.moduleId == "WALKREPORTS") {
                                        features.add(responses.moduleId)
                                    } }

                                // Stored as the list's string form, for example "[ANALYTICS,
                                // WALKREPORTS]", or "[]" when nothing matches.
                                PreferenceStore.getInstance().put("169", features.toString())
                                postResult(response.body()!!)
                            }
                        } else
                            postError(null)
                    }

                })
    }
}
