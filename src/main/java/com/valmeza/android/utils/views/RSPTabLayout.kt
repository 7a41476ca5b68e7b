/*
 * A TabLayout that applies the RSPStyle XML attributes to itself when it is built from a layout.
 */
package com.valmeza.android.utils.views

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout
import com.valmeza.android.utils.style.RSPStyle

class RSPTabLayout : TabLayout {
    /**
     * When built in code there are no attributes, so RSPStyle is not applied.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        RSPStyle.applyAttributes(context, this, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) :
            super(context, attrs, defStyle) {
        RSPStyle.applyAttributes(context, this, attrs)
    }
}
