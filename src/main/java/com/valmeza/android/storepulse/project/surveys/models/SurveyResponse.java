/*
 * Extends RSPServerResponse with the response payload parsed into SurveyData. setResponse lets
 * callers replace it, and getResponse returns whatever was last parsed or stored.
 */
package com.valmeza.android.storepulse.project.surveys.models;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.utils.base.RSPServerResponse;

public class SurveyResponse extends RSPServerResponse {

    @SerializedName("response")
    private SurveyData response;

    public void setResponse(SurveyData response) {
        this.response = response;
    }

    public SurveyData getResponse() {
        return response;
    }
}
