package com.valmeza.android.storepulse.model.pulse.messaging;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One recipient a message can be sent or reassigned to, with the unit, user, profile and department it stands for. */
public class SentTo implements Serializable {
    @SerializedName("displayName")
    private String displayName;
    @SerializedName("value")
    private String value;
    @SerializedName("UNIT")
    private String UNIT;
    @SerializedName("USER")
    private String USER;
    @SerializedName("PROFILE")
    private String PROFILE;
    @SerializedName("DEPT")
    private String DEPT;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUNIT() {
        return UNIT;
    }

    public void setUNIT(String UNIT) {
        this.UNIT = UNIT;
    }

    public String getUSER() {
        return USER;
    }

    public void setUSER(String USER) {
        this.USER = USER;
    }

    public String getPROFILE() {
        return PROFILE;
    }

    public void setPROFILE(String PROFILE) {
        this.PROFILE = PROFILE;
    }

    public String getDEPT() {
        return DEPT;
    }

    public void setDEPT(String DEPT) {
        this.DEPT = DEPT;
    }
}
