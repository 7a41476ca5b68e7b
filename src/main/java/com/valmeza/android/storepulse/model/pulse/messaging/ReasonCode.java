package com.valmeza.android.storepulse.model.pulse.messaging;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A reason a message can be sent with. */
public class ReasonCode implements Serializable {
    @SerializedName("key")
    private String key;
    @SerializedName("label")
    private String label;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
