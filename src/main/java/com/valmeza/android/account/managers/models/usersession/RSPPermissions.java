/*
 * Gson model for one menu permission with optional sub-menus, ordered by tabPosition and
 * identified by menuId ignoring case. findPermissionById searches the permissions list of
 * RSPUserData's cached user data, which is loaded lazily through UserSession. It builds a probe
 * holding only the menuId and lets indexOf use the probe's equals.
 */
package com.valmeza.android.account.managers.models.usersession;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>
 * RSPPermissions class serializes user permissions list.
 * </p>
 */
@SuppressWarnings("unused")
public class RSPPermissions implements Comparable<RSPPermissions>, Serializable {
  @SerializedName("tabPosition")
  private int tabPosition;

  @SerializedName("defaultMenu")
  private boolean defaultMenu;

  /**
   * Nested entries of the same type, so Gson decodes a menu tree recursively.
   */
  @SerializedName("subMenus")
  private ArrayList<RSPPermissions> subMenus;

  @SerializedName("seqNo")
  private String seqNo;

  @SerializedName("menuLevel")
  private String menuLevel;

  @SerializedName("webUrl")
  private String webUrl;

  @SerializedName("menuId")
  private String menuId;

  @SerializedName(value = "menuName", alternate = { "displayLabel" })
  private String menuName;

  @SerializedName("sortOrder")
  private String sortOrder;

  /**
   * The no-arg constructor serves Gson, and the menuId constructor builds lookup probes.
   */
  public RSPPermissions() {
  }

  public RSPPermissions(String menuId) {
    this.menuId = menuId;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int compareTo(RSPPermissions obj) {
    // Ascending tabPosition order: a position of 1 sorts before 3, and equal positions compare as
    // 0 whatever their menuId.
    return Integer.valueOf(tabPosition).compareTo(Integer.valueOf(obj.getTabPosition()));
  }

  /**
   * Returns the cached permission object with the given menu id, or null
   */
  public RSPPermissions findPermissionById(String menuId) {
    // Calls getCachedUserData, which reloads from UserSession when its static cache is empty; a
    // null result means no list is searched.
    ArrayList<RSPPermissions> permissions = RSPUserData.getCachedUserData() != null
        ? RSPUserData.getCachedUserData().getPermissions() : null;
    if (permissions != null) {
      // Searches only the top-level list, not subMenus; the first case-insensitive match wins, so
      // "MENU1" finds "menu1".
      int index = permissions.indexOf(new RSPPermissions(menuId));
      if (index != -1) return permissions.get(index);
    }
    return null;
  }
  /**
   * Returns the id for the permission
   */
  public String getMenuId() {
    return menuId;
  }

  public void setTabPosition(int tabPosition) {
    this.tabPosition = tabPosition;
  }

  public String getMenuLevel() {
    return menuLevel;
  }

  public void setSeqNo(String seqNo) {
    this.seqNo = seqNo;
  }

  public String getMenuName() {
    return menuName;
  }

  public String getSeqNo() {
    return seqNo;
  }

  public String getSortOrder() {
    return sortOrder;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof RSPPermissions)) return false;
    RSPPermissions other = (RSPPermissions) obj;
    // Both ids are lowercased before comparing, so equality ignores case; menuId must be non-null
    // on both sides or this throws.
    return this.menuId.toLowerCase().equals(other.menuId.toLowerCase());
  }

  public ArrayList<RSPPermissions> getSubMenus() {
    return subMenus;
  }

  public int getTabPosition() {
    return tabPosition;
  }

  public String getWebUrl() {
    return webUrl;
  }

  public boolean isDefaultMenu() {
    return defaultMenu;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    // subMenus print through their own toString, so nested menus appear recursively.
    return "{" +
        "seqNo='" + seqNo + '\'' +
        ", menuLevel='" + menuLevel + '\'' +
        ", webUrl='" + webUrl + '\'' +
        ", menuId='" + menuId + '\'' +
        ", menuName='" + menuName + '\'' +
        ", sortOrder='" + sortOrder + '\'' +
        ", tabPosition=" + tabPosition +
        ", defaultMenu=" + defaultMenu +
        ", subMenus=" + subMenus +
        '}';
  }
}
