package com.valmeza.android.storepulse.model.userhierarchy;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A unit of the user (home unit, pref "124"; current unit, pref "3"): its id and name, the
 * user's profile ids there and the departments it covers.
 */
public class UserUnit implements Serializable {
    @SerializedName("unitId")
    private String unitId;
    @SerializedName("unitName")
    private String unitName;
    @SerializedName("profileIds")
    private ArrayList<String> profileIds = new ArrayList<>();
    @SerializedName("deptIds")
    private ArrayList<String> deptIds = new ArrayList<>();

    public String getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public ArrayList<String> getProfileIds() {
        return profileIds;
    }

    public ArrayList<String> getDeptIds() {
        return deptIds;
    }
}
