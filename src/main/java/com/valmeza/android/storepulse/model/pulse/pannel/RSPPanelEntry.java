package com.valmeza.android.storepulse.model.pulse.pannel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One entry of a feed's quick-action panel: panelType Q (action box button), S (service) and so on. */
public class RSPPanelEntry implements Serializable {
    @SerializedName("panelId")
    private String panelId;
    @SerializedName("panelType")
    private String panelType;
    @SerializedName("displayText")
    private String displayText;
    @SerializedName("boxId")
    private String boxId;
    @SerializedName("buttonId")
    private String buttonId;
    @SerializedName("serviceData")
    private String serviceData;
    @SerializedName("takeAction")
    private String takeAction;

    public String getPanelId() {
        return panelId;
    }

    public void setPanelId(String panelId) {
        this.panelId = panelId;
    }

    public String getPanelType() {
        return panelType;
    }

    public void setPanelType(String panelType) {
        this.panelType = panelType;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public String getButtonId() {
        return buttonId;
    }

    public void setButtonId(String buttonId) {
        this.buttonId = buttonId;
    }

    public String getServiceData() {
        return serviceData;
    }

    public void setServiceData(String serviceData) {
        this.serviceData = serviceData;
    }

    public String getTakeAction() {
        return takeAction;
    }

    public void setTakeAction(String takeAction) {
        this.takeAction = takeAction;
    }
}
