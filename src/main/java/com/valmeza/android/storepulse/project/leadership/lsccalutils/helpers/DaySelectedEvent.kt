package com.valmeza.android.storepulse.project.leadership.lsccalutils.helpers

import com.valmeza.android.storepulse.project.leadership.lsccalutils.models.CalendarDay

/**
 * Posted when a day cell of the month grid is tapped.
 */
class DaySelectedEvent(val day: CalendarDay)
