/*
 * Image view that passes its XML attributes to RSPStyle.applyAttributes; the attribute
 * constructors force attrs to non-null, so a null attrs throws.
 */
package com.valmeza.android.utils.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.valmeza.android.utils.style.RSPStyle

class RSPImageView : AppCompatImageView {

    constructor(context: Context) : super(context)


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        RSPStyle.applyAttributes(context, this, attrs!!)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        RSPStyle.applyAttributes(context, this, attrs!!)
    }
}
