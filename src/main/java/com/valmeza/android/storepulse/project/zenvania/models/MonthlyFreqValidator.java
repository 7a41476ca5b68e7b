package com.valmeza.android.storepulse.project.zenvania.models;

import com.valmeza.android.storepulse.model.addtask.RSPNameValuePair;

import java.util.List;

/**
 * Monthly adhoc frequency part of a work definition: the values a new monthly option starts with
 * (frequency type, day N of every M months, every K months) and the week and weekday lists of the
 * "the Nth weekday" choice, whose first entries are the defaults.
 */
public class MonthlyFreqValidator {
    private String frequencyType;
    private String dayOption;
    private String monthOption;
    private String monthNo;
    private List<RSPNameValuePair> whichWeeks;
    private List<RSPNameValuePair> whichWeekDays;

    public String getFrequencyLabel() {
        return frequencyType;
    }

    public String getDayOptionLabel() {
        return dayOption;
    }

    public String getMonthOptionLabel() {
        return monthOption;
    }

    public String getMonthNoLabel() {
        return monthNo;
    }

    public List<RSPNameValuePair> getWhichWeekLabel() {
        return whichWeeks;
    }

    public List<RSPNameValuePair> getWhichWeekDayLabel() {
        return whichWeekDays;
    }
}
