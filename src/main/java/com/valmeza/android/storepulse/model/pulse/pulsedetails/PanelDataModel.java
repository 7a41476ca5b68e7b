package com.valmeza.android.storepulse.model.pulse.pulsedetails;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A panel offered on a feed (the feed's additional attributes): its id, category ("D" for a data
 * panel), display text and image path.
 */
public class PanelDataModel implements Serializable {
    @SerializedName("panelId")
    private String panelId;
    @SerializedName("panelCategory")
    private String panelCategory;
    @SerializedName("displayText")
    private String displayText;
    @SerializedName("imgPath")
    private String imgPath;

    public String getPanelId() {
        return panelId;
    }

    public String getPanelCategory() {
        return panelCategory;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getImgPath() {
        return imgPath;
    }
}
