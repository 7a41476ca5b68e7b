/*
 * Runs the smart search request and reads back search rows cached in local storage. getSearchData
 * adds the session's domain and auth token to the caller's parameter map. For a first-page search
 * it clears the stored comment records and sends the locally stored store ids. It then calls the
 * remote feed API on a background executor and reports either a result list with its search
 * reference or a failure through SearchCallback. retrieveData reads the cached rows and hands them
 * to onResult, which does nothing in this class.
 */
package app.search.data;

import android.content.Context;
import android.os.AsyncTask;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.PulseFeedApi2;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.PDAStoreDetails;
import com.valmeza.android.storepulse.model.pulse.smartsearch.SmartSearchModel;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.smartserach.models.SearchData;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.threading.BackgroundTask;

import app.log.Logger;
import app.ui.LoadingDialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SmartSearchManager {

    private static final String TAG = "a";
    /**
     * Shared instance, created on the first getInstance call and returned on every later call.
     */
    private static SmartSearchManager dataManager;

    public static SmartSearchManager getInstance() {
        if (dataManager == null) {
            dataManager = new SmartSearchManager();
        }
        return dataManager;
    }

    /**
     * The map passed in is changed in place: session credentials are added and, when loadMore is
     * false, so is TARGET_ID, so the caller's map keeps them after the call. The loading dialog is
     * shown only for a plain first-page search, that is, when it is neither a page load nor a
     * refined search.
     */
    public void getSearchData(final Context context, final boolean loadMore, final boolean refinedSearch, final HashMap<String, String> requestParams, final SearchCallback callback) {
        requestParams.put("domainId", UserSession.getInstance().getDomainId());
        requestParams.put("authToken", UserSession.getInstance().getAuthToken());

        if (!loadMore && !refinedSearch) {
            LoadingDialogManager.INSTANCE.showLoading(context);
        }
        new BackgroundTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    // A first-page search wipes the stored comment rows before the new request is
                    // sent; a page load keeps them.
                    if (!loadMore) {
                        DataFactory.getInstance().commentDao().deleteAll();

                        // send the stored store ids as a comma-separated TARGET_ID
                        List<PDAStoreDetails> storeDetails = StoreDetailsHelper.getStoreDetails(true);
                        if (!AppUtils.isNullOrEmptyList(storeDetails)) {
                            StringBuilder unitIds = new StringBuilder();
                            for (PDAStoreDetails details : storeDetails) {
                                unitIds.append(details.getStoreId()).append(",");
                            }
                            // Removes the trailing comma. Store ids 12 and 34 build "12,34," and
                            // become "12,34". The list is known to be non-empty here, so at least
                            // one comma exists and the substring bounds stay valid.
                            String stores = unitIds.toString().substring(0, unitIds.toString().length() - 1);
                            requestParams.put("TARGET_ID", stores);
                        }
                    }
                    PulseFeedApi2 feedApi = ServiceFactory.INSTANCE.createServiceForProduct(context, PulseFeedApi2.class, 512);
                    SmartSearchModel searchResult = null;
                    // A failed call is logged and leaves searchResult null, which onPostExecute
                    // treats as a failure. The outer catch also returns null, but it does not log.
                    try {
                        if (loadMore) {
                            searchResult = feedApi.request("getMoreSearchData", requestParams).execute().body();
                        } else {
                            searchResult = feedApi.request("getSearchData", requestParams).execute().body();
                        }
                    } catch (Exception ex) {
                        Logger.INSTANCE.logException(TAG, ex);
                    }
                    return searchResult;
                } catch (Exception ex) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // The hide condition checks only refinedSearch, so a non-refined page load also
                // calls hideLoading even though no dialog was shown for it.
                if (!refinedSearch) {
                    LoadingDialogManager.INSTANCE.hideLoading(context);
                }
                // Any null result, whether from a network error, an exception or an empty body,
                // shows the no-data toast and calls failure.
                if (o instanceof SmartSearchModel) {
                    SmartSearchModel searchModel = (SmartSearchModel) o;
                    // success can get a null list when the model has no smart-search data. The
                    // search reference is passed as the second argument, which is named
                    // toolNumber.
                    callback.success(searchModel.getSmartSearchData() != null ?
                            searchModel.getSmartSearchData().getSearchDataList() : null, searchModel.getSearchReference());
                } else {
                    AppUtils.showToastMessage(context, context.getString(R.string.NO_DATA_MSG));
                    callback.failure();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Receives the list produced by retrieveData, which is never null. With this empty body, the
     * results go nowhere unless a subclass overrides it.
     */
    public void onResult(List<SearchData> items) {
    }

    public void retrieveData() {
        new BackgroundTask<Void, Void, List<SearchData>>() {
            @Override
            protected List<SearchData> doInBackground(Void... params) {
                return DataFactory.getInstance().commentDao().getAll();
            }

            @Override
            protected void onPostExecute(List<SearchData> searchDataList) {
                super.onPostExecute(searchDataList);

                List<SearchData> dataList = searchDataList;
                // A null or empty query result is replaced with a new empty list, so onResult
                // never receives null.
                if (AppUtils.isNullOrEmptyList(searchDataList)) {
                    dataList = new ArrayList<>(0);
                }
                SmartSearchManager.this.onResult(dataList);
            }
        }.executeOnExecutor(com.valmeza.android.utils.threading.AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Callback for getSearchData: success carries the result list, which may be null, and the
     * search reference; failure carries nothing.
     */
    public interface SearchCallback {
        void success(List<SearchData> searchDataList, String toolNumber);

        void failure();
    }
}
