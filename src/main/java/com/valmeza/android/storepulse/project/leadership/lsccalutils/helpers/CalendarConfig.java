package com.valmeza.android.storepulse.project.leadership.lsccalutils.helpers;

/**
 * Shared settings of the leadership month grid: the number of week rows it shows (the weeks of
 * the fiscal month, or 1 when one week is picked).
 */
public class CalendarConfig {

    private static CalendarConfig instance;

    public float weekCount = 5f;

    public static synchronized CalendarConfig getInstance() {
        if (instance == null) {
            instance = new CalendarConfig();
        }
        return instance;
    }

    /**
     * Rows of the month grid.
     */
    public float getRowCount() {
        return weekCount;
    }
}
