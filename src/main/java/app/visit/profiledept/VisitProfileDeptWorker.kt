/*
 * Loads profile departments on a background thread with a blocking Retrofit call and posts the
 * ProfileDeptResponse to loaderCallbacks. Domain, login token and language come from the
 * UserSession singleton, while exLvl and the literal "ALL" are passed through unchanged.
 */
package app.visit.profiledept

import android.content.Context
import app.log.Logger.ErrorLogger
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.components.api.FormService
import com.valmeza.android.storepulse.network.ServiceFactory
import com.valmeza.android.storepulse.project.surveys.models.ProfileDeptResponse
import com.valmeza.android.utils.threading.BackgroundTask2
import com.valmeza.android.utils.threading.TaskCallback

class VisitProfileDeptWorker(context: Context?, private var alternateType:Boolean, private var exLvl:String, loaderCallbacks: TaskCallback<ProfileDeptResponse>)
    : BackgroundTask2<ProfileDeptResponse>(context, loaderCallbacks) {

    override fun doInBackground() {
        var result:ProfileDeptResponse? = null
        // alternateType true sends "A", false sends "B".
        val atype = if(alternateType) "A" else "B"
        val service = ServiceFactory.createServiceForProduct(context, FormService::class.java, 512)
        try {
            // execute() blocks this worker thread; body() is null for an unsuccessful status,
            // which reaches the callback the same way as an exception.
            result = service.getProfileDepts(UserSession.getInstance().domainId, UserSession.getInstance().loginAuthToken, exLvl, "ALL", atype, UserSession.getInstance().langCode).execute().body()
        }catch (ex:Exception){
            ErrorLogger.logException("VisitProfileDeptWorker",ex)
        }
        finally {
            // Always deliver, null when the request failed
            postResult(result)
        }
    }

}
