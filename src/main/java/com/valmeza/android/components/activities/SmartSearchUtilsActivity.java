/*
 * Hosts SmartSearchFragment2 for the application key from the APPLICATION_KEY extra, using an
 * empty string when the extra is absent. Each creation first sets SearchStore's current key to 1.
 * The fragment is added only when there is no saved state; after recreation the fragment manager
 * restores the existing one instead of stacking a second copy.
 */
package com.valmeza.android.components.activities;

import app.smartsearch.ui.SmartSearchFragment2;
import app.search.SearchStore;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.valmeza.android.mywork1611.R;

import java.util.ArrayList;

public class SmartSearchUtilsActivity extends RflxActivity {
    public static String SM_RTM_APP_KEY = "100";
    public static String SM_FORM_TEMPLATE_APP_KEY = "101";
    public static String SM_FORM_INSTANCE_APP_KEY = "102";
    public static String SM_SW_TEMPLATE_APP_KEY = "103";
    public static String SM_SW_INSTANCE_APP_KEY = "104";

    private void initView() {
        new ArrayList<>(0);
        String appKey = "";
        // Without the extra, appKey stays "" and the fragment is still created with it.
        if (getIntent().hasExtra("APPLICATION_KEY")) {
            appKey = getIntent().getStringExtra("APPLICATION_KEY");
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.parentcontainer, SmartSearchFragment2.newInstance(appKey), "");
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_smart_search_utils);
        SearchStore.INSTANCE.setCurrentKey(1);

        if (savedInstanceState == null) {
            initView();
        }

    }
}
