package com.valmeza.android.storepulse.project.leadership.models;

import java.io.Serializable;
import java.util.Date;

/**
 * One day of a fiscal or calendar date range (AppUtils.buildDateRangeItems), with its selection state.
 */
public class DateItem implements Serializable {

    private Date date;

    private boolean selected;

    public DateItem(Date date, boolean selected) {
        this.date = date;
        this.selected = selected;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
