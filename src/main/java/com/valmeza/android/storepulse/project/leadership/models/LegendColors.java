/*
 * Gson model pairing a background colour string and a foreground colour string, read from the
 * BG_COLOR and FG_COLOR keys.
 */
package com.valmeza.android.storepulse.project.leadership.models;

import com.google.gson.annotations.SerializedName;

public class LegendColors {
    @SerializedName("BG_COLOR")
    private String bgColor;

    @SerializedName("FG_COLOR")
    private String fgColor;

    public String getBgColor() {
        return bgColor;
    }

    public String getFgColor() {
        return fgColor;
    }
}
