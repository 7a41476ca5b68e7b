/*
 * Hosts either a take-action screen or a history preview in one container, chosen by whether the
 * launching intent carries a "HISTORY" extra. onCreate sets up the toolbar and the title for the
 * chosen mode. Then, only on a fresh start, it swaps the matching fragment in under a tag. After
 * recreation, the fragment manager restores the fragment it already holds.
 */
package com.valmeza.android.components.activities;

import app.feeddetails.PulseHistoryFragment;
import pulse.takeaction.TakeActionFragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;

import java.util.ArrayList;

public class TakeActionActivity extends RflxActivity {

    public static ArrayList<String> titles = new ArrayList<>(0);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_take_action);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        // Only the presence of the key matters; its value is never read.
        boolean isPreview = intent.hasExtra("HISTORY");
        if (isPreview) {
            setTabTitle();
        } else setTitle(getString(R.string.TAKE_ACTION));

        // Skipped on recreation so the restored fragment is not replaced by a new instance.
        if (savedInstanceState == null) {
            if (isPreview)
                setHistoryFragment();
            else setUpFragment();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Uses the decoded title of a serialized "PULSE_FEED" extra, falling back to the history
     * string when that extra is absent; with no extras at all, no title is set here.
     */
    private void setTabTitle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            RSPPulseFeed pulseFeed = (RSPPulseFeed) bundle.getSerializable("PULSE_FEED");
            setTitle(pulseFeed != null ? pulseFeed.getDecodedFeedTitle() : getString(R.string.HISTORY));
        }
    }


    private void setUpFragment() {
        Bundle bundle = getIntent().getExtras();
        // The whole extras bundle, which may be null, is handed to the fragment as is.
        TakeActionFragment takeAction = TakeActionFragment.newInstance(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.content_feed_details, takeAction, "FEED_TAKE_ACTION")
                .commit();
    }

    private void setHistoryFragment() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras, nothing is placed in the container.
        if (bundle != null) {
            String formTraceId = bundle.getString("FORM_TRACE_ID");
            PulseHistoryFragment mHistoryFragment = PulseHistoryFragment.newInstance(getString(R.string.HISTORY), R.drawable.selector_history, -1, formTraceId, true, false);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_feed_details, mHistoryFragment, "HISTORY_FRAG")
                    .commit();
        }
    }
}
