package com.valmeza.android.storepulse.model.pulse.takeaction;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.utils.base.RSPServerResponse;

/** Action box buttons; responseString holds the server's error text when it sends one instead. */
public class RSPPulseActionBoxButtonResponse extends RSPServerResponse {
    @SerializedName("response")
    private RSPPulseActionBoxButtonData rspPulseActionBoxButtonData;
    private transient String responseString;

    public RSPPulseActionBoxButtonData getRspPulseActionBoxButtonData() {
        return rspPulseActionBoxButtonData;
    }

    public void setRspPulseActionBoxButtonData(RSPPulseActionBoxButtonData rspPulseActionBoxButtonData) {
        this.rspPulseActionBoxButtonData = rspPulseActionBoxButtonData;
    }

    public String getResponseString() {
        return responseString;
    }

    public void setResponseString(String responseString) {
        this.responseString = responseString;
    }
}
