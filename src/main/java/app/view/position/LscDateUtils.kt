package app.view.position

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Day codes (yyyyMMdd) of the leadership calendar, in the device's time zone.
 */
object LscDateUtils {

    private const val DAY_CODE_PATTERN = "yyyyMMdd"

    /** The day code of a moment given in epoch seconds. */
    @JvmStatic
    fun getDayCode(epochSeconds: Long): String =
        DateTime(epochSeconds * 1000L).toString(DAY_CODE_PATTERN)

    /** The start of the day of a day code. */
    @JvmStatic
    fun parseDayCode(dayCode: String): DateTime =
        DateTimeFormat.forPattern(DAY_CODE_PATTERN).parseDateTime(dayCode).withTimeAtStartOfDay()
}
