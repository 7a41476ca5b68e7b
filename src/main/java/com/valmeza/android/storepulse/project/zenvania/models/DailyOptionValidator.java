package com.valmeza.android.storepulse.project.zenvania.models;

/**
 * Daily adhoc frequency part of a work definition: the values a new daily option starts with
 * (frequency type "1" every N days or "2" every weekday, and the interval N).
 */
public class DailyOptionValidator {
    private String frequencyType;
    private String interval;

    /** Frequency type a new daily option starts with. */
    public String checkFrequency() {
        return frequencyType;
    }

    /** Interval a new daily option starts with. */
    public String checkInterval() {
        return interval;
    }
}
