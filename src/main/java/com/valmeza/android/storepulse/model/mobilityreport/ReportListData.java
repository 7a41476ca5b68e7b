package com.valmeza.android.storepulse.model.mobilityreport;

import com.google.gson.annotations.SerializedName;

/**
 * A report of a folder: its name, path and type (sent to pulse/reportInvoker), its parameters,
 * and the walk type picked for it.
 */
public class ReportListData implements ReportInterface {

    @SerializedName("name")
    private String name;

    @SerializedName("path")
    private String path;

    @SerializedName("type")
    private String type;

    @SerializedName("parentFolderName")
    private String parentFolderName;

    @SerializedName("reportParams")
    private String reportParams = "";

    private String selectedWalkTypeId;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    public String getParentFolderName() {
        return parentFolderName;
    }

    public String getReportParams() {
        return reportParams != null ? reportParams : "";
    }

    public String getSelectedWalkTypeId() {
        return selectedWalkTypeId;
    }

    public void setSelectedWalkTypeId(String selectedWalkTypeId) {
        this.selectedWalkTypeId = selectedWalkTypeId;
    }
}
