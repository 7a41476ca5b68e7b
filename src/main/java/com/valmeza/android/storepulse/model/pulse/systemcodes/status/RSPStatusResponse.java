package com.valmeza.android.storepulse.model.pulse.systemcodes.status;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of service/config/getSystemCodes for code type FEED_STATUS: {status, response:
 * {FEED_STATUS: [{key, value}]}}, value holding one status as JSON text.
 */
public class RSPStatusResponse implements Serializable {
    @SerializedName("status")
    private String status;

    @SerializedName("response")
    private RSPStatusData responseData;

    public String getStatus() {
        return status;
    }

    public RSPStatusData getResponseData() {
        return responseData;
    }

    public static class RSPStatusData implements Serializable {
        @SerializedName("FEED_STATUS")
        private List<RSPStatusWrapper> feedStatus;

        public List<RSPStatusWrapper> getFeedStatus() {
            return feedStatus;
        }
    }
}
