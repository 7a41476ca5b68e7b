/*
 * Fetches default saved-filter settings from the filter service on a background task and writes
 * them into shared in-memory filter objects, then posts an empty result. doInBackground picks one
 * path from the constructor flags: a sub category tab, the calendar, corp or overdue category
 * alone, or every category the user's permissions allow. Each category fetch runs as a Runnable on
 * a short-lived thread pool. That Runnable builds request parameters from the user session, calls
 * the service synchronously, converts the response into a SavedFilterModel and hands it to
 * SavedFilterWorker or a survey filter. A CountDownLatch makes the calling thread wait until every
 * submitted category has counted down before postResult runs.
 */
package app.filter.fetch

import android.content.Context
import android.text.TextUtils
import app.data.fetch.SavedFilterWorker
import app.permissions.PermissionManager
import app.prefs.PreferenceStore
import app.search.data.StoreDetailsHelper
import app.util.AndroidUtils
import app.log.Logger.ErrorLogger
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.components.api.FilterService
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter
import com.valmeza.android.storepulse.model.filter.RSPSurveyFilter
import com.valmeza.android.storepulse.network.ServiceFactory
import com.valmeza.android.storepulse.project.filter.datamodels.FilterModelResponse
import com.valmeza.android.storepulse.project.filter.model.CalenderSourceModel
import com.valmeza.android.storepulse.project.filter.model.SavedFilterModel
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.utils.threading.BackgroundTask2
import com.valmeza.android.utils.threading.TaskCallback
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

/**
 * Background task that fetches the default filter data.
 */
class FilterDefaultsFetcher : BackgroundTask2<String?> {

    /**
     * Category strings serve two purposes: each is sent as the "category" request parameter, and
     * each selects a branch in createFilterTask and a name in mapCategoryToName.
     */
    private val searchCategory = "SEARCH"
    private val feedCategory = "FEED"
    private val messagingCategory = "MESSAGING"
    private val calendarCategory = "CALENDAR"
    private val teldalioCategory = "TELDALIO"
    private val formCategory = "FORM"
    private val corpCategory = "CORP"
    private val overdueCategory="OVERDUE";

    /**
     * A non-empty value selects the tab path in doInBackground and is the key passed to
     * RSPSurveyFilter.getSurveyFilter; only the sub category constructor sets it.
     */
    private var subCategory: String? = null
    /**
     * Chooses the tab request category: teldalioCategory when true, formCategory when false.
     */
    private var isSW: Boolean = false
    /**
     * When true, doInBackground fetches only the calendar category, and pickCalendarSource is
     * skipped in both createFilterTask and fetchFilterModel, so the calendar source already stored
     * is used as is.
     */
    private var isCalendar: Boolean = false
    private var isCorp: Boolean = false
    private var isOverdue = false

    /**
     * Leaves every flag false and subCategory null, so doInBackground takes the fetchAllFilters
     * path.
     */
    constructor(context: Context, callback: TaskCallback<String?>) : super(context, callback)

    /**
     * constructor to intialize the variables
     */
    constructor(
        context: Context,
        isCalendar: Boolean,
        isCorp: Boolean,
        isOverdue: Boolean,
        callback: TaskCallback<String?>
    ) : super(context, callback) {
        // doInBackground checks these flags in the order calendar, corp, overdue, so if several
        // are true only the first takes effect.
        this.isCalendar = isCalendar;
        this.isCorp = isCorp;
        this.isOverdue = isOverdue;
    }

    /**
     * constructor to intialize the variables
     */
    constructor(
        context: Context,
        swSubCategory: String,
        isSW: Boolean,
        callback: TaskCallback<String?>
    ) : super(context, callback) {
        // A non-empty swSubCategory takes priority over every other flag in doInBackground.
        this.subCategory = swSubCategory
        this.isSW = isSW
    }

    /**
     * The order of checks sets priority: subCategory first, then isCalendar, isCorp, isOverdue;
     * fetchAllFilters runs only when none apply. Every path ends by posting an empty string.
     */
    override fun doInBackground() {
        if (!TextUtils.isEmpty(subCategory)) {
            fetchTabFilter()
        } else if (isCalendar) {
            fetchCalendarFilter()
        } else if (isCorp) {
            fetchCorpFilter()
        } else if (isOverdue) {
            fetchOverdueFilter()
        } else {
            fetchAllFilters()
        }
    }

