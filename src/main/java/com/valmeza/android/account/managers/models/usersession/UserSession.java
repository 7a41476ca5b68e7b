/*
 * Keeps the signed-in user's session in a single process-wide object whose values live in a
 * SecurePreferences store rather than in memory; each key name is passed through
 * StringHexCodec.toHex before it is read or written. The store stays null until initSession or
 * createSession opens it, and until then every setter does nothing and every getter returns its
 * fallback ("", 0, false or 512). setSessionFromServer is the main entry point: it either restores
 * a saved AccountData or calls the license service. It then sends the result through
 * setSessionFromResponse into createSession, which copies each RSPUserInfo field into the store,
 * and afterwards merges RTM and RAR permissions fetched by further service calls. refreshSession
 * and setSessionWithAccount replay a stored account through the same path, while clear and
 * clearUserData erase what was written.
 */
package com.valmeza.android.account.managers.models.usersession;

import app.res.strings.AppResources;
import app.res.strings.ArrayIds;
import app.res.strings.ColorRes;
import app.launcher.ProductLauncher;
import app.network.client.ApiClientFactory;
import app.network.client.RefererAdapterHelper;
import app.license.api.LicenseApi;
import account.session.UserAccountManager;
import account.settings.store.AccountConfig;
import app.device.info.SecurePreferences;
import app.device.info.StringHexCodec;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.derivative.LogRouter;
import com.valmeza.android.account.managers.models.account.AccountData;
import com.valmeza.android.account.managers.network.cookies.CookieStoreManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Only one instance exists: it is built eagerly in the static field and reached through
 * getInstance, so every caller shares the same prefs reference and tintColors map.
 */
public class UserSession {

    /**
     * Log tag passed to LogRouter by most methods here; the outer catch of setSessionFromServer
     * and the sequence-number catch in setRtmPermissions log under their own literal tags instead.
     */
    private final String tag = UserSession.class.getSimpleName();
    /**
     * Backing store for all session values, null until initSession or createSession assigns it,
     * which is why each accessor checks it first. createSession reassigns it on every call, while
     * initSession fills it only when it is still null.
     */
    @Nullable
    private SecurePreferences prefs;
    /**
     * Colour strings without the leading '#', read by getTintColor under the keys "DARK_TINT" and
     * "LIGHT_TINT"; while the map is null, getTintColor returns the accent colour resource.
     */
    private HashMap<String, String> tintColors;

    /**
     * Created at class load, before any Context exists, so it always starts with prefs null and
     * needs initSession or createSession before it holds data.
     */
    private static final UserSession instance = new UserSession();

    private UserSession() {
    }

