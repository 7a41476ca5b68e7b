/*
 * Sends a request to the url path given by the caller, with an empty body string and the URL that
 * AccountConfig returns for the given id, and reports the outcome to loaderCallbacks through
 * postResult or postError. The flow matches RolloutStoresWorker: an unsuccessful status still
 * arrives as a result, with a null body.
 */
package app.store.list

import android.content.Context
import app.log.Logger.ErrorLogger
import com.valmeza.android.storepulse.network.ServiceFactory
import com.valmeza.android.utils.threading.BackgroundTask2
import com.valmeza.android.utils.threading.TaskCallback
import account.settings.store.AccountConfig
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StoreListWorker(context: Context, private var url:String, loaderCallbacks: TaskCallback<String>): BackgroundTask2<String>(context, loaderCallbacks) {
    override fun doInBackground() {
        try {
            ServiceFactory.sendRequestWithReferer(context ,url, AccountConfig(context).getUrlWithSlashById(768),"", object: Callback<String>{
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
