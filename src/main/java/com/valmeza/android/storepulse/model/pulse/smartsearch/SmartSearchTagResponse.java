package com.valmeza.android.storepulse.model.pulse.smartsearch;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Answer of getSmartSearchTags: status "OK" and the matching tags. */
public class SmartSearchTagResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("response")
    private List<String> response;

    public String getStatus() {
        return status;
    }

    public List<String> getResponse() {
        return response;
    }
}
