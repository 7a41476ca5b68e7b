/*
 * Describes one entry of status graph data as Gson reads it: a label, an integer value and a color
 * string, plus counts held as nullable Integer wrappers.
 */
package com.valmeza.android.storepulse.project.summary.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class StatusGraphData implements Serializable {

    @SerializedName("label")
    private String label;
    @SerializedName("value")
    private Integer value;
    @SerializedName("color")
    private String color;
    /**
     * Declared as Object, so Gson fills it with whatever JSON type arrives, such as a map, list,
     * string, boolean or Double.
     */
    @SerializedName("highlight")
    private Object highlight;
    @SerializedName("overdueCount")
    private Integer overdueCount;
    @SerializedName("completionCount")
    private Integer completionCount;
    @SerializedName("totalStoreCount")
    private Integer totalStoreCount;
    @SerializedName("completStoreCount")
    private Integer completStoreCount;

    public final String getColor() {
        return color;
    }

    public final String getLabel() {
        return label;
    }

    public final Integer getValue() {
        return value;
    }

}
