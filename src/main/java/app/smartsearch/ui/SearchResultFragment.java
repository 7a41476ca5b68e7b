/*
 * Shows search results in a list, starting from the data given to a newInstance factory and
 * growing page by page as the user scrolls. Reaching the last item asks the SearchResultsCallback
 * found on the parent fragment or activity for more, and appendResults adds the next page and
 * re-arms the request. After recreation the flags come back from the saved Bundle and
 * PreferenceStore, and the results are fetched again through SmartSearchManager before the list or
 * the empty view is shown. For non-advanced searches, a bar naming the applied saved filter lets
 * the callback clear it.
 */
package app.smartsearch.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.components.activities.LandingActivity;
import com.valmeza.android.components.activities.PulseClusterActivity;
import com.valmeza.android.components.activities.RflxActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.project.smartserach.models.SearchData;
import com.valmeza.android.storepulse.project.smartserach.models.SearchParam;
import com.valmeza.android.storepulse.project.surveys.responder.FormManager;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.views.RSPTextView;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import app.search.data.SmartSearchManager;
import app.smartsearch.adapter.SearchResultsAdapter;
import app.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BasePagerFragment {

    RecyclerView resultList;
    /**
     * Kept alongside the adapter's items so onSaveInstanceState can store it; appendResults adds
     * each page to both.
     */
    ArrayList<SearchData> searchResults;
    private SearchResultsAdapter adapter;
    public LandingActivity.PopListener popListener;
    ArrayList<SearchParam> searchParams;
    private SearchResultsCallback listener;
    boolean ignoreCase;
    private String searchText;
    private LinearLayoutManager layoutManager;
    public ProgressBar bottomProgress;
    /**
     * Allows one more-data request at a time: it is cleared when a request is made and set again
     * by appendResults.
     */
    private boolean loadMore = true;
    String searchKey;
    /**
     * Running total of vertical scroll deltas, used only to tell a downward scroll from an upward
     * one.
     */
    private int scrollOffset;
    private boolean forFeeds;
    private boolean hasSearchText, hasEventTags;
    private boolean advanceFilter = false;
    private RelativeLayout filterLayout;
    private TextView savedFilterName;
    private ImageView eraseFilter;

    private RSPTextView emptyView;

    public SearchResultFragment() {
        // Required empty public constructor
    }

    public void setPopListener(LandingActivity.PopListener popListener) {
        this.popListener = popListener;
    }

    /**
     * A null list is ignored, so the params set earlier are kept.
     */
    public void setSearchParams(ArrayList<SearchParam> searchParams) {
        if (searchParams != null)
            this.searchParams = searchParams;
    }

    /**
     * The gate is re-armed even for an empty page, so another scroll to the end can ask again.
     * Rows are added only once an adapter exists.
     */
    public void appendResults(List<SearchData> data, String query) {
        setSearchText(query);

        bottomProgress.setVisibility(View.GONE);
        this.loadMore = true;
        if (adapter != null && !AppUtils.isNullOrEmptyList(data)) {
            this.searchResults.addAll(data);
            adapter.addItems(data);
        }
    }

    public void setSearchResults(List<SearchData> searchResults) {
        // Copies the list, so later changes to the caller's list do not reach this fragment.
        if (searchResults != null)
            this.searchResults = new ArrayList<>(searchResults);

    }

    public void setAdvanceFilter(boolean isAdvanceFilter) {
        advanceFilter = isAdvanceFilter;
    }

    /**
     * Taps on a result with a feed key open PulseClusterActivity with its cluster, feed and
     * transaction keys; other results go to FormManager.openSearchResult. A null or empty list
     * hides the list instead, and progress is stopped in both cases.
     */
    public void setupAdapter(List<SearchData> results) {
        if (!AppUtils.isNullOrEmptyList(results)) {
            adapter = new SearchResultsAdapter(results, this.searchParams, hasSearchText, hasEventTags) {
                @Override
                public void onItemClicked(SearchData searchData) {
                    if (searchData.hasFeedKey()) {
                        Intent intent = new Intent(context,
                                PulseClusterActivity.class);
                        intent.putExtra("ClusterId", searchData.getClusterId());
                        intent.putExtra("feedKey", String.valueOf(searchData.getFeedKey()));
                        intent.putExtra("PulseFeedTitle",
                                getString(R.string.LOADING_TITLE));
                        intent.putExtra("txnKey", searchData.getTxnKey());
                        intent.putExtra("fromSmartSearch", true);
                        context.startActivity(intent);
                    } else {
                        FormManager.openSearchResult(context, searchData);
                    }
                }
            };
            resultList.setAdapter(adapter);

        } else {
            resultList.setVisibility(View.GONE);
        }
        stopProgress();
    }

    public void setForFeeds(boolean forFeeds) {
        this.forFeeds = forFeeds;
    }

    public void setHasEventTags(boolean hasEventTags) {
        this.hasEventTags = hasEventTags;
    }

    public void setSearchKey(String mSearchKey) {
        this.searchKey = mSearchKey;
    }

    public void setHasSearchText(boolean hasSearchText) {
        this.hasSearchText = hasSearchText;
    }

    public void setSearchText(String query) {
        this.searchText = query;
    }

    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }


    /**
     * Values are kept in fields, not in the empty arguments Bundle, so across recreation they
     * survive only through onSaveInstanceState and onRestoreInstanceState. forFeeds follows the
     * first result alone: if results.get(0) has a feed key, the page is treated as feeds.
     */
    public static SearchResultFragment newInstance(String title, List<SearchData> results, ArrayList<SearchParam> searchParams, String searchKey, String query, boolean ignoreCase, boolean hasSearchText, boolean hasEventTags) {
        Bundle args = new Bundle();

        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(args);
        fragment.setTitle(title);
        fragment.setSearchResults(results);
        fragment.setSearchParams(searchParams);
        fragment.setSearchKey(searchKey);
        fragment.setSearchText(query);
        fragment.setIgnoreCase(ignoreCase);
        fragment.setHasEventTags(hasEventTags);
        fragment.setHasSearchText(hasSearchText);

        if (!AppUtils.isNullOrEmptyList(results)) {
            fragment.setForFeeds(results.get(0).hasFeedKey());
        }

        return fragment;
    }

    /**
     * Same as the overload above, plus the advanced-search flag, which keeps the saved filter bar
     * hidden.
     */
    public static SearchResultFragment newInstance(String title, List<SearchData> results,
                                                   ArrayList<SearchParam> searchParams,
                                                   String searchKey, String query, boolean ignoreCase,
                                                   boolean hasSearchText, boolean hasEventTags, boolean isAdvanceSearch) {
        Bundle args = new Bundle();

        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(args);
        fragment.setTitle(title);
        fragment.setSearchResults(results);
        fragment.setSearchParams(searchParams);
        fragment.setSearchKey(searchKey);
        fragment.setSearchText(query);
        fragment.setIgnoreCase(ignoreCase);
        fragment.setHasEventTags(hasEventTags);
        fragment.setHasSearchText(hasSearchText);
        fragment.setAdvanceFilter(isAdvanceSearch);

        if (!AppUtils.isNullOrEmptyList(results)) {
            fragment.setForFeeds(results.get(0).hasFeedKey());
        }

        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((Activity) context).setTitle(getTitle());
        ((RflxActivity) context).hideSoftKeyboard();
        if (savedInstanceState != null) {
            new SmartSearchManager() {
                @Override
                public void onResult(List<SearchData> data) {
                    super.onResult(data);
                    if (searchResults == null) {
                        searchResults = new ArrayList<>(0);
                    }
                    searchResults.addAll(data);
                    updateResultsVisibility();
                }
            }.retrieveData();
        } else {
            updateResultsVisibility();
        }


    }

    /**
     * Needs both views from onCreateView. A non-empty list gets a fresh adapter; otherwise the
     * empty view replaces the list.
     */
    private void updateResultsVisibility() {
        if (!AppUtils.isNullOrEmptyList(this.searchResults)) {
            this.emptyView.setVisibility(View.GONE);
            this.resultList.setVisibility(View.VISIBLE);
            setupAdapter(this.searchResults);
        } else {
            this.resultList.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment onSearchResults = getParentFragment();
        if (onSearchResults instanceof SearchResultsCallback) {
            this.listener = (SearchResultsCallback) onSearchResults;
        } else {
            Activity onSearch = getActivity();
            if (onSearch instanceof SearchResultsCallback) {
                this.listener = (SearchResultsCallback) onSearch;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up on the view returned by addIntoMainView, which is also the view this
        // method returns.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        View v = addIntoMainView(inflater, container, view);
        this.resultList = v.findViewById(R.id.resultList);
        this.filterLayout = v.findViewById(R.id.filterLayout);
        this.savedFilterName = v.findViewById(R.id.savedFilterName);
        this.eraseFilter = v.findViewById(R.id.eraseFilter);
        this.emptyView = v.findViewById(R.id.empty_tv);
        this.resultList.addItemDecoration(new DividerItemDecoration(context, R.drawable.bg_diver));
        this.resultList.addOnScrollListener(scrollListener);
        this.bottomProgress = v.findViewById(R.id.bottomProgress);
        layoutManager = new LinearLayoutManager(context);
        this.resultList.setLayoutManager(layoutManager);
        setHasOptionsMenu(true);
        setRetainInstance(false);
        // Placed after the lookups because the bar uses filterLayout, savedFilterName and
        // eraseFilter.
        updateFilterBar();
        return v;
    }

    /**
     * The bar shows only when this is not an advanced search and the smartSearch filter is applied
     * with a non-empty id and name; every other case hides it. Tapping erase asks the callback to
     * clear the filter data.
     */
    private void updateFilterBar() {
        if (!advanceFilter) {
            RSPPulseFilter pulseFilter = RSPPulseFilter.getFilter("smartSearch");
            if (pulseFilter.isFilterApplied
                    && !TextUtils.isEmpty(pulseFilter.filterId)
                    && !TextUtils.isEmpty(pulseFilter.filterName)) {
                filterLayout.setVisibility(View.VISIBLE);
                savedFilterName.setVisibility(View.VISIBLE);
                savedFilterName.setVisibility(View.VISIBLE);
                savedFilterName.setText(pulseFilter.filterName);
                eraseFilter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.clearFilterData();
                    }
                });
                return;
            }
        }
        filterLayout.setVisibility(View.GONE);
    }

    /**
     * Example: with 20 items loaded, a downward scroll that leaves position 19 fully visible shows
     * the bottom progress and requests the next page once, provided search text is set. Later
     * scrolls wait until appendResults re-arms the gate.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // request the next page once the last item is fully visible while scrolling down
            if (scrollOffset < scrollOffset + dy) {
                if (layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                    if (loadMore && !TextUtils.isEmpty(searchText)) {
                        loadMore = false;
                        if (listener != null) {
                            bottomProgress.setVisibility(View.VISIBLE);
                            listener.getMoreData();
                        }
                    }
                }
            }
            scrollOffset = scrollOffset + dy;
        }
    };

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        searchKey = savedInstanceState.getString("searchKey", searchKey);
        ignoreCase = savedInstanceState.getBoolean("ignoreCase", ignoreCase);
        hasSearchText = savedInstanceState.getBoolean("hasSearchText", hasSearchText);
        hasEventTags = savedInstanceState.getBoolean("hasEventTags", hasEventTags);
        advanceFilter = savedInstanceState.getBoolean("isAdvanceFilter", advanceFilter);
        forFeeds = PreferenceStore.getInstance().getBoolean("forFeeds");
        this.searchParams = (ArrayList<SearchParam>) savedInstanceState.getSerializable("searchParams");
        setTitle(savedInstanceState.getString("title", getTitle()));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("searchKey", this.searchKey);
        outState.putBoolean("ignoreCase", this.ignoreCase);
        outState.putBoolean("hasEventTags", this.hasEventTags);
        outState.putBoolean("hasSearchText", this.hasSearchText);
        outState.putBoolean("isAdvanceFilter", this.advanceFilter);
        PreferenceStore.getInstance().put("$SEARCH_DATA$", this.searchResults);
        PreferenceStore.getInstance().put("$SEARCH_PARAMS$", this.searchParams);
        PreferenceStore.getInstance().putBoolean("forFeeds", this.forFeeds);
        outState.putSerializable("searchParams", this.searchParams);
        outState.putString("title", getTitle());
    }

    /**
     * getMoreData is called when the last item comes fully into view, and clearFilterData is
     * called when the saved filter bar is erased.
     */
    public interface SearchResultsCallback {
        void getMoreData();
        void clearFilterData();
    }
}
