/*
 * Shows one project's details. On first creation it posts a transaction to the main looper that
 * fills the content container with a details fragment built from the launching intent's extras. On
 * each resume it registers with the default EventBus if not yet registered, and it unregisters on
 * destroy. Back press removes the project extra and finishes.
 */
package com.valmeza.android.zenvania.activities;

import app.pdf.preview.ZenvaNiaProjectDetailsFragment2;
import app.log.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import com.valmeza.android.components.activities.RflxActivity;
import com.valmeza.android.mywork1611.R;

import org.greenrobot.eventbus.EventBus;

public class ZenvaNiaProjectDetailsActivity extends RflxActivity {
    /**
     * Shared by all instances; posting through it defers the fragment transaction until after
     * onCreate returns.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static final String TAG = ZenvaNiaProjectDetailsActivity.class.getSimpleName();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        getIntent().removeExtra("zenvaNiaProject");
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(R.layout.activity_store_work_project_details);

        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            setUpFragment();
        }
    }

    private void setUpFragment() {

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    // Passes the whole extras bundle, including the serialized project, which may
                    // be null if the activity was started without extras.
                    ZenvaNiaProjectDetailsFragment2 contentFragment = ZenvaNiaProjectDetailsFragment2.newInstance(getIntent().getExtras());
                    Logger.INSTANCE.debug(TAG, "****** STORE_WORK_PROJECT_DETAILS_HOLDER  *******");
                    // commitAllowingStateLoss covers the posted runnable running after state is
                    // saved; failures are logged, not thrown.
                    fragmentManager.beginTransaction().replace(R.id.content_sw_project_details, contentFragment, "STORE_WORK_PROJECT_DETAILS_HOLDER").commitAllowingStateLoss();

                } catch (Exception ex) {
                    Logger.INSTANCE.logException(TAG, ex);
                }
            }
        });


    }
}
