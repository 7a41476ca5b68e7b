/*
 * Gson model for the signed-in user's profile: ids, names, department and unit details, org
 * levels, locale, time zone, report and document URLs, session timeout, date format, and assumable
 * and current roles. Most string fields default to empty, so JSON that omits them reads as empty.
 * waterMarkUrl, isSwitch, cognosLogoutUri, dateFormat and the two role lists stay null when
 * absent. Access is read-only through getters.
 */
package com.valmeza.android.account.managers.models.usersession;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>
 * RSPUserInfo class provides user data information.
 * </p>
 */
@SuppressWarnings("unused")
public class RSPUserInfo implements Serializable {

  @SerializedName("waterMarkUrl")
  private String waterMarkUrl;

  @SerializedName("loginAuthToken")
  private String loginAuthToken = "";

  /**
   * The field is named UserId with a capital U; getUserId reads it, and the JSON key is userId.
   */
  @SerializedName("userId")
  private String UserId = "";

  @SerializedName("profileId")
  private String profileId = "";

  @SerializedName("userName")
  private String userName = "";

  @SerializedName("deptId")
  private String deptId = "";

  /**
   * Filled from either unitId or storeId in the JSON; if both appear, Gson keeps the one it reads
   * last.
   */
  @SerializedName(value = "unitId", alternate = { "storeId" })
  private String unitId = "";

  @SerializedName("isSwitch")
  private String isSwitch;

  /**
   * Package-private, unlike the other fields; its elements are AssumableRole entries, whose label
   * also accepts the key assumedRoleLabel.
   */
  @SerializedName("assumableRoles")
  ArrayList<AssumableRole> assumableRoles;

  @SerializedName("jobTitle")
  private String jobTitle = "";

  /**
   * An int, so the JSON must give a number or a numeric string; when the key is missing it stays
   * 0.
   */
  @SerializedName("orgLevel")
  private int orgLevel = 0;

  @SerializedName("timeZoneLong")
  private String timeZoneLong = "";

  /**
   * Filled from either langCode or localeCode in the JSON; if both appear, the last one read wins.
   */
  @SerializedName(value = "langCode", alternate = { "localeCode" })
  private String langCode = "";

  @SerializedName("departmentName")
  private String departmentName = "";

  @SerializedName("unitName")
  private String unitName = "";

  @SerializedName("profileName")
  private String profileName = "";

  @SerializedName("parentUnitId")
  private String parentUnitId = "";

  @SerializedName("parentUnitSKey")
  private String parentUnitSKey = "";

  @SerializedName("unitSKey")
  private String unitSKey = "";

  @SerializedName("unitOrgLevel")
  private String unitOrgLevel = "";

  /**
   * unitOrgLevel and maxOrgLevel are strings, unlike orgLevel, so callers that compare levels must
   * parse them.
   */
  @SerializedName("maxOrgLevel")
  private String maxOrgLevel ="";

  @SerializedName("cognosLogoutUri")
  private String cognosLogoutUri;

  @SerializedName("cognosUrl")
  private String cognosUrl ="";

  @SerializedName("docViewer")
  private String docViewer = "";

  @SerializedName("docUrl")
  private String docUrl = "";

  @SerializedName("unitCategory")
  private String unitCategory = "";

  /**
   * Kept as the raw string; no parsing or unit conversion happens here.
   */
  @SerializedName("sessionTimeOut")
  private String sessionTimeOut = "";

  @SerializedName("dateFormat")
  private String dateFormat;

  /**
   * Same element type as assumableRoles, and null when the JSON omits it.
   */
  @SerializedName("currentRoles")
  ArrayList<AssumableRole> currentRoles;

  public String getUnitSKey() {
    return unitSKey;
  }

  public String getUserId() {
    return UserId;
  }

  public String getUserName() { return userName; }

  public String getWaterMarkUrl() {
    return waterMarkUrl;
  }

  public ArrayList<AssumableRole> getAssumableRoles() {
    return assumableRoles;
  }

  public String getCognosLogoutUri() {
    return cognosLogoutUri;
  }

  public String getCognosUrl() {
    return cognosUrl;
  }

  public ArrayList<AssumableRole> getCurrentRoles() {
    return currentRoles;
  }

  public String getDateFormat() {
    return dateFormat;
  }

  public String getDepartmentName() {
    return departmentName;
  }

  public String getDeptId() {
    return deptId;
  }

  public String getDocUrl() {
    return docUrl;
  }

  public String getDocViewer() {
    return docViewer;
  }

  public String getIsSwitch() {
    return isSwitch;
  }

  public String getJobTitle() {
    return jobTitle;
  }

  public String getLangCode() {
    return langCode;
  }

  public String getLoginAuthToken() {
    return loginAuthToken;
  }

  public String getMaxOrgLevel() {
    return maxOrgLevel;
  }

  public int getOrgLevel() {
    return orgLevel;
  }

  public String getParentUnitId() {
    return parentUnitId;
  }

  public String getParentUnitSKey() {
    return parentUnitSKey;
  }

  public String getProfileId() {
    return profileId;
  }

  public String getProfileName() {
    return profileName;
  }

  public String getSessionTimeOut() {
    return sessionTimeOut;
  }

  public String getTimeZoneLong() {
    return timeZoneLong;
  }

  public String getUnitCategory() {
    return unitCategory;
  }

  public String getUnitId() {
    return unitId;
  }

  public String getUnitName() {
    return unitName;
  }

  public String getUnitOrgLevel() {
    return unitOrgLevel;
  }
}
