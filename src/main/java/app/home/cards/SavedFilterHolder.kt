/*
 * Controls a saved survey filter bar that loads a filter by id at construction, shows the filter's
 * name, and lets the user clear it. The constructor does not bind, so bindFilter must be called
 * afterwards; setSurveyFilter swaps the filter and rebinds. Clearing resets the filter, sets
 * visibility from whether it is still applied, then notifies filterClearedListener.
 */
package app.home.cards

import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.model.filter.RSPSurveyFilter
import com.valmeza.android.utils.views.RSPImageView
import com.valmeza.android.utils.views.autosize.RSPAutoSizeText

class SavedFilterHolder(rootView: View, filterId: String?) : View.OnClickListener {

    interface OnFilterClearedListener { fun onFilterCleared() }

    private val filterNameView: RSPAutoSizeText = rootView.findViewById(R.id.savedFilterName)
    private val filterLayout: RelativeLayout = rootView.findViewById(R.id.survey_savedFilter_Layout)
    private val clearButton: RSPImageView = rootView.findViewById(R.id.eraseFilter)

    /**
     * A null or empty filterId is passed on as an empty string.
     */
    private var surveyFilter: RSPSurveyFilter? = RSPSurveyFilter.getSurveyFilter(
        if (TextUtils.isEmpty(filterId)) "" else filterId
    )

    var filterClearedListener: OnFilterClearedListener? = null

    // Binds the saved filter and shows the layout only when a named filter is applied; returns this for chaining
    fun bindFilter(): SavedFilterHolder {
        // A null filter, a null id or a blank id all count as no filter, and the layout is hidden.
        val hasFilter = surveyFilter?.filterId?.isNotBlank() == true
        if (hasFilter) {
            filterNameView.text = surveyFilter?.filterName
            // The clear button is wired only in this branch, so onClick can only fire once a
            // filter with an id has been bound.
            clearButton.setOnClickListener(this)
            // Visibility follows isFilterApplied, so a filter that has an id but is not applied
            // keeps the bar hidden.
            setLayoutVisible(surveyFilter?.isFilterApplied() ?: return this)
        } else {
            setLayoutVisible(false)
        }
        return this
    }

    fun setSurveyFilter(filter: RSPSurveyFilter) {
        surveyFilter = filter
        bindFilter()
    }

    fun setLayoutVisible(visible: Boolean) {
        filterLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        if (v?.id == clearButton.id) {
            surveyFilter?.resetSurveyFilter()
            // Visibility is read back from the filter after the reset rather than forced off, so
            // the bar stays shown if the reset leaves the filter applied.
            surveyFilter?.let { setLayoutVisible(it.isFilterApplied()) }
            // The listener is told only after the bar's visibility has been updated, and only if
            // one has been set.
            filterClearedListener?.onFilterCleared()
        }
    }
}
