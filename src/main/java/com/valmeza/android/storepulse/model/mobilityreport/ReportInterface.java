package com.valmeza.android.storepulse.model.mobilityreport;

import java.io.Serializable;

/**
 * A row of the mobility report list: a folder (ReportList) or a report (ReportListData).
 */
public interface ReportInterface extends Serializable {
}
