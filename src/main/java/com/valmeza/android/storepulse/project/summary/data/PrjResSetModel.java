/*
 * Lookup tables for project resources, parsed by Gson from Data's PRJ_RES_SET_MODEL object; each
 * is a string-to-string map keyed as sent, and a missing map is null, so lookups need a null check
 * on the map as well as on the result.
 */
package com.valmeza.android.storepulse.project.summary.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public final class PrjResSetModel implements Serializable {
    @SerializedName("resDeptNameValMap")
    private HashMap<String, String> resDeptNameValMap;

    @SerializedName("resReqTypeNameValMap")
    private HashMap<String, String> resReqTypeNameValMap;

    @SerializedName("resTypNameValMap")
    private HashMap<String, String> resTypNameValMap;

    @SerializedName("showResUsageComments")
    private String showResUsageComments;

    public final HashMap<String, String> getResDeptNameValMap() {
        return this.resDeptNameValMap;
    }

    public final HashMap<String, String> getResReqTypeNameValMap() {
        return this.resReqTypeNameValMap;
    }

    public final HashMap<String, String> getResTypNameValMap() {
        return this.resTypNameValMap;
    }

}
