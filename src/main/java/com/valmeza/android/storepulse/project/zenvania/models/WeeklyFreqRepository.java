package com.valmeza.android.storepulse.project.zenvania.models;

import com.valmeza.android.storepulse.model.addtask.RSPNameValuePair;

import java.util.List;

/**
 * Weekly adhoc frequency part of a work definition: the weekdays offered as check boxes and the
 * week number ("every N weeks") a new weekly option starts with.
 */
public class WeeklyFreqRepository {
    private List<RSPNameValuePair> weekdays;
    private String weekNumber;

    public List<RSPNameValuePair> getWeekdays() {
        return weekdays;
    }

    public String getWeekNumbers() {
        return weekNumber;
    }
}
