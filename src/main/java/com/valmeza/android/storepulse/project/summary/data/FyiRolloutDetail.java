/*
 * Rollout figures carried by Data's ROLLOUT_DETAILS_FYI key and filled by Gson; absent keys leave
 * fields null.
 */
package com.valmeza.android.storepulse.project.summary.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public final class FyiRolloutDetail implements Serializable {
    @SerializedName("graphType")
    private String graphType;

    @SerializedName("initId")
    private String initId;

    @SerializedName("pageNum")
    private Integer pageNum;

    /**
     * String-to-string map, so a JSON number among its values, such as 5, is stored as the text
     * "5".
     */
    @SerializedName("read")
    private HashMap<String, String> read;

    @SerializedName("rolloutId")
    private String rolloutId;

    /**
     * Text here, whereas ExecutionDetail keeps its storeCount as an Integer, so this value must be
     * parsed before any arithmetic.
     */
    @SerializedName("storeCount")
    private String storeCount;

    @SerializedName("totCnt")
    private Integer totCnt;

    @SerializedName("total")
    private HashMap<String, String> total;

    @SerializedName("unit")
    private String unit;

    public final String getInitId() {
        return this.initId;
    }

    public final HashMap<String, String> getRead() {
        return this.read;
    }

    public final String getRolloutId() {
        return this.rolloutId;
    }

    public final Integer getTotCnt() {
        return this.totCnt;
    }
}
