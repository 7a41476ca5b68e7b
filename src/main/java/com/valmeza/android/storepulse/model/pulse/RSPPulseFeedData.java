package com.valmeza.android.storepulse.model.pulse;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;

import java.io.Serializable;
import java.util.ArrayList;

/** One page of feeds, the number of records to skip for the next page and the server fetch time. */
public class RSPPulseFeedData implements Serializable {
    @SerializedName("pulseFeeds")
    private ArrayList<RSPPulseFeed> pulseFeeds;
    @SerializedName("skipRecords")
    private int skipRecords;
    @SerializedName("lastFetchTime")
    private long lastFetchTime;

    public ArrayList<RSPPulseFeed> getPulseFeeds() {
        return pulseFeeds;
    }

    public void setPulseFeeds(ArrayList<RSPPulseFeed> pulseFeeds) {
        this.pulseFeeds = pulseFeeds;
    }

    public int getSkipRecords() {
        return skipRecords;
    }

    public void setSkipRecords(int skipRecords) {
        this.skipRecords = skipRecords;
    }

    public long getLastFetchTime() {
        return lastFetchTime;
    }

    public void setLastFetchTime(long lastFetchTime) {
        this.lastFetchTime = lastFetchTime;
    }
}
