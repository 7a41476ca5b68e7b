/*
 * Loads the saved leadership filters for a category from a REST endpoint, then either returns them
 * as a display list or applies the selected one. fetchSavedFilters shows a loading dialog, posts
 * the category and module as JSON, and handles the reply in a Retrofit callback, which is where
 * the result or error is posted. In list mode the SYS and CUSTOM arrays are merged under header
 * entries; in select-only mode the selected saved filter is applied to the shared "leadership"
 * filter through ApplySavedFilterTask.applySavedFilter, and an empty list is posted.
 */
package app.leadership.filter

import android.app.Activity
import android.content.Context
import account.settings.store.AccountConfig
import app.log.Logger
import app.ui.LoadingDialogManager
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter
import com.valmeza.android.storepulse.network.ServiceFactory
import com.valmeza.android.storepulse.project.leadership.models.LscSavedFilterModel
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.utils.threading.BackgroundTask2
import com.valmeza.android.utils.threading.TaskCallback
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * isSelectOnly picks between building the display list and silently applying the selected filter;
 * calType is sent as the request's category.
 */
class FetchSavedFilterTask(
    val isSelectOnly: Boolean,
    context: Context?,
    private val calType: String,
    callback: TaskCallback<ArrayList<LscSavedFilterModel>>?
) :
    BackgroundTask2<ArrayList<LscSavedFilterModel>?>(context, callback) {

    override fun doInBackground() {
        fetchSavedFilters()
    }

    private fun fetchSavedFilters() {
        LoadingDialogManager.showLoadingMessage(context, "")
        // The map holds exactly the two request fields before Gson serializes it into the request
        // body.
        val requestParameters: MutableMap<String, String> =
            HashMap(3)
        requestParameters["category"] = calType
        requestParameters["moduleId"] = "LC"
        val url = AccountConfig(context).getUrlWithSlashById(768)
        val postBodyParams = AppUtils.createGson().toJson(requestParameters)
        ServiceFactory.sendRequestWithReferer(context, "restAPI/filter/fetchFilterList", url, postBodyParams,
            object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    try {
                        if (response.isSuccessful) {
                            val model = response.body()
                            // Both arrays are parsed from the raw body string; if either key is
                            // missing, org.json throws, and the catch block below posts the error.
                            val sysFilterList = AppUtils.createGson()
                                .fromJson<ArrayList<LscSavedFilterModel>>(JSONObject(model).getJSONArray("SYS").toString(), ApplySavedFilterTask.SystemFilterToken().type)
                            val customFilterList = AppUtils.createGson()
                                .fromJson<ArrayList<LscSavedFilterModel>>(JSONObject(model).getJSONArray("CUSTOM").toString(), ApplySavedFilterTask.CustomFilterToken().type)
                            val filterModelList = ArrayList<LscSavedFilterModel>()
                            // In list mode, two system filters and no custom ones give [system
                            // header, s1, s2], and the custom header is left out because its group
                            // is empty.
                            if (!isSelectOnly) {
                                if (!AppUtils.isNullOrEmptyList(sysFilterList)) {
                                    // Header rows are built as LscSavedFilterModel objects
                                    // carrying a localized label and 0, so they sit in the same
                                    // list as real filters.
                                    filterModelList.add(
                                        LscSavedFilterModel(
                                            context.getString(R.string.SYSTEM_FILTER),
                                            0
                                        )
                                    )
                                    filterModelList.addAll(sysFilterList)
                                }
                                if (!AppUtils.isNullOrEmptyList(customFilterList)) {
                                    filterModelList.add(
                                        LscSavedFilterModel(
                                            context.getString(R.string.CUSTOM_FILTER),
                                            0
                                        )
                                    )
                                    filterModelList.addAll(customFilterList)
                                }
                            } else {
                                // select-only: apply the last selected saved filter, system filters first
                                var lscSavedFilter: LscSavedFilterModel? = null
                                // The loop does not stop at the first match, so if several system
                                // filters are flagged selected, the last one wins.
                                if (!AppUtils.isNullOrEmptyList(sysFilterList)) {
                                    for (systemFilter in sysFilterList) {
                                        if (systemFilter.isSelected) {
                                            lscSavedFilter = systemFilter
                                        }
                                    }
                                }
                                // Custom filters are checked only when no system filter is
                                // selected, so a selected system filter always takes priority.
                                if (!AppUtils.isNullOrEmptyList(customFilterList) && lscSavedFilter == null) {
                                    for (lscSavedFilterModel in customFilterList) {
                                        if (lscSavedFilterModel.isSelected) {
                                            lscSavedFilter = lscSavedFilterModel
                                        }
                                    }
                                }
                                if (lscSavedFilter != null) {
                                    // The filter is applied synchronously on this callback's
                                    // thread, without starting a separate task and without a
                                    // callback.
                                    val leadershipFilter = RSPPulseFilter.getFilter("leadership")
                                    val applySavedFilterTask = ApplySavedFilterTask(
                                        context,
                                        leadershipFilter,
                                        lscSavedFilter,
                                        null
                                    )
                                    applySavedFilterTask.applySavedFilter()
                                }
                            }
                            // In select-only mode nothing is added, so the callback receives an
                            // empty list and the applied state lives only in the leadership
                            // filter.
                            postResult(filterModelList)
                        } else {
                            // The context is cast to Activity so the dialog can be hidden on the
                            // UI thread.
                            postError(response.message())
                            (context as Activity).runOnUiThread { LoadingDialogManager.hideLoading(context) }
                        }
                    } catch (e: Exception) {
                        postError(e.message)
                        (context as Activity).runOnUiThread { LoadingDialogManager.hideLoading(context) }
                        Logger.ErrorLogger.logThrowable("FetchLSCSavedFilter", e)
                    }
                }

                // Transport failures are logged and posted as errors without touching the loading
                // dialog.
                override fun onFailure(call: Call<String>, t: Throwable) {
                    Logger.ErrorLogger.logThrowable("FetchLSCSavedFilter", t)
                    postError(t.message)
                }
            })
    }

}
