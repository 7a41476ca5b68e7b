/*
 * Gson envelope that reads the reply's "response" object into a ModelStatusData with its "C" and
 * "R" tab lists.
 */
package com.valmeza.android.storepulse.project.surveys.models;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.utils.base.RSPServerResponse;

public class ModelStatusResponse extends RSPServerResponse {
    public ModelStatusResponse() {
    }

    public ModelStatusData getModelStatusData() {
        return modelStatusData;
    }

    @SerializedName(value = "response")
    ModelStatusData modelStatusData;
}
