/*
 * Loads the leadership filter reference data off the main thread and caches each piece in
 * PreferenceStore under its own key. Five runnables run at once on a pool of five threads, and
 * they share one CountDownLatch set to 5. Each runnable calls an OrganizationService endpoint with
 * the session auth token, URL-decodes the body, parses it with Gson and stores the result. Each
 * one counts the latch down once, even when it fails. The org exclusion runnable goes on to make
 * two more requests, for unit info and departments, on its own thread before it counts down.
 * doInBackground returns only after all five have counted down.
 */
package app.leadership.filter

import android.content.Context
import android.text.TextUtils
import app.log.Logger
import app.prefs.PreferenceStore
import com.google.gson.Gson
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.components.api.OrganizationService
import com.valmeza.android.storepulse.network.ServiceFactory
import com.valmeza.android.storepulse.project.leadership.models.LSCFilterDept
import com.valmeza.android.storepulse.project.leadership.models.LSCFilterLegend
import com.valmeza.android.storepulse.project.leadership.models.LSCFilterPriority
import com.valmeza.android.storepulse.project.leadership.models.LSCFilterProfile
import com.valmeza.android.storepulse.project.leadership.models.LSCFilterUnitData
import com.valmeza.android.storepulse.project.leadership.models.LSCProjectType
import com.valmeza.android.storepulse.project.leadership.models.OrgExclLvl
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.storepulse.utils.AppConstants
import com.valmeza.android.utils.threading.BackgroundTask2
import com.valmeza.android.utils.threading.TaskCallback
import java.net.URLDecoder
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

/**
 * The posted result is always an empty string, so the callback only signals completion; the
 * fetched data reaches other code only through PreferenceStore.
 */
internal class LscDataFetchTask(context: Context, callback: TaskCallback<String>) : BackgroundTask2<String>(context, callback) {
    /**
     * Log tag for every exception caught in this task, including those raised on the pool threads.
     */
    val tag = "FetchInitialLscData"
    /**
     * Keeps only legend entries whose legendText is non-empty; for example, entries with texts
     * "x", "" and "y" leave two entries, "x" and "y".
     */
    private fun legendTask(latch: CountDownLatch) = Runnable {

        val params = HashMap<String, String>(0)
        val service = ServiceFactory.createServiceForProduct(context,
                OrganizationService::class.java, 768)
        val call = service.fetchUrlData("restAPI/LeadershipService/getLegends",
                UserSession.getInstance().loginAuthToken, UserSession.getInstance().langCode, params)
        try {
            val responseData = call.execute().body()
            // A null or empty body skips parsing and storing, but the latch is still counted down
            // below.
            if (!TextUtils.isEmpty(responseData)) {
                val decoded = URLDecoder.decode(responseData, "UTF-8")
                val filterLegend = Gson().fromJson<LSCFilterLegend>(decoded, LSCFilterLegend::class.java)
                if (filterLegend != null) {
                    if (!AppUtils.isNullOrEmptyList(filterLegend.legendList)) {
                        val filtered =
                                ArrayList<LSCFilterLegend.LegendData>(0).apply {
                                    filterLegend.legendList.forEach {
                                        if (!TextUtils.isEmpty(it.legendText)) {
                                            this.add(it)
                                        }
                                    }
                                }
                        // The same list object is emptied and refilled, so the stored
                        // LSCFilterLegend holds only the filtered entries.
                        filterLegend.legendList.clear()
                        filterLegend.legendList.addAll(filtered)
                        filtered.clear()
                    }
                }
                PreferenceStore.getInstance().put("64", filterLegend)
            }
        } catch (e: Exception) {
            Logger.ErrorLogger.logException(tag, e)
        }
        // The countdown sits after the try/catch so that an Exception in the request, decoding or
        // parsing still releases doInBackground.
        latch.countDown()
    }

