/*
 * Hosts a tabbed pager that shows either form list tabs or walk summary tabs, chosen by whether
 * the launching intent carries a "FORMS" extra, and keeps the toolbar title in step with counts.
 * onCreate reads the extras in initView, then builds the UI at once when a "tabPosition" extra is
 * present, or runs SurveyLauncher first and builds it on success. On a first launch initializeUi
 * prepares the fragments, loads profile-department data and may fetch the location, then wires the
 * pager and schedules a delayed refresh job that onDestroy stops. Count observers are attached in
 * onStart and removed in onStop.
 */
package com.valmeza.android.components.activities;

import app.location.CurrentLocationHelper;
import app.log.Logger;
import app.formlist.FormListFragment;
import app.permissions.PermissionManager;
import app.login.AppConfigManager;
import com.valmeza.android.storepulse.jobqueue.jobs.RefreshJobs;
import app.prefs.PreferenceStore;
import app.survey.launcher.SurveyLauncher;
import app.tabs.TabPagerAdapter;
import app.visit.profiledept.VisitProfileDeptWorker;
import app.walk.summary.WalkSummaryFragment;
import app.home.viewmodel.SurveyCountViewModel;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.CountUpdateEvent;
import com.valmeza.android.storepulse.project.surveys.models.ProfileDeptResponse;
import com.valmeza.android.storepulse.project.surveys.models.ScheduleWalkCountData;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;

import java.util.ArrayList;
import java.util.List;

public class SurveyHolderActivity extends RflxActivity implements View.OnClickListener {
    private static final String TAG = SurveyHolderActivity.class.getSimpleName();
    /**
     * Request code that onRequestPermissionsResult compares against to recognise this activity's
     * location permission result.
     */
    private static final int PERMISSION_ID = 44;

    /**
     * Pages for the pager in tab order; built by prepareFragments and indexed by tab position in
     * the tab listener.
     */
    private ArrayList<BasePagerFragment> fragments;

    /**
     * True for the forms set of tabs and false for walks; set in initView from the "FORMS" extra
     * and read by prepareFragments, the title and the count query.
     */
    boolean isForm = true;
    /**
     * Page to open first; taken from the "tabPosition" extra, restored from saved state and
     * written back on save.
     */
    private int tabPosition = 0;

    private int scheduleCount = 0;
    /**
     * Sets the title from the scheduled walk count when both the data and its count are non-null,
     * and keeps the count so later title resets reuse it.
     */
    private Observer<ScheduleWalkCountData> walkCountDataObserver = new Observer<ScheduleWalkCountData>() {
        @Override
        public void onChanged(@Nullable ScheduleWalkCountData countData) {
            if (countData != null && countData.getScheduleWalkCount() != null) {
                scheduleCount = countData.getScheduleWalkCount();
                setActionBarTitle(isForm, scheduleCount);
            }
        }
    };
    /**
     * Only events of type 3 or 4 change the title; if several match in one list, the last one
     * processed sets the title.
     */
    private Observer<List<CountUpdateEvent>> observerForm = new Observer<List<CountUpdateEvent>>() {

        @Override
        public void onChanged(@Nullable List<CountUpdateEvent> countUpdateEvents) {
            if (!AppUtils.isNullOrEmptyList(countUpdateEvents)) {
                for (CountUpdateEvent event : countUpdateEvents) {
                    switch (event.getType()) {
                        case 3:
                        case 4:
                            setActionBarTitle(isForm, event.getCount());
                            break;
                    }
                }
            }
        }
    };

    /**
     * Fetches the current location only when one of the two geofence features is enabled in the
     * app config; the second argument is true in walk mode. The result callback does nothing here.
     */
    private void enableLocationPermission() {
        if (AppConfigManager.getInstance().isGeoFenceTeldalioEnabled() || AppConfigManager.getInstance().isGeoFenceFormEnabled()) {
            CurrentLocationHelper.INSTANCE.fetchCurrentLocation(this, !isForm, new CurrentLocationHelper.CurrentLocationCallback() {
                @Override
                public void onCurrentLocationFound(boolean fetched) {

                }
            });
        }
    }

    private void getProfileDepartmentData() {
        // The old value is removed before the worker starts; on failure an empty response is
        // stored instead, so the key holds a response whether the call succeeds or fails.
        PreferenceStore.getInstance().remove("138");
        new VisitProfileDeptWorker(this, false, UserSession.getInstance().getMaxOrgLevel(), new TaskCallback<ProfileDeptResponse>() {
            @Override
            public void onFail(TaskError err) {
                PreferenceStore.getInstance().put("138", new ProfileDeptResponse());
            }

            @Override
            public void onSuccess(ProfileDeptResponse profileDepartment) {
                PreferenceStore.getInstance().put("138", profileDepartment);
            }
        }).start();
    }

