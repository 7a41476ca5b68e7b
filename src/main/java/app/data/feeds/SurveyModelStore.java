/*
 * Loads survey lists (walks and forms) for one tab key, first from the local database and
 * otherwise from the form service, and saves server pages back to the database. Callers get a
 * store per key from getInstance, attach a StoreListener and call onLoadComplete. That call
 * reports the start, fetches on a thread pool through fetchAll/fetchModels for walk tabs or
 * onLoadStart for other tabs, then passes the list to the listener. Paging and refresh state lives
 * in static maps keyed "storeKey_param" and is shared by every instance. That state is the
 * reference data, the last fetch time and the cut-off time of the last model received. The request
 * builders read that state back to ask for the next page or for records newer than the last fetch.
 */
package app.data.feeds;

import android.text.TextUtils;

import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.components.api.FormService;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.storepulse.data.entities.FormModel;
import com.valmeza.android.storepulse.data.entities.WalkModel;
import com.valmeza.android.storepulse.model.filter.RSPSurveyFilter;
import com.valmeza.android.storepulse.model.pulse.messaging.RSPComment;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.surveys.models.SurveyData;
import com.valmeza.android.storepulse.project.surveys.models.SurveyModel;
import com.valmeza.android.storepulse.project.surveys.models.SurveyResponse;
import com.valmeza.android.storepulse.project.surveys.models.SurveyTab;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.threading.BackgroundTask;

import app.log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Instances are made only through getInstance, so each store key maps to one object for the life
 * of the process.
 */
public class SurveyModelStore {


    /**
     * Set once by getInstance; it picks the DAO query, the service path, the request parameters
     * and the prefix of every static map entry.
     */
    private String storeKey;

    /**
     * These names are used both as the param part of static map keys and as request parameter
     * names, so KEY_CUT_OFF_TIME and KEY_REFERENCE_DATA carry the same name in storage and on the
     * wire.
     */
    private static final String KEY_SORT_BY = "sortBy";
    private static final String KEY_MODEL_TYPE = "modelType";
    private static final String KEY_LAST_FETCH_TIME = "lastFetchTime";
    private static final String KEY_REFERENCE_DATA = "referenceData";
    private static final String KEY_STATUS = "status";
    private static final String KEY_FILTER_UNIT_ID = "filterUnitId";
    private static final String KEY_OVER_DUE_FLAG = "overDueFlag";
    private static final String KEY_LATEST_FETCH = "latestFetch";
    private static final String KEY_LAST_FETCH = "lastFetch";
    private static final String KEY_UNIQUE_ID = "formUniqueId";
    private static final String KEY_VIEW_TYPE = "viewType";
    private static final String KEY_CATEGORY_ID = "categoryId";

    private static final String KEY_CUT_OFF_TIME = "cutOffTime";
    /**
     * Created lazily inside getInstance, which is static synchronized, so creation and lookup
     * share the class lock.
     */
    private static HashMap<String, SurveyModelStore> sStores;
    /**
     * Values are stored under key + "_" + param, for example "tab-sw-conduct_lastFetchTime"; all
     * stores share these maps, and a "REFRESH_" store has its own entries.
     */
    private static HashMap<String, String> sStringValues;
    private static HashMap<String, Long> sLongValues;

    /**
     * Read again when results are posted, so the listener in place at that moment is the one
     * notified.
     */
    private StoreListener listener;

    private SurveyModelStore() {
    }




    /**
     * Gives the cut-off time used as the paging marker for the next request; any model that is
     * neither a FormModel nor a WalkModel yields 0.
     */
    private long getModelId(SurveyModel mModel) {
        if (mModel instanceof FormModel) {
            return ((FormModel)mModel).getCutOffTime();
        } else if (mModel instanceof WalkModel) {
            return ((WalkModel)mModel).getCutOffTime();
        }
        return 0;
    }



    /**
     * Returns the cached store for the key, creating and registering it on first use; a null key
     * is stored like any other key in the HashMap.
     */
    public static synchronized SurveyModelStore getInstance(String storeKey) {
        if (sStores == null) {
            sStores = new HashMap<String, SurveyModelStore>();
        }
        SurveyModelStore instance = sStores.get(storeKey);
        if (instance == null) {
            instance = new SurveyModelStore();
            instance.storeKey = storeKey;
            sStores.put(storeKey, instance);
        }
        return instance;
    }

