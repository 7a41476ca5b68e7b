/*
 * Holds one pulse feed both as a Room row in the pulseFeeds table and as a Gson-mapped JSON
 * object, so the same instance can come from a server parse or from the database. Most members are
 * plain accessors; the rest derive display and permission state from raw one-letter codes, 0/1
 * ints and booleans, as isActionAllowed, isOpenStatus and isTaskFeed do. Two JSON strings are kept
 * as text and parsed on demand: panelConfig into a cached panelConfigs list, and feedParams into
 * arrays that isHiddenFromCalendar reads through getFeedParamArray. applyStatusStyle and
 * applyTitleStyle push the status flags and title CSS fields onto a TextView, while equals,
 * hashCode and hasChanged compare two feeds.
 */
package com.valmeza.android.storepulse.data.entities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.TypeConverters;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.pulse.pulsedetails.AdditionalAttributesModel;
import com.valmeza.android.storepulse.project.dynamiceventpanel.PanelConfig;
import com.valmeza.android.storepulse.utils.AppUtils;

import app.db.converters.AdditionalAttributesConverter;
import app.db.converters.PanelConfigListConverter;
import app.log.Logger;
import app.login.AppConfigManager;
import app.util.codec.UrlCodec;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows are keyed by the triple feedKey, feedSource, feedTabSource, so one feedKey can be stored
 * once per source and tab pair; equals and hashCode below look at feedKey alone, so such rows
 * count as equal in Java collections. The two converters map the panelConfigs list and the
 * additionalAttributes object to and from column values.
 */
@Entity(tableName = "pulseFeeds",
        primaryKeys = {"feedKey", "feedSource", "feedTabSource"})
@TypeConverters({PanelConfigListConverter.class, AdditionalAttributesConverter.class})
public  class  RSPPulseFeed implements Serializable, Cloneable {

    // First part of the composite key; Gson also fills it from a projectId property. equals and
    // hasChanged both call feedKey.equals, so it must be non-null wherever those run.
    @NonNull
    @SerializedName(value = "feedKey", alternate = {"projectId"})
    @ColumnInfo(name = "feedKey")
    private String feedKey;

    // Key part with no alternate JSON name; Gson builds the object through the implicit
    // no-argument constructor, so a missing feedSource keeps the initializer's 0.
    @NonNull
    @SerializedName("feedSource")
    @ColumnInfo(name = "feedSource")
    private int feedSource = 0;

    // Follows the same default rule as feedSource; isRspFeed tests this value against 0.
    @NonNull
    @SerializedName("feedTabSource")
    @ColumnInfo(name = "feedTabSource")
    private int feedTabSource = 0;

    // Also read from projectTitle; getDecodedFeedTitle returns it run through UrlCodec.decode,
    // while getFeedTitle returns it unchanged.
    @SerializedName(value = "feedTitle", alternate = {"projectTitle"})
    @ColumnInfo(name = "feedTitle")
    private String feedTitle;

    @SerializedName("feedDescription")
    @ColumnInfo(name = "feedDescription")
    private String feedDescription;

    // Short status code compared in several ways: isOpenStatus matches N, R, P or O ignoring case,
    // isActionableByOwner needs exactly N, applyStatusStyle treats exactly C as completed, and
    // checkStatus defers to AppUtils.isClosedStatus. hasChanged calls status.equals, so it must be
    // non-null there.
    @SerializedName("status")
    @ColumnInfo(name = "status")
    private String status;

    // Shown as raw text by getLastUpdatedText and dereferenced in hasChanged, so a feed passed
    // through hasChanged needs a value here.
    @SerializedName("lastUpdatedTime")
    @ColumnInfo(name = "lastUpdatedTime")
    private String lastUpdatedTime;

    @SerializedName("createDtm")
    @ColumnInfo(name = "createDtm")
    private String createDtm;

    // Gson fills this from startDateTime or startDate, and endDateTime below likewise from
    // endDateTime or endDate.
    @SerializedName(value = "startDateTime", alternate = {"startDate"})
    @ColumnInfo(name = "startDateTime")
    private String startDateTime;

    @SerializedName("startDateUTC")
    @ColumnInfo(name = "startDateUTC")
    private String startDateUTC;

    @SerializedName(value = "endDateTime", alternate = {"endDate"})
    @ColumnInfo(name = "endDateTime")
    private String endDateTime;

    @SerializedName("displayStartDate")
    @ColumnInfo(name = "displayStartDate")
    private String displayStartDate;

