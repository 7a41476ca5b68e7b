package com.valmeza.android.storepulse.project.surveys.types.teldalio.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of service/walk/getDistribution: the stores a walk can be started or scheduled at.
 */
public class DistributionResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("response")
    private DistributionData data;

    public String getStatus() {
        return status;
    }

    public DistributionData getData() {
        return data;
    }

    public static class DistributionData {
        @SerializedName("distributionList")
        private ArrayList<DistributionModel> distributionList;

        public ArrayList<DistributionModel> getDistributionList() {
            return distributionList;
        }
    }
}
