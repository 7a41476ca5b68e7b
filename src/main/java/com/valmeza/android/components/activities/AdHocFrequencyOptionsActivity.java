package com.valmeza.android.components.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.addtask.RSPNameValuePair;
import com.valmeza.android.storepulse.project.zenvania.models.WorkDefinition;
import com.valmeza.android.storepulse.project.zenvania.models.ZenvaNiaDraft;
import com.valmeza.android.storepulse.project.zenvania.models.ZenvaNiaFactory;

import java.util.List;

import app.zenvania.fragments.DailyOptionsFragment;
import app.zenvania.fragments.EndAfterOptionsFragment;
import app.zenvania.fragments.MonthlyOptionsFragment;
import app.zenvania.fragments.WeeklyOptionsFragment;
import app.zenvania.fragments.YearlyOptionsFragment;

/**
 * Host of the custom recurrence pages of a store work (opened by ZenvaNiaUnitListHelper with
 * extras TITLE and TYPE). TYPE "FREQ" lets the user pick the adhoc frequency (daily, weekly,
 * monthly or yearly, stored as the draft's frequency option) and edit it on its page; any other
 * TYPE shows the end-after page. The pages write into ZenvaNiaDraft directly; Done returns
 * RESULT_OK so the form refreshes.
 */
public class AdHocFrequencyOptionsActivity extends RflxActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("TITLE"));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragmentContainer);
        Button done = new Button(this);
        done.setText(R.string.OK);
        done.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });

        if ("FREQ".equals(getIntent().getStringExtra("TYPE"))) {
            root.addView(createFrequencyChoice());
        }
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(done);
        setContentView(root);

        if (savedInstanceState == null) {
            if ("FREQ".equals(getIntent().getStringExtra("TYPE"))) {
                RSPNameValuePair option = ZenvaNiaDraft.getInstance().getFrequencyOption();
                if (option != null) {
                    showPage(option.getValue());
                }
            } else {
                showFragment(EndAfterOptionsFragment.newInstance());
            }
        }
    }

    /** One radio per adhoc frequency of the work definition; the draft's choice is checked. */
    private View createFrequencyChoice() {
        RadioGroup group = new RadioGroup(this);
        group.setOrientation(RadioGroup.HORIZONTAL);
        WorkDefinition definition = ZenvaNiaFactory.getInstance().getWorkDefinition();
        List<RSPNameValuePair> options = definition == null ? null : definition.getAdhocFrequencyOptions();
        RSPNameValuePair selected = ZenvaNiaDraft.getInstance().getFrequencyOption();
        if (options != null) {
            for (final RSPNameValuePair option : options) {
                RadioButton radio = new RadioButton(this);
                radio.setText(option.getName());
                radio.setId(View.generateViewId());
                group.addView(radio);
                if (selected != null && option.getValue().equals(selected.getValue())) {
                    radio.setChecked(true);
                }
                radio.setOnClickListener(v -> {
                    ZenvaNiaDraft.getInstance().setFrequencyOption(option);
                    showPage(option.getValue());
                });
            }
        }
        return group;
    }

    private void showPage(String code) {
        Fragment page;
        switch (code) {
            case "AD":
                page = DailyOptionsFragment.newInstance();
                break;
            case "AW":
                page = WeeklyOptionsFragment.newInstance();
                break;
            case "AM":
                page = MonthlyOptionsFragment.newInstance();
                break;
            case "AY":
                page = YearlyOptionsFragment.newInstance();
                break;
            default:
                return;
        }
        showFragment(page);
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }
}
