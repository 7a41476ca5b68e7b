/*
 * Edits the monthly frequency option kept in the draft's adhoc selection under the key "AM".
 * onCreateView finds that option or creates and registers a new one, binds the views, and caches
 * the definition's MonthlyFreqValidator. onActivityCreated fills each blank value with the
 * validator's default and shows the results, checking one radio from the frequency type. Taps then
 * open single-value dialogs for which week and which weekday, whose results come back through
 * onValuesSelected, or switch the frequency type. Because the option object is the draft's own,
 * every setter here changes the draft directly.
 */
package app.zenvania.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.annotation.Nullable;

import com.valmeza.android.components.selection.ValueSelectionDialog;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.addtask.RSPNameValuePair;
import com.valmeza.android.storepulse.project.zenvania.models.AdhocSelectedOption;
import com.valmeza.android.storepulse.project.zenvania.models.MonthlyFreqValidator;
import com.valmeza.android.storepulse.project.zenvania.models.ZenvaNiaDraft;
import com.valmeza.android.storepulse.project.zenvania.models.ZenvaNiaFactory;
import com.valmeza.android.utils.base.BasePagerFragment;
import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class MonthlyOptionsFragment extends BasePagerFragment implements View.OnClickListener, ValueSelectionDialog.SelectionListener {

    private EditText etDayOption, etMonthOption, etWhichWeek, etWhichWeekDay, etMonthNo;
    private RadioButton radioDays, radioWeek;
    /**
     * The same object held by the draft's adhoc selection, so changes here need no separate save.
     */
    private AdhocSelectedOption.MonthlyFreqOption monthlyOption;
    private MonthlyFreqValidator validator;
    /**
     * Frequency type values stored for the days radio ("1") and the week radio ("2").
     */
    private String dayValueTag = String.valueOf(1);
    private String weekValueTag = String.valueOf(2);

    public static MonthlyOptionsFragment newInstance() {
        Bundle args = new Bundle();
        MonthlyOptionsFragment fragment = new MonthlyOptionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_monthly_options, container, false);

        try {
            // The cast expects the "AM" entry to be a MonthlyFreqOption; a failure is caught below
            // and printed.
            monthlyOption =(AdhocSelectedOption.MonthlyFreqOption) ZenvaNiaDraft.getInstance().getAdhocSelection().getOption("AM");

            if (monthlyOption == null) {
                // Registered with the adhoc selection so a later visit to this page finds and
                // reuses it.
                monthlyOption = ZenvaNiaDraft.getInstance().getAdhocSelection().new MonthlyFreqOption();
                ZenvaNiaDraft.getInstance().getAdhocSelection().addOption(monthlyOption);
            }
            Logger.INSTANCE.debug("MonthlyOptionsFragment", "onCreateView: ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        radioDays = rootView.findViewById(R.id.radioDays);
        radioWeek = rootView.findViewById(R.id.radioWeek);
        radioDays.setOnClickListener(this);
        radioWeek.setOnClickListener(this);
        etDayOption = rootView.findViewById(R.id.etDayOption);
        etMonthOption = rootView.findViewById(R.id.etMonthOption);
        etWhichWeek = rootView.findViewById(R.id.etWhichWeek);
        etWhichWeekDay = rootView.findViewById(R.id.etWhichWeekDay);
        etMonthNo = rootView.findViewById(R.id.etMonthNo);

        etWhichWeek.setOnClickListener(this);
        etWhichWeekDay.setOnClickListener(this);

        // Supplies both the default values and the choice lists shown in the dialogs.
        validator = ZenvaNiaFactory.getInstance().getWorkDefinition().getMonthlyFreqValidator();
        return rootView;
    }


    @Override
    public void onValuesSelected(int reqCode, List<RSPNameValuePair> selectedValues) {
        // The request codes match those passed in onClick; only the first selected value is kept.
        switch (reqCode) {
            case 111:
                monthlyOption.setWhichWeek(selectedValues.get(0));
                etWhichWeek.setText(monthlyOption.getWhichWeek().getName());
                break;
            case 222:
                monthlyOption.setWhichWeekDay(selectedValues.get(0));
                etWhichWeekDay.setText(monthlyOption.getWhichWeekDay().getName());
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // each missing value takes the definition's default
        if(TextUtils.isEmpty(monthlyOption.getDayOption())) {
            monthlyOption.setDayOption(validator.getDayOptionLabel());
        }
        if(TextUtils.isEmpty(monthlyOption.getMonthOption())) {
            monthlyOption.setMonthOption(validator.getMonthOptionLabel());
        }
        if(TextUtils.isEmpty(monthlyOption.getMonthNo())) {
            monthlyOption.setMonthNo(validator.getMonthNoLabel());
        }
        etDayOption.setText(monthlyOption.getDayOption());
        etMonthOption.setText(monthlyOption.getMonthOption());
        etMonthNo.setText(monthlyOption.getMonthNo());
        if(TextUtils.isEmpty(monthlyOption.getFrequencyType())) {
            monthlyOption.setFrequencyType(validator.getFrequencyLabel());
        }
        if(monthlyOption.getWhichWeek() == null) {
            // The first entry of each label list serves as the default week and weekday.
            monthlyOption.setWhichWeek(validator.getWhichWeekLabel().get(0));
        }
        if(monthlyOption.getWhichWeekDay() == null) {
            monthlyOption.setWhichWeekDay(validator.getWhichWeekDayLabel().get(0));
        }
        if(null != monthlyOption.getWhichWeek()) {
            etWhichWeek.setText(monthlyOption.getWhichWeek().getName());
        }
        etWhichWeekDay.setText(null != monthlyOption.getWhichWeekDay() ? monthlyOption.getWhichWeekDay().getName() : "");

        // The comparison ignores case; any frequency type other than "1", such as "2", checks the
        // week radio.
        if(dayValueTag.equalsIgnoreCase(monthlyOption.getFrequencyType())) {
            radioDays.setChecked(true);
            radioWeek.setChecked(false);
        } else {
            radioDays.setChecked(false);
            radioWeek.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Holds the current choice so the dialog opens with it preselected; it stays empty when
        // nothing is chosen yet.
        ArrayList<RSPNameValuePair> selectedValues = new ArrayList<>(0);
        switch (v.getId()) {

            case R.id.etWhichWeek:
                if (monthlyOption.getWhichWeek() != null)
                    selectedValues.add(monthlyOption.getWhichWeek());
                ValueSelectionDialog.newInstance(null, 111, validator.getWhichWeekLabel(), selectedValues).setListener(this).show(getChildFragmentManager(), "MonthlyOptionsFragment");
                break;
            case R.id.etWhichWeekDay:
                if (monthlyOption.getWhichWeekDay() != null)
                    selectedValues.add(monthlyOption.getWhichWeekDay());
                ValueSelectionDialog.newInstance(null, 222, validator.getWhichWeekDayLabel(), selectedValues).setListener(this).show(getChildFragmentManager(), "MonthlyOptionsFragment");
                break;
            case R.id.radioDays:
                // The other radio is cleared by hand so only one of the pair stays checked.
                radioWeek.setChecked(false);
                monthlyOption.setFrequencyType(dayValueTag);
                break;
            case R.id.radioWeek:
                radioDays.setChecked(false);
                monthlyOption.setFrequencyType(weekValueTag);
                break;
        }

    }



}
