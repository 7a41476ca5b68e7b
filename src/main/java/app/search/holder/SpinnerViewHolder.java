/*
 * Date-period dropdown row for the search criteria. It is configured only for view type 109.
 * Picking a period turns the option id into a start/end date pair, writes it into the criteria,
 * and then notifies the listener so other parts can react to the change.
 */
package app.search.holder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.smartserach.models.SearchCriteriaModel;
import com.valmeza.android.storepulse.project.smartserach.models.SearchOption;
import com.valmeza.android.storepulse.project.smartserach.models.SearchOption2;

import app.util.AndroidUtils;
import app.search.listener.CriteriaChangeListener;

import java.util.ArrayList;

public class SpinnerViewHolder extends BaseSearchViewHolder {
    public Spinner spinner;
    public ImageView arrowView;
    public View selectionLayout;
    public TextView titleView;

    public SpinnerViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        itemView.findViewById(R.id.itemLayout);
        titleView =  itemView.findViewById(R.id.mTvTitle);
        spinner =  itemView.findViewById(R.id.mSpinner);
        selectionLayout =  itemView.findViewById(R.id.selectionLayout);
        arrowView =  itemView.findViewById(R.id.arrowView);
        ProgressBar progressBar =  itemView.findViewById(R.id.applicationProgressBar);
    }

    /**
     * Calls toString on both elements, so both must be non-null.
     */
    private void storeDateRange(Pair<String, String> dateRange) {
        criteria.startDate = dateRange.first.toString();
        criteria.endDate = dateRange.second.toString();
    }

    /**
     * The stored option id is passed as a list position to setSelection, so the order of these
     * four entries decides which row a stored id selects.
     */
    private ArrayList<SearchOption> buildPeriodOptions() {
        ArrayList<SearchOption> periods = new ArrayList<>(0);
        periods.add(new SearchOption(SearchCriteriaModel.DATE_OPTION_NONE, context.getString(R.string.THIS_MONTH)));
        periods.add(new SearchOption(SearchCriteriaModel.DATE_OPTION_PREDEFINED, context.getString(R.string.LAST_THREE_MONTH)));
        periods.add(new SearchOption(SearchCriteriaModel.DATE_OPTION_SPECIFIC, context.getString(R.string.LAST_SIX_MONTH)));
        periods.add(new SearchOption(SearchCriteriaModel.DATE_OPTION_RANGE, context.getString(R.string.SPECIFIC_DURATION)));
        return periods;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onCriteriaChanged(viewType, criteria);
        }
    }

    private void setupPeriodSpinner() {
        arrowView.setVisibility(View.VISIBLE);
        selectionLayout.setVisibility(View.VISIBLE);
        titleView.setText(context.getString(R.string.DATE));
        final int option = criteria.getDateSelectionOption();
        final ArrayAdapter<SearchOption> adapter = new ArrayAdapter<>(context, R.layout.spinner_text_item, buildPeriodOptions());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // -1 means no period is stored, so the spinner keeps its default first row.
        if (option != -1) {
            spinner.setSelection(option);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final SearchOption selectedOption = (SearchOption) spinner.getItemAtPosition(position);
                // The spinner also reports its initial selection. This comparison keeps that
                // report, and any reselection of the same option, from rewriting the dates or
                // notifying the listener.
                if (selectedOption.getOptionId() != criteria.getDateSelectionOption()) {
                    criteria.setDateSelectionOption(selectedOption.getOptionId());
                    // Starts from the current dates, so an id that matches no branch below writes
                    // the same values back.
                    Pair<String, String> selectedRange = new Pair<>(criteria.startDate, criteria.endDate);
                    if (selectedOption.getOptionId() == SearchCriteriaModel.DATE_OPTION_NONE) {
                        selectedRange = AndroidUtils.getCurrentMonthRange();
                    } else if (selectedOption.getOptionId() == SearchCriteriaModel.DATE_OPTION_PREDEFINED) {
                        selectedRange = AndroidUtils.getMonthRangeBefore(3);
                    } else if (selectedOption.getOptionId() == SearchCriteriaModel.DATE_OPTION_SPECIFIC) {
                        selectedRange = AndroidUtils.getMonthRangeBefore(6);
                    } else if (selectedOption.getOptionId() == SearchCriteriaModel.DATE_OPTION_RANGE) {
                        // The range option reuses the specific-duration dates already held in the
                        // criteria instead of computing a new range.
                        selectedRange = new Pair<>(criteria.getSpecificDurationStartDate(), criteria.getSpecificDurationEndDate());
                    }
                    storeDateRange(selectedRange);
                    // Called after the new dates are stored, so the listener sees the updated
                    // criteria.
                    notifyListener();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void bindCriteria( SearchCriteriaModel criteria,  CriteriaChangeListener listener,  SearchOption2 mSmartSearchScreen) {
        this.criteria = criteria;
        this.listener = listener;

        // 109: date period selection
        if (viewType == 109) {
            setupPeriodSpinner();
        }



    }
}
