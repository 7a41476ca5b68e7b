package com.valmeza.android.storepulse.model.navmessaging;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.pulse.messaging.CountData;

import java.io.Serializable;
import java.util.List;

/**
 * The feeds that carry messages and their message counts.
 */
public class CommentData implements Serializable {
    @SerializedName("pulseFeeds")
    private List<RSPPulseFeed> pulseFeeds;

    @SerializedName("countData")
    private List<CountData> countData;

    public List<RSPPulseFeed> getPulseFeeds() {
        return pulseFeeds;
    }

    public List<CountData> getCountData() {
        return countData;
    }
}
