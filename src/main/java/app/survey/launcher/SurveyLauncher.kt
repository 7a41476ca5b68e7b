/*
 * Prepares the cached data that the store walk and form landing pages read, then either starts the
 * requested activities or reports to a listener. Each launch method shows a loading dialog, stores
 * what should happen afterwards, and starts a DataLoadTask. That task runs several network loaders
 * in parallel on a thread pool, waits on a CountDownLatch until each loader has counted down,
 * optionally loads default filters, and posts a result. The outcome comes back through onSuccess
 * or onFail, which hide the dialog and act on the fields set by the launch call. The loaders share
 * state only through PreferenceStore and UserSession, and most of them skip their request when
 * their preference key is already present.
 */
package app.survey.launcher

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import app.log.Logger.ErrorLogger
import app.prefs.PreferenceStore
import app.ui.LoadingDialogManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valmeza.android.components.api.ApiService
import com.valmeza.android.components.api.FilterService
import com.valmeza.android.components.api.FormService
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.model.filter.RSPSurveyFilter
import com.valmeza.android.storepulse.network.ServiceFactory
import com.valmeza.android.storepulse.project.filter.model.SavedFilterModel
import com.valmeza.android.storepulse.project.surveys.models.FormsSWPermissionsResponse
import com.valmeza.android.storepulse.project.surveys.models.SurveyTab
import com.valmeza.android.storepulse.project.surveys.models.Tags
import com.valmeza.android.utils.threading.BackgroundTask2
import com.valmeza.android.utils.threading.TaskCallback
import com.valmeza.android.utils.threading.TaskError
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Response
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

/**
 Surveylaunch methods and constants
 * takes care of preparing data for Walk/Form landing page and then open the respective page
 * Prepare Filters, Tabs details and permission necessary for open walk/form
 * Used to open a single activity or multiple activities at once
 */