    /**
     * Fetches the org exclusion level and then, on this same thread, the unit info and departments
     * that depend on it, so this task counts down last of the three.
     */
    private fun orgExclLevelTask(latch: CountDownLatch) = Runnable {

        val params = HashMap<String, String>(0)
        val service = ServiceFactory.createServiceForProduct(context,
                OrganizationService::class.java, 768)
        val call = service.getOrgSetupDetails(UserSession.getInstance().loginAuthToken,
                "S", params)
        try {
            val responseData = call.execute().body()
            if (!TextUtils.isEmpty(responseData)) {
                val decoded = URLDecoder.decode(responseData, "UTF-8")
                val exclLevel = Gson().fromJson<OrgExclLvl>(decoded, OrgExclLvl::class.java)
                PreferenceStore.getInstance().put("66", exclLevel)
                // The org data list's toString, passed through stripQuotes with every space
                // removed (for example "A, B" becomes "A,B"), is the exec level sent to both
                // follow-up requests; the !! throws if stripQuotes returns null, and the catch
                // below logs it.
                fetchUnitInfo(AppUtils.stripQuotes(exclLevel.orgDataList.toString())!!.replace(" ".toRegex(), ""))
                loadDepartments(AppUtils.stripQuotes(exclLevel.orgDataList.toString())!!.replace(" ".toRegex(), ""))
            }
        } catch (e: Exception) {
            Logger.ErrorLogger.logException(tag, e)
        }
        latch.countDown()
    }

    /**
     * Has no latch of its own and is called only from orgExclLevelTask; it sends the session unit
     * and domain ids with the exec level.
     */
    private fun fetchUnitInfo(execLevel: String) {

        val params = HashMap<String, String>(0)
        params["selExecLvl"] = execLevel
        params["unitId"] = UserSession.getInstance().unitId
        params["domainId"] = UserSession.getInstance().domainId
        params["infotype"] = "AU"
        val service = ServiceFactory.createServiceForProduct(context,
                OrganizationService::class.java, 768)
        val call = service.fetchUrlData("pulse/unitInformation",
                UserSession.getInstance().loginAuthToken, UserSession.getInstance().langCode, params)
        try {
            val responseData = call.execute().body()
            // Unlike the other responses, this body is parsed without URL decoding.
            if (!TextUtils.isEmpty(responseData)) {
                val filterUnitData = Gson().fromJson<LSCFilterUnitData>(responseData, LSCFilterUnitData::class.java)
                PreferenceStore.getInstance().put("68", filterUnitData)
            }
        } catch (e: Exception) {
            Logger.ErrorLogger.logException(tag, e)
        }
    }

    /**
     * Stores the priority list exactly as parsed, with no filtering.
     */
    private fun priorityTask(latch: CountDownLatch) = Runnable {

        val params = HashMap<String, String>(0)
        val service = ServiceFactory.createServiceForProduct(context,
                OrganizationService::class.java, 768)
        val call = service.fetchUrlData("restAPI/prioritylist",
                UserSession.getInstance().loginAuthToken, UserSession.getInstance().langCode, params)
        try {
            val responseData = call.execute().body()
            if (!TextUtils.isEmpty(responseData)) {
                val decoded = URLDecoder.decode(responseData, "UTF-8")
                val priorityData = Gson().fromJson<LSCFilterPriority>(decoded, LSCFilterPriority::class.java)
                PreferenceStore.getInstance().put("65", priorityData)
            }
        } catch (e: Exception) {
            Logger.ErrorLogger.logException(tag, e)
        }
        latch.countDown()
    }

    private fun profileTask(latch: CountDownLatch) = Runnable {

        val params = HashMap<String, String>(0)
        // The exec level here comes from the session org level, not from the org exclusion data
        // that the unit and department requests use.
        params["selExecLvl"] = UserSession.getInstance().orgLevel.toString()
        params["forLdrShp"] = AppConstants.YES_TEXT
        val service = ServiceFactory.createServiceForProduct(context,
                OrganizationService::class.java, 768)
        val call = service.fetchUrlData("pulse/OrgSetupDetails/ProfileList",
                UserSession.getInstance().loginAuthToken, UserSession.getInstance().langCode, params)
        try {
            val responseData = call.execute().body()
            if (!TextUtils.isEmpty(responseData)) {
                val decoded = URLDecoder.decode(responseData, "UTF-8")
                // The response is a bare JSON array, which is wrapped in LSCFilterProfile before
                // storing.
                val profileList = Gson().fromJson(decoded, Array<LSCFilterProfile.ProfileData>::class.java)
                if (profileList != null) {
                    val modifiableList = ArrayList<LSCFilterProfile.ProfileData>(profileList.toList())
                    if (!AppUtils.isNullOrEmptyList(modifiableList)) {
                        // Only the first entry is checked: it is dropped when its profileId or
                        // localizedDescription is empty, and later entries are kept as they are;
                        // for example, ["", "All"] followed by [p1, d1] leaves only p1.
                        if (TextUtils.isEmpty(modifiableList[0].profileId) || TextUtils.isEmpty(modifiableList[0].localizedDescription)) {
                            modifiableList.removeAt(0)
                        }
                    }
                    val profile = LSCFilterProfile(modifiableList)
                    // Stored even if the list ends up empty.
                    PreferenceStore.getInstance().put("69", profile)
                }
            }
        } catch (e: Exception) {
            Logger.ErrorLogger.logException(tag, e)
        }
        latch.countDown()
    }

