package com.valmeza.android.storepulse.project.leadership.lsccalutils.helpers

import android.content.Context
import app.lsc.util.toEpochSeconds
import app.schedule.callback.ScheduleListener
import app.view.position.LscDateUtils
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.storepulse.project.leadership.lsccalutils.models.CalendarDay
import org.joda.time.DateTime
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Builds the days of the shown range (a fiscal month or week; the current month until a range is
 * set), puts the stored leadership projects on them and hands them to the listener.
 */
class MonthlyCalendarImpl(private val listener: ScheduleListener, private val context: Context) {

    private var rangeStart: DateTime = DateTime.now().withDayOfMonth(1).withTimeAtStartOfDay()
    private var rangeEnd: DateTime = rangeStart.plusMonths(1).minusDays(1)

    /** Loads the current range again, redrawing even when nothing changed. */
    fun refresh() {
        load(true)
    }

    /**
     * Shows the range from startDate to endDate (in the session's date format); a missing end
     * keeps the range one day long.
     */
    @Throws(ParseException::class)
    fun updateRange(force: Boolean, startDate: String?, endDate: String?) {
        val format = SimpleDateFormat(UserSession.getInstance().dateFormat, Locale.getDefault())
        val start = if (!startDate.isNullOrEmpty()) DateTime(format.parse(startDate)) else DateTime(format.parse(endDate))
        val end = if (!endDate.isNullOrEmpty()) DateTime(format.parse(endDate)) else start
        rangeStart = start.withTimeAtStartOfDay()
        rangeEnd = end.withTimeAtStartOfDay()
        load(force)
    }

    private fun load(force: Boolean) {
        val start = rangeStart
        val end = rangeEnd
        val todayCode = LscDateUtils.getDayCode(DateTime.now().toEpochSeconds())
        val days = ArrayList<CalendarDay>()
        var day = start
        while (!day.isAfter(end)) {
            val code = LscDateUtils.getDayCode(day.toEpochSeconds())
            days.add(CalendarDay(day.millis, code, day.dayOfMonth, code == todayCode))
            day = day.plusDays(1)
        }
        val monthKey = LscDateUtils.getDayCode(start.toEpochSeconds()) + LscDateUtils.getDayCode(end.toEpochSeconds())
        EventsHelper(context).getEventsAsync(start.toEpochSeconds(), end.plusDays(1).toEpochSeconds() - 1) { events ->
            for (calendarDay in days) {
                for (event in events) {
                    if (event.coversDay(calendarDay.dayCode)) {
                        calendarDay.events.add(event)
                    }
                }
            }
            listener.loadSchedule(context, monthKey, days, force, start)
        }
    }
}
