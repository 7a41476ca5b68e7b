/*
 * Merges a saved filter into the live pulse filter on a background task, then hands the saved
 * filter back through the callback. applySavedFilter changes currentFilter in place: non-empty
 * scalars are copied, comma-separated values are split and appended, and sort codes become RSPSort
 * entries. Org and unit ids are resolved to id-to-name pairs, using org levels cached in
 * PreferenceStore and, for the execution unit, a blocking OrganizationService call. The three
 * TypeToken subclasses give the Gson type used to read the cached OrgExclLvl.
 */
package app.data.fetch

import android.content.Context
import android.text.TextUtils
import app.log.Logger
import app.prefs.PreferenceStore
import com.google.gson.Gson
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.components.api.OrganizationService
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter
import com.valmeza.android.storepulse.model.filter.RSPSort
import com.valmeza.android.storepulse.network.ServiceFactory
import com.valmeza.android.storepulse.project.filter.model.SavedFilterModel
import com.valmeza.android.storepulse.project.filter.model.UnitLevelData
import com.valmeza.android.storepulse.project.leadership.models.OrgExclLvl
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.utils.threading.BackgroundTask2
import com.valmeza.android.utils.threading.TaskCallback

/**
 * currentFilter is the object being changed; savedFilter is only read and is what postResult
 * delivers, so callers see the merge through their own reference to currentFilter.
 */
