/*
 * One chart point with a label, colour and counts, filled by Gson from the graph lists in Data and
 * from ExecutionDetail's completion data.
 */
package com.valmeza.android.storepulse.project.summary.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class GraphData implements Serializable {
    @SerializedName("color")
    private String color;

    /**
     * The int counts stay 0 when their key is missing or null, so zero cannot be told apart from
     * absent; a fractional value such as 2.5 makes the parse fail.
     */
    @SerializedName("completStoreCount")
    private int completStoreCount;

    @SerializedName("completionCount")
    private int completionCount;

    @SerializedName("highlight")
    private String highlight;

    @SerializedName("label")
    private String label;

    @SerializedName("overdueCount")
    private int overdueCount;

    @SerializedName("totalStoreCount")
    private int totalStoreCount;

    @SerializedName("value")
    private int value;

    public final String getColor() {
        return this.color;
    }

    public final int getCompletStoreCount() {
        return this.completStoreCount;
    }

    public final int getTotalStoreCount() {
        return this.totalStoreCount;
    }

    public final int getValue() {
        return this.value;
    }
}
