package com.valmeza.android.storepulse.model.navmessaging;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.pulse.messaging.CountData;
import com.valmeza.android.storepulse.model.pulse.messaging.RSPComment;

import java.io.Serializable;
import java.util.List;

/**
 * Messages newer than the last fetch (newMsgList), the message counts per feed, the feeds that
 * carry them and the server time to ask from next (lastFetchTime).
 */
public class LatestMsgDataModel implements Serializable {
    @SerializedName("newMsgList")
    private List<RSPComment> newMsgList;

    @SerializedName("countData")
    private List<CountData> countData;

    @SerializedName("pulseFeeds")
    private List<RSPPulseFeed> pulseFeeds;

    @SerializedName("lastFetchTime")
    private long lastFetchTime;

    public List<RSPComment> getNewMsgList() {
        return newMsgList;
    }

    public List<CountData> getCountData() {
        return countData;
    }

    public List<RSPPulseFeed> getPulseFeeds() {
        return pulseFeeds;
    }

    public long getLastFetchTime() {
        return lastFetchTime;
    }
}
