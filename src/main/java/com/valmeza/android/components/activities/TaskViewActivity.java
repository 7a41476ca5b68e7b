/*
 * Shows a tab pager with one incoming-items tab after the "tasks" filter has been reset and its
 * defaults fetched. onCreate starts the fetch, and both callbacks call setup. As a result, the
 * pager is filled only once the fetch ends, whether it succeeded or failed. setup builds the
 * fragment list and sets a fresh adapter over the support fragment manager.
 */
package com.valmeza.android.components.activities;

import app.feeddetails.IncomingHolderFragment;
import app.tabs.TabPagerAdapter;
import app.filter.fetch.FilterDefaultsFetcher;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;
import com.valmeza.android.utils.views.toolbar.RSPToolbar;

import java.util.ArrayList;

public class TaskViewActivity extends RflxActivity {

    private ViewPager mViewPager;
    private ArrayList<BasePagerFragment> fragments;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_view);
        setSupportActionBar((RSPToolbar) findViewById(R.id.toolbar));

        mViewPager = findViewById(R.id.viewPager);

        RSPPulseFilter filter = RSPPulseFilter.getFilter("tasks");

        // Reset before the fetch starts, so the fetch begins from a reset filter.
        filter.resetFilter();
        // The pager is set up on success and, without the defaults, on failure too.
        FilterDefaultsFetcher filterDefaultsFetcher = new FilterDefaultsFetcher(this, false, true, false, new TaskCallback<String>() {
            @Override
            public void onFail(TaskError error) {
                setup(savedInstanceState);
            }

            @Override
            public void onSuccess(String result) {
                setup(savedInstanceState);
            }
        });
        filterDefaultsFetcher.start();
    }

    private void setup(@Nullable Bundle savedInstanceState) {
        // The list is rebuilt when it has not been made yet or on a fresh start; it holds a single
        // fragment created with the "CORP" argument.
        if (fragments == null || savedInstanceState == null) {
            fragments = new ArrayList<>();
            BasePagerFragment incomingFragment = IncomingHolderFragment.newInstance("CORP", getString(R.string.TASK_VIEW), R.drawable.tab_selector_incoming);
            fragments.add(incomingFragment);
        }

        // A new adapter is set on each call, replacing any earlier one.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
    }
}
