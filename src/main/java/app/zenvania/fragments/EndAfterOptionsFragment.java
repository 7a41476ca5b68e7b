/*
 * Builds the page where the user chooses how a recurrence ends, from the work definition held by
 * ZenvaNiaFactory. onViewCreated labels and tags the three radio buttons from the definition's end
 * options and checks the one matching the draft's end type. It also fills the occurrences field
 * and sets up the date picker, bounded by the draft's start date and the definition's maximum end
 * date. After that, the listeners write each edit back to the draft singleton: onClick stores the
 * tapped button's tag as the end type, afterTextChanged stores the occurrences text, and
 * DateChangeListener stores the picked date and relabels it. The view fields are assigned only in
 * onViewCreated, so the listeners rely on it having run first.
 */
package app.zenvania.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.addtask.RSPNameValuePair;
import com.valmeza.android.storepulse.project.zenvania.models.EndCondition;
import com.valmeza.android.storepulse.project.zenvania.models.WorkDefinition;
import com.valmeza.android.storepulse.project.zenvania.models.ZenvaNiaDraft;
import com.valmeza.android.storepulse.project.zenvania.models.ZenvaNiaFactory;
import com.valmeza.android.storepulse.project.zenvania.models.WorkTemplate;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.base.BasePagerFragment;
import app.util.AndroidUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Pager page where the user picks how a recurrence ends: no end, after a number of occurrences, or
 * on a date. Every choice is written straight into the shared ZenvaNiaDraft, not kept in the
 * fragment.
 */
public class EndAfterOptionsFragment extends BasePagerFragment implements View.OnClickListener, TextWatcher {

    /**
     * Label for the chosen end date; only formatEndDate writes it, always using the definition's
     * date pattern.
     */
    private TextView endDateText;
    private DatePicker endDatePicker;
    /**
     * Assigned only when the definition has end options; their tags hold the option values that
     * onClick switches on and stores.
     */
    private RadioButton radioNoEndDate, radioOccurrences, radioEndDate;

    /**
     * Attached to the picker in onViewCreated; pattern is the definition's date format, reused
     * each time the label is refreshed.
     */
    private class DateChangeListener implements DatePicker.OnDateChangedListener {
        private String pattern;

        DateChangeListener(String pattern) {
            this.pattern = pattern;
        }

        @Override
        public void onDateChanged(DatePicker datePicker, int year, int month, int dayOfMonth) {
            // The calendar starts at the current moment, so the stored date keeps today's time of
            // day and only year, month and day come from the picker. DatePicker and Calendar both
            // count months from zero, so picking 5 March gives month 2 with no shift needed.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            ZenvaNiaDraft.getInstance().setEndDate(cal.getTime());

            formatEndDate(pattern, cal.getTime());
        }

    }

