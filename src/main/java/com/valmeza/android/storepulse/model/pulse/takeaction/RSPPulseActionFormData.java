package com.valmeza.android.storepulse.model.pulse.takeaction;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.io.Serializable;

/** The fields of a take-action form. */
public class RSPPulseActionFormData implements Serializable {
    @SerializedName("actionFormList")
    private ArrayList<RSPPulseActionForm> actionFormList;

    public ArrayList<RSPPulseActionForm> getActionFormList() {
        return actionFormList;
    }

    public void setActionFormList(ArrayList<RSPPulseActionForm> actionFormList) {
        this.actionFormList = actionFormList;
    }
}
