package com.valmeza.android.storepulse.project.delegateuser.models;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user that can be picked as delegate (restAPI/usercontact/userinfo data.users; table
 * delegateUserInfoData).
 */
@Entity(tableName = "delegateUserInfoData")
public class DelegateUserInfoObject implements Serializable {

    @NonNull
    @PrimaryKey
    @SerializedName("userId")
    @ColumnInfo(name = "userId")
    String userId = "";

    @SerializedName("userName")
    @ColumnInfo(name = "userName")
    String userName;

    @SerializedName("unitID")
    @ColumnInfo(name = "unitID")
    String unitID;

    @SerializedName("email")
    @ColumnInfo(name = "email")
    String email;

    @SerializedName("phone")
    @ColumnInfo(name = "phone")
    String phone;

    @SerializedName("carrier")
    @ColumnInfo(name = "carrier")
    String carrier;

    @SerializedName("userLang")
    @ColumnInfo(name = "userLang")
    String userLang;

    @SerializedName("timeZoneShort")
    @ColumnInfo(name = "timeZoneShort")
    String timeZoneShort;

    @SerializedName("timeZoneLong")
    @ColumnInfo(name = "timeZoneLong")
    String timeZoneLong;

    @SerializedName("isSelected")
    @ColumnInfo(name = "isSelected")
    Boolean isSelected;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUnitID() {
        return unitID;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getUserLang() {
        return userLang;
    }

    public String getTimeZoneShort() {
        return timeZoneShort;
    }

    public String getTimeZoneLong() {
        return timeZoneLong;
    }

    public boolean isSelected() {
        return isSelected != null && isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
