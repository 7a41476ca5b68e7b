/*
 * Radio button that passes its XML attributes to RSPStyle.applyAttributes and lets code set a
 * single tint colour for the button. The tint is applied through the platform property on Lollipop
 * and later, and through CompoundButtonCompat on older versions. Any exception raised while
 * tinting is logged with the class's simple name and not rethrown.
 */
package com.valmeza.android.utils.views

import android.content.res.ColorStateList
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import androidx.core.widget.CompoundButtonCompat
import app.log.Logger
import com.valmeza.android.utils.style.RSPStyle

class RSPRadioButton : androidx.appcompat.widget.AppCompatRadioButton {

    /**
     * Simple class name used as the log tag.
     */
    private val tag = RSPRadioButton::class.java.simpleName

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        RSPStyle.applyAttributes(context, this, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        RSPStyle.applyAttributes(context, this, attrs)
    }

    fun setButtonTint(color: Int) {
        // One state set, state_enabled, is mapped to the given colour.
        val colorStateList = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_enabled)),
                intArrayOf(color))
        try{
            // buttonTintList exists on the platform from Lollipop; older versions use the compat
            // helper.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) buttonTintList = colorStateList
            else CompoundButtonCompat.setButtonTintList(this, colorStateList)
        }catch (e : Exception){
            Logger.logException(tag , e)
        }
    }

}
