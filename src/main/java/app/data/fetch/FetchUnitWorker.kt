/*
 * Downloads unit data for the user's maximum org level and replaces the rows held by the filter
 * DAO with it. The body is a JSON string whose "response" field Gson turns into UnitLevelData. The
 * task posts "SUCCESS" when it finishes normally and "Failed" after any throwable.
 */
package app.data.fetch

import android.content.Context
import android.text.TextUtils
import app.log.Logger
import com.google.gson.Gson
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.components.api.FormService
import com.valmeza.android.components.data.DataFactory
import com.valmeza.android.storepulse.project.filter.model.UnitLevelData
import com.valmeza.android.storepulse.network.ServiceFactory
import com.valmeza.android.utils.threading.BackgroundTask2
import com.valmeza.android.utils.threading.TaskCallback
import org.json.JSONObject

class FetchUnitWorker
    (context: Context, callback: TaskCallback<String>?) : BackgroundTask2<String>(context, callback) {



    override fun doInBackground() {
        try {

            val formApi = ServiceFactory.createServiceForProduct(
                    context, FormService::class.java, 512
            )
            val tagResponseObj = formApi.getStoreDetails( UserSession.getInstance().domainId,
                    UserSession.getInstance().loginAuthToken, UserSession.getInstance().maxOrgLevel, UserSession.getInstance().langCode).execute().body()

            // A null or empty body skips the database entirely but still reports SUCCESS.
            if (!TextUtils.isEmpty(tagResponseObj)) {
                val responseObject = JSONObject(tagResponseObj)
                // check whether the response field is present
                if (responseObject.has("response")) {
                    // getString returns the field's JSON text, which Gson parses next.
                    val walkData = responseObject.getString("response")
                    val gson = Gson()
                    val unitData =  gson.fromJson(walkData,UnitLevelData::class.java)
                    // Clearing comes before the emptiness check, so a response with no units
                    // leaves the table empty instead of keeping older rows.
                    DataFactory.getInstance().filterDao().deleteAll()
                    if(unitData?.unitDataArrayList!=null && !unitData.unitDataArrayList.isEmpty()){
                        DataFactory.getInstance().filterDao().insertAll(unitData.unitDataArrayList)
                    }
                }
            }
            postResult("SUCCESS")
        } catch (thr: Throwable) {
            // Gson or database errors land here too; by then the old rows may already be deleted.
            Logger.ErrorLogger.logThrowable("FetchUnitWorker",  thr)
            postError("Failed")
        }
    }

}
