/*
 * Drives the smart-search screen: a RecyclerView of criteria rows backed by a shared
 * SearchCriteriaModel, a toolbar segmented control that switches between those criteria and a list
 * of saved filters, and buttons to search, to save the criteria as a filter or to clear them.
 * Searches go through SmartSearchManager, and results appear in a child SearchResultFragment on
 * tablets or in SmartSearchActivity on phones; later pages are fetched with the returned
 * searchReference. The smartSearch RSPPulseFilter holds the date keys and any applied saved
 * filter, and initCriteria, applySavedFilterCriteria and updateFilterDates copy its values into
 * criteriaModel. onCreateView must fetch that filter and the list before onActivityCreated builds
 * the adapter, and an applied filter starts an automatic first search.
 */
package app.smartsearch.ui;

import app.util.AndroidUtils;
import app.log.Logger;
import app.prefs.PreferenceStore;
import app.ui.LoadingDialogManager;
import app.search.SearchStore;
import app.data.fetch.SavedFilterWorker;
import app.feeddetails.BaseMenuFragment;
import app.filter.entity.FilterEntityFragment;
import app.smartsearch.adapter.FilterAdapter;
import app.search.data.SmartSearchManager;
import app.search.data.StoreDetailsHelper;
import app.search.listener.CriteriaChangeListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.ApiService;
import com.valmeza.android.components.activities.BaseActivity;
import com.valmeza.android.components.activities.RflxActivity;
import com.valmeza.android.components.activities.SelectEntityActivity;
import com.valmeza.android.components.activities.SmartSearchActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.PDAStoreDetails;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.filter.model.SavedFilterModel;
import com.valmeza.android.storepulse.project.smartserach.models.SearchCriteriaModel;
import com.valmeza.android.storepulse.project.smartserach.models.SearchData;
import com.valmeza.android.storepulse.project.smartserach.models.SearchOption2;
import com.valmeza.android.storepulse.project.smartserach.models.SearchParam;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.views.RSPSegmentedControl;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmartSearchFragment extends BaseMenuFragment implements View.OnClickListener, FilterEntityFragment.FilterSelectedListener, SearchResultFragment.SearchResultsCallback, CriteriaChangeListener, RSPSegmentedControl.SegmentSelectListener {
    /**
     * Tag passed to every Logger call in this class.
     */
    private static final String LOG_TAG = "c";
    // Title of the search results
    private String title;
    /**
     * Index of the chosen header segment: 0 for the criteria and 1 for saved filters.
     * onSegmentSelected sets it, the instance state saves and restores it, and
     * setupSegmentedControl uses it to preselect a segment.
     */
    private int selectedTab;

    // The container for Custom View in Toolbar
    private LinearLayout headerContainer;

    // The Smart Search Segmented Control
    private RSPSegmentedControl segmentedControl;

    // The list of search criteria
    private RecyclerView resultsRecycler;

    /**
     * Criteria handed to FilterAdapter and read by validation, searching and filter saving.
     * initCriteria creates it only when none exists, and a restore may replace it from the bundle
     * or PreferenceStore. Methods that dereference it without a null check rely on
     * onActivityCreated having run setupAdapter first.
     */
    private SearchCriteriaModel criteriaModel;
    /**
     * Rows of the criteria list in display order, built by setupAdapter. A row's position is found
     * by indexOf on a new SearchOption2 with the same number, so one row can be refreshed instead
     * of the whole list.
     */
    private ArrayList<SearchOption2> criteriaItems;

    /**
     * Reference from the last successful search response; a load-more request sends it back, and
     * it is passed on to the result screens.
     */
    private String searchReference;

    /**
     * Shared filter named smartSearch, fetched in onCreateView. It holds the date keys, the values
     * of an applied saved filter and the isFilterApplied flag that triggers the automatic first
     * search.
     */
    private RSPPulseFilter pulseFilter;

    /**
     * Set once setUserVisibleHint has started its automatic search, so later visibility changes do
     * not start it again.
     */
    private boolean hintHandled = false;

    /**
     * Posts the row refresh to the current thread's looper, so it runs after the current message
     * has finished rather than inside it. A missing recycler or adapter means nothing happens, and
     * any exception is logged, not thrown.
     */
    private void notifyItemChangedAt(final int position) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (resultsRecycler != null && resultsRecycler.getAdapter() != null) {
                        resultsRecycler.getAdapter().notifyItemChanged(position);
                    }
                } catch (Exception e) {
                    Logger.INSTANCE.logException(LOG_TAG, e);
                }
            }
        });
    }

    /**
     * Rebuilds pulseFilter from a saved filter. It clears the filter and lets SavedFilterWorker
     * copy the saved values in. For a non-empty filter it then turns the saved from/to strings
     * into date keys, reselects the saved stores and marks the filter applied, which is what lets
     * applySavedFilterCriteria copy the values into criteriaModel.
     */
    private void applySavedFilter(SavedFilterModel filterModel) {
        pulseFilter.resetFilter();
        new SavedFilterWorker(context, pulseFilter, filterModel, null).applySavedFilter();
        if (!filterModel.isEmptyFilter()) {
            if (!TextUtils.isEmpty(filterModel.getFromDate()) && !TextUtils.isEmpty(filterModel.getToDate())) {
                Date fromDate = null;
                Date toDate = null;
                // Saved dates are parsed with the session's date format. If either string fails,
                // the error is logged and setDateRange is not called, so this step leaves the date
                // keys untouched.
                SimpleDateFormat dateFormat = new SimpleDateFormat(UserSession.getInstance().getDateFormat(), Locale.getDefault());
                try {
                    fromDate = dateFormat.parse(filterModel.getFromDate());
                    toDate = dateFormat.parse(filterModel.getToDate());

                } catch (Exception e) {
                    Logger.INSTANCE.logException(LOG_TAG, e);
                }
                if (fromDate != null && toDate != null) {
                    setDateRange(fromDate, toDate);
                }
            }
            if (!TextUtils.isEmpty(filterModel.getStoreIds())) {
                // The reset runs before updateStoresByIds, so the saved ids are applied last.
                new StoreDetailsHelper().resetStores(false);
                new StoreDetailsHelper().updateStoresByIds(filterModel.getStoreIds(), true);
            }
            pulseFilter.isFilterApplied = true;
        }
    }

    /**
     * Makes param the selected application and its category the application category, then
     * refreshes only the rows numbered 101 and 107 when both exist, otherwise the whole list.
     * Nothing happens when criteriaModel is null. Without a FilterAdapter the model is still
     * changed, but nothing is redrawn.
     */
    private void applySearchParam(SearchParam param) {
        // Application was changed
        if (criteriaModel != null) {
            criteriaModel.setSelectedApplication(param);
            criteriaModel.setApplicationCategory(param.getCategory());
            if (resultsRecycler != null && resultsRecycler.getAdapter() != null && resultsRecycler.getAdapter() instanceof FilterAdapter) {
                FilterAdapter adapter = (FilterAdapter) resultsRecycler.getAdapter();
                adapter.setCriteria(criteriaModel);
                if (!AppUtils.isEmpty(criteriaItems)) {
                    int appPos = criteriaItems.indexOf(new SearchOption2(101));
                    int catPos = criteriaItems.indexOf(new SearchOption2(107));
                    if (appPos != -1 && catPos != -1) {
                        notifyItemChangedAt(appPos);
                        notifyItemChangedAt(catPos);
                    } else {
                        notifyDataChanged();
                    }
                } else {
                    notifyDataChanged();
                }
            }
        }
    }

    /**
     * Replaces pulseFilter's date keys with the keys AppUtils.dateKeysBetween returns for the
     * range, then updateFilterDates copies them into criteriaModel and refreshes the date row.
     */
    private void setDateRange(Date fromDate, Date toDate) {
        pulseFilter.filterDates = new ArrayList<>(AppUtils.dateKeysBetween(fromDate, toDate));
        updateFilterDates();
    }

    /**
     * Records the search key in SearchStore, then shows the results. On tablets, a
     * SearchResultFragment tagged SearchResultFragment replaces the child container, so paging and
     * resets can find it later by that tag. On phones, SmartSearchActivity starts under request
     * 4444, and its RESULT_OK fully resets the search in onActivityResult. Any exception is logged
     * and nothing is shown.
     */
    private void showSearchResults(List<SearchData> searchData, String searchKey) {
        try {
            SearchStore.INSTANCE.saveSearch(searchKey, criteriaModel.isIgnoreCase(), 1);
            // Show search results in master detail view for tablet devices
            if (AndroidUtils.isTablet(context)) {
                SearchResultFragment searchResultFragment = SearchResultFragment.newInstance(title, searchData, criteriaModel.getSelectedApplication().getCategory(), searchKey, searchReference, criteriaModel.isIgnoreCase(),
                        !TextUtils.isEmpty(criteriaModel.getTextForSearch()), !TextUtils.isEmpty(criteriaModel.getTagForSearch()));
                getChildFragmentManager().beginTransaction().replace(com.google.android.material.R.id.container, searchResultFragment, "SearchResultFragment").commit();
            }
            // Show search results using different view
            else {
                Intent intent = new Intent(context, SmartSearchActivity.class);
                intent.putExtra("selectedApplication", criteriaModel.getSelectedApplication());
                intent.putExtra("isIgnore", criteriaModel.isIgnoreCase());
                intent.putExtra("hasEventTags", !TextUtils.isEmpty(criteriaModel.getTagForSearch()));
                intent.putExtra("hasSearchText", !TextUtils.isEmpty(criteriaModel.getTextForSearch()));
                intent.putExtra("searchReference", searchReference);
                intent.putExtra("searchTxt", searchKey);
                intent.putExtra("searchData", "");
                startActivityForResult(intent, 4444);
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException(LOG_TAG, e);
        }
    }

    /**
     * Handles a first page of results. It stops once the fragment is detached, uses the search
     * text as the key (or the tags when the text is empty), and sets the results title before
     * showing them.
     */
    private void handleSearchResults(List<SearchData> searchData) {
        if (!isAdded()) {
            return; // Avoid exceptions
        }
        String searchKey = criteriaModel.getTextForSearch();
        if (TextUtils.isEmpty(searchKey)) {
            searchKey = criteriaModel.getTagForSearch();
        }
        title = getString(R.string.SEARCH_RESULTS);
        showSearchResults(searchData, searchKey);
    }

    /**
     * When showNoResultSearchMessage is true, it clears stored searches and the criteria, resets
     * the smartSearch filter to recent date keys, resets the stores and refreshes the list. In
     * every case it then closes a shown SearchResultFragment: through its popListener when one is
     * set, otherwise by removing it on tablets only.
     */
    private void resetSearch(boolean showNoResultSearchMessage) {
        if (showNoResultSearchMessage) {
            SearchStore.INSTANCE.clear();
            criteriaModel.resetFilters();
            // reset search filter
            try {
                RSPPulseFilter.getFilter("smartSearch").resetFilter();
                // The day count passed to AppUtils.lastNDaysKeys comes from preference SS103,
                // falling back to preference 50 and then to 7. updateFilterDates then copies
                // pulseFilter's keys into criteriaModel.
                RSPPulseFilter.getFilter("smartSearch").filterDates = AppUtils.lastNDaysKeys(new Date(), PreferenceStore.getInstance().getInt("SS103", PreferenceStore.getInstance().getInt("50", 7)));
                updateFilterDates();
            } catch (Exception e) {
                Logger.INSTANCE.logException(LOG_TAG, e);
            }
            new StoreDetailsHelper().resetStores(false);
            refreshStoreFilter();
            notifyDataChanged();
        }
        Fragment fragment = getChildFragmentManager().findFragmentByTag("SearchResultFragment");
        if (fragment instanceof SearchResultFragment) {
            SearchResultFragment searchResultFragment = (SearchResultFragment) fragment;
            if (searchResultFragment.popListener != null) {
                searchResultFragment.popListener.popStack("SearchResultFragment");
            } else {
                if (AndroidUtils.isTablet(context)) {
                    // Without a popListener, the result fragment is removed only on tablets, the
                    // only case where showSearchResults puts it in this fragment's container.
                    getChildFragmentManager().beginTransaction().remove(fragment).commit();
                }
            }
        }
    }

    /**
     * Saves the current criteria on the server under filterName as a SEARCH filter, sending the
     * session's token, ids and org level. An empty parameter string shows an error dialog instead.
     * Otherwise a loading dialog stays up until the asynchronous call answers.
     */
    private void saveFilter(String filterName) {
        String filterValues = buildFilterParams();
        if (TextUtils.isEmpty(filterValues)) {
            AppUtils.showConfirmDialog(context, getString(R.string.ERROR),
                    getString(R.string.FILTER_SELECT_OPTIONS), getString(R.string.OK), null, null, null, false);
        } else {
            LoadingDialogManager.INSTANCE.showLoading(context);
            ApiService apiService = ServiceFactory.INSTANCE.createService(context, ApiService.class);
            Call<String> call = apiService.saveFilter(UserSession.getInstance().getAuthToken(), filterName, filterValues,
                    String.valueOf(UserSession.getInstance().getOrgLevel()), "SEARCH", UserSession.getInstance().getUserId(), UserSession.getInstance().getUserName(),
                    UserSession.getInstance().getUserId(), UserSession.getInstance().getUnitId(),
                    UserSession.getInstance().getDeptId(), new HashMap<String, String>());
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // The dialog is hidden before the isAdded check, so it also closes when the
                    // response arrives after the fragment has gone.
                    LoadingDialogManager.INSTANCE.hideLoading(context);
                    if (!isAdded()) {
                        return;
                    }
                    final String strResponse = response.body();
                    if (!TextUtils.isEmpty(strResponse)) {
                        // A body containing AppConstants.SUCCESS_RESPONSE counts as saved: after
                        // 200 ms, the saved-filter segment is selected and that list is opened.
                        // Any other body is shown from after its last '|'. For example, 'ERR|Name
                        // taken' shows 'Name taken', and a body with no '|' gives lastIndexOf -1,
                        // so the whole body is shown.
                        if (strResponse.contains(AppConstants.SUCCESS_RESPONSE)) {
                            AppUtils.showToastMessage(context, getString(R.string.FILTER_SAVED_SUCCESS_MSG));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    segmentedControl.setSelection(1);
                                    showFilterEntity();
                                }
                            }, 200);
                        } else {
                            int lastIndex = strResponse.lastIndexOf("|");
                            String errorMsg = strResponse.substring(lastIndex + 1);
                            AppUtils.showToastMessage(context, errorMsg);
                        }
                    } else {
                        AppUtils.showToastMessage(context, getString(R.string.ART_ERROR));
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // A failed call closes the dialog, logs and shows an error message.
                    LoadingDialogManager.INSTANCE.hideLoading(context);
                    Logger.INSTANCE.logThrowable(LOG_TAG, t);
                    AppUtils.showToastMessage(context, context.getString(R.string.ART_ERROR));
                }
            });
        }
    }

    /**
     * Opens the saved-filter list as a child FilterEntityFragment tagged FilterEntityFragment,
     * with pulseFilter's current filter id preselected. It goes into main_content on tablets and
     * into the container otherwise, and is added to the back stack. If a fragment with that tag
     * already exists nothing is added, so repeated calls do not stack copies.
     */
    private void showFilterEntity() {
        FragmentManager fm = getChildFragmentManager();
        Fragment filterEntityFragment = fm.findFragmentByTag("FilterEntityFragment");
        if (filterEntityFragment == null) {
            filterEntityFragment = FilterEntityFragment.newInstance(5, "SEARCH", "");
            if (filterEntityFragment != null) {
                ((FilterEntityFragment) filterEntityFragment).setSelectedFilterId(pulseFilter.filterId);
                fm.beginTransaction().replace(AndroidUtils.isTablet(context) ? R.id.main_content : com.google.android.material.R.id.container, filterEntityFragment, "FilterEntityFragment").addToBackStack(null).commit();
            }
        }
    }

    /**
     * Rebuilds the toolbar header. It clears the container, inflates smart_search_header at full
     * width, and gives the segmented control a criteria segment at index 0 and a saved-filter
     * segment at index 1, marking the one that matches selectedTab. It is skipped when the
     * container or context is missing. Because onPrepareOptionsMenu calls it, each menu
     * preparation recreates the header, and removeAllViews keeps copies from piling up.
     */
    private void setupSegmentedControl() {
        if (headerContainer != null && context != null) {
            headerContainer.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(context);
            View headerView = inflater.inflate(R.layout.smart_search_header, headerContainer, false);
            headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            headerContainer.addView(headerView);
            // Set up the segmented control
            segmentedControl = headerView.findViewById(R.id.segmentedControl);
            segmentedControl.setSegmentSelectListener(this);
            List<RSPSegmentedControl.Segment> segments = new ArrayList<>();
            segments.add(RSPSegmentedControl.Companion.create(getString(R.string.SMART_SERACH), 0, selectedTab == 0));
            segments.add(RSPSegmentedControl.Companion.create(getString(R.string.SAVED_FILTER), 1, selectedTab == 1));
            segmentedControl.setButtons(segments);
            // Setup the menu button
            setupMenuButton(headerView);
        }
    }

    /**
     * Encodes the criteria as KEY:value pairs, each ending in ';', for saving. FT (text) and TAGS
     * appear only when set; HT and SPECAL are always Y; IC is Y or N; then come the FD and TD
     * dates, AP for the application key, CAT for categories and TC for stores. For example, text
     * 'abc' with ignore case on starts 'FT:abc;HT:Y;IC:Y;SPECAL:Y;FD:'.
     */
    private String buildFilterParams() {
        StringBuilder filterValues = new StringBuilder(0);
        if (!TextUtils.isEmpty(criteriaModel.getTextForSearch()))
            filterValues.append("FT:").append(criteriaModel.getTextForSearch()).append(";");
        filterValues.append("HT:").append("Y").append(";");
        if (!TextUtils.isEmpty(criteriaModel.getTagForSearch()))
            filterValues.append("TAGS:").append(criteriaModel.getTagForSearch()).append(";");
        filterValues.append("IC:").append(criteriaModel.isIgnoreCase() ? "Y" : "N").append(";");
        SimpleDateFormat simpleDateFormatTime = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        simpleDateFormatTime.setLenient(false);
        SimpleDateFormat dateFormat = new SimpleDateFormat(UserSession.getInstance().getDateFormat(), Locale.getDefault());
        filterValues.append("SPECAL:").append("Y").append(";");
        try {
            // Start and end are read as yyyyMMdd keys with strict parsing, then rewritten in the
            // session's display format. If a value is neither a key nor epoch milliseconds, the
            // fallback's Long.parseLong throws NumberFormatException out of this method.
            filterValues.append("FD:").append(dateFormat.format(simpleDateFormatTime.parse(criteriaModel.getStartDate()))).append(";");
            filterValues.append("TD:").append(dateFormat.format(simpleDateFormatTime.parse(criteriaModel.getEndDate()))).append(";");
        } catch (ParseException e) {
            // Fall back to dates stored as epoch milliseconds
            filterValues.append("FD:").append(dateFormat.format(Long.parseLong(criteriaModel.getStartDate()))).append(";");
            filterValues.append("TD:").append(dateFormat.format(Long.parseLong(criteriaModel.getEndDate()))).append(";");
            e.printStackTrace();
        }

        if (criteriaModel.getSelectedApplication() != null) {
            filterValues.append("AP:").append(criteriaModel.getSelectedApplication().getKey()).append(";");
        }
        if (!AppUtils.isEmpty(criteriaModel.getSelectedCategory())) {
            // The selected categories' string form has its quotes stripped and every space removed
            // before being written after CAT:.
            String strCatId = criteriaModel.getSelectedCategory().toString();
            strCatId = AppUtils.stripQuotes(strCatId);
            strCatId = strCatId.replaceAll(" ", "");

            filterValues.append("CAT:").append(strCatId).append(";");
        }

        List<PDAStoreDetails> storeDetails = StoreDetailsHelper.getStoreDetails(true);
        if (!AppUtils.isEmpty(storeDetails)) {
            StringBuilder tc = new StringBuilder(0);
            for (PDAStoreDetails store : storeDetails) {
                // Each store from getStoreDetails(true) becomes code##id##code-name^; for example,
                // code 12, id 7 and name North give '12##7##12-North^'. Entries are joined with
                // nothing between them except each trailing ^.
                tc.append(String.format("%s##%s##%s-%s^", store.getStoreCode(), store.getStoreId(), store.getStoreCode(), store.getStoreName()));

            }
            filterValues.append("TC:").append(tc.toString()).append(";");
        }

        return filterValues.toString();
    }

    /**
     * Requires text or tags and rejects text containing regex special characters; in either case
     * it toasts the reason and returns false. It returns true when criteriaModel is null. Tags
     * alone are not checked for special characters.
     */
    private boolean validateSearch() {
        if (criteriaModel != null) {
            String searchText = criteriaModel.getTextForSearch();
            String strTags = criteriaModel.getTagForSearch();
            if (TextUtils.isEmpty(searchText) && TextUtils.isEmpty(strTags)) {
                AppUtils.showToastMessage(context, getString(R.string.VALID_SEARCH_TXT));
                return false;
            }
            if (AppUtils.containsRegexSpecialChars(searchText)) {
                AppUtils.showToastMessage(context, getString(R.string.ART_CHARACTER_ALERT));
                return false;
            }
        }
        return true;
    }


    /**
     * Whole-list counterpart of notifyItemChangedAt, posted the same way with the same null checks
     * and logging. It is the fallback whenever a specific row cannot be located.
     */
    private void notifyDataChanged() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (resultsRecycler != null && resultsRecycler.getAdapter() != null) {
                        resultsRecycler.getAdapter().notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Logger.INSTANCE.logException(LOG_TAG, e);
                }
            }
        });
    }

    /**
     * Copies pulseFilter's date keys into criteriaModel as a new list, so reassigning or editing
     * pulseFilter.filterDates later does not change the list passed in. It then refreshes the row
     * numbered 106, or the whole list when that row or the item list is missing. criteriaModel
     * must be set, and the refresh is skipped unless the adapter is a FilterAdapter.
     */
    private void updateFilterDates() {
        criteriaModel.setDates(new ArrayList<>(pulseFilter.filterDates));
        if (resultsRecycler != null && resultsRecycler.getAdapter() != null && resultsRecycler.getAdapter() instanceof FilterAdapter) {
            FilterAdapter adapter = (FilterAdapter) resultsRecycler.getAdapter();
            adapter.setCriteria(criteriaModel);
            if (!AppUtils.isEmpty(criteriaItems)) {
                int datePos = criteriaItems.indexOf(new SearchOption2(106));
                if (datePos != -1) {
                    notifyItemChangedAt(datePos);
                } else {
                    notifyDataChanged();
                }
            } else {
                notifyDataChanged();
            }
        }
    }

    /**
     * Runs only when pulseFilter is marked applied, and copies its non-empty values into
     * criteriaModel. These are the search text, the tags, ignore case (true for 'Y' in any case),
     * the comma-separated categories, the application matched in the stored list under key 38, and
     * the stores listed in selectedStoreString. Empty fields leave the current criteria as they
     * are.
     */
    private void applySavedFilterCriteria() {
        if (pulseFilter.isFilterApplied) {
            if (!TextUtils.isEmpty(pulseFilter.filterSearch)) {
                criteriaModel.setTextForSearch(pulseFilter.filterSearch);
            }
            if (!TextUtils.isEmpty(pulseFilter.smartSearchTag)) {
                criteriaModel.setTagForSearch(pulseFilter.smartSearchTag);
            }
            if (!TextUtils.isEmpty(pulseFilter.caseSensitive)) {
                criteriaModel.setIgnoreCase("Y".equalsIgnoreCase(pulseFilter.caseSensitive));
            }

            if (!TextUtils.isEmpty(pulseFilter.smartSearchCategory)) {
                //setup cat
                HashSet<SearchParam> categoryItems = new HashSet<>(0);

                // Each comma-separated key becomes one SearchParam added to the set; for example,
                // 'a,b' adds two.
                String[] cats = pulseFilter.smartSearchCategory.split(",");
                int length = cats.length;
                if (length > 0) {
                    categoryItems.clear();
                    for (int i = 0; i < length; i++) {
                        categoryItems.add(new SearchParam(cats[i]));
                    }
                    criteriaModel.setSelectedCategory(categoryItems);
                }
            }

            // The stored application list is read from preference key 38. The saved application
            // key is located by indexOf against a new SearchParam with that key, and it is applied
            // only when found.
            ArrayList<SearchParam> searchParams = (ArrayList<SearchParam>) PreferenceStore.getInstance().get("38", new TypeToken<ArrayList<SearchParam>>() {
            }.getType());
            if (!TextUtils.isEmpty(pulseFilter.searchApplication) && !AppUtils.isEmpty(searchParams)) {
                int position = searchParams.indexOf(new SearchParam(pulseFilter.searchApplication));
                if (position != -1) {
                    // Application was changed
                    applySearchParam(searchParams.get(position));
                }
            }

            if (!TextUtils.isEmpty(pulseFilter.selectedStoreString)) {
                // Store ids are comma-separated. Stores are reset, the listed ids are flagged, and
                // then the store row is refreshed.
                String[] storeIds = pulseFilter.selectedStoreString.split(",");
                List<String> idList = Arrays.asList(storeIds);
                if (!AppUtils.isEmpty(idList)) {
                    StoreDetailsHelper storeHelper = new StoreDetailsHelper();
                    storeHelper.resetStores(false);
                    storeHelper.updateStoreFlags(true, idList);
                    refreshStoreFilter();
                }
            }
        }
    }

    /**
     * Refreshes the store row of the criteria list
     */
    private void refreshStoreFilter() {
        // setCriteria runs before the refresh, so the rebound row reads the current model. The row
        // numbered 108 is refreshed, or the whole list when that row or the item list is missing.
        if (resultsRecycler != null && resultsRecycler.getAdapter() != null && resultsRecycler.getAdapter() instanceof FilterAdapter) {
            FilterAdapter adapter = (FilterAdapter) resultsRecycler.getAdapter();
            adapter.setCriteria(criteriaModel);
            if (!AppUtils.isEmpty(criteriaItems)) {
                int storePos = criteriaItems.indexOf(new SearchOption2(108));
                if (storePos != -1) {
                    notifyItemChangedAt(storePos);
                } else {
                    notifyDataChanged();
                }
            } else {
                notifyDataChanged();
            }
        }
    }

    /**
     * Makes sure criteriaModel exists, then lists the rows in order: 101 to 106, a 105 row with
     * the category label, and 107. Unless the session's unit category is S in any case, it adds a
     * 105 row with the store label and 108. The adapter reports changes back through this fragment
     * as CriteriaChangeListener.
     */
    private void setupAdapter() {
        initCriteria();
        criteriaItems = new ArrayList<>(0);

        criteriaItems.add(new SearchOption2(101));
        criteriaItems.add(new SearchOption2(102));
        criteriaItems.add(new SearchOption2(103));
        criteriaItems.add(new SearchOption2(104));
        criteriaItems.add(new SearchOption2(105));
        criteriaItems.add(new SearchOption2(106));
        criteriaItems.add(new SearchOption2(105, "\n" + getString(R.string.SEARCH_CATEGORY)));
        criteriaItems.add(new SearchOption2(107));
        if (!"S".equalsIgnoreCase(UserSession.getInstance().getUnitCategory())) {
            criteriaItems.add(new SearchOption2(105, getString(R.string.STORE)));
            criteriaItems.add(new SearchOption2(108));
        }
        FilterAdapter filterAdapter = new FilterAdapter(criteriaItems, criteriaModel, this);
        resultsRecycler.setAdapter(filterAdapter);
        // Views of view type 103 are not kept in the recycled pool, so each one is created anew
        // rather than reused.
        resultsRecycler.getRecycledViewPool().setMaxRecycledViews(103, 0);
    }

    /**
     * Creates criteriaModel only when none exists, so a restored model is kept. It seeds the dates
     * from pulseFilter, uses the first stored application and its category as defaults, then
     * overlays any applied saved filter. pulseFilter must already be set by onCreateView. On a
     * fresh recycler the adapter is not yet attached, so the refreshes inside are skipped, and the
     * adapter created next reads the finished model.
     */
    private void initCriteria() {
        if (criteriaModel == null) {
            // Create a new one
            criteriaModel = new SearchCriteriaModel();
            criteriaModel.setDates(new ArrayList<>(pulseFilter.filterDates));

            ArrayList<SearchParam> searchParams = (ArrayList<SearchParam>) PreferenceStore.getInstance().get("38", new TypeToken<ArrayList<SearchParam>>() {
            }.getType());
            if (searchParams != null && !searchParams.isEmpty()) {
                criteriaModel.setSelectedApplication(searchParams.get(0));
                criteriaModel.setApplicationCategory(criteriaModel.getSelectedApplication().getCategory());
                criteriaModel.setSelectedCategory(criteriaModel.getSelectedCategory());
            }

            applySavedFilterCriteria();
        }
    }

    /**
     * Asks for a filter name. The dialog's click handler receives the name as the clicked view's
     * tag, hides the keyboard after 200 ms, and saves only when the tag is a String. A click on a
     * view with no tag does nothing.
     */
    private void showSaveFilterDialog() {
        AppUtils.showInputDialog(context, getString(R.string.SAVING_FILTER_TITLE),
                getString(R.string.ENTER_FILTER_NAME), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() != null) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((RflxActivity) context).hideSoftKeyboard();
                                }
                            }, 200);
                            Object tag = v.getTag();
                            if (tag instanceof String) {
                                saveFilter((String) tag);
                            }
                        }
                    }
                });
    }

    @Override
    public void launchActivity(int requestCode, int resultCode, Intent data) {
        startActivityForResult(data, resultCode);
    }

    /**
     * Adapter callback. Only type 101 leads to a refresh, of the row numbered 107 (or the whole
     * list when it or the item list is missing); every type is logged. The criteria argument is
     * not read.
     */
    @Override
    public void onCriteriaChanged(int type, SearchCriteriaModel criteria) {
        Logger.INSTANCE.debug(LOG_TAG, "onCriteriaChanged");
        if (type == 101) {
            try {
                if (!AppUtils.isEmpty(criteriaItems)) {
                    int catPos = criteriaItems.indexOf(new SearchOption2(107));
                    if (catPos != -1) {
                        notifyItemChangedAt(catPos);
                    } else {
                        notifyDataChanged();
                    }
                } else {
                    notifyDataChanged();
                }
            } catch (Exception e) {
                notifyDataChanged();
                Logger.INSTANCE.logException(LOG_TAG, e);
            }

        }
    }

    /**
     * Runs a search after hiding the keyboard and validating. A new search (loadMoreData false)
     * sends the session ids, the date range, text, tags, case flag, 30 records, action A, the
     * role, the languages, the application and the categories. A load-more sends only action N and
     * the last searchReference. clearMap shows the progress overlay and is passed through to
     * SmartSearchManager.
     */
    public void fetchSearchData(boolean loadMoreData, boolean clearMap) {
        ((RflxActivity) context).hideSoftKeyboard();
        if (criteriaModel != null) {
            String searchText = criteriaModel.getTextForSearch();
            String strTags = criteriaModel.getTagForSearch();
            if (validateSearch()) {
                HashMap<String, String> params = new HashMap<>(0);

                ArrayList<String> filterDates = new ArrayList<>(pulseFilter.filterDates);

                if (!loadMoreData) {
                    params.put("profileId", UserSession.getInstance().getProfileId());
                    // The first date key is the start and the last is the end, so
                    // pulseFilter.filterDates must be non-empty and in order; an empty list makes
                    // get throw.
                    params.put("startDate", filterDates.get(0));
                    params.put("endDate", filterDates.get(filterDates.size() - 1));

                    params.put("storeId", UserSession.getInstance().getUnitId());
                    params.put("timeZoneLong", UserSession.getInstance().getTimeZoneLong());
                    params.put("type", UserSession.getInstance().getUnitCategory());
                    params.put("userId", UserSession.getInstance().getUserId());
                    params.put("deptId", UserSession.getInstance().getDeptId());
                    params.put("orgLevel", String.valueOf(UserSession.getInstance().getOrgLevel()));
                    if (!TextUtils.isEmpty(searchText)) {
                        params.put("searchData", searchText);
                    }
                    if (!TextUtils.isEmpty(strTags)) {
                        params.put("tags", strTags);
                    }
                    params.put("ignoreCase", criteriaModel.isIgnoreCase() ? "Y" : "N");
                    params.put("noOfRecords", "30");
                    params.put("userAction", "A");
                    String viewTypeCode = AppUtils.getDefaultRole();
                    if (!TextUtils.isEmpty(viewTypeCode)) {
                        params.put("viewType", viewTypeCode);
                    }
                    // Languages are sent as -1 followed by the session code; for example, 'en'
                    // gives '-1,en'.
                    params.put("langCode", "-1," + UserSession.getInstance().getLangCode());
                    // A chosen application always wins. The saved filter's application is used
                    // only for a clearMap search with an applied filter and no chosen application.
                    if (criteriaModel.getSelectedApplication() != null) {
                        String searchAppId = criteriaModel.getSelectedApplication().getKey();
                        params.put("applicationId", searchAppId);
                    } else if (clearMap && pulseFilter.isFilterApplied && !TextUtils.isEmpty(pulseFilter.searchApplication)) {
                        String searchAppId = pulseFilter.searchApplication;
                        params.put("applicationId", searchAppId);
                    }
                    // Category keys are joined with commas, and the trailing comma is cut off by
                    // keeping all but the last character; for example, keys a and b give 'a,b'.
                    // The same string goes under both category and searchCategory.
                    ArrayList<SearchParam> items = new ArrayList<>(criteriaModel.getSelectedCategory());
                    if (items.size() > 0) {
                        StringBuilder value = new StringBuilder();
                        for (int i = 0; i < items.size(); i++) {
                            value.append(items.get(i).getKey()).append(",");
                        }
                        params.put("category", value.substring(0, value.length() - 1));
                        value = new StringBuilder(value.substring(0, value.length() - 1));
                        params.put("searchCategory", value.toString());
                    }
                } else {
                    params.put("userAction", "N");
                    params.put("searchReference", searchReference);
                }
                if (clearMap) {
                    showProgress("");
                }
                SmartSearchManager.getInstance().getSearchData(context, loadMoreData, clearMap, params, new SmartSearchManager.SearchCallback() {
                    // On failure, progress stops and a shown result fragment receives a null
                    // append with the current reference.
                    @Override
                    public void failure() {
                        stopProgress();
                        SearchResultFragment fragment = (SearchResultFragment) getChildFragmentManager().findFragmentByTag("SearchResultFragment");
                        if (fragment != null) {
                            fragment.appendResults(null, searchReference);
                        }
                    }

                    // The returned reference replaces searchReference first, so the next load-more
                    // continues from it. A first search goes to handleSearchResults, and a
                    // load-more appends to the tagged result fragment. A null result hides that
                    // fragment's bottom progress and shows the no-data toast.
                    @Override
                    public void success(List<SearchData> result, String reference) {
                        stopProgress();
                        searchReference = reference;
                        if (result != null) {
                            if (!loadMoreData) {
                                handleSearchResults(result);
                            } else {
                                try {
                                    SearchResultFragment fragment = (SearchResultFragment) getChildFragmentManager().findFragmentByTag("SearchResultFragment");
                                    if (fragment != null) {
                                        fragment.appendResults(result, searchReference);
                                    }
                                } catch (Exception e) {
                                    Logger.INSTANCE.logException(LOG_TAG, e);
                                }
                            }
                        } else {
                            SearchResultFragment fragment = (SearchResultFragment) getChildFragmentManager().findFragmentByTag("SearchResultFragment");
                            if (fragment != null) {
                                fragment.bottomProgress.setVisibility(View.GONE);
                            }
                            AppUtils.showToastMessage(context, context.getString(R.string.NO_DATA_MSG));
                        }
                    }
                });
            }
        }
    }

    /**
     * Used by the search button, paging, saved filters and the phone visibility hook. It always
     * passes clearMap false, so no progress overlay is shown here and the saved filter's
     * application fallback is not used.
     */
    public void searchWithProgress(boolean loadMore) {
        fetchSearchData(loadMore, false);
    }

    /**
     * Callback that fully resets the criteria and closes any shown results.
     */
    @Override
    public void clearFilterData() {
        resetSearch(true);
    }

    /**
     * Removes the saved-filter list if present, then pops the back-stack entry that
     * showFilterEntity added; popBackStackImmediate runs synchronously.
     */
    public void hideFilterEntity() {
        FragmentManager fm = getChildFragmentManager();
        Fragment filterEntityFragment = fm.findFragmentByTag("FilterEntityFragment");
        if (filterEntityFragment != null) {
            fm.beginTransaction().remove(filterEntityFragment).commit();
            fm.popBackStackImmediate();
        }
    }

    /**
     * Paging request from the result fragment; loads the next page using searchReference.
     */
    @Override
    public void getMoreData() {
        searchWithProgress(true);
    }

    /**
     * Builds the criteria list once the activity exists. On tablets, a freshly created fragment
     * (no saved state) with an applied saved filter runs a first search with progress after 1000
     * ms. Phones get the same search from setUserVisibleHint instead.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupAdapter();
        if (context != null && AndroidUtils.isTablet(context)) {
            if (savedInstanceState == null && pulseFilter.isFilterApplied) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchSearchData(false, true);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Only RESULT_OK is handled. Request 1111 comes from the entity picker and carries either a
     * SearchParam to apply or a store list, which triggers a store-row refresh. Request 2222
     * carries FROM_DATE and TO_DATE, which replace the range only when both are present. Request
     * 3333 carries the TAGS extra, and 4444 returns from SmartSearchActivity and fully resets the
     * search.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1111) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle.containsKey("SEARCH_PARAM")) {
                        SearchParam searchParam = (SearchParam) bundle.get("SEARCH_PARAM");
                        applySearchParam(searchParam);
                    } else if (bundle.containsKey("SELECTED_STORE_LIST")) {
                        ArrayList<PDAStoreDetails> stores = (ArrayList<PDAStoreDetails>) bundle.getSerializable("SELECTED_STORE_LIST");
                        refreshStoreFilter();
                    }
                }

            } else if (requestCode == 2222) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    Date fromDate = null, toDate = null;
                    if (bundle != null) {
                        if (bundle.containsKey("FROM_DATE"))
                            fromDate = (Date) bundle.getSerializable("FROM_DATE");
                        if (bundle.containsKey("TO_DATE"))
                            toDate = (Date) bundle.getSerializable("TO_DATE");
                    }
                    if (fromDate != null && toDate != null) {
                        setDateRange(fromDate, toDate);
                    }
                }
            } else if (requestCode == 3333) {
                if (criteriaModel != null) {
                    String tags = data.getStringExtra("TAGS");
                    criteriaModel.setTagForSearch(tags);
                    if (resultsRecycler != null && resultsRecycler.getAdapter() != null) {
                        if (!AppUtils.isEmpty(criteriaItems)) {
                            int catPos = criteriaItems.indexOf(new SearchOption2(103));
                            if (catPos == -1) {
                                resultsRecycler.getAdapter().notifyItemChanged(catPos);
                            } else {
                                resultsRecycler.getAdapter().notifyDataSetChanged();
                            }
                        } else {
                            notifyDataChanged();
                        }
                    }
                }
            } else if (requestCode == 4444) {
                resetSearch(true);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Search clears pulseFilter.filterId, so the saved-filter list no longer preselects a filter.
     * Save validates first, so criteria without text or tags are never sent. Clear fully resets.
     * The store row opens the entity picker with an empty starting list under request 1111.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.google.android.material.R.id.search_button:
                pulseFilter.filterId = "";
                searchWithProgress(false);
                break;
            case R.id.savedFilterBtn:
                if (validateSearch()) {
                    showSaveFilterDialog();
                }
                break;
            case R.id.clear_button:
                resetSearch(true);
                break;
            case R.id.tvStore:
                Intent intent = new Intent(context, SelectEntityActivity.class);
                intent.putExtra("TITLE", getString(R.string.SELECT_UNIT));
                intent.putExtra("STORE_LIST", new ArrayList<PDAStoreDetails>(0));
                startActivityForResult(intent, 1111);
                break;
        }
    }

    /**
     * Enables the options menu so onPrepareOptionsMenu builds the header, and inflates the layout
     * into the base view. It wires the three buttons to onClick, finds the toolbar's custom view
     * container, gives the list dividers and a vertical layout manager, and fetches the
     * smartSearch filter. The context is cast to Activity for the toolbar lookup.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);
        View view = addIntoMainView(inflater, container, inflater.inflate(R.layout.fragment_smart_search, container, false));
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).setupUI(view);
        }
        Toolbar toolbar = ((Activity) context).findViewById(R.id.toolbar);
        headerContainer = toolbar.findViewById(R.id.customViewContainer);
        Button btnSaveFilter = view.findViewById(R.id.savedFilterBtn);
        btnSaveFilter.setOnClickListener(this);
        Button btnClear = view.findViewById(R.id.clear_button);
        btnClear.setOnClickListener(this);
        Button btnSearch = view.findViewById(com.google.android.material.R.id.search_button);
        btnSearch.setOnClickListener(this);
        resultsRecycler = view.findViewById(R.id.smartSearchRv);
        resultsRecycler.addItemDecoration(new DividerItemDecoration(context, R.drawable.bg_diver));
        resultsRecycler.setLayoutManager(new LinearLayoutManager(context));
        pulseFilter = RSPPulseFilter.getFilter("smartSearch");
        return view;
    }

    /**
     * Failures while building the header are logged instead of breaking menu preparation.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        try {
            super.onPrepareOptionsMenu(menu);
            setupSegmentedControl();
        } catch (Exception e) {
            Logger.INSTANCE.logException(LOG_TAG, e);
        }
    }

    /**
     * Restores title and tab from the bundle. The criteria come from the bundle's searchCriteria
     * entry, but a model that onSaveInstanceState stored in PreferenceStore under the same key
     * replaces it when present.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        title = savedInstanceState.getString("title", title);
        selectedTab = savedInstanceState.getInt("selectedTab", 0);
        criteriaModel = (SearchCriteriaModel) savedInstanceState.getSerializable("searchCriteria");
        if (PreferenceStore.getInstance().contains("searchCriteria")) {
            criteriaModel = (SearchCriteriaModel) PreferenceStore.getInstance().get("searchCriteria", new TypeToken<SearchCriteriaModel>() {
            }.getType());
        }
    }

    /**
     * Title and tab go into the bundle, while criteriaModel is written to PreferenceStore under
     * searchCriteria.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putInt("selectedTab", selectedTab);
        PreferenceStore.getInstance().put("searchCriteria", criteriaModel);
    }

    /**
     * Segment 0 closes the saved-filter list; any other index opens it.
     */
    @Override
    public void onSegmentSelected(int index, RSPSegmentedControl.Segment segment) {
        selectedTab = index;
        if (index == 0) {
            hideFilterEntity();
        } else {
            showFilterEntity();
        }
    }

    /**
     * Applies a saved filter picked from the list. It closes the list, fully resets, loads the
     * saved values into pulseFilter and then into criteriaModel, switches back to segment 0, and
     * searches unless the filter is empty. The reset must come first, because its default dates
     * and store reset would otherwise overwrite the saved values.
     */
    @Override
    public void selectedFilter(SavedFilterModel filterModel) {
        if (filterModel != null) {
            hideFilterEntity();
            resetSearch(true);
            applySavedFilter(filterModel);

            applySavedFilterCriteria();
            segmentedControl.setSelection(0);
            if (!filterModel.isEmptyFilter()) {
                searchWithProgress(false);
            }
        }
    }

    /**
     * On phones, the first time the page becomes visible with an applied saved filter, a search
     * runs after 200 ms, and hintHandled stops it from repeating. Tablets run this search from
     * onActivityCreated.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !hintHandled && context != null && !AndroidUtils.isTablet(context)) {
            if (pulseFilter.isFilterApplied) {
                hintHandled = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchWithProgress(false);
                    }
                }, 200);
            }

        }
    }
}
