/*
 * Wraps an inflated search layout of a text field, a cancel button, a container and a search icon,
 * and passes the user's input on to callers. The child views are looked up in onFinishInflate, so
 * the methods that use !! need it to have run first. Each edit reports the whole query to the
 * SearchTextListener. Once setEditorActionListener is called, the IME search action hides the
 * keyboard and submits the text to the EditorListener.
 */
package com.valmeza.android.utils.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.res.strings.IdRes
import app.res.strings.LayoutRes
import android.view.inputmethod.InputMethodManager
import com.valmeza.android.utils.style.RSPStyle

class RSPSearchView : LinearLayout,  View.OnClickListener, TextWatcher {


    private var editText: RSPEditText? = null
    private var cancelButton: ImageButton? = null

    private var textListener: SearchTextListener? = null
    private var editorListener: EditorListener? = null

    constructor(context: Context?) : super(context) {
        initView(context!!)
    }

    constructor(context: Context?, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView(context!!)
    }

    private fun initView(context: Context) {
        inflate(context, LayoutRes.rfxutils_inline_search_view, this)
    }

    override fun afterTextChanged(s: Editable) {
        // The cancel button shows only while the field holds at least one character, so emptying
        // the field, whether by typing or by the button, hides it again.
        if (!TextUtils.isEmpty(editText?.text.toString())) {
            cancelButton?.visibility = View.VISIBLE
        } else {
            cancelButton?.visibility = View.GONE
        }
        // Reports the full current text, not the changed part; an empty field yields an empty
        // string.
        textListener?.onSearchText(editText?.text.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    val text: String
        get() = editText!!.text.toString()

    override fun onClick(v: View) {
        // A tap on the container reveals and focuses the field; gaining focus then runs the focus
        // listener set in onFinishInflate, which asks for the soft keyboard.
        if (v.id == IdRes.searchContainer) {
            editText!!.visibility = VISIBLE
            editText!!.requestFocus()
        } else if (v.id == IdRes.btnCancel) {
            // Clearing the text goes through afterTextChanged, so the text listener also receives
            // the empty query.
            editText!!.setText("")
            v.visibility = GONE
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val container = findViewById<View>(IdRes.searchContainer)
        editText = findViewById(IdRes.etTextSearch)
        cancelButton = findViewById(IdRes.btnCancel)
        editText!!.addTextChangedListener(this)
        container.setOnClickListener(this)
        cancelButton!!.setOnClickListener(this)
        editText!!.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus)
                    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }
    fun setEditorActionListener(listener: EditorListener) {
        editorListener = listener
        if (editorListener != null) {
            // If this runs before onFinishInflate, the safe calls skip the setup and no search
            // action is wired.
            editText?.imeOptions = EditorInfo.IME_ACTION_SEARCH
            editText?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(
                    v: TextView,
                    actionId: Int,
                    event: KeyEvent?
                ): Boolean {
                    // Only the search action is consumed: the field loses focus, the keyboard is
                    // hidden and the text is submitted. Any other action returns false, so the
                    // default editor handling still runs.
                    return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        v.clearFocus()
                        (v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(v.windowToken, 0)
                        listener.submit(v.text.toString())
                        true
                    } else
                        false
                }

            })
        }
    }

    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
        // The same color goes to this view and to the child with id parent if present. A variant
        // brightened by 0.2 through RSPStyle fills the search container with 20 px rounded
        // corners.
        val parent = findViewById<View>(IdRes.parent)
        if (parent != null) {
            parent.setBackgroundColor(color)
        }
        val bg = GradientDrawable()
        bg.setColor(RSPStyle.brighten(color, .2f))
        bg.cornerRadius = 20f

        val search = findViewById<View>(IdRes.searchContainer)
        if (search != null) {
            search.background = bg
        }
    }

    fun setHint(hintText: String) {
        editText!!.hint = hintText
    }

    fun setImageTint(color: Int) {
        // SRC_IN tints the button's image in the given color while keeping the image's own shape.
        val image = findViewById<View>(IdRes.btnCancel)
        (image as ImageButton).setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    fun setText(text: String) {
        editText!!.setText(text)
    }

    fun setTextColor(color: Int) {
        val text = findViewById<View>(IdRes.etTextSearch)
        (text as EditText).setTextColor(color)
        val icon = findViewById<View>(IdRes.searchIcon)
        (icon as ImageView).setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    fun setTextListener(listener: SearchTextListener) {
        textListener = listener
    }

    interface SearchTextListener {
        fun onSearchText(query: String?)
    }

    public interface EditorListener {
        fun submit(text: String)
    }
}
