/*
 * Fetches, as a BackgroundTask2, the users for a walk permit and a store. It hands the parsed
 * response or an error text to the task callback.
 */
package app.teldalio.loader

import android.content.Context
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.components.api.FormService
import com.valmeza.android.storepulse.network.ServiceFactory
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.DistributionModel
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.UserListResponse
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkPermit
import com.valmeza.android.utils.threading.BackgroundTask2
import com.valmeza.android.utils.threading.TaskCallback

/**
 * Loads the user list for the walk permit's profile, store, department and unit level.
 */
class UserListLoader(context: Context, private val walkPermit: WalkPermit, private val storeModel: DistributionModel, loaderCallbacks: TaskCallback<UserListResponse>) : BackgroundTask2<UserListResponse>(context, loaderCallbacks) {

    override fun doInBackground() {
        try {
            val service = ServiceFactory.createServiceForProduct(context, FormService::class.java, 512)
            // The call runs synchronously with execute. The store is identified by its key, and
            // the unit level is sent as a string.
            val response = service.getUserList(UserSession.getInstance().domainId, UserSession.getInstance().authToken, walkPermit.profileId, storeModel.key, walkPermit.departmentId, walkPermit.unitLevel.toString(), UserSession.getInstance().langCode).execute()
            // For a non-2xx response, Retrofit's body() is null, so postResult gets null and not
            // an error. Only thrown exceptions reach postError, as their toString text.
            postResult(response.body())
        } catch (e: Exception) {
            postError(e.toString())
        }

    }
}
