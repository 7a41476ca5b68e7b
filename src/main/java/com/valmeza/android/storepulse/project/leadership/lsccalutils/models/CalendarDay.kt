package com.valmeza.android.storepulse.project.leadership.lsccalutils.models

/**
 * One cell of the leadership month grid: the day (start, epoch milliseconds), its day code and
 * number, whether it is today, and the events on it.
 */
data class CalendarDay(
    val date: Long,
    val dayCode: String,
    val dayOfMonth: Int,
    val isToday: Boolean,
    val events: ArrayList<Event> = ArrayList()
)