    private void initData() {
        TabLayout tabs = findViewById(R.id.tabLayout);
        final ViewPager viewPager = findViewById(com.google.android.material.R.id.container);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        // An offscreen limit equal to the fragment count keeps every page alive, so switching tabs
        // does not destroy and rebuild pages; with four fragments the limit is four.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates the tabs from the adapter, so the custom tab views below can
        // only be set after this call.
        tabs.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(tabPosition, true);
        int tabCount = tabs.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            if (tab != null) {
                // Each tab is given a custom view built by the adapter for its index.
                View tabView = adapter.buildTabView(this, i, false);
                tab.setCustomView(tabView);
            }
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any exception here is printed and swallowed, so a tab event never crashes the
                // activity.
                try {
                    BasePagerFragment fragment = fragments.get(tab.getPosition());
                    if (fragment instanceof PagerLifeCycle) {
                        PagerLifeCycle lifeCycle = (PagerLifeCycle) fragment;
                        lifeCycle.onShow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                try {
                    BasePagerFragment fragment = fragments.get(tab.getPosition());
                    if (fragment instanceof PagerLifeCycle) {
                        PagerLifeCycle lifeCycle = (PagerLifeCycle) fragment;
                        lifeCycle.onHide();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);

        setSupportActionBar(toolbar);
        Bundle bundle = getIntent().getExtras();

        // Without extras, isForm keeps its default true and tabPosition stays 0. The forms title
        // starts with no count, and the walk title uses scheduleCount, which is zero until the
        // walk count observer has set it.
        if (bundle != null) {
            if (bundle.containsKey("FORMS")) {
                isForm = true;
                setActionBarTitle(isForm, 0);
            } else {
                isForm = false;
                setActionBarTitle(isForm, scheduleCount);
            }
            if (bundle.containsKey("tabPosition")) {
                tabPosition = bundle.getInt("tabPosition");
            }
        }
        (findViewById(R.id.ib_back_navigation)).setVisibility(View.VISIBLE);
        (findViewById(R.id.ib_back_navigation)).setOnClickListener(this);

        ((ImageButton) findViewById(R.id.ibUtilityBtn2)).setImageResource(R.drawable.add);
        (findViewById(R.id.ibUtilityBtn2)).setVisibility(View.VISIBLE);
        (findViewById(R.id.ibUtilityBtn2)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; other clicks routed here do nothing.
        switch (view.getId()) {
            case R.id.ib_back_navigation:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_holder);
        // initView runs first because it sets isForm and tabPosition, which prepareFragments,
        // initData and the count observer in onStart rely on.
        initView();
        // With a "tabPosition" extra the launcher is skipped and the UI is built directly.
        // Otherwise SurveyLauncher runs first, the UI is built only when it reports success, and a
        // toast is shown on failure. firstTime is true when there is no saved state or no fragment
        // list yet.
        if (getIntent().hasExtra("tabPosition")) {
            initializeUi(savedInstanceState == null || fragments == null);
        } else {
            boolean isFromForms = getIntent().hasExtra("FORMS");
            SurveyLauncher.LauncherListener listener = new SurveyLauncher.LauncherListener() {
                @Override
                public void onSuccess(boolean firstTime) {
                    initializeUi(firstTime);
                }

                @Override
                public void onFailed() {
                    Toast.makeText(SurveyHolderActivity.this, getString(R.string.ART_ERROR), Toast.LENGTH_SHORT).show();
                }
            };
            new SurveyLauncher(this, isFromForms)
                    .launchWithListener(savedInstanceState == null || fragments == null, false, listener);
        }
    }

    /**
     * Only a first-time call rebuilds the fragment list and starts the one-off department and
     * location work; later calls reuse the existing list and only rewire the pager and restart the
     * refresh job.
     */
    private void initializeUi(boolean firstTime) {
        if (firstTime) {
            fragments = prepareFragments();
            getProfileDepartmentData();
            enableLocationPermission();
        }
        initData();
        startRefreshJob();
    }

    /**
     * In forms mode the tabs follow the order of the configured status list: each trimmed status
     * maps to a slot from 0 to 3, and its tab is added only if the user has the matching
     * permission. Unknown statuses map to -1 and are skipped, and a status listed twice adds its
     * tab twice. With both permissions, the list " FORMS_PUBLISHED", "FORMS_SUBMITTED" gives the
     * Templates tab, then the Forms tab. In walk mode the order is fixed, each tab is gated by its
     * own permission, and with none granted the list is empty.
     */
    private ArrayList<BasePagerFragment> prepareFragments() {
        ArrayList<BasePagerFragment> fragments = new ArrayList<>();
        if (isForm) {
            List<String> formsStatusList = AppConfigManager.getInstance().getFormStatusList();
            if (!formsStatusList.isEmpty()) {
                for (String it : formsStatusList) {
                    String status = it.trim();
                    int position = -1;
                    switch (status) {
                        case "FORMS_SUBMITTED":
                            position = 0;
                            break;
                        case "FORMS_PUBLISHED":
                            position = 1;
                            break;
                        case "FORMS_AWAIT_APPROVAL":
                            position = 2;
                            break;
                        case "FORMS_AWAIT_AUTHORIZE":
                            position = 3;
                            break;
                    }
                    switch (position) {
                        case 0:
                            if (PermissionManager.getInstance().isFormsSubmitted()) {
                                fragments.add(FormListFragment.newInstance(getString(R.string.FORMS), "tab-form-submitted", 1));
                            }
                            break;
                        case 1:
                            if (PermissionManager.getInstance().isFormsPublished()) {
                                fragments.add(FormListFragment.newInstance(getString(R.string.TEMPLATES), "tab-form-created", 2));
                            }
                            break;
                        case 2:
                            if (PermissionManager.getInstance().isFormsAwaitApproval()) {
                                fragments.add(FormListFragment.newInstance(getString(R.string.APPROVE), "tab-form-act-submit-on", 3));
                            }
                            break;
                        case 3:
                            if (PermissionManager.getInstance().isFormsAwaitAuthorize()) {
                                fragments.add(FormListFragment.newInstance(getString(R.string.AUTHORIZE), "tab-form-act-create-on", 4));
                            }
                            break;
                        default:
                            // Do nothing
                    }


                }
            }

        } else {
            if (PermissionManager.getInstance().isConductWalk()) {
                fragments.add(WalkSummaryFragment.newInstance(getString(R.string.MY_WALKS), "tab-sw-conduct"));
            }
            if (PermissionManager.getInstance().isScheduleWalk()) {
                fragments.add(WalkSummaryFragment.newInstance(getString(R.string.FOR_OTHERS), "tab-sw-schedule"));
            }
            if (PermissionManager.getInstance().isActOnWalk()) {
                fragments.add(WalkSummaryFragment.newInstance(getString(R.string.INSTANCE), "tab-sw-act-on"));
            }
            if (PermissionManager.getInstance().isActOnWalkTemplate()) {
                fragments.add(WalkSummaryFragment.newInstance(getString(R.string.TEMPLATES), "tab-sw-act-on-template"));
            }
        }

        return fragments;
    }


    /**
     * The job starts 500 ms after the UI is built, with type "F" when the intent has a "FORMS"
     * extra and "W" otherwise; with no extras at all, nothing starts. The Handler is created on
     * the main thread, so the runnable runs there.
     */
    private void startRefreshJob() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bundle extra = getIntent().getExtras();
                if (extra != null) {
                    String type = extra.containsKey("FORMS") ? "F" : "W";
                    RefreshJobs.getInstance().start(type);
                }
            }
        }, 500);
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Uses the mode's label and adds the count in parentheses only when it is positive. For
     * example, forms with 5 gives the FORMS string followed by "(5)", while 0 or a negative count
     * gives only the label.
     */
    public void setActionBarTitle(boolean isForm, int scheduleCount) {

        StringBuilder title = new StringBuilder();
        title.append(getString(isForm ? R.string.FORMS : R.string.STORE_WALK));
        if (scheduleCount > 0) {
            title.append("(");
            title.append(String.valueOf(scheduleCount));
            title.append(")");
        }
        setTitle(title.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with startRefreshJob, stopping the shared refresh job when this activity is
        // destroyed.
        RefreshJobs.getInstance().stop();
    }

    /**
     * Optional interface for pager fragments that need to know when their tab is selected or
     * unselected; the tab listener calls onShow and onHide.
     */
    public interface PagerLifeCycle {
        void onShow();

        void onHide();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the location request is denied or returns no results, a dialog offers to open the
        // system location settings; when it is granted, nothing is shown.
        if (requestCode == PERMISSION_ID) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                AppUtils.showConfirmDialog(this, getString(R.string.LOCATION_PERMISSION_TITLE), getString(R.string.LOCATION_PERMISSION_MESSAGE), getString(R.string.OK), "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                }, null, false);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the position written by onSaveInstanceState; the framework calls this method
        // only when there is a saved bundle.
        tabPosition = savedInstanceState.getInt("tabPosition");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tabPosition", tabPosition);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Observing in onStart and removing in onStop means title updates arrive only while
            // the activity is visible; failures are logged and not rethrown.
            ViewModelProviders.of(this).get(SurveyCountViewModel.class).getCounts(isForm).observe(this, observerForm);
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            ViewModelProviders.of(this).get(SurveyCountViewModel.class).getCounts(isForm).removeObservers(this);
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }
    }
}
