/*
 * Builds JSON parameters for the rollout store list, sends them with RolloutStoresWorker in a
 * background task, and receives the raw response string as its own TaskCallback.
 * fetchRolloutStores and submitTaskStore fill the shared params and show a loading dialog, while
 * fetchPage and fetchFilteredPage work on a copy of a caller-supplied JSON string. A result goes
 * to pageListener if set, else to searchListener, else it opens SummaryStoresActivity with the
 * response and params.
 */
package app.store.list

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.log.Logger.ErrorLogger
import app.ui.LoadingDialogManager
import com.valmeza.android.components.activities.SummaryStoresActivity
import com.valmeza.android.components.api.ApiService
import com.valmeza.android.mywork1611.R
import com.valmeza.android.account.managers.models.usersession.UserSession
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

class StoreListLauncher(private var context: Context, private var pageListener: PageDataListener? = null, private var searchListener: StoreSearchListener? = null):TaskCallback<String> {

    /**
     * Reused by every fetchRolloutStores and submitTaskStore call on this instance, so keys from
     * one call, such as totCnt or taskId, stay for the next; onSuccess also sends it as PARAM.
     */
    private val params = JSONObject()

    /**
     * Parses a fresh copy and leaves params untouched; paramString must be valid JSON or the
     * constructor throws before any request starts.
     */
    fun fetchPage(paramString:String, page:Int){
        val aParams = JSONObject(paramString)
        aParams.put("disppage", page)
        RolloutStoresWorker(context, aParams.toString(), this)
                .start()
    }

    fun fetchFilteredPage(paramString:String, page:Int, key:String){
        val aParams = JSONObject(paramString)
        aParams.put("disppage", page)
        // An empty key drops an earlier filter: key "" with filterKey "abc" in paramString sends
        // no filterKey.
        if(!TextUtils.isEmpty(key)) aParams.put("filterKey", key) else if(aParams.has("filterKey")) aParams.remove("filterKey")
        RolloutStoresWorker(context, aParams.toString(), this)
                .start()
    }


    fun fetchRolloutStores(aType:String, disppage:String, initId:String, executionLevel:Int, totalCount:Int, rolloutId:String){
        // Ids other than COM/CREQ ones are always requested as type "T"
        if(TextUtils.isEmpty(initId) || initId.startsWith("COM") || initId.startsWith("CREQ"))
            // For example initId "CREQ7" or "" keeps the caller's aType, while "R12" is sent as
            // "T".
            params.put("aType", aType)
        else
            params.put("aType", "T")

        // disppage must parse as an integer, otherwise toInt throws before the request is sent.
        params.put("disppage", disppage.toInt())
        params.put("initId", initId)
        params.put("executionLevel", executionLevel)
        params.put("totCnt", totalCount)
        params.put("rolloutId", rolloutId)
        params.put("authToken", UserSession.getInstance().authToken)
        ServiceFactory.createServiceForProduct(context, ApiService::class.java, 512)
        LoadingDialogManager.showLoadingMessage(context, "")
        RolloutStoresWorker(context, params.toString(), this)
                .start()
    }


    fun submitTaskStore(aType:String, page:String?, initId:String, taskId:String, status:String, rolloutId:String){

        // Ids other than COM/CREQ ones are always requested as type "T"
        if(TextUtils.isEmpty(initId) || initId.startsWith("COM") || initId.startsWith("CREQ"))
            params.put("aType", aType)

        else
            params.put("aType", "T")

        // A null page makes JSONObject.put remove disppage, so a page left from an earlier call is
        // not resent.
        params.put("disppage", page?.toInt())
        params.put("initId", initId)
        params.put("taskId", taskId)
        params.put("status", status)
        params.put("rolloutId", rolloutId)
        params.put("authToken", UserSession.getInstance().authToken)
        ServiceFactory.createServiceForProduct(context, ApiService::class.java, 512)
        LoadingDialogManager.showLoadingMessage(context, "")
        RolloutStoresWorker(context, params.toString(), this).start()

    }



    /**
     * The dialog opened by fetchRolloutStores or submitTaskStore closes here; responseModel can be
     * null when Retrofit gives no body for an unsuccessful status.
     */
    override fun onSuccess(responseModel: String?) {
        LoadingDialogManager.hideLoading(context)
        if(pageListener != null)
            pageListener?.nextPageData(responseModel)
        else if(searchListener!=null)
            searchListener?.searchStoreList(responseModel)
        else {
            val intent = Intent(context, SummaryStoresActivity::class.java)
            intent.putExtra("STORE_LIST", responseModel)
            intent.putExtra("PARAM", params.toString())
            context.startActivity(intent)
        }
    }

    /**
     * Only pageListener learns of the failure, through null; the search and activity paths get
     * just the toast.
     */
    override fun onFail(error: TaskError?) {
        LoadingDialogManager.hideLoading(context)
        AppUtils.showToast(context, R.string.ART_ERROR)
        if(pageListener != null)
            pageListener?.nextPageData(null)
    }



    interface PageDataListener{
        fun nextPageData(storeData:String?)
    }

    interface StoreSearchListener{
        fun searchStoreList(storeData:String?)
    }


    /**
     * Results and errors are posted from Retrofit's asynchronous callback; the catch only covers
     * exceptions thrown while the request is being set up.
     */
    class RolloutStoresWorker(context: Context, private var paramObj:String, loaderCallbacks: TaskCallback<String>): BackgroundTask2<String>(context, loaderCallbacks) {
        override fun doInBackground() {
            try {
                ServiceFactory.sendRequestWithReferer(context ,"restAPI/rollout/view/stores",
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
