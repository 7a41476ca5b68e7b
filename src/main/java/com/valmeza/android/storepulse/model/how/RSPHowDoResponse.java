package com.valmeza.android.storepulse.model.how;

import com.google.gson.annotations.SerializedName;

/** Answer of the "How do I" list: status "OK" or "ER" and the entries. */
public class RSPHowDoResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("data")
    private RSPHowDoData rspHowDoData;

    public String getStatus() { return status; }
    public RSPHowDoData getRspHowDoData() { return rspHowDoData; }

    // Set by RSPGsonDeserializer for replies whose status is not OK.
    private transient String statusMessage;

    public void setStatus(String status) { this.status = status; }
    public String getStatusMessage() { return statusMessage; }
    public void setStatusMessage(String statusMessage) { this.statusMessage = statusMessage; }
}