    /**
     * Update the isDeleteOnlySessionCookies
     *
     * @param isDeleteOnlySessionCookies the canDeleteCookies
     */
    public void setDeleteOnlySessionCookies(Boolean isDeleteOnlySessionCookies) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putBoolean(StringHexCodec.toHex("isDeleteOnlySessionCookies"), isDeleteOnlySessionCookies);
            // Every setter in this class follows this pattern: open an editor, put one value under
            // the hex-encoded key, then commit, which writes to disk before returning; the boolean
            // result of commit is ignored, so a failed write goes unnoticed by the caller.
            ed.commit();
        }
    }

    /**
     * Update the LoginAuthToken
     *
     * @param loginAuthToken the LoginAuthToken
     */
    public void setLoginAuthToken(String loginAuthToken) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putString(StringHexCodec.toHex("loginAuthToken"), loginAuthToken);
            ed.commit();
        }
    }

    /**
     * @return LoginAuthToken
     */
    public String getLoginAuthToken() {
        if (prefs != null) {
            // A missing key reads as "", and the same empty string comes back when the store is
            // not open, so callers cannot tell an unset token from a closed session.
            return prefs.getString(StringHexCodec.toHex("loginAuthToken"), "");
        }
        return "";
    }

    /**
     * Update the AuthToken
     *
     * @param authToken the AuthToken
     */
    public void setAuthToken(String authToken) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            // setSessionFromResponse and setSessionFromServer both pass the login name into this
            // setter, so getAuthToken returns whatever was supplied as login.
            ed.putString(StringHexCodec.toHex("authToken"), authToken);
            ed.commit();
        }
    }

    /**
     * @return authToken
     */
    public String getAuthToken() {
        if (prefs != null) {
            return prefs.getString(StringHexCodec.toHex("authToken"), "");
        }
        return "";
    }

    /**
     * Update the userId
     *
     * @param userId the user Id
     */
    public void setUserId(String userId) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putString(StringHexCodec.toHex("userId"), userId);
            ed.commit();
        }
    }

    /**
     * @return userId
     */
    public String getUserId() {
        if (prefs != null) {
            return prefs.getString(StringHexCodec.toHex("userId"), "");
        }
        return "";
    }

    /**
     * Update the profileId
     *
     * @param profileId the profile Id
     */
    public void setProfileId(String profileId) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putString(StringHexCodec.toHex("profileId"), profileId);
            ed.commit();
        }
    }

    /**
     * Update the timeZoneLong
     *
     * @param timeZoneLong the time zone
     */
    public void setTimeZoneLong(String timeZoneLong) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putString(StringHexCodec.toHex("timeZoneLong"), timeZoneLong);
            ed.commit();
        }

    }

    /**
     * @return profileId
     */
    public String getProfileId() {
        if (prefs != null) {
            return prefs.getString(StringHexCodec.toHex("profileId"), "");
        }
        return "";
    }

    /**
     * @return timeZoneLong
     */
    public String getTimeZoneLong() {
        if (prefs != null) {
            return prefs.getString(StringHexCodec.toHex("timeZoneLong"), "");
        }
        return "";
    }

    /**
     * Update the langCode
     *
     * @param langCode the lang code
     */
    public void setLangCode(String langCode) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putString(StringHexCodec.toHex("langCode"), langCode);
            ed.commit();
        }
    }

    /**
     * @return langCode
     */
    public String getLangCode() {
        if (prefs != null) {
            return prefs.getString(StringHexCodec.toHex("langCode"), "");
        }
        return "";
    }

    /**
     * Update the userName
     *
     * @param userName the user name
     */
    public void setUserName(String userName) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putString(StringHexCodec.toHex("userName"), userName);
            ed.commit();
        }
    }

    /**
     * @return userName
     */
    public String getUserName() {
        if (prefs != null) {
            return prefs.getString(StringHexCodec.toHex("userName"), "");
        }
        return "";
    }

    /**
     * Update the unitId
     *
     * @param unitId the unit Id
     */
    public void setUnitId(String unitId) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putString(StringHexCodec.toHex("unitId"), unitId);
            ed.commit();
        }
    }

    /**
     * @return unitId
     */
    public String getUnitId() {
        if (prefs != null) {
            return prefs.getString(StringHexCodec.toHex("unitId"), "");
        }
        return "";
    }

    /**
     * Update the jobTitle
     *
     * @param jobTitle the jobTitle
     */
    public void setJobTitle(String jobTitle) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putString(StringHexCodec.toHex("jobTitle"), jobTitle);
            ed.commit();
        }
    }

    /**
     * @return deptId
     */
    public String getDeptId() {
        // Reads and writes are linked only by the literal key name fed to toHex, so a getter and
        // its setter must spell the key identically or the getter silently returns its default.
        if (prefs != null) {
            return prefs.getString(StringHexCodec.toHex("deptId"), "");
        }
        return "";
    }

    /**
     * Update the deptId
     *
     * @param deptId the dept Id
     */
    public void setDeptId(String deptId) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putString(StringHexCodec.toHex("deptId"), deptId);
            ed.commit();
        }
    }

    /**
     * @return mobileLogoutUrl
     */
    public String getMobileLogoutUrl() {
        if (prefs != null) {
            return prefs.getString(StringHexCodec.toHex("mobileLogoutUrl"), "");
        }
        return "";
    }

    /**
     * Update the mobileLogoutUrl
     *
     * @param mobileLogoutUrl the mobileLogoutUrl
     */
    public void setMobileLogoutUrl(String mobileLogoutUrl) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putString(StringHexCodec.toHex("mobileLogoutUrl"), mobileLogoutUrl);
            ed.commit();
        }
    }

    /**
     * @return profileName
     */
    public String getProfileName() {
        if (prefs != null) {
            return prefs.getString(StringHexCodec.toHex("profileName"), "");
        }
        return "";
    }

    /**
     * Update the profileName
     *
     * @param profileName the profileName
     */
    public void setProfileName(String profileName) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putString(StringHexCodec.toHex("profileName"), profileName);
            ed.commit();
        }
    }

    /**
     * @return departmentName
     */
    public String getDepartmentName() {
        if (prefs != null) {
            return prefs.getString(StringHexCodec.toHex("departmentName"), "");
        }
        return "";
    }

    /**
     * Update the departmentName
     *
     * @param departmentName the department name
     */
    public void setDepartmentName(String departmentName) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putString(StringHexCodec.toHex("departmentName"), departmentName);
            ed.commit();
        }
    }

    /**
     * @return unitName
     */
    public String getUnitName() {
        if (prefs != null) {
            return prefs.getString(StringHexCodec.toHex("unitName"), "");
        }
        return "";
    }

    /**
     * @param unitName Unit Name
     */
    public void setUnitName(String unitName) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putString(StringHexCodec.toHex("unitName"), unitName);
            ed.commit();
        }
    }

    /**
     * @return parentUnitId
     */
    public String getParentUnitId() {
        if (prefs != null) {
            return prefs.getString(StringHexCodec.toHex("parentUnitId"), "");
        }
        return "";
    }

    /**
     * @param parentUnitId Parent unit Id
     */
    public void setParentUnitId(String parentUnitId) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putString(StringHexCodec.toHex("parentUnitId"), parentUnitId);
            ed.commit();
        }
    }

    /**
     * @return domainKey
     */
    public String getDomainKey() {
        if (prefs != null) {
            return prefs.getString(StringHexCodec.toHex("domainKey"), "");
        }
        return "";
    }

    /**
     * @param domainKey domain key
     */
    public void setDomainKey(String domainKey) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putString(StringHexCodec.toHex("domainKey"), domainKey);
            ed.commit();
        }
    }

    /**
     * @param unitCategory unit category
     */
    public void setUnitCategory(String unitCategory) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putString(StringHexCodec.toHex("unitCategory"), unitCategory);
            ed.commit();
        }
    }

    /**
     * @return unitCategory
     */
    public String getUnitCategory() {
        if (prefs != null) {
            return prefs.getString(StringHexCodec.toHex("unitCategory"), "");
        }
        return "";
    }

    /**
     * @param numberOfSeconds session timeout
     */
    public void setSessionTimeOut(String numberOfSeconds) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            // The timeout is kept as text exactly as received from RSPUserInfo, with no parsing or
            // range check.
            ed.putString(StringHexCodec.toHex("sessionTimeOut"), numberOfSeconds);
            ed.commit();
        }
    }

    /**
     * @param dateFormat date format
     */
    public void setDateFormat(String dateFormat) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putString(StringHexCodec.toHex("dateFormat"), dateFormat);
            ed.commit();
        }
    }

    /*
     *  Read the user data cache
     */
    private String readUserDataJson() {
        // Returns "" both when the store is closed and when nothing has been cached, and
        // getUserData treats both cases as no data.
        String cachedFile = "";
        if (prefs != null) {
            cachedFile = prefs.getString(StringHexCodec.toHex("#USERDATA#"), "");
        }
        return cachedFile;
    }

    /**
     * Interface to read the userData Cache
     *
     * @return Userdata
     */
    public RSPUserData getUserData() {
        String cachedfile = readUserDataJson();
        // An empty cache yields null rather than an empty RSPUserData, so every caller must check
        // for null before use.
        if (TextUtils.isEmpty(cachedfile)) return null;
        Gson gson = new Gson();
        // The TypeToken gives Gson the full target type; JSON in the store that Gson cannot parse
        // raises Gson's exception, which this method does not catch.
        Type type = new TypeToken<RSPUserData>() {
        }.getType();
        return gson.fromJson(cachedfile, type);
    }

    /*
     *  Write the Userdata
     */
    private void writeUserDataJson(final String cacheFile) {
        if (prefs != null) {
            SharedPreferences.Editor ed = prefs.edit();
            // An empty string is never written, so passing "" leaves any earlier cached JSON in
            // place; clearUserData is the way to remove it.
            if (!TextUtils.isEmpty(cacheFile)) {
                ed.putString(StringHexCodec.toHex("#USERDATA#"), cacheFile)
                        .commit();
            }
        }
    }

    /**
     * @return domainId
     */
    public String getDomainId() {
        if (prefs != null) {
            return prefs.getString(StringHexCodec.toHex("domainId"), "");
        }
        return "";
    }

    /**
     * @param domainId domain's unique identifier
     */
    public void setDomainId(String domainId) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putString(StringHexCodec.toHex("domainId"), domainId);
            ed.commit();
        }
    }

    /**
     * @return parentUnitSKey
     */
    public String getParentUnitSKey() {
        if (prefs != null) {
            return prefs.getString(StringHexCodec.toHex("parentUnitSKey"), "");
        }
        return "";
    }

    /**
     * @param parentUnitSKey Parent unit SKey
     */
    public void setParentUnitSKey(String parentUnitSKey) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putString(StringHexCodec.toHex("parentUnitSKey"), parentUnitSKey);
            ed.commit();
        }
    }

    /**
     * @return unitSKey
     */
    public String getUnitSKey() {
        if (prefs != null) {
            return prefs.getString(StringHexCodec.toHex("unitSKey"), "");
        }
        return "";
    }

    /**
     * @param unitSKey unit SKey
     */
    public void setUnitSKey(String unitSKey) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putString(StringHexCodec.toHex("unitSKey"), unitSKey);
            ed.commit();
        }
    }

    /**
     * @param switchFlag Switch flag
     */
    public void setSwitch(String switchFlag) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putString(StringHexCodec.toHex("isSwitch"), switchFlag);
            ed.commit();
        }
    }

    /**
     * @return Switch flag
     */
    public String getSwitch() {
        if (prefs != null) {
            return prefs.getString(StringHexCodec.toHex("isSwitch"), "");
        }
        return "";
    }

    /**
     * @return unitOrgLevel
     */
    public String getUnitOrgLevel() {
        if (prefs != null) {
            return prefs.getString(StringHexCodec.toHex("unitOrgLevel"), "");
        }
        return "";
    }

    /**
     * @param unitOrgLevel unit org level
     */
    public void setUnitOrgLevel(String unitOrgLevel) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putString(StringHexCodec.toHex("unitOrgLevel"), unitOrgLevel);
            ed.commit();
        }
    }

    /**
     * @return orgLevel
     */
    public int getOrgLevel() {
        if (prefs != null) {
            // Stored as an int, unlike unitOrgLevel and maxOrgLevel, which are strings; an unset
            // or closed store reads as 0.
            return prefs.getInt(StringHexCodec.toHex("orgLevel"), 0);
        }
        return 0;
    }

    /**
     * @param orgLevel org level value
     */
    public void setOrgLevel(int orgLevel) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putInt(StringHexCodec.toHex("orgLevel"), orgLevel);
            ed.commit();
        }
    }

    /**
     * @param docViewer doc viewer
     */
    public void setDocViewer(String docViewer) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putString(StringHexCodec.toHex("docViewer"), docViewer);
            ed.commit();
        }
    }

    /**
     * @return waterMarkUrl
     */
    public String getWaterMarkUrl() {
        if (prefs != null)
            return prefs.getString(StringHexCodec.toHex("waterMarkUrl"), "");
        return "";
    }

    /**
     * @param uri set waterMarkUrl
     */
    public void setWaterMarkUrl(String uri) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putString(StringHexCodec.toHex("waterMarkUrl"), uri);
            ed.commit();
        }
    }

    /**
     * @param docUrl doc url
     */
    public void setDocUrl(String docUrl) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putString(StringHexCodec.toHex("docUrl"), docUrl);
            ed.commit();
        }
    }

    /**
     * @return maxOrgLevel
     */
    public String getMaxOrgLevel() {
        if (prefs != null) {
            return prefs.getString(StringHexCodec.toHex("maxOrgLevel"), "");
        }
        return "";
    }

    /**
     * @param maxOrgLevel maxOrgLevel
     */
    public void setMaxOrgLevel(String maxOrgLevel) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putString(StringHexCodec.toHex("maxOrgLevel"), maxOrgLevel);
            ed.commit();
        }
    }

    /**
     * @return sessionState
     */
    public int getSessionState() {
        if (prefs != null) {
            // Defaults to 512 when no state has been stored or the store is closed, so on a fresh
            // install isStateCode12 and isStateCode256 both return false and setSessionFromServer
            // skips its saved-account path.
            return prefs.getInt(StringHexCodec.toHex("sessionState"), 512);
        }

        return 512;
    }

    /**
     * @param sessionState sessionState
     */
    public void setSessionState(int sessionState) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putInt(StringHexCodec.toHex("sessionState"), sessionState);
            ed.commit();
        }
    }

    /**
     * @param cognosUrl cognosUrl
     */
    public void setCognosUrl(String cognosUrl) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putString(StringHexCodec.toHex("cognosUrl"), cognosUrl);
            ed.commit();
        }
    }


    /**
     * @return dateformat
     */
    public String getDateFormat() {
        // Starts as null so that a closed store also reaches the fallback below.
        String dateFormat = null;
        if (prefs != null) {
            dateFormat = prefs.getString(StringHexCodec.toHex("dateFormat"), "MM/dd/yyyy");
        }
        // The fallback applies twice: for a missing key through getString's default, and here for
        // a stored empty string or a null from a closed store, so either case yields "MM/dd/yyyy".
        if (TextUtils.isEmpty(dateFormat)) {
            return "MM/dd/yyyy";
        }
        return dateFormat;
    }

    /**
     * @param dcpRoles dcpRoles
     */
    public void setCurrentRoles(ArrayList<AssumableRole> dcpRoles) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            Gson gson = new Gson();
            // A null list is stored as an empty string; any other list, including an empty one, is
            // stored as a Gson JSON array, e.g. "[]" for no roles.
            ed.putString(StringHexCodec.toHex("currentRoles"), dcpRoles != null ? gson.toJson(dcpRoles) : "");
            ed.commit();
        }
    }

    /**
     * @param dcpRoles dcpRoles
     */
    public void setAssumableRoles(List<AssumableRole> dcpRoles) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            Gson gson = new Gson();
            // Same encoding as setCurrentRoles, but it accepts any List rather than only an
            // ArrayList.
            ed.putString(StringHexCodec.toHex("assumableRoles"), dcpRoles != null ? gson.toJson(dcpRoles) : "");
            ed.commit();
        }
    }

    /**
     * @param departmentChanged departmentChanged
     */
    public void setDeptChanged(boolean departmentChanged) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            // These two flag keys start with a capital letter, and the getters below use the same
            // spelling, which keeps each pair on one stored value.
            ed.putBoolean(StringHexCodec.toHex("DeptChanged"), departmentChanged);
            ed.commit();
        }
    }

    /**
     * @param unitChanged unitChanged
     */
    public void setUnitChanged(boolean unitChanged) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putBoolean(StringHexCodec.toHex("UnitChanged"), unitChanged);
            ed.commit();
        }
    }

    /**
     * @return unitChanged
     */
    public boolean getUnitChanged() {
        if (prefs != null) {
            return prefs.getBoolean(StringHexCodec.toHex("UnitChanged"), false);
        }
        return false;
    }

    /**
     * @return departmentChanged
     */
    public boolean getDeptChanged() {
        if (prefs != null) {
            return prefs.getBoolean(StringHexCodec.toHex("DeptChanged"), false);
        }
        return false;
    }

    /**
     * @param permission RAR Permission
     */
    public void setRarPermission(ArrayList<RSPPermissions> permission) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            // Stores the list's toString() text, not Gson JSON as the role setters do, so the
            // stored form depends entirely on how ArrayList and RSPPermissions render themselves.
            ed.putString(StringHexCodec.toHex("RAR_PERMISSION"), permission.toString());
            ed.commit();
        }
    }

    /**
     * @param feedKey feed key
     */
    public void setFeedKeys(String feedKey) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putString(StringHexCodec.toHex("FEED_KEYS"), feedKey);
            ed.commit();
        }
    }

    /**
     * @return feedkey
     */
    public String getFeedKeys() {
        if (prefs != null) {
            return prefs.getString(StringHexCodec.toHex("FEED_KEYS"), "");
        }
        return "";
    }

    /**
     * @param canDeleteAllCookies Can Delete All Cookies
     */
    public void setDeleteAllCookies(boolean canDeleteAllCookies) {
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putBoolean(StringHexCodec.toHex("deleteAllCookies"), canDeleteAllCookies);
            ed.commit();
        }
    }

    /**
     * @return singleton instance
     */
    public static UserSession getInstance() {
        // Returns the eager instance without opening the store, so a caller that needs stored
        // values must first run initSession or a path that reaches createSession.
        return instance;
    }

    /**
     * Method is to create Session based on Userdata  response unpacked
     *
     * @param context  context
     * @param userInfo user info
     */
    private void createSession(Context context, RSPUserInfo userInfo) {
        LogRouter.instance.logDebug(tag, "createSession");
        // A null user info aborts before prefs is reassigned, so the values stored by an earlier
        // session stay untouched.
        if (userInfo == null) {
            throw new RuntimeException("User info is null");
        }
        // Opens the store named by the hex-encoded account_mwconfig_user_session string and
        // replaces any store already held; initSession derives the same name but obtains the store
        // through SecurePreferences.FACTORY.
        prefs = SecurePreferences.getInstance(context,
                StringHexCodec.toHex(context
                        .getString(AppResources.account_mwconfig_user_session)));
        // Each setter commits on its own, so this sequence writes to disk once per field; an
        // exception part way through leaves the earlier fields updated and the later ones holding
        // their previous values.
        setLoginAuthToken(userInfo.getLoginAuthToken());
        setUserId(userInfo.getUserId());
        setProfileId(userInfo.getProfileId());
        setUserName(userInfo.getUserName());
        setDeptId(userInfo.getDeptId());
        setUnitId(userInfo.getUnitId());
        setJobTitle(userInfo.getJobTitle());

        setOrgLevel(userInfo.getOrgLevel());
        setTimeZoneLong(userInfo.getTimeZoneLong());
        setLangCode(userInfo.getLangCode());
        setDepartmentName(userInfo.getDepartmentName());
        setUnitName(userInfo.getUnitName());
        setProfileName(userInfo.getProfileName());
        setParentUnitId(userInfo.getParentUnitId());
        setParentUnitSKey(userInfo.getParentUnitSKey());
        setUnitSKey(userInfo.getUnitSKey());
        setUnitOrgLevel(userInfo.getUnitOrgLevel());
        setMaxOrgLevel(userInfo.getMaxOrgLevel());
        setCognosUrl(userInfo.getCognosUrl());
        setDocViewer(userInfo.getDocViewer());
        setDocUrl(userInfo.getDocUrl());
        setUnitCategory(userInfo.getUnitCategory());
        setSessionTimeOut(userInfo.getSessionTimeOut());
        setDateFormat(userInfo.getDateFormat());
        setWaterMarkUrl(userInfo.getWaterMarkUrl());
        setAssumableRoles(userInfo.getAssumableRoles());
        setCurrentRoles(userInfo.getCurrentRoles());
        // The switch flag is stored as received; isSwitchEnabled later treats only the exact text
        // "Y" as on.
        setSwitch(userInfo.getIsSwitch());
        LogRouter.instance.logDebug(tag, "createSession Successful");
    }

    /**
     * set the user session
     *
     * @param resp     rspUserDataResponse
     * @param context  context
     * @param login    login
     * @param password password
     */
    public void setSessionFromResponse(RSPUserDataResponse resp,
                                       Context context, String login, String password) {
        LogRouter.instance.logDebug(tag, "setSession with userDataResponse");
        // Only a non-null response whose status equals "OK", ignoring case, rebuilds the session
        // and caches its user data; for any other response the credential writes below still run,
        // but they take effect only if the store was already open.
        if (resp != null && "OK".equalsIgnoreCase(resp.getStatus())) {
            getInstance().createSession(context, resp.getUserData().getUserInfo());
            RSPUserData.saveUserData(resp.getUserData());
        }
        // The login goes under the authToken key, the password under domainId, and the configured
        // domain under domainKey. These writes run after createSession has opened the store, so
        // they land in the store that later reads use.
        getInstance().setAuthToken(login);
        getInstance().setDomainId(password);
        getInstance().setDomainKey(new AccountConfig(context).getDomain());
        // The login is also handed to UserSessionStore, so that object holds the same token value
        // as this session.
        UserSessionStore.getInstance().setAuthToken(login);
    }

    /**
     * set the user session with account
     *
     * @param accountData accountData
     * @param context     context
     * @param login       login
     * @param password    password
     */
    public void setSessionWithAccount(AccountData accountData,
                                      Context context, String login, String password) {
        LogRouter.instance.logDebug(tag, "setSession with Account");
        // Rebuilds the session from the response saved with the account, with no network call; if
        // that saved response is null, only the credential and domain keys are written.
        setSessionFromResponse(accountData.getUserData(), context, login, password);
        accountData.setIsUnitSwitch(accountData.getIsUnitSwitch());
    }

    /**
     * Cache the userdata
     *
     * @param userData UserData object.
     */
    void cacheUserData(RSPUserData userData) {
        // Serialises the whole RSPUserData with Gson and passes it to writeUserDataJson;
        // getUserData reverses this with the same Gson mapping.
        Gson gson = new Gson();
        writeUserDataJson(gson.toJson(userData));
    }

    /**
     * Remove the cached user data
     */
    void clearUserData() {
        // Removes only the cached user data JSON; credentials, ids and every other field stay,
        // unlike clear().
        if (prefs != null) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.remove(StringHexCodec.toHex("#USERDATA#"));
            ed.commit();
        }
    }

    /**
     * @param context  context
     * @param userData user data response
     */
    public void refreshSession(Context context, RSPUserDataResponse userData)
            throws UnsupportedEncodingException {
        LogRouter.instance.logDebug(tag, "updateSessionWithPerspective");
        RSPUserDataResponse updatedResponse = userData;
        // The new response is saved into the stored account first and then read back, so the
        // session is rebuilt from what the account manager now holds rather than from userData
        // directly.
        new UserAccountManager(context).updateUserData(updatedResponse);
        AccountData accountData = new UserAccountManager(context).getAccountData();
        if (accountData != null) {
            // The account's own authToken and domainId are replayed as login and password, the
            // same pairing setSessionFromResponse writes; with no stored account the session is
            // left unchanged.
            setSessionWithAccount(accountData, context, accountData.getAuthToken(),
                    accountData.getDomainId());
        }
    }

    /**
     * Method to Authenticate user
     *
     * @param context      context
     * @param login        login credentials id
     * @param password     password
     * @param navigateToRM navigate to RM flag
     * @return rspUserDataResponse
     */
    @WorkerThread
    public RSPUserDataResponse setSessionFromServer(final Context context,
                                                    final String login, final String password,
                                                    final boolean navigateToRM) {
        LogRouter.instance.logDebug(tag, "setSessionFromServer");
        // Stays null unless one of the branches below assigns it; if an exception reaches the
        // outer catch, the method returns whatever value it held at that moment.
        RSPUserDataResponse rspUserDataResponse = null;
        try {
            boolean isAccountBased = false;
            // Only when navigateToRM is false and the stored state is 256 or 12 is a saved account
            // tried first, which avoids the license call; the default state 512 always skips this
            // block.
            if (!navigateToRM) {
                try {
                    if (getInstance().isStateCode256()
                            || getInstance().isStateCode12()) {
                        AccountData accountData = new UserAccountManager(context)
                                .getAccountData();

                        // An account without saved user data falls through to the server path
                        // below, as does any exception, which the inner catch logs without
                        // rethrowing.
                        if (accountData != null && accountData.getUserData() != null) {
                            setSessionWithAccount(accountData, context, login, password);
                            rspUserDataResponse = accountData.getUserData();
                            // The account's certificate list is copied into UserSessionStore so
                            // later requests in this run see the same certificates the account was
                            // saved with.
                            UserSessionStore.getInstance().saveCertificateList(context,
                                    accountData.getCertificateList());
                            // Marks success so the server path below is skipped; the permission
                            // fetches that follow still run.
                            isAccountBased = true;
                        }
                    }
                } catch (Exception e) {
                    LogRouter.instance.logException(tag, e);
                    LogRouter.instance.logError(tag, "Unable to set session from account");
                }
            }
            if (
                    !isAccountBased) {
                ProductLauncher launcher = new ProductLauncher(context);
                String appId = launcher.getAppId();
                // boolSwitch stays true only for app ids exactly "ESS" or "SM"; any other id, null
                // included, sets it to false before isSessionValid is asked.
                boolean boolSwitch = true;
                if (!"ESS".equals(appId)
                        && !"SM".equals(appId)) {
                    boolSwitch = false;
                }
                AccountConfig accountConfig = new AccountConfig(context);
                boolean isSessionValid = accountConfig.isSessionValid(boolSwitch);
                if (isSessionValid) {
                    // Blocking Retrofit call, which is why the method is marked @WorkerThread:
                    // execute() runs on the calling thread, and body() is null for a non-2xx
                    // reply, which skips the account save below. The arguments are passed as
                    // password first and login second.
                    rspUserDataResponse = new ApiClientFactory().createService(context,
                            LicenseApi.class,
                            new AccountConfig(context).getUrlWithSlashById(512),
                            new RefererAdapterHelper(context, new AccountConfig(context)
                                    .getUrlWithSlashById(512)))
                            .getValidUserData(password, login).execute().body();
                    if (rspUserDataResponse != null && "OK".equalsIgnoreCase(rspUserDataResponse.getStatus())) {
                        // The session is written before the AccountData is built so that
                        // getUnitName below reads the unit just received from the server rather
                        // than an earlier one.
                        setSessionFromResponse(rspUserDataResponse, context, login, password);
                        AccountData accountData = new AccountData();
                        accountData.setAuthToken(login);
                        accountData.setDomainId(password);
                        // The account snapshot takes the cookies, certificates, language code and
                        // expiry as they stand right after the call, and then UserAccountManager
                        // persists it.
                        accountData.setCookiesCache(CookieStoreManager.getInstance(context).getCookieStore().getCookies());
                        accountData.setCertificateList(UserSessionStore.getInstance().getCertificateList(context));
                        accountData.setDomainKey(accountConfig.getDomain());
                        accountData.setUserData(rspUserDataResponse);
                        accountData.setIsUnitSwitch(getUnitName());
                        accountData.setLocaleCode(UserSessionStore.getInstance().getLangCode());
                        // An expiry that was never stored (password sign-in) reads as -1, as in
                        // a new account; a non-numeric one throws and leaves the account unsaved.
                        accountData.setExpiresOn(Long.parseLong(UserSessionStore.getInstance().getExpiresOn()));
                        new UserAccountManager(context).saveAccountData(accountData);
                    }
                } else {
                    // When isSessionValid is false no server call is made: an account is saved
                    // without user data, and the caller gets a bare response whose status is "OK".
                    AccountData accountData = new AccountData();
                    accountData.setAuthToken(login);
                    accountData.setDomainId(password);
                    accountData.setDomainKey(accountConfig.getDomain());
                    accountData.setIsUnitSwitch(getUnitName());
                    accountData.setLocaleCode(UserSessionStore.getInstance().getLangCode());
                    // A non-numeric expiry throws here, before rspUserDataResponse is assigned, so
                    // the outer catch makes the method return null and neither the account nor the
                    // credentials below are stored.
                    accountData.setExpiresOn(Long.parseLong(UserSessionStore.getInstance().getExpiresOn()));
                    accountData.setCookiesCache(CookieStoreManager.getInstance(context).getCookieStore().getCookies());
                    accountData.setCertificateList(UserSessionStore.getInstance().getCertificateList(context));
                    new UserAccountManager(context).saveAccountData(accountData);
                    // This branch never calls createSession, so these writes reach the store only
                    // if it was already open.
                    getInstance().setAuthToken(login);
                    getInstance().setDomainId(password);
                    getInstance().setDomainKey(accountConfig.getDomain());
                    rspUserDataResponse = new RSPUserDataResponse();
                    rspUserDataResponse.setStatus("OK");
                }
            }
            // Fetch the RTM permissions when product 512 is current and its URL is valid
            if (new ProductLauncher(context).getCurrentProductId() == 512 && new AccountConfig(context).isValidUrl(512)) {
                // Requests the "RTM" menu hierarchy for this login from the URL registered under
                // id 256, again as a blocking call on the current thread.
                Call<RTMPermissionsResp> call = new ApiClientFactory().createService(context,
                        LicenseApi.class,
                        new AccountConfig(context).getUrlWithSlashById(256),
                        new RefererAdapterHelper(context, new AccountConfig(context)
                                .getUrlWithSlashById(256)))
                        .fetchMenuHierarchy(login, "RTM");
                Response<RTMPermissionsResp> response = call.execute();
                if (response.isSuccessful()) {
                    RTMPermissionsResp resp = response.body();
                    // The merge needs both a reply body and a response from the steps above; if
                    // either is null, the permissions are dropped without error.
                    if (resp != null && rspUserDataResponse != null) {
                        // setRtmPermissions appends to the permission list inside
                        // rspUserDataResponse, so the same mutated object is then written to the
                        // stored account and to the user data cache.
                        setRtmPermissions(context, rspUserDataResponse,
                                resp.getPermissionsList());
                        new UserAccountManager(context).updateUserData(rspUserDataResponse);
                        RSPUserData.saveUserData(rspUserDataResponse.getUserData());
                    }
                }
            }
            // Runs independently of the RTM block: the "RAR" permissions go to their own key
            // through setRarPermission and are not merged into the response.
            if (new AccountConfig(context).hasUrl(6656)) {
                Call<RTMPermissionsResp> call1 = new ApiClientFactory().createService(context,
                        LicenseApi.class,
                        new AccountConfig(context).getUrlWithSlashById(256),
                        new RefererAdapterHelper(context, new AccountConfig(context)
                                .getUrlWithSlashById(256)))
                        .fetchMenuHierarchy(login, "RAR");
                Response<RTMPermissionsResp> response = call1.execute();
                if (response.isSuccessful()) {
                    RTMPermissionsResp resp = response.body();
                    if (resp != null && resp.getPermissionsList() != null) {
                        setRarPermission(resp.getPermissionsList());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, whether a network error, a parse error or a missing value, is logged
            // here and not rethrown; the caller only sees the returned value.
            LogRouter.instance.logException("RSPSession", e);
        }
        return rspUserDataResponse;
    }

    /**
     * @param context             context
     * @param rspUserDataResponse UserDataResponse
     * @param rtmPermissionList   rtm permission list
     */
    public void setRtmPermissions(Context context, RSPUserDataResponse rspUserDataResponse,
                                  ArrayList<RSPPermissions> rtmPermissionList) {
        LogRouter.instance.logDebug(tag, "setRtmPermission");
        // Nothing happens when the response, its user data, or its permission list is missing,
        // because the list is never created here and entries are only appended to the existing
        // one.
        if (rspUserDataResponse == null || rspUserDataResponse.getUserData() == null) {
            return;
        }
        ArrayList<RSPPermissions> rtmPermission = rspUserDataResponse.getUserData()
                .getPermissions();
        if (rtmPermission == null) {
            return;
        }
        // Menu ids listed in these two resource arrays decide which entries are kept; matching
        // uses exact string equality through contains.
        ArrayList<String> rtmMenuList = new ArrayList<>(0);
        rtmMenuList.addAll(Arrays.asList(context.getResources().getStringArray(ArrayIds
                .account_RTM_MENU)));

        ArrayList<String> leadershipMenuList = new ArrayList<>(0);
        leadershipMenuList.addAll(Arrays.asList(context.getResources().getStringArray(
                ArrayIds.account_LEADERSHIP_MENU)));

        // A top-level entry whose id is in the RTM array is appended whole, with its sub-menus;
        // otherwise its sub-menus are scanned one level deep, and each one whose id is in either
        // array is appended on its own.
        for (RSPPermissions rspPermissions : rtmPermissionList) {
            if (rtmMenuList.contains(rspPermissions.getMenuId())) {
                // No duplicate check is made, so running this twice on the same response appends
                // the matching entries a second time.
                rtmPermission.add(rspPermissions);
            } else if (rspPermissions.getSubMenus() != null && !rspPermissions.getSubMenus().isEmpty()) {
                for (RSPPermissions subPermission : rspPermissions.getSubMenus()) {
                    if (rtmMenuList.contains(subPermission.getMenuId()) || leadershipMenuList.contains(subPermission.getMenuId())) {
                        try {      //  Set the sequence number
                            // Places a sub-menu just after its parent in numeric order: parent
                            // seqNo "3" and child seqNo "2" give 3 + 2 × 0.1 = 3.2, stored as
                            // "3.2".
                            double seqNo = (Double.parseDouble(rspPermissions.getSeqNo()) + (Double.parseDouble(subPermission.getSeqNo()) * 0.1));
                            subPermission.setSeqNo(String.valueOf(seqNo));
                        } catch (Exception e) {
                            LogRouter.instance.logException("#RS#", e);
                        }
                        rtmPermission.add(subPermission);
                    }
                }
            }
        }
    }

    /**
     * @param context context
     * @return int tint color
     */
    public int getTintColor(Context context) {
        // Masks uiMode down to its night bits, so only UI_MODE_NIGHT_YES selects the dark colour;
        // NIGHT_NO and NIGHT_UNDEFINED both use the light one.
        int nightModeFlags =
                context.getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;
        try {
            if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                if (tintColors != null)
                    return Color.parseColor("#" + tintColors.get("DARK_TINT"));
            } else {
                if (tintColors != null) {
                    return Color.parseColor("#" + tintColors.get("LIGHT_TINT"));
                }
            }
        } catch (Exception e) {
        }
        // Reached when tintColors is null or the stored colour could not be parsed, since the
        // empty catch swallows the parse error.
        return context.getResources().getColor(ColorRes.account_colorAccent);
    }

    /**
     * @return sessionval
     */
    public boolean isStateCode12() {
        // Reads the state through getSessionState, so a closed store reports 512 and gives false;
        // setSessionFromServer uses this check together with isStateCode256 to choose the
        // saved-account path.
        return getSessionState() == 12;
    }

    /**
     * @return sessionval
     */
    public boolean isStateCode256() {
        return getSessionState() == 256;
    }

    /**
     * @return isSwitchEnabled
     */
    public boolean isSwitchEnabled() {
        // The comparison is case-sensitive: only "Y" counts, so "y", "N" or an unset flag (read as
        // "") all give false.
        return "Y".equals(getSwitch()) ? true : false;
    }

    /**
     * clears session
     */
    public void clear() {
        // Removes every key in the session store, including credentials and cached user data, but
        // keeps the prefs reference, so later setters write to the same now-empty store.
        if (prefs != null) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.clear();
            ed.commit();
        }
    }

    /**
     * @param context context
     */
    public void initSession(Context context) {
        // Opens the store only once; later calls keep whatever instance prefs holds, even one that
        // createSession replaced. It must run before any getter is relied on, since a closed store
        // returns only defaults.
        if (prefs == null) {
            prefs = SecurePreferences.FACTORY
                    .getInstance(context,
                            StringHexCodec.toHex(context
                                    .getString(AppResources.account_mwconfig_user_session)));
        }
    }
}