class SurveyLauncher(
    private var context: Context,
    // boolean to indicate form related module
    private var formMode: Boolean
) : TaskCallback<String> {
    /**
     * Tag passed to ErrorLogger for every exception logged by this class and its inner task.
     */
    private val logTag = "SurveyLauncher"
    /**
     * Set by launch. onSuccess checks it before launchIntents, so if both fields have been set on
     * one instance, the single intent wins.
     */
    private var launchIntent: Intent? = null
    /**
     * Set by launchIntents. The intents are started together through ActivityStarter, but only
     * when launchIntent is null.
     */
    private var launchIntents: Array<Intent>? = null
    /**
     * Boolean preference flag. Once it is true, createModelTabsLoader skips its request on every
     * later run.
     */
    private val KEY_MODELSTATUS = "KEY_MODELSTATUS"
    /**
     * Result string posted by DataLoadTask on success. onSuccess does not inspect its value.
     */
    private val okStatus = "OK"
    /**
     * Only launchWithListener changes it, and it keeps the last value given for later launches on
     * the same instance.
     */
    private var resultFlag = true // passed to the listener on success, true by default
    /**
     * Permission key sent to getApplicableFunctions in walk mode. setAccessFlag compares against
     * it to decide which access flag to clear.
     */
    private val walkPermKey = "MWSWA"
    /**
     * Permission key sent in form mode. It is matched by setAccessFlag in the same way as
     * walkPermKey.
     */
    private val formPermKey = "MWFORM"
    /**
     * Set by launchWithListener and never cleared. After it is set, later launch or launchIntents
     * calls on the same instance report to it instead of starting activities.
     */
    private var listener: LauncherListener? = null

    /**
     * Used to launch a single activity
     * @param intent the intent to start
     */
    fun launch(intent: Intent) {
        // This dialog is hidden in onSuccess or onFail, whichever the task calls back.
        LoadingDialogManager.showLoadingMessage(
            context,
            context.getString(R.string.LOADING_TITLE)
        )
        // Stored before the task starts so that onSuccess can read it when loading ends.
        launchIntent = intent
        // formFlow false means the default filters are loaded after the parallel loaders finish.
        DataLoadTask(context, false, this).start()
    }

    /**
     * Receives DataLoadTask's result. The loaders and loadFilters catch their own errors, so this
     * runs even when some individual requests failed; it only means the latch wait completed.
     */
    override fun onSuccess(result: String) {
        LoadingDialogManager.hideLoading(context)
        //================ start the required activity only if no listeners are configured ======
        if (listener != null) {
            listener!!.onSuccess(resultFlag)
        } else {
            // Order of precedence: the single intent, then a non-empty intents array, otherwise an
            // error toast. An empty array counts as nothing to start.
            if (launchIntent != null) {
                context.startActivity(launchIntent)
            } else if (launchIntents != null && launchIntents!!.isNotEmpty()) {
                ActivityStarter().startActivities(context, launchIntents!!)
            } else {
                // Reached when no intent was stored and no listener is set, so the user still sees
                // that nothing opened.
                Toast.makeText(context, context.getString(R.string.ART_ERROR), Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * Called when DataLoadTask posts an error: either an interrupted latch wait or an exception
     * thrown while setting up the loaders.
     */
    override fun onFail(error: TaskError) {
        LoadingDialogManager.hideLoading(context)
        // Same routing as onSuccess: when a listener is set, it takes over the user feedback and
        // no toast is shown.
        if (listener != null) {
            listener!!.onFailed()
        } else {
            Toast.makeText(context, context.getString(R.string.ART_ERROR), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * used to load the data and report the result to a listener
     * @param launchActivity value passed to the listener on success
     * @param formFlow true to skip loading the default filters
     * @param listener listener to be used for callback
     */
    fun launchWithListener(
        launchActivity: Boolean, formFlow: Boolean,
        listener: LauncherListener
    ) {
        // Hidden again in onSuccess or onFail.
        LoadingDialogManager.showLoadingMessage(
            context,
            context.getString(R.string.LOADING_TITLE)
        )
        // The listener and flag are stored before the task starts because onSuccess reads both of
        // them.
        this.listener = listener
        resultFlag = launchActivity
        // formFlow is passed straight through, so true skips loadFilters after the loaders finish.
        DataLoadTask(context, formFlow, this).start()
    }

    /**
     * Used to launch multiple activities at once
     * @param intents the array of intents to start
     */
    fun launchIntents(intents: Array<Intent>) {
        // Hidden again in onSuccess or onFail.
        LoadingDialogManager.showLoadingMessage(
            context,
            context.getString(R.string.LOADING_TITLE)
        )
        // Read in onSuccess only when launchIntent is still null on this instance.
        launchIntents = intents
        // Loads with default filters, the same as launch.
        DataLoadTask(context, false, this).start()
    }

    /**
     * Listener class to notify launch success or failure
     */
    interface LauncherListener {
        /**
         * Receives the launchActivity value given to launchWithListener, not a sign that any
         * activity was started.
         */
        fun onSuccess(launchActivity: Boolean)
        /**
         * Called in place of the error toast when the data load posts an error.
         */
        fun onFailed()
    }

    //=============================== Background task to load all the required information's ==============================
    inner class DataLoadTask
        (context: Context?, private var formFlow: Boolean, callback: TaskCallback<String>) :
        BackgroundTask2<String>(context, callback) {
        // Runs on the BackgroundTask2 worker and blocks it until every loader has counted down,
        // then loads filters and posts the result.
        override fun doInBackground() {
            try {
                // The count is 5 in both modes. Walk mode submits five loaders: tabs, status,
                // attributes, permission and lookup. Form mode submits four and counts down once
                // by hand below. Adding or removing a loader means keeping this count equal to the
                // number of countDown calls; otherwise await either never returns or returns
                // before all the data is in place.
                val latch = CountDownLatch(5)
                // Four threads serve five tasks, so one task waits in the queue until a thread
                // frees up. A new pool is created on each run and shut down below.
                val threadPoolExecutor = Executors.newFixedThreadPool(4)
                // The tab loader is submitted first in both modes and runs only until its flag has
                // been set once.
                threadPoolExecutor.submit(createModelTabsLoader(latch))
                // Creating Tasks For Backgroud Thread
                if (formMode) {
                    // Form mode loads form model status instead of walk status and attributes.
                    threadPoolExecutor.submit(createFormStatusLoader(latch))
                    threadPoolExecutor.submit(createFormsPermissionLoader(latch, formPermKey))
                    // Stands in for the countDown that the walk-only attribute loader would make,
                    // which keeps the five-count latch balanced in form mode.
                    latch.countDown()
                } else {
                    // Walk mode submits three loaders here, so no manual countDown is needed.
                    threadPoolExecutor.submit(createWalkStatusLoader(latch))
                    threadPoolExecutor.submit(createWalkAttrLoader(latch))
                    threadPoolExecutor.submit(createFormsPermissionLoader(latch, walkPermKey))
                }
                // The lookup loader is common to both modes.
                threadPoolExecutor.submit(createLookupLoader(latch))
                // shutdown stops new submissions but lets the queued tasks run. The latch, not the
                // pool, decides when this thread continues.
                threadPoolExecutor.shutdown()
                try {
                    // Each loader calls countDown after its own try/catch, so a failing request
                    // still releases the latch.
                    latch.await()
                } catch (e: InterruptedException) {
                    ErrorLogger.logException(logTag, e)
                    // An interrupted wait reports failure without loading filters or posting
                    // success.
                    postError("ERROR")
                    return
                }
                // Loads the default filters from the filter API unless skipped
                if (!formFlow) {
                    // Runs on this thread after all loaders have finished. Exceptions inside are
                    // logged there and do not change the posted result.
                    loadFilters()
                }

                // Posted whenever the wait completed; loader failures are not reflected in this
                // value.
                postResult(okStatus)
            } catch (e: Exception) {
                ErrorLogger.logException(logTag, e)
                // Catches anything thrown while creating the pool or submitting tasks, and reports
                // it through onFail.
                postError("ERROR")
            }
        }

        //Loads Filters For Store Walk/Forms Module
        private fun loadFilters() {
            // Fetches the default filter for each tab of the current module and applies the first
            // default to each matching survey filter, then stores the collected defaults. Any
            // exception is logged and leaves in place whatever was reset or applied so far.
            try {
                // Called before the request is made, so it takes effect even when the request or
                // parsing fails.
                RSPSurveyFilter.resetAll()
                // The same mode string is sent to the API and then used to pick the matching entry
                // out of filterData.
                val mode: String = if (formMode) "FORM" else "TELDALIO"
                val filterService = ServiceFactory.createServiceForProduct(
                    context, FilterService::class.java,
                    512
                )
                // execute() is a blocking Retrofit call, which is why this method must stay on the
                // background thread.
                val response = filterService.getDefaultFilter(
                    UserSession.getInstance().getAuthToken(),
                    UserSession.getInstance().getUserId(),
                    UserSession.getInstance().getUnitId(),
                    UserSession.getInstance().getDeptId(),
                    UserSession.getInstance().getOrgLevel().toString(),
                    mode,
                    UserSession.getInstance().getDomainId(),
                    UserSession.getInstance().getProfileId(),
                    UserSession.getInstance().getLangCode(),
                    HashMap(0)
                ).execute()
                // An unsuccessful response or an empty body changes nothing beyond the reset
                // above.
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null && body.filterData != null) {
                        // Keyed by permission name. Each value maps filter names to string lists,
                        // and only the default_filter list is read below.
                        val allFilterModel: HashMap<String, HashMap<String, ArrayList<String>>>? =
                            body.filterData.get(mode)
                        var key: String
                        val savedFilterModelMap = HashMap<String, SavedFilterModel>()
                        if (allFilterModel != null) {
                            val iterator: Iterator<String> = allFilterModel.keys.iterator()
                            while (iterator.hasNext()) {
                                val value = iterator.next()
                                var temp: RSPSurveyFilter? = null
                                // key stays empty for permission names not listed in the chain
                                // below, and those entries are skipped.
                                key = ""
                                // Each permission string resource maps to one tab key. For
                                // example, a name equal to the conduct-walk permission string
                                // gives tab-sw-conduct, the same value as TAB_SW_CONDUCT.
                                if (value == context.getString(R.string.mwconfig_PERM_CONDUCT_WALK)) {
                                    key = "tab-sw-conduct"
                                } else if (value == context.getString(R.string.mwconfig_PERM_SCHEDULE_WALK)) {
                                    key = "tab-sw-schedule"
                                } else if (value == context.getString(R.string.mwconfig_PERM_ACT_ON_WALK)) {
                                    key = "tab-sw-act-on"
                                } else if (value == context.getString(R.string.mwconfig_PERM_ACT_ON_WALK_TEMPLATE)) {
                                    key = "tab-sw-act-on-template"
                                } else if (value == context.getString(R.string.mwconfig_PERM_FORMS_SUBMITTED)) {
                                    key = "tab-form-submitted"
                                } else if (value == context.getString(R.string.mwconfig_PERM_FORMS_PUBLISHED)) {
                                    key = "tab-form-created"
                                } else if (value == context.getString(R.string.mwconfig_PERM_FORMS_AWAIT_APPROVAL)) {
                                    key = "tab-form-act-submit-on"
                                } else if (value == context.getString(R.string.mwconfig_PERM_FORMS_AWAIT_AUTHORIZE)) {
                                    key = "tab-form-act-create-on"
                                }
                                if (!TextUtils.isEmpty(key)) {
                                    // Only tabs for which RSPSurveyFilter returns a filter receive
                                    // a default.
                                    temp = RSPSurveyFilter.getSurveyFilter(key)
                                }
                                if (temp != null) {
                                    val filtermodel: HashMap<String, ArrayList<String>>? =
                                        allFilterModel[value]
                                    if (filtermodel != null) {
                                        val defaultfilters: ArrayList<String>? =
                                            filtermodel["default_filter"]
                                        // Only the first entry is used: a default_filter of [A, B]
                                        // yields a SavedFilterModel built from A alone. An empty
                                        // or missing list leaves that tab with no stored default.
                                        if (defaultfilters != null && !defaultfilters.isEmpty()) {
                                            val savedFilterModel: SavedFilterModel =
                                                SavedFilterModel.create(
                                                    defaultfilters.get(
                                                        0
                                                    ), true, false, false, false
                                                )
                                            // Applies the default to the tab's filter and also
                                            // records it under the tab key for
                                            // storeDefaultFilters.
                                            SavedFilterModel().applyFilter(temp, savedFilterModel)
                                            savedFilterModelMap.put(key, savedFilterModel)
                                        }
                                    }
                                }
                            }
                            /*Stores the List of Default Filters Of Current Module*/
                            SavedFilterModel().storeDefaultFilters(savedFilterModelMap)
                        }
                    }
                }
            } catch (e: Exception) {
                // Only logged. doInBackground still posts success afterwards.
                ErrorLogger.logException(logTag, e)
            }
        }

        // Loads the walk/form type and categorization lookups and caches them
        private fun createLookupLoader(latch: CountDownLatch): Runnable {
            return Runnable {
                // Fetches only when at least one of the three lookup keys is missing. When all
                // three are cached, the loader just counts down.
                if (!PreferenceStore.getInstance().contains(KEY_WALK_TYPE_KEY_MAPPER) || !PreferenceStore.getInstance()
                        .contains(KEY_FORM_TYPE_KEY_MAPPER) || !PreferenceStore.getInstance().contains(KEY_FORM_CATEGORIZATION_MAPPER)
                ) {
                    try {
                        val serviceObj: FormService = ServiceFactory.createServiceForProduct(
                            context, FormService::class.java,
                            512
                        )
                        val pRSP = UserSession.getInstance().getDomainId()
                        val lang = UserSession.getInstance().getLangCode()
                        val authToken = UserSession.getInstance()
                            .getAuthToken()
                        // If the body is null, nothing is stored, and the keys stay missing, so
                        // the next launch requests again.
                        val data = serviceObj.getActionType(pRSP, lang, authToken).execute().body()
                        if (data != null) {
                            val surveyDetailsObj = JSONObject(data)
                            val status = surveyDetailsObj.getString("status")
                            // Only an OK status, compared ignoring case, leads to any lookup being
                            // stored.
                            if ("OK".equals(status, ignoreCase = true)) {
                                val rspObjType = surveyDetailsObj.getJSONObject("response")
                                if (rspObjType != null) {
                                    // getJSONArray throws when R is absent, which jumps to the
                                    // catch and also skips C and CATEGORIZATION. Each section is
                                    // stored only when its array is non-empty.
                                    val rsp =
                                        rspObjType.getJSONArray("R")
                                    if (rsp != null && rsp.length() > 0) {
                                        var descrip: String? = null
                                        var rspObj: JSONObject? = null
                                        val rspMap =
                                            HashMap<String?, String?>()
                                        var i = 0
                                        val lenT: Int = rsp.length()
                                        // Builds a key-to-description map. A key repeated in the
                                        // array keeps the description from its last occurrence.
                                        while (i < lenT) {
                                            rspObj = rsp.getJSONObject(i)
                                            val key: String = rspObj.getString("key")
                                            descrip = rspObj.getString("description")
                                            rspMap[key] = descrip
                                            i++
                                        }
                                        // Overwrites any earlier walk type map, because this block
                                        // runs whenever any one of the three keys is missing.
                                        PreferenceStore.getInstance()
                                            .put(KEY_WALK_TYPE_KEY_MAPPER, rspMap)
                                    }
                                    // C entries are built the same way as R entries and stored
                                    // under KEY_FORM_TYPE_KEY_MAPPER.
                                    val category =
                                        rspObjType.getJSONArray("C")
                                    if (category != null && category.length() > 0) {
                                        var descripCategory: String? =
                                            null
                                        var categoryObj: JSONObject? =
                                            null
                                        val catMap =
                                            HashMap<String?, String?>()
                                        var i = 0
                                        val lenT: Int = category.length()
                                        while (i < lenT) {
                                            categoryObj =
                                                category.getJSONObject(i)
                                            val key: String = categoryObj.getString("key")
                                            descripCategory =
                                                categoryObj.getString("description")
                                            catMap[key] = descripCategory
                                            i++
                                        }
                                        PreferenceStore.getInstance()
                                            .put(KEY_FORM_TYPE_KEY_MAPPER, catMap)
                                    }
                                    val categorizationType =
                                        rspObjType.getJSONArray("CATEGORIZATION")
                                    if (categorizationType != null && categorizationType.length() > 0) {
                                        // Stored as raw JSON text rather than as a map, so readers
                                        // of this key must parse it themselves.
                                        PreferenceStore.getInstance()
                                            .putString(
                                                KEY_FORM_CATEGORIZATION_MAPPER,
                                                categorizationType.toString()
                                            )
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        ErrorLogger.logException(logTag, e)
                    }
                }
                // Counts down outside the try, whether the lookup was skipped, stored or failed.
                latch.countDown()
            }
        }

        //Handle Permission Of Walk and Forms
        private fun createFormsPermissionLoader(latch: CountDownLatch, permKey: String?): Runnable {
            return Runnable {
                // Runs on every launch with no cache check, so the access flags are re-evaluated
                // each time.
                val formService: FormService =
                    ServiceFactory.createServiceForProduct(context, FormService::class.java,
                        512
                    )
                try {
                    val pRSP = UserSession.getInstance().getDomainId()
                    val response: Response<FormsSWPermissionsResponse?> =
                        formService.getApplicableFunctions(
                            pRSP,
                            permKey, UserSession.getInstance().getAuthToken()
                        ).execute()
                    val body: FormsSWPermissionsResponse? = response.body()
                    // A null body, such as the one Retrofit gives for an unsuccessful HTTP reply,
                    // leaves the access flags untouched.
                    if (body != null) {
                        val resp: FormsSWPermissionsResponse.Response? = body.response
                        // A body without a response object counts as no access for this module.
                        if (resp == null) {
                            setAccessFlag(permKey)
                        } else {
                            resp.permissions
                        }
                    }
                } catch (e: Exception) {
                    ErrorLogger.logException(logTag, e)
                    // A network or parsing failure is handled like a missing response and also
                    // clears the module's access flag.
                    setAccessFlag(permKey)
                }
                // Counted down after the try/catch so that a permission failure never blocks the
                // latch.
                latch.countDown()
            }
        }

        // Marks the walk or form module as not accessible
        private fun setAccessFlag(permKey: String?) {
            // Only ever writes false. A permKey that matches neither constant, including null,
            // writes nothing.
            if (permKey == walkPermKey) {
                PreferenceStore.getInstance()
                    .putBoolean(HAS_MY_WORK_WALK_ACCESS, false)
            } else if (permKey == formPermKey) {
                PreferenceStore.getInstance()
                    .putBoolean(HAS_MY_WORK_FORMS_ACCESS, false)
            }
        }

        // Loads Walk Attr Which Contains Tag Information And Caches It
        private fun createWalkAttrLoader(latch: CountDownLatch): Runnable {
            return Runnable {
                // Skipped entirely once tag data is cached under KEY_WALK_TAG_DATA.
                if (!PreferenceStore.getInstance().contains(KEY_WALK_TAG_DATA)) {
                    try {
                        val apiService = ServiceFactory.createServiceForProduct(
                            context, ApiService::class.java,
                            512
                        )
                        val pRSP =
                            UserSession.getInstance().getDomainId()
                        val companyId = UserSession.getInstance().getUserId()
                        val userId = UserSession.getInstance().getUserId()
                        val token =
                            UserSession.getInstance().getAuthToken()
                        val locale = UserSession.getInstance().getLangCode()
                        val jsonStr = apiService.getConfiguration(
                            pRSP, companyId, userId, token,
                            "WALK_ATTR", locale
                        ).execute().body()
                        // The whole body is parsed as one JSON object. A status other than OK
                        // stores nothing and leaves the key missing for the next launch.
                        val dataJson = JSONObject(jsonStr)
                        if ("OK".equals(dataJson.optString("status"), ignoreCase = true)) {
                            // One map collects tags across all WALK_TAGS entries, keyed by
                            // tagName, so a repeated tagName keeps the last Tags object built for
                            // it.
                            val tagMap = java.util.HashMap<String, Tags>()
                            val responseObj: JSONObject? =
                                dataJson.optJSONObject("response")
                            if (responseObj != null) {
                                val tagArray =
                                    responseObj.optJSONArray("WALK_ATTR")
                                var attrObject: JSONObject? = null
                                var i = 0
                                val lenAll: Int = tagArray.length()
                                while (i < lenAll) {
                                    // Entries whose key is not WALK_TAGS, compared ignoring case,
                                    // are passed over.
                                    attrObject = tagArray[i] as JSONObject
                                    if ("WALK_TAGS".equals(
                                            attrObject.optString("key"),
                                            ignoreCase = true
                                        )
                                    ) {
                                        // The value field holds a JSON array encoded as a string,
                                        // so it is parsed a second time.
                                        val attrArray = JSONArray(attrObject.getString("value"))
                                        var tagObject: JSONObject? = null
                                        var tag: Tags? = null
                                        var j = 0
                                        val lenT: Int = attrArray.length()
                                        while (j < lenT) {
                                            tagObject = attrArray[j] as JSONObject
                                            // Tags is built from resourceKey, tagName and tagId,
                                            // in that order.
                                            tag = Tags(
                                                tagObject.optString("resourceKey"),
                                                tagObject.optString("tagName"),
                                                tagObject.optString("tagId")
                                            )
                                            tagMap[tagObject.optString("tagName")] = tag
                                            j++
                                        }
                                        // Written after each WALK_TAGS entry, with every tag
                                        // collected up to that point.
                                        PreferenceStore.getInstance().put(
                                            KEY_WALK_TAG_DATA,
                                            tagMap
                                        )
                                    }
                                    i++
                                }
                            }
                        }
                    } catch (e: Exception) {
                        ErrorLogger.logException(logTag, e)
                    }
                }
                latch.countDown()
            }
        }

        //Load Model Status For Store Walks
        private fun createWalkStatusLoader(latch: CountDownLatch): Runnable {
            return Runnable {
                // Cached per key. A null body stores nothing, so the next launch requests again.
                if ((!PreferenceStore.getInstance().contains(KEY_STORE_WALK_MODEL_STATUS))) {
                    try {
                        val formService = ServiceFactory.createServiceForProduct(
                            context, FormService::class.java,
                            512
                        )
                        val pRSP = UserSession.getInstance().getDomainId()
                        // The walk loader sends W. createFormStatusLoader sends F and stores its
                        // result under a different key.
                        val modelType = "W"
                        val authToken = UserSession.getInstance()
                            .getAuthToken()
                        val lang = UserSession.getInstance().getLangCode()
                        val response = formService.getModelStatus(pRSP, modelType, authToken, lang)
                            .execute()
                        val resp = response.body()
                        if (resp != null) PreferenceStore.getInstance().put(
                            KEY_STORE_WALK_MODEL_STATUS, resp
                        )
                    } catch (e: Exception) {
                        // Only logged. The countDown below still runs.
                        ErrorLogger.logException(logTag, e)
                    }
                }
                latch.countDown()
            }
        }

        //Load Model Status For Forms
        private fun createFormStatusLoader(latch: CountDownLatch): Runnable {
            return Runnable {
                // Form counterpart of createWalkStatusLoader, submitted only in form mode, with
                // the same cache-or-fetch rule.
                if ((!PreferenceStore.getInstance().contains(KEY_FORM_MODEL_STATUS))) {
                    val serviceObj = ServiceFactory.createServiceForProduct(
                        context, FormService::class.java,
                        512
                    )
                    try {
                        val pRSP = UserSession.getInstance().getDomainId()
                        val token = UserSession.getInstance().getAuthToken()
                        val modelTye = "F"
                        val locale = UserSession.getInstance().getLangCode()
                        val response = serviceObj.getModelStatus(pRSP, modelTye, token, locale)
                            .execute()
                        val resp = response.body()
                        if (resp != null) PreferenceStore.getInstance().put(
                            KEY_FORM_MODEL_STATUS, resp
                        )
                    } catch (e: Exception) {
                        // Only logged. The countDown below still runs.
                        ErrorLogger.logException(logTag, e)
                    }
                }
                latch.countDown()
            }
        }

        // Loads The Tabs Detail's For Walks And Forms
        private fun createModelTabsLoader(latch: CountDownLatch): Runnable {
            return Runnable {
                // Guarded by a boolean flag instead of a key check. The flag is set in finally, so
                // after one attempt, whether it succeeded or not, later runs skip this request.
                if (!PreferenceStore.getInstance().getBoolean(KEY_MODELSTATUS)) {
                    try {
                        val apiService = ServiceFactory.createServiceForProduct(
                            context, ApiService::class.java,
                            512
                        )
                        val pRSP =
                            UserSession.getInstance().getDomainId()
                        val companyId = UserSession.getInstance().getUserId()
                        val userId = UserSession.getInstance().getUserId()
                        val token =
                            UserSession.getInstance().getAuthToken()
                        val actionType = "MODEL_STATUS"
                        val locale = UserSession.getInstance().getLangCode()
                        val data = apiService.getConfiguration(
                            pRSP,
                            companyId, userId, token, actionType, locale
                        ).execute().body()
                        // getString and getJSONArray throw on missing fields, which ends the loop
                        // in the catch. Tabs parsed before the failure stay stored.
                        val surveyDetailsObj = JSONObject(data)
                        val status = surveyDetailsObj.getString("status")
                        if ("OK".equals(status, ignoreCase = true)) {
                            val responseObj: JSONObject =
                                surveyDetailsObj.getJSONObject("response")
                            if (responseObj != null) {
                                val mcTagArray: JSONArray =
                                    responseObj.getJSONArray("MODEL_STATUS")
                                val gson = Gson()
                                var modelTypes: ArrayList<SurveyTab?>?
                                var mcTabJObj: JSONObject? = null
                                var key: String = ""
                                var j = 0
                                val lenMc: Int = mcTagArray.length()
                                // Each MODEL_STATUS entry whose key equals one of the eight tab
                                // constants has its value string parsed as a JSON array and
                                // converted by Gson into a list of SurveyTab. The list is stored
                                // under that same tab key, and entries with other keys are
                                // ignored.
                                while (j < lenMc) {
                                    mcTabJObj = mcTagArray.getJSONObject(j)
                                    key = mcTabJObj.getString("key")
                                    if (key != null) {
                                        when (key) {
                                            TAB_SW_CONDUCT -> {
                                                val jsnArray = JSONArray(
                                                    mcTabJObj.getString("value")
                                                )
                                                // Parsing through JSONArray first rejects a value
                                                // that is not an array before Gson reads it. The
                                                // TypeToken keeps the SurveyTab element type at
                                                // runtime.
                                                modelTypes =
                                                gson.fromJson(jsnArray.toString(), object : TypeToken<ArrayList<SurveyTab?>?>() {}.type)
                                                PreferenceStore.getInstance()
                                                    .put(
                                                        TAB_SW_CONDUCT,
                                                        modelTypes as ArrayList<SurveyTab>?
                                                    )
                                            }
                                            TAB_SW_SCHEDULE -> {
                                                val jsnArray = JSONArray(
                                                    mcTabJObj.getString("value")
                                                )
                                                modelTypes =
                                                gson.fromJson(jsnArray.toString(), object : TypeToken<ArrayList<SurveyTab?>?>() {}.type)
                                                PreferenceStore.getInstance()
                                                    .put(
                                                        TAB_SW_SCHEDULE,
                                                        modelTypes as ArrayList<SurveyTab>?
                                                    )
                                            }
                                            TAB_SW_ACT_ON -> {
                                                val jsnArray = JSONArray(
                                                    mcTabJObj.getString("value")
                                                )
                                                modelTypes =
                                                gson.fromJson(jsnArray.toString(), object : TypeToken<ArrayList<SurveyTab?>?>() {}.type)
                                                PreferenceStore.getInstance()
                                                    .put(
                                                        TAB_SW_ACT_ON,
                                                        modelTypes as ArrayList<SurveyTab>?
                                                    )
                                            }
                                            TAB_SW_ACT_ON_TEMPLATE -> {
                                                val jsnArray = JSONArray(
                                                    mcTabJObj.getString("value")
                                                )
                                                modelTypes =
                                                gson.fromJson(jsnArray.toString(), object : TypeToken<ArrayList<SurveyTab?>?>() {}.type)
                                                PreferenceStore.getInstance()
                                                    .put(
                                                        TAB_SW_ACT_ON_TEMPLATE,
                                                        modelTypes as ArrayList<SurveyTab>?
                                                    )
                                            }
                                            TAB_FORM_CREATED -> {
                                                val jsnArray = JSONArray(
                                                    mcTabJObj.getString("value")
                                                )
                                                modelTypes =
                                                gson.fromJson(jsnArray.toString(), object : TypeToken<ArrayList<SurveyTab?>?>() {}.type)
                                                PreferenceStore.getInstance()
                                                    .put(
                                                        TAB_FORM_CREATED,
                                                        modelTypes as ArrayList<SurveyTab>?
                                                    )
                                            }
                                            TAB_FORM_SUBMITTED -> {
                                                val jsnArray = JSONArray(
                                                    mcTabJObj.getString("value")
                                                )
                                                modelTypes =
                                                gson.fromJson(jsnArray.toString(), object : TypeToken<ArrayList<SurveyTab?>?>() {}.type)
                                                PreferenceStore.getInstance()
                                                    .put(
                                                        TAB_FORM_SUBMITTED,
                                                        modelTypes as ArrayList<SurveyTab>?
                                                    )
                                            }
                                            TAB_FORM_ACT_ON_SUBMIT -> {
                                                val jsnArray = JSONArray(
                                                    mcTabJObj.getString("value")
                                                )
                                                modelTypes =
                                                gson.fromJson(jsnArray.toString(), object : TypeToken<ArrayList<SurveyTab?>?>() {}.type)
                                                PreferenceStore.getInstance()
                                                    .put(
                                                        TAB_FORM_ACT_ON_SUBMIT,
                                                        modelTypes as ArrayList<SurveyTab>?
                                                    )
                                            }
                                            TAB_FORM_ACT_ON_CREATE -> {
                                                val jsnArray = JSONArray(
                                                    mcTabJObj.getString("value")
                                                )
                                                modelTypes =
                                                gson.fromJson(jsnArray.toString(), object : TypeToken<ArrayList<SurveyTab?>?>() {}.type)
                                                PreferenceStore.getInstance()
                                                    .put(
                                                        TAB_FORM_ACT_ON_CREATE,
                                                        modelTypes as ArrayList<SurveyTab>?
                                                    )
                                            }
                                        }
                                    }
                                    j++
                                }
                            }
                        }
                    } catch (e: Exception) {
                        ErrorLogger.logException(logTag, e)
                    } finally {
                        // Set even when the request or parsing failed, which is what makes the
                        // guard above skip all later attempts.
                        PreferenceStore.getInstance().putBoolean(KEY_MODELSTATUS, true)
                    }
                }
                // Counted down for both the skipped and the fetched case.
                latch.countDown()
            }
        }
    }

    /**
     * Keys under which the loaders cache data in PreferenceStore, shared with the code that reads
     * those values.
     */
    companion object {
        //Fields Used For Model Status For Forms And Walks
        private const val KEY_FORM_MODEL_STATUS = "31"
        private const val KEY_STORE_WALK_MODEL_STATUS = "32"
        private const val KEY_WALK_TYPE_KEY_MAPPER = "40"
        private const val KEY_FORM_TYPE_KEY_MAPPER = "41"
        private const val KEY_WALK_TAG_DATA = "103"
        private const val KEY_FORM_CATEGORIZATION_MAPPER = "117"
        /**
         * Access flags that setAccessFlag clears. This class writes only false to them.
         */
        private const val HAS_MY_WORK_WALK_ACCESS = "170"
        private const val HAS_MY_WORK_FORMS_ACCESS = "171"
        /**
         * The tab constants are matched against MODEL_STATUS keys and are also the PreferenceStore
         * keys for the parsed tab lists. They also equal the tab keys chosen in loadFilters.
         */
        private const val TAB_SW_CONDUCT = "tab-sw-conduct"
        private const val TAB_SW_SCHEDULE = "tab-sw-schedule"
        private const val TAB_SW_ACT_ON = "tab-sw-act-on"
        private const val TAB_SW_ACT_ON_TEMPLATE = "tab-sw-act-on-template"
        private const val TAB_FORM_SUBMITTED = "tab-form-submitted"
        private const val TAB_FORM_CREATED = "tab-form-created"
        private const val TAB_FORM_ACT_ON_SUBMIT = "tab-form-act-submit-on"
        private const val TAB_FORM_ACT_ON_CREATE = "tab-form-act-create-on"
    }
}