    @SerializedName("displayEndDate")
    @ColumnInfo(name = "displayEndDate")
    private String displayEndDate;

    // hasChanged calls deptId.equals, so a null here throws there.
    @SerializedName("deptId")
    @ColumnInfo(name = "deptId")
    private String deptId;

    @SerializedName("departmentName")
    @ColumnInfo(name = "departmentName")
    private String departmentName;

    @SerializedName("unitId")
    @ColumnInfo(name = "unitId")
    private String unitId;

    @SerializedName("userId")
    @ColumnInfo(name = "userId")
    private String userId;

    @SerializedName("userName")
    @ColumnInfo(name = "userName")
    private String userName;

    @SerializedName("priority")
    @ColumnInfo(name = "priority")
    private String priority;

    @SerializedName("timeToAct")
    @ColumnInfo(name = "timeToAct")
    private double timeToAct;

    @SerializedName("displayDate")
    @ColumnInfo(name = "displayDate")
    private String displayDate;

    // Read by isActionAllowed together with futureFeed: when acknowledgement is not shown, a
    // future feed needs this true before actions are allowed.
    @SerializedName("allowFutureQuickLinks")
    @ColumnInfo(name = "allowFutureQuickLinks")
    private boolean allowFutureQuickLinks;

    // Checked by isActionAllowed in both of its branches; with showAcknowledge equal to 1 it alone
    // decides the result.
    @SerializedName("enableAction")
    @ColumnInfo(name = "enableAction")
    private boolean enableAction;

    @SerializedName("enableComment")
    @ColumnInfo(name = "enableComment")
    private boolean enableComment;

    @SerializedName("promoteToNoteFlag")
    @ColumnInfo(name = "promoteToNoteFlag")
    private int promoteToNoteFlag;

    // Only the value 1 switches isActionAllowed to its acknowledgement branch; 0 and every other
    // value use the quick-link rule.
    @SerializedName("showAcknowledge")
    @ColumnInfo(name = "showAcknowledge")
    private int showAcknowledge;

    // Compared in hasChanged, so toggling acknowledgement alone marks a feed as changed.
    @SerializedName("acknowledgeFlag")
    @ColumnInfo(name = "acknowledgeFlag")
    private int acknowledgeFlag;

    @SerializedName("showClaim")
    @ColumnInfo(name = "showClaim")
    private int showClaim;

    // hasHowUrl and hasWhyUrl treat any non-zero value of this field and of showWhyUrl as true,
    // not only 1.
    @SerializedName("showHowUrl")
    @ColumnInfo(name = "showHowUrl")
    private int showHowUrl;

    @SerializedName("showWhyUrl")
    @ColumnInfo(name = "showWhyUrl")
    private int showWhyUrl;

    @SerializedName("profileId")
    @ColumnInfo(name = "profileId")
    private String profileId;

    @SerializedName("profileName")
    @ColumnInfo(name = "profileName")
    private String profileName;

    @SerializedName("titleCss")
    @ColumnInfo(name = "titleCss")
    private String titleCss;

    // applyTitleStyle does nothing unless this is true, whatever the color and font fields hold.
    @SerializedName("hasTitleCss")
    @ColumnInfo(name = "hasTitleCss")
    private boolean hasTitleCss;

    // The three title fields default to empty strings, so applyTitleStyle's TextUtils.isEmpty
    // checks skip them when the JSON leaves them out; a color that is present must be in a form
    // Color.parseColor accepts, or that call throws IllegalArgumentException.
    @SerializedName("titleColor")
    @ColumnInfo(name = "titleColor")
    private String titleColor = "";

    @SerializedName("titleFontStyle")
    @ColumnInfo(name = "titleFontStyle")
    private String titleFontStyle = "";

    @SerializedName("titleFontWeight")
    @ColumnInfo(name = "titleFontWeight")
    private String titleFontWeight = "";

    @SerializedName("favoriteFlag")
    @ColumnInfo(name = "favoriteFlag")
    private boolean favoriteFlag;

    // In isActionAllowed a future feed without allowFutureQuickLinks is blocked unless
    // acknowledgement is shown.
    @SerializedName("futureFeed")
    @ColumnInfo(name = "futureFeed")
    private boolean futureFeed;

    @SerializedName("assignedTo")
    @ColumnInfo(name = "assignedTo")
    private String assignedTo;

    @SerializedName("projectType")
    @ColumnInfo(name = "projectType")
    private String projectType;

    @SerializedName("projectTypeDescription")
    @ColumnInfo(name = "projectTypeDescription")
    public String projectTypeDescription;

