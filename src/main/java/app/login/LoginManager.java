/*
 * Signs a user in and prepares the session data the rest of the app reads from PreferenceStore
 * under string keys. performLogin sets up the session, language and permissions. loadSetupConfig,
 * loadLanguages and loadDefaultView then fetch configuration, languages and the starting view. The
 * Runnable factories do background loading, and each counts down a shared CountDownLatch so a
 * waiting thread can resume. Later steps read keys that earlier steps wrote, such as the
 * department lists "9"/"8" and the view key "D12118". loadDefaultView can call switchDepartment,
 * which may call back into loadDefaultView. Every server call uses a blocking execute(), so all of
 * these must run off the main thread.
 */
package app.login;

import app.geofence.GeofenceManager;
import app.inflate.ResourceStringsLoader;
import app.log.Logger;
import app.prefs.PreferenceStore;
import app.util.AndroidUtils;
import app.permissions.PermissionManager;
import app.version.check.ReleaseVersionValidator;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.models.usersession.AssumableRole;
import com.valmeza.android.account.managers.models.usersession.LocaleImage;
import com.valmeza.android.account.managers.models.usersession.RSPPermissions;
import com.valmeza.android.account.managers.models.usersession.RSPUserData;
import com.valmeza.android.account.managers.models.usersession.RSPUserDataResponse;
import com.valmeza.android.account.managers.models.usersession.RSPUserLanguage;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.components.api.ApiService;
import com.valmeza.android.components.api.OrganizationService;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.login.PerspectiveDataItem;
import com.valmeza.android.storepulse.model.login.PerspectiveDataResponse;
import com.valmeza.android.storepulse.model.userhierarchy.UserDepartment;
import com.valmeza.android.storepulse.model.userhierarchy.UserUnit;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.leadership.models.OrgExclLvl;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one Context and builds a fresh ApiService for each server call. All results go into
 * PreferenceStore, UserSession or log output; nothing is cached in fields.
 */
public class LoginManager {
    /**
     * Set once by the constructor and used by the Runnables and instance methods for services and
     * string resources. checkGeoFence and getLabelForCode use the Context passed to them instead.
     */
    private Context context;

    public LoginManager(final Context ctx) {
        context = ctx;
    }

    /**
     * Method to check Geo Fence
     */
    public int checkGeoFence(final Context context, final String location, final boolean loginPage) {
        // Stays 0 when geofencing is disabled in AppConfigManager. Otherwise it returns whatever
        // fetchGeofenceDetails returns, with the fourth argument fixed to false and the log tag
        // passed through.
        int errorCode = 0;
        if (AppConfigManager.getInstance().isGeoFenceEnabled()) {
            Logger.INSTANCE.writeToFile("Checking Geo Fence attributes");
            errorCode = GeofenceManager.INSTANCE.fetchGeofenceDetails(context, location, loginPage, false, "RSPLoginManager");
        }
        return errorCode;
    }

    /**
     * Builds the permission string from the permissions returned by the login call.
     */
    private String buildPermissionString(final ArrayList<RSPPermissions> perms) {
        // PermissionManager both stores the permissions and produces the string returned here.
        // performLogin passes that string back as its success result.
        return PermissionManager.getInstance().savePermissions(perms);
    }

