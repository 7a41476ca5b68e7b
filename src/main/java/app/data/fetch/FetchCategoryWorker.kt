/*
 * Fetches the form categories of one type for the current session's domain and language, and
 * mirrors them into the local projectSyncDao table. The JSON body is read as
 * response.formCategoryList and turned into FormCategory objects with Gson through the nested
 * TypeToken subclass. The table is then cleared and refilled. The callback gets "SUCCESS", or
 * "Failed" on any exception.
 */
package app.data.fetch

import android.content.Context
import android.text.TextUtils
import app.log.Logger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.components.api.FormService
import com.valmeza.android.components.data.DataFactory
import com.valmeza.android.storepulse.network.ServiceFactory
import com.valmeza.android.teldalio.responder.model.FormCategory
import com.valmeza.android.utils.threading.BackgroundTask2
import com.valmeza.android.utils.threading.TaskCallback
import org.json.JSONObject

/**
 * Downloads the form categories of the given type and replaces the locally stored ones.
 */
class FetchCategoryWorker(context: Context,
						   private val categoryType: String,
						  callback: TaskCallback<String>
):BackgroundTask2<String>(context, callback) {
	override fun doInBackground() {
		try {
			val service: FormService = ServiceFactory.createServiceForProduct(
				context,
				FormService::class.java,
				512
			)
			val domainId = UserSession.getInstance().domainId
			val langCode = UserSession.getInstance().langCode
			val authToken = UserSession.getInstance().authToken

			val call = service.getAllFormCategories(domainId, langCode, categoryType, authToken)
			val response = call.execute()
			val result = response.body()
			if (!TextUtils.isEmpty(result) && JSONObject(result!!).has("response")) {
				val responseJSON = JSONObject(result).getJSONObject("response")
				if(responseJSON != null) {
					val responseArray = responseJSON.getJSONArray("formCategoryList")
					val formCategoryArray = Gson().fromJson(
						responseArray.toString(),
						FormCategoryListToken().type
					) as ArrayList<FormCategory>?

					val factory = DataFactory.getInstance()
					// Clearing happens only after Gson has parsed the list, so a parse failure
					// leaves stored rows untouched; a null or empty list still leaves the table
					// empty.
					factory.projectSyncDao().deleteAll()

					if (formCategoryArray != null) {
						if (!formCategoryArray.isEmpty()) {
							DataFactory.getInstance().projectSyncDao().insertAll(formCategoryArray)
						}
					}

				}
			}

			// Also reached when the body is empty or has no "response" key; in that case the table
			// is not touched.
			postResult("SUCCESS")

		} catch (e: Throwable) {
			Logger.ErrorLogger.logThrowable("FetchCategorytWorker", e)
			postResult("Failed")
		}

	}
	/**
	 * Subclass so Gson receives the full generic list type at runtime instead of a raw list.
	 */
	class FormCategoryListToken : TypeToken<ArrayList<FormCategory?>?>()

}
