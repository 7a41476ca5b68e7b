/*
 * Shows a loading dialog, runs an LscDataFetchTask with this activity as its callback, and then
 * places a LeaderCalendarFragment under the tag TAG. Success and failure take the same path: the
 * dialog is hidden and the fragment is added. This means the calendar appears whether or not the
 * fetch worked. isFirstTime is the shared state between onCreate and the callbacks.
 */
package com.valmeza.android.components.activities;

import app.leadership.calendar.LeaderCalendarFragment;
import app.leadership.filter.LscDataFetchTask;
import app.ui.LoadingDialogManager;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.R;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;

public class LeaderShipCalHolderActivity extends RflxActivity implements TaskCallback<String> {

    private static final String TAG = LeaderShipCalHolderActivity.class.getSimpleName();

    /**
     * Set in onCreate before the task starts. It lets the callbacks add the fragment only for an
     * instance that began the fetch.
     */
    boolean isFirstTime = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the toolbar id that initToolbar looks up.
        setContentView(com.valmeza.android.mywork1611.R.layout.activity_leader_ship_cal_holder);
        initToolbar();
        // Only a start without the fragment fetches data and adds it. After recreation the fragment
        // manager restores an added fragment, and no second fetch runs; one recreated before its
        // fetch reported back fetches again.
        isFirstTime = getSupportFragmentManager().findFragmentByTag(TAG) == null;
        if (isFirstTime) {
            LoadingDialogManager.INSTANCE.showLoading(this);
            new LscDataFetchTask(this, this).start();
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(com.valmeza.android.mywork1611.R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        setTitle(getString(com.valmeza.android.mywork1611.R.string.LEADER_CAL));
    }

    private void addLeaderShipCalFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The container id comes from the material R class imported above. commitAllowingStateLoss
        // is used because the task can report back after the activity has saved its state, and a
        // plain commit() would throw an IllegalStateException there.
        fragmentManager.beginTransaction().replace(R.id.container, LeaderCalendarFragment.newInstance(), TAG).commitAllowingStateLoss();
    }

    @Override
    public void onSuccess(String data) {
        // The dialog is hidden before the fragment is added, so it never stays over the calendar.
        LoadingDialogManager.INSTANCE.hideLoading(this);
        if (isFirstTime) {
            addLeaderShipCalFragment();
        }
    }

    @Override
    public void onFail(TaskError error) {
        // Failure is not reported to the user here. The fragment is added as on success.
        LoadingDialogManager.INSTANCE.hideLoading(this);
        if (isFirstTime) {
            addLeaderShipCalFragment();
        }
    }
}
