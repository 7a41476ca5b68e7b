package com.valmeza.android.storepulse.project.leadership.models;

import java.io.Serializable;

/**
 * One fiscal week (or month) of getFiscalData. A week number or month number of -1 marks the
 * entry that spans the whole period. Dates are in the user's date format.
 */
public class FiscalMonthData implements Serializable, Comparable<FiscalMonthData> {

    private int weekNumber;
    private int monthNumber;
    private int month;
    private int year;
    private int period;
    private String startDate;
    private String endDate;
    private String fiscalStartDate;
    private String fiscalEndDate;

    public FiscalMonthData() {
    }

    /**
     * An entry of the given week number (-1: the whole period) from startDate to endDate.
     */
    public FiscalMonthData(int weekNumber, String startDate, String endDate) {
        this.weekNumber = weekNumber;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * Weeks sort by week number, so the whole-period entry (-1) comes first.
     */
    @Override
    public int compareTo(FiscalMonthData other) {
        return Integer.compare(weekNumber, other.weekNumber);
    }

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
