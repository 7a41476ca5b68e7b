/*
 * Text view that reapplies search highlighting through RSPStyle whenever its text changes, as long
 * as it is registered as its own TextWatcher. It also recovers once from an index error during
 * measuring.
 */
package com.valmeza.android.utils.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.core.common.base.search.SearchHighlightView
import com.valmeza.android.utils.style.RSPStyle

/**
 * Text view that applies the custom RSPStyle XML attributes to itself.
 */
open class RSPTextView : AppCompatTextView, TextWatcher, SearchHighlightView {

    companion object {}

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        RSPStyle.applyAttributes(context, this, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        RSPStyle.applyAttributes(context, this, attrs)
    }

    override fun afterTextChanged(s: Editable) {
        // Unregistering first keeps the text edits made by highlightSearchText from calling this
        // method again; refreshHighlight then registers the watcher again.
        removeTextChangedListener(this)
        RSPStyle.highlightSearchText(this)
        refreshHighlight()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun refreshHighlight() {
        // This is the only place the watcher is registered; no constructor does it, so
        // highlighting starts only once refreshHighlight is called.
        addTextChangedListener(this)
    }

    //Measuring can fail with an index error; reset the text and measure once more,
    //letting a second failure propagate
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } catch (e:ArrayIndexOutOfBoundsException) {
            // toString drops any spans, such as earlier highlights, before the second measure.
            setText(text.toString())
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
