/*
 * Draws a row of equal-width text segments, tracks which one is selected, and marks it with a
 * filled pill-shaped background. setSegments builds the row into the child found in
 * onFinishInflate, so it needs that lookup first. Later taps through onClick and calls to
 * setSelection both go through setSelected, which restyles the previous and new segment and
 * notifies the SegmentSelectListener. Each segment's index is stored in its view tag, which is how
 * setSelected maps a view back to selectedIndex and to the matching Segment. A list of one segment
 * is shown as a plain header with no frame, dividers or click handling.
 */
package com.valmeza.android.utils.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.res.strings.DimenRes
import app.res.strings.FontIds
import app.res.strings.IdRes
import app.res.strings.LayoutRes
import com.valmeza.android.utils.style.RSPColor
import com.valmeza.android.utils.style.RSPStyle
import com.valmeza.android.utils.views.autosize.RSPAutoSizeText

class RSPSegmentedControl : LinearLayout, android.view.View.OnClickListener {
    /**
     * selected marks the segment to highlight first; if several are marked, the last one wins.
     */
    class Segment(val title: String?, val id: Int, val selected: Boolean)

    interface SegmentSelectListener {
        fun onSegmentSelected(position: Int, button: Segment)
    }

    companion object {
        fun create(title: String, id: Int): Segment {
            return Segment(title, id, false)
        }

        fun create(title: String, id: Int, selected: Boolean): Segment {
            return Segment(title, id, selected)
        }
    }

    private var segmentLayout: LinearLayout? = null
    private var textColor = 0
    private var highlightTextColor = 0
    private var segments: MutableList<Segment>? = null
    private var segmentSelectListener: SegmentSelectListener? = null
    private var cornerRadius = 0f
    /**
     * Index of the highlighted child; -1 until setSegments, which sets it to 0 or to the last
     * marked segment.
     */
    private var selectedIndex = -1

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Five times the pixel size of one_dp; for example, 3 px per dp gives a 15 px radius.
        cornerRadius =
            getContext().resources.getDimensionPixelSize(DimenRes.one_dp) * 5.toFloat()
        inflate(context, LayoutRes.rfxutils_segmented_control, this)
    }

    private fun setSelected(view: TextView) {
        // Clears the old highlight first. A tap on the segment that is already selected clears and
        // reapplies its highlight and notifies the listener again.
        if (segmentLayout!!.childCount > 1) {
            val prevSelected = segmentLayout!!.getChildAt(selectedIndex) as TextView
            prevSelected.setTextColor(textColor)
            prevSelected.background = null
            view.setTextColor(highlightTextColor)
            selectedIndex = view.tag as Int
            if (segmentSelectListener != null) {
                segmentSelectListener!!.onSegmentSelected(selectedIndex, segments!![selectedIndex])
            }

            //background for simulating pill shape in selection
            val selected = GradientDrawable()
            selected.setColor(textColor)
            selected.setCornerRadius(cornerRadius)
            // GradientDrawable radii run top-left, top-right, bottom-right, bottom-left as x,y
            // pairs. With three segments, index 0 rounds its left corners, index 2 its right ones,
            // and index 1 stays square inside the frame.
            if (selectedIndex == 0) {
                selected.cornerRadii = floatArrayOf(
                    cornerRadius,
                    cornerRadius,
                    0F,
                    0F,
                    0F,
                    0F,
                    cornerRadius,
                    cornerRadius
                )
            } else if (selectedIndex == segmentLayout!!.childCount - 1) {
                selected.cornerRadii = floatArrayOf(
                    0F,
                    0F,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    0F,
                    0F
                )
            } else {
                selected.cornerRadii = floatArrayOf(0F, 0F, 0F, 0F, 0F, 0F, 0F, 0F)
            }
            view.background = selected
        }
        //only one entry means we create a header, no control
        else {
            view.setTextColor(highlightTextColor)
        }
    }

    @SuppressLint("WrongConstant")
    fun setSegments(
        color: Int,
        highlight: Int,
        buttons: MutableList<Segment>?
    ) {
        // A null list keeps all existing segments and colors; the view is still invalidated and
        // laid out again.
        if (buttons != null) {
            this.segments = buttons
            textColor = color
            highlightTextColor = highlight
            selectedIndex = 0
            // With each child weighted 1.0 and the sum set to the count, four segments each take a
            // quarter of the width.
            segmentLayout!!.weightSum = buttons.size.toFloat()
            // A repeated call replaces the earlier segments instead of adding to them.
            segmentLayout!!.removeAllViews()
            var seg: Segment
            for (i in buttons.indices) {
                seg = buttons[i]
                val text = RSPAutoSizeText(context)

                text.text = seg.title

                text.applyTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(DimenRes.font_small)
                )
                text.gravity = Gravity.CENTER
                val layoutParams = LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f
                )
                text.layoutParams = layoutParams
                text.tag = i
                if (buttons.size > 1) text.setOnClickListener(this)
                text.typeface = ResourcesCompat.getFont(context, FontIds.open_sans_semi_bold)
                text.setTextColor(textColor)
                text.maxLines = 1
                text.ellipsize = TextUtils.TruncateAt.END

                segmentLayout!!.addView(text)

                // If no segment is marked, selectedIndex stays at the 0 set above.
                if (seg.selected) {
                    selectedIndex = i
                }
            }

            if (buttons.size > 1) {
                //the rounded rings background
                val shape = GradientDrawable()
                // The frame is filled with the highlight color and stroked in the text color. A
                // selected segment is filled with the text color and its text uses the highlight
                // color, so selection swaps the two.
                shape.setColor(highlight)
                shape.setCornerRadius(cornerRadius)
                shape.setStroke(
                    context.resources.getDimensionPixelSize(DimenRes.one_dp),
                    textColor
                )
                segmentLayout!!.background = shape

                //divider between the segment buttons
                val divider = GradientDrawable()
                divider.setColor(textColor)
                // One dp wide and 60 px tall, drawn only between segments.
                divider.setSize(context.resources.getDimensionPixelSize(DimenRes.one_dp), 60)
                segmentLayout!!.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                segmentLayout!!.dividerDrawable = divider

                //highlight the initially selected segment
                val first = segmentLayout!!.getChildAt(selectedIndex) as TextView
                // This also fires the select listener, if one was already set, reporting the
                // initial selection.
                setSelected(first)
            }
        }
        invalidate()
        requestLayout()
    }

    override fun onClick(v: View) {
        setSelected(v as TextView)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        segmentLayout = findViewById(IdRes.segmentLayout)
    }

    fun setButtons(buttons: MutableList<Segment>) {
        // Uses the cached header text color for the text and frame stroke, and the header color as
        // the highlight.
        setSegments(
            RSPStyle.getCachedColor(RSPColor.HEADER_TEXT_COLOR),
            RSPStyle.getCachedColor(RSPColor.HEADER_COLOR), buttons
        )
    }

    fun setSegmentSelectListener(segmentSelectListener: SegmentSelectListener) {
        this.segmentSelectListener = segmentSelectListener
    }

    fun setSelection(atIndex: Int) {
        // Ignores out-of-range indices and the current one, so unlike a repeat tap it never
        // re-notifies the listener for the selection it already has.
        if (atIndex >= 0 && segmentLayout!!.childCount > atIndex && atIndex != selectedIndex) {
            val updateSelection = segmentLayout!!.getChildAt(atIndex) as TextView
            setSelected(updateSelection)
        }
    }

}
