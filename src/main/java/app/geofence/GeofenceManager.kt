/*
 * Fetches a unit's geofence data through a blocking API call, parses the JSON reply and records
 * the result in PreferenceStore. fetchGeofenceDetails stores the last unit id and a loaded flag,
 * and getGeofenceStatus reads both back. A status is therefore only meaningful after a fetch for
 * that same unit.
 */
package app.geofence

import android.content.Context
import android.content.DialogInterface
import app.log.Logger
import app.login.AppConfigManager
import app.prefs.PreferenceStore
import app.ui.AlertDialogHelper
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.components.api.ApiService
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.network.ServiceFactory
import com.valmeza.android.storepulse.utils.AppUtils
import org.json.JSONObject

object GeofenceManager {
    private val DismissListener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }

    /**
     * Fetches the geofence details of a unit and stores them.
     * Returns 4 when the coordinates were stored, 3 when they are missing,
     * 2 when there is no GPS provider, and 0 otherwise.
     */
    fun fetchGeofenceDetails(context: Context, unitId: String, includeAnyUnit: Boolean, verifyBeforeClock: Boolean, tag: String): Int {
        // The loaded flag is cleared first, so every path that does not reach the coordinate store
        // leaves it false.
        PreferenceStore.getInstance().putBoolean("175", false)
        try {
            val apiService = ServiceFactory.createServiceForProduct(context, ApiService::class.java, 512)
            val userSession = UserSession.getInstance()
            // execute() blocks the calling thread. A null body makes the !! below throw, and the
            // catch turns that into 0.
            val response = apiService.getGeofenceDetails(userSession.loginAuthToken, AppUtils.getDeviceInfo(context), unitId).execute()
            val responseBody = response.body()
            Logger.writeToFile("getGeofenceDetailsForUnit : ${responseBody!!}")
            val mainObj = JSONObject(responseBody)
            val metaObj = mainObj.getJSONObject("META")
            // The unit id is stored before the status check, so even a non-OK reply makes this the
            // last fetched unit.
            PreferenceStore.getInstance().putString("176", unitId)
            if (metaObj != null && "OK".equals(metaObj.getString("status"), ignoreCase = true)) {
                val dataObj = JSONObject(mainObj.getString("DATA"))
                // The fence applies in three cases: includeAnyUnit is set and the reply marks the
                // home unit, includeAnyUnit is not set and stored key 54 is true, or
                // verifyBeforeClock is set. Example: includeAnyUnit false, key 54 true and
                // verifyBeforeClock false gives true.
                val isActiveWithSelectedUnit = (
                    (includeAnyUnit && isDataItemYes(dataObj, "GEO_FENCE_HOME_UNIT")) ||
                    (!includeAnyUnit && PreferenceStore.getInstance().getBoolean("54")) ||
                    verifyBeforeClock
                )
                if (isActiveWithSelectedUnit) {
                    if (AppUtils.hasGpsProvider(context)) {
                        // All three fields must be present; if any is missing, 3 is returned
                        // without storing anything or setting the flag.
                        if (dataObj.has("unitLatitude") && dataObj.has("unitLongitude") &&
                            dataObj.has("unitRadius")
                        ) {
                            PreferenceStore.getInstance().putBoolean("175", true)
                            // With verifyBeforeClock set, latitude, longitude and radius go to
                            // keys 172 to 174; otherwise they go to keys 59 to 61.
                            if (verifyBeforeClock) {
                                PreferenceStore.getInstance().setFloat("172",
                                    AppUtils.parseFloatOrZero(dataObj.optString("unitLatitude", ""))!!)
                                PreferenceStore.getInstance().setFloat("173",
                                    AppUtils.parseFloatOrZero(dataObj.optString("unitLongitude", ""))!!)
                                PreferenceStore.getInstance().setFloat("174",
                                    AppUtils.parseFloatOrZero(dataObj.optString("unitRadius", ""))!!)
                            } else {
                                PreferenceStore.getInstance().setFloat("59",
                                    AppUtils.parseFloatOrZero(dataObj.optString("unitLatitude", ""))!!)
                                PreferenceStore.getInstance().setFloat("60",
                                    AppUtils.parseFloatOrZero(dataObj.optString("unitLongitude", ""))!!)
                                PreferenceStore.getInstance().setFloat("61",
                                    AppUtils.parseFloatOrZero(dataObj.optString("unitRadius", ""))!!)
                            }
                            // The home and any-unit flags are refreshed from the reply only when
                            // includeAnyUnit is set.
                            if (includeAnyUnit) {
                                PreferenceStore.getInstance()
                                    .putBoolean("53", isDataItemYes(dataObj, "GEO_FENCE_HOME_UNIT"))
                                PreferenceStore.getInstance()
                                    .putBoolean("54", isDataItemYes(dataObj, "GEO_FENCE_ANY_UNIT"))
                            }
                            return 4
                        }
                        return 3
                    }
                    // Without a GPS provider the config decides the result: 0 when running without
                    // GPS is allowed, else 2.
                    if (AppConfigManager.getInstance().isAllowWithoutGps) {
                        return 0
                    }
                    return 2
                }
                // When the fence does not apply, the same two flags are still refreshed, again
                // only for includeAnyUnit.
                if (includeAnyUnit) {
                    PreferenceStore.getInstance().putBoolean("53",
                        isDataItemYes(dataObj, "GEO_FENCE_HOME_UNIT"))
                    PreferenceStore.getInstance().putBoolean("54",
                        isDataItemYes(dataObj, "GEO_FENCE_ANY_UNIT"))
                }
                return 0
            }
            // A reply whose status is not OK shows the login-failure dialog only when
            // includeAnyUnit is set; either way 0 is returned.
            if (includeAnyUnit) {
                AlertDialogHelper.showDialog(context, "", context.getString(R.string.LOGIN_FAIL),
                    context.getString(R.string.OK), "", DismissListener, null, true)
            }
            return 0
        } catch (err: Exception) {
            // Any exception, such as a JSON parse error or a missing META object, is logged under
            // tag and yields 0.
            Logger.logException(tag, err)
            return 0
        }
    }

    private fun isDataItemYes(dataObj: JSONObject, key: String): Boolean {
        return dataObj.has(key) && "Y" == dataObj.getString(key)
    }

    /**
     * Returns 1 when unitId differs from the last fetched unit. Otherwise it returns 2 if that
     * fetch stored coordinates and 0 if not. Example: after fetching unit A with coordinates
     * stored, A gives 2 and B gives 1.
     */
    fun getGeofenceStatus(unitId: String): Int {
        return if (unitId == PreferenceStore.getInstance().getString("176")) {
            PreferenceStore.getInstance().getBoolean("175").let {
                if (it) 2 else 0
            }
        } else {
            1
        }
    }
}