    /**
     * fetch the default filter of the overdue category
     */
    private fun fetchOverdueFilter() {
        // A latch of one lets this thread block until the single overdue task counts down. The
        // task counts down after catching any exception, so a failed fetch still releases the
        // wait.
        val latch = CountDownLatch(1)
        val threadPool = Executors.newFixedThreadPool(1)
        threadPool.submit(createFilterTask(overdueCategory, latch))
        // shutdown only refuses new submissions; the submitted task still runs, and the pool's
        // thread ends once it finishes.
        threadPool.shutdown()
        try {
            // If the wait is interrupted, the exception is logged and the result is posted anyway,
            // possibly before the task has finished.
            latch.await()
        } catch (ex: Exception) {
            ErrorLogger.logException(LOG_TAG, ex)
        }
        postResult("")
    }

    /**
     * Same single-task pattern as the overdue path, for the corp category, which mapCategoryToName
     * ties to the "tasks" filter.
     */
    private fun fetchCorpFilter() {
        val latch = CountDownLatch(1)
        val threadPool = Executors.newFixedThreadPool(1)
        threadPool.submit(createFilterTask(corpCategory, latch))
        threadPool.shutdown()
        try {
            latch.await()
        } catch (ex: Exception) {
            ErrorLogger.logException(LOG_TAG, ex)
        }
        postResult("")
    }

    /**
     * Fetches the default filter of the store walk or form sub category tab
     */
    private fun fetchTabFilter() {
        // Clears this tab's survey filter before the request, so a failed fetch leaves it reset
        // rather than holding earlier values.
        RSPSurveyFilter.getSurveyFilter(subCategory).resetSurveyFilter()
        val category = if (isSW) teldalioCategory else formCategory
        // map the tab id to its sub category
        val targetCategory = when (subCategory) {
            "tab-form-act-create-on" -> context.getString(R.string.mwconfig_PERM_FORMS_AWAIT_AUTHORIZE)
            "tab-form-act-submit-on" -> context.getString(R.string.mwconfig_PERM_FORMS_AWAIT_APPROVAL)
            "tab-form-created" -> context.getString(R.string.mwconfig_PERM_FORMS_PUBLISHED)
            "tab-form-submitted" -> context.getString(R.string.mwconfig_PERM_FORMS_SUBMITTED)
            "tab-sw-act-on" -> context.getString(R.string.mwconfig_PERM_ACT_ON_WALK)
            "tab-sw-act-on-template" -> context.getString(R.string.mwconfig_PERM_ACT_ON_WALK_TEMPLATE)
            "tab-sw-conduct" -> context.getString(R.string.mwconfig_PERM_CONDUCT_WALK)
            "tab-sw-schedule" -> context.getString(R.string.mwconfig_PERM_SCHEDULE_WALK)
            else -> ""
        }
        // Tab ids not listed above map to an empty sub category. fetchFilterModel still sends that
        // empty string as subCategory, because only a null is skipped there.
        try {
            // For example, "tab-sw-conduct" with isSW true sends category TELDALIO, with
            // subCategory set to the mwconfig_PERM_CONDUCT_WALK string.
            val response = fetchFilterModel(category, targetCategory)
            response?.data?.let {

                val surveyFilter = RSPSurveyFilter.getSurveyFilter(subCategory)
                surveyFilter.resetSurveyFilter()
                // The first applyFilterData flag is true here, as in the store-walk calendar
                // branch; both of these paths feed a survey filter rather than SavedFilterWorker.
                val uiFilterData = SavedFilterModel().applyFilterData(
                    it,
                    true,
                    false,
                    false,
                    false,
                    false
                )
                uiFilterData.applySurveyFilter(
                    surveyFilter,
                    uiFilterData
                )
            }
            val filterData = response?.data
            val surveyFilter = RSPSurveyFilter.getSurveyFilter(subCategory)
            surveyFilter.resetSurveyFilter()
            if (filterData != null) {
                val uiFilterData = SavedFilterModel().applyFilterData(
                    filterData,
                    true,
                    false,
                    false,
                    false,
                    false
                )
                uiFilterData.applySurveyFilter(
                    surveyFilter,
                    uiFilterData
                )
            }
        } catch (ex: Exception) {
            // Any failure in the request or conversion is logged, and the tab path still posts its
            // empty result.
            ErrorLogger.logException(LOG_TAG, ex)
        }
        postResult("")
    }

    /*** to fetch the filter data of all categories */
    private fun fetchAllFilters() {
        // The latch has four counts, one per category that submitTasks considers. submitTasks
        // counts down at once for each category the user lacks permission for, so the wait only
        // covers submitted tasks. For example, with only messaging allowed, three counts drop
        // immediately and the await ends when the messaging task finishes.
        val latch = CountDownLatch(4)
        submitTasks(latch)
        try {
            latch.await()
        } catch (ex: Exception) {
            ErrorLogger.logException(LOG_TAG, ex)
        }
        postResult("")
    }

