package com.prolificinteractive.materialcalendarview.a0;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class d_2 implements g {

    /**
     * Stand-alone full month name, then the year, in the default locale read at construction.
     */
    private final DateFormat a = new SimpleDateFormat("LLLL yyyy", Locale.getDefault());

    @Override
    public CharSequence a(com.prolificinteractive.materialcalendarview.b_2 day) {
        return a.format(day.o());
    }
}
