package com.valmeza.android.storepulse.model.mobilityreport;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The mobility report folders the user can browse (cached under MobilityReportActivity.MOBILITYREPORT).
 */
public class MobilityReport implements Serializable {

    @SerializedName("reportList")
    private List<ReportList> reportList = new ArrayList<>();

    public List<ReportList> getReportList() {
        return reportList != null ? reportList : new ArrayList<ReportList>();
    }
}
