package com.valmeza.android.storepulse.project.leadership.models;

import java.io.Serializable;

/**
 * One entry of a leadership calendar legend tab: a period (start and end date, in the session's
 * date format) and its description (HTML).
 */
public class LegendItem implements Serializable {

    private String startDate;

    private String endDate;

    private String description;

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getDescription() {
        return description;
    }
}
