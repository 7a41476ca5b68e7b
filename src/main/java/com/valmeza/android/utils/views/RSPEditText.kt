package com.valmeza.android.utils.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.valmeza.android.utils.style.RSPStyle
import app.core.common.base.search.SearchHighlightView

/**
 * An EditText with custom styling.
 *
 * The view uses RSPStyle for styling and does not offer long-click or paste.
 */
open class RSPEditText : AppCompatEditText, TextWatcher, SearchHighlightView {
    constructor(context: Context) : super(context) {
        this.isLongClickable = false
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        RSPStyle.applyAttributes(context, this, attrs)
        this.isLongClickable = false
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr) {
        RSPStyle.applyAttributes(context, this, attrs)
        this.isLongClickable = false
    }

    override fun getSelectionStart(): Int {
        // Report no selection when asked from canPaste, so pasting stays unavailable
        for (ste in Thread.currentThread().stackTrace) {
            // Matches any method named canPaste anywhere on the stack, whatever its class. The
            // stack is walked on every call.
            if (ste.methodName == "canPaste") {
                return -1
            }
        }
        return super.getSelectionStart()
    }

    override fun afterTextChanged(s: Editable) {
        // The watcher is detached while highlighting so that text edits made by
        // highlightSearchText do not call back into this method. refreshHighlight must follow, or
        // later changes stop being highlighted.
        this.removeTextChangedListener(this)
        RSPStyle.highlightSearchText(this)

        refreshHighlight()
    }

    override fun beforeTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {
        // Implementation not required
    }

    override fun onTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {
        // Implementation not required
    }

    /**
     * The constructors never register this view as its own watcher; highlighting starts only once
     * this has been called.
     */
    override fun refreshHighlight() {
        this.addTextChangedListener(this)
    }

    companion object
}
