/*
 * Callback through which a caller asks for a store's schedules to load, given calendar days, an
 * all-schedules flag and a date.
 */
package app.schedule.callback;

import android.content.Context;

import java.util.ArrayList;

import org.joda.time.DateTime;

import com.valmeza.android.storepulse.project.leadership.lsccalutils.models.CalendarDay;

public interface ScheduleListener {
    public void loadSchedule(Context context, String storeNo, ArrayList<CalendarDay> items, boolean allSchedules, DateTime schedulesforDate);
}
