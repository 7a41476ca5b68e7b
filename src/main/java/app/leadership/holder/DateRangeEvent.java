package app.leadership.holder;

/**
 * The leadership calendar's shown range changed (fiscal month or week). Both dates are null when
 * the calendar is reset to today, with refresh set.
 */
public class DateRangeEvent {

    private final String mStartDate;

    private final String mEndDate;

    private boolean refresh;

    public DateRangeEvent(String startDate, String endDate) {
        this.mStartDate = startDate;
        this.mEndDate = endDate;
    }

    public String getmStartDate() {
        return mStartDate;
    }

    public String getmEndDate() {
        return mEndDate;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
