package com.valmeza.android.storepulse.project.leadership.models;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The fiscal calendar limits (pref "62"): fiscal year label to its months (month number to month
 * name), in the order the server sent them.
 */
public class FiscalCalendar implements Serializable {

    private LinkedHashMap<String, LinkedHashMap<String, String>> fiscalYears = new LinkedHashMap<>();

    public LinkedHashMap<String, LinkedHashMap<String, String>> getFiscalYears() {
        return fiscalYears;
    }
}
