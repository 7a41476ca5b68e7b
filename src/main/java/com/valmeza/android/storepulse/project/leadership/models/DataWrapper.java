/*
 * Gson model that unwraps the payload stored under the "DATA" key into a LeadershipDetails object.
 */
package com.valmeza.android.storepulse.project.leadership.models;

import com.google.gson.annotations.SerializedName;

public class DataWrapper {
    @SerializedName("DATA")
    private LeadershipDetails data;

    public LeadershipDetails getData() {
        return data;
    }
}
