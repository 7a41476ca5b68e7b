/*
 * Edits the weekly frequency choice held in the shared ZenvaNiaDraft, using one check box per
 * weekday from the work definition's weekly repository plus a text field for the week count.
 * onCreateView finds or creates the draft's "AW" option and seeds an empty week number from the
 * repository. onActivityCreated then builds the check boxes, fills the text field and only after
 * that attaches the text watcher. Every change is written straight into the shared option object,
 * so this fragment has no separate save step.
 */
package app.zenvania.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.Nullable;

import app.log.Logger;

import com.google.android.flexbox.FlexboxLayout;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.addtask.RSPNameValuePair;
import com.valmeza.android.storepulse.project.zenvania.models.AdhocSelectedOption;
import com.valmeza.android.storepulse.project.zenvania.models.ZenvaNiaDraft;
import com.valmeza.android.storepulse.project.zenvania.models.ZenvaNiaFactory;
import com.valmeza.android.storepulse.project.zenvania.models.WeeklyFreqRepository;
import com.valmeza.android.utils.base.BasePagerFragment;

import java.util.ArrayList;

public class WeeklyOptionsFragment extends BasePagerFragment implements
        View.OnClickListener, TextWatcher {
    private FlexboxLayout weekdayLayout;
    private EditText weeksNoEdit;
    private WeeklyFreqRepository weeklyRepo;
    private AdhocSelectedOption.WeeklyFreqOption selectedWeeklyOption;

    public static WeeklyOptionsFragment newInstance() {
        Bundle args = new Bundle();

        WeeklyOptionsFragment fragment = new WeeklyOptionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initOptions() {

        // A newly created option may have no weekday list, and onClick adds to and removes from
        // this list, so it has to exist before any box can be clicked.
        if (selectedWeeklyOption.getWeekdays() == null) selectedWeeklyOption.setWeekdays(new ArrayList<RSPNameValuePair>());
        // One check box per weekday of the definition, tagged with its pair and checked when the
        // draft already holds it.
        weekdayLayout.removeAllViews();
        for (RSPNameValuePair weekday : weeklyRepo.getWeekdays()) {
            CheckBox checkBox = new CheckBox(context);
            checkBox.setText(weekday.getName());
            checkBox.setTag(weekday);
            // contains relies on RSPNameValuePair.equals, so a stored weekday shows as checked
            // only when it compares equal to the definition's pair.
            checkBox.setChecked(selectedWeeklyOption.getWeekdays().contains(weekday));
            checkBox.setOnClickListener(this);
            weekdayLayout.addView(checkBox);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text is ignored, so clearing the field keeps the old value. For example, deleting
        // "3" leaves "3" stored in the option.
        if (s.length() > 0) {
            selectedWeeklyOption.setWeekNumber(s.toString());
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initOptions();
        // The watcher is attached after setText so that filling the field from the option does not
        // feed back through afterTextChanged.
        weeksNoEdit.setText(selectedWeeklyOption.getWeekNumber());
        weeksNoEdit.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof CheckBox) {
            // By the time the click listener runs, the box has already toggled, so isChecked gives
            // the new state. The tag is the pair set in initOptions, and remove matches it through
            // equals.
            if (((CheckBox) v).isChecked()) {
                selectedWeeklyOption.getWeekdays().add((RSPNameValuePair) v.getTag());
            } else {
                selectedWeeklyOption.getWeekdays().remove(v.getTag());
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weekly_options, container, false);
        try {


            // Reads the option stored under the key "AW". If there is none, a new one is created
            // as an inner instance of the same selection and registered, so the edits made here
            // reach the draft.
            selectedWeeklyOption = (AdhocSelectedOption.WeeklyFreqOption) ZenvaNiaDraft.getInstance().getAdhocSelection().getOption("AW");
            if (selectedWeeklyOption == null) {
                selectedWeeklyOption = ZenvaNiaDraft.getInstance().getAdhocSelection().new WeeklyFreqOption();
                ZenvaNiaDraft.getInstance().getAdhocSelection().addOption(selectedWeeklyOption);
            }
            Logger.INSTANCE.debug("WeeklyOptionsFragment", "onCreateView: ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        weekdayLayout = view.findViewById(R.id.flexBox);
        weeksNoEdit = view.findViewById(R.id.etWeeksNoCurrVal);
        weeklyRepo = ZenvaNiaFactory.getInstance().getWorkDefinition().getWeeklyRepository();
        // Only an empty week number takes the repository's default; a value already in the draft
        // is kept.
        if (TextUtils.isEmpty(selectedWeeklyOption.getWeekNumber())) {
            selectedWeeklyOption.setWeekNumber(weeklyRepo.getWeekNumbers());
        }
        return view;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
