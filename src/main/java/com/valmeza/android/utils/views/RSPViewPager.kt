/*
 * Swaps ViewPager's private scroller through reflection at construction and refuses all touches,
 * so pages change only through calls such as setCurrentItem.
 */
package com.valmeza.android.utils.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager
import app.log.Logger

/**
 * ViewPager with a fixed scroll animation duration and user swipes disabled.
 */
class RSPViewPager: ViewPager {

    companion object {
        private const val TAG = "RSPViewPager"
    }

    constructor(context: Context) : super(context) {
        setupScroller()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupScroller()
    }

    private fun setupScroller() {
        try {
            // If the field is missing or cannot be set, the exception is only logged and the stock
            // scroller stays in place.
            val scroller = ViewPager::class.java.getDeclaredField("mScroller")
            scroller.isAccessible = true
            scroller.set(this, FixedScroller(context))
        } catch (e:Exception) {
            Logger.logException(TAG, e)
        }
    }

    //disable swipe....
    override fun onInterceptTouchEvent(ev: MotionEvent) = false
    /**
     * Because both touch methods return false, the pager neither intercepts nor consumes touches,
     * and they go on to other views.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent) = false

    private inner class FixedScroller constructor(context: Context) : Scroller(context, DecelerateInterpolator()) {
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            // The requested duration is ignored: every scroll takes 350 ms, whether it moves one
            // page or several.
            super.startScroll(startX, startY, dx, dy, 350)
        }
    }
}
