package app.view.position

import org.joda.time.DateTime

/**
 * Days of the week in ISO order (Monday is 1, Sunday is 7); the day-flag bit of a day is
 * number - 1.
 */
enum class WeekDay {
    MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY;

    fun number(): Int = ordinal + 1

    companion object {
        /** The weekday of a moment given in epoch seconds, in the device's time zone. */
        @JvmStatic
        fun dayOf(epochSeconds: Long): WeekDay = values()[DateTime(epochSeconds * 1000L).dayOfWeek - 1]
    }
}
