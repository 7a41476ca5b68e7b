package com.valmeza.android.storepulse.model.pulse.pulsedetails;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A feed's additional attributes (column additionalAttributes of pulseFeeds, JSON through
 * AdditionalAttributesConverter): the display data of its priority, event type and status, and
 * its action panels.
 */
public class AdditionalAttributesModel implements Serializable {
    @SerializedName("priorityData")
    private PriorityData priorityData;

    @SerializedName("eventTypeData")
    private PriorityData eventTypeData;

    @SerializedName("panelData")
    private List<PanelDataModel> panelData;

    @SerializedName("statusData")
    private StatusDataModel statusData;

    /** The action panels of the card (ConfigPanelHelper picks the default one). */
    public List<PanelDataModel> getPanelData() {
        return panelData;
    }

    public StatusDataModel getStatusData() {
        return statusData;
    }

    public PriorityData getPriorityData() {
        return priorityData;
    }

    public PriorityData getEventTypeData() {
        return eventTypeData;
    }
}
