package com.valmeza.android.storepulse.model.pulse.systemcodes.status;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A status code and its display name (filters list and match statuses by code). Two statuses are
 * equal when their keys are.
 */
public class RSPStatus implements Serializable {
    @SerializedName("key")
    private String key;
    @SerializedName("name")
    private String name;

    public RSPStatus() {
    }

    public RSPStatus(String key) {
        this.key = key;
    }

    public RSPStatus(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RSPStatus)) {
            return false;
        }
        String other = ((RSPStatus) obj).key;
        return key != null ? key.equals(other) : other == null;
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }
}
