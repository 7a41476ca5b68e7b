package com.valmeza.android.storepulse.model.navmessaging;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of service/messaging/getMessageFeeds: {status, pulseFeedData: {pulseFeeds, countData}}.
 * A model made without a reply holds empty feed data.
 */
public class NavMessagingModel implements Serializable {
    @SerializedName("status")
    private String status;

    @SerializedName("pulseFeedData")
    private CommentData pulseFeedData = new CommentData();

    public String getStatus() {
        return status;
    }

    public CommentData getPulseFeedData() {
        return pulseFeedData;
    }
}
