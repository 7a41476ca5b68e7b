package com.valmeza.android.utils.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.valmeza.android.utils.style.RSPStyle

/**
 * A ring that shows a progress of 0..100: the arc is drawn in the progress colour (setColor) over
 * a full track in the background colour (setBackgroundColor paints the track, not the view box).
 */
open class RSPCircularProgress : View {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val bounds = RectF()
    private var animator: ValueAnimator? = null

    var progress: Int = 0
        set(value) {
            field = value.coerceIn(0, 100)
            invalidate()
        }

    constructor(context: Context) : super(context) { init() }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
        RSPStyle.applyAttributes(context, this, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
        RSPStyle.applyAttributes(context, this, attrs)
    }

    private fun init() {
        val stroke = 4 * resources.displayMetrics.density
        trackPaint.strokeWidth = stroke
        progressPaint.strokeWidth = stroke
        trackPaint.color = Color.LTGRAY
        progressPaint.color = Color.GRAY
    }

    fun setColor(color: Int) {
        progressPaint.color = color
        invalidate()
    }

    override fun setBackgroundColor(color: Int) {
        trackPaint.color = color
        invalidate()
    }

    /** Moves the arc from its current value to progress over duration ms. */
    fun setProgressAnimated(progress: Int, duration: Int) {
        animator?.cancel()
        animator = ValueAnimator.ofInt(this.progress, progress.coerceIn(0, 100)).apply {
            this.duration = duration.toLong()
            addUpdateListener { this@RSPCircularProgress.progress = it.animatedValue as Int }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = trackPaint.strokeWidth / 2
        val size = Math.min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        val left = paddingLeft + (width - paddingLeft - paddingRight - size) / 2
        val top = paddingTop + (height - paddingTop - paddingBottom - size) / 2
        bounds.set(left + inset, top + inset, left + size - inset, top + size - inset)
        canvas.drawArc(bounds, 0f, 360f, false, trackPaint)
        canvas.drawArc(bounds, -90f, 360f * progress / 100f, false, progressPaint)
    }
}
