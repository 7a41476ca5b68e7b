package com.valmeza.android.storepulse.project.surveys.types.teldalio.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A user a walk can be assigned to (service/util/getUserList).
 */
public class User implements Serializable {
    @SerializedName("userId")
    private String userId;
    @SerializedName("userName")
    private String userName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
