/*
 * Shows overdue items as a single tab in a ViewPager. onCreate resets the shared "overdue" filter
 * and starts a filter-defaults fetch. setup builds the pager only after that fetch reports back,
 * on success or failure alike, so the tab is created once the fetch has finished.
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

public class OverdueActivity extends RflxActivity {

	private ViewPager mViewPager;
	private ArrayList<BasePagerFragment> fragments;
	/**
	 * Holds the "key" extra, which decides the feed type the tab is created with.
	 */
	private String key = "";
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overdue);
		RSPToolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		mViewPager = findViewById(R.id.viewPager);
		key  = getIntent().getExtras().getString("key");

		RSPPulseFilter filter = RSPPulseFilter.getFilter("overdue");
		filter.resetFilter();

		FilterDefaultsFetcher filterDefaultsFetcher = new FilterDefaultsFetcher(this, false, false, true, new TaskCallback<String>() {
			@Override
			public void onSuccess(String token) {
				setup(savedInstanceState);
			}

			@Override
			public void onFail(TaskError error) {
				setup(savedInstanceState);
			}
		});
		filterDefaultsFetcher.start();
	}

	private void setup(@Nullable Bundle savedInstanceState) {
		// The fragment list is rebuilt when none exists or on a fresh start. On a first call the
		// list is always null here, so a new fragment is always created then.
		if (fragments == null || savedInstanceState == null) {
			fragments = new ArrayList<>();
			// The configured overdue permission string is mapped to "OVERDUE"; any other key is
			// passed through unchanged.
			IncomingHolderFragment fragment = IncomingHolderFragment.newInstance(getString(R.string.mwconfig_PERM_OVERDUE).equals(key) ? "OVERDUE" : key, getString(R.string.OVERDUE),R.drawable.tab_selector_incoming);
			fragments.add(fragment);
		}
		// A new adapter is attached on every setup call, wrapping the current fragment list.
		TabPagerAdapter mSectionsPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mSectionsPagerAdapter);
	}
}
