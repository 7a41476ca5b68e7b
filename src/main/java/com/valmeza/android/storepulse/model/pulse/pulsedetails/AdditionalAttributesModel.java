package com.valmeza.android.storepulse.model.pulse.pulsedetails;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A feed's additional attributes (column additionalAttributes of pulseFeeds, JSON through
 * AdditionalAttributesConverter): the display data of its priority and of its event type.
 */
public class AdditionalAttributesModel implements Serializable {
    @SerializedName("priorityData")
    private PriorityData priorityData;

    @SerializedName("eventTypeData")
    private PriorityData eventTypeData;

    public PriorityData getPriorityData() {
        return priorityData;
    }

    public PriorityData getEventTypeData() {
        return eventTypeData;
    }
}