    /**
     * Overwrites any earlier value for the same key and param pair.
     */
    public static synchronized void putLong(String key, String param, long value) {
        if (sLongValues == null) {
            sLongValues = new HashMap<String, Long>();
        }
        sLongValues.put(key + "_" + param, value);
    }


    private static synchronized void putString(String key, String param, String value) {
        if (sStringValues == null) {
            sStringValues = new HashMap<String, String>();
        }
        sStringValues.put(key + "_" + param, value);
    }



    /**
     * Returns cached rows when allowed; otherwise it calls the service and returns the server
     * list, or null when the call fails or the response has no data.
     */
    @WorkerThread
    public List<? extends SurveyModel> fetchModels(boolean latestFetch, boolean force) {
        FormService service;
        SurveyResponse response;
        List<? extends SurveyModel> models = null;
        // With latestFetch false and force false, the database is read first; force true or
        // latestFetch true always goes to the network.
        if (!latestFetch) {
            if (!force) {

                // Only this exact key reads the form table; every other key, including "REFRESH_"
                // keys, reads the walk table.
                if ("tab-sw-act-on-template".equals(storeKey)) {
                    models = DataFactory.getInstance().formDao().getByTabCode(storeKey);
                }
                else {
                    models = DataFactory.getInstance().walkDao().getAllByTabCode(storeKey);
                }

            }
        }else{
            // A "REFRESH_" store starts from the last fetch time of the store it refreshes
            long cutOffTime = getLong(storeKey, KEY_LAST_FETCH_TIME);
            // getLong returns 0 for a missing entry, so 0 here means this refresh store has never
            // recorded a fetch time.
            if (cutOffTime == 0) {
                // Drops the first eight characters, the length of "REFRESH_", to get the base
                // store key; for "REFRESH_tab-sw-conduct" it reads "tab-sw-conduct_lastFetchTime".
                String deleteKey = storeKey.substring("REFRESH_".length());
                long lastFetchFromTemplate=getLong(deleteKey, KEY_LAST_FETCH_TIME);
                putLong(storeKey,KEY_LAST_FETCH_TIME,lastFetchFromTemplate);

            }
        }

        // Null or empty cached lists both fall through to the network.
        if (AppUtils.isNullOrEmptyList(models)) {
            service = ServiceFactory.INSTANCE.createServiceForProduct(
                    RSPApplication.getContext(), FormService.class,
                    512);

            SurveyResponse surveyResponse;
            String servicePath = "retrieveActOnWalk";
            try {
                if (latestFetch) {

                    // For example, with isNotWalkTab true and refresh code "C" this gives apiName
                    // "feedForm" and path "retrieveActOnForm". With refresh code "R" it gives
                    // "walk" and "retrieveActOnWalk". A schedule walk tab gives "walk" and
                    // "retrieveScheduleWalk".
                    String apiName = SurveyTab.isNotWalkTab(storeKey) && "C".equals(SurveyTab.getRefreshCode(storeKey)) ? "feedForm" : "walk";
                    servicePath = SurveyTab.isNotWalkTab(storeKey) ? ("R".equals(SurveyTab.getRefreshCode(storeKey)) ? "retrieveActOnWalk" : "retrieveActOnForm") : (SurveyTab.isScheduleTab(storeKey) ? "retrieveScheduleWalk" : "retrieveWalk");
                    // Latest fetches go through callDataSyncService, while paged loads use
                    // callServiceWithName with the same api name and path rules.
                    surveyResponse = service.callDataSyncService(apiName, servicePath, buildWalkParams(latestFetch)).execute().body();
                } else {

                    String apiName = SurveyTab.isNotWalkTab(storeKey) && "C".equals(SurveyTab.getRefreshCode(storeKey)) ? "feedForm" : "walk";
                    servicePath = SurveyTab.isNotWalkTab(storeKey) ? ("R".equals(SurveyTab.getRefreshCode(storeKey)) ? "retrieveActOnWalk" : "retrieveActOnForm") : (SurveyTab.isScheduleTab(storeKey) ? "retrieveScheduleWalk" : "retrieveWalk");
                    surveyResponse = service.callServiceWithName(apiName, servicePath, buildWalkParams(latestFetch)).execute().body();
                }

                response = surveyResponse;

            } catch (Exception e) {
                // Any failure, including building or executing the call, is logged and treated as
                // no response, which makes the method return null.
                Logger.INSTANCE.logException("SurveyModelStore", e);
                response = null;
            }

            SurveyData data;
            if (response != null && response.getResponse() != null) {
                data = response.getResponse();
                if (data != null) {
                    // An empty decoded value leaves the earlier reference data in place, so the
                    // next page request still sends it.
                    if (!TextUtils.isEmpty(data.getDecodedReferenceData()))
                        putString(storeKey, KEY_REFERENCE_DATA, data.getDecodedReferenceData());

                    // Saved for latest fetches too, so the next refresh asks only for records
                    // after this response.
                    putLong(storeKey, KEY_LAST_FETCH_TIME, data.getLastFetchTime());
                    models = (List<? extends SurveyModel>) data.getModelList();
                    // Only paged loads advance the cut-off and write to the database; latest fetch
                    // results are returned without being stored.
                    if (!latestFetch && !AppUtils.isNullOrEmptyList(models)) {
                        // Paging continues after the last model received
                        putLong(storeKey, KEY_CUT_OFF_TIME, getModelId((SurveyModel) models.get(models.size() - 1)));

                        List<WalkModel> walkList = new ArrayList<>();
                        List<FormModel> formList = new ArrayList<>();
                        for (int i = 0; i < models.size(); i++) {
                            SurveyModel model = models.get(i);
                            // Tagging each model with the store key lets the later
                            // getByTabCode/getAllByTabCode reads return these rows for this store.
                            model.setTabCode(storeKey);
                            if (model instanceof WalkModel)
                                walkList.add((WalkModel) model);
                            else
                                formList.add((FormModel) model);


                        }
                        // Only one insert runs: walks when there are any, otherwise forms.
                        if (!AppUtils.isNullOrEmptyList(walkList))
                            DataFactory.getInstance().walkDao().insertAll(walkList);
                        else if (!AppUtils.isNullOrEmptyList(formList))
                            DataFactory.getInstance().formDao().insertAll(formList);
                    }
                    return models;
                }
            }

            return null;
        } else {
            // Cached rows also set the cut-off from the last row, so the next paged request
            // continues after them; the list is non-empty here because the empty case took the
            // branch above.
            putLong(storeKey, KEY_CUT_OFF_TIME, getModelId((SurveyModel) models.get(models.size() - 1)));
            return models;
        }
    }

