/*
 * Holds one batch of comments read from a JSON response by Gson, along with the long value stored
 * under lastFetchTime.
 */
package com.valmeza.android.storepulse.model.pulse.messaging;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MsgResponse {
    /**
     * Starts as an empty list, so the getter returns an empty list rather than null when the JSON
     * lacks this key.
     */
    @SerializedName(value = "commentDataList")
    private List<RSPComment> commentDataList = new ArrayList<RSPComment>();

    @SerializedName("lastFetchTime")
    private long lastFetchTime;

    public List<RSPComment> getCommentDataList() {
        return commentDataList;
    }

    public long getLastFetchTime() {
        return lastFetchTime;
    }

    public void setCommentDataList(List<RSPComment> commentDataList) {
        this.commentDataList = commentDataList;
    }

    public void setLastFetchTime(long lastFetchTime) {
        this.lastFetchTime = lastFetchTime;
    }

}
