package com.valmeza.android.components.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.PreferenceStore;
import app.teldalio.adapter.WalkTypeAdapter;

import com.google.gson.reflect.TypeToken;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkCategory;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkType;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Picks the walk type to start (StartWalkActivity, request REQUEST_WALK_TYPE): the walk types of
 * every category that WalkCategoryLoader cached under "28", with the one given as
 * "STORE_WALK_TYPE" (a model id) ticked; without one, none is. The choice goes back as "WALK_TYPE".
 */
public class WalkListActivity extends RflxActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<WalkCategory> categories = PreferenceStore.getInstance().get("28", new TypeToken<ArrayList<WalkCategory>>() {
        }.getType());
        ArrayList<WalkType> walkTypes = new ArrayList<>();
        if (categories != null) {
            for (WalkCategory category : categories) {
                if (category.getWalkList() != null) {
                    walkTypes.addAll(category.getWalkList());
                }
            }
        }
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new DividerItemDecoration(this, R.drawable.bg_diver));
        list.setAdapter(new WalkTypeAdapter(this, walkTypes, Objects.toString(getIntent().getStringExtra("STORE_WALK_TYPE"), "")) {
            @Override
            public void onWalkSelected(WalkType walkType) {
                Intent result = new Intent();
                result.putExtra("WALK_TYPE", walkType);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        setContentView(list);
        setTitle(getString(R.string.SELECT_OPT));
    }
}
