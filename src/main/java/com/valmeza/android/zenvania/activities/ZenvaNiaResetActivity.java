/*
 * Shows the reset-status screen by adding a reset fragment, with the intent's extras as its
 * arguments, to the container view on first creation only.
 */
package com.valmeza.android.zenvania.activities;

import app.pdf.preview.ZenvaNiaResetFragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.utils.base.BaseActivity2;

    public class ZenvaNiaResetActivity extends BaseActivity2 {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_work_reset_status);
        if (savedInstanceState == null) {
            Fragment fragment = new ZenvaNiaResetFragment();
            fragment.setArguments(getIntent().getExtras());
            // A plain commit is used because this runs inside onCreate, before any state can be
            // saved.
            getSupportFragmentManager().beginTransaction().add(com.google.android.material.R.id.container, fragment, "TAB").commit();
        }
    }
}
