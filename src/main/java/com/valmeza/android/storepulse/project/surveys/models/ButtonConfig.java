/*
 * Describes one button as read by Gson: an id, its label, a string-to-string serviceParameters map
 * and a savedResponse map keyed by integer. The getters return the maps themselves, so changes
 * made through them alter this object.
 */
package com.valmeza.android.storepulse.project.surveys.models;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public final class ButtonConfig {
    @SerializedName("btnId")
    private String btnId;
    @SerializedName("btnText")
    private String btnText;
    @SerializedName("serviceParameters")
    private HashMap<String, String> serviceParameters;
    /**
     * Gson converts the JSON object's string keys to Integer, so a non-numeric key fails parsing.
     */
    @SerializedName("savedResponse")
    private HashMap<Integer, String> savedResponse;

    public final String getBtnId() {
        return this.btnId;
    }

    public final String getBtnText() {
        return this.btnText;
    }

    public final HashMap<Integer, String> getSavedResponse() {
        return this.savedResponse;
    }

    public final HashMap<String, String> getServiceParameters() {
        return this.serviceParameters;
    }
}
