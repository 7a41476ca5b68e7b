package com.prolificinteractive.materialcalendarview.a0;

import androidx.annotation.NonNull;

/**
 * Interface used for formatting days into strings for display
 */
public interface e_2 {

    /**
     * Default formatter for days, only shows the day of month
     */
    public static final e_2 a = new c_2();

    /**
     * Format a day into a string to be displayed
     *
     * @param day day
     * @return the formatted day, should not be null
     */
    @NonNull
    String a(@NonNull com.prolificinteractive.materialcalendarview.CalendarDay day);

}
