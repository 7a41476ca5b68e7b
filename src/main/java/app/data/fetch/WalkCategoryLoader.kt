/*
 * Fetches walk categories for the current session from the form service on a background task and
 * delivers them to the callback. Before the request it removes the cached list under one of two
 * preference keys, chosen by forSchedule. After a response it caches again either a flattened
 * walk-type list (schedule mode) or the category list (walk mode without includeModel). Request
 * parameters come from UserSession plus the optional constructor filters. Any exception during the
 * call is logged and reported through postError with a generic error string.
 */
package app.data.fetch

import android.content.Context
import android.text.TextUtils
import app.log.Logger
import app.prefs.PreferenceStore
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.components.api.FormService
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.network.ServiceFactory
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkCategory
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkType
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkTypeResponse
import com.valmeza.android.utils.threading.BackgroundTask2
import com.valmeza.android.utils.threading.TaskCallback

class WalkCategoryLoader(
    context: Context,
    private val includeForm: Boolean,
    private val includeModel: Boolean,
    private val modelId: String?,
    private val scheduleType: String?,
    private val permitType: String?,
    private val forSchedule: Boolean,
    private val formAccessKey:String,
    loaderCallbacks: TaskCallback<ArrayList<WalkCategory>>
) :
    BackgroundTask2<ArrayList<WalkCategory>?>(context, loaderCallbacks) {
    /**
     * Because the cache entry is removed before the request, a failed call leaves that key empty
     * instead of holding the previous list.
     */
    override fun doInBackground() {
        // schedule and walk lists are cached under different keys
        if (forSchedule) {
            PreferenceStore.getInstance().remove("139");
        } else {
            PreferenceStore.getInstance().remove("28");
        }
        val formService: FormService = ServiceFactory.createServiceForProduct(
            context,
            FormService::class.java,
            512
        )
        val mParams: HashMap<String, String> = java.util.HashMap<String, String>()
        mParams["domainId"] = UserSession.getInstance().domainId
        mParams["userId"] = UserSession.getInstance().userId
        mParams["authToken"] = UserSession.getInstance().authToken
        mParams["profileId"] = UserSession.getInstance().profileId
        mParams["departmentId"] = UserSession.getInstance().deptId
        mParams["storeId"] = UserSession.getInstance().unitId
        if(!TextUtils.isEmpty(formAccessKey)){
            mParams["formAccessKey"] = formAccessKey
        }
        // At most one of modelId and permitType is sent. For example, with includeForm true,
        // modelId null and permitType "X", only permitType is sent.
        if ((includeForm || includeModel) && modelId != null) {
            mParams["modelId"] = modelId
        } else if (permitType != null) {
            mParams["permitType"] = permitType
        }
        if (scheduleType != null) {
            mParams["scheduleType"] = scheduleType
        } else {
            // scheduleType is always present in the request and is sent as an empty string when
            // null.
            mParams["scheduleType"] = ""
        }
        mParams["langCode"] = UserSession.getInstance().langCode
        val responseCall = formService.getWalkTypeList(mParams)
        try {
            // execute runs the call synchronously on the background thread. A null body gives a
            // null category list, which is still cached in walk mode and posted as the result.
            val response: WalkTypeResponse? = responseCall.execute().body()
            val walkCategoryList: ArrayList<WalkCategory>? =
                response?.walkCategory?.walkCategoryList
            if (forSchedule) {
                val walkTypeList: ArrayList<WalkType> =
                    java.util.ArrayList<WalkType>()
                if (walkCategoryList != null) {
                    for (walkCategory: WalkCategory in walkCategoryList) {
                        val categoryWalkTypeList: ArrayList<WalkType>? =
                            walkCategory.walkList
                        if (null != categoryWalkTypeList) {
                            walkTypeList.addAll(categoryWalkTypeList)
                        }
                        // The put sits inside the loop, so the cache is rewritten after each
                        // category and ends up holding every category's walk types. With no
                        // categories, the key stays removed.
                        PreferenceStore.getInstance()
                            .put("139", walkTypeList)
                    }
                }

            }
            // Schedule mode never writes this key, and includeModel requests skip caching
            // entirely.
            if (!includeModel && !forSchedule) {
                PreferenceStore.getInstance()
                    .put("28", walkCategoryList)
            }
            postResult(walkCategoryList)
        } catch (e: java.lang.Exception) {
            Logger.ErrorLogger.logException("ActionInfoWorker", e)
            postError(context.getString(R.string.ART_ERROR))
        }
    }

}
