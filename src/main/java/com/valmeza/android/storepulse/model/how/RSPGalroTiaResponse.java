package com.valmeza.android.storepulse.model.how;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;

import java.util.List;

/** The unit's act-now feeds. */
public class RSPGalroTiaResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("data")
    private Data rspGalroTiaData;

    public String getStatus() { return status; }
    public Data getRspGalroTiaData() { return rspGalroTiaData; }

    // Set by RSPGsonDeserializer for replies whose status is not OK.
    private transient String statusMessage;

    public void setStatus(String status) { this.status = status; }
    public String getStatusMessage() { return statusMessage; }
    public void setStatusMessage(String statusMessage) { this.statusMessage = statusMessage; }

    public static class Data {
        @SerializedName("feeds")
        private List<RSPPulseFeed> howDetailsList;

        public List<RSPPulseFeed> getHowDetailsList() { return howDetailsList; }
    }
}
