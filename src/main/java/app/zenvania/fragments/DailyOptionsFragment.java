/*
 * Edits the daily frequency option inside the shared draft's ad hoc selection. Radio buttons
 * choose between two frequency types, and a text field sets the interval. Both are written
 * straight into the DailyFreqOption object held by ZenvaNiaDraft, so no separate save step exists.
 * The option is found or created in onCreateView, and missing values are filled from the work
 * definition's daily validator in onActivityCreated. From then on the listeners copy each change
 * into the option.
 */
package app.zenvania.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.annotation.Nullable;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.zenvania.models.AdhocSelectedOption;
import com.valmeza.android.storepulse.project.zenvania.models.DailyOptionValidator;
import com.valmeza.android.storepulse.project.zenvania.models.ZenvaNiaDraft;
import com.valmeza.android.storepulse.project.zenvania.models.ZenvaNiaFactory;
import com.valmeza.android.utils.base.BasePagerFragment;
import app.log.Logger;

public class DailyOptionsFragment extends BasePagerFragment implements View.OnClickListener, TextWatcher {

    private RadioButton radioDays, radioWeek;
    /**
     * Frequency type codes stored in the option: "1" for the days button and "2" for the week
     * button.
     */
    private String daysValue = String.valueOf(1), weekValue = String.valueOf(2);
    private EditText customDaysInput;
    private DailyOptionValidator validator;
    private AdhocSelectedOption.DailyFreqOption dailyFreqOption;

    public static DailyOptionsFragment newInstance() {
        Bundle args = new Bundle();
        DailyOptionsFragment fragment = new DailyOptionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_options, container, false);
        try {
            // The option already in the draft under "AD" is reused; one is created and registered
            // only when absent.
            AdhocSelectedOption selectedOption = ZenvaNiaDraft.getInstance().getAdhocSelection();
            // The option is looked up under the key "AD" and is expected to be a DailyFreqOption.
            this.dailyFreqOption = (AdhocSelectedOption.DailyFreqOption) selectedOption.getOption("AD");
            if (this.dailyFreqOption == null) {
                // DailyFreqOption is an inner class, so it is created through the selection object
                // it belongs to.
                this.dailyFreqOption = selectedOption.new DailyFreqOption();
                selectedOption.addOption(this.dailyFreqOption);
            }
            Logger.INSTANCE.debug("DailyOptionsFragment", "onCreateView: ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Supplies the default frequency type and interval that onActivityCreated uses to fill
        // empty fields.
        this.validator = ZenvaNiaFactory.getInstance().getWorkDefinition().getDailyValidator();
        radioDays = view.findViewById(R.id.radioDays);
        radioDays.setOnClickListener(this);
        radioWeek = view.findViewById(R.id.radioWeek);
        radioWeek.setOnClickListener(this);
        customDaysInput = view.findViewById(R.id.etDays);
        customDaysInput.addTextChangedListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Only on first creation does a missing frequency type or interval take the definition's
        // default.
        if (savedInstanceState == null) {
            if (TextUtils.isEmpty(this.dailyFreqOption.getFrequencyType())) {
                this.dailyFreqOption.setFrequencyType(this.validator.checkFrequency());
            }
            if (TextUtils.isEmpty(dailyFreqOption.getInterval())) {
                this.dailyFreqOption.setInterval(this.validator.checkInterval());
            }
        }


        // Any frequency type other than "1", including an empty one, checks the week button. For
        // example, "1" checks days and "2" checks week.
        if (daysValue.equalsIgnoreCase(dailyFreqOption.getFrequencyType())) {
            radioDays.setChecked(true);
            radioWeek.setChecked(false);
        } else {
            radioDays.setChecked(false);
            radioWeek.setChecked(true);
        }

        // setText fires afterTextChanged, which writes the same interval back into the option when
        // it is non-empty.
        customDaysInput.setText(dailyFreqOption.getInterval());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onClick(View view) {
        // Each click explicitly unchecks the other button and stores that button's type code in
        // the option.
        switch (view.getId()) {
            case R.id.radioWeek:
                radioDays.setChecked(false);
                dailyFreqOption.setFrequencyType(weekValue);
                break;
            case R.id.radioDays:
                radioWeek.setChecked(false);
                dailyFreqOption.setFrequencyType(daysValue);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field does not overwrite the option, so after the text "5" is deleted the
        // option still holds "5".
        if (s.length() > 0) {
            dailyFreqOption.setInterval(s.toString());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
