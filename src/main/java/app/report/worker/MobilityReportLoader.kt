/*
 * Fetches a mobility report in the background and caches the parsed result. doInBackground clears
 * any cached report and builds a JSON request from the session token, module id, device type and a
 * fixed access flag. It sends the request through ServiceFactory with a Retrofit callback. A
 * non-empty body is parsed into a MobilityReport, stored in PreferenceStore, and the raw text is
 * posted as the result. An empty body, a parse error or a network failure posts an error instead.
 */
package app.report.worker

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import app.prefs.PreferenceStore
import app.log.Logger
import app.util.AndroidUtils
import com.google.gson.Gson
import com.valmeza.android.account.managers.derivative.StringProvider
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.components.activities.MobilityReportActivity
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.model.mobilityreport.MobilityReport
import com.valmeza.android.storepulse.network.ServiceFactory
import com.valmeza.android.utils.threading.BackgroundTask2
import com.valmeza.android.utils.threading.TaskCallback
import account.settings.store.AccountConfig
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MobilityReportLoader(context: Context, private var moduleId: String, loaderCallbacks: TaskCallback<String>)
    : BackgroundTask2<String>(context, loaderCallbacks) {

    override fun doInBackground(){
        try {
            // Removed first, so a request that ends in an error leaves no earlier report in the
            // store.
            PreferenceStore.getInstance().remove(MobilityReportActivity.MOBILITYREPORT)
            val deviceType : String = if (AndroidUtils.isTablet(context)) "TABLET" else "PHONE"
            val rareReportInput = JSONObject()
            // Failures here are only logged, so the request is still sent with whatever fields
            // were added before the exception.
            try {
                val userSession = UserSession.getInstance ()
                rareReportInput.put ("authToken", userSession.authToken)
                rareReportInput.put ("module", moduleId)
                rareReportInput.put("deviceType", deviceType)
                rareReportInput.put("accessFlag", "ALL")

            } catch (e: Exception) {
                Logger.logException ("ReportWorker", e)
            }

            // The path is joined straight onto the base URL with no separator, so the base must
            // supply the trailing slash.
            val urlTemplate = "%1\$srar/ras/bi/report"

            val url = String.format(urlTemplate, AccountConfig(context).getUrlWithSlashById(768))

            // The call is asynchronous: doInBackground returns before the response arrives, and
            // the result or error is posted from the callback. The outer catch only sees
            // exceptions thrown while building or sending the request.
            ServiceFactory.sendRequestWithCallback(context, url, rareReportInput.toString(), object: Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    // Retrofit gives a null body for a non-success HTTP status, so such responses
                    // also take the no-data path.
                    val body = response.body()
                    // The empty check below also skips null, so a null body gets this toast and
                    // then the error path below.
                    if (body == null){
                        Toast.makeText(context, StringProvider.getString(R.string.NO_DATA_MSG), Toast.LENGTH_SHORT).show()
                    }


                    if (!TextUtils.isEmpty(body)) {
                        val responseBody: String = body!!
                        Logger.debug("ReportWorker", responseBody)
                        val mobilityReportData: MobilityReport = try {
                            Gson().fromJson(
                                responseBody,
                                MobilityReport::class.java
                            )
                        } catch (e: Exception) {
                            Logger.logException("ReportWorker", e)
                            postError(e.message)
                            // Returns from onResponse, so a body that fails to parse is neither
                            // cached nor posted as a result.
                            return
                        }
                        // Stored before postResult, so the parsed report is already cached when the
                        // callback runs.
                        PreferenceStore.getInstance().put(MobilityReportActivity.MOBILITYREPORT, mobilityReportData)

                        // The raw JSON text is the result; the parsed object is reachable only
                        // through PreferenceStore.
                        postResult(responseBody)
                    } else {
                        postError(StringProvider.getString(R.string.NO_DATA_MSG))
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    Logger.logThrowable("ReportWorker", t)
                    postError(t.message)
                }
            })


        }


        catch (e: Exception) {
            postError(e.message)
            Logger.logException("FetchStoreListWorker", e)
        }

    }

}
