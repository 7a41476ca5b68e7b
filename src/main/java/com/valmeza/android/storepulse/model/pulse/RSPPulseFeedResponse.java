package com.valmeza.android.storepulse.model.pulse;

import com.google.gson.annotations.SerializedName;

import com.valmeza.android.utils.base.RSPServerResponse;


/** A page of feeds: {"status", "response": {"pulseFeeds": [...], "skipRecords", "lastFetchTime"}}. */
public class RSPPulseFeedResponse extends RSPServerResponse {
    @SerializedName("response")
    private RSPPulseFeedData pulseFeedData;

    public RSPPulseFeedData getPulseFeedData() {
        return pulseFeedData;
    }

    public void setPulseFeedData(RSPPulseFeedData pulseFeedData) {
        this.pulseFeedData = pulseFeedData;
    }
}
