package com.valmeza.android.storepulse.model.userhierarchy;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user hierarchy reply; RSPGsonDeserializer keeps only the status of replies that are not OK.
 */
public class UserHierarchy implements Serializable {
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