    /**
     * Static, blocking fetch of organisation levels for the current session token, domain and
     * language. The "response" field is itself a JSON string, which Gson parses into OrgExclLvl.
     */
    public static void fetchOrgExecutionLevel(final Context context) {
        try {
            OrganizationService orgService=ServiceFactory.instance.createServiceForProduct(context,OrganizationService.class,512);
            String serverResponse = orgService.getOrgDetails(UserSession.getInstance().getLoginAuthToken(),UserSession.getInstance().getDomainId(),UserSession.getInstance().getLangCode()).execute().body();
            if (!TextUtils.isEmpty(serverResponse)) {
                JSONObject responseObj = new JSONObject(serverResponse);
                // The outer status and the inner statusInfo status must both equal STATUS_OK,
                // ignoring case, before anything is stored.
                if (responseObj.has("status") && AppConstants.STATUS_OK.equalsIgnoreCase(responseObj.getString("status")) && responseObj.has("response")) {
                    Gson gson = new Gson();
                    OrgExclLvl orgExclLvl = gson.fromJson(responseObj.getString("response"), OrgExclLvl.class);
                    if (orgExclLvl != null && orgExclLvl.getStatusInfo() != null && AppConstants.STATUS_OK.equalsIgnoreCase(orgExclLvl.getStatusInfo().getStatus()) && !AppUtils.isNullOrEmptyList(orgExclLvl.getOrgDataList())) {
                        // Keyed by org id, so a later entry with the same id replaces an earlier
                        // one. If several entries are selected, the last one written to "46" wins.
                        HashMap<String, Object> orgLevelsMap = new HashMap<>(0);
                        for (OrgExclLvl.OrgData marketData : orgExclLvl.getOrgDataList()) {
                            orgLevelsMap.put(marketData.getOrgId(), marketData);
                            if (marketData.isSelected())
                                PreferenceStore.getInstance().put("46", marketData);
                        }
                        // Written only when the org list is non-empty; otherwise "45" keeps
                        // whatever it held before.
                        PreferenceStore.getInstance().put("45", orgLevelsMap);
                    }
                }
            } else {
                Logger.INSTANCE.error("RSPLoginManager", "Error while fetching getOrgDetails in getExecutionLevel !");
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException("RSPLoginManager", e);
        }
    }

    /**
     * Recursively collects department ids and names into the given map.
     */
    private void collectDepartments(final UserDepartment department, final LinkedHashMap<String, String> outMap) {
        // Depth-first, parent before children. For a department A with children B and C, where C
        // has child D, the map order is A, B, C, D. A repeated id keeps its first position in the
        // LinkedHashMap but takes the later name.
        if (department != null) {
            outMap.put(department.getDeptId(), department.getDeptName().trim());

            ArrayList<UserDepartment> childDepts = department.getChildDepartments();
            if (!AppUtils.isNullOrEmptyList(childDepts)) {
                for (UserDepartment dept : childDepts) {
                    collectDepartments(dept, outMap);
                }
            }
        }
    }

    /**
     * Stores the requested view type if permitted, otherwise the first view type the user is permitted to see.
     */
    private void trackViewType(final String defaultViewType) {
        // A requested view is honoured only if the user holds the matching permission. Otherwise
        // the first permitted view is stored, in the fixed order MV, SV, DV. If the user has none
        // of the three permissions, "D12118" is left unchanged.
        if ("MV".equals(defaultViewType) && PermissionManager.getInstance().isMyView()) {
            PreferenceStore.getInstance().putString("D12118", "MV");
        } else if ("SV".equals(defaultViewType) && PermissionManager.getInstance().isStoreView()) {
            PreferenceStore.getInstance().putString("D12118", "SV");
        } else if ("DV".equals(defaultViewType) && PermissionManager.getInstance().isDeptView()) {
            PreferenceStore.getInstance().putString("D12118", "DV");
        } else {
            if (PermissionManager.getInstance().isMyView()) {
                PreferenceStore.getInstance().putString("D12118", "MV");
            } else if (PermissionManager.getInstance().isStoreView()) {
                PreferenceStore.getInstance().putString("D12118", "SV");
            } else if (PermissionManager.getInstance().isDeptView()) {
                PreferenceStore.getInstance().putString("D12118", "DV");
            }
        }
    }

    /**
     * Reloads resource strings for the stored context, then releases one latch count.
     */
    Runnable createInitTask(final CountDownLatch latch) {
        return new Runnable() {
            @Override
            public void run() {
                ResourceStringsLoader inflater = new ResourceStringsLoader();
                inflater.refresh(context);
                // Counted down only after refresh returns, so a thread waiting on the latch sees
                // the refreshed strings.
                latch.countDown();
            }
        };
    }

    /**
     * Fetches the device session and saves it through AppUtils. It then builds comma-separated
     * department id and name strings, stored under "6" and "7" only for store users or users with
     * store view. User lookups are saved last.
     */
    Runnable createDepartmentLoadTask(final boolean isStoreUser, final CountDownLatch latch) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    ApiService apiService=ServiceFactory.instance.createServiceForProduct(context,ApiService.class,512);
                    // The login auth token is passed for both token parameters.
                    String response=apiService.fetchDeviceSession(AppUtils.getDeviceInfo(context), UserSession.getInstance().getLoginAuthToken(), UserSession.getInstance().getLoginAuthToken(), UserSession.getInstance().getUserId(), AppUtils.getDefaultRole()).execute().body();
                    // Runs before the preference reads below, so those reads see whatever this
                    // save stored.
                    AppUtils.saveUserInfo(response);
                    ArrayList<UserDepartment> deptList = (ArrayList<UserDepartment>) PreferenceStore.getInstance().get("9", new TypeToken<ArrayList<UserDepartment>>() { }.getType());
                    LinkedHashMap<String, String> deptIdsNameMap = new LinkedHashMap<>(0);
                    // Uses "9" first and falls back to "8" when "9" is null or empty.
                    if (AppUtils.isNullOrEmptyList(deptList))
                        deptList = (ArrayList<UserDepartment>) PreferenceStore.getInstance().get("8", new TypeToken<ArrayList<UserDepartment>>() { }.getType());

                    StringBuilder deptListStrBuilder = new StringBuilder();
                    StringBuilder deptNamesStrBuilder = new StringBuilder();

                    if (!AppUtils.isNullOrEmptyList(deptList)) {
                        for (int x = 0; x < deptList.size(); x++) {
                            UserDepartment dept = deptList.get(x);
                            // Appends the helper output for each top-level department.
                            // collectDepartments also fills deptIdsNameMap with every department
                            // in each tree, which the store-user branch below uses to look up
                            // names.
                            deptListStrBuilder.append(UserDepartment.getDepartmentIds(dept));
                            deptNamesStrBuilder.append(UserDepartment.getDepartmentNames(dept));
                            collectDepartments(dept, deptIdsNameMap);
                        }
                    } else {
                        // With no department list, the unit's department ids are used instead;
                        // unit "124" is preferred over "3". Both builders get the same string, so
                        // names equal ids here. The string is the list's "[a, b]" toString form
                        // passed through AppUtils.stripQuotes.
                        UserUnit userUnit = PreferenceStore.getInstance().get("124", UserUnit.class);

                        if (userUnit == null)
                            userUnit = PreferenceStore.getInstance().get("3", UserUnit.class);

                        if (userUnit != null) {
                            ArrayList<String>  deptIds = userUnit.getDeptIds();
                            String deptsStr = AppUtils.stripQuotes(deptIds.toString());
                            deptListStrBuilder = new StringBuilder(deptsStr);
                            deptNamesStrBuilder = new StringBuilder(deptsStr);
                        }
                    }

                    // Only store users or store-view users recompute and persist the strings. For
                    // everyone else the values built above are discarded and "6"/"7" are not
                    // written by this task.
                    if (isStoreUser || PermissionManager.getInstance().isStoreView()) {
                        UserUnit userUnit = PreferenceStore.getInstance().get("124", UserUnit.class);
                        // deptList is reloaded from "8" alone, replacing the "9"-first choice made
                        // above.
                        deptList = (ArrayList<UserDepartment>) PreferenceStore.getInstance().get("8", new TypeToken<ArrayList<UserDepartment>>() { }.getType());

                        if (userUnit == null)
                            userUnit = PreferenceStore.getInstance().get("3", UserUnit.class);

                        // A unit with department ids takes priority over the department list.
                        if ((userUnit != null) && !AppUtils.isNullOrEmptyList(userUnit.getDeptIds())) {
                            ArrayList<String> deptIds = userUnit.getDeptIds();
                            String deptStr = AppUtils.stripQuotes(deptIds.toString());
                            deptListStrBuilder = new StringBuilder(deptStr);
                            if (!TextUtils.isEmpty(deptListStrBuilder.toString()))
                                deptListStrBuilder = new StringBuilder(deptListStrBuilder.toString().replaceAll(" ", ""));

                            // Names are resolved through the full tree map, in the unit's id
                            // order, and ids missing from the map are skipped. For example, ids 10
                            // and 20 with the map {10: "Bakery"} give "Bakery".
                            if (!AppUtils.isNullOrEmptyMap(deptIdsNameMap)) {
                                deptNamesStrBuilder = new StringBuilder();
                                for (String deptId : deptIds) {
                                    String deptName = deptIdsNameMap.get(deptId);
                                    if (!TextUtils.isEmpty(deptName)) {
                                        if (TextUtils.isEmpty(deptNamesStrBuilder.toString()))
                                            deptNamesStrBuilder = new StringBuilder(deptName);
                                        else {
                                            deptNamesStrBuilder.append(",");
                                            deptNamesStrBuilder.append(deptName);
                                        }
                                    }
                                }

                                // If no id resolved to a name, the id string stands in for the
                                // names.
                                if (TextUtils.isEmpty(deptNamesStrBuilder.toString()))
                                    deptNamesStrBuilder = new StringBuilder(deptListStrBuilder.toString());
                            } else
                                deptNamesStrBuilder = new StringBuilder(deptListStrBuilder.toString());
                        } else if (!AppUtils.isNullOrEmptyList(deptList)) {
                            // Only top-level departments from "8" are used, and each value is
                            // followed by a comma. Departments 10 and 20 give "10,20,".
                            deptListStrBuilder = new StringBuilder();
                            deptNamesStrBuilder = new StringBuilder();
                            for (int i = 0; i < deptList.size(); i++) {
                                UserDepartment department = deptList.get(i);
                                deptListStrBuilder.append(department.getDeptId());
                                deptListStrBuilder.append(",");
                                deptNamesStrBuilder.append(department.getDeptName());
                                deptNamesStrBuilder.append(",");
                            }
                        }

                        // Both keys are written even when the builders are empty.
                        PreferenceStore.getInstance().putString("6", deptListStrBuilder.toString());
                        PreferenceStore.getInstance().putString("7", deptNamesStrBuilder.toString());
                    }

                    // Runs for every user whose fetch and parsing reached this point.
                    AppUtils.saveUserLookups(AppUtils.getUserData());

                } catch (Exception e) {
                    Logger.INSTANCE.logException("RSPLoginManager", e);
                }
                // Outside the try, so the latch is released even after an exception and a waiting
                // thread does not block forever.
                latch.countDown();
            }
        };
    }

    /**
     * Fetches only the CALENDAR_SETUP category and turns it into two maps keyed by source id.
     */
    Runnable createCalendarSetupTask(final CountDownLatch latch) {
        return new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> defaultsMap = new HashMap<>();
                HashMap<String, String> eventClickMap = new HashMap<>();
                try {
                    ApiService apiService=ServiceFactory.instance.createServiceForProduct(context,ApiService.class,512);
                    String serverResponse=apiService.fetchSetupConfig(UserSession.getInstance().getDomainId(),UserSession.getInstance().getUserId(),UserSession.getInstance().getUserId(),UserSession.getInstance().getAuthToken(),
                            "CALENDAR_SETUP",UserSession.getInstance().getLangCode()).execute().body();
                    // A null or non-JSON body throws here and skips the "120" write. The "42"
                    // write below still happens, with whatever had been collected.
                    JSONObject calendarSetupResponse = new JSONObject(serverResponse);
                    if ("OK".equalsIgnoreCase(calendarSetupResponse.getString("status"))) {
                        JSONArray array = calendarSetupResponse.getJSONObject("response").getJSONArray("CALENDAR_SETUP");
                        if (array != null) {
                            JSONObject object = array.optJSONObject(0);
                            if (object != null) {
                                // "value" is a JSON array encoded as a string. An element
                                // {"SOURCE_ID":"S1","ONCLICK":"open","DEFAULT":"{\"LAYOUT\":\"week\"}"}
                                // gives eventClickMap S1→open and defaultsMap S1→week. A missing
                                // SOURCE_ID becomes the key "" through optString.
                                JSONArray arr = new JSONArray(object.optString("value"));
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject jsonObject = arr.getJSONObject(i);
                                    String sourceId = jsonObject.optString("SOURCE_ID");
                                    eventClickMap.put(sourceId, jsonObject.optString("ONCLICK"));
                                    if (jsonObject.has("DEFAULT")) {
                                        JSONObject defaultObject = new JSONObject(jsonObject.optString("DEFAULT"));
                                        defaultsMap.put(sourceId, defaultObject.optString("LAYOUT"));
                                    }
                                }
                            }
                        }
                    }
                    // Reached only when parsing finished without an exception.
                    PreferenceStore.getInstance().put("120", eventClickMap);
                } catch (Exception e) {
                    Logger.INSTANCE.logException("RSPLoginManager", e);
                }

                // Written after the catch, so it is stored even when the fetch or parse failed
                // part way through.
                PreferenceStore.getInstance().put("42", defaultsMap);
                latch.countDown();
            }
        };
    }

    /**
     * Codes 2 and 3 map to string resources and 4 maps to a constant; 0 and any other code give an
     * empty string.
     */
    public String getLabelForCode(final Context context, final int labelCode) {
        String latLongLabel = "";
        switch (labelCode) {
            case 2:
                latLongLabel = context.getString(R.string.LS_NOT_AVAILABLE);
                break;
            case 3:
                latLongLabel = context.getString(R.string.ART_LAT_LONG_RAD);
                break;
            case 4:
                latLongLabel = AppConstants.LABEL_CODE_4;
                break;
            case 0:
            default:
                break;
        }
        return latLongLabel;
    }

    /**
     * Blocking call that asks the server to move the session to department id and name. It returns
     * "" on success and the ART_ERROR string on any failure. When previousDeptId is set, it
     * follows up with a perspective update.
     */
    @WorkerThread
    String switchDepartment(String id, String name, final String previousDeptId, final String previousDeptName) {
        boolean isUserAbleToSwitchRole = false;
        String errorMessage = context.getString(R.string.ART_ERROR);
        try {
            RSPUserData userData = AppUtils.getUserData();

            // The switchRole flag is true only when the first assumable role's id is exactly "A";
            // other roles in the list are ignored.
            if (userData != null && userData.getUserInfo() != null && userData.getUserInfo().getAssumableRoles() != null) {
                ArrayList<AssumableRole> assumableRoles = userData.getUserInfo().getAssumableRoles();
                if (!AppUtils.isNullOrEmptyList(assumableRoles)) {
                    AssumableRole assumableRole = assumableRoles.get(0);
                    String assumeRoleId = assumableRole.getAsumeRoleId();
                    isUserAbleToSwitchRole = "A".equals(assumeRoleId);
                }
            }

            ApiService apiService = ServiceFactory.instance.createServiceForProduct(context, ApiService.class,512);
            HashMap<String, String> params = new HashMap<>(0);
            params.put("domainId", UserSession.getInstance().getDomainId());
            params.put("userId", UserSession.getInstance().getUserId());
            params.put("authToken", UserSession.getInstance().getAuthToken());
            params.put("unitId", UserSession.getInstance().getUnitId());
            params.put("deptId", id);
            params.put("profileId", UserSession.getInstance().getProfileId());
            params.put("profileName", UserSession.getInstance().getProfileName());
            params.put("deptName", name);
            params.put("switchRole", String.valueOf(isUserAbleToSwitchRole));

            RSPUserDataResponse userDataResponse = apiService.switchUserDepartment(params).execute().body();
            // Only an OK status counts as success. The session is then refreshed, the cached user
            // data cleared, the session synced and all DataFactory data cleared, in that order.
            // Clearing errorMessage marks success.
            if ((userDataResponse != null) && "OK".equalsIgnoreCase(userDataResponse.getStatus())) {
                UserSession.getInstance().refreshSession(context, userDataResponse);
                RSPUserData.clearCache();
                AppUtils.syncUserSession(context);
                DataFactory.getInstance().clearAllData();
                errorMessage = "";
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException("SwitchDepartmentTask", e);
        }

        // The follow-up runs only after a successful switch with a non-empty previousDeptId.
        // loadDefaultView passes "" here, which stops fetchViewsPerspective from calling back into
        // loadDefaultView a second time.
        if (!TextUtils.isEmpty(previousDeptId) && TextUtils.isEmpty(errorMessage)) {
            if (!TextUtils.isEmpty(previousDeptName)) {
                // Stores previousDeptName under the same key trackViewType uses for view codes,
                // before the views perspective is posted.
                PreferenceStore.getInstance().putString("D12118", previousDeptName);
                fetchViewsPerspective(id, previousDeptId, previousDeptName);
            } else {
                fetchUserPerspective(id, previousDeptId);
            }
        }
        return errorMessage;
    }

    /**
     * Posts a DEPT_VIEW perspective. type picks the endpoint: postUserPerspective when it equals
     * SwitchTask.switchHomeType, otherwise postPerspective. The outcome is only logged.
     */
    private void fetchUserPerspective(final String criteria, final String type) {
        final String category = "DEPT_VIEW";
        HashMap<String, String> inputMap = buildPerspectiveParams(criteria, type, category, "");
        String serverResp = "";
        try {
            ApiService apiService=ServiceFactory.instance.createServiceForProduct(context,ApiService.class,512);
            // An exception leaves serverResp as "", and a null body fails the STATUS_OK
            // comparison. Both cases take the error log branch.
            serverResp=!SwitchTask.switchHomeType.equals(type) ? apiService.postPerspective(inputMap).execute().body() :  apiService.postUserPerspective(inputMap).execute().body();
        } catch (Exception e) {
            Logger.INSTANCE.logException("RSPLoginManager", e);
        }
        if (AppConstants.STATUS_OK.equalsIgnoreCase(serverResp)) {
            Logger.INSTANCE.writeToFile("i\\ RSPLoginManager :  Perspective with serverResp "+ serverResp);
        } else {
            Logger.INSTANCE.error("RSPLoginManager", "Error in UserPerspective ");
        }
    }

    /**
     * Posts a VIEWS perspective carrying the view name. It then always reloads the default view,
     * whether or not the post succeeded.
     */
    private void fetchViewsPerspective(final String criteria, final String type, final String viewName) {
        final String category = "VIEWS";
        HashMap<String, String> inputMap = buildPerspectiveParams(criteria, type, category, viewName);
        String serverResp = "";
        try {
            ApiService apiService=ServiceFactory.instance.createServiceForProduct(context,ApiService.class,512);
            serverResp=apiService.postPerspective(inputMap).execute().body();
        } catch (Exception e) {
            Logger.INSTANCE.logException("RSPLoginManager", e);
        }
        if (AppConstants.STATUS_OK.equalsIgnoreCase(serverResp)) {
            Logger.INSTANCE.writeToFile("i\\ RSPLoginManager :  Perspective with serverResp "+serverResp);
        } else {
            Logger.INSTANCE.error("RSPLoginManager", "Error in UserPerspective ");
        }
        // Passing true skips the server's default view config, so the view is taken from the
        // freshly posted perspective data.
        loadDefaultView(true);
    }

    /**
     * Builds the common perspective request. criteria is included only when type equals
     * SwitchTask.switchDeviceType. viewType, together with unitCategory "S", is included only for
     * a non-empty viewName.
     */
    private HashMap<String, String> buildPerspectiveParams(final String criteria, final String type, final String category, final String viewName) {
        HashMap<String, String> inputMap = new HashMap<>(0);
        inputMap.put("domainId", UserSession.getInstance().getDomainId());
        inputMap.put("category", category);
        if (!TextUtils.isEmpty(viewName)) {
            inputMap.put("viewType", viewName);
            inputMap.put("unitCategory", "S");
        }
        if (SwitchTask.switchDeviceType.equals(type)) {
            String newCriteria;
            // Only one trailing comma is removed: "10,20," becomes "10,20" and "10,," becomes
            // "10,".
            if (criteria.endsWith(",")) {
                newCriteria = criteria.substring(0, criteria.length() - 1);
            } else {
                newCriteria = criteria;
            }
            inputMap.put("criteria", newCriteria);
        }
        inputMap.put("tabId", String.valueOf(-1));
        inputMap.put("userId", UserSession.getInstance().getUserId());
        inputMap.put("storeId", UserSession.getInstance().getUnitId());
        inputMap.put("authToken", UserSession.getInstance().getAuthToken());
        return inputMap;
    }

    /**
     * Returns the permission string on success. It returns the ART_ERROR string when the server
     * status is not OK, when there is no response, or when any exception occurs.
     */
    String performLogin(final String userName, final String password, final HashMap<String, String> inputDataMap, final boolean markAttendance) {
        try {
            RSPUserDataResponse userData = UserSession.getInstance().setSessionFromServer(context, userName, password, markAttendance);
             String response;
            if (userData != null && "OK".equalsIgnoreCase(userData.getStatus())) {
                // Language is applied and saved only when the server supplies a non-empty code,
                // and before the session sync below.
                if (!TextUtils.isEmpty(userData.getUserData().getUserInfo().getLangCode())) {
                    AndroidUtils.setLanguage(context, userData.getUserData().getUserInfo().getLangCode());
                    AndroidUtils.saveLanguage(context, userData.getUserData().getUserInfo().getLangCode());
                }
                AppUtils.syncUserSession(context);
                response = buildPermissionString(userData.getUserData().getPermissions());
                // When preference flag "2" is set, the session is marked as having a changed unit.
                if(PreferenceStore.getInstance().getBoolean("2")) {
                    UserSession.getInstance().setUnitChanged(true);
                }
            } else {
                response = context.getString(R.string.ART_ERROR);
            }
            return response;
        } catch (Exception e) {
            Logger.INSTANCE.logException("RSPLoginManager", e);
        }
        return context.getString(R.string.ART_ERROR);
    }

    /**
     * Decides the starting view and stores it through trackViewType. It can switch department
     * along the way, based on perspective data. skipCopyRights true skips the server's default
     * view lookup.
     */
    void loadDefaultView(boolean skipCopyRights) {
        ApiService apiService=ServiceFactory.instance.createServiceForProduct(context,ApiService.class,512);

        HashMap<String, String> commonParamsMap = new HashMap<>();
        commonParamsMap.put("domainId", UserSession.getInstance().getDomainId());
        commonParamsMap.put("userId", UserSession.getInstance().getUserId());
        commonParamsMap.put("authToken", UserSession.getInstance().getAuthToken());
        commonParamsMap.put("storeId", UserSession.getInstance().getUnitId());

        try {
            String defaultView="";
            String response;
            // The server default view is asked for only for "S" unit categories. Quotes are
            // stripped from the reply, so "\"MV\"" becomes "MV".
            if (!skipCopyRights && "S".equalsIgnoreCase(UserSession.getInstance().getUnitCategory())) {
                HashMap<String, String> paramMap = new HashMap<>(commonParamsMap);
                paramMap.put("productId", "RSP");
                paramMap.put("pageId", "ALL_PAGE_CONFIG");
                paramMap.put("elementId", "DEFAULT_VIEW_TYPE");
                paramMap.put("authorizationLevel", "P");
                response = apiService.fetchDefaultView(paramMap).execute().body();
                if(!TextUtils.isEmpty(response)){
                    defaultView = response.replace("\"","");
                }
            }

            // A server-supplied view is only logged and then goes straight to trackViewType.
            if (!TextUtils.isEmpty(defaultView)){
                Logger.INSTANCE.error("RSPLoginManagerDefault view: ", defaultView+"");
            } else {
                // Without a server view, perspective data decides. A null response or body returns
                // without touching "D12118".
                PerspectiveDataResponse dataResponse=apiService.fetchPerspectiveData(commonParamsMap).execute().body();
                if (dataResponse == null || dataResponse.getPerspectiveDataResp() == null)
                    return;

                ArrayList<PerspectiveDataItem> perspectiveDataItemList = dataResponse.getPerspectiveDataResp().getPerspectiveDataItem();
                if (!AppUtils.isNullOrEmptyList(perspectiveDataItemList)) {
                    int idx;

                    // Store units look up the VIEWS item and other units the DEPT_VIEW item;
                    // indexOf returns the first item equal to one built from that category.
                    if (UserSession.getInstance().getUnitCategory().equals("S"))
                        idx = perspectiveDataItemList.indexOf(new PerspectiveDataItem("VIEWS"));
                    else
                        idx = perspectiveDataItemList.indexOf(new PerspectiveDataItem("DEPT_VIEW"));

                    // Here defaultView is still empty, because a non-empty value takes the branch
                    // above, so the switch hinges only on idx.
                    if (idx != -1 && !"MV".equals(defaultView) && !"SV".equals(defaultView)) {
                        final PerspectiveDataItem perspectiveDataItem = perspectiveDataItemList.get(idx);
                        ArrayList<UserDepartment> deptList = (ArrayList<UserDepartment>) PreferenceStore.getInstance().get("9", new TypeToken<ArrayList<UserDepartment>>() {
                        }.getType());
                        // A null or empty "9" list falls back to "8".
                        if (AppUtils.isNullOrEmptyList(deptList))
                            deptList = (ArrayList<UserDepartment>) PreferenceStore.getInstance().get("8", new TypeToken<ArrayList<UserDepartment>>() {
                            }.getType());

                        if (!AppUtils.isNullOrEmptyList(deptList)) {
                            final UserDepartment dept;
                            // The item's criteria becomes the target department; null criteria
                            // means no switch.
                            if (perspectiveDataItem.getCriteria() != null) {
                                dept = new UserDepartment(perspectiveDataItem.getCriteria());
                            } else {
                                dept = null;
                            }

                            HashMap<String, UserDepartment> departmentDataMap = new HashMap<>(0);
                            for (UserDepartment userDepartment : deptList) {
                                // Flattens every top-level department tree into one id map, so
                                // names can be resolved for nested ids.
                                departmentDataMap.putAll(UserDepartment.getDepartmentMap(userDepartment));
                            }
                            if (!AppUtils.isNullOrEmptyMap(departmentDataMap) && dept != null && !TextUtils.isEmpty(dept.getDeptId())) {
                                String newDeptId = dept.getDeptId();
                                String deptName = UserDepartment.getDepartmentNamesFromDeptIds(departmentDataMap, newDeptId);
                                // Empty previous values stop switchDepartment from posting a
                                // perspective and re-entering this method. Success sets the
                                // session's department-changed flag.
                                String errMsg = switchDepartment(newDeptId, deptName, "", "");
                                if (TextUtils.isEmpty(errMsg)) {
                                    UserSession.getInstance().setDeptChanged(true);
                                }
                            }
                        }
                    }
                    // The view type always comes from the VIEWS item. Without one, "D12118" is set
                    // to a single space and trackViewType is skipped.
                    int viewIdx = perspectiveDataItemList.indexOf(new PerspectiveDataItem("VIEWS"));
                    if (viewIdx == -1) {
                        PreferenceStore.getInstance().putString("D12118", " ");
                        return;
                    } else
                        defaultView = perspectiveDataItemList.get(viewIdx).getViewType();
                } else {
                    return;
                }
            }
            // trackViewType keeps the chosen view only when it is permitted.
            trackViewType(defaultView);
        } catch (Exception e) {
            // Failures are logged only; the method gives its caller no result.
            Logger.INSTANCE.logException("RSPLoginManager", e);
        }
    }

    /**
     * Builds the category list from permissions and fetches all of them in one call. The raw
     * response goes to AppConfigManager, the calendar part is stored, and the method returns
     * whether the OS and release versions pass. For example, incoming plus calendar permission
     * gives "PULSE_SETUP,CALENDAR_SETUP".
     */
    boolean loadSetupConfig() throws Exception {
        try {
            HashMap<String, Object> defaultsMap = new HashMap<>();
            HashMap<String, String> eventClickMap = new HashMap<>();

            ApiService apiService=ServiceFactory.instance.createServiceForProduct(context,ApiService.class,512);
            StringBuffer categoryStr = new StringBuffer();

            if (PermissionManager.getInstance().isIncoming()) {
                categoryStr.append("PULSE_SETUP");
            }

            if (PermissionManager.getInstance().isMwSwaSearch() || PermissionManager.getInstance().isRspSearch() || PermissionManager.getInstance().isMwFormSearch()) {
                // The comma is added only after an earlier category, so the list never starts with
                // one.
                if (!TextUtils.isEmpty(categoryStr))
                    categoryStr.append(",");
                categoryStr.append("SMART_SEARCH");
            }

            if (PermissionManager.getInstance().isCalendar()) {
                if (!TextUtils.isEmpty(categoryStr))
                    categoryStr.append(",");
                categoryStr.append("CALENDAR_SETUP");
            }

            if (PermissionManager.getInstance().isTeldaLio()) {
                if (!TextUtils.isEmpty(categoryStr))
                    categoryStr.append(",");
                categoryStr.append("TEMPLATE_SETUP");
            }

            // With no matching permission, an empty category string is sent.
            String serverResponse=apiService.fetchSetupConfig(UserSession.getInstance().getDomainId(),UserSession.getInstance().getUserId(),UserSession.getInstance().getUserId(),UserSession.getInstance().getAuthToken(),
                    categoryStr.toString(),UserSession.getInstance().getLangCode()).execute().body();
            // An empty or null body returns false before any config is applied.
            if (TextUtils.isEmpty(serverResponse)) {
                return false;
            }
            JSONObject responseJson = new JSONObject(serverResponse);

            // The whole response is applied before its status is checked.
            AppConfigManager.getInstance().applyServerResponse(serverResponse, categoryStr.toString());

            Logger.INSTANCE.logWithContext(RSPApplication.getContext(), PreferenceStore.getInstance().getString("88"));

            // Calendar data is read only for an OK status with a CALENDAR_SETUP entry. Otherwise
            // the empty maps below overwrite "120" and "42". A missing "response" object throws,
            // and the exception is logged and rethrown.
            if ("OK".equalsIgnoreCase(responseJson.getString("status")) && responseJson.getJSONObject("response").has("CALENDAR_SETUP")) {
                JSONArray array = responseJson.getJSONObject("response").getJSONArray("CALENDAR_SETUP");
                if (array != null) {
                    JSONObject object = array.optJSONObject(0);
                    if (object != null) {
                        JSONArray arr = new JSONArray(object.optString("value"));
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject jsonObject = arr.getJSONObject(i);
                            String sourceId = jsonObject.optString("SOURCE_ID");
                            eventClickMap.put(sourceId, jsonObject.optString("ONCLICK"));
                            if (jsonObject.has("DEFAULT")) {
                                JSONObject defaultObject = new JSONObject(jsonObject.optString("DEFAULT"));
                                defaultsMap.put(sourceId, defaultObject.optString("LAYOUT"));
                            }
                        }
                    }
                }
            }

            PreferenceStore.getInstance().put("120", eventClickMap);
            PreferenceStore.getInstance().put("42", defaultsMap);
            // With no value under "188", only the release in "110" is checked. Otherwise both
            // checks must pass, and the release check is skipped when the OS check fails.
            if(TextUtils.isEmpty(PreferenceStore.getInstance().getString("188"))) {
                return ReleaseVersionValidator.getInstance().isReleaseValid(PreferenceStore.getInstance().getString("110")) ;
            }else{
                return ReleaseVersionValidator.getInstance().isOsVersionSupported(PreferenceStore.getInstance().getString("188"))&& ReleaseVersionValidator.getInstance().isReleaseValid(PreferenceStore.getInstance().getString("110")) ;
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException("RSPLoginManager", e);
            throw e;
        }
    }

    /**
     * Expects a JSON object whose keys are language codes, such as {"en": {...}}, and turns each
     * entry into an enabled RSPUserLanguage stored under "126".
     */
    void loadLanguages() throws Exception {
        try {
            ApiService apiService=ServiceFactory.instance.createServiceForProduct(context,ApiService.class,512);
            String serverResp=apiService.fetchLanguages(UserSession.getInstance().getAuthToken(),UserSession.getInstance().getDomainId()).execute().body();
            Gson gson;
            LinkedHashMap<String, Object> langMap = new LinkedHashMap<>();
            gson = new Gson();
            // Parsing into a raw map leaves nested values as generic maps, so each value is turned
            // back into a JSON tree before being read as LocaleImage.
            LinkedHashMap<String, Object> data = gson.fromJson(serverResp, langMap.getClass());
            // A null body makes Gson return null, and an empty object also leaves "126" unchanged.
            if (data != null && data.entrySet() != null && data.entrySet().size() > 0) {
                ArrayList<RSPUserLanguage> userLanguages = new ArrayList<>(0);
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    RSPUserLanguage userLanguage = new RSPUserLanguage();
                    userLanguage.setLangAlphaCode(entry.getKey());
                    JsonObject jsonValue = gson.toJsonTree(entry.getValue()).getAsJsonObject();
                    LocaleImage localeImage = gson.fromJson(jsonValue, LocaleImage.class);
                    userLanguage.setEnable("Y");
                    userLanguage.setLangDisplayText(localeImage.getLocaleDescription());
                    userLanguage.setImageUrl(localeImage.getImageUrl());
                    userLanguages.add(userLanguage);
                }
                PreferenceStore.getInstance().put("126", userLanguages);
            }
        } catch (Exception e) {
            // Logged and then rethrown, so the caller decides how a failed language load is
            // handled.
            Logger.INSTANCE.logException("RSPLoginManager", e);
            throw e;
        }
    }

}
