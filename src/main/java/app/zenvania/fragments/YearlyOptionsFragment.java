/*
 * Edits the yearly frequency choice held in the shared draft. Two radio buttons choose between an
 * "every" form (frequency type "1") and a "the" form ("2"), and four pick-list fields open
 * ValueSelectionDialog with lists from the yearly repository. onCreateView finds or creates the
 * draft's "AY" option and wires up the views. onActivityCreated fills every empty field with a
 * repository default and displays it. Each dialog is opened with its own request code (111, 222,
 * 333, 444), which onValuesSelected uses to decide which field the chosen value belongs to; it
 * then writes that value into the option and the matching text field.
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

import app.log.Logger;

import com.valmeza.android.components.selection.ValueSelectionDialog;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.addtask.RSPNameValuePair;
import com.valmeza.android.storepulse.project.zenvania.models.AdhocSelectedOption;
import com.valmeza.android.storepulse.project.zenvania.models.ZenvaNiaDraft;
import com.valmeza.android.storepulse.project.zenvania.models.ZenvaNiaFactory;
import com.valmeza.android.storepulse.project.zenvania.models.YearlyFreqRepository;
import com.valmeza.android.utils.base.BasePagerFragment;

import java.util.ArrayList;
import java.util.List;

public class YearlyOptionsFragment extends BasePagerFragment implements
        View.OnClickListener, ValueSelectionDialog.SelectionListener {

    private EditText monthEdit, yearDayEdit, yearWeekEdit,
            yearWeekDayEdit, yearMonthEdit;
    private RadioButton everyRadio, theRadio;

    /**
     * The two frequency-type codes stored in the option; bindYearlyOption compares against them
     * case-insensitively.
     */
    private String everyValue = "" + 1,
            theValue = "" + 2;

    private AdhocSelectedOption.YearlyFreqOption selectedYearlyOption;
    private YearlyFreqRepository yearlyRepo;

    /**
     * Fills the form from the stored option; each empty field first takes the definition's
     * default.
     */
    private void bindYearlyOption() {
        if (TextUtils.isEmpty(selectedYearlyOption.getFrequencyType())) {
            selectedYearlyOption.setFrequencyType(yearlyRepo.getFrequencyTypes());
        }
        // Any frequency type other than "1" checks the "the" radio. That includes a repository
        // default that matches neither code. For example, "2" selects theRadio.
        if (everyValue.equalsIgnoreCase(selectedYearlyOption.getFrequencyType())) {
            everyRadio.setChecked(true);
            theRadio.setChecked(false);
        } else {
            everyRadio.setChecked(false);
            theRadio.setChecked(true);
        }

        if (TextUtils.isEmpty(selectedYearlyOption.getYearDay())) {
            selectedYearlyOption.setYearDay(yearlyRepo.getYearDays());
        }
        yearDayEdit.setText(selectedYearlyOption.getYearDay());

        if (selectedYearlyOption.getMonth() == null) {
            // The default is the first entry of the repository list, so an empty list would throw
            // IndexOutOfBoundsException here. The same holds for the three pick lists below.
            selectedYearlyOption.setMonth(yearlyRepo.getMonths().get(0));
        }
        monthEdit.setText(selectedYearlyOption.getMonth().getName());

        if (selectedYearlyOption.getYearWeek() == null) {
            selectedYearlyOption.setYearWeek(yearlyRepo.getYearWeeks().get(0));
        }
        yearWeekEdit.setText(selectedYearlyOption.getYearWeek().getName());


        if (selectedYearlyOption.getYearWeekDay() == null) {
            selectedYearlyOption.setYearWeekDay(yearlyRepo.getYearWeekDays().get(0));
        }
        yearWeekDayEdit.setText(selectedYearlyOption.getYearWeekDay().getName());


        if (selectedYearlyOption.getYearMonth() == null) {
            selectedYearlyOption.setYearMonth(yearlyRepo.getYearMonths().get(0));
        }
        // This field is shown with String.valueOf, so its text is the pair's toString, not its
        // name as in the other three fields. onValuesSelected does the same.
        yearMonthEdit.setText(String.valueOf(selectedYearlyOption.getYearMonth()));
    }

    public static YearlyOptionsFragment newInstance() {
        Bundle args = new Bundle();

        YearlyOptionsFragment fragment = new YearlyOptionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onValuesSelected(int requestCode, List<RSPNameValuePair> selectedList) {
        // Only the first selected value is used, and an empty list would throw before the switch.
        RSPNameValuePair option = selectedList.get(0);
        switch (requestCode) {
            case 111:
                selectedYearlyOption.setMonth(option);
                monthEdit.setText(selectedYearlyOption.getMonth().getName());
                break;
            case 222:
                selectedYearlyOption.setYearWeek(option);
                yearWeekEdit.setText(selectedYearlyOption.getYearWeek().getName());
                break;
            case 333:
                selectedYearlyOption.setYearWeekDay(option);
                yearWeekDayEdit.setText(selectedYearlyOption.getYearWeekDay().getName());
                break;
            case 444:
                selectedYearlyOption.setYearMonth(option);
                yearMonthEdit.setText(String.valueOf(selectedYearlyOption.getYearMonth()));
                break;
            // Request codes not listed here are ignored.
            default:
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindYearlyOption();
    }

    @Override
    public void onClick(View v) {
        // Wraps the current value in a one-element list that is passed to the dialog as its last
        // argument.
        ArrayList<RSPNameValuePair> prevSelected = new ArrayList<>(0);

        switch (v.getId()) {
            // Each radio unchecks the other one itself and records its code; the clicked radio is
            // already checked by the click.
            case R.id.radioEvery:
                theRadio.setChecked(false);
                selectedYearlyOption.setFrequencyType(everyValue);
                break;
            case R.id.radioThe:
                everyRadio.setChecked(false);
                selectedYearlyOption.setFrequencyType(theValue);
                break;
            case R.id.whichMonth:
                prevSelected.add(selectedYearlyOption.getMonth());
                // The dialog is shown through the child fragment manager, and setListener routes
                // its result back to onValuesSelected under request code 111. The other pick lists
                // work the same way with their own codes.
                ValueSelectionDialog.newInstance(null, 111, yearlyRepo.getMonths(), prevSelected).setListener(this).show(getChildFragmentManager(), "YearlyOptionsFragment");
                break;
            case R.id.whichYearWeek:
                prevSelected.add(selectedYearlyOption.getYearWeek());
                ValueSelectionDialog.newInstance(null, 222, yearlyRepo.getYearWeeks(), prevSelected).setListener(this).show(getChildFragmentManager(), "YearlyOptionsFragment");
                break;
            case R.id.whichYearWeekDay:
                prevSelected.add(selectedYearlyOption.getYearWeekDay());
                ValueSelectionDialog.newInstance(null, 333, yearlyRepo.getYearWeekDays(), prevSelected).setListener(this).show(getChildFragmentManager(), "YearlyOptionsFragment");
                break;

            case R.id.yearMonth:
                prevSelected.add(selectedYearlyOption.getYearMonth());
                ValueSelectionDialog.newInstance(null, 444, yearlyRepo.getYearMonths(), prevSelected).setListener(this).show(getChildFragmentManager(), "YearlyOptionsFragment");
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yearly_options,
                container, false);

        try {

            // Reads the option stored under the key "AY". If there is none, a new one is created
            // as an inner instance of the selection and registered, so the edits made here reach
            // the draft.
            selectedYearlyOption = (AdhocSelectedOption.YearlyFreqOption) ZenvaNiaDraft.getInstance().getAdhocSelection().getOption("AY");
            if (selectedYearlyOption == null) {
                selectedYearlyOption = ZenvaNiaDraft.getInstance().getAdhocSelection().new YearlyFreqOption();
                ZenvaNiaDraft.getInstance().getAdhocSelection().addOption(selectedYearlyOption);
            }
            Logger.INSTANCE.debug("YearlyOptionsFragment", "onCreateView: ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        everyRadio = view.findViewById(R.id.radioEvery);
        everyRadio.setOnClickListener(this);

        theRadio = view.findViewById(R.id.radioThe);
        theRadio.setOnClickListener(this);

        monthEdit = view.findViewById(R.id.whichMonth);
        monthEdit.setOnClickListener(this);
        yearDayEdit = view.findViewById(R.id.yearDayNo);
        yearWeekEdit = view.findViewById(R.id.whichYearWeek);
        yearWeekEdit.setOnClickListener(this);
        yearWeekDayEdit = view.findViewById(R.id.whichYearWeekDay);
        yearWeekDayEdit.setOnClickListener(this);
        yearMonthEdit = view.findViewById(R.id.yearMonth);
        yearMonthEdit.setOnClickListener(this);
        // Fetched here because bindYearlyOption, which runs later in onActivityCreated, reads its
        // defaults from this repository.
        yearlyRepo = ZenvaNiaFactory.getInstance().getWorkDefinition().getYearlyRepository();
        return view;
    }
}
