package com.valmeza.android.storepulse.model.pulse.takeaction;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.io.Serializable;

/** The buttons of an action box and the token that later calls of the same action send back. */
public class RSPPulseActionBoxButtonData implements Serializable {
    @SerializedName("actionToken")
    private String actionToken;
    @SerializedName("actionBoxButtonList")
    private ArrayList<RSPPulseActionBoxButton> actionBoxButtonList;

    public String getActionToken() {
        return actionToken;
    }

    public void setActionToken(String actionToken) {
        this.actionToken = actionToken;
    }

    public ArrayList<RSPPulseActionBoxButton> getActionBoxButtonList() {
        return actionBoxButtonList;
    }

    public void setActionBoxButtonList(ArrayList<RSPPulseActionBoxButton> actionBoxButtonList) {
        this.actionBoxButtonList = actionBoxButtonList;
    }
}
