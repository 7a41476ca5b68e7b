/*
 * One execution row deserialized by Gson, with keys matching the camel-case field names and
 * missing keys leaving fields null. Its completion chart reuses GraphData, so chart points parse
 * the same way here as in Data's graph sections.
 */
package com.valmeza.android.storepulse.project.summary.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public final class ExecutionDetail implements Serializable {
    @SerializedName("assignTo")
    private String assignTo;

    @SerializedName("childInitId")
    private String childInitId;

    /**
     * Declared as List, so Gson fills it with an ArrayList; null when cmplData is absent.
     */
    @SerializedName("cmplData")
    private List<GraphData> cmplData;

    @SerializedName("execLevel")
    private String execLevel;

    /**
     * Boxed Integer, so callers must null-check before unboxing; a fractional JSON number here
     * makes the whole parse fail.
     */
    @SerializedName("execOrgLevel")
    private Integer execOrgLevel;

    @SerializedName("graphType")
    private String graphType;

    @SerializedName("priority")
    private String priority;

    @SerializedName("priorityImage")
    private String priorityImage;

    @SerializedName("stEndDate")
    private String stEndDate;

    @SerializedName("status")
    private HashMap<String, String> status;

    @SerializedName("storeCount")
    private Integer storeCount;

    public final String getAssignTo() {
        return this.assignTo;
    }

    public final List<GraphData> getCmplData() {
        return this.cmplData;
    }

    public final String getExecLevel() {
        return this.execLevel;
    }

    public final Integer getExecOrgLevel() {
        return this.execOrgLevel;
    }

    public final String getPriorityImage() {
        return this.priorityImage;
    }

    public final String getStEndDate() {
        return this.stEndDate;
    }

    public final Integer getStoreCount() {
        return this.storeCount;
    }
}
