/*
 * Turns a saved leadership filter into live selections on a shared RSPPulseFilter: each stored
 * "key$value" entry is routed by key, and id lists are matched against lists cached in
 * PreferenceStore to fill id-to-label maps on the filter. applySavedFilter does the work and is
 * public, so it can run inside this background task or be called directly on an existing thread.
 * doInBackground applies the filter and then posts the same saved model back to the callback. The
 * nested TypeToken classes give Gson the full generic types it needs to read the cached lists and
 * the filter arrays.
 */
package app.leadership.filter

import android.content.Context
import android.text.TextUtils
import app.prefs.PreferenceStore
import com.google.gson.reflect.TypeToken
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter
import com.valmeza.android.storepulse.model.pulse.projtype.RSPPulseProjectType
import com.valmeza.android.storepulse.project.leadership.models.LSCFilterDept
import com.valmeza.android.storepulse.project.leadership.models.LSCFilterLegend
import com.valmeza.android.storepulse.project.leadership.models.LSCFilterPriority
import com.valmeza.android.storepulse.project.leadership.models.LSCFilterProfile
import com.valmeza.android.storepulse.project.leadership.models.LSCFilterUnitData
import com.valmeza.android.storepulse.project.leadership.models.LSCProjectType
import com.valmeza.android.storepulse.project.leadership.models.LscSavedFilterModel
import com.valmeza.android.storepulse.project.leadership.models.OrgExclLvl
import com.valmeza.android.utils.threading.BackgroundTask2
import com.valmeza.android.utils.threading.TaskCallback

/**
 * currentFilter is changed in place rather than copied, so every holder of that instance sees the
 * applied selections; savedFilter may be null, in which case nothing is applied and null is
 * posted.
 */
