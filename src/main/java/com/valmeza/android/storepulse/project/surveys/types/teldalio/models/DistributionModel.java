package com.valmeza.android.storepulse.project.surveys.types.teldalio.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A store (unit) a walk can be started or scheduled at (service/walk/getDistribution):
 * its unit id as key, its name as description and its time zone.
 */
public class DistributionModel implements Serializable {
    @SerializedName("key")
    private String key;
    @SerializedName("description")
    private String description;
    @SerializedName("timeZone")
    private String timeZone;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
