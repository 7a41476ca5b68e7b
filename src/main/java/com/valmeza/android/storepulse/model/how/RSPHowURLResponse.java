package com.valmeza.android.storepulse.model.how;

import com.google.gson.annotations.SerializedName;

/** The (URL-encoded) address of one help entry. */
public class RSPHowURLResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("howURL")
    private String howURL;

    public String getStatus() { return status != null ? status : ""; }
    public String getHowURL() { return howURL; }

    // Set by RSPGsonDeserializer for replies whose status is not OK.
    private transient String statusMessage;

    public void setStatus(String status) { this.status = status; }
    public String getStatusMessage() { return statusMessage; }
    public void setStatusMessage(String statusMessage) { this.statusMessage = statusMessage; }
}
