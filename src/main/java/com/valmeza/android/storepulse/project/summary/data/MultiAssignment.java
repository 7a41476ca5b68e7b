/*
 * One line of a multi-assignment table; MultiAssignmentDetail uses this same type for both its
 * header and each row, so a column is the same field in every instance. All values, counts
 * included, are kept as strings, so a count such as "12" must be parsed before comparing or
 * summing, and a blank or non-numeric value must be handled by the caller.
 */
package com.valmeza.android.storepulse.project.summary.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class MultiAssignment implements Serializable {
    /**
     * Declared String, so a JSON number here is stored as its text, e.g. 3 becomes "3".
     */
    @SerializedName("assCnt")
    private String assCnt;

    @SerializedName("clsCnt")
    private String clsCnt;

    @SerializedName("cmpCnt")
    private String cmpCnt;

    @SerializedName("deptName")
    private String deptName;

    @SerializedName("effort")
    private String effort;

    @SerializedName("endDate")
    private String endDate;

    @SerializedName("nsCnt")
    private String nsCnt;

    @SerializedName("ovrdCnt")
    private String ovrdCnt;

    @SerializedName("prgCnt")
    private String prgCnt;

    @SerializedName("profName")
    private String profName;

    @SerializedName("revCnt")
    private String revCnt;

    @SerializedName("startDate")
    private String startDate;

    public final String getAssCnt() {
        return this.assCnt;
    }

    public final String getClsCnt() {
        return this.clsCnt;
    }

    public final String getCmpCnt() {
        return this.cmpCnt;
    }

    public final String getEndDate() {
        return this.endDate;
    }

    public final String getNsCnt() {
        return this.nsCnt;
    }

    public final String getOvrdCnt() {
        return this.ovrdCnt;
    }

    public final String getPrgCnt() {
        return this.prgCnt;
    }

    public final String getProfName() {
        return this.profName;
    }

    public final String getRevCnt() {
        return this.revCnt;
    }

    public final String getStartDate() {
        return this.startDate;
    }

}
