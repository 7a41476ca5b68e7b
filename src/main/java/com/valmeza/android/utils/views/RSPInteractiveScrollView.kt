/*
 * Nested scroll view that tells a listener when its last child's bottom edge lines up with the
 * visible bottom. The check runs on every scroll change, before the superclass handles it.
 */
package com.valmeza.android.utils.views

import android.content.Context
import android.util.AttributeSet

class RSPInteractiveScrollView : androidx.core.widget.NestedScrollView {


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    var onBottomReachedListener: OnBottomReachedListener? = null

    interface OnBottomReachedListener {
        fun onBottomReached()
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // Assumes at least one child; the last child is taken as the scrolled content.
        val view = getChildAt(childCount - 1)

        // Zero means the bottom of the last child is exactly at the visible bottom edge
        val diff = view.bottom - (height + scrollY)
        // Example: last child's bottom 2000, view height 800, scrollY 1200 gives 2000 - (800 +
        // 1200) = 0, so the listener fires.
        if (diff == 0) {
            onBottomReachedListener?.onBottomReached()
        }
        super.onScrollChanged(l, t, oldl, oldt)
    }
}
