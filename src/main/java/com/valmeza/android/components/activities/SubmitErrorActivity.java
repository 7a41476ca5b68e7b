/*
 * Shows a list of validation entries, read from the preference store under key "44" with a header
 * entry added at the top, in a RecyclerView under a toolbar with a back button. onCreate sets the
 * layout and toolbar, then initView binds the list and the back button before initData fills the
 * adapter.
 */
package com.valmeza.android.components.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.PreferenceStore;
import app.util.AndroidUtils;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.adapters.ValidationListAdapter;
import com.valmeza.android.teldalio.responder.questions.ValidationData;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SubmitErrorActivity extends RflxActivity {

    private RecyclerView errorListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_error);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.VALIDATION));
        // initView must run before initData, because initData sets the adapter on errorListView,
        // which initView assigns.
        initView();
        initData();
    }

    private void initData() {
        Type type = new TypeToken<ArrayList<ValidationData>>() {
        }.getType();
        ArrayList<ValidationData> data = (ArrayList<ValidationData>) PreferenceStore.getInstance().get("44", type);
        // When the stored list is null or empty no adapter is set and the screen stays blank.
        // Otherwise a header entry named with the ART_VALIDATION string is inserted at index 0, so
        // three stored entries give four rows.
        if (!AppUtils.isNullOrEmptyList(data)) {
            ValidationData validationData = new ValidationData();
            validationData.setName(getString(R.string.ART_VALIDATION));
            data.add(0, validationData);
            ValidationListAdapter adapter = new ValidationListAdapter(this, data);
            errorListView.setAdapter(adapter);
        }
    }

    private void initView() {
        errorListView = findViewById(R.id.errorList);
        errorListView.setLayoutManager(new LinearLayoutManager(this));
        ImageButton ibNavigation = findViewById(R.id.ib_back_navigation);
        ibNavigation.setVisibility(View.VISIBLE);
        ibNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // On tablets the back button shows the delete icon instead of the layout's default image,
        // but a click still only finishes the activity.
        if (AndroidUtils.isTablet(this)) {
            ibNavigation.setImageResource(R.drawable.ic_action_delete);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