    // The JSON property names here contain spaces, Project Assigned Role or Assigned Role, so Gson
    // reads them only under exactly those names.
    @SerializedName(value = "Project Assigned Role", alternate = {"Assigned Role"})
    @ColumnInfo(name = "projectAssignedRole")
    public String projectAssignedRole;

    @SerializedName("txnDtm")
    @ColumnInfo(name = "txnDtm")
    private long txnDtm;

    // Starts as System.nanoTime() at construction and is replaced whenever the JSON or the
    // database supplies a value. nanoTime counts from an arbitrary origin, so such defaults are
    // comparable only with others taken in the same process run, not with wall-clock times.
    @ColumnInfo(name = "txnTime")
    @SerializedName("txnTime")
    private long txnTime = System.nanoTime();

    @SerializedName("feedTypeId")
    @ColumnInfo(name = "feedTypeId")
    private String feedTypeId;

    // isTaskFeed matches T, U and SW ignoring case; a null feedType is not a task feed.
    @SerializedName("feedType")
    @ColumnInfo(name = "feedType")
    private String feedType;

    @SerializedName("flag")
    @ColumnInfo(name = "flag")
    private int flag;

    @SerializedName("follow")
    @ColumnInfo(name = "follow")
    private int follow;

    @SerializedName("messageType")
    @ColumnInfo(name = "messageType")
    private String messageType;

    @SerializedName("taskCount")
    @ColumnInfo(name = "taskCount")
    private int taskCount;

    @SerializedName("clusterChildId")
    @ColumnInfo(name = "clusterChildId")
    private String clusterChildId;

    @SerializedName("clusterId")
    @ColumnInfo(name = "clusterId")
    private String clusterId;

    // Has no @SerializedName, but Gson still maps fields by their own name, so a JSON imageUrl
    // property fills it; the empty default stands when the property is absent.
    @ColumnInfo(name = "imageUrl")
    private String imageUrl = "";

    // Raw JSON text for the panel list; getPanelConfigs parses it only while panelConfigs is null,
    // so setPanelConfig alone leaves an already parsed list in place.
    @SerializedName("panelConfig")
    @ColumnInfo(name = "panelConfig")
    private String panelConfig;

    // JSON array text whose elements are objects; getFeedParamArray parses it again on every call,
    // with no caching.
    @SerializedName("feedParams")
    @ColumnInfo(name = "feedParams")
    private String feedParams;

    // Parsed or stored form of panelConfig, persisted through PanelConfigListConverter; once
    // non-null it is returned as is by getPanelConfigs, and setPanelConfigs replaces it directly.
    @SerializedName("panelConfigs")
    @ColumnInfo(name = "panelConfigs")
    private ArrayList<PanelConfig> panelConfigs;

    // isLocked is true only for exactly 1, while hasChanged compares the raw value.
    @SerializedName("lockStatus")
    @ColumnInfo(name = "lockStatus")
    private int lockStatus;

    @SerializedName("pin")
    @ColumnInfo(name = "pin")
    private int pin;

    @SerializedName("titlePrefix")
    @ColumnInfo(name = "titlePrefix")
    private String titlePrefix;

    @SerializedName("feedAttachments")
    @ColumnInfo(name = "feedAttachments")
    private String feedAttachments;

    // isActionableByOwner requires this to be true.
    @SerializedName("feedOwner")
    @ColumnInfo(name = "feedOwner")
    private boolean feedOwner;

    @SerializedName("hasMessage")
    @ColumnInfo(name = "hasMessage")
    private boolean hasMessage = true;

    @SerializedName("hasSurvey")
    @ColumnInfo(name = "hasSurvey")
    private boolean hasSurvey = false;

    @SerializedName("transactionKey")
    @ColumnInfo(name = "transactionKey")
    private String transactionKey;

    @SerializedName("watchFlag")
    @ColumnInfo(name = "watchFlag")
    private int watchFlag;

    // hasChanged compares this and hasMessage, so a change in new-message state alone marks the
    // feed as changed.
    @SerializedName("hasNewMessage")
    @ColumnInfo(name = "hasNewMessage")
    private boolean hasNewMessage = false;

    // hasThread is true for any non-zero value.
    @SerializedName("threadFlag")
    @ColumnInfo(name = "threadFlag")
    private int threadFlag;

    // These three flags default to N, and applyStatusStyle acts only on an exact, case-sensitive
    // Y.
    @SerializedName("isOverdue")
    @ColumnInfo(name = "isOverdue")
    private String isOverdue = "N";

