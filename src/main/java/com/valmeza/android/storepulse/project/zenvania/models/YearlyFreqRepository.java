package com.valmeza.android.storepulse.project.zenvania.models;

import com.valmeza.android.storepulse.model.addtask.RSPNameValuePair;

import java.util.List;

/**
 * Yearly adhoc frequency part of a work definition: the frequency type and year day a new yearly
 * option starts with, and the month, week, weekday and "of month" lists, whose first entries are
 * the defaults.
 */
public class YearlyFreqRepository {
    private String frequencyType;
    private String yearDay;
    private List<RSPNameValuePair> months;
    private List<RSPNameValuePair> yearWeeks;
    private List<RSPNameValuePair> yearWeekDays;
    private List<RSPNameValuePair> yearMonths;

    public String getFrequencyTypes() {
        return frequencyType;
    }

    public String getYearDays() {
        return yearDay;
    }

    public List<RSPNameValuePair> getMonths() {
        return months;
    }

    public List<RSPNameValuePair> getYearWeeks() {
        return yearWeeks;
    }

    public List<RSPNameValuePair> getYearWeekDays() {
        return yearWeekDays;
    }

    public List<RSPNameValuePair> getYearMonths() {
        return yearMonths;
    }
}
