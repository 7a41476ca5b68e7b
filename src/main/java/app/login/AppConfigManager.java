/*
 * Turns server configuration into values in PreferenceStore, UserSession and RSPStyle, then reads
 * them back through typed getters with defaults for keys that were never written.
 * applyServerResponse is the public entry point: it checks the response envelope and hands the
 * "response" object to applyPulseSettings. applyPulseSettings walks the requested API identifiers
 * and handles SMART_SEARCH, PULSE_SETUP and TEMPLATE_SETUP arrays. Its MOBILE_ATTRIBUTES entry
 * feeds a nested JSON array into parseSettings, which passes some settings on to
 * applyStyleSettings, applyPlatformConfig and applyMenuFlags. The singleton has no fields of its
 * own, so every getter sees whatever the latest parse stored, and values persist until they are
 * overwritten.
 */
package app.login;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.models.usersession.RSPUserLanguage;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.filter.RSPSort;
import com.valmeza.android.storepulse.model.pulse.pulsedetails.PriorityData;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.style.RSPStyle;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.Logger;
import app.prefs.PreferenceStore;

/**
 * Parses the settings received from the server and exposes the stored configuration values.
 */
public final class AppConfigManager {

    /**
     * Lazily created holder for the single instance; it is the only field, so every setting lives
     * in the external stores rather than in this object.
     */
    private static AppConfigManager instance;

