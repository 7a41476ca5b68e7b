package app.applist.ui

import android.content.Context
import com.valmeza.android.account.managers.models.login.ValidateResp
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.components.api.ApiService
import com.valmeza.android.storepulse.network.ServiceFactory
import com.valmeza.android.utils.threading.BackgroundTask2
import com.valmeza.android.utils.threading.TaskCallback
import org.json.JSONObject

/**
 * Checks with the server (checkSession, base URL id 512) that the session of the auth token is
 * still alive. A live session is reported as a successful ValidateResp for the session's user and
 * domain; any other answer as status "ER" carrying the server's status. A failed request goes to
 * onFail.
 */
class SessionValidator {

    fun validate(context: Context, authToken: String?, callback: TaskCallback<ValidateResp>?) {
        object : BackgroundTask2<ValidateResp>(context, callback) {
            override fun doInBackground() {
                val params = HashMap<String, String>()
                params["domainId"] = UserSession.getInstance().domainId ?: ""
                params["authToken"] = authToken ?: ""
                val apiService = ServiceFactory.createServiceForProduct(context, ApiService::class.java, 512)
                val body = apiService.postData(params).execute().body()
                val status = if (body.isNullOrEmpty()) "" else JSONObject(body).optString("status")
                val resp = ValidateResp()
                if ("OK".equals(status, ignoreCase = true)) {
                    resp.markSuccess(authToken, UserSession.getInstance().userId, UserSession.getInstance().domainId)
                } else {
                    resp.status = "ER"
                    resp.responseString = status
                }
                postResult(resp)
            }
        }.start()
    }
}
