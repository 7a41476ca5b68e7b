package com.valmeza.android.storepulse.model.userhierarchy;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The signed-in user's contact details, as the user hierarchy (LoggedUser) carries them.
 */
public class UserContactInfo implements Serializable {
    @SerializedName("email")
    private String email;
    @SerializedName("phone")
    private String phone;

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
