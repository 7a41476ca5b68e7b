package com.valmeza.android.storepulse.model.pulse.yourstore;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One attribute of the store a feed is about (label and value), shown in the feed's Your Store
 * tab.
 */
public class StoreAttrModel implements Serializable {
    @SerializedName("label")
    private String label;
    @SerializedName("value")
    private String value;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
