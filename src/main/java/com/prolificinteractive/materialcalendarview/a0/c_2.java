/*
 * Formats a calendar day as its day-of-month number by formatting the day's Date with a pattern
 * fixed at construction in the default locale.
 */
package com.prolificinteractive.materialcalendarview.a0;

import androidx.annotation.NonNull;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Default day formatter
 */
public class c_2 implements e_2 {

    /**
     * Pattern "d" gives the day of month without zero padding, so the fifth prints as 5.
     */
    private final DateFormat dayFormat = new SimpleDateFormat("d", Locale.getDefault());

    @NonNull
    @Override
    public String a(@NonNull com.prolificinteractive.materialcalendarview.CalendarDay day) {
        return dayFormat.format(day.getDate());
    }
}