    /**
     * Synchronized so that two threads calling this for the first time at once still end up
     * sharing one instance.
     */
    public static synchronized AppConfigManager getInstance() {
        if(null == instance){
            instance = new AppConfigManager();
        }
        return  instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private AppConfigManager() {

    }

    /**
     * Expects a JSON array of objects that each carry an "id" and usually a "value". For each
     * recognised id it stores the converted value under a fixed preference key or forwards it to a
     * helper. A malformed outer array throws JSONException to the caller, while a failure inside
     * one entry is logged and the loop moves on to the next entry.
     */
    private void parseSettings(String jsonResponse) throws JSONException {
        // A null or empty string stores nothing and leaves every earlier value in place.
        if (!TextUtils.isEmpty(jsonResponse)) {
            JSONArray settingsList = new JSONArray(jsonResponse);
            for (int index = 0; index < settingsList.length(); index++) {
                JSONObject setting = settingsList.getJSONObject(index);
                // Entries without an id are skipped, and ids that match no case below fall through
                // the switch untouched.
                if(setting.has("id")){
                    String element = setting.optString("id");
                    // Catching per entry means one bad value, such as a non-numeric timeout or a
                    // missing "value", costs only that setting and not the entries after it.
                    try {
                        switch (element){
                            case "sessionTimeOut":{
                                // Integer.parseInt throws on text such as "30m", which lands in
                                // the catch below and keeps whatever was stored under "12" before.
                                PreferenceStore.getInstance().putInt("12", Integer.parseInt(setting.getString("value")));
                                break;
                            }
                            case "ALLOW_WITHOUT_GPS":{
                                // Only "Y" in any case yields true, so "N", "yes" or "1" all store
                                // false; getString throws when "value" is absent, which is logged
                                // and skips the entry.
                                PreferenceStore.getInstance().putBoolean("80", "Y".equalsIgnoreCase(setting.getString("value")));
                                break;
                            }
                            case "GEO_FENCE_TIMEOUT":{
                                // The parsed timeout goes through AppUtils.parseIntOrMinusOne
                                // rather than Integer.parseInt, so this call site itself does not
                                // throw on unparsable text.
                                PreferenceStore.getInstance().putInt("81", AppUtils.parseIntOrMinusOne(setting.getString("value")));
                                break;
                            }
                            case "DISABLE_TRAY":{
                                PreferenceStore.getInstance().putBoolean("84", "Y".equalsIgnoreCase(setting.getString("value")));
                                break;
                            }
                            case "ENABLE_GEO_FENCE":{
                                PreferenceStore.getInstance().putBoolean("85", "Y".equalsIgnoreCase(setting.getString("value")));
                                break;
                            }
                            case "EXT_ANDROID_APPID":{
                                // Both the entry's "value" and its "name" are stored, and
                                // getExternalAppId and getExternalAppName read them back.
                                PreferenceStore.getInstance().putString("86", setting.getString("value"));
                                PreferenceStore.getInstance().putString("87", setting.getString("name"));
                                break;
                            }
                            case "LOG_LEVEL":{
                                // Only ERROR, DEBUG and VERBOSE, matched exactly, change key "88";
                                // any other level, including lowercase spellings, leaves the
                                // earlier level as it was.
                                switch (setting.optString("value")){
                                    case "ERROR":{
                                        PreferenceStore.getInstance().putInt("88", Log.ERROR);
                                        break;
                                    }
                                    case "DEBUG":{
                                        PreferenceStore.getInstance().putInt("88", Log.DEBUG);
                                        break;
                                    }
                                    case "VERBOSE":{
                                        PreferenceStore.getInstance().putInt("88", Log.VERBOSE);
                                        break;
                                    }
                                }
                                break;
                            }
                            case "BM_INTRUSIVE_MSG":{
                                // optString returns an empty string for a missing value, so this
                                // entry stores false instead of throwing like its neighbours do.
                                PreferenceStore.getInstance().putBoolean("127", "Y".equalsIgnoreCase(setting.optString("value")));
                                break;
                            }
                            case "ENABLE_TOUCH_ID":{
                                PreferenceStore.getInstance().putBoolean("100", "Y".equalsIgnoreCase(setting.getString("value")));
                                break;
                            }
                            case "ENABLE_APP_PERSISTENCE":{
                                PreferenceStore.getInstance().putBoolean("101", "Y".equalsIgnoreCase(setting.getString("value")));
                                break;
                            }
                            case "ENABLE_SCREENSHOT":{
                                PreferenceStore.getInstance().putBoolean("102", "Y".equalsIgnoreCase(setting.getString("value")));
                                break;
                            }
                            case "ENABLE_ERICA":{
                                PreferenceStore.getInstance().putBoolean("105", "Y".equalsIgnoreCase(setting.getString("value")));
                                break;
                            }
                            case "APP_WATERMARK": {
                                // The value is never read: the mere presence of the APP_WATERMARK
                                // entry turns the flag on, and nothing in this class turns it back
                                // off.
                                PreferenceStore.getInstance().putBoolean("95", true);
                                break;
                            }
                            case "THEME_COLOR":{
                                // The whole entry object is passed on because the colours sit in a
                                // JSON array under its "value".
                                applyStyleSettings(setting);
                                break;
                            }
                            case "IMAGE_MAX_SIZE":{
                                // A value such as "1024x768" splits into ["1024", "768"] and
                                // stores 1024; a value without "x" is parsed whole, and
                                // non-numeric text throws into the catch.
                                String[] sizeParts = setting.getString("value").split("x");
                                PreferenceStore.getInstance().putInt("118", Integer.valueOf(sizeParts[0]));
                                break;
                            }
                            case "ENABLE_ANDROID_PULL_NOTIFICATION":{
                                PreferenceStore.getInstance().putBoolean("111", "Y".equalsIgnoreCase(setting.getString("value")));

                                break;
                            }
                            case "PRIVATE_DEVICE_FEATURE":{
                                PreferenceStore.getInstance().putString("135", setting.getString("value"));
                                break;
                            }
                            case "TIMEOUT_GRACE_PERIOD":{
                                PreferenceStore.getInstance().putInt("137", AppUtils.parseIntOrDefault(setting.getString("value"),0));
                                break;
                            }
                            case "ENABLE_SESSION_EXTENSION":{
                                PreferenceStore.getInstance().putBoolean("136", "Y".equalsIgnoreCase(setting.getString("value")));
                                break;
                            }
                            case "SUPPORTED_VERSION":{
                                PreferenceStore.getInstance().putString("110", setting.getString("value"));
                                break;
                            }
                            case "DELETE_ONLY_SESSION_COOKIES":{
                                // Unlike most entries, this flag goes to UserSession instead of
                                // the preference store.
                                UserSession.getInstance().setDeleteOnlySessionCookies(Boolean.valueOf("Y".equalsIgnoreCase(setting.getString("value"))));
                                break;
                            }
                            case "ALLOW_TEMP_UNIT_CONTROL":{
                                // optBoolean expects a JSON boolean or the text "true" or "false",
                                // not the "Y" convention used elsewhere, and it falls back to
                                // false.
                                PreferenceStore.getInstance().putBoolean("97", setting.optBoolean("value"));
                                break;
                            }
                            case "DEF_TEMP_UNIT":{
                                PreferenceStore.getInstance().putString("98", setting.optString("value"));
                                break;
                            }
                            case "DELETE_ALL_COOKIES":{
                                UserSession.getInstance().setDeleteAllCookies("Y".equalsIgnoreCase(setting.getString("value")));
                                break;
                            }
                            case "ENABLE_GEO_FENCE_TELDALIO":{
                                PreferenceStore.getInstance().putBoolean("170", "Y".equalsIgnoreCase(setting.getString("value")));
                                break;
                            }
                            case "ENABLE_GEO_FENCE_FORM":{
                                PreferenceStore.getInstance().putBoolean("171", "Y".equalsIgnoreCase(setting.getString("value")));
                                break;
                            }
                            case "ENABLE_MOCK_APP_CHECK":{
                                PreferenceStore.getInstance().putBoolean("168", "Y".equalsIgnoreCase(setting.getString("value")));
                                break;
                            }
                            case "OS_SUPPORT_CONFIG": {
                                // applyPlatformConfig catches its own exceptions, so a bad value
                                // there never reaches the catch below.
                                applyPlatformConfig(setting);
                                break;
                            }
                            case "DISABLE_PHOTO_LIBRARY":{
                                // The whole entry is handed over because the feature names arrive
                                // as an array under "value".
                                applyMenuFlags(setting);
                                break;
                            }
                        }
                    }catch (Exception e){
                        // Logs with an empty tag and continues with the next array entry.
                        Logger.INSTANCE.logException("",e);
                    }
                }
            }
        }
    }

    /**
     * Apply value received for Style tag
     * @param settings : style object
     * @throws JSONException
     */
    private void applyStyleSettings(JSONObject settings) throws JSONException {
        // Collects every key and colour pair from all objects in the array into one map, so a key
        // repeated in a later object overwrites the earlier colour.
        HashMap<String,String> mapColor = new HashMap<>(0);
        if(settings != null){
            JSONArray colorList = settings.optJSONArray("value");
            // A missing or empty array leaves the map empty, but the save and reload below still
            // run.
            if(colorList != null && colorList.length()>0){
                for (int i = 0; i < colorList.length(); i++){
                    JSONObject colorObj = colorList.optJSONObject(i);
                    if(colorObj != null){
                        Iterator<String> keys =  colorObj.keys();
                        while(keys.hasNext()){
                            String key = keys.next();
                            mapColor.put(key,colorObj.getString(key));
                        }
                    }
                }
            }
        }
        // The colours are persisted first and then reloaded, so the loaded style reflects this
        // response.
        RSPStyle.INSTANCE.saveColors(RSPApplication.getContext(),mapColor);
        RSPStyle.INSTANCE.loadColors(RSPApplication.getContext(),true);
    }

    /**
     * Store a flag for each feature listed in the setting
     * @param settings : setting object
     */
    private void applyMenuFlags(JSONObject settings) {
        try {
            String strType;
            JSONArray menuFlags = null;
            // get throws JSONException when "value" is missing, which is caught below; a value
            // that is present but not an array is ignored without error.
            if((settings.get("value") instanceof JSONArray)){
               menuFlags = settings.optJSONArray("value");
            }
            if(menuFlags != null && menuFlags.length() != 0) {
                for (int i = 0; i < menuFlags.length(); i++) {
                    strType = menuFlags.getString(i);
                    // Each recognised name sets its flag to true, and names not listed are
                    // skipped. Nothing here writes false, so a feature left out of a later
                    // response keeps the flag it had.
                    switch (strType) {
                        case "ADDTASK" :
                            PreferenceStore.getInstance().putBoolean("89", true);
                            break;
                        case "TELDALIO":
                            PreferenceStore.getInstance().putBoolean("90", true);
                            break;
                        case "FORMS":
                            PreferenceStore.getInstance().putBoolean("91", true);
                            break;
                        case "PRJ_CMT":
                            PreferenceStore.getInstance().putBoolean("92", true);
                            break;
                        case "FORM_CMT":
                            PreferenceStore.getInstance().putBoolean("93", true);
                            break;
                        case "BOX_FORM":
                            PreferenceStore.getInstance().putBoolean("94", true);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException(AppConfigManager.class.getSimpleName(), e);
        }
    }

    /**
     * Set platform specific attributes
     * @param platformSettings : setting object
     */
    private void applyPlatformConfig(JSONObject platformSettings) {
        try {
            // The "value" is itself a string containing a JSON object, so it is parsed a second
            // time here.
            JSONObject platformObj = new JSONObject(platformSettings.getString("value"));
            String version;
            if(platformObj.length() != 0) {
                // getString throws when the object has no "android" key, so a non-empty object
                // without it stores nothing and only logs.
                version = platformObj.getString("android");
                PreferenceStore.getInstance().putString("188", version);
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException(AppConfigManager.class.getSimpleName(), e);
        }
    }

    /**
     * Check if Intrusive messaging should be shown
     * @return true if intrusive messaging should be shown; otherwise false.
     */
    public boolean isIntrusiveMessageEnabled() {
        return PreferenceStore.getInstance().getBoolean("127", false);
    }

    /**
     * Check if My account link should be shown in settings
     * @return true if My account link should be shown in settings; otherwise false.
     */
    public boolean isMyAccountLinkShown() {
        return PreferenceStore.getInstance().getBoolean("147", false);
    }

    /**
     * Get the mobile attributes to show in each screen
     * @return list of attributes
     */
    public List<String> getMobileAttributes(boolean isForm) {
        // Key "141" holds the MODEL_BUTTON_SEQUENCE string stored by applyPulseSettings, read as a
        // map of "F" for forms and "W" for walks to comma-separated action names.
        String attributes = null;
        try {
            PreferenceStore preferenceStore = PreferenceStore.getInstance();
            String attr = preferenceStore.getString("141");
            Gson gson = AppUtils.createGson();
            Type stringStringMap = new TypeToken<HashMap<String, String>>(){}.getType();
            // Gson returns null for a null string, so when key "141" was never stored the map.get
            // call below throws NullPointerException, which is logged and leads to the built-in
            // defaults.
            Map<String,String> map = gson.fromJson(attr, stringStringMap);
            if(isForm){
                attributes  = map.get("F");
            } else {
                attributes =  map.get("W");
            }
        } catch (Exception e) {
            Logger.INSTANCE.error("MobileAttribute",e.toString());
        }
        // The defaults apply when parsing failed, when the chosen key was absent, or when its
        // value was an empty string.
        if(TextUtils.isEmpty(attributes)){
            if(isForm){
                attributes = "FORM_DETAILS,FORM_VIEW,FORM_EDIT,FORM_DISCARD,FORM_WITHDRAW,FORM_RECALL," +
                        "FORM_REJECT,FORM_ESCALATE,FORM_APPROVE,FORM_MESSAGING,LINKED_FORM,FORM_HISTORY";
            } else {
                attributes = "WALK_DETAILS,WALK_EDIT,WALK_VIEW,WALK_PREVIEW,WALK_DISCARD,WALK_WITHDRAW,WALK_RECALL," +
                        "WALK_ESCALATE,WALK_APPROVE,WALK_REJECT,WALK_REOPEN,WALK_UNCLAIM,WALK_HISTORY";
            }
        }
        // For "WALK_EDIT,WALK_VIEW" this returns ["WALK_EDIT", "WALK_VIEW"]. Items are not
        // trimmed, so "A, B" gives " B". Arrays.asList returns a fixed-size list, so callers
        // cannot add or remove items.
        return Arrays.asList(attributes.split(","));
    }

    /**
     * Apply response from server to pulse details
     * @param response : response from server
     * @param responseApiList : comma separated list of pulse api identifiers requested
     * @throws JSONException
     */
    public void applyServerResponse(String response, String responseApiList) throws JSONException {
        // Each identifier named here is later looked up as a key in the "response" object, so its
        // spelling must match the server's keys.
        List<String> responseKeys = Arrays.asList(responseApiList.split(","));
        JSONObject responseObj = new JSONObject(response);
        // Responses without a "response" object, or with status "ER", are dropped without error,
        // while a body that is not JSON throws JSONException to the caller.
        if(responseObj.has("response") && !"ER".equals(responseObj.optString("status"))) {
            applyPulseSettings(responseObj.getJSONObject("response"), responseKeys);
        }
    }

    /**
     * Apply mobile attribute setting to display the text in required format
     * @param jsonResponse : attributes to apply
     * @param input : key of the attribute to apply
     * @param view : text view to style
     */
    public void applyTextStyle(String jsonResponse, String input ,TextView view) {
        // jsonResponse maps each attribute name to one "property:value" rule; only one rule per
        // name is read, and any failure is logged without changing the view further.
        if (!TextUtils.isEmpty(jsonResponse)) {
            try {
                JSONObject object = new JSONObject(jsonResponse);
                if(object.has(input)) {
                    String strStyle = object.optString(input, "");
                    if(!TextUtils.isEmpty(strStyle)){
                        // Only the first two segments are used, so "color: #1A2B3C" gives property
                        // "color" and value "#1A2B3C" once trimmed, and text after a second colon
                        // is dropped.
                        String[] strArray = strStyle.split(":");
                        if(strArray.length>1) {
                            switch (strArray[0].trim().toLowerCase()) {
                                case "color":
                                    // Color.parseColor throws IllegalArgumentException for text it
                                    // does not recognise, which is caught below and leaves the
                                    // colour unchanged.
                                    view.setTextColor(Color.parseColor(strArray[1].trim()));
                                    break;
                                case "font-weight":
                                    if ("bold".equalsIgnoreCase(strArray[1].trim())) {
                                        // Only "bold" has an effect; any other weight leaves the
                                        // typeface as it was.
                                        view.setTypeface(ResourcesCompat.getFont(view.getContext(), R.font.open_sans_bold));
                                    }
                                    break;
                                case "opacity":
                                    // "0.5" sets half transparency, while text that does not parse
                                    // falls back to 1.0, which is fully opaque.
                                    view.setAlpha(AppUtils.parseFloatOrDefault(strArray[1].trim(), 1.0F));
                                    break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.INSTANCE.logException("#MobAttr#", e);
            }
        }
    }

    /**
     * To check if Multiple languages are active
     * @return true if more than one user language is enabled
     */
    public boolean hasMultipleLanguages() {
        // The enabled-language list is read from the store and filtered twice, once for the empty
        // check and once for the size, so the result is true only when at least two entries are
        // marked "Y".
        PreferenceStore.getInstance();
        //Check that more than one enabled user language is present
        return !AppUtils.isNullOrEmptyList(getEnabledLanguages()) &&  getEnabledLanguages().size() > 1;
    }

    public boolean isAllowWithoutGps() {
        // Defaults to true when ALLOW_WITHOUT_GPS has never been received, so a missing setting
        // does not require GPS.
        return PreferenceStore.getInstance().getBoolean("80",true);
    }

    public String getStringSetting() {
        return PreferenceStore.getInstance().getString("83", "");
    }

    public int getRefreshRate() {
        // The 300 default matches the fallback used when a BROADCAST_MESSAGE object has no
        // refreshRate.
        return PreferenceStore.getInstance().getInt("79", 300);
    }

    public int getDateRangeDays() {
        // The 7 default equals 6 + 1, the same value DATE_RANGE stores when the server value falls
        // outside 1 to 30.
        return PreferenceStore.getInstance().getInt("50", 7);
    }

    public int getDefaultPriority() {
        // Key "16" is written from the PRIORITY entry whose default flag matches
        // AppConstants.DEFAULT_FLAG, or set to AppConstants.DEFAULT_PRIORITY when parsing
        // priorities fails.
        return PreferenceStore.getInstance().getInt("16");
    }

    public String getExternalAppId() {
        // Filled from the "value" of the EXT_ANDROID_APPID entry in parseSettings.
        return PreferenceStore.getInstance().getString("86");
    }

    public String getExternalAppName() {
        // Filled from the "name" of the same EXT_ANDROID_APPID entry.
        return  PreferenceStore.getInstance().getString("87");
    }

    /**
     * Get the form status list from global settings
     * @return Safe list of form status short names
     */
    public List<String> getFormStatusList() {
        PreferenceStore store = PreferenceStore.getInstance();
        // Key "130" is written from FORM_SIDEBAR_SEQUENCE. If an empty string was stored there,
        // split returns a list holding one empty string rather than an empty list.
        String list = store.getString("130", "FORMS_AWAIT_APPROVAL,FORMS_AWAIT_AUTHORIZE,FORMS_SUBMITTED,FORMS_PUBLISHED");
        return Arrays.asList(list.split(","));
    }

    public int getGeoFenceTimeout() {
        // Reads the value parseSettings stored for GEO_FENCE_TIMEOUT.
        return PreferenceStore.getInstance().getInt("81");
    }

    public long getMaxUploadSize() {
        // Key "108" is written from ATTACHMENT_SIZE in applyPulseSettings, with 1048576 written
        // when no attachment size parses. The result is widened to long for callers.
        return (long) PreferenceStore.getInstance().getInt("108");
    }

    public String getProjectStatusCss()
    {
        // Holds the raw PROJECT_STATUS_CSS value, stored as received without parsing.
        return  PreferenceStore.getInstance().getString("148", "");
    }

    public int getSessionTimeout() {
        // Holds the sessionTimeOut value that parseSettings parsed as an int.
        return PreferenceStore.getInstance().getInt("12");
    }

    public ArrayList<RSPUserLanguage> getEnabledLanguages() {
        PreferenceStore store = PreferenceStore.getInstance();
        ArrayList<RSPUserLanguage> filterList = new ArrayList<>(0);
        // When key "126" is absent the method returns an empty list rather than null.
        if(store.contains("126")) {
            ArrayList<RSPUserLanguage> langList = (ArrayList<RSPUserLanguage>) store.get("126", new TypeToken<ArrayList<RSPUserLanguage>>() {}.getType());
            for (RSPUserLanguage language : langList) {
                // Only languages whose enable flag is "Y" in any case are kept, in their stored
                // order.
                if ("Y".equalsIgnoreCase(language.getEnable())) {
                    filterList.add(language);
                }
            }
        }
        return filterList;
    }

    public boolean isAppPersistenceEnabled() {
        // Session extension being on is enough on its own; otherwise the ENABLE_APP_PERSISTENCE
        // flag decides.
        return isSessionExtensionEnabled() || PreferenceStore.getInstance().getBoolean("101", false);
    }

    public boolean isWatermarkEnabled() {
        // Only the presence of an APP_WATERMARK entry sets this flag; its value is not consulted.
        return PreferenceStore.getInstance().getBoolean("95");
    }

    public boolean isCommentReadOnView() {
        // Defaults to true, and COMMENT_READ_ON_VIEW turns it off only when the value is "N".
        return PreferenceStore.getInstance().getBoolean("23", true);
    }

    public boolean isFiscalCalendar() {
        // True when CALENDAR_TYPE was "F"; an empty CALENDAR_TYPE leaves the earlier flag
        // untouched.
        return PreferenceStore.getInstance().getBoolean("76");
    }

    public boolean isGeoFenceFormEnabled() {
        return PreferenceStore.getInstance().getBoolean("171");
    }

    public boolean isGeoFenceEnabled() {
        // Set from ENABLE_GEO_FENCE in parseSettings.
        return PreferenceStore.getInstance().getBoolean("85");
    }

    public boolean isMockAppCheckEnabled() {
        return PreferenceStore.getInstance().getBoolean("168");
    }

    public boolean isSessionExtensionEnabled() {
        // Set from ENABLE_SESSION_EXTENSION and also read by isAppPersistenceEnabled.
        return PreferenceStore.getInstance().getBoolean("136", false);
    }

    public boolean isFeedDueByShown() {
        // Set from SHOW_FEED_DUE_BY in the PULSE_SETUP array.
        return PreferenceStore.getInstance().getBoolean("21");
    }

    public boolean isGeoFenceTeldalioEnabled() {
        return PreferenceStore.getInstance().getBoolean("170");
    }

    public boolean isTrayDisabled() {
        // Set from DISABLE_TRAY in parseSettings.
        return PreferenceStore.getInstance().getBoolean("84");
    }

    /**
     * Apply the default sort to the incoming and calendar filters when a value is stored under key 25.
     */
    public void applyDefaultSorts() {
        // Key "25" only acts as a switch: its content is not passed on, and RSPSort applies the
        // default sort to the incoming filter first and then to the calendar filter.
        PreferenceStore prefs = PreferenceStore.getInstance();
        String sortString = prefs.getString("25");
        if(!TextUtils.isEmpty(sortString)){
            RSPSort.applyDefaultSort(RSPApplication.getContext(), RSPPulseFilter.getFilter("incoming"));
            RSPSort.applyDefaultSort(RSPApplication.getContext(), RSPPulseFilter.getFilter("calendar"));
        }
    }

    /**
     * Parse the setting JSON and set pulse button & widget display & default details
     * @param settingResponse : JSON pulse settings
     * @param responseKeyList : List of pulse api identifiers requested
     */
    private void applyPulseSettings(JSONObject settingResponse, List<String> responseKeyList) throws JSONException {
        // Dispatches each requested identifier to one of three handlers by substring match. Every
        // failure inside one identifier's array is logged and abandons the rest of that array,
        // while later identifiers are still processed.
        String strType;
        // Both flags are shared across every identifier in this call, so a size parsed under one
        // identifier keeps the fallback from overwriting it later in the same call.
        boolean totalUploadSizeDefined = false;
        boolean oggThresholdDefined = false;
        // Unless at least one of the three known sections is present, the response is ignored
        // entirely, even if other requested keys exist.
        if (settingResponse.has("PULSE_SETUP") || settingResponse.has("SMART_SEARCH") || settingResponse.has("TEMPLATE_SETUP")) {
            for(int i = 0; i < responseKeyList.size(); i++) {
                // Identifiers that the response does not contain are skipped without error.
                if(settingResponse.has(responseKeyList.get(i))) {
                    try {
                        // Each section's value is read as a string and parsed into an array, so it
                        // may arrive either as a JSON array or as text holding one.
                        JSONArray settingArray = new JSONArray(settingResponse.getString(responseKeyList.get(i)));
                        // contains() rather than equals() means an identifier such as
                        // "SMART_SEARCH_V2" is handled here; SMART_SEARCH is tested first, so it
                        // wins if an identifier holds more than one name.
                        if (responseKeyList.get(i).contains("SMART_SEARCH")) {
                            for (int j = 0; j < settingArray.length(); j++) {
                                if (settingArray.isNull(j)) {
                                    continue;
                                }
                                // An element that is not an object throws ClassCastException,
                                // which the catch at the end turns into a log entry and skips the
                                // rest of this array.
                                JSONObject smartSearchObject = (JSONObject) settingArray.get(j);
                                strType = smartSearchObject.getString("key");
                                switch (strType) {
                                    case "MAX_DAYS":
                                        // getInt accepts a JSON number or numeric text, and throws
                                        // otherwise.
                                        int maxDays = smartSearchObject.getInt("value");
                                        PreferenceStore.getInstance().putInt("SS104", maxDays);
                                        break;
                                }
                            }
                        } else if (responseKeyList.get(i).contains("PULSE_SETUP")) {
                            for (int j = 0; j < settingArray.length(); j++) {
                                if (settingArray.isNull(j)) {
                                    continue;
                                }
                                JSONObject obj = (JSONObject) settingArray.get(j);
                                strType = obj.getString("key");
                                switch (strType) {
                                    case "CALENDAR_TYPE":
                                        String calType = obj.getString("value");
                                        if (!TextUtils.isEmpty(calType)) {
                                            // Only "F" in any case marks a fiscal calendar; any
                                            // other non-empty value clears the flag.
                                            PreferenceStore.getInstance().putBoolean("76", "F".equalsIgnoreCase(calType));
                                        }
                                        break;
                                    case "COMMENT_READ_ON_VIEW":
                                        // Any value other than "N", including an empty string,
                                        // stores true.
                                        PreferenceStore.getInstance().putBoolean("23", !"N".equalsIgnoreCase(obj.getString("value")));
                                        break;
                                    case "FETCH_BY_START_DATE":
                                        PreferenceStore.getInstance().putBoolean("24", "Y".equalsIgnoreCase(obj.optString("value")));
                                        break;
                                    case "PRIORITY":
                                        String props = obj.getString("value");
                                        if (!TextUtils.isEmpty(props)) {
                                            // Collects the priorities that are shown. The list is
                                            // written only after every element has parsed, so a
                                            // failure part way through discards the partial list.
                                            ArrayList<PriorityData> priorities = new ArrayList<>(0);
                                            try {
                                                JSONArray jsonArray = new JSONArray(props);
                                                for (int k = 0; k < jsonArray.length(); k++) {
                                                    String priorityObj = jsonArray.getString(k);
                                                    // Each element is read as a string and mapped to
                                                    // PriorityData by Gson.
                                                    PriorityData priorityData = new Gson().fromJson(priorityObj, PriorityData.class);
                                                    if (priorityData.getShow() == 1) {
                                                        priorities.add(priorityData);
                                                    }
                                                    // When several priorities carry the default flag,
                                                    // the last one in the array wins. A null flag throws
                                                    // NullPointerException into the fallback below.
                                                    if (priorityData.getDefaultFlag().equalsIgnoreCase(AppConstants.DEFAULT_FLAG)) {
                                                        PreferenceStore.getInstance().putInt("16", priorityData.getPriority());
                                                    }
                                                }
                                                PreferenceStore.getInstance().put("14", priorities);
                                            } catch (Exception e) {
                                                Logger.INSTANCE.logException(AppConfigManager.class.getSimpleName(), e);
                                                // On any failure an empty list and
                                                // AppConstants.DEFAULT_PRIORITY are stored, so
                                                // readers never see a list without a matching
                                                // default.
                                                PreferenceStore.getInstance().put("14", new ArrayList<>(1));
                                                PreferenceStore.getInstance().putInt("16", AppConstants.DEFAULT_PRIORITY);
                                            }
                                        }
                                        break;
                                    case "MULTI_LANG_FLAG":
                                        String languageFlag = obj.optString("value");
                                        PreferenceStore.getInstance().putBoolean("125", "Y".equalsIgnoreCase(languageFlag));
                                        break;
                                    case "MODEL_BUTTON_SEQUENCE":
                                        String buttonSequence = obj.optString("value");
                                        // This string is parsed later by getMobileAttributes as a
                                        // map with "F" and "W" keys.
                                        PreferenceStore.getInstance().putString("141", buttonSequence);
                                        break;
                                    case "FORM_SIDEBAR_SEQUENCE":
                                        String sideBarSequence = obj.optString("value");
                                        // This string is later split on commas by
                                        // getFormStatusList.
                                        PreferenceStore.getInstance().putString("130", sideBarSequence);
                                        break;
                                    case "MOBILE_ATTRIBUTES":
                                        // parseSettings throws JSONException when this value is
                                        // not a JSON array, and that aborts the remaining
                                        // PULSE_SETUP items through the outer catch.
                                        parseSettings(obj.optString("value", ""));
                                        break;
                                    case "PROJECT_STATUS_CSS":
                                        String responseJsonString = obj.getString("value");
                                        PreferenceStore.getInstance().putString("148", responseJsonString);
                                        break;
                                    case "ATTACHMENT_SIZE":
                                        oggThresholdDefined = true;
                                        try {
                                            // Integer.valueOf throws NumberFormatException on an
                                            // empty or non-numeric value, so the flag is cleared
                                            // and the fallback after the switch stores the default
                                            // instead.
                                            PreferenceStore.getInstance().putLong("108", Integer.valueOf(obj.optString("value")));
                                            oggThresholdDefined = true;
                                        } catch (NumberFormatException e) {
                                            // no threshold set
                                            oggThresholdDefined = false;
                                        }
                                        break;
                                    case "ATTACHMENT_TYPES":
                                        String acceptedFileTypes = obj.optString("value");
                                        PreferenceStore.getInstance().putString("146", acceptedFileTypes);
                                        break;
                                    case "SHOW_FEED_DUE_BY":
                                        String val = obj.getString("value");
                                        PreferenceStore.getInstance().putBoolean("21", "Y".equalsIgnoreCase(val));
                                        break;
                                    case "SHOW_MY_ACCOUNT_LINK":
                                        PreferenceStore.getInstance().putBoolean("147", "Y".equalsIgnoreCase(obj.optString("value")));
                                        break;
                                    case "QUESTION_IMAGE_CONFIG":
                                        PreferenceStore.getInstance().putString("157", obj.optString("value",""));
                                        break;
                                    case "FEED_UI_CONFIG":
                                        String feedUIConfig = obj.getString("value");
                                        if (!TextUtils.isEmpty(feedUIConfig)) {
                                            JSONObject jsonObject = new JSONObject(feedUIConfig);
                                            // The value is a JSON object string, and only its
                                            // SHOW_INACTIVE_TASKS field is read here.
                                            PreferenceStore.getInstance().putBoolean("178", "Y".equalsIgnoreCase(jsonObject.optString("SHOW_INACTIVE_TASKS")));
                                        }
                                        break;
                                    case "REFRESH_INFO":
                                        String refreshTime = obj.getString("value");
                                        if (!TextUtils.isEmpty(refreshTime)) {
                                            // Each object names an entity and carries refresh,
                                            // auto-save or count times as numeric strings;
                                            // entities not listed below are ignored.
                                            JSONArray jsonArray = new JSONArray(refreshTime);
                                            for (int k = 0; k < jsonArray.length(); k++) {
                                                JSONObject refreshObject = jsonArray.getJSONObject(k);
                                                if (refreshObject.has("entity")) {
                                                    String entity = refreshObject.optString("entity");
                                                    // The try wraps a single entity, so a bad number
                                                    // stops only the remaining fields of that entity,
                                                    // and the next object is still read.
                                                    try {
                                                        switch (entity) {
                                                            case "FEED":
                                                                if (refreshObject.has("refreshTime")) {
                                                                    PreferenceStore.getInstance().putInt("153", Integer.parseInt(refreshObject.getString("refreshTime")));
                                                                }
                                                                break;
                                                            case "MESSAGING":
                                                                if (refreshObject.has("refreshTime")) {
                                                                    PreferenceStore.getInstance().putInt("156", Integer.parseInt(refreshObject.getString("refreshTime")));
                                                                }
                                                                break;
                                                            case "MYWALK":
                                                                if (refreshObject.has("autoSaveTime")) {
                                                                    PreferenceStore.getInstance().putInt("121", Integer.parseInt(refreshObject.getString("autoSaveTime")));
                                                                } else {
                                                                    // When no autoSaveTime is sent, 120 is stored, which
                                                                    // overwrites any earlier value.
                                                                    PreferenceStore.getInstance().putInt("121", 120);
                                                                }
                                                                if (refreshObject.has("refreshCountTime")) {
                                                                    PreferenceStore.getInstance().putInt("158", Integer.parseInt(refreshObject.getString("refreshCountTime")));
                                                                }
                                                                if (refreshObject.has("refreshTime")) {
                                                                    PreferenceStore.getInstance().putInt("155", Integer.parseInt(refreshObject.getString("refreshTime")));
                                                                }
                                                                break;
                                                            case "MYFORM":
                                                                if (refreshObject.has("autoSaveTime")) {
                                                                    PreferenceStore.getInstance().putInt("122", Integer.parseInt(refreshObject.getString("autoSaveTime")));
                                                                } else {
                                                                    PreferenceStore.getInstance().putInt("122", 120);
                                                                }
                                                                if (refreshObject.has("refreshCountTime")) {
                                                                    PreferenceStore.getInstance().putInt("159", Integer.parseInt(refreshObject.getString("refreshCountTime")));
                                                                }
                                                                if (refreshObject.has("refreshTime")) {
                                                                    PreferenceStore.getInstance().putInt("154", Integer.parseInt(refreshObject.getString("refreshTime")));
                                                                }
                                                                break;
                                                            case "SURVEY":
                                                                if (refreshObject.has("autoSaveTime")) {
                                                                    PreferenceStore.getInstance().putInt("151", Integer.parseInt(refreshObject.getString("autoSaveTime")));
                                                                } else {
                                                                    PreferenceStore.getInstance().putInt("151", 120);
                                                                }
                                                                if (refreshObject.has("refreshTime")) {
                                                                    PreferenceStore.getInstance().putInt("152", Integer.parseInt(refreshObject.getString("refreshTime")));
                                                                }
                                                                break;
                                                        }
                                                    } catch (Exception e) {
                                                        Logger.INSTANCE.logException("", e);
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    case "DATE_RANGE": {
                                        int days = AppUtils.parseIntOrMinusOne(obj.getString("value"));
                                        // "14" stores 15. Zero, "45" or text for which
                                        // AppUtils.parseIntOrMinusOne gives a value outside 1 to
                                        // 30 store 6 + 1 = 7, the same default getDateRangeDays
                                        // uses.
                                        if (0 < days && 30 >= days) {
                                            PreferenceStore.getInstance().putInt("50", days + 1);
                                        } else {
                                            PreferenceStore.getInstance().putInt("50", 6 + 1);
                                        }
                                        break;
                                    }
                                    case "SEARCH_DATE_RANGE": {
                                        int days = AppUtils.parseIntOrMinusOne(obj.getString("value"));
                                        if (0 < days && 30 >= days) {
                                            // Same rule as DATE_RANGE: "10" stores 11, and
                                            // anything outside 1 to 30 stores 7 under "SS103".
                                            PreferenceStore.getInstance().putInt("SS103", days + 1);
                                        } else {
                                            PreferenceStore.getInstance().putInt("SS103", 6 + 1);
                                        }
                                        break;
                                    }
                                    case "BROADCAST_MESSAGE":
                                        String refreshRate = obj.getString("value");
                                        if (!TextUtils.isEmpty(refreshRate)) {
                                            JSONObject broadcastObject = new JSONObject(refreshRate);
                                            // A BROADCAST_MESSAGE object without refreshRate
                                            // stores 300, matching getRefreshRate's default.
                                            PreferenceStore.getInstance().putInt("79", broadcastObject.optInt("refreshRate", 300));
                                        }
                                        break;
                                    case "SHOW_ABOUT_LINK":
                                        PreferenceStore.getInstance().putBoolean("143", "Y".equalsIgnoreCase(obj.getString("value")));
                                        break;
                                }
                                // fall back to the default attachment size while none has been read
                                if (!oggThresholdDefined) {
                                    // Runs after every item, so before ATTACHMENT_SIZE appears
                                    // each item rewrites the 1048576 default. Once a size parses,
                                    // the flag stays true for the rest of the call and later items
                                    // leave it alone.
                                    PreferenceStore.getInstance().putLong("108", 1048576L);
                                }
                            }
                        } else if (responseKeyList.get(i).contains("TEMPLATE_SETUP")) {
                            for (int j = 0; j < settingArray.length(); j++) {
                                if (settingArray.isNull(j)) {
                                    continue;
                                }
                                JSONObject obj = (JSONObject) settingArray.get(j);
                                // Unlike the other sections, the fallback for this section runs
                                // once after the whole array rather than after each item.
                                String key = obj.getString("key");
                                switch (key) {
                                    case "TOTAL_UPLOAD_SIZE":
                                        totalUploadSizeDefined = true;
                                        try {
                                            // The parsed int is widened to long; an empty or
                                            // non-numeric value clears the flag instead.
                                            PreferenceStore.getInstance().putLong("177", Integer.valueOf(obj.optString("value")));
                                            totalUploadSizeDefined = true;
                                        } catch (NumberFormatException e) {
                                            // no threshold set
                                            totalUploadSizeDefined = false;
                                        }
                                        break;
                                }
                            }
                            if (!totalUploadSizeDefined) {
                                // 10485760 is written only when no TOTAL_UPLOAD_SIZE parsed in
                                // this section or in an earlier identifier of the same call.
                                PreferenceStore.getInstance().putLong("177", 10485760L);
                            }
                        }
                    } catch (Exception e) {
                        // Logs the failure for this identifier, and the loop goes on to the next
                        // requested identifier.
                        Logger.INSTANCE.logException(AppConfigManager.class.getSimpleName(), e);
                    }
                }
            }
        }
    }
}
