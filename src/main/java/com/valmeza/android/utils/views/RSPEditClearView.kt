/*
 * Pairs an RSPEditText with a clear button from an inflated layout. The view watches its own field
 * and shows the button only while the text is non-empty, and a tap on the button empties the
 * field. The public setters pass straight through to the field with !!, so they must not run
 * before onFinishInflate has found it.
 */
package com.valmeza.android.utils.views

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import app.res.strings.IdRes
import app.res.strings.LayoutRes
import app.input.NewlineLimitFilter
import com.valmeza.android.utils.style.RSPStyle

class RSPEditClearView : LinearLayout, View.OnClickListener, TextWatcher {

    private var editText: RSPEditText? = null
    private var clearButton: ImageButton? = null

    /**
     * A view built from code gets no inflater pass, so onFinishInflate is called here to find the
     * children and register the watcher and click listener.
     */
    constructor(context: Context) : super(context) {
        initView(context)
        onFinishInflate()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)

        RSPStyle.applyAttributes(context, this, attrs!!)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr) {
        initView(context)

        RSPStyle.applyAttributes(context, this, attrs!!)
    }

    private fun initView(context: Context) {
        inflate(context, LayoutRes.rfxutils_clear_edit_view, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        editText = findViewById(IdRes.etTextSearch)
        clearButton = findViewById(IdRes.btnCancel)

        // Registering this class as a watcher keeps the clear button in step with the text;
        // watchers added through addTextChangedListener are attached to the same field.
        editText?.addTextChangedListener(this)
        clearButton?.setOnClickListener(this)
    }

    fun addTextChangedListener(textWatcher: TextWatcher) {
        editText!!.addTextChangedListener(textWatcher)
    }

    fun focusEditText() {
        editText!!.requestFocus()
    }

    fun requestInputFocus() = focusEditText()

    fun setSelection(position: Int) {
        editText!!.setSelection(position)
    }

    fun setError(error: String) {
        editText!!.error = error
    }

    fun setTextGravity(gravity: Int) {
        editText!!.setGravity(gravity)
    }

    /**
     * Keeps the current typeface and applies the style to it, for example Typeface.BOLD.
     */
    fun setStyle(style: Int) {
        editText!!.setTypeface(editText!!.typeface, style)
    }

    fun setHint(hint: String) {
        editText!!.hint = hint
    }

    fun setText(text: String) {
        editText!!.setText(text)
    }

    fun getText() = editText?.text.toString()

    fun setNumberOfLines(count: Int) {
        editText!!.maxLines = count
        // Each call replaces every existing input filter with a single NewlineLimitFilter. It
        // takes count lines; its other arguments are fixed at 0 and 250.
        val lengthFilter = NewlineLimitFilter(count, 0, 250)
        lengthFilter.setEnabled(true)

        editText!!.filters = arrayOf<InputFilter>(lengthFilter)
    }

    override fun onTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {
        // No change
    }

    override fun afterTextChanged(s: Editable) {
        // Reads the field rather than s; they hold the same text, since this watcher is registered
        // only on editText.
        clearButton!!.visibility = if (!TextUtils.isEmpty(editText!!.text.toString())) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun beforeTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {
        // No change
    }

    /**
     * Only the clear button has this listener, so v is that button. setText("") also runs
     * afterTextChanged, which hides the button as well.
     */
    override fun onClick(v: View) {
        editText!!.setText("")
        v.visibility = View.GONE
    }
}
