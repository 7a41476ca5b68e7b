/*
 * Shows either the saved leadership filter's name bar or the calendar selector, never both, based
 * on the filter that was read once when the view was built. refresh decides what is visible. A tap
 * on the erase icon resets that filter, updates the view from the filter's new applied state and
 * tells the listener.
 */
package app.leadership.filter

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter
import com.valmeza.android.utils.views.RSPImageView
import com.valmeza.android.utils.views.autosize.RSPAutoSizeText

internal class SavedFilterView(rootView: View) : View.OnClickListener {
    private val filterNameView: RSPAutoSizeText = rootView.findViewById<View>(R.id.savedFilterName) as RSPAutoSizeText
    private val filterLayout: RelativeLayout = rootView.findViewById<View>(R.id.survey_savedFilter_Layout) as RelativeLayout
    private val selectorLayout: LinearLayout = rootView.findViewById<View>(R.id.calSelector) as LinearLayout
    private val eraseButton: RSPImageView = rootView.findViewById<View>(R.id.eraseFilter) as RSPImageView
    /**
     * Read once at construction, so later changes to the saved filter are seen only through this
     * same object.
     */
    private val filter: RSPPulseFilter? = RSPPulseFilter.getFilter("leadership")

    var listener: OnFilterResetListener? = null

    /**
     * The name and the erase click handler are set only for a filter with a non-blank id; the bar
     * shows only if that filter is also applied. Returns this for chaining.
     */
    fun refresh(): SavedFilterView {
        val visible = filter != null && !filter.filterId.isNullOrBlank()
        if (visible) {
            filterNameView.text = filter?.filterName
            eraseButton.setOnClickListener(this)
        }
        setFilterVisible(visible && filter?.isFilterApplied ?: false)
        return this
    }

    /**
     * The two layouts always have opposite visibility.
     */
    fun setFilterVisible(visible: Boolean) {
        if (visible) {
            filterLayout.visibility = View.VISIBLE
            selectorLayout.visibility = View.GONE
        } else {
            filterLayout.visibility = View.GONE
            selectorLayout.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            eraseButton.id -> {
                filter?.resetFilter()
                // Visibility follows isFilterApplied as read after the reset, not a fixed hidden
                // state.
                filter?.let { setFilterVisible(it.isFilterApplied) }
                listener?.onFilterReset()
            }
        }
    }

    internal interface OnFilterResetListener {
        fun onFilterReset()
    }
}
