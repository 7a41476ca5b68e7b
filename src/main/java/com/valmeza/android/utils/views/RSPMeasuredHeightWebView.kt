/*
 * WebView that reports its content height to a listener each time it is invalidated. The height is
 * the vertical scroll range, so it is reported only once that range is positive.
 */
package com.valmeza.android.utils.views

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class RSPMeasuredHeightWebView : WebView {

    constructor(context: Context) : super(context)


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, deffStyle: Int) : super(context, attrs, deffStyle)

    private var changeContentListener: OnContentChangeListener? = null

    interface OnContentChangeListener {
        fun onContentHeightChanged(height: Int)
    }


    fun setChangeContentListener(listener: OnContentChangeListener) {
        this.changeContentListener = listener
    }

    override fun invalidate() {
        super.invalidate()
        // Invalidation can happen many times, so the same height may be reported repeatedly.
        if (computeVerticalScrollRange() > 0)
            changeContentListener?.onContentHeightChanged(computeVerticalScrollRange())
    }
}