    /*** To check calender source and fetch the filter settings */
    private fun fetchCalendarFilter() {
        // Runs only the calendar task. Because isCalendar is true on this path, the task loads the
        // stored calendar source without choosing it again from permissions.
        val latch = CountDownLatch(1)
        val poolExecutor = Executors.newFixedThreadPool(1)
        poolExecutor.submit(createFilterTask(calendarCategory, latch))
        poolExecutor.shutdown()
        try {
            latch.await()
        } catch (ex: Exception) {
            ErrorLogger.logException(LOG_TAG, ex)
        }
        postResult("")
    }

    /**
     * create the task that fetches and applies the default filter of a category,
     * counting the latch down when done
     */
    private fun createFilterTask(category: String, latch: CountDownLatch): Runnable {
        /*Filter name for store pulse memory storage*/
        val filterName: String = mapCategoryToName(category)
        /*Store pulse filter reference which contains all state variables for applied filter*/
        val pulseFilter: RSPPulseFilter? =
            if (!TextUtils.isEmpty(filterName)) {
                // The filter name is resolved before the Runnable is built. A category with no
                // mapped name yields a null pulseFilter, and the task then only counts down the
                // latch.
                RSPPulseFilter.getFilter(filterName)
            } else null
        return Runnable {
            // Stays empty for every category except the calendar, where it receives the stored
            // source id used to pick a branch below.
            var calendarSource: String? = ""
            try {
                if (pulseFilter != null) {
                    if (category == calendarCategory) {
                        if (!isCalendar) {
                            // Unless the fetcher was built for the calendar path, the calendar
                            // source is rebuilt from permissions and stored before it is loaded.
                            pickCalendarSource()
                        }
                        val model: CalenderSourceModel = CalenderSourceModel.loadSource()
                        calendarSource = model.sourceId
                    }
                    // A blocking network call that runs on this pool thread; with several
                    // categories allowed, the requests run in parallel.
                    val model = fetchFilterModel(category)
                    if (category == feedCategory) {
                        // The feed response version is stored before its data is checked.
                        // model?.version is passed as is, so a missing response passes null.
                        PreferenceStore.getInstance()
                            .put("166", model?.version)
                    }
                    model?.let {
                        it.data?.let { savedFilters ->
                            when (category) {
                                // The five applyFilterData flags differ by branch. Feed passes all
                                // false, search sets the second, messaging the third, corp the
                                // fourth, overdue the fifth, and the store-walk calendar case the
                                // first.
                                feedCategory ->
                                    SavedFilterModel().applyFilterData(
                                        savedFilters,
                                        false,
                                        false,
                                        false,
                                        false,
                                        false
                                    ).also { uiFilterData: SavedFilterModel ->
                                        SavedFilterWorker(
                                            context,
                                            pulseFilter,
                                            uiFilterData,
                                            null
                                        ).applySavedFilter()
                                        // The shared pulse filter is marked applied only after
                                        // SavedFilterWorker has run. An exception before this line
                                        // leaves the flag unchanged.
                                        pulseFilter.isFilterApplied = true
                                    }
                                corpCategory ->
                                    SavedFilterModel().applyFilterData(
                                        savedFilters,
                                        false,
                                        false,
                                        false,
                                        true,
                                        false
                                    ).also { uiFilterData: SavedFilterModel ->
                                        SavedFilterWorker(
                                            context,
                                            pulseFilter,
                                            uiFilterData,
                                            null
                                        ).applySavedFilter()
                                        pulseFilter.isFilterApplied = true
                                    }
                                overdueCategory ->
                                    SavedFilterModel().applyFilterData(
                                        savedFilters,
                                        false,
                                        false,
                                        false,
                                        false,
                                        true
                                    ).also { uiFilterData: SavedFilterModel ->
                                        SavedFilterWorker(
                                            context,
                                            pulseFilter,
                                            uiFilterData,
                                            null
                                        ).applySavedFilter()
                                        pulseFilter.isFilterApplied = true
                                    }
                                searchCategory ->
                                    SavedFilterModel().applyFilterData(
                                        savedFilters,
                                        false,
                                        true,
                                        false,
                                        false,
                                        false
                                    ).also {
                                        // The search branch passes the converted model as it and
                                        // additionally expands dates and updates stores.
                                        SavedFilterWorker(
                                            context,
                                            pulseFilter,
                                            it,
                                            null
                                        ).applySavedFilter()
                                        // The date range is expanded only when both dates are
                                        // present. Dates are parsed with the session's date
                                        // format, and AppUtils.dateKeysBetween turns the range
                                        // into a list of keys. A parse failure is logged, but
                                        // stores and isFilterApplied are still updated.
                                        if (!TextUtils.isEmpty(it.fromDate) &&
                                            !TextUtils.isEmpty(it.toDate)
                                        ) {
                                            val userSession = UserSession.getInstance()
                                            val inputDateFormat = SimpleDateFormat(
                                                userSession.dateFormat,
                                                Locale.getDefault()
                                            )
                                            try {
                                                val startDate = inputDateFormat
                                                    .parse(it.fromDate)
                                                val endDate = inputDateFormat
                                                    .parse(it.toDate)
                                                val dateList =
                                                    AppUtils.dateKeysBetween(startDate, endDate)
                                                pulseFilter.filterDates = ArrayList(dateList)
                                            } catch (ex: Exception) {
                                                ErrorLogger.logException(LOG_TAG, ex)
                                            }
                                        }
                                        // resetStores runs before updateStoresByIds, so the saved
                                        // filter's store ids are applied on top of the reset state
                                        // rather than on top of an earlier selection.
                                        StoreDetailsHelper().resetStores(false)
                                        StoreDetailsHelper().updateStoresByIds(it.storeIds, true)
                                        pulseFilter.isFilterApplied = true
                                    }
                                messagingCategory ->
                                    SavedFilterModel().applyFilterData(
                                        savedFilters,
                                        false,
                                        false,
                                        true,
                                        false,
                                        false
                                    ).also { uiFilterData: SavedFilterModel ->
                                        SavedFilterWorker(
                                            context,
                                            pulseFilter,
                                            uiFilterData,
                                            null
                                        ).applySavedFilter()
                                        pulseFilter.isFilterApplied = true
                                    }
                                calendarCategory -> {
                                    // The stored calendar source decides the target. The
                                    // store-walk calendar id sends the data to the survey filter
                                    // keyed "CAL"; any other source sends it to the pulse filter
                                    // through SavedFilterWorker.
                                    if (calendarSource == context.getString(R.string.mwconfig_PERM_STORE_WALK_CAL)) {
                                        val surveyFilter = RSPSurveyFilter.getSurveyFilter("CAL")
                                        val uiFilterData = SavedFilterModel().applyFilterData(
                                            savedFilters,
                                            true,
                                            false,
                                            false,
                                            false,
                                            false
                                        )
                                        // The survey filter is updated and flagged as applied only
                                        // when getSurveyFilter returns a non-null filter.
                                        surveyFilter?.let { filter ->
                                            SavedFilterModel().applySurveyFilter(
                                                filter,
                                                uiFilterData
                                            )
                                            filter.isSurveyFilterApplied = true
                                        }
                                    } else {
                                        val uiFilterData = SavedFilterModel().applyFilterData(
                                            savedFilters,
                                            false,
                                            false,
                                            false,
                                            false,
                                            false
                                        )
                                        SavedFilterWorker(
                                            context,
                                            pulseFilter,
                                            uiFilterData,
                                            null
                                        ).applySavedFilter()
                                        // The saved calendar view is copied to the pulse filter
                                        // only on tablets.
                                        if (AndroidUtils.isTablet(context)) {
                                            pulseFilter.setCalView(uiFilterData.calView)
                                        }
                                        pulseFilter.isFilterApplied = true
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                // Failures in fetching or applying are logged here instead of propagating out of
                // the pool thread.
                ErrorLogger.logException(LOG_TAG, ex)
            }
            // Placed after the catch so the waiting thread is released even when fetching or
            // applying failed.
            latch.countDown()
        }
    }

    /**
     * fetch the filter model based on the category.
     */
    private fun fetchFilterModel(category: String, subcategory: String? = ""): FilterModelResponse? {
        // Builds the request map from the current UserSession and adds subCategory only for the
        // calendar, teldalio and form categories. It then calls getAvailableFilters synchronously
        // on the calling thread and returns the parsed body.
        var model: FilterModelResponse? = null
        // Getting api call parameters for selected filter
        val filterInputData = HashMap<String, String>()
        filterInputData["authToken"] = UserSession.getInstance().authToken
        filterInputData["userId"] = UserSession.getInstance().userId
        filterInputData["unitId"] = UserSession.getInstance().unitId
        filterInputData["deptId"] = UserSession.getInstance().deptId
        filterInputData["orgLevel"] = UserSession.getInstance().orgLevel.toString()
        filterInputData["category"] = category
        // For the calendar, the sub category is the stored calendar source id, refreshed from
        // permissions first unless isCalendar is set. No subCategory is sent if that id is null.
        if (category == calendarCategory) {
            if (!isCalendar) {
                pickCalendarSource()
            }
            val calenderSource = CalenderSourceModel.loadSource()
            calenderSource.sourceId?.let { sourceId ->
                filterInputData["subCategory"] = sourceId
            }
        } else if (category == teldalioCategory || category == formCategory) {
            // The default subcategory is "", so these categories send an empty subCategory unless
            // the caller supplies one; only an explicit null omits it.
            subcategory?.let {
                filterInputData["subCategory"] = it
            }
        }
        filterInputData["domainId"] = UserSession.getInstance().domainId
        filterInputData["profileId"] = UserSession.getInstance().profileId
        filterInputData["langCode"] = UserSession.getInstance().langCode
        // execute() blocks, and any exception it throws is not caught here; it propagates to the
        // caller's try block.
        val response = ServiceFactory.createServiceForProduct(
            context,
            FilterService::class.java,
            512
        )
            .getAvailableFilters(
                filterInputData
            ).execute()
        try {
            // With Retrofit, a non-successful HTTP response has a null body. In that case the
            // method returns null and callers skip applying data.
            model = response.body()
        } catch (ex: Exception) {
            ErrorLogger.logException("", ex)
        }
        return model
    }

    /**
     * submit task based on the permissions
     */
    private fun submitTasks(latch: CountDownLatch) {
        // Four threads let every permitted category run at the same time.
        val threadPool = Executors.newFixedThreadPool(4)
        // For each category, either a task that will count down the latch is submitted, or the
        // latch is counted down immediately, keeping the total at four.
        if (PermissionManager.getInstance().isIncoming) {
            threadPool.submit(createFilterTask(feedCategory, latch))
        } else {
            latch.countDown()
        }
        if (PermissionManager.getInstance().isRspSearch ||
            PermissionManager.getInstance().isMwFormSearch ||
            PermissionManager.getInstance().isMwSwaSearch) {
            threadPool.submit(createFilterTask(searchCategory, latch))
        } else {
            latch.countDown()
        }
        if (PermissionManager.getInstance().isMessaging) {
            threadPool.submit(createFilterTask(messagingCategory, latch))
        } else {
            latch.countDown()
        }
        if (PermissionManager.getInstance().isCalendar) {
            threadPool.submit(createFilterTask(calendarCategory, latch))
        } else {
            // Without calendar permission, the calendar source is still chosen and stored, even
            // though no calendar filter is fetched.
            pickCalendarSource()
            latch.countDown()
        }
        // shutdown lets the already submitted tasks finish and releases the threads afterwards;
        // fetchAllFilters waits on the latch, not on the pool.
        threadPool.shutdown()
    }

    /**
     * select the calendar source based on the permission checking
     */
    private fun pickCalendarSource() {
        // Permissions are checked in order: suggested-date store projects first, then store
        // projects, then the my-projects default. The chosen CalenderSourceModel replaces any
        // earlier value under preference key "43".
        val pref = PreferenceStore.getInstance()
        if (PermissionManager.getInstance().isStoreSuggestedDateProjects) {
            CalenderSourceModel.create(
                context.getString(R.string.STORE_CALENDAR),
                context
                    .getString(R.string.mwconfig_PERM_STORE_SUGGESTED_DATE_PROJECTS)
            ).also {
                pref.put(
                    "43",
                    it
                )
            }
        } else if (PermissionManager.getInstance().isStoreProjects) {
            // The store projects source is built with createWithDefaultId from a name only; the
            // other two branches also pass a permission string.
            pref.put(
                "43",
                CalenderSourceModel.createWithDefaultId(
                    context.getString(
                        R.string.STORE_PROJECTS
                    )
                )
            )
        } else {
            CalenderSourceModel.create(
                context.getString(R.string.MY_PROJECTS),
                context.getString(R.string.mwconfig_PERM_CALENDAR)
            ).also {
                pref.put(
                    "43",
                    it
                )
            }
        }
    }

    /**
     * mapping the categories to name
     */
    private fun mapCategoryToName(category: String): String {
        // The returned name selects the shared RSPPulseFilter for a category. Unlisted categories
        // return an empty string, which createFilterTask treats as having no filter.
        return when (category) {
            feedCategory -> "incoming"
            searchCategory -> "smartSearch"
            messagingCategory -> "messaging"
            calendarCategory -> "calendar"
            corpCategory -> "tasks"
            overdueCategory -> "overdue"
            else -> ""
        }
    }

    companion object {
        /**
         * Used for every logged exception in this class except the one in fetchFilterModel, which
         * passes an empty tag.
         */
        private val LOG_TAG = "FetchDefaultFilterData"
    }


}
