/*
 * Shows a preview of a walk type. The intent's serialized "walkType" supplies the toolbar title
 * and the model and category ids for a responder history fragment in preview mode. onCreate must
 * call getIntentData before setToolbar and addPreviewFragment, since both read walkType.
 */
package com.valmeza.android.components.activities;

import app.util.AndroidUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkType;
import com.valmeza.android.teldalio.responder.fragment.ResponderHistoryFragment;

public class WalkPreviewActivity extends RflxActivity {
    public static final String TAG = "WalkPreviewActivity";
    /**
     * Stays null when the intent has no "walkType" extra.
     */
    private WalkType walkType;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk_preview);
        getIntentData();
        setToolbar();
        // Runs only on a fresh start; after recreation the fragment manager restores the fragment
        // tagged with TAG.
        if (savedInstanceState == null) {
            addPreviewFragment();
        }
    }

    private void addPreviewFragment() {
        boolean responderPreview = getIntent().hasExtra("RETRIEVE_TITLE");
        // A "RETRIEVE_TITLE" extra marks a responder preview and selects category "C"; without it
        // an empty string is passed.
        String cat = responderPreview ? "C" : "";
        ResponderHistoryFragment teldalioHistoryFragment = ResponderHistoryFragment.newPreviewInstance(getString(R.string.PREVIEW),R.drawable.tab_approve,
                walkType.getModelId(), walkType.getCategoryId(),cat,false,responderPreview,true,null);
        // The container id comes from the material library's R class, not the app's.
        getSupportFragmentManager().beginTransaction()
                .replace(com.google.android.material.R.id.container, teldalioHistoryFragment, TAG)
                .commit();
    }

    private void getIntentData() {
        if (getIntent().hasExtra("walkType")) {
            walkType = (WalkType)getIntent().getSerializableExtra("walkType");
        }
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        setTitle(walkType.getModelName());
        // The back button calls onBackPressed; on tablets it shows the delete icon instead.
        final ImageButton ibBack = findViewById(R.id.ib_back_navigation);
        ibBack.setVisibility(View.VISIBLE);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (AndroidUtils.isTablet(this)) {
            ibBack.setImageResource(R.drawable.ic_action_delete);
        }
    }
}
