package com.valmeza.android.utils.views.toolbar

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import com.valmeza.android.utils.style.RSPColor
import com.valmeza.android.utils.style.RSPStyle

/**
 * The screens' toolbar in the server theme: header colour behind header-coloured text, then any
 * RFLX_STYLE attributes set in the layout.
 */
class RSPToolbar : Toolbar {

    constructor(context: Context) : super(context) {
        applyHeaderStyle()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyHeaderStyle()
        if (attrs != null) {
            RSPStyle.applyAttributes(context, this, attrs)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        applyHeaderStyle()
        if (attrs != null) {
            RSPStyle.applyAttributes(context, this, attrs)
        }
    }

    private fun applyHeaderStyle() {
        setBackgroundColor(RSPStyle.getCachedColor(RSPColor.HEADER_COLOR))
        setTitleTextColor(RSPStyle.getCachedColor(RSPColor.HEADER_TEXT_COLOR))
        setSubtitleTextColor(RSPStyle.getCachedColor(RSPColor.HEADER_TEXT_COLOR))
    }
}
