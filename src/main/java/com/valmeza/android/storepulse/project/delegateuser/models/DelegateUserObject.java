package com.valmeza.android.storepulse.project.delegateuser.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One delegation of the user (restAPI/delegateUser/getDelegateUsers): who is away and who stands
 * in, for which profiles and departments (URL-encoded, comma separated), and when.
 */
public class DelegateUserObject implements Serializable {

    @SerializedName("delegateId")
    private String delegateId;

    @SerializedName("unavailUserName")
    private String unavailUserName;

    @SerializedName("availUserName")
    private String availUserName;

    @SerializedName("userProfileName")
    private String userProfileName;

    @SerializedName("userDeptName")
    private String userDeptName;

    @SerializedName("startDate")
    private String startDate;

    @SerializedName("endDate")
    private String endDate;

    public String getDelegateId() {
        return delegateId;
    }

    public String getUnavailUserName() {
        return unavailUserName;
    }

    public String getAvailUserName() {
        return availUserName;
    }

    public String getUserProfileName() {
        return userProfileName;
    }

    public String getUserDeptName() {
        return userDeptName;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
