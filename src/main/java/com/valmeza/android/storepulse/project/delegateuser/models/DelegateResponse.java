package com.valmeza.android.storepulse.project.delegateuser.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer of restAPI/delegateUser/addDelegateUsers and deleteDelegateUsers.
 */
public class DelegateResponse implements Serializable {

    @SerializedName("status")
    private DelegateStatus status;

    @SerializedName("message")
    private String message;

    public DelegateStatus getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
