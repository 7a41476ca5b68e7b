package com.valmeza.android.storepulse.model.navmessaging;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of service/messaging/getLatestMessages: {status, latestMsgDataModel: {...}}.
 */
public class LatestCommentModel implements Serializable {
    @SerializedName("status")
    private String status;

    @SerializedName("latestMsgDataModel")
    private LatestMsgDataModel latestMsgDataModel;

    public String getStatus() {
        return status;
    }

    public LatestMsgDataModel getLatestMsgDataModel() {
        return latestMsgDataModel;
    }
}
