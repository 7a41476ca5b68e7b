package com.valmeza.android.storepulse.project.leadership.models;

import java.io.Serializable;

/**
 * One fiscal week (or month) of getFiscalData. A week number or month number of -1 marks the
 * entry that spans the whole period. Dates are in the user's date format.
 */
public class FiscalMonthData implements Serializable {

    private int weekNumber;
    private int monthNumber;
    private int month;
    private int year;
    private int period;
    private String startDate;
    private String endDate;
    private String fiscalStartDate;
    private String fiscalEndDate;

    public int getWeekNumber() {
        return weekNumber;
    }

    public int getMonthNumber() {
        return monthNumber;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public int getPeriod() {
        return period;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getFiscalStartDate() {
        return fiscalStartDate;
    }

    public String getFiscalEndDate() {
        return fiscalEndDate;
    }
}
