/*
 * Holds a server reply with an error message, a status and a status message. Gson maps each field
 * to the JSON key of the same name. Being Serializable, it can be put into Bundles and Intents.
 */
package com.valmeza.android.utils.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RSPServerResponse implements Serializable {
    @SerializedName("errorMsg")
    private String errorMsg;
    @SerializedName("status")
    private String status;
    @SerializedName("statusMessage")
    private String statusMessage;

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public String getStatus() {
        return this.status;
    }

    public String getStatusMessage() {
        return this.statusMessage;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