    @SerializedName("isEdited")
    @ColumnInfo(name = "isEdited")
    private String isEdited = "N";

    @SerializedName("isCompleted")
    @ColumnInfo(name = "isCompleted")
    private String isCompleted = "N";

    @SerializedName("pulseDisplayDate")
    @ColumnInfo(name = "pulseDisplayDate")
    private String pulseDisplayDate;

    // Stored through AdditionalAttributesConverter; clone shares this object between the copy and
    // the original.
    @SerializedName("additionalAttributes")
    @ColumnInfo(name = "additionalAttributes")
    private AdditionalAttributesModel additionalAttributes;

    @SerializedName("eventDate")
    @ColumnInfo(name = "eventDate")
    private String eventDate;

    @SerializedName("eventEndDate")
    @ColumnInfo(name = "eventEndDate")
    private String eventEndDate;

    @SerializedName("postActionData")
    @ColumnInfo(name = "postActionData")
    private String postActionData;

    @SerializedName("parentClusterId")
    @ColumnInfo(name = "parentClusterId")
    private String parentClusterId;

    @SerializedName("parentUnitId")
    @ColumnInfo(name = "parentUnitId")
    private String parentUnitId;

    @SerializedName("attachmentCount")
    @ColumnInfo(name = "attachmentCount")
    private int attachmentCount;

    @SerializedName("actionTakenFlag")
    @ColumnInfo(name = "actionTakenFlag")
    private int actionTakenFlag;

    public String getFeedTypeId() {
        return feedTypeId;
    }

    public void setPanelConfig(String panelConfig) {
        this.panelConfig = panelConfig;
    }

    public boolean isAllowFutureQuickLinks() {
        return allowFutureQuickLinks;
    }

    public int getFlag() {
        return flag;
    }

    public void setParentClusterId(String parentClusterId) {
        this.parentClusterId = parentClusterId;
    }

    public boolean isEnableAction() {
        return enableAction;
    }

    public int getFollow() {
        return follow;
    }

    public void setParentUnitId(String parentUnitId) {
        this.parentUnitId = parentUnitId;
    }

