package com.valmeza.android.storepulse.project.surveys.types.teldalio.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of service/util/getUserList: the users of a profile, department and unit.
 */
public class UserListResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("response")
    private ArrayList<User> users;

    public String getStatus() {
        return status;
    }

    public ArrayList<User> getUsers() {
        return users;
    }
}
