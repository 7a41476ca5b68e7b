/*
 * Builds a calendar title as the full month name followed by the four-digit year, formatted from
 * the day's Date in the default locale.
 */
package com.prolificinteractive.materialcalendarview.a0;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class d_2 implements com.prolificinteractive.materialcalendarview.format.TitleFormatter {

    /**
     * "LLLL" is the stand-alone full month name; the locale is captured once, when the formatter
     * is created.
     */
    private final DateFormat titleFormat = new SimpleDateFormat("LLLL yyyy", Locale.getDefault());

    @Override
    public CharSequence format(com.prolificinteractive.materialcalendarview.CalendarDay day) {
        return titleFormat.format(day.getDate());
    }
}