    /**
     * An invalid pattern or a failed format is printed and leaves the label's earlier text in
     * place rather than stopping the page.
     */
    private void formatEndDate(String pattern, Date endDate) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            endDateText.setText(format.format(endDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static EndAfterOptionsFragment newInstance() {
        Bundle args = new Bundle();
        EndAfterOptionsFragment fragment = new EndAfterOptionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The raw text is stored, so a cleared field stores an empty string; the text is not
        // parsed or checked here.
        if (null != editable) {
            ZenvaNiaDraft.getInstance().getRecurrenceEnd().setOccurrences(editable.toString());
        } else {
            ZenvaNiaDraft.getInstance().getRecurrenceEnd().setOccurrences("");
        }
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onClick(View v) {
        if (v instanceof RadioButton) {
            // The cases match only the tags "NE", "OC" and "ED"; any other tag changes no check or
            // visibility but is still stored as the end type below.
            switch ((String) v.getTag()) {
                // Each button is set by hand so exactly one of the three stays checked after a
                // tap.
                case "NE":
                    radioNoEndDate.setChecked(true);
                    radioOccurrences.setChecked(false);
                    radioEndDate.setChecked(false);
                    endDatePicker.setVisibility(View.GONE);
                    break;

                case "OC":
                    radioNoEndDate.setChecked(false);
                    radioOccurrences.setChecked(true);
                    radioEndDate.setChecked(false);
                    endDatePicker.setVisibility(View.GONE);
                    break;

                case "ED":
                    radioNoEndDate.setChecked(false);
                    radioOccurrences.setChecked(false);
                    radioEndDate.setChecked(true);
                    // The picker is shown only for the end-date choice and hidden for the other
                    // two.
                    endDatePicker.setVisibility(View.VISIBLE);
                    break;
            }
            ZenvaNiaDraft.getInstance().getRecurrenceEnd().setEndType((String) v.getTag());
        } else if (v.getId() == R.id.row3) {
            endDatePicker.setVisibility(endDatePicker.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_end_after_options, container, false);
        return rootView;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText etOccurrences;
        WorkDefinition workDefinition = ZenvaNiaFactory.getInstance().getWorkDefinition();
        List<RSPNameValuePair> forms = workDefinition.getEndOptions();
        // The three buttons read entries 0, 1 and 2, so a non-empty list needs at least three
        // entries or get throws IndexOutOfBoundsException.
        if (!AppUtils.isNullOrEmptyList(forms)) {
            radioNoEndDate = (RadioButton) AndroidUtils.findView(view, R.id.radioNoEndDate);
            radioNoEndDate.setOnClickListener(this);
            radioNoEndDate.setText(forms.get(0).getName());
            radioNoEndDate.setTag(forms.get(0).getValue());
            radioOccurrences = (RadioButton) AndroidUtils.findView(view, R.id.radioOccurrences);
            radioOccurrences.setOnClickListener(this);
            radioOccurrences.setText(forms.get(1).getName());
            radioOccurrences.setTag(forms.get(1).getValue());
            radioEndDate = (RadioButton) AndroidUtils.findView(view, R.id.radioEndDate);
            radioEndDate.setOnClickListener(this);
            radioEndDate.setText(forms.get(2).getName());
            radioEndDate.setTag(forms.get(2).getValue());
            EndCondition endCondition = ZenvaNiaDraft.getInstance().getRecurrenceEnd();
            if (endCondition != null) {
                // Any end type other than "NE" or "OC", null included, checks the end-date button;
                // a null end condition leaves all three unchecked.
                if ("NE".equals(endCondition.getEndType())) {
                    radioNoEndDate.setChecked(true);
                } else if ("OC".equals(endCondition.getEndType())) {
                    radioOccurrences.setChecked(true);
                } else {
                    radioEndDate.setChecked(true);
                }
            }

        }
        endDateText = (TextView) AndroidUtils.findView(view, R.id.tvEndDate);
        etOccurrences = (EditText) AndroidUtils.findView(view, R.id.etOccurrences);
        WorkTemplate template = workDefinition.getTemplate();
        // A template fixes the number of occurrences.
        if (template != null) {
            ZenvaNiaDraft.getInstance().getRecurrenceEnd().setOccurrences(template.getVisitForm());
        }
        etOccurrences.setText(String.valueOf(ZenvaNiaDraft.getInstance().getRecurrenceEnd().getOccurrences()));

        // The listener is attached after setText, so filling the field from the draft does not
        // write the same value back.
        etOccurrences.addTextChangedListener(this);
        ((View) AndroidUtils.findView(view, R.id.row3)).setOnClickListener(this);
        endDatePicker = (DatePicker) AndroidUtils.findView(view, R.id.datePicker);
        // minCal is the draft's start date, maxCal the definition's maximum end date and
        // initDateCal the draft's current end date.
        Calendar minCal = Calendar.getInstance();
        minCal.setTime(ZenvaNiaDraft.getInstance().getStartDate());
        Calendar maxCal = Calendar.getInstance();
        maxCal.setTime(workDefinition.toDate(workDefinition.getMaxEndDate()));
        Calendar initDateCal = Calendar.getInstance();
        initDateCal.setTime(ZenvaNiaDraft.getInstance().getEndDate());
        // Clearing the time fields makes the comparison below and the picker bounds work by whole
        // days: a start at 10:00 and an end at 08:00 on the same day count as equal and are not
        // raised.
        AppUtils.clearTimeFields(initDateCal);
        AppUtils.clearTimeFields(minCal);
        AppUtils.clearTimeFields(maxCal);
        // An end date before the start date is raised to the start, both for the picker and in
        // the draft.
        if (minCal.after(initDateCal)) {
            initDateCal.setTime(minCal.getTime());
            ZenvaNiaDraft.getInstance().setEndDate(ZenvaNiaDraft.getInstance().getStartDate());
        }


        endDatePicker.init(initDateCal.get(Calendar.YEAR), initDateCal.get(Calendar.MONTH),
                initDateCal.get(Calendar.DAY_OF_MONTH), new DateChangeListener(workDefinition.getDateFormat()));

        // Both bounds are the start of their day, so the picker allows every day from the start
        // date through the maximum end date.
        endDatePicker.setMinDate(minCal.getTimeInMillis());
        endDatePicker.setMaxDate(maxCal.getTimeInMillis());
        // The label shows the draft's end date, not initDateCal.
        formatEndDate(workDefinition.getDateFormat(), ZenvaNiaDraft.getInstance().getEndDate());
    }
}
