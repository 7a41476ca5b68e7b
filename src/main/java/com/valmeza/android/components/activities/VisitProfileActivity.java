package com.valmeza.android.components.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.client.mobile.features.modules.storework.adapters.VisitProfileViewHolder;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.models.ProfileDept;
import com.valmeza.android.storepulse.project.surveys.models.StoreSelectionModel;

import java.util.ArrayList;

import android.widget.LinearLayout;

/**
 * Picks the visit profile of each store of a scheduled walk. It works on StartWalkActivity's
 * visitProfileMap (keyed by unit): a row tap opens the profile list (SearchActivity with
 * PROFILE_LIST and the store's VISIT_UNIT), and the chosen profile is set on that store. On
 * return StartWalkActivity redraws its section from the same map.
 */
public class VisitProfileActivity extends RflxActivity implements VisitProfileViewHolder.Listener {
    private static final int REQUEST_PROFILE = 1;

    private VisitProfileViewHolder holder;
    private ArrayList<String> units = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        setContentView(content);
        setTitle(getString(R.string.PROFILE));
        holder = new VisitProfileViewHolder(content, false, true, this, this);
        refresh();
    }

    private void refresh() {
        units = new ArrayList<>();
        for (StoreSelectionModel model : StartWalkActivity.visitProfileMap.values()) {
            units.add(model.getAssignUnit());
        }
        holder.setVisitProfiles(StartWalkActivity.visitProfileMap);
    }

    @Override
    public void onVisitProfileItemClick(int index) {
        if (index < 0 || index >= units.size()) {
            return;
        }
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("PROFILE_LIST", "");
        intent.putExtra("VISIT_UNIT", units.get(index));
        startActivityForResult(intent, REQUEST_PROFILE);
    }

    @Override
    public void onVisitProfileDeleteClick(int index) {
        if (index < 0 || index >= units.size()) {
            return;
        }
        StoreSelectionModel model = StartWalkActivity.visitProfileMap.get(units.get(index));
        if (model != null) {
            model.setSelectedProfileDept(null);
        }
        refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PROFILE && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            ProfileDept profileDept = (ProfileDept) data.getExtras().getSerializable("PROFILE");
            StoreSelectionModel model = StartWalkActivity.visitProfileMap.get(data.getExtras().getString("VISIT_UNIT"));
            if (model != null) {
                model.setSelectedProfileDept(profileDept);
            }
            refresh();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
