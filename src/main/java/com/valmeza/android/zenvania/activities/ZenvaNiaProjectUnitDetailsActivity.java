/*
 * Shows unit details by adding a fragment to the container view on first creation, passing it the
 * launching intent's extras as arguments.
 */
package com.valmeza.android.zenvania.activities;

import app.pdf.preview.ZenvaNiaUnitDetailsFragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valmeza.android.components.activities.RflxActivity;
import com.valmeza.android.mywork1611.R;

    public class ZenvaNiaProjectUnitDetailsActivity extends RflxActivity{

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_work_project_unit_details);
        // Skipped on recreation because the fragment manager restores the fragment already added,
        // and adding again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = new ZenvaNiaUnitDetailsFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(com.google.android.material.R.id.container, fragment, "TAB").commit();
        }
    }
}