    public boolean isEnableComment() {
        return enableComment;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setPostActionData(String postActionData) {
        this.postActionData = postActionData;
    }

    // With acknowledgement shown only enableAction counts; otherwise future feeds also need quick links allowed.
    public boolean isActionAllowed() {
        boolean allowed = true;
        if (showAcknowledge == 1) {
            allowed = enableAction;
        } else if (!allowFutureQuickLinks && futureFeed || !enableAction) {
            allowed = false;
        }
        return allowed;
    }

    public String getIsCompleted() {
        return isCompleted;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public boolean isFavoriteFlag() {
        return favoriteFlag;
    }

    public String getIsEdited() {
        return isEdited;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public boolean checkStatus() {
        // Delegates the closed test to AppUtils.isClosedStatus; the codes it accepts are set
        // there, not by isOpenStatus below.
        return AppUtils.isClosedStatus(status);
    }

    public String getIsOverdue() {
        return isOverdue;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public boolean isLocked() {
        // Other non-zero lock values do not count as locked.
        return getLockStatus() == 1;
    }

    public String getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public boolean isFeedOwner() {
        return feedOwner;
    }

    public int getLockStatus() {
        return lockStatus;
    }

    public void setPulseDisplayDate(String pulseDisplayDate) {
        this.pulseDisplayDate = pulseDisplayDate;
    }

    public boolean isTaskFeed() {
        // equalsIgnoreCase returns false for a null argument, so a feed with no feedType is never
        // a task feed.
        return "T".equalsIgnoreCase(feedType) || "U".equalsIgnoreCase(feedType) || "SW".equalsIgnoreCase(feedType);
    }

    // A pulse feed of its own (tab source 0), not a store project or form entry from the calendar.
    public boolean isRspFeed() {
        return feedTabSource == 0;
    }

    // hasMessage defaults to true, so the tab is hidden only when the feed says hasMessage=false.
    public boolean isMessagingTabHidden() {
        return !hasMessage;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public boolean isFutureFeed() {
        return futureFeed;
    }

    public String getPanelConfig() {
        return panelConfig;
    }

    public void setStartDateUTC(String startDateUTC) {
        this.startDateUTC = startDateUTC;
    }

    public boolean isHasSurvey() {
        return hasSurvey;
    }

    // Parsed lazily from the panelConfig JSON.
    public ArrayList<PanelConfig> getPanelConfigs() {
        // Gson returns null for a null or empty panelConfig, so the field stays null and the parse
        // is tried again on the next call; malformed JSON throws JsonSyntaxException out of this
        // getter.
        if (panelConfigs == null) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // PanelConfig objects rather than plain maps; a new Gson instance is made for each
            // parse.
            Type type = new TypeToken<ArrayList<PanelConfig>>() {}.getType();
            panelConfigs = new Gson().fromJson(panelConfig, type);
        }
        return panelConfigs;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isHasTitleCss() {
        return hasTitleCss;
    }

    public String getParentClusterId() {
        return parentClusterId;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public boolean isOpenStatus() {
        // Case-insensitive and null-tolerant: status n gives true, a null status gives false.
        return "N".equalsIgnoreCase(status) || "R".equalsIgnoreCase(status) || "P".equalsIgnoreCase(status)
                || "O".equalsIgnoreCase(status);
    }

    public String getParentUnitId() {
        return parentUnitId;
    }

    public void setTitleCss(String titleCss) {
        this.titleCss = titleCss;
    }

    public int getPin() {
        return pin;
    }

    public void setTitleFontStyle(String titleFontStyle) {
        this.titleFontStyle = titleFontStyle;
    }

    public String getPostActionData() {
        return postActionData;
    }

    public void setTitleFontWeight(String titleFontWeight) {
        this.titleFontWeight = titleFontWeight;
    }

    public String getPriority() {
        return priority;
    }

    public void setTitlePrefix(String titlePrefix) {
        this.titlePrefix = titlePrefix;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setTransactionKey(String transactionKey) {
        this.transactionKey = transactionKey;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getProjectAssignedRole() {
        return projectAssignedRole;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getPromoteToNoteFlag() {
        return promoteToNoteFlag;
    }

    public String getPulseDisplayDate() {
        return pulseDisplayDate;
    }

    public int getShowAcknowledge() {
        return showAcknowledge;
    }

    public int getShowClaim() {
        return showClaim;
    }

    public int getShowHowUrl() {
        return showHowUrl;
    }

    // Returns the first array stored under the given key among the objects of the feedParams JSON array.
    public JSONArray getFeedParamArray(String key) {
        JSONArray result = null;
        try {
            // A null or empty feedParams skips parsing and returns null.
            if (!TextUtils.isEmpty(getFeedParams())) {
                JSONArray params = new JSONArray(getFeedParams());
                // getJSONObject throws for an element that is not an object; the catch below then
                // ends the scan and null comes back, even if a later element holds the key.
                for (int i = 0; i < params.length(); i++) {
                    // optJSONArray returns null when the key is missing or holds a non-array
                    // value, so the scan moves on. Example: for key PROJ_ATTR and params
                    // [{A:1},{PROJ_ATTR:[...]}], index 0 yields null and index 1 returns its
                    // array.
                    result = params.getJSONObject(i).optJSONArray(key);
                    if (result != null) {
                        return result;
                    }
                }
                return result;
            }
        } catch (Exception e) {
            // Parse errors are logged and swallowed; callers see null, the same as for a missing
            // key.
            Logger.INSTANCE.logException("RSPPulseFeed", e);
        }
        return result;
    }

    public void setTimeToAct(double timeToAct) {
        this.timeToAct = timeToAct;
    }

    public void setAcknowledgeFlag(int acknowledgeFlag) {
        this.acknowledgeFlag = acknowledgeFlag;
    }

    public void setTxnDtm(long txnDtm) {
        this.txnDtm = txnDtm;
    }

    public final void applyStatusStyle(TextView textView) {
        // The status CSS is fetched once and passed to each applyTextStyle call along with a
        // one-letter selector.
        String projectStatusCss = AppConfigManager.getInstance().getProjectStatusCss();
        // The three checks are independent and run in the order overdue, edited, completed, so a
        // feed with several Y flags gets several styles applied, completed last.
        if ("Y".equals(isOverdue)) {
            AppConfigManager.getInstance().applyTextStyle(projectStatusCss, "O", textView);
        }
        if ("Y".equals(isEdited)) {
            AppConfigManager.getInstance().applyTextStyle(projectStatusCss, "E", textView);
        }
        // Completion comes from either isCompleted Y or an exact, case-sensitive status C.
        if ("Y".equals(isCompleted) || "C".equals(status)) {
            AppConfigManager.getInstance().applyTextStyle(projectStatusCss, "C", textView);
        }
    }

    public void setAdditionalAttributes(AdditionalAttributesModel additionalAttributes) {
        this.additionalAttributes = additionalAttributes;
    }

    public void setPanelConfigs(ArrayList<PanelConfig> panelConfigs) {
        this.panelConfigs = panelConfigs;
    }

    public void setAllowFutureQuickLinks(boolean allowFutureQuickLinks) {
        this.allowFutureQuickLinks = allowFutureQuickLinks;
    }

    public boolean isActionableByOwner() {
        // Needs an exact upper-case N, stricter than isOpenStatus, plus isActionAllowed and
        // ownership.
        return "N".equals(status) && isActionAllowed() && feedOwner;
    }

    public boolean hasChanged(RSPPulseFeed feed) {
        // && binds before ||, so feedKey equality guards only the status comparison; a difference
        // in any later field returns true even when the keys differ. Example: same key and status
        // but lockStatus 0 versus 1 gives true. feed must be non-null, as must this feed's
        // feedKey, status, lastUpdatedTime and deptId, since each is dereferenced; title, dates
        // and other fields are not compared.
        return feedKey.equals(feed.feedKey) && !status.equals(feed.status)
                || !lastUpdatedTime.equals(feed.lastUpdatedTime) || !deptId.equals(feed.deptId)
                || lockStatus != feed.lockStatus || hasNewMessage != feed.hasNewMessage || hasMessage != feed.hasMessage
                || acknowledgeFlag != feed.acknowledgeFlag || favoriteFlag != feed.favoriteFlag;
    }

    public int getShowWhyUrl() {
        return showWhyUrl;
    }

    public int getAcknowledgeFlag() {
        return acknowledgeFlag;
    }

    public void setActionTakenFlag(int actionTakenFlag) {
        this.actionTakenFlag = actionTakenFlag;
    }

    public void setTxnTime(long txnTime) {
        this.txnTime = txnTime;
    }

    public final void applyTitleStyle(TextView textView) {
        // Nothing is applied unless hasTitleCss is true.
        if (isHasTitleCss()) {
            if (!TextUtils.isEmpty(getTitleColor())) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // and nothing here catches it.
                textView.setTextColor(Color.parseColor(getTitleColor()));
            }
            if (!TextUtils.isEmpty(getTitleFontStyle()) && "italic".equalsIgnoreCase(getTitleFontStyle())) {
                // This italic face is replaced below whenever the weight is bold or contains semi;
                // it stays only when the weight is empty or neither of those.
                textView.setTypeface(ResourcesCompat.getFont(textView.getContext(), R.font.open_sans_italic));
            }
            if (!TextUtils.isEmpty(getTitleFontWeight())) {
                Typeface typeface;
                // Example: weight Bold with style italic picks open_sans_bold_italic; weight Bold
                // with no style picks open_sans_bold.
                if ("bold".equalsIgnoreCase(getTitleFontWeight())) {
                    if (TextUtils.isEmpty(getTitleFontStyle()) || !"italic".equalsIgnoreCase(getTitleFontStyle())) {
                        typeface = ResourcesCompat.getFont(textView.getContext(), R.font.open_sans_bold);
                    } else {
                        typeface = ResourcesCompat.getFont(textView.getContext(), R.font.open_sans_bold_italic);
                    }
                } else if (!getTitleFontWeight().toLowerCase().contains("semi")) {
                    return;
                } else {
                    // Example: weight SemiBold with no italic style picks open_sans_semi_bold;
                    // with italic, the plain italic face is used.
                    if (TextUtils.isEmpty(getTitleFontStyle()) || !"italic".equalsIgnoreCase(getTitleFontStyle())) {
                        typeface = ResourcesCompat.getFont(textView.getContext(), R.font.open_sans_semi_bold);
                    } else {
                        typeface = ResourcesCompat.getFont(textView.getContext(), R.font.open_sans_italic);
                    }
                }
                textView.setTypeface(typeface);
            }
        }
    }

    public void setAssignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }

    public void setEnableAction(boolean enableAction) {
        this.enableAction = enableAction;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public int getActionTakenFlag() {
        return actionTakenFlag;
    }

    public String getLastUpdatedText(Context context) {
        // String concatenation turns a null lastUpdatedTime into the text null after the label.
        return context.getString(R.string.LAST_UPDATED) + " " + lastUpdatedTime;
    }

    public void setAttachmentCount(int attachmentCount) {
        this.attachmentCount = attachmentCount;
    }

    public void setClusterChildId(String clusterChildId) {
        this.clusterChildId = clusterChildId;
    }

    public void setEnableComment(boolean enableComment) {
        this.enableComment = enableComment;
    }

    public String getStartDateUTC() {
        return startDateUTC;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy: field values are copied, but panelConfigs and
        // additionalAttributes still point to the same objects as in the original, so changing one
        // of them shows through both.
        return super.clone();
    }

    public AdditionalAttributesModel getAdditionalAttributes() {
        return additionalAttributes;
    }

    public void setFeedSource(int feedSource) {
        this.feedSource = feedSource;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }

    public void setFavoriteFlag(boolean favoriteFlag) {
        this.favoriteFlag = favoriteFlag;
    }

    public String getStatus() {
        return status;
    }

    public String getAssignedTo() {
        return assignedTo;
    }

    public void setFeedTabSource(int feedTabSource) {
        this.feedTabSource = feedTabSource;
    }

    public void setCreateDtm(String createDtm) {
        this.createDtm = createDtm;
    }

    public void setFeedOwner(boolean feedOwner) {
        this.feedOwner = feedOwner;
    }

    public int getTaskCount() {
        return taskCount;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        try {
            // Only feedKey is compared, so rows differing only in feedSource or feedTabSource are
            // equal. If this feed's key is null the NullPointerException is caught and false
            // returned, even against another feed whose key is also null.
            return !(obj == null || getClass() != obj.getClass()) && feedKey.equals(((RSPPulseFeed) obj).feedKey);
        } catch (Exception ignored) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, with 0 for a null key, so equal feeds always hash
        // alike.
        return feedKey == null ? 0 : feedKey.hashCode();
    }

    public int getAttachmentCount() {
        return attachmentCount;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setFutureFeed(boolean futureFeed) {
        this.futureFeed = futureFeed;
    }

    public int getThreadFlag() {
        return threadFlag;
    }

    public String getClusterChildId() {
        return clusterChildId;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setHasMessage(boolean hasMessage) {
        this.hasMessage = hasMessage;
    }

    public double getTimeToAct() {
        return timeToAct;
    }

    public String getClusterId() {
        return clusterId;
    }

    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public void setHasNewMessage(boolean hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
    }

    public String getDecodedFeedTitle() {
        // UrlCodec decodes on each call, and the stored feedTitle is left unchanged.
        return UrlCodec.INSTANCE.decode(feedTitle);
    }

    public String getCreateDtm() {
        return createDtm;
    }

    public void setPin(int pin) {
        this.pin = pin;
    }

    public void setDisplayEndDate(String displayEndDate) {
        this.displayEndDate = displayEndDate;
    }

    public void setHasSurvey(boolean hasSurvey) {
        this.hasSurvey = hasSurvey;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setPromoteToNoteFlag(int promoteToNoteFlag) {
        this.promoteToNoteFlag = promoteToNoteFlag;
    }

    public void setDisplayStartDate(String displayStartDate) {
        this.displayStartDate = displayStartDate;
    }

    public void setHasTitleCss(boolean hasTitleCss) {
        this.hasTitleCss = hasTitleCss;
    }

    public String getTitleCss() {
        return titleCss;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setShowAcknowledge(int showAcknowledge) {
        this.showAcknowledge = showAcknowledge;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getTitleFontStyle() {
        return titleFontStyle;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public void setShowClaim(int showClaim) {
        this.showClaim = showClaim;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getTitleFontWeight() {
        return titleFontWeight;
    }

    public String getDisplayEndDate() {
        return displayEndDate;
    }

    public void setShowHowUrl(int showHowUrl) {
        this.showHowUrl = showHowUrl;
    }

    public void setEventEndDate(String eventEndDate) {
        this.eventEndDate = eventEndDate;
    }

    public String getTitlePrefix() {
        return titlePrefix;
    }

    public void setShowWhyUrl(int showWhyUrl) {
        this.showWhyUrl = showWhyUrl;
    }

    public void setFeedAttachments(String feedAttachments) {
        this.feedAttachments = feedAttachments;
    }

    public String getTransactionKey() {
        return transactionKey;
    }

    public String getDisplayStartDate() {
        return displayStartDate;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public void setFeedDescription(String feedDescription) {
        this.feedDescription = feedDescription;
    }

    public long getTxnDtm() {
        return txnDtm;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setThreadFlag(int threadFlag) {
        this.threadFlag = threadFlag;
    }

    // Changing the key changes equals and hashCode, so a feed should not be re-keyed while it sits
    // in a HashSet or is used as a HashMap key.
    public void setFeedKey(String feedKey) {
        this.feedKey = feedKey;
    }

    public long getTxnTime() {
        return txnTime;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setWatchFlag(int watchFlag) {
        this.watchFlag = watchFlag;
    }

    public void setFeedParams(String feedParams) {
        this.feedParams = feedParams;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getEventEndDate() {
        return eventEndDate;
    }

    public void setFeedTitle(String feedTitle) {
        this.feedTitle = feedTitle;
    }

    public String getUserId() {
        return userId;
    }

    public String getFeedAttachments() {
        return feedAttachments;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public String getUserName() {
        return userName;
    }

    public String getFeedDescription() {
        return feedDescription;
    }

    public void setFeedTypeId(String feedTypeId) {
        this.feedTypeId = feedTypeId;
    }

    public int getWatchFlag() {
        return watchFlag;
    }

    public String getFeedKey() {
        return feedKey;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean hasThread() {
        // Any non-zero threadFlag counts, not only 1.
        return threadFlag != 0;
    }

    public String getFeedParams() {
        return feedParams;
    }

    public void setIsCompleted(String isCompleted) {
        this.isCompleted = isCompleted;
    }

    public boolean hasHowUrl() {
        return showHowUrl != 0;
    }

    public int getFeedSource() {
        return feedSource;
    }

    public void setIsEdited(String isEdited) {
        this.isEdited = isEdited;
    }

    public boolean isHasMessage() {
        return hasMessage;
    }

    public int getFeedTabSource() {
        return feedTabSource;
    }

    public void setIsOverdue(String isOverdue) {
        this.isOverdue = isOverdue;
    }

    public boolean isHasNewMessage() {
        return hasNewMessage;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    public void setLastUpdatedTime(String lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    public boolean hasWhyUrl() {
        return showWhyUrl != 0;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    // True when the first PROJ_ATTR entry is HIDE_FROM_CAL with value Y.
    public boolean isHiddenFromCalendar() {
        // Goes through getFeedParamArray, so a missing, empty or unparsable feedParams yields null
        // here and the method returns false.
        JSONArray projectAttributes = getFeedParamArray("PROJ_ATTR");
        if (projectAttributes != null && projectAttributes.length() >= 1) {
            // The first element must be a JSON object: optJSONObject returns null for anything
            // else, and the next line uses the result directly.
            JSONObject attribute = projectAttributes.optJSONObject(0);
            // Both comparisons are exact and case-sensitive. Example: feedParams
            // [{PROJ_ATTR:[{key:HIDE_FROM_CAL,value:Y}]}] gives true; value y, or the same pair
            // placed as the second element of PROJ_ATTR, gives false.
            return "HIDE_FROM_CAL".equals(attribute.optString("key", "")) && attribute.optString("value", "").equals("Y");
        }
        return false;
    }

    // Note and title parts sent with a feed; read when the feed is parsed or notified (PulseFeedUtils),
    // not stored.
    @Ignore
    @SerializedName("noteType")
    private String noteType;
    @Ignore
    @SerializedName("referenceId")
    private String referenceId;
    @Ignore
    @SerializedName("notifiedFlag")
    private int notifiedFlag;
    @Ignore
    @SerializedName("primaryKey")
    private String primaryKey;
    @Ignore
    @SerializedName("primaryName")
    private String primaryName;
    @Ignore
    @SerializedName("secondaryKey")
    private String secondaryKey;
    @Ignore
    @SerializedName("secondaryName")
    private String secondaryName;
    @Ignore
    @SerializedName("sourceName")
    private String sourceName;
    @Ignore
    @SerializedName("customTitle")
    private String customTitle;
    // Who holds the feed's claim (0 / "-1" when unclaimed); sent with the feed, not stored.
    @Ignore
    @SerializedName("claimKey")
    private long claimKey;
    @Ignore
    @SerializedName("claimUserId")
    private String claimUserId;

    // These getters and the ones below read @Ignore fields that Room neither writes nor reads, so
    // on feeds loaded from the pulseFeeds table they return null or 0; only objects built by Gson
    // from JSON hold values in them.
    public long getClaimKey() { return claimKey; }
    public String getClaimUserId() { return claimUserId; }

    public String getNoteType() { return noteType; }
    public String getReferenceId() { return referenceId; }
    public int getNotifiedFlag() { return notifiedFlag; }
    public String getPrimaryKey() { return primaryKey; }
    public String getPrimaryName() { return primaryName; }
    public String getSecondaryKey() { return secondaryKey; }
    public String getSecondaryName() { return secondaryName; }
    public String getSourceName() { return sourceName; }
    public String getCustomTitle() { return customTitle; }
}
