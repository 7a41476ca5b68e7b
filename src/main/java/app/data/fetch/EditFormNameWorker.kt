/*
 * Sends a rename request for a form instance on a background thread and posts one string to the
 * callback. That string is the server's "response" text on success, the server's message when the
 * status is not OK, or the ART_ERROR resource text when there is no usable message. Request
 * parameters come from the current UserSession plus the constructor values. Any exception,
 * including a null constructor value hitting !!, lands in the catch block, which reuses the parsed
 * reply if one was stored.
 */
package app.data.fetch

import android.content.Context
import android.text.TextUtils
import app.log.Logger
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.components.api.FormService
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.network.ServiceFactory
import com.valmeza.android.utils.threading.BackgroundTask2
import com.valmeza.android.utils.threading.TaskCallback
import org.json.JSONObject

class EditFormNameWorker(
	context: Context,
	private val formTraceId: String?,
	private val walkName: String?,
	private val modelType: String?,
	callback: TaskCallback<String>
) : BackgroundTask2<String>(context, callback) {

	/**
	 * Parsed reply, kept in a field rather than a local so the catch block can still post the
	 * server's message when a later step throws; the local named response below is the HTTP
	 * response, not this.
	 */
	private var response: JSONObject? = null

	override fun doInBackground() {
		try {
			val map: HashMap<String, String> =
				HashMap()

			//Make mandatory params
			val domainId = UserSession.getInstance().domainId
			map["domainId"] = domainId
			map["formTraceId"] = formTraceId!!
			map["authToken"] = UserSession.getInstance().authToken
			map["langCode"] = UserSession.getInstance().langCode
			map["walkName"] = walkName!!
			map["modelType"] = modelType!!

			val service =
				ServiceFactory.createServiceForProduct(
					context,
					FormService::class.java,
					512
				)

			val call = service.editInstanceName(map)

			val response = call.execute()

			val data = response.body()
			// An empty body sends ART_ERROR.
			if (!TextUtils.isEmpty(data)) {
				this.response = JSONObject(data)
				// getString throws if "status" is missing, which sends control to the catch block
				// with this.response already set.
				val statusCode = this.response?.getString("status")

				if ("OK" == statusCode) {

					postResult(this.response?.getString("response"))

				} else {
					if (!TextUtils.isEmpty(this.response?.optString("response")))
						postResult(this.response?.optString("response"))
					else postResult(context.getString(R.string.ART_ERROR))
				}
			} else {
				postResult(context.getString(R.string.ART_ERROR))
			}
		} catch (e: Throwable) {
			Logger.ErrorLogger.logThrowable("EditFromNameWorker", e)
			if (!TextUtils.isEmpty(response?.optString("response")))
				postResult(response?.optString("response"))
			else postResult(context.getString(R.string.ART_ERROR))
		}
	}
}
