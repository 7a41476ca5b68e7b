/*
 * Wraps the response object, which Gson reads into a ScheduleWalkCountData; getResponse is null
 * when the JSON has no response key.
 */
package com.valmeza.android.storepulse.project.surveys.models;

import com.google.gson.annotations.SerializedName;

public final class ScheduleWalkCountResponse {
    @SerializedName("response")
    private ScheduleWalkCountData response;

    public final ScheduleWalkCountData getResponse() {
        return this.response;
    }
}
