/*
 * Holds one summary block as read by Gson: width, maxHeight, block id, and row and column numbers,
 * all as nullable Integer wrappers; only blockId has a getter.
 */
package com.valmeza.android.storepulse.project.summary.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class SummaryBlockBean implements Serializable {

    @SerializedName("width")
    private Integer width;
    @SerializedName("maxHeight")
    private Integer maxHeight;
    @SerializedName("blockId")
    private Integer blockId;
    @SerializedName("rowNo")
    private Integer rowNo;
    @SerializedName("columnNo")
    private Integer columnNo;

    public final Integer getBlockId() {
        return blockId;
    }

}
