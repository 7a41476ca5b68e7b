/*
 * Shows the inbox screen. onCreate shows a loading dialog, resets the shared "zenvania" filter and
 * requests inbox filters; the result reaches onSuccess, which copies the default filter's values
 * into that shared filter and then calls initData to build a one-tab pager and hide the dialog.
 * onFail only hides the dialog. When a project is selected, isSelected shows its details in the
 * container view if the layout has one, and otherwise starts a separate details activity.
 */
package com.valmeza.android.zenvania.activities;

import app.pdf.preview.ZenvaNiaInboxFragment;
import app.pdf.preview.ZenvaNiaProjectDetailsFragment2;
import app.log.Logger;
import app.selection.Selector;
import app.zenvania.fetch.InboxFilterRequest;
import app.tabs.TabPagerAdapter;
import app.ui.LoadingDialogManager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valmeza.android.components.activities.RflxActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.zenvania.models.responses.InboxFilterResponse;
import com.valmeza.android.zenvania.models.responses.ZenvaNiaFilterData;
import com.valmeza.android.zenvania.models.responses.ZenvaNiaFilterValueMap;
import com.valmeza.android.zenvania.models.responses.ZenvaNiaProject;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.threading.BackgroundTask;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;
import com.valmeza.android.utils.views.RSPSegmentedControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ZenvaNiaActivity extends RflxActivity implements RSPSegmentedControl.SegmentSelectListener, Selector,
        TaskCallback<InboxFilterResponse> {
    static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Value map of the default filter picked in onSuccess; it stays null when no filter is marked
     * default, which selects the fallback branch.
     */
    ZenvaNiaFilterValueMap filterValueMap;




    /**
     * Requests filters for module "SWI"; this activity is the TaskCallback, so the reply arrives
     * in onSuccess or onFail.
     */
    private void loadFilters() {
        HashMap<String, Object> inParams = new HashMap<>();
        inParams.put("moduleId", "SWI");
        new InboxFilterRequest(ZenvaNiaActivity.this, inParams, this)
                .start();
    }

    /**
     * Rebuilt by each initData run and handed to the pager adapter.
     */
    private ArrayList<BasePagerFragment> fragments;
   /**
    * Set by onSuccess before initData runs, then passed to the inbox fragment.
    */
   private ZenvaNiaFilterData filterData;

    /**
     * The background step does no work and returns ""; the UI setup happens in onPostExecute,
     * which runs on the main thread after the pool task finishes.
     */
    private void initData() {

            new BackgroundTask<Void,Void,String>() {
                @Override
                protected String doInBackground(Void... params) {
                    return "";
                }

                @Override
                protected void onPostExecute(String aVoid) {
                    super.onPostExecute(aVoid);
                    // Closes the dialog opened in onCreate, so it stays visible through both the
                    // filter request and the pager setup.
                    LoadingDialogManager.INSTANCE.hideLoading(ZenvaNiaActivity.this);

                    fragments = new ArrayList<>();

                    // Only this fragment is added, so the size check below holds and the
                    // single-tab branch hides the tab strip.
                    fragments.add(ZenvaNiaInboxFragment.newInstance(filterData, getApplicationContext()));


                    if (fragments.size() > 0) {
                        TabLayout layout = findViewById(R.id.tabLayout);
                        ViewPager pager = findViewById(R.id.viewPager);
                        // A zero height hides the selected-tab underline.
                        layout.setSelectedTabIndicatorHeight(0);
                        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
                        pager.setAdapter(adapter);

                        // setupWithViewPager recreates the tabs from the adapter, so custom tab
                        // views must be set after this call or they would be lost.
                        layout.setupWithViewPager(pager);
                        for (int i = 0; i < layout.getTabCount(); ++i) {
                            TabLayout.Tab tab = layout.getTabAt(i);
                            if (tab != null) {
                                tab.setCustomView(adapter.createTabView(ZenvaNiaActivity.this, i));
                            }
                        }

                        pager.setCurrentItem(0);
                      // a single tab needs no tab strip
                      if(fragments.size() ==1){
                          layout.setVisibility(View.GONE);
                      }

                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);




    }

    /**
     * Default system filters are scanned first and default saved filters second, and each match
     * overwrites the previous one. Example: system [A default] and saved [B default] leave the
     * values, id and name of B, with both sw_systemFilter and sw_savedFilter true.
     */
    @Override
    public void onSuccess(InboxFilterResponse response) {
        // Assumes the response carries filter data; a null here would throw on the next line.
        this.filterData = response.getFilterData();
        if (filterData.getSystemFilters() != null && !filterData.getSystemFilters().isEmpty()) {
            for (int i = 0; i < filterData.getSystemFilters().size(); i++) {
                if (filterData.getSystemFilters().get(i).isDefault()) {
                    filterValueMap = filterData.getSystemFilters().get(i).getFilterValueMap();
                    RSPPulseFilter.getFilter("zenvania").filterId = String.valueOf(filterData.getSystemFilters().get(i).getFilterId());
                    RSPPulseFilter.getFilter("zenvania").sw_systemFilter=true;
                    RSPPulseFilter.getFilter("zenvania").filterName = filterData.getSystemFilters().get(i).getFilterName();
                }
            }
        }
        if (filterData.getSavedFilters() != null && !filterData.getSavedFilters().isEmpty()) {
            for (int i = 0; i < filterData.getSavedFilters().size(); i++) {
                if (filterData.getSavedFilters().get(i).isDefault()) {
                    filterValueMap = filterData.getSavedFilters().get(i).getFilterValueMap();
                    RSPPulseFilter.getFilter("zenvania").filterId = String.valueOf(filterData.getSavedFilters().get(i).getFilterId());
                    RSPPulseFilter.getFilter("zenvania").filterName = filterData.getSavedFilters().get(i).getFilterName();
                    RSPPulseFilter.getFilter("zenvania").sw_savedFilter=true;
                }
            }
        }

        // A default was found, so its values are copied into the shared filter; the list fields
        // gain entries through add and addAll.
        if (filterValueMap != null) {
            RSPPulseFilter.getFilter("zenvania").isFilterApplied = true;

            if (!TextUtils.isEmpty(filterValueMap.getSearchText())) {
                RSPPulseFilter.getFilter("zenvania").filterSearch = filterValueMap.getSearchText();
            }
            RSPPulseFilter.getFilter("zenvania").sw_creatorName.put("creatorName", "");
            // Missing dates are stored as empty strings rather than null.
            RSPPulseFilter.getFilter("zenvania").sw_startDate.put("startDate", filterValueMap.getStartDate() != null ? filterValueMap.getStartDate() : "");
            RSPPulseFilter.getFilter("zenvania").sw_endDate.put("endDate", filterValueMap.getEndDate() != null ? filterValueMap.getEndDate() : "");

            // Priorities come as comma-separated text, and each part is parsed on its own: "1,x,3"
            // adds 1 and 3 and logs the failure for "x". Parts are not trimmed, so "1, 2" also
            // fails on " 2". getPriority must not return null here.
            if (!filterValueMap.getPriority().isEmpty()) {
                ArrayList<String> priority = new ArrayList<>(Arrays.asList(filterValueMap.getPriority().split(",")));
                for (String p : priority) {
                    try {
                        RSPPulseFilter.getFilter("zenvania").filterPriority.add(Integer.parseInt(p));
                    } catch (Exception ex) {
                        Logger.INSTANCE.error("SavedFilterWorker", ex.getMessage());
                    }
                }
            }


            // Project types, statuses and tag types are split on commas and kept as strings, with
            // no trimming or number parsing.
            if (!filterValueMap.getProjectType().isEmpty()) {
                RSPPulseFilter.getFilter("zenvania").filterProjType.addAll(new ArrayList<>(Arrays.asList(filterValueMap.getProjectType().split(","))));
            }

            if (!filterValueMap.getStatus().isEmpty()) {
                RSPPulseFilter.getFilter("zenvania").filterStatus.addAll(new ArrayList<>(Arrays.asList(filterValueMap.getStatus().split(","))));
            }


            if (!filterValueMap.getTagType().isEmpty()) {
                RSPPulseFilter.getFilter("zenvania").filterTagType.addAll(new ArrayList<>(Arrays.asList(filterValueMap.getTagType().split(","))));
            }
        } else {
            // No default filter exists, so the filter is marked not applied and given the module's
            // default settings.
            RSPPulseFilter.getFilter("zenvania").isFilterApplied = false;
            RSPPulseFilter.getFilter("zenvania").setZenvaNiaDefaultFilter();
        }
        // Runs only after the shared filter is filled, so the inbox fragment is built with those
        // values.
        initData();
    }

    @Override
    public void onFail(TaskError error) {
        LoadingDialogManager.INSTANCE.hideLoading(ZenvaNiaActivity.this);
    }

    @Override
    public void onSegmentSelected(int index, RSPSegmentedControl.Segment segment) {

    }

    @Override
    public boolean isSelected(Object task) {

        boolean twopane = false;

        // a container view means the two-pane layout is shown
        if (findViewById(com.google.android.material.R.id.container) != null) {
            twopane = true;
        }

        if (task instanceof ZenvaNiaProject) {
            ZenvaNiaProject zenvaNiaProject = (ZenvaNiaProject) task;
            Bundle bundle = new Bundle();
            bundle.putSerializable("zenvaNiaProject", zenvaNiaProject);

            if (twopane) {

                try {

                    ZenvaNiaProjectDetailsFragment2 fragment = new ZenvaNiaProjectDetailsFragment2();
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction()
                            .replace(com.google.android.material.R.id.container, fragment, ZenvaNiaProjectDetailsFragment2.logTag)
                            .commitAllowingStateLoss();

                } catch (Exception ex) {
                    Logger.INSTANCE.logException("ZenvaNiaActivity",ex);
                }

            } else {

                // The project goes in as a Serializable extra under the same "zenvaNiaProject" key
                // that the details activity passes on to its fragment.
                Intent intent = new Intent(this, ZenvaNiaProjectDetailsActivity.class);
                intent.putExtra("zenvaNiaProject", zenvaNiaProject);
                startActivity(intent);
            }

        }
        return twopane;
    }

    @Override
    public void clear() {

    }

    @Override
    public boolean remove(Object task) {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_work);

        // Hidden again in either onPostExecute or onFail.
        LoadingDialogManager.INSTANCE.showLoading(ZenvaNiaActivity.this);

        // Resets the filter object shared through RSPPulseFilter.getFilter("zenvania") before the
        // request, so onSuccess starts from its reset state.
        RSPPulseFilter.getFilter("zenvania").resetFilter();
        loadFilters();

    }
}
