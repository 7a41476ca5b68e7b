package com.valmeza.android.storepulse.project.dynamiceventpanel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One configured panel of a feed (parsed from the feed's panelConfig JSON). default is "1" for
 * the feed's default panel.
 */
public class PanelConfig implements Serializable {
    @SerializedName("panelId")
    private String panelId;
    @SerializedName("displayText")
    private String displayText;
    @SerializedName("default")
    private String isDefault;

    public String getPanelId() {
        return panelId;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getDefault() {
        return isDefault;
    }
}
