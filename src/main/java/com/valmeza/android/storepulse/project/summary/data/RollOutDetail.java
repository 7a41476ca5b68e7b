package com.valmeza.android.storepulse.project.summary.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One roll-out of a project: its dates, its name and how many stores it reaches. */
public final class RollOutDetail implements Serializable {
    @SerializedName("dates")
    private String dates;
    @SerializedName("rollout")
    private String rollout;
    @SerializedName("storeCount")
    private String storeCount;
    @SerializedName("rolloutId")
    private String rolloutId;

    public final String getDates() {
        return dates;
    }

    public final String getRollout() {
        return rollout;
    }

    public final String getStoreCount() {
        return storeCount;
    }

    public final String getRolloutId() {
        return rolloutId;
    }
}
