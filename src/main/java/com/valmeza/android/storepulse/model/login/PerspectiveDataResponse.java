package com.valmeza.android.storepulse.model.login;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of service/perspective/getPerspectiveData: {status, perspectiveDataResp:
 * {perspectiveDataItem: [...]}}.
 */
public class PerspectiveDataResponse implements Serializable {
    @SerializedName("status")
    private String status;

    @SerializedName("perspectiveDataResp")
    private PerspectiveDataResp perspectiveDataResp;

    public String getStatus() {
        return status;
    }

    public PerspectiveDataResp getPerspectiveDataResp() {
        return perspectiveDataResp;
    }

    public static class PerspectiveDataResp implements Serializable {
        @SerializedName("perspectiveDataItem")
        private ArrayList<PerspectiveDataItem> perspectiveDataItem;

        public ArrayList<PerspectiveDataItem> getPerspectiveDataItem() {
            return perspectiveDataItem;
        }
    }
}