    /**
     * Like profileTask, this drops only a first entry with an empty deptId, but it stores nothing
     * when the array is empty.
     */
    private fun loadDepartments(execLevel: String) {

        val params = HashMap<String, String>(0)
        params["execLevel"] = execLevel

        val service = ServiceFactory.createServiceForProduct(context,
                OrganizationService::class.java, 768)
        val call = service.fetchUrlData("pulse/OrgSetupDetails/DeptList",
                UserSession.getInstance().loginAuthToken, UserSession.getInstance().langCode, params)
        try {
            val responseData = call.execute().body()
            if (!TextUtils.isEmpty(responseData)) {
                val decoded = URLDecoder.decode(responseData, "UTF-8")
                val deptList = Gson().fromJson(decoded, Array<LSCFilterDept.DeptData>::class.java)
                if (deptList != null) {
                    if (deptList.isNotEmpty()) {
                        val modifiableList = ArrayList<LSCFilterDept.DeptData>(deptList.toList())
                        if (TextUtils.isEmpty(modifiableList[0].deptId)) {
                            modifiableList.removeAt(0)
                        }
                        val lscFilterDeptList = LSCFilterDept(modifiableList)
                        PreferenceStore.getInstance().put("67", lscFilterDeptList)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.ErrorLogger.logException(tag, e)
        }
    }

    /**
     * Requests the project type list for the "PROGRAM_PROJECT" category; unlike the other
     * requests, it does not send the session language code.
     */
    private fun categoryTask(latch: CountDownLatch) = Runnable {

        val params = HashMap<String, String>(0)
        params["isLdrShip"] = AppConstants.YES_TEXT
        params["category"] = "PROGRAM_PROJECT"
        val service = ServiceFactory.createServiceForProduct(context,
                OrganizationService::class.java, 768)
        val call = service.fetchUrlData("restAPI/FilterServiceData/getCategoryProjectTypeList",
                UserSession.getInstance().loginAuthToken, "", params)
        try {
            val responseData = call.execute().body()
            if (!TextUtils.isEmpty(responseData)) {
                val decoded = URLDecoder.decode(responseData, "UTF-8")
                val categoryList = Gson().fromJson<LSCProjectType>(decoded, LSCProjectType::class.java)
                PreferenceStore.getInstance().put("63", categoryList)
            }
        } catch (e: Exception) {
            Logger.ErrorLogger.logException(tag, e)
        }
        latch.countDown()
    }

    /**
     * The pool size equals the number of tasks, so all five can run at once; shutdown accepts no
     * new work and does not wait, because the latch does the waiting.
     */
    private fun submitTasks(latch: CountDownLatch) {
        val executor = Executors.newFixedThreadPool(5)
        executor.submit(orgExclLevelTask(latch))
        executor.submit(priorityTask(latch))
        executor.submit(legendTask(latch))
        executor.submit(profileTask(latch))
        executor.submit(categoryTask(latch))
        executor.shutdown()
    }

    override fun doInBackground() {
        // The count must equal the number of runnables submitted in submitTasks; with more, await
        // never returns, and with fewer, it returns before every fetch has finished.
        val latch = CountDownLatch(5)
        try {
            submitTasks(latch)
            latch.await()
        } catch (e: Exception) {
            Logger.ErrorLogger.logException(tag, e)
        }
        // Posted whether or not the fetches succeeded, so completion does not mean the data is
        // cached.
        postResult("")
    }
}
