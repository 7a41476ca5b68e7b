package com.valmeza.android.storepulse.model.pulse;

import com.google.gson.annotations.SerializedName;

import com.valmeza.android.utils.base.RSPServerResponse;

public class RSPPulseFeedDetailsResponse extends RSPServerResponse {
    @SerializedName("response")
    private RSPPulseFeedDetailsData pulseFeedDetailsData;

    public RSPPulseFeedDetailsData getPulseFeedDetailsData() {
        return pulseFeedDetailsData;
    }

    public void setPulseFeedDetailsData(RSPPulseFeedDetailsData pulseFeedDetailsData) {
        this.pulseFeedDetailsData = pulseFeedDetailsData;
    }
}