    /**
     * Builds the query map for walk and refresh requests; latestFetch switches it from a 20-record
     * page to a since-last-fetch query.
     */
    private HashMap<String, String> buildWalkParams(boolean latestFetch) {
        // Removes every "REFRESH_" occurrence so a refresh store shares the filter of its base
        // tab.
        String tabKey = storeKey.replaceAll("REFRESH_", "");
        RSPSurveyFilter filter = RSPSurveyFilter.getSurveyFilter(tabKey);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        HashMap<String, String> map = new HashMap<>();


        map.put("domainId", UserSession.getInstance().getDomainId());
        map.put("userId", UserSession.getInstance().getUserId());
        map.put("profileId", UserSession.getInstance().getProfileId());
        map.put("departmentId", UserSession.getInstance().getDeptId());
        map.put("storeId", UserSession.getInstance().getUnitId());
        map.put("unitId", UserSession.getInstance().getUnitId());
        // These two entries are replaced below depending on latestFetch.
        map.put(KEY_CUT_OFF_TIME, String.valueOf(getLong(storeKey, KEY_CUT_OFF_TIME)));
        map.put("noOfRecords", "20");
        boolean isReferData = getString(storeKey, KEY_REFERENCE_DATA) != null;
        // Reference data goes only with paged requests, and only after a response has stored some.
        if (isReferData & !latestFetch) {
            map.put(KEY_REFERENCE_DATA, getString(storeKey, KEY_REFERENCE_DATA));
        }
        // A latest fetch sends 0 records and cut-off 0, relying on lastFetch below instead of a
        // page position.
        if (latestFetch) {
            map.put("noOfRecords", "0");
            map.put(KEY_CUT_OFF_TIME, "0");
        } else {
            map.put(KEY_CUT_OFF_TIME, String.valueOf(getLong(storeKey, KEY_CUT_OFF_TIME)));
            map.put("noOfRecords", "20");
        }
        // "walkStartDate" applies to non-walk tabs with refresh code "R" and to walk tabs that are
        // not schedule tabs. For example, a schedule walk tab sorts by "creationTime".
        map.put(KEY_SORT_BY, (SurveyTab.isNotWalkTab(storeKey) && "R".equals(SurveyTab.getRefreshCode(storeKey))) || (!SurveyTab.isNotWalkTab(storeKey) && !SurveyTab.isScheduleTab(storeKey)) ? "walkStartDate" : "creationTime");
        map.put("sortOrder", "D");
        map.put("langCode", UserSession.getInstance().getLangCode());
        map.put("authToken", UserSession.getInstance().getAuthToken());
        // Walk tabs send claimFlag and timeZoneLong; other tabs send txnCategory, timeZone and
        // modelType "W".
        if (!SurveyTab.isNotWalkTab(storeKey)) {
            map.put("claimFlag", "N");
            map.put("timeZoneLong", UserSession.getInstance().getTimeZoneLong());
        } else {
            map.put("txnCategory", SurveyTab.getRefreshCode(storeKey));
            map.put("timeZone", UserSession.getInstance().getTimeZoneLong());
            map.put(KEY_MODEL_TYPE, "W");
        }

        // These fields are sent only while the filter reports it is applied.
        if (filter.isFilterApplied()) {

            if (!TextUtils.isEmpty(filter.queryTitle)) {
                map.put("title", filter.queryTitle);
            }
            if (!SurveyTab.isNotWalkTab(storeKey)) {
                map.put(KEY_VIEW_TYPE, filter.viewType);
            }
            if (!TextUtils.isEmpty(filter.queryDesc)) {
                map.put("description", filter.queryDesc);
            }
            if (filter.walkType != null) {
                map.put("walkType", filter.walkType.getModelId());
            }
            // Dates are sent as yyyyMMdd; if formatting throws, the Date's toString is sent
            // instead.
            if (filter.startDate != null) {
                try {
                    map.put("startDate", sdf.format(filter.startDate));
                } catch (Exception e) {
                    Logger.INSTANCE.logException("SurveyModelStore", e);
                    map.put("startDate", filter.startDate.toString());
                }
            }
            if (filter.endDate != null) {
                try {
                    map.put("endDate", sdf.format(filter.endDate));
                } catch (Exception e) {
                    Logger.INSTANCE.logException("SurveyModelStore", e);
                    map.put("endDate", filter.endDate.toString());
                }
            }
            // The status ids are joined into one string and omitted when that string is empty.
            if (filter.statusTxnCat != null) {
                final String statusList = AppUtils.joinItemIds(filter.statusTxnCat);
                if (!TextUtils.isEmpty(statusList)) {
                    map.put(KEY_STATUS, statusList);
                }
            }
        }
        // Unit and overdue are sent even when isFilterApplied is false. The unit is sent only for
        // these two keys, compared ignoring case and without the "REFRESH_" prefix.
        if (filter.unit != null && ("tab-sw-act-on".equalsIgnoreCase(tabKey) || "tab-sw-conduct".equalsIgnoreCase(tabKey))) {
            map.put(KEY_FILTER_UNIT_ID, filter.unit.getId());
        }
        if(filter.isOverdue){
            map.put(KEY_OVER_DUE_FLAG, "Y");
        }

        // lastFetch comes from the full store key, so a refresh store uses the time that
        // fetchModels copied from its base store.
        if (latestFetch) {
            map.put(KEY_LATEST_FETCH, AppConstants.CREATION_MODE_CREATE);
            map.put(KEY_LAST_FETCH, String.valueOf(getLong(storeKey, KEY_LAST_FETCH_TIME)));
        }
        // Unique id and form category are sent whether or not the filter reports itself applied.
        if(!TextUtils.isEmpty(filter.uniqueId)){
            map.put(KEY_UNIQUE_ID, filter.uniqueId);
        }
        if(!TextUtils.isEmpty(filter.formCategoryId)){
            map.put("filterCatType", filter.formCategoryId);
        }

        return map;
    }


