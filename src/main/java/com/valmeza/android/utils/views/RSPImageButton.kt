/*
 * Image button that passes its XML attributes to RSPStyle.applyAttributes when inflated; the
 * context-only constructor applies no styling.
 */
package com.valmeza.android.utils.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import com.valmeza.android.utils.style.RSPStyle

class RSPImageButton : AppCompatImageButton {

    constructor(context: Context) : super(context)


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        RSPStyle.applyAttributes(context, this, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        RSPStyle.applyAttributes(context, this, attrs)
    }
}
