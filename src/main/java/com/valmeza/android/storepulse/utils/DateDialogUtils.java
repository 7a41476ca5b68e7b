package com.valmeza.android.storepulse.utils;

/**
 * Callbacks of the date dialogs built in AppUtils.
 */
public class DateDialogUtils {

    /**
     * Month (0-based, as Calendar.MONTH) and year picked in AppUtils.showMonthYearPicker.
     */
    public interface MonthYearListener {
        void onMonthYearSet(int month, int year);
    }
}
