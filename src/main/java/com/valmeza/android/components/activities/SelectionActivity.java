/*
 * Shows a searchable list of name–value pairs from "ENTITY_LIST" and returns the chosen ones as
 * "SELECTED_ENTITY_LIST". In single mode a pick returns and closes at once; otherwise the tick
 * button in the toolbar ends the selection. onPostCreate loads the full list. Each search text
 * change builds a new adapter from the filtered items and the current selectedPairList, so choices
 * made under one filter carry over to the next.
 */
package com.valmeza.android.components.activities;

import app.zenvania.adapters.PairSelectAdapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.addtask.RSPNameValuePair;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.style.RSPColor;
import com.valmeza.android.utils.style.RSPStyle;
import com.valmeza.android.utils.views.RSPSearchView;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SelectionActivity extends RflxActivity implements View.OnClickListener, RSPSearchView.SearchTextListener {

    RecyclerView entityList;
    RSPSearchView inlineSearchView;
    List<RSPNameValuePair> pairList, selectedPairList;
    /**
     * False unless the SINGLE_MODE extra is true.
     */
    private boolean singleMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        inlineSearchView = findViewById(R.id.searchView);
        inlineSearchView.setTextListener(this);
        entityList = findViewById(R.id.entityList);
        entityList.setLayoutManager(new LinearLayoutManager(this));
        entityList.addItemDecoration(new DividerItemDecoration(this, R.drawable.bg_diver));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("ENTITY_LIST")) {
                pairList = (List<RSPNameValuePair>) bundle.getSerializable("ENTITY_LIST");
            }

            if (bundle.containsKey("SELECTED_ENTITY_LIST")) {
                selectedPairList = (List<RSPNameValuePair>) bundle.getSerializable("SELECTED_ENTITY_LIST");
            }

            if (bundle.containsKey("SINGLE_MODE")) {
                singleMode = bundle.getBoolean("SINGLE_MODE", false);
            }

            if (bundle.containsKey("TITLE")) {
                String title = bundle.getString("TITLE");
                // A null or empty title becomes an empty string.
                setTitle(TextUtils.isEmpty(title) ? "" : title);
            }
        }


        // Only multi-select mode gets the tick button, since single mode finishes on the first
        // pick.
        if (!singleMode) {
            ImageButton btn = findViewById(R.id.ibUtilityBtn3);
            btn.setImageResource(R.drawable.ic_tick);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(this);
        }
    }


    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        //load entire list
        searchList("");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibUtilityBtn3) {
            setResultAndFinish();
        }
    }

    private void setResultAndFinish() {
        Intent intent = new Intent();
        // The list is copied into an ArrayList because the extra needs a Serializable type. With
        // no selection the extra is null and the result is RESULT_CANCELED.
        ArrayList<RSPNameValuePair> list = selectedPairList != null ? new ArrayList<>(selectedPairList) : null;
        intent.putExtra("SELECTED_ENTITY_LIST", list);
        setResult(selectedPairList != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
        finish();
    }

    private void searchList(String query) {

        if (!AppUtils.isNullOrEmptyList(pairList)) {
            ArrayList<RSPNameValuePair> list = new ArrayList<>();
            if (TextUtils.isEmpty(query)) {
                list.addAll(pairList);
            } else {
                for (int i = 0; i < pairList.size(); i++) {
                    RSPNameValuePair pair = pairList.get(i);
                    // Case-insensitive substring match; for example, query "ab" matches "Abc". The
                    // SELECT_ALL entry is left out whenever a filter is typed.
                    if (pair.getName().toLowerCase().contains(query.toLowerCase()) && !"SELECT_ALL".equals(pair.getValue())) {
                        list.add(pair);
                    }
                }
            }
            PairSelectAdapter adapter = new PairSelectAdapter(singleMode, list, selectedPairList) {
                @Override
                public void onItemSelected(List<RSPNameValuePair> pairList) {
                    super.onItemSelected(pairList);
                    // Keeps the adapter's selection so both the result and the next filtered
                    // adapter use it.
                    SelectionActivity.this.selectedPairList = pairList;
                    if (SelectionActivity.this.singleMode) {
                        setResultAndFinish();
                    } else {
                        // In multi mode the rows are refreshed to show the new selection state.
                        entityList.getAdapter().notifyDataSetChanged();
                    }
                }
            };
            entityList.setAdapter(adapter);
        } else {
            // A null or empty source list shows a no-data toast instead of an adapter.
            AppUtils.showToast(this, R.string.NO_DATA_MSG);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            Drawable drawable = mi.getIcon();
            // Tints every menu icon with the cached header text colour.
            drawable.setColorFilter(RSPStyle.INSTANCE.getCachedColor(RSPColor.HEADER_TEXT_COLOR), PorterDuff.Mode.SRC_IN);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSearchText(String searchText) {
        // Skipping when there is no data stops each keystroke from repeating the no-data toast
        // that searchList would show.
        if (!AppUtils.isNullOrEmptyList(pairList)) {
            searchList(searchText);
        }
    }
}
