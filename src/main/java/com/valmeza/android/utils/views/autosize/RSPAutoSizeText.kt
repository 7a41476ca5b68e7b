package com.valmeza.android.utils.views.autosize

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.valmeza.android.utils.style.RSPStyle

/**
 * A styled text view whose text shrinks to fit its bounds; applyTextSize sets the largest size,
 * and the text may shrink down to half of it.
 */
open class RSPAutoSizeText : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        RSPStyle.applyAttributes(context, this, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        RSPStyle.applyAttributes(context, this, attrs)
    }

    fun applyTextSize(unit: Int, size: Float) {
        val maxPx = TypedValue.applyDimension(unit, size, resources.displayMetrics).toInt().coerceAtLeast(2)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, maxPx.toFloat())
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            this, (maxPx / 2).coerceAtLeast(1), maxPx, 1, TypedValue.COMPLEX_UNIT_PX
        )
    }
}
