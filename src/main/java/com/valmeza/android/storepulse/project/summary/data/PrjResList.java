/*
 * One project-resource entry from Data's PRJ_RES_LIST, filled by Gson. Quantities arrive with
 * mixed types: hours per resource as a nullable Double, the maximum quantity as a nullable
 * Integer, and dates as strings, so callers must null-check boxed values before arithmetic.
 */
package com.valmeza.android.storepulse.project.summary.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class PrjResList implements Serializable {
    @SerializedName("changeType")
    private String changeType;

    @SerializedName("endDate")
    private String endDate;

    @SerializedName("hourObj")
    private IntegerSource hourObj;

    /**
     * A whole number such as 4 is read as 4.0; fractional hours are kept.
     */
    @SerializedName("hrsPerRes")
    private Double hrsPerRes;

    @SerializedName("minuteObj")
    private EmptyPlaceholder minuteObj;

    /**
     * Typed Object like resourceDept and strEffFieldData, so Gson stores whatever JSON shape
     * arrives: a string stays String, a number becomes Double, an object becomes a map and an
     * array a list; callers must check the runtime type before casting.
     */
    @SerializedName("oldResourceDept")
    private Object oldResourceDept;

    @SerializedName("oldResourceType")
    private String oldResourceType;

    @SerializedName("resUsageComments")
    private String resUsageComments;

    @SerializedName("resourceAssocTaskId")
    private String resourceAssocTaskId;

    @SerializedName("resourceDept")
    private Object resourceDept;

    /**
     * Boxed, so unboxing a missing value throws NullPointerException.
     */
    @SerializedName("resourceMaxQty")
    private Integer resourceMaxQty;

    @SerializedName("resourceReqTypeVal")
    private String resourceReqTypeVal;

    @SerializedName("resourceType")
    private String resourceType;

    @SerializedName("startDate")
    private String startDate;

    @SerializedName("strEffFieldData")
    private Object strEffFieldData;

    @SerializedName("strEndDate")
    private String strEndDate;

    @SerializedName("strStartDate")
    private String strStartDate;

    public final Double getHrsPerRes() {
        return this.hrsPerRes;
    }

    public final String getResUsageComments() {
        return this.resUsageComments;
    }

    public final IntegerSource getHourObj() {
        return this.hourObj;
    }

    public final Object getResourceDept() {
        return this.resourceDept;
    }

    public final Integer getResourceMaxQty() {
        return this.resourceMaxQty;
    }

    public final String getResourceReqTypeVal() {
        return this.resourceReqTypeVal;
    }

    public final String getResourceType() {
        return this.resourceType;
    }

    public final String getStrEndDate() {
        return this.strEndDate;
    }

    public final String getStrStartDate() {
        return this.strStartDate;
    }

}
