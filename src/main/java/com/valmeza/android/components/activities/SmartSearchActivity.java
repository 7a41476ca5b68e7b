/*
 * Shows smart-search results in a SearchResultFragment set up from the launch extras: selected
 * application, ignore and search-text/event-tag flags, search reference and search text. onCreate
 * reads the extras and calls retrieveData; its anonymous SmartSearchManager hands results to
 * initializeData, which titles the toolbar and puts the fragment into the content area under the
 * tag "SearchResultFragment". The fragment calls back into getMoreData for further pages, which
 * looks up the same tag to append results. searchReference is the shared paging cursor; each
 * successful page replaces it, and it survives recreation through instance state. clearFilterData
 * and popStack both end the activity.
 */
package com.valmeza.android.components.activities;

import app.search.data.SmartSearchManager;
import app.smartsearch.ui.SearchResultFragment;
import app.log.Logger;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.smartserach.models.SearchData;
import com.valmeza.android.storepulse.project.smartserach.models.SearchParam;
import com.valmeza.android.storepulse.utils.RflxNavigationManager;

import java.util.HashMap;
import java.util.List;

public class SmartSearchActivity extends RflxActivity implements LandingActivity.PopListener,
        SearchResultFragment.SearchResultsCallback {

    private static final String TAG = SmartSearchActivity.class.getSimpleName();

    private String searchTxt;
    private boolean hasSearchText;
    private boolean hasEventTags;
    private boolean isIgnore;
    private SearchParam selectedApplication;
    private String searchReference;

    /**
     * Needs selectedApplication to be non-null because its category is read; that holds only when
     * the launch intent carried the extra.
     */
    private void initializeData(List<SearchData> searchDataList) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        // The title view may be missing from the toolbar, so it is only set when found.
        TextView toolbarTitleTextView = toolbar.findViewById(androidx.media.R.id.title);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        RflxNavigationManager.AnimType animationType = RflxNavigationManager.AnimType.SelectForResult;
        // The animation is set on this same transaction, before the replace is committed.
        RflxNavigationManager.applyAnimation(fragmentTransaction, animationType);
        String mWorkFlow = getString(R.string.SEARCH_RESULTS);
        if (toolbarTitleTextView != null) {
            toolbarTitleTextView.setVisibility(View.VISIBLE);
            toolbarTitleTextView.setText(mWorkFlow);
        }
        SearchResultFragment searchResultFragment = SearchResultFragment.newInstance(mWorkFlow,
                searchDataList, selectedApplication.getCategory(), searchTxt,
                searchReference, isIgnore, hasSearchText, hasEventTags);
        searchResultFragment.setPopListener(this);
        // This tag string must match the findFragmentByTag lookups in getMoreData, or appended
        // pages are silently dropped.
        fragmentTransaction.replace(com.google.android.material.R.id.content, searchResultFragment,
                "SearchResultFragment").commit();
    }

    /**
     * Results arrive through the overridden onResult, and the results fragment is created only at
     * that point.
     */
    private void retrieveData() {
        SmartSearchManager smartSearchManager = new SmartSearchManager() {
            @Override
            public void onResult(List<SearchData> searchDataList) {
                initializeData(searchDataList);
            }
        };
        smartSearchManager.retrieveData();
    }

    @Override
    public void clearFilterData() {
        // Finishes with RESULT_OK and no data.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void getMoreData() {
        // The request carries userAction "N" and the current cursor, so the server continues from
        // the last page returned.
        HashMap<String, String> searchData = new HashMap<>(0);
        searchData.put("userAction", "N");
        searchData.put("searchReference", this.searchReference);
        SmartSearchManager.getInstance().getSearchData(this, true, false, searchData, new SmartSearchManager.SearchCallback() {
            @Override
            public void failure() {
                SearchResultFragment searchResultFragment
                        = (SearchResultFragment) getSupportFragmentManager().findFragmentByTag("SearchResultFragment");
                if (searchResultFragment != null) {
                    // On failure the fragment still gets a call, with null results and the
                    // unchanged reference.
                    searchResultFragment.appendResults(null, searchReference);
                }
            }

            @Override
            public void success(List<SearchData> results, String searchReference) {
                // The new cursor replaces the stored one before appending, so the next getMoreData
                // and onSaveInstanceState both use it.
                SmartSearchActivity.this.searchReference = searchReference;
                // Lookup and append errors are logged and not rethrown, so a failed append does
                // not end the callback with an exception.
                try {
                    SearchResultFragment searchResultFragment
                            = (SearchResultFragment) getSupportFragmentManager().findFragmentByTag("SearchResultFragment");
                    if (searchResultFragment != null) {
                        searchResultFragment.appendResults(results, SmartSearchActivity.this.searchReference);
                    }
                } catch (Exception ex) {
                    Logger.INSTANCE.logException(TAG, ex);
                }
            }
        });
    }

    @Override
    public void popStack(String tag) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_search);
        // With no extras every field keeps its default, including a null selectedApplication.
        if (getIntent().getExtras() != null) {
            selectedApplication = (SearchParam) getIntent()
                    .getSerializableExtra("selectedApplication");
            isIgnore = getIntent().getBooleanExtra("isIgnore", false);
            hasSearchText = getIntent().getBooleanExtra("hasSearchText", false);
            hasEventTags = getIntent().getBooleanExtra("hasEventTags", false);
            searchReference = getIntent().getStringExtra("searchReference");
            searchTxt = getIntent().getStringExtra("searchTxt");
        }
        // Runs on every creation, including after recreation.
        retrieveData();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so the saved cursor from the latest page overrides the one from the
        // launch intent.
        searchReference = savedInstanceState.getString("searchReference");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("searchReference", searchReference);
    }

}
