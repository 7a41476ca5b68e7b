package com.valmeza.android.storepulse.project.delegateuser.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A profile (role) that can be delegated. Two profiles are equal when their ids are.
 */
public class DelegateProfileObject implements Serializable {

    @SerializedName("profileId")
    private String profileId;

    @SerializedName("name")
    private String name;

    public String getProfileId() {
        return profileId;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DelegateProfileObject && Objects.equals(profileId, ((DelegateProfileObject) obj).profileId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(profileId);
    }
}
