package com.valmeza.android.components.activities;

import app.tags.TagListAdapter;
import app.tags.TagSearchManager;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.utils.views.RSPEditText;
import com.valmeza.android.utils.views.RSPTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one tag for a walk task's name (AddViolationTaskActivity, ADD_TAG). The tags matching the
 * typed text come from TagSearchManager, as in SmartSearchTagSelectionActivity, whose layout this
 * screen shares (without the chip box). The picked tag goes back as "description", which the
 * caller inserts as a chip at its cursor.
 */
public class AddTagActivity extends RflxActivity implements TextWatcher, TagSearchManager.TagsListener,
        TagListAdapter.TagSelectionListener {

    private RSPEditText etTextSearch;
    private RecyclerView suggestionList;
    private RSPTextView tvNoMatch;
    private String[] tags;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_search_tag_selection);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.EVENT_TAG));

        etTextSearch = findViewById(R.id.etTextSearch);
        tvNoMatch = findViewById(R.id.tvNoMatch);
        suggestionList = findViewById(R.id.suggestionList);
        suggestionList.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.flexBox).setVisibility(View.GONE);
        etTextSearch.addTextChangedListener(this);
    }

    /** Case-insensitive substring match of the last fetched tags against the typed text. */
    private void showTags() {
        String searchStr = etTextSearch.getText().toString();
        List<String> tagList = new ArrayList<>();
        if (tags != null && !TextUtils.isEmpty(searchStr)) {
            for (String tag : tags) {
                if (tag.toLowerCase().contains(searchStr.toLowerCase())) {
                    tagList.add(tag);
                }
            }
        }
        if (!tagList.isEmpty()) {
            TagListAdapter adapter = new TagListAdapter(searchStr, tagList);
            adapter.setSelectionListener(this);
            suggestionList.setAdapter(adapter);
            suggestionList.setVisibility(View.VISIBLE);
            tvNoMatch.setVisibility(View.GONE);
        } else {
            suggestionList.setVisibility(View.GONE);
            tvNoMatch.setVisibility(TextUtils.isEmpty(searchStr) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String searchStr = etTextSearch.getText().toString();
        // Fetched from the server at two characters; longer text filters that response.
        if (searchStr.length() == 2) {
            TagSearchManager.getInstance().fetchTags(searchStr, false, null, this);
        }
        showTags();
    }

    @Override
    public void onTagsAvailable(String[] response) {
        tags = response;
        showTags();
    }

    @Override
    public void onTagSelected(String tag) {
        Intent intent = new Intent();
        intent.putExtra("description", tag);
        setResult(RESULT_OK, intent);
        finish();
    }
}
