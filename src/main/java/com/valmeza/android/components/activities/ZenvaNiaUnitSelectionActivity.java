/*
 * Lets the user pick units for a project through three views: a unit list, a hierarchy and entry
 * by unit name. The view is chosen from a spinner and swapped into the fragment container, and the
 * "projectType" extra is passed to every fragment. The activity registers with the SelectedUnits
 * singleton in onCreate and unregisters in onDestroy. Each selection change and each resume
 * recounts matching org levels in the draft to show or hide the selected-stores label, and closing
 * through finish always returns RESULT_OK.
 */
package com.valmeza.android.components.activities;

import app.zenvania.fragments.EnterUnitFragment;
import app.zenvania.fragments.ZenvaNiaUnitListFragment;
import app.zenvania.fragments.UnitHierarchyFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.zenvania.models.SelectedUnits;
import com.valmeza.android.storepulse.project.zenvania.models.ZenvaNiaDraft;
import com.valmeza.android.utils.views.RSPSegmentedControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ZenvaNiaUnitSelectionActivity extends RflxActivity implements RSPSegmentedControl.SegmentSelectListener, View.OnClickListener, SelectedUnits.UnitSelectionListener {
    RSPSegmentedControl segmentedControl;
    String projectType;
    TextView tvSelectedStores;
    Spinner unitSpinner;

    /**
     * Builds a segmented control with the same three views, keyed by view id and labelled with the
     * same strings as the spinner.
     */
    private void initSegmentControl() {
        segmentedControl = findViewById(R.id.segmentControl);
        ArrayList<RSPSegmentedControl.Segment> segments = new ArrayList<>();
        segments.add(RSPSegmentedControl.Companion.create(getString(R.string.UNIT), R.id.unit_list));
        segments.add(RSPSegmentedControl.Companion.create(getString(R.string.HIERARCHY), R.id.unit_hierarchy));
        segments.add(RSPSegmentedControl.Companion.create(getString(R.string.UNIT_NAME), R.id.enter_unit));

        segmentedControl.setButtons(segments);
        segmentedControl.setSegmentSelectListener(this);
    }

    private void initSpinner() {
        unitSpinner = findViewById(R.id.unitSpinner);
        (findViewById(R.id.unit_selection_chevron)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unitSpinner.performClick();
            }
        });
        // One-element array, so the anonymous listener can update the last selected index; it
        // starts at 1 to match the initial selection below.
        final int[] pos = {1};
        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Indexes 0, 1 and 2 map to the unit list, the hierarchy and unit-name entry,
                    // matching the order of the adapter data below. Each such selection creates a
                    // new fragment and tags it with the selected item's label.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(adapterView.getItemAtPosition(pos[0]).toString());
                    switch (i) {
                        case 0:
                            fragment = ZenvaNiaUnitListFragment.newInstance(projectType);
                            break;
                        case 1:
                            fragment = UnitHierarchyFragment.newInstance(projectType);
                            break;
                        case 2:
                            fragment = EnterUnitFragment.newInstance(projectType);
                            break;
                    }
                    pos[0] = i;
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment, adapterView.getItemAtPosition(pos[0]).toString()).commit();
                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        List<String> data = new ArrayList(0);
        data.add(getString(R.string.UNIT));
        data.add(getString(R.string.HIERARCHY));
        data.add(getString(R.string.UNIT_NAME));
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.header_spinner_item, data);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        unitSpinner.setAdapter(arrayAdapter);
        // Starts the spinner on index 1, the hierarchy view.
        unitSpinner.setSelection(1);

    }

    @Override
    public void onSegmentSelected(int position, RSPSegmentedControl.Segment segment) {
        // An existing fragment stored under the segment's title is reused; only when none is found
        // is a new one created for the segment id.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(segment.getTitle());
        if (fragment == null) {
            switch (segment.getId()) {
                case R.id.unit_list:
                    fragment = ZenvaNiaUnitListFragment.newInstance(projectType);
                    break;
                case R.id.unit_hierarchy:
                    fragment = UnitHierarchyFragment.newInstance(projectType);
                    break;
                case R.id.enter_unit:
                    fragment = EnterUnitFragment.newInstance(projectType);
                    break;
            }
        }
        // Tagging with the segment title lets a later selection of the same segment find this
        // fragment by that tag.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment, segment.getTitle()).commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void finish() {
        // Sets RESULT_OK before finishing, so the caller receives OK however the screen is closed,
        // whether by back or Done.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onClick(View view) {
        // Done finishes the activity. Any other view using this listener, which in onCreate is the
        // selected-stores label, opens ZenvaNiaHolderActivity with a "TAG" extra.
        if (view.getId() == R.id.btnDone) {
            finish();
        } else {
            Intent intent = new Intent(this, ZenvaNiaHolderActivity.class);
            intent.putExtra("TAG", "SelectedUnitListFragmen");
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_work_unit_selection);
        projectType = getIntent().getStringExtra("projectType");
        Toolbar toolBar = findViewById(R.id.toolbar);
        tvSelectedStores = findViewById(R.id.tvSelectedStores);
        tvSelectedStores.setOnClickListener(this);
        ImageButton btnDone = findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
        setSupportActionBar(toolBar);
        initSpinner();
        // Registered after tvSelectedStores is bound, so onUnitSelectionChanged always has a label
        // to update; onDestroy removes the listener before calling super.
        SelectedUnits.getInstance().addListener(this);
    }

    @Override
    public void onUnitSelectionChanged() {
        // Runs on the UI thread, so a change notice that arrives on another thread can still touch
        // the view. A count of 3 shows the SELECTED_STORES text followed by " 3"; a count of zero
        // or less hides the label.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int count = ZenvaNiaDraft.getInstance().countMatchingOrgLevels();
                if (count > 0) {
                    tvSelectedStores.setVisibility(View.VISIBLE);
                    tvSelectedStores.setText(String.format(Locale.getDefault(), "%s %d", getString(R.string.SELECTED_STORES), count));
                } else {
                    tvSelectedStores.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the label on each resume, so selections made while another screen was in front
        // show up here.
        onUnitSelectionChanged();
    }

    @Override
    protected void onDestroy() {
        SelectedUnits.getInstance().removeListener(this);
        super.onDestroy();
    }
}
