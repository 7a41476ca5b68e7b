/*
 * Lets the user build a comma-separated tag list shown as removable chips in a FlexboxLayout, with
 * a search box that suggests tags. When the search text reaches exactly two characters, tags are
 * fetched through TagSearchManager. The response lands in onTagsAvailable and is cached in tags,
 * and showTags filters that cache case-insensitively on every text change. Picking a suggestion
 * adds a chip, or shakes the matching chip in red if the tag is already present. The utility
 * button returns the joined chips as the "TAGS" result. Every loop stops at childCount - 1, so the
 * last flexbox child is never treated as a chip; chips are inserted before it, and each delete
 * icon stores its chip's index as its view tag.
 */
package com.valmeza.android.components.activities;

import app.tags.TagListAdapter;
import app.tags.TagSearchManager;
import app.ui.animation.ShakeAnimator;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.views.RSPEditText;
import com.valmeza.android.utils.views.RSPTextView;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SmartSearchTagSelectionActivity extends RflxActivity implements View.OnClickListener,
        TextWatcher, TagSearchManager.TagsListener, TagListAdapter.TagSelectionListener {

    private RSPEditText etTextSearch;
    private RecyclerView suggestionList;
    private RSPTextView tvNoMatch;
    private String[] tags;
    private FlexboxLayout flexboxLayout;
    /**
     * Stays null unless the intent supplies TAG_SVC_TOKEN; it is passed unchanged to every
     * fetchTags call.
     */
    private String tagSVCToken = null;
    private boolean fromSmartSearch;

    /**
     * Splits the input on commas and inserts one chip per piece just before the last flexbox
     * child. Example: with only that trailing child present (count 1), "a,b" puts chip a at index
     * 0 and then chip b at index 1. Null or empty input adds nothing.
     */
    private void addTag(String tagStr) {

        if (!TextUtils.isEmpty(tagStr)) {
            String[] tagArray = tagStr.split(",");
            if (tagStr.length() > 0) {

                for (String tagVal : tagArray) {
                    View tagLay = LayoutInflater
                            .from(this)
                            .inflate(R.layout.smart_search_tag, flexboxLayout, false);

                    TextView tagText = tagLay.findViewById(R.id.tagText);

                    tagText.setText(tagVal);
                    ImageView ivDeleteTag = tagLay.findViewById(R.id.ivDeleteTag);
                    // The insertion index is also the chip's position, so it doubles as the delete
                    // icon's tag for onClick.
                    int tadIndex = flexboxLayout.getChildCount() - 1;
                    ivDeleteTag.setTag(tadIndex);
                    ivDeleteTag.setOnClickListener(this);

                    flexboxLayout.addView(tagLay, tadIndex);
                }
            }
        }
    }

    /**
     * Joins every chip's text, excluding the last child, with commas and then drops the trailing
     * comma. Example: chips a and b give "a,b," and then "a,b"; no chips give "".
     */
    private String getTags() {

        StringBuilder tags = new StringBuilder();

        for (int i = 0; i < flexboxLayout.getChildCount() - 1; i++) {

            tags.append(((TextView) flexboxLayout.getChildAt(i).findViewById(R.id.tagText)).getText().toString());
            tags.append(",");

        }

        if (!TextUtils.isEmpty(tags.toString())) {
            tags = new StringBuilder(tags.substring(0, tags.length() - 1));
        }

        return tags.toString();

    }

    /**
     * Filters the cached tags by case-insensitive substring. Matches show a fresh adapter and hide
     * the no-match text. Non-empty text with no cache or no matches shows the no-match text. Empty
     * text hides it. The suggestion list is hidden in every case except matches.
     */
    private void showTags() {
        String searchStr = etTextSearch.getText().toString();
        List<String> tagList = new ArrayList<>();
        // The cache holds whatever the latest fetch returned, which may come from an earlier
        // two-character prefix.
        if (tags != null && tags.length > 0 && !TextUtils.isEmpty(searchStr)) {
            for (String tag : tags) {
                if (tag.toLowerCase().contains(searchStr.toLowerCase())) {
                    tagList.add(tag);
                }
            }

            if (!AppUtils.isNullOrEmptyList(tagList)) {

                suggestionList.setVisibility(View.VISIBLE);
                TagListAdapter tagListAdapter = new TagListAdapter(searchStr, tagList);

                suggestionList.setAdapter(tagListAdapter);
                tagListAdapter.setSelectionListener(this);
                tvNoMatch.setVisibility(View.GONE);
                return;
            }
            tvNoMatch.setVisibility(View.VISIBLE);

        } else if (TextUtils.isEmpty(searchStr)) {
            tvNoMatch.setVisibility(View.GONE);
        } else {
            tvNoMatch.setVisibility(View.VISIBLE);
        }

        suggestionList.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_search_tag_selection);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.EVENT_TAG));
        // This toolbar button confirms the selection; onClick handles it by its id.
        View rightImageViewButton = findViewById(R.id.ibUtilityBtn3);
        rightImageViewButton.setVisibility(View.VISIBLE);

        etTextSearch = findViewById(R.id.etTextSearch);
        tvNoMatch = findViewById(R.id.tvNoMatch);
        suggestionList = findViewById(R.id.suggestionList);

        suggestionList.setLayoutManager(new LinearLayoutManager(this));
        suggestionList.addItemDecoration(new DividerItemDecoration(this, R.drawable.bg_diver));

        flexboxLayout = findViewById(R.id.flexBox);

        rightImageViewButton.setOnClickListener(this);
        etTextSearch.addTextChangedListener(this);

        String tagStr = getIntent().getStringExtra("TAGS");
        fromSmartSearch = getIntent().getBooleanExtra("FROM_SMART_SEARCH", false);

        if (getIntent().hasExtra("TAG_SVC_TOKEN")) {
            tagSVCToken = getIntent().getStringExtra("TAG_SVC_TOKEN");
        }
        // Prefills chips from the TAGS extra; a missing extra is null, which addTag ignores.
        addTag(tagStr);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        String searchStr = etTextSearch.getText().toString();
        // Fetches only when the length becomes exactly two; longer text is filtered locally
        // against the cache, and the response arrives later in onTagsAvailable.
        if (!(TextUtils.isEmpty(searchStr)) && (searchStr.length() == 2)) {
            TagSearchManager.getInstance().fetchTags(searchStr, fromSmartSearch, tagSVCToken, this);
        }
        // Filters right away with the cached tags, without waiting for the fetch.
        showTags();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ibUtilityBtn3) {

            Intent intent = new Intent();
            // The result is set before onBackPressed closes the screen, so the caller receives it.
            intent.putExtra("TAGS", getTags());
            setResult(RESULT_OK, intent);
            onBackPressed();

        } else if (view.getId() == R.id.ivDeleteTag) {
            // After removal, the remaining delete icons are renumbered 0..n-1 so later clicks
            // remove the right chip. Example: deleting chip 1 of chips 0, 1, 2 retags the old chip
            // 2 as 1.
            int index = (int) view.getTag();
            flexboxLayout.removeViewAt(index);
            for (int i = 0; i < flexboxLayout.getChildCount() - 1; i++) {
                ImageView ivDeleteTag = flexboxLayout.getChildAt(i).findViewById(R.id.ivDeleteTag);
                ivDeleteTag.setTag(i);
            }
        }
    }

    @Override
    public void onTagsAvailable(String[] response) {

        // Replaces the cache and filters again against the current text, since the response may
        // arrive after further typing.
        tags = response;

        showTags();
    }

    @Override
    public void onTagSelected(String tagText) {

        // Wrapping both sides in commas matches whole tags only: "ab" is not found in ",abc,x,"
        // but "x" is found in ",abc,x,".
        if (("," + getTags() + ",").contains("," + tagText + ",")) {

            for (int i = 0; i < flexboxLayout.getChildCount() - 1; i++) {
                View child = flexboxLayout.getChildAt(i);
                TextView tagTextView = child.findViewById(R.id.tagText);
                ImageView ivDeleteTag = child.findViewById(R.id.ivDeleteTag);

                if (tagText.equals(tagTextView.getText().toString())) {
                    // Flashes the existing chip red during an 800 ms shake, then sets its text and
                    // icon to dark gray. break stops at the first match.
                    new ShakeAnimator(this, child) {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            super.onAnimationEnd(animation);
                            tagTextView.setTextColor(ContextCompat.getColor(SmartSearchTagSelectionActivity.this, R.color.dark_gray));
                            ivDeleteTag.setColorFilter(ContextCompat.getColor(SmartSearchTagSelectionActivity.this,
                                    R.color.dark_gray), PorterDuff.Mode.SRC_IN);
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                            super.onAnimationStart(animation);
                            tagTextView.setTextColor(Color.RED);
                            ivDeleteTag.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                        }
                    }.setDuration(800).start();

                    break;
                }
            }

        } else {
            addTag(tagText);
            // Clearing the text fires afterTextChanged with an empty string, which hides the
            // no-match text.
            etTextSearch.setText("");
            suggestionList.setVisibility(View.GONE);
        }
    }
}
