package com.valmeza.android.storepulse.project.surveys.types.teldalio.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of service/model/getWalkPermitData: the profiles allowed to conduct a walk type.
 */
public class WalkPermitResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("response")
    private WalkPermitData walkPermitData;

    public String getStatus() {
        return status;
    }

    public WalkPermitData getWalkPermitData() {
        return walkPermitData;
    }

    public static class WalkPermitData {
        @SerializedName("walkPermits")
        private ArrayList<WalkPermit> walkPermits;

        public ArrayList<WalkPermit> getWalkPermits() {
            return walkPermits;
        }
    }
}
