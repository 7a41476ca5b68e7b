package com.valmeza.android.storepulse.project.leadership.lsccalutils.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import app.lsc.util.contrastTextColor
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.project.leadership.lsccalutils.helpers.CalendarConfig
import com.valmeza.android.storepulse.project.leadership.lsccalutils.models.CalendarDay
import org.joda.time.DateTime

/**
 * Draws the leadership month grid: weekday header, one cell per day with its number (today
 * highlighted) and up to three project bars in the projects' colours, "+n" for the rest.
 */
class MonthView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var days = ArrayList<CalendarDay>()
    private val headerHeight = resources.getDimensionPixelSize(R.dimen.font_medium) * 2
    private val horizontalPadding = resources.getDimensionPixelSize(R.dimen.font_vvv_small)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textSize = resources.getDimensionPixelSize(R.dimen.font_medium).toFloat()
    }
    private val eventTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = resources.getDimensionPixelSize(R.dimen.font_medium) * 0.75f
    }
    private val linePaint = Paint().apply {
        color = Color.LTGRAY
        strokeWidth = 1f
    }
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val todayPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xE3, 0xF2, 0xFD) }

    fun setDays(newDays: ArrayList<CalendarDay>) {
        days = newDays
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val rows = CalendarConfig.getInstance().rowCount
        if (rows <= 0f) {
            return
        }
        val cellWidth = (width - horizontalPadding) / 7f
        val cellHeight = (height - headerHeight) / rows
        // Weekday names over the columns, starting with the weekday of the first day.
        if (days.isNotEmpty()) {
            var weekday = DateTime(days[0].date)
            for (col in 0..6) {
                val name = weekday.dayOfWeek().getAsShortText()
                canvas.drawText(name, horizontalPadding + col * cellWidth + 4f, headerHeight * 0.7f, textPaint)
                weekday = weekday.plusDays(1)
            }
        }
        val lineHeight = eventTextPaint.textSize * 1.3f
        for ((index, day) in days.withIndex()) {
            val row = index / 7
            val col = index % 7
            if (row >= Math.ceil(rows.toDouble()).toInt()) {
                break
            }
            val left = horizontalPadding + col * cellWidth
            val top = headerHeight + row * cellHeight
            if (day.isToday) {
                canvas.drawRect(left, top, left + cellWidth, top + cellHeight, todayPaint)
            }
            canvas.drawRect(left, top, left + cellWidth, top + 1f, linePaint)
            canvas.drawRect(left, top, left + 1f, top + cellHeight, linePaint)
            canvas.drawText(day.dayOfMonth.toString(), left + 4f, top + textPaint.textSize, textPaint)
            var barTop = top + textPaint.textSize * 1.4f
            for ((shown, event) in day.events.withIndex()) {
                if (shown == 3 || barTop + lineHeight > top + cellHeight) {
                    eventTextPaint.color = Color.DKGRAY
                    canvas.drawText("+" + (day.events.size - shown), left + 4f, barTop + eventTextPaint.textSize, eventTextPaint)
                    break
                }
                barPaint.color = if (event.backgroundColor != 0) event.backgroundColor else Color.GRAY
                canvas.drawRoundRect(RectF(left + 2f, barTop, left + cellWidth - 2f, barTop + lineHeight - 2f), 4f, 4f, barPaint)
                eventTextPaint.color = if (event.textColor != 0) event.textColor else barPaint.color.contrastTextColor()
                val title = ellipsize(event.title, eventTextPaint, cellWidth - 8f)
                canvas.drawText(title, left + 4f, barTop + eventTextPaint.textSize, eventTextPaint)
                barTop += lineHeight
            }
        }
    }

    private fun ellipsize(text: String, paint: Paint, maxWidth: Float): String {
        if (paint.measureText(text) <= maxWidth) {
            return text
        }
        val count = paint.breakText(text, true, maxWidth - paint.measureText("…"), null)
        return text.substring(0, count.coerceAtLeast(0)) + "…"
    }
}
