package com.valmeza.android.utils.views.calendar;

import java.util.Date;

/**
 * One month shown by CalendarPickerView: month (0-based, as Calendar.MONTH), year, the date of
 * its first day and its header label.
 */
public class MonthDescriptor {

    private final int month;

    private final int year;

    private final Date date;

    private final String label;

    public MonthDescriptor(int month, int year, Date date, String label) {
        this.month = month;
        this.year = year;
        this.date = date;
        this.label = label;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public Date getDate() {
        return date;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
