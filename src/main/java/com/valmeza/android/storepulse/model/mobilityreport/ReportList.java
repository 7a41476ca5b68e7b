package com.valmeza.android.storepulse.model.mobilityreport;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A report folder: its name and scope, its reports, and the units and walk types its reports can
 * be run for (each a list of values: id, name, ...).
 */
public class ReportList implements ReportInterface {

    @SerializedName("folderName")
    private String folderName;

    @SerializedName("scopeName")
    private String scopeName;

    @SerializedName("reportList")
    private List<ReportListData> reportList;

    @SerializedName("unitDetailList")
    private List<List<String>> unitDetailList;

    @SerializedName("walkTypeList")
    private List<List<String>> walkTypeList;

    public String getFolderName() {
        return folderName;
    }

    public String getScopeName() {
        return scopeName;
    }

    public List<ReportListData> getReportList() {
        return reportList;
    }

    public List<List<String>> getUnitDetailList() {
        return unitDetailList;
    }

    public List<List<String>> getWalkTypeList() {
        return walkTypeList;
    }
}
