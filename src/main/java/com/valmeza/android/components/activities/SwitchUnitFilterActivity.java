/*
 * Edits the shared SwitchUnitFilter singleton by unit id, unit name and org level, which
 * SwitchUnitActivity reads on its next request. The org level is picked in SearchActivity and
 * written to the singleton as soon as it returns, and the clear icon removes it at once. Apply
 * stores all three fields and Clear wipes the filter; both finish with RESULT_OK so the list
 * screen reloads page 1, while back returns RESULT_CANCELED and the list is not reloaded.
 */
package com.valmeza.android.components.activities;

import app.log.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.userhierarchy.SwitchUnitFilter;
import com.valmeza.android.storepulse.project.leadership.models.OrgExclLvl;
import com.valmeza.android.utils.views.RSPButton;
import com.valmeza.android.utils.views.RSPEditText;
import com.valmeza.android.utils.views.RSPTextView;

public class SwitchUnitFilterActivity extends RflxActivity {
    private static final int ORG_LIST = 111;
    /**
     * Org level kept for Apply; it stays in step with the singleton's org data through the picker
     * result and the clear icon.
     */
    private OrgExclLvl.OrgData selectedOrgLevel;
    private SwitchUnitFilter switchUnitFilter;
    private LinearLayout orgLvlLL;
    private RSPButton clearButton,applyButton;
    private RSPTextView orgTv;
    private RSPEditText unitIDEt,unitNameEt;
    private ImageView clear_org;

    /**
     * The singleton is taken at construction, so this screen and SwitchUnitActivity share one
     * filter object.
     */
    public SwitchUnitFilterActivity() {
        switchUnitFilter = SwitchUnitFilter.getInstance();
    }

    private void initToolbar() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            setTitle(getString(R.string.FILTER));
            ImageButton backBtn = toolbar.findViewById(R.id.ib_back_navigation);

            {
                backBtn.setVisibility(View.VISIBLE);
                backBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // RESULT_CANCELED tells SwitchUnitActivity not to reload; an org pick or
                        // clear already written to the singleton is still kept.
                        setResult(RESULT_CANCELED);
                        onBackPressed();
                    }
                });
            }
        } catch (Exception e) {
            Logger.INSTANCE.logThrowable(SwitchUnitFilterActivity.class.getSimpleName(), e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the org picker is started from here, so every OK result is treated as an org
        // choice.
        if (RESULT_OK == resultCode) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                selectedOrgLevel = (OrgExclLvl.OrgData) bundle.getSerializable("ORG_DATA");
                // Stored at once, before Apply, so it remains on the filter even if the user
                // leaves without applying.
                switchUnitFilter.setOrgData(selectedOrgLevel);
                if(selectedOrgLevel != null) {
                    orgTv.setText(selectedOrgLevel.getOrgName());
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.switch_unit_filter_activity);

        initToolbar();

        orgTv = findViewById(R.id.orgTv);
        unitIDEt = findViewById(R.id.unitID_et);
        unitNameEt = findViewById(R.id.unitName_et);

        orgLvlLL = findViewById(R.id.orgLvlLL);
        clearButton = findViewById(R.id.clear_button);
        clear_org = findViewById(R.id.clear_org);
        clear_org.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orgTv.setText("");
               selectedOrgLevel = null;
                switchUnitFilter.setOrgData(null);
                clear_org.setVisibility(View.GONE);
            }
        });
        // With a filter already applied, the fields are prefilled from it so the user edits the
        // current filter instead of starting over.
        if(switchUnitFilter.isFilterApplied()){
            selectedOrgLevel = switchUnitFilter.getOrgData();
            if(switchUnitFilter.getOrgData()!=null){
                orgTv.setText(switchUnitFilter.getOrgData().getOrgName());
            }
            unitNameEt.setText(switchUnitFilter.getUnitName());
            unitIDEt.setText(switchUnitFilter.getUnitId());

        }

        orgLvlLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SwitchUnitFilterActivity.this, SearchActivity.class);
                intent.putExtra("ORG_LIST", "");
                // Passes the current org choice so the picker can show it as selected.
                intent.putExtra("SELECTED_ORG_DATA", switchUnitFilter.getOrgData());
                startActivityForResult(intent, ORG_LIST);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchUnitFilter.clearFilter();
                setResult(RESULT_OK);
                finish();
            }
        });

        applyButton = findViewById(R.id.apply_button);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // The text fields are stored as typed, so empty fields are saved as empty strings
                // along with the current org level.
                switchUnitFilter.appliedFilter(unitIDEt.getText().toString(),unitNameEt.getText().toString(),selectedOrgLevel);

                setResult(RESULT_OK,returnIntent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(switchUnitFilter.getOrgData()!=null){
            clear_org.setVisibility(View.VISIBLE);
        }else{
            clear_org.setVisibility(View.GONE);
        }
    }
}
