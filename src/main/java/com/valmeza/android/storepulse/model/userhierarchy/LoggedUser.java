/*
 * Holds the logged-in user's identity, profile, department and unit values, role and
 * switchable-unit lists, department hierarchy and contact info. Each field is bound by
 * @SerializedName to a JSON member so Gson can fill it. The accessors read and replace fields
 * directly with no copying or checks, so callers share the stored lists.
 */
package com.valmeza.android.storepulse.model.userhierarchy;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.account.managers.models.usersession.AssumableRole;

import java.util.ArrayList;
import java.util.List;

public class LoggedUser {

    @SerializedName("userId")
    private String userId;

    @SerializedName("userName")
    private String userName;

    @SerializedName("profileId")
    private String profileId;

    @SerializedName("profileName")
    private String profileName;

    @SerializedName("deptId")
    private String deptId;

    @SerializedName("deptName")
    private String deptName;

    /**
     * The annotation, not the Java name, decides the JSON key, so the underscored keys "unit_Id"
     * and "unit_Org_Level" must stay as written for these two fields to be filled.
     */
    @SerializedName("unit_Id")
    private String unitId;

    @SerializedName("unit_Org_Level")
    private String unitOrgLevel;

    /**
     * List fields start as empty lists. Gson builds the object through its no-argument
     * constructor, so an absent member leaves the empty list, while an explicit JSON null sets the
     * field to null.
     */
    @SerializedName("assumableRoles")
    private List<AssumableRole> assumableRoles = new ArrayList<AssumableRole>();

    /**
     * The elements are typed as Object, so Gson fills them with its generic values (maps, lists,
     * strings, numbers) rather than a model class.
     */
    @SerializedName("currentRoles")
    private List<Object> currentRoles = new ArrayList<Object>();

    @SerializedName("switchableUnit")
    private List<SwitchableUnit> switchableUnit = new ArrayList<SwitchableUnit>();

    @SerializedName("deptHierarchy")
    private List<UserDepartment> deptHierarchy = new ArrayList<UserDepartment>();

    /**
     * Has no initializer, so it is null when the member is absent.
     */
    @SerializedName("userContactInfo")
    private UserContactInfo userContactInfo;

    /**
     * Returns the stored list itself; adding to or removing from it changes this user.
     */
    public List<AssumableRole> getAssumableRoles() {
        return assumableRoles;
    }

    public List<Object> getCurrentRoles() {
        return currentRoles;
    }

    public List<UserDepartment> getDeptHierarchy() {
        return deptHierarchy;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getProfileName() {
        return profileName;
    }

    public List<SwitchableUnit> getSwitchableUnit() {
        return switchableUnit;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getUnitOrgLevel() {
        return unitOrgLevel;
    }

    public UserContactInfo getUserContactInfo() {
        return userContactInfo;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Stores the given reference as is; passing null makes the getter return null instead of an
     * empty list.
     */
    public void setAssumableRoles(List<AssumableRole> assumableRoles) {
        this.assumableRoles = assumableRoles;
    }

    public void setCurrentRoles(List<Object> currentRoles) {
        this.currentRoles = currentRoles;
    }

    public void setDeptHierarchy(List<UserDepartment> deptHierarchy) {
        this.deptHierarchy = deptHierarchy;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public void setSwitchableUnit(List<SwitchableUnit> switchableUnit) {
        this.switchableUnit = switchableUnit;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUnitOrgLevel(String unitOrgLevel) {
        this.unitOrgLevel = unitOrgLevel;
    }

    public void setUserContactInfo(UserContactInfo userContactInfo) {
        this.userContactInfo = userContactInfo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