class ApplySavedFilterTask(
    context: Context,
    private val currentFilter: RSPPulseFilter,
    private val savedFilter: LscSavedFilterModel?,
    callback: TaskCallback<LscSavedFilterModel?>?
) :
    BackgroundTask2<LscSavedFilterModel?>(context, callback) {

    /**
     * The result is the untouched saved model, not the filter; callers read the applied state from
     * currentFilter itself.
     */
    override fun doInBackground() {
        applySavedFilter()
        postResult(savedFilter)
    }

    /**
     * Entries are handled in map order, and each category writes into its own map on
     * currentFilter, so entries for different keys do not interfere; existing map contents are
     * added to, not cleared.
     */
    fun applySavedFilter() {
        // A null saved filter leaves currentFilter exactly as it was, including isFilterApplied.
        if (savedFilter != null) {
            // each entry is "key$value"; list values are comma separated ids
            for (filterVal: String in savedFilter.filterValueMap) {
                // Kotlin's split(String) matches the delimiter literally, so "selLegends$3,7"
                // gives ["selLegends", "3,7"].
                val tmp = filterVal.split("\$").toTypedArray()
                // These three fields are set for every entry, before the empty-value check, so a
                // saved filter whose values are all blank still marks the filter applied and takes
                // its id and name.
                currentFilter.isFilterApplied = true
                currentFilter.filterId = savedFilter.filterId
                currentFilter.filterName = savedFilter.filterName
                // An empty value means the category was saved with nothing selected; it leaves
                // that category's current state alone.
                if (TextUtils.isEmpty(tmp[1])) continue
                // Keys not listed here fall through without effect; for the two flag keys only an
                // exact "Y" yields true, any other text yields false.
                when (tmp[0]) {
                    "myCreatedProjects" -> currentFilter.lscMyProjSelection =
                        "Y" == tmp[1]
                    "fieldCreatedProjects" -> currentFilter.lscfldProjSelection =
                        "Y" == tmp[1]
                    "titleContains" -> currentFilter.filterSearch = tmp[1]
                    "prjExecAt" -> {
                        // As with the other lookups, a missing cached value skips the ids.
                        val orgExclLvl = PreferenceStore.getInstance().get(
                            "66", OrgExclToken().type
                        ) as OrgExclLvl?
                        val orgDataList: ArrayList<OrgExclLvl.OrgData?>? = orgExclLvl?.orgDataList
                        // Empty pieces, such as the one after a trailing comma in "4,9,", are
                        // skipped; each remaining id is looked up on its own.
                        for (id: String in tmp[1].split(",").toTypedArray()) {
                            if (TextUtils.isEmpty(id)) continue
                            // A probe built from the id alone is searched for, so whether it
                            // matches depends on OrgData's equals; an id with no match is dropped
                            // silently.
                            val position: Int? = orgDataList?.indexOf(OrgExclLvl.OrgData(id))
                            if (orgDataList != null && position != null && position != -1) {
                                val data: OrgExclLvl.OrgData? = orgDataList.get(position)
                                // The map is keyed by id, so an id repeated in the saved value
                                // writes the same entry twice rather than adding a second one.
                                currentFilter.selectedOrgMap[data?.orgId] = data!!.orgName
                            }
                        }
                    }
                    "selLegends" -> {
                        // Each category reads its own PreferenceStore key with a matching
                        // TypeToken; if nothing is cached for that key, the list stays null and
                        // all ids for the category are skipped.
                        val filterLegend = PreferenceStore.getInstance()
                            .get(
                                "64",
                                FilterLegendToken().type
                            ) as LSCFilterLegend?
                        var legendArrayList: ArrayList<LSCFilterLegend.LegendData?>? =
                            null
                        if (filterLegend != null) {
                            legendArrayList = filterLegend.legendList
                        }
                        for (id: String in tmp[1].split(",").toTypedArray()) {
                            if (TextUtils.isEmpty(id)) continue
                            val position: Int? = legendArrayList?.indexOf(LSCFilterLegend().LegendData(id))

                            // Both the list and the position must be usable; position -1 means the
                            // cached list holds no legend equal to the probe.
                            if (legendArrayList != null && position != null && position != -1) {
                                val data: LSCFilterLegend.LegendData? = legendArrayList.get(position)
                                currentFilter.lscLegendMap[data?.legendId] = data!!.legendDescription
                            }
                        }
                    }
                    "selPriorityHidden" -> {
                        val filterPriority = PreferenceStore.getInstance()
                            .get(
                                "65",
                                FilterPriorityToken().type
                            ) as LSCFilterPriority?
                        var priorityDataArrayList: ArrayList<LSCFilterPriority.PriorityData?>? =
                            null
                        if (filterPriority != null) {
                            priorityDataArrayList = filterPriority.priorityList
                        }

                        for (id: String in tmp[1].split(",").toTypedArray()) {
                            if (TextUtils.isEmpty(id)) continue
                            // For "5,5,8", the first 5 and the 8 are looked up, and the second 5
                            // finds the same entry again and rewrites the same key.
                            val position: Int? = priorityDataArrayList?.indexOf(LSCFilterPriority().PriorityData(id))
                            if (priorityDataArrayList != null && position != null && position != -1) {
                                val data: LSCFilterPriority.PriorityData? = priorityDataArrayList.get(position)
                                currentFilter.lscPriorityMap[data?.priorityId]= data!!.priorityName
                            }
                        }
                    }
                    "fnPrjTypeHidden" -> {
                        val lscProjectType = PreferenceStore.getInstance()
                            .get(
                                "63",
                                ProjectTypeToken().type
                            ) as LSCProjectType?
                        var projectTypeArrayList: ArrayList<RSPPulseProjectType?>? =
                            null
                        if (lscProjectType != null) {
                            projectTypeArrayList = lscProjectType.projectTypeList
                        }
                        for (id: String in tmp[1].split(",").toTypedArray()) {
                            if (TextUtils.isEmpty(id)) continue
                            // Unlike the other categories, project types are matched by comparing
                            // projectTypeId directly instead of through equals on a probe object.
                            val position: Int? =
                                projectTypeArrayList?.indexOfFirst { it?.projectTypeId == id }
                            if (projectTypeArrayList != null && position != null && position != -1) {
                                val data: RSPPulseProjectType? = projectTypeArrayList.get(position)
                                currentFilter.lscTypeMap[data?.getProjectTypeId()] = data!!.getProjectTypeName()
                            }
                        }
                    }
                    "prjDeptHidden" -> {
                        val filterDept = PreferenceStore.getInstance()
                            .get(
                                "67",
                                FilterDeptToken().type
                            ) as LSCFilterDept?
                        var deptDataArrayList: ArrayList<LSCFilterDept.DeptData?>? = null
                        if (filterDept != null) {
                            deptDataArrayList = filterDept.deptDataArrayList
                        }
                        for (id: String in tmp[1].split(",").toTypedArray()) {
                            if (TextUtils.isEmpty(id)) continue
                            val position: Int? = deptDataArrayList?.indexOf(LSCFilterDept().DeptData(id))
                            if (deptDataArrayList != null && position != null && position != -1) {
                                val data: LSCFilterDept.DeptData? = deptDataArrayList.get(position)
                                // Departments store their localized description as the label, not
                                // a raw name.
                                currentFilter.lscDeptMap[data?.deptId] = data!!.localizedDescription
                            }
                        }
                    }
                    "assignedToHidden" -> {
                        val filterProfile = PreferenceStore.getInstance()
                            .get(
                                "69",
                                FilterProfileToken().type
                            ) as LSCFilterProfile?
                        var profileDataArrayList: ArrayList<LSCFilterProfile.ProfileData?>? =
                            null
                        if (filterProfile != null) {
                            profileDataArrayList = filterProfile.profileList
                        }
                        for (id: String in tmp[1].split(",").toTypedArray()) {
                            if (TextUtils.isEmpty(id)) continue
                            // Profiles are matched like the other categories, through a probe
                            // holding only the id, and the label is the localized description.
                            val position: Int? = profileDataArrayList?.indexOf(LSCFilterProfile().ProfileData(id))
                            if (profileDataArrayList != null && position != null && position != -1) {
                                val data: LSCFilterProfile.ProfileData? = profileDataArrayList.get(position)
                                currentFilter.lscProfileMap[data?.profileId] =data!!.localizedDescription
                            }
                        }
                    }
                    "lstunit" -> {
                        var unitDataList: ArrayList<LSCFilterUnitData.UnitData?>? = null
                        val unitData = PreferenceStore.getInstance()
                            .get(
                                "68",
                                FilterUnitToken().type
                            ) as LSCFilterUnitData?

                         if (unitData != null) {
                             // Units come from the nested child data; a cached unit object without
                             // child data leaves the list null, so no unit ids are applied.
                             if(unitData.childUnitData!=null)
                             unitDataList = unitData.childUnitData!!.unitDataList
                         }
                        for (id: String in tmp[1].split(",").toTypedArray()) {
                            if (TextUtils.isEmpty(id)) continue
                            // The null check sits inside the loop, so with no cached units every
                            // id is still visited but none is added.
                            if (unitDataList != null) {
                                val position = unitDataList.indexOf(LSCFilterUnitData().UnitData(id))
                                if (position != -1) {
                                    val unit= unitDataList.get(position)
                                    currentFilter.lscViewUnitMap[unit?.unitId] =unit!!.unitName
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The two saved-filter tokens describe lists of saved filters and are used to parse the
     * fetched SYS and CUSTOM arrays; the others describe the cached lookup objects read above.
     */
    class SystemFilterToken : TypeToken<ArrayList<LscSavedFilterModel?>?>()
    class CustomFilterToken : TypeToken<ArrayList<LscSavedFilterModel?>?>()
    class OrgExclToken : TypeToken<OrgExclLvl?>()
    class ProjectTypeToken : TypeToken<LSCProjectType?>()
    class FilterDeptToken : TypeToken<LSCFilterDept?>()
    class FilterProfileToken : TypeToken<LSCFilterProfile?>()
    class FilterPriorityToken : TypeToken<LSCFilterPriority?>()
    class FilterUnitToken : TypeToken<LSCFilterUnitData?>()
    class FilterLegendToken : TypeToken<LSCFilterLegend?>()
}
