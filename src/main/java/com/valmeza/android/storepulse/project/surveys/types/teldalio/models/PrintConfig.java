/*
 * Groups print settings read from JSON: an override switch and a view type as plain strings, plus
 * the nested DisplayConfig that Gson builds from its own object.
 */
package com.valmeza.android.storepulse.project.surveys.types.teldalio.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrintConfig implements Serializable {

    @SerializedName("allowOverride")
    public String allowOverride;

    /**
     * Null when the JSON has no "displayConfig" object, so callers check it before reading its
     * switches.
     */
    @SerializedName("displayConfig")
    public DisplayConfig displayConfig;

    @SerializedName("viewType")
    public String viewType;

    public String getAllowOverride() {
        return allowOverride;
    }

    public DisplayConfig getDisplayConfig() {
        return displayConfig;
    }

    public String getViewType() {
        return viewType;
    }

    public void setAllowOverride(String allowOverride) {
        this.allowOverride = allowOverride;
    }

    public void setDisplayConfig(DisplayConfig displayConfig) {
        this.displayConfig = displayConfig;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }
}