class SavedFilterWorker(context: Context, private val currentFilter: RSPPulseFilter, private val savedFilter: SavedFilterModel, callback: TaskCallback<SavedFilterModel>?) : BackgroundTask2<SavedFilterModel>(context,callback) {
    override fun doInBackground() {
        applySavedFilter()
        // The result is posted only after every merge step, including the network request, has
        // finished.
        postResult(savedFilter)
    }
    /**
     * Because this is public, a direct call runs the unit-details request on the calling thread.
     * List fields are appended to rather than replaced, so applying twice to one filter adds
     * entries twice.
     */
    fun applySavedFilter() {
        // An empty saved filter leaves currentFilter untouched, including its sort state.
        if (savedFilter.isEmpty) return
        // userId is copied only when it equals SYSTEM in any letter case; any other owner id is
        // not carried over.
        if ("SYSTEM".equals(savedFilter.userId, ignoreCase = true)) currentFilter.userId = savedFilter.userId
        if (!savedFilter.filterId.isNullOrEmpty()) currentFilter.filterId = savedFilter.filterId
        if (!savedFilter.source.isNullOrEmpty()) currentFilter.source = savedFilter.source
        if (!savedFilter.filterName.isNullOrEmpty()) currentFilter.filterName = savedFilter.filterName
        if (!savedFilter.status.isNullOrEmpty()) {
            // dropLastWhile removes trailing empty pieces only, so "a,b," gives two values, while
            // an empty piece between two commas is kept.
            val arr = savedFilter.status.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
            currentFilter.filterStatus.addAll(arr)
        }
        if (!savedFilter.messageType.isNullOrEmpty()) {
            val arr = savedFilter.messageType.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
            currentFilter.filterMsgType.addAll(arr)
        }
        if (!savedFilter.eventType.isNullOrEmpty()) {
            val arr = savedFilter.eventType.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
            currentFilter.filterProjType.addAll(arr)
        }
        // The raw tag string is stored here, then parsed again below into flags and readable tag
        // names.
        if (!savedFilter.smartSearchTag.isNullOrEmpty())currentFilter.smartSearchTag = savedFilter.smartSearchTag
        if (!savedFilter.caseSensitive.isNullOrEmpty()) currentFilter.caseSensitive = savedFilter.caseSensitive
        if (!savedFilter.searchApplication.isNullOrEmpty()) currentFilter.searchApplication = savedFilter.searchApplication
        if (!savedFilter.smartSearchCategory.isNullOrEmpty()) currentFilter.smartSearchCategory = savedFilter.smartSearchCategory
        if (!savedFilter.smartSearchTag.isNullOrEmpty()) {
            // Tag codes "A" and "F" mark acknowledged and favorite entries
            if (savedFilter.smartSearchTag.contains("A")) currentFilter.acknowledged = true
            if (savedFilter.smartSearchTag.contains("F")) currentFilter.favorite = true
            // For "A,F" both flags are set, the string becomes "Acknowledge,Favorite", and two
            // entries are added to filterTagType.
            val tagsString = savedFilter.smartSearchTag.replace("A", "Acknowledge").replace("F", "Favorite")
            val tags = tagsString.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
            currentFilter.filterTagType.addAll(tags)
        }
        var sortApplied = false
        // A saved sort is used only when both the codes and the orders are present.
        if (!savedFilter.sortOrder.isNullOrEmpty() && !savedFilter.sortBy.isNullOrEmpty()) {
            val orders = savedFilter.sortOrder.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
            val sortBy = savedFilter.sortBy.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
            val sortArr = ArrayList<RSPSort>(0)
            val sortNamesMap = RSPSort().getSortCodeValueMap(context)
            // Codes and orders are paired by index only when their counts match. For example,
            // sortBy "date,name" with sortOrder "D,A" yields two sorts. If the counts differ, no
            // entries are built, yet the list below is still cleared and sortApplied is set.
            if (sortBy.size == orders.size) for (m in sortBy.indices) {
                val sort = RSPSort()
                try {
                    // The description falls back to the raw code when the map holds no non-empty
                    // name for it or the lookup throws.
                    val sortName = sortNamesMap[sortBy[m]]
                    if (!TextUtils.isEmpty(sortName)) sort.setSortDesc(sortName) else sort.setSortDesc(sortBy[m])
                } catch (ex: Exception) {
                    sort.setSortDesc(sortBy[m])
                    Logger.logException("SavedFilterWorker", ex)
                }
                sort.setSortId(sortBy[m])
                sort.setSortOrder(orders[m])
                sortArr.add(sort)
            }
            // A saved sort replaces any existing sort entries instead of adding to them.
            currentFilter.filterSortList.clear()
            currentFilter.filterSortList.addAll(sortArr)
            sortApplied = true
        } else if ("tasks" != currentFilter.getFilterCode() && !TextUtils.isEmpty(PreferenceStore.getInstance().getString("25"))) {
            // No saved sort: fall back to the default sort
            currentFilter.filterSortList.clear()
            currentFilter.filterSortList = RSPSort.getDefaultSort(context)
            sortApplied = true
        }
        // This stays false when neither branch ran, for example for the tasks filter when there is
        // no saved sort.
        currentFilter.isSortApplied = sortApplied
        if (!savedFilter.filterSearch.isNullOrEmpty()) currentFilter.filterSearch = savedFilter.filterSearch
        if (!savedFilter.filterMessageText.isNullOrEmpty()) currentFilter.filterMessageText = savedFilter.filterMessageText
        if (!savedFilter.projectStatus.isNullOrEmpty()) {
            val arr = savedFilter.projectStatus.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
            currentFilter.projectStatus.addAll(arr)
        }
        if (!savedFilter.filterEventTag.isNullOrEmpty()) currentFilter.filterEventTag = savedFilter.filterEventTag
        // Only the exact string Y turns localProjects on; any other non-empty value turns it off.
        if (!savedFilter.localProjects.isNullOrEmpty()) currentFilter.localProjects = "Y" == savedFilter.localProjects
        if (!savedFilter.priority.isNullOrEmpty()) {
            val sPriority = savedFilter.priority.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
            // Non-numeric items are logged and skipped, so "1,x,3" adds 1 and 3.
            for (p in sPriority) {
                try {
                    currentFilter.filterPriority.add(p.toInt())
                } catch (ex: Exception) {
                    Logger.logException("SavedFilterWorker", ex)
                }
            }
        }
        if (!savedFilter.requestorOrg.isNullOrEmpty()) {
            // All three org lookups read the same stored key and differ only in the TypeToken
            // passed. Each keeps at most one selection, matched on orgId regardless of case.
            val orgLevels = PreferenceStore.getInstance().get("47", RequestorOrgLvlTypeToken().type) as OrgExclLvl?
            if (orgLevels != null && !AppUtils.isNullOrEmptyList(orgLevels.orgDataList)) {
                // If there is no match or nothing is cached, the existing selection is left as it
                // is.
                val data = orgLevels.orgDataList.firstOrNull { it.orgId.equals(savedFilter.requestorOrg, ignoreCase = true) }
                if (data != null) {
                    currentFilter.selectedRequestorOrgLvlMap.clear()
                    currentFilter.selectedRequestorOrgLvlMap[data.orgId] = data.orgName
                }
            }
        }
        if (!savedFilter.calFilterOrg.isNullOrEmpty()) {
            val orgLevels = PreferenceStore.getInstance().get("47", CalFilterOrgLvlTypeToken().type) as OrgExclLvl?
            if (orgLevels != null && !AppUtils.isNullOrEmptyList(orgLevels.orgDataList)) {
                val data = orgLevels.orgDataList.firstOrNull { it.orgId.equals(savedFilter.calFilterOrg, ignoreCase = true) }
                if (data != null) {
                    currentFilter.selectedCalFilterOrgLvlMap.clear()
                    currentFilter.selectedCalFilterOrgLvlMap[data.orgId] = data.orgName
                }
            }
        }
        if (!savedFilter.org.isNullOrEmpty()) {
            val orgLevels = PreferenceStore.getInstance().get("47", OrgLvlTypeToken().type) as OrgExclLvl?
            if (orgLevels != null && !AppUtils.isNullOrEmptyList(orgLevels.orgDataList)) {
                val data = orgLevels.orgDataList.firstOrNull { it.orgId.equals(savedFilter.org, ignoreCase = true) }
                if (data != null) {
                    // Unlike the other two org lookups, this one also stores the matched orgId
                    // under key 49.
                    PreferenceStore.getInstance().putString("49", data.orgId)
                    currentFilter.selectedOrgMap.clear()
                    currentFilter.selectedOrgMap[data.orgId] = data.orgName
                }
            }
        }
        if (!savedFilter.execUnit.isNullOrEmpty()) {
            var unitResultStr: String? = null
            try {
                val orgAPIService = ServiceFactory.createServiceForProduct(context, OrganizationService::class.java, 512)
                // The request is keyed by savedFilter.org, not execUnit, and execute() blocks
                // until the response arrives.
                val response = orgAPIService.getUnitDetails(UserSession.getInstance().domainId, UserSession.getInstance().loginAuthToken, UserSession.getInstance().langCode, savedFilter.org).execute()
                unitResultStr = response.body()
            } catch (ex: java.lang.Exception) {
                // A failed call leaves unitResultStr null, so the unit step is skipped without
                // raising an error.
                Logger.logException("SavedFilterWorker", ex)
            }
            if (!unitResultStr.isNullOrEmpty()) {
                val levelModel = Gson().fromJson(unitResultStr, UnitLevelData::class.java)
                if (levelModel != null) {
                    // The fetched levels are cached before matching, even when no unit matches
                    // execUnit.
                    PreferenceStore.getInstance().put("48", levelModel)
                    // The unit id is compared regardless of case, and the first match becomes the
                    // single entry in filterExecUnitMap.
                    val unit = levelModel.unitLevels.firstOrNull { it.id.equals(savedFilter.execUnit, ignoreCase = true) }
                    if (unit != null) {
                        currentFilter.filterExecUnitMap.clear()
                        currentFilter.filterExecUnitMap[unit.id] = unit.name
                    }
                }
            }
        }
    }
}
