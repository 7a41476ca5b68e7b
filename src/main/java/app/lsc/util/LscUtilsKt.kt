/*
 * Small helpers for calendar colours, epoch times, day bit flags and a one-time layout callback.
 */
package app.lsc.util

import android.graphics.Color
import android.view.View
import android.view.ViewTreeObserver
import app.view.position.ViewPositioner
import app.view.position.WeekDay
import com.valmeza.android.storepulse.project.leadership.lsccalutils.models.Event
import org.joda.time.DateTime
import kotlin.math.pow

/**
 * Uses a weighted brightness of the colour (0 to 255, integer division); pure red gives 76245 /
 * 1000 = 76, below 149, so its text is white, while white gives 255, so its text is dark grey.
 */
fun Int.contrastTextColor() =
        if (((Color.red(this) * 299) + (Color.green(this) * 587) + (Color.blue(this) * 114)) / 1000 < 149)
            Color.WHITE
        else
            -0xCCCCCD //equiv. to Color.parseColor("#333333")

/**
 * Scales only the alpha; for example, alpha 255 with factor 0.5 rounds 127.5 up to 128.
 */
fun Int.withAlpha(factor: Float): Int {
    return Color.argb(
            Math.round(Color.alpha(this) * factor),
            Color.red(this),
            Color.green(this),
            Color.blue(this))
}

/**
 * Integer division truncates, so 1999 ms gives 1 second.
 */
fun DateTime.toEpochSeconds() = millis.div(1000L)

// 604800 seconds = one week
fun isWeekBoundary(startTime: Int) = startTime != 0 && startTime % 604800 == 0

// Each weekday has one bit in the event's day flags, at (day number - 1)
fun isEventOnDay(startTime: Long, event: Event): Boolean {
    // The infix and binds tighter than !=, so the mask is tested against the flags; for a day
    // whose number is 3, the mask is 2^2 = 4.
    return 2.0.pow(WeekDay.dayOf(startTime).number() - 1).toInt() and event.dayFlags() != 0
}

fun orFlags(flags: Int, flag: Int) = flags or flag

/**
 * Setting the bit before subtracting it clears it whether or not it was set; 5 with flag 4 gives 5
 * - 4 = 1, and 1 with flag 4 gives 5 - 4 = 1.
 */
fun clearFlag(flags: Int, flag: Int) = orFlags(flags, flag) - flag

fun applyFlag(flags: Int, apply: Boolean, flag: Int) =
        if (apply) orFlags(flags, flag) else clearFlag(flags, flag)

public fun View.runOnGlobalLayout(callback: () -> Unit) =
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself before the callback runs, so the callback fires on
                // the first global layout only.
                ViewPositioner().removeLayoutListener(viewTreeObserver, this)
                callback()
            }
        })
