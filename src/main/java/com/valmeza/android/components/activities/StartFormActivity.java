package com.valmeza.android.components.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.valmeza.android.mywork1611.R;

/**
 * Starts a new form: opened by the add button of the forms page (app.formlist.FormListFragment),
 * it shows the forms menu of the module service in this package's FormListFragment, whose tap
 * opens the form in ResponderActivity and closes this screen.
 */
public class StartFormActivity extends RflxActivity {
    private static final String TAG = "StartFormActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_form);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.FORMS));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, FormListFragment.newInstance(getString(R.string.FORMS), 0), TAG)
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