    /**
     * Builds the query map for the form path in onLoadStart. It always requests a page from the
     * stored cut-off and adds tabId from the tab ordinal.
     */
    private HashMap<String, String> buildActOnParams() {

        HashMap<String, String> map = new HashMap<>();
        map.put("domainId", UserSession.getInstance().getDomainId());
        map.put("authToken", UserSession.getInstance().getAuthToken());
        map.put("timeZone", UserSession.getInstance().getTimeZoneLong());
        map.put("langCode", UserSession.getInstance().getLangCode());
        map.put("txnCategory", SurveyTab.getStatusCode(storeKey));
        // This map uses the key "noOfRecord", while buildWalkParams uses "noOfRecords".
        map.put("noOfRecord", "20");
        map.put(KEY_SORT_BY, "creationTime");
        map.put("sortOrder", "D");
        map.put(KEY_CUT_OFF_TIME, String.valueOf(getLong(storeKey, KEY_CUT_OFF_TIME)));
        map.put("userId", UserSession.getInstance().getUserId());
        map.put("tabId", String.valueOf(SurveyTab.getTabOrdinal(storeKey)));
        map.put("storeId", UserSession.getInstance().getUnitId());
        map.put("profileId", UserSession.getInstance().getProfileId());
        map.put("departmentId", UserSession.getInstance().getDeptId());

        if (SurveyTab.isActOnForm(storeKey)) {
            map.put("unitId", UserSession.getInstance().getUnitId());
        }
        // Unlike the walk map, stored reference data is sent on every form request.
        if (getString(storeKey, KEY_REFERENCE_DATA) != null) {
            map.put(KEY_REFERENCE_DATA, getString(storeKey, KEY_REFERENCE_DATA));
        }
        RSPSurveyFilter filter = RSPSurveyFilter.getSurveyFilter(storeKey.replaceAll("REFRESH_", ""));

        if (filter.isFilterApplied()) {

            if (!TextUtils.isEmpty(filter.queryTitle)) {
                map.put("modelName", filter.queryTitle);
            }
            // Compared with the full store key, so a key with the "REFRESH_" prefix does not match
            // here.
            if (filter.unit != null && "tab-form-act-submit-on".equalsIgnoreCase(storeKey)) {
                map.put(KEY_FILTER_UNIT_ID, filter.unit.getId());
            }
            if (!TextUtils.isEmpty(filter.queryDesc)) {
                map.put("modelDescription", filter.queryDesc);
            }

            if (filter.statusTxnCat != null) {
                final String statusList = AppUtils.joinItemIds(filter.statusTxnCat);
                if (!TextUtils.isEmpty(statusList)) {
                    map.put(KEY_STATUS, statusList);
                }
            }

        }
        // Without an applied filter the view type is "A"; with one it is the filter's value, left
        // out when null.
        String viewType=null;
        if (filter.isFilterApplied()) {
            viewType=filter.viewType;
        }else{
            viewType="A";
        }
        if(viewType!=null){
            map.put(KEY_VIEW_TYPE, viewType);
        }


        if(!TextUtils.isEmpty(filter.uniqueId)){
            map.put(KEY_UNIQUE_ID, filter.uniqueId);
        }
        if(!TextUtils.isEmpty(filter.formCategoryId)){
            map.put(KEY_CATEGORY_ID, filter.formCategoryId);
        }
        return map;
    }

