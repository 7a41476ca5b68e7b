/*
 * A button that, when built from XML, hands its attributes to RSPStyle.applyAttributes after the
 * AppCompat setup; the one-argument constructor has no attributes and applies no styling.
 */
package com.valmeza.android.utils.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.valmeza.android.utils.style.RSPStyle

class RSPButton : AppCompatButton {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        RSPStyle.applyAttributes(context, this, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        RSPStyle.applyAttributes(context, this, attrs)
    }
}
