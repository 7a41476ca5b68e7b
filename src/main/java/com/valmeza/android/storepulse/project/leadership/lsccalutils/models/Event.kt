package com.valmeza.android.storepulse.project.leadership.lsccalutils.models

import android.util.LongSparseArray
import app.view.position.LscDateUtils
import org.joda.time.DateTime

/**
 * A leadership project shown on the month grid, from startTs to endTs (epoch seconds, whole days).
 * Repeating events (repeatLimit < 0) advance by repeatInterval seconds; repeatRule holds the
 * weekday bits for weekly repeats.
 */
data class Event(
    var id: Long? = null,
    var startTs: Long = 0L,
    var endTs: Long = 0L,
    var title: String = "",
    var backgroundColor: Int = 0,
    var textColor: Int = 0,
    var repeatInterval: Int = 0,
    var repeatLimit: Long = 0L,
    var repeatRule: Int = 0,
    var lastUpdated: Long = 0L,
    var isAllDay: Boolean = true,
    var excludedDayCodes: ArrayList<String> = ArrayList()
) {
    /** Anything the caller attaches; carried along to the occurrences. */
    var metadata: Any? = null

    /** Day code of the start, refreshed by refreshState. */
    var startDayCode: String = ""

    /** Day code of the end, refreshed by refreshState. */
    var endDayCode: String = ""

    /** Weekday bits (bit n - 1 for ISO day n) of a weekly repeat. */
    fun dayFlags(): Int = repeatRule

    fun refreshState() {
        startDayCode = LscDateUtils.getDayCode(startTs)
        endDayCode = LscDateUtils.getDayCode(endTs)
    }

    /** True unless an override moved this event to another start. */
    fun matchesOverrides(overrides: LongSparseArray<Long>): Boolean {
        val key = id ?: return true
        val overridden = overrides.get(key) ?: return true
        return overridden == startTs || LscDateUtils.getDayCode(overridden) == LscDateUtils.getDayCode(startTs)
    }

    /** Moves this occurrence on by the repeat interval, keeping the original length. */
    fun advance(original: Event) {
        val length = original.endTs - original.startTs
        startTs = if (isWeekBoundaryInterval()) {
            DateTime(startTs * 1000L).plusDays(1).millis / 1000L
        } else {
            startTs + repeatInterval
        }
        endTs = startTs + length
    }

    private fun isWeekBoundaryInterval() = repeatInterval != 0 && repeatInterval % 604800 == 0

    /** Whether the event covers the day of the given day code (yyyyMMdd). */
    fun coversDay(dayCode: String): Boolean {
        val start = LscDateUtils.getDayCode(startTs)
        val end = LscDateUtils.getDayCode(endTs)
        return dayCode >= start && dayCode <= end
    }
}
