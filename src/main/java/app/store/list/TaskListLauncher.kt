/*
 * Fetches the task list for an initId and taskId pair and opens ListActivity with it. launch
 * writes both ids into params, shows a loading dialog and starts PredeTaskListWorker, which posts
 * to restAPI/task/predeTaskList and reports back to this launcher's onSuccess or onFail; either
 * one closes the dialog. On success the raw response and the params JSON travel as the
 * PREDE_TASK_LIST and PARAM extras.
 */
package app.store.list

import android.content.Context
import android.content.Intent
import app.log.Logger.ErrorLogger
import app.ui.LoadingDialogManager
import com.valmeza.android.components.activities.ListActivity
import com.valmeza.android.components.api.ApiService
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.network.ServiceFactory
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.utils.threading.BackgroundTask2
import com.valmeza.android.utils.threading.TaskCallback
import com.valmeza.android.utils.threading.TaskError
import account.settings.store.AccountConfig
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TaskListLauncher(private var context:Context):TaskCallback<String> {

    /**
     * Kept after launch so onSuccess can forward the same ids; a second launch overwrites both
     * keys.
     */
    private  val params = JSONObject()

    fun launch(initId:String, taskId:String){
        params.put("initId", initId)
        params.put("taskId", taskId)
        ServiceFactory.createServiceForProduct(context, ApiService::class.java, 512)
        LoadingDialogManager.showLoadingMessage(context, "")
        PredeTaskListWorker(context, params.toString(), this).start()
    }


    /**
     * The activity starts even when responseModel is null, as happens when the server answers with
     * an unsuccessful status and Retrofit leaves the body null.
     */
    override fun onSuccess(responseModel: String?) {
        LoadingDialogManager.hideLoading(context)
        val intent = Intent(context, ListActivity::class.java)
        intent.putExtra("PREDE_TASK_LIST", responseModel)
        intent.putExtra("PARAM", params.toString())
        context.startActivity(intent)
    }

    override fun onFail(error: TaskError?) {
        LoadingDialogManager.hideLoading(context)
        AppUtils.showToast(context, R.string.ART_ERROR)
    }


    /**
     * The catch only covers exceptions thrown while the request is set up; transport failures come
     * back through onFailure.
     */
    class PredeTaskListWorker(context: Context, private var paramObj: String, loaderCallbacks: TaskCallback<String>): BackgroundTask2<String>(context, loaderCallbacks) {
        override fun doInBackground() {
            try {
                ServiceFactory.sendRequestWithReferer(context ,"restAPI/task/predeTaskList",
                        AccountConfig(context).getUrlWithSlashById(768), paramObj, object: Callback<String>{
                    override fun onFailure(call: Call<String>, t: Throwable) {
                        postError(t.message);ErrorLogger.logThrowable("FYI STORE LIST",t);
                    }

                    override fun onResponse(call: Call<String>, response: Response<String>) {
                        val serviceResponse = response.body()
                        postResult(serviceResponse)
                    }

                })
            } catch (ex: Exception) {
                postError(ex.message) ; ErrorLogger.logException("FetchStoreListWorker", ex)
            }

        }

    }


}