    /**
     * Both locks are taken because the string map is otherwise guarded by the class lock of the
     * static synchronized helpers.
     */
    public synchronized String removeString(String key, String param) {
        synchronized (SurveyModelStore.class) {
            if (sStringValues != null) {
                return sStringValues.remove(key + "_" + param);
            }
            return null;
        }
    }

    /**
     * Returns null when the map was never created or has no entry.
     */
    private static synchronized String getString(String key, String param) {
        if (sStringValues != null) {
            return sStringValues.get(key + "_" + param);
        }
        return null;
    }

    /**
     * A missing entry reads as 0, which callers take as "no cut-off" or "never fetched".
     */
    public static synchronized long getLong(String key, String param) {
        if (sLongValues != null) {
            Long value = sLongValues.get(key + "_" + param);
            return value != null ? value : 0;
        }
        return 0;
    }


    /**
     * Returns this so the call can be chained after getInstance.
     */
    public SurveyModelStore setListener(SurveyModelStore.StoreListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Form-tab loader: it reads cached forms unless force is set, otherwise it fetches a page and
     * marks unread comments. It returns null when the call fails.
     */
    @WorkerThread
    private List<? extends SurveyModel> onLoadStart(boolean force) {
        List<FormModel> models = null;
        if (!force) {
            models = DataFactory.getInstance().formDao().getByTabCode(storeKey);
        }
        List<SurveyModel> fModels = null;
        if (AppUtils.isNullOrEmptyList(models)) {
            FormService service = ServiceFactory.INSTANCE.createServiceForProduct(
                    RSPApplication.getContext(), FormService.class,
                    512);
            SurveyResponse response = null;
            try {
                // Act-on form tabs use "retrieveActOnForm" and others "retrieveForm", both with
                // buildActOnParams.
                response = service.callFeedFormPath(SurveyTab.isActOnForm(storeKey) ? "retrieveActOnForm" :
                        "retrieveForm", buildActOnParams()).execute().body();
            } catch (Exception e) {
                Logger.INSTANCE.logException("SurveyModelStore", e);
            }
            if (response != null && response.getResponse() != null) {

                SurveyData data = response.getResponse();
                if (data != null) {
                    if (!TextUtils.isEmpty(data.getDecodedReferenceData()))
                        putString(storeKey, KEY_REFERENCE_DATA, data.getDecodedReferenceData());
                    putLong(storeKey, KEY_LAST_FETCH_TIME, data.getLastFetchTime());
                    fModels = data.getModelList();
                    List<RSPComment> commentList = data.getCommentDataList();
                    // Mark unread comments written by other users on each model
                    if (!AppUtils.isNullOrEmptyList(fModels) && !AppUtils.isNullOrEmptyList(commentList)) {
                        // Each model's trace id is parsed as a long and compared with each
                        // comment's trace id, so the cost grows with models times comments.
                        for (int i = 0; i < fModels.size(); i++) {
                            for (int parent = 0; parent < commentList.size(); parent++) {
                                // A comment counts as unread only if it matches the model, is by
                                // another user and has message status "N". Its main id is added as
                                // a string.
                                if (Long.parseLong(fModels.get(i).getFormTraceId()) == commentList.get(parent).getFormTraceId() &&
                                        !UserSession.getInstance().getUserId().equals(commentList.get(parent).getUserId())) {
                                    if ("N".equals(commentList.get(parent).getMessageStatus())) {
                                        fModels.get(i).addUnreadComment("" + commentList.get(parent).getMsgMainId());
                                    }
                                }
                            }
                        }
                    }
                    if (!AppUtils.isNullOrEmptyList(fModels)) {
                        // As in fetchModels, the last model sets the cut-off for the next page.
                        putLong(storeKey, KEY_CUT_OFF_TIME, getModelId(fModels.get(fModels.size() - 1)));
                        List<FormModel> formModels = new ArrayList<>();
                        for (int i = 0; i < fModels.size(); i++) {
                            SurveyModel model = fModels.get(i);
                            model.setTabCode(storeKey);
                            // Every server model on this path is cast to FormModel before the
                            // insert.
                            formModels.add((FormModel) model);
                        }
                            DataFactory.getInstance().formDao().insertAll(formModels);
                    }
                }
            }


            // Returns the server list, which is null if the call failed or returned no data.
            return fModels;

        } else {
            // Reached only when the cached list is non-empty.
            putLong(storeKey, KEY_CUT_OFF_TIME, getModelId(models.get(models.size() - 1)));
            return models;
        }

    }


    /**
     * Walk-tab load: always a paged fetch, never a latest fetch.
     */
    @WorkerThread
    private List<? extends SurveyModel> fetchAll(boolean force) {
        return fetchModels(false, force);
    }


    /**
     * Starts a load despite its name. onLoadStart is reported on the calling thread, then the
     * fetch runs on the thread pool and the result arrives through onPostExecute.
     */
    public void onLoadComplete(final boolean force) {
        synchronized (this) {
            if (listener != null) {
                listener.onLoadStart(force);
            }
            // The lock covers only starting the task; the fetch itself runs outside it.
            new BackgroundTask<Boolean, Void, List<? extends SurveyModel>>() {
                @Override
                protected void onPostExecute(List<? extends SurveyModel> models, Boolean... params) {
                    super.onPostExecute(models, params);
                    // onLoadComplete fires before onLoaded; both get the force flag and the list,
                    // which may be null.
                    if (listener != null) {
                        listener.onLoadComplete(params[0]);
                        listener.onLoaded(params[0], models);
                    }
                }

                @Override
                protected List<? extends SurveyModel> doInBackground(Boolean... params) {
                    // Walk tabs go through fetchModels; all other tabs use the form path.
                    if (SurveyTab.isWalkTab(storeKey)) {
                        return fetchAll(params[0]);
                    } else {
                        return onLoadStart(params[0]);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, force);
        }
    }

    /**
     * The "original" parameter of each callback carries the force flag passed to onLoadComplete.
     */
    @UiThread
    public interface StoreListener {
        void onLoadStart(boolean original);

        void onLoadComplete(boolean original);

        void onLoaded(boolean original, List<? extends SurveyModel> data);
    }

}
