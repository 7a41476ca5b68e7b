/*
 * Runs a smart-search screen inside a pager page. It puts a search header into the activity
 * toolbar, loads or restores the list of searchable applications, and builds request parameters
 * from a static search criteria model and a static filter. Results appear in a child result
 * fragment. When the view is created, the cached application list decides the path: if it is
 * missing or empty, loadApplications fetches it first; otherwise refreshViews runs directly.
 * refreshViews then wires the header, seeds the filter and initializes the criteria, in that
 * order. performSearch either starts a fresh query or asks for another page with the
 * server-returned reference. Because searchCriteria and searchFilter are static, every instance of
 * this fragment shares them.
 */
package app.smartsearch.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.components.api.PulseFeedApi2;
import com.valmeza.android.components.activities.RflxActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.filter.RSPSort;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.smartserach.models.SearchCriteriaModel;
import com.valmeza.android.storepulse.project.smartserach.models.SearchData;
import com.valmeza.android.storepulse.project.smartserach.models.SearchParam;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.views.RSPImageButton;
import com.valmeza.android.utils.views.RSPSearchView;
import com.valmeza.android.utils.base.BasePagerFragment;

import app.util.AndroidUtils;
import app.log.Logger;
import app.prefs.PreferenceStore;
import app.search.SearchStore;
import app.search.data.SmartSearchManager;
import app.search.data.StoreDetailsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmartSearchFragment2 extends BasePagerFragment implements View.OnClickListener, SearchResultFragment.SearchResultsCallback, RSPSearchView.EditorListener, RSPSearchView.SearchTextListener {

    public static final String LOG_TAG = "d";
    /**
     * Shared by all instances and null until initSearchCriteria first creates it; performSearch
     * returns early while it is still null.
     */
    public static SearchCriteriaModel searchCriteria;
    public String applicationKey = "";
    /**
     * Filled in onViewCreated with the start and end of the current month range; saveFilterState
     * assigns this same list object to the static filter.
     */
    public ArrayList<String> filterDates = new ArrayList<>(0);
    /**
     * Assigned by saveFilterState, which must run before initSearchCriteria and performSearch read
     * its dates and flags.
     */
    public static RSPPulseFilter searchFilter;
    /**
     * Reference returned by the server with each successful search; paged requests send it back,
     * and it is also passed to the result fragment.
     */
    private String searchReference;

    /**
     * Taken from the activity toolbar in onCreateView; setupSearchHeader does nothing while it is
     * null.
     */
    private LinearLayout searchHeaderContainer;
    private RSPImageButton backButton, infoButton;
    private RSPSearchView searchView;
    private RSPImageButton searchFilterButton;


    /**
     * Builds two help messages as HTML text, each followed by a coloured example, and shows them
     * in a popup anchored to the clicked view's window. Any failure is logged and no popup
     * appears.
     */
    private void showInfoPopup(View view) {
        try {
            View infoView = LayoutInflater.from(context).inflate(R.layout.smart_search_info_popup, null);

            TextView explanation = infoView.findViewById(R.id.exactsearchDetailMessage);

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(getString(R.string.PUT_WORD_PHRASE_INSIDE_QUOTES)).append(" ").append(getString(R.string.FOR_EXAMPLE)).append(",");
            // The colour resource's int value is placed in a font tag, and Html.fromHtml turns the
            // whole string into styled spans.
            ssb.append("<font color='" + getResources().getColor(R.color.account_HEADER_COLOR) + "'>" + "\"" + getString(R.string.NEW_WALK) + "\"." + "</font>");
            explanation.setText(Html.fromHtml(ssb.toString()), TextView.BufferType.SPANNABLE);

            explanation = infoView.findViewById(R.id.combineSearchDetailMessage);

            ssb = new SpannableStringBuilder();
            ssb.append(getString(R.string.PUT)).append(" ").append("'OR'").append(",").append("'AND'").append(getString(R.string.BETWEEN_EACH_SEARCH_QUERY)).append(getString(R.string.FOR_EXAMPLE)).append(",");
            ssb.append("<font color='" + getResources().getColor(R.color.account_HEADER_COLOR) + "'>" + getString(R.string.WALK_REPEATING) + " OR " + getString(R.string.WALK_WITH_VIOLATION) + " ," + getString(R.string.WALK_WITH_VIOLATION) + " AND " + getString(R.string.SUBMITTED) + "." + "</font>");
            explanation.setText(Html.fromHtml(ssb.toString()), TextView.BufferType.SPANNABLE);

            PopupWindow popWindow = new PopupWindow(context);
            popWindow.setContentView(infoView);
            popWindow.setWidth(AppUtils.dpToPx(300));
            popWindow.setOutsideTouchable(true);
            popWindow.setAnimationStyle(R.style.WindowStyle);
            // A fully transparent background, so only the inflated layout is visible.
            popWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);
            popWindow.update();
            // Placed at the top right, 20 px from the right edge and 80 dp below the top, with dp
            // converted to pixels first.
            popWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 20, AppUtils.dpToPx(80));
        } catch (Exception e) {
            Logger.INSTANCE.logException(LOG_TAG, e);
        }
    }

    /**
     * Records the query in SearchStore with the case flag, then swaps in a new result fragment.
     * The two booleans tell it whether a text query or a tag query was given. The fragment tag
     * "SearchResultFragment" is how clearSearch and the search callbacks find it later.
     */
    private void showSearchResults(List<SearchData> list, String title) {
        try {

            SearchStore.INSTANCE.saveSearch(title, searchCriteria.isIgnoreCase(), 1);

            SearchResultFragment fragInstance = SearchResultFragment.newInstance("Test", list, searchCriteria.getSelectedApplication().getCategory(), title, searchReference, searchCriteria.isIgnoreCase(), !TextUtils.isEmpty(searchCriteria.getTextForSearch()), !TextUtils.isEmpty(searchCriteria.getTagForSearch()), true);
            getChildFragmentManager().beginTransaction().replace(com.google.android.material.R.id.container, fragInstance,
                    "SearchResultFragment").commit();
        } catch (Exception e) {
            Logger.INSTANCE.logException(LOG_TAG, e);
        }

    }

    /**
     * Results can arrive after this fragment is detached, and using the child fragment manager
     * then would fail, so the method returns early in that case.
     */
    private void runSearch(List<SearchData> list) {
        if (!isAdded()) {
            return;
        }

        // The title prefers the search text and falls back to the tag. For example, empty text
        // with the tag "walk" gives the title "walk".
        String title = searchCriteria.getTextForSearch();

        showSearchResults(list, TextUtils.isEmpty(title) ? searchCriteria.getTagForSearch() : title);
    }

    /**
     * Resets the search store, the search box, the criteria filters and the store details, then
     * removes any result fragment. It needs searchView, so setupSearchHeader must have run first.
     */
    private void clearSearch(boolean clearSearch) {
        SearchStore.INSTANCE.clear();
        searchView.setText("");
        searchCriteria.resetFilters();

        new StoreDetailsHelper().resetStores(false);
        Fragment searchResultFragment = getChildFragmentManager().findFragmentByTag("SearchResultFragment");
        if (searchResultFragment != null && searchResultFragment instanceof SearchResultFragment) {
            getChildFragmentManager().beginTransaction().remove(searchResultFragment).commit();
        }
    }

    /**
     * Replaces whatever the toolbar container held with a freshly inflated header. It registers
     * this fragment for editor actions and text changes, so submit and onSearchText receive input
     * from the box.
     */
    private void setupSearchHeader() {
        if (searchHeaderContainer == null || getContext() == null)
            return;

        searchHeaderContainer.removeAllViews();
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.smart_search_utils_header, searchHeaderContainer, false);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        searchHeaderContainer.addView(headerView);

        this.searchView = searchHeaderContainer.findViewById(R.id.searchView);
        this.searchView.setImageTint(ContextCompat.getColor(getContext(), R.color.white));
        this.searchView.setHint(getString(R.string.SEARCH));
        this.searchView.setEditorActionListener(this);
        this.searchView.setTextListener(this);

        this.backButton = searchHeaderContainer.findViewById(R.id.backbtn);
        this.backButton.setOnClickListener(this);

        this.infoButton = searchHeaderContainer.findViewById(R.id.infobtn);
        this.infoButton.setOnClickListener(this);

        this.searchFilterButton = searchHeaderContainer.findViewById(R.id.searchfilter);
        this.searchFilterButton.setOnClickListener(this);
    }

    /**
     * The key stored here is read back in onViewCreated to choose which application to preselect.
     */
    public static SmartSearchFragment2 newInstance(String key) {
        SmartSearchFragment2 fragment = new SmartSearchFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("APPLICATION_KEY", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Requests the applications config with the session identifiers. From a successful body it
     * parses response.APPLICATIONS[0].value as a JSON list of SearchParam and caches it under "38"
     * only when the list is non-empty. Progress stops on every path, including failure.
     */
    private void loadApplications() {
        PulseFeedApi2 api = ServiceFactory.INSTANCE.createService(context, PulseFeedApi2.class);
        showProgress("");
        HashMap<String, String> params = new HashMap<>(0);
        params.put("domainId", UserSession.getInstance().getDomainId());
        params.put("userId", UserSession.getInstance().getUserId());
        params.put("authToken", UserSession.getInstance().getAuthToken());
        params.put("langCode", UserSession.getInstance().getLangCode());

        api.getConfigValues("APPLICATIONS", params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call,
                                   @NonNull Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body();
                        if (!TextUtils.isEmpty(result)) {

                            Logger.INSTANCE.debug("SmartSearchSelectView", result);

                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("response")) {
                                JSONObject responseJson = jsonObject.getJSONObject("response");
                                if (responseJson.has("APPLICATIONS")) {
                                    JSONArray applicatons = responseJson.getJSONArray("APPLICATIONS");
                                    // Only the first array element is read; an empty array throws,
                                    // and the catch below logs the error and skips refreshViews.
                                    JSONObject application = applicatons.getJSONObject(0);
                                    ArrayList<SearchParam> searchParams = (ArrayList<SearchParam>) AppUtils.createGson().fromJson(application.getString("value"), new TypeToken<ArrayList<SearchParam>>() {
                                    }.getType());

                                    ArrayList<SearchParam> searchApps = new ArrayList<>(searchParams);
                                    if (searchApps.size() > 0) {
                                        // cache the application list under key "38"
                                        PreferenceStore.getInstance().put("38", searchApps);
                                    }
                                }
                            }

                            // Runs whenever the body is non-empty, even if the APPLICATIONS key
                            // was absent and nothing was cached.
                            refreshViews();

                        }
                    } catch (Exception e) {
                        Logger.INSTANCE.logException(LOG_TAG, e);
                    }
                }

                stopProgress();
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                stopProgress();
            }
        });
    }

    /**
     * Order matters: saveFilterState reads searchView, which the header setup creates, and
     * initSearchCriteria reads searchFilter.filterDates, which saveFilterState assigns.
     */
    private void refreshViews() {
        setupSearchHeader();
        saveFilterState();
        initSearchCriteria();
    }

    /**
     * Checks in order: at least one of text or tag, no regex special characters in the text, and
     * at least one date. The first failing check shows its toast and returns false. A null
     * criteria passes, because performSearch has already returned in that case.
     */
    private boolean validateCriteria() {
        if (searchCriteria != null) {
            String searchTxt = searchCriteria.getTextForSearch();
            String searchTag = searchCriteria.getTagForSearch();
            if (TextUtils.isEmpty(searchTxt) && TextUtils.isEmpty(searchTag)) {
                AppUtils.showToastMessage(getContext(), getString(R.string.VALID_SEARCH_TXT));

                return false;
            } else if (AppUtils.containsRegexSpecialChars(searchTxt)) {
                AppUtils.showToastMessage(getContext(), getString(R.string.ART_CHARACTER_ALERT));

                return false;
            } else if (TextUtils.isEmpty(searchCriteria.startDate) && TextUtils.isEmpty(searchCriteria.endDate)) {
                AppUtils.showToastMessage(getContext(), getString(R.string.SELECT_DATE_MSG));

                return false;
            }

            return true;
        }

        return true;
    }

    /**
     * Picks the application whose key matches applicationKey; if several match, the last one wins.
     * With no match and nothing selected earlier, it falls back to the first cached entry.
     * loadApplications caches the list only when it is non-empty.
     */
    private void restoreSavedApplication() {
        ArrayList<SearchParam> restoredApp = (ArrayList<SearchParam>) PreferenceStore.getInstance().get("38", new TypeToken<ArrayList<SearchParam>>() {
        }.getType());
        if (restoredApp != null) {
            for (SearchParam sp : restoredApp) {
                if (sp.getKey().equals(applicationKey)) {
                    searchCriteria.setSelectedApplication(sp);
                }
            }

            if (searchCriteria.getSelectedApplication() == null) {
                searchCriteria.setSelectedApplication(restoredApp.get(0));
            }
            searchCriteria.setApplicationCategory(searchCriteria.getSelectedApplication().getCategory());
            searchCriteria.setSelectedCategory(searchCriteria.getSelectedCategory());
        }
    }

    /**
     * Fetches the filter named "AND_1" and marks it as not applied. It copies in the current box
     * text and application key, and the final assignment makes the filter share this fragment's
     * filterDates list.
     */
    private void saveFilterState() {
        searchFilter = RSPPulseFilter.getFilter("AND_1");
        searchFilter.filterDates = new ArrayList<>(0);
        searchFilter.isFilterApplied = false; // reset applied
        searchFilter.filterSearch = searchView.getText();
        searchFilter.searchApplication = applicationKey;
        searchFilter.filterDates = filterDates;
    }

    /**
     * Copies values into the criteria only while the filter is marked applied, and each field only
     * when it is non-empty. A caseSensitive value of "Y" in any letter case sets ignoreCase to
     * true; any other non-empty value sets it to false.
     */
    private void applyFilterState() {
        if (searchFilter.isFilterApplied) {
            // set from existing filter
            if (!TextUtils.isEmpty(searchFilter.filterSearch))
                searchCriteria.setTextForSearch(searchFilter.filterSearch);

            if (!TextUtils.isEmpty(searchFilter.smartSearchTag))
                searchCriteria.setTagForSearch(searchFilter.smartSearchTag);

            if (!TextUtils.isEmpty(searchFilter.caseSensitive))
                searchCriteria.setIgnoreCase(searchFilter.caseSensitive.equalsIgnoreCase("Y"));

            if (!TextUtils.isEmpty(searchFilter.smartSearchCategory)) {
                HashSet<SearchParam> selectedCategories = new HashSet<>(0);
                // Splits the comma list into category objects. For example, "A,B" gives two
                // entries. A string of only commas such as "," splits to zero entries, which the
                // length check skips.
                String[] categories = searchFilter.smartSearchCategory.split(",");
                if (categories.length > 0) {
                    selectedCategories.clear();
                    for (String category : categories) {
                        selectedCategories.add(new SearchParam(category));
                    }

                    searchCriteria.setSelectedCategory(selectedCategories);
                }
            }
        }
    }

    /**
     * On first use, creates the criteria, copies the filter dates into a new list, restores the
     * application and applies the filter. Later calls, including from a new fragment instance,
     * keep the existing static criteria and only re-run the application restore.
     */
    private void initSearchCriteria() {
        if (searchCriteria == null) {
            searchCriteria = new SearchCriteriaModel();

            searchCriteria.setDates(new ArrayList<>(searchFilter.filterDates));

            restoreSavedApplication();
            applyFilterState();
        } else if (searchCriteria != null) {
            restoreSavedApplication();
        }
    }

    /**
     * With page false, builds a full query from the session, the dates, the text and tags, the
     * case flag, the application, the categories and the sort. With page true, sends only
     * userAction "N" and the stored searchReference. Hiding the keyboard casts the context, so the
     * host must be an RflxActivity.
     */
    public void performSearch(boolean page, final boolean fromFilters) {
        ((RflxActivity) getContext()).hideSoftKeyboard();
        if (searchCriteria == null)
            return;

        String searchTxt = searchCriteria.getTextForSearch();
        String searchTags = searchCriteria.getTagForSearch();

        if (!validateCriteria()) {
            return;
        }

        showProgress("");
        HashMap<String, String> searchCriteriaParams = new HashMap<>(0);
        new ArrayList<>(searchFilter.filterDates);
        if (!page) {
            searchCriteriaParams.put("profileId", UserSession.getInstance().getProfileId());
            searchCriteriaParams.put("startDate", searchCriteria.startDate);
            searchCriteriaParams.put("endDate", searchCriteria.endDate);

            searchCriteriaParams.put("storeId", UserSession.getInstance().getUnitId());
            searchCriteriaParams.put("timeZoneLong", UserSession.getInstance().getTimeZoneLong());
            searchCriteriaParams.put("type", UserSession.getInstance().getUnitCategory());
            searchCriteriaParams.put("userId", UserSession.getInstance().getUserId());
            searchCriteriaParams.put("deptId", UserSession.getInstance().getDeptId());
            searchCriteriaParams.put("orgLevel", UserSession.getInstance().getUnitOrgLevel());

            if (!TextUtils.isEmpty(searchTxt))
                searchCriteriaParams.put("searchData", searchTxt);

            if (!TextUtils.isEmpty(searchTags))
                searchCriteriaParams.put("tags", searchTags);

            searchCriteriaParams.put("ignoreCase", searchCriteria.isIgnoreCase() ? "Y" : "N");

            // Fresh queries ask for 30 records per page.
            searchCriteriaParams.put("noOfRecords", "30");

            searchCriteriaParams.put("userAction", "A");

            if (!TextUtils.isEmpty(AppUtils.getDefaultRole())) {
                searchCriteriaParams.put("viewType", AppUtils.getDefaultRole());
            }

            searchCriteriaParams.put("langCode", "-1," + UserSession.getInstance().getLangCode());

            // set application
            if (searchCriteria.getSelectedApplication() != null) {
                searchCriteriaParams.put("applicationId", searchCriteria.getSelectedApplication().getKey());
            } else if (fromFilters && searchFilter.isFilterApplied && !TextUtils.isEmpty(searchFilter.searchApplication)) {
                searchCriteriaParams.put("applicationId", searchFilter.searchApplication);
            }

            // Joins the category keys with commas and drops the trailing one. For example, keys A
            // and B build "A,B," and send "A,B". The size check keeps substring from receiving -1,
            // and the same value goes out under two names.
            ArrayList<SearchParam> selectedCategories = new ArrayList<>(searchCriteria.getSelectedCategory());
            if (selectedCategories.size() > 0) {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < selectedCategories.size(); i++) {
                    buffer.append(selectedCategories.get(i).getKey());
                    buffer.append(",");
                }

                searchCriteriaParams.put("category", buffer.substring(0, buffer.length() - 1));
                searchCriteriaParams.put("searchCategory", buffer.substring(0, buffer.length() - 1));
            }

            // Default sort parameters are sent only when the preference stored under "25" is
            // non-empty.
            if (!TextUtils.isEmpty(PreferenceStore.getInstance().getString("25"))) {
                searchCriteriaParams.put("sortBy", RSPSort.getDefaultSortBy(RSPApplication.getContext()));
                searchCriteriaParams.put("sortOrder", RSPSort.getDefaultSortOrder(RSPApplication.getContext()));
            }
        } else {
            searchCriteriaParams.put("userAction", "N");
            searchCriteriaParams.put("searchReference", searchReference);
        }

        if (fromFilters)
            showProgress("");

        // On success, progress stops and the reference is saved. A non-null list either replaces
        // the results (fresh query) or is appended to the existing fragment (paged request). A
        // null list hides the fragment's bottom progress and shows a no-data toast. On failure,
        // null is passed to appendResults with the current reference.
        SmartSearchManager.getInstance().getSearchData(getContext(), page, fromFilters, searchCriteriaParams, new SmartSearchManager.SearchCallback() {
            @Override
            public void success(List<SearchData> searchDataList, String reference) {
                stopProgress();
                // The reference is stored before branching, so the next getMoreData sends the
                // newest one.
                searchReference = reference;
                if (searchDataList != null) {
                    if (!page) {
                        runSearch(searchDataList);
                    } else {
                        try {
                            SearchResultFragment searchResultFragment = (SearchResultFragment) getChildFragmentManager().findFragmentByTag("SearchResultFragment");
                            if (searchResultFragment != null) {
                                searchResultFragment.appendResults(searchDataList, searchReference);
                            }
                        } catch (Exception e) {
                            Logger.INSTANCE.logException(LOG_TAG, e);
                        }
                    }
                } else {
                    if (!isAdded()) {
                        return;
                    }
                    SearchResultFragment searchResultFragment = (SearchResultFragment) getChildFragmentManager().findFragmentByTag("SearchResultFragment");
                    if (searchResultFragment != null) {
                        searchResultFragment.bottomProgress.setVisibility(View.GONE);
                    }

                    AppUtils.showToastMessage(getContext(), getContext().getString(R.string.NO_DATA_MSG));
                }

            }

            @Override
            public void failure() {
                stopProgress();
                if (!isAdded()) {
                    return;
                }
                SearchResultFragment searchResultFragment = (SearchResultFragment) getChildFragmentManager().findFragmentByTag("SearchResultFragment");
                if (searchResultFragment != null) {
                    searchResultFragment.appendResults(null, searchReference);
                }
            }
        });
    }

    /**
     * Triggered from the search box's editor action. Empty text updates the criteria without
     * searching. fromFilters is true here, so the filter's application can be used when none is
     * selected.
     */
    @Override
    public void submit(String text) {
        searchCriteria.setTextForSearch(text);
        if (!TextUtils.isEmpty(text)) {
            performSearch(false, true);
        }
    }

    @Override
    public void clearFilterData() {
        clearSearch(true);
    }

    /**
     * Called by the result fragment to load the next page using searchReference.
     */
    @Override
    public void getMoreData() {
        performSearch(true, false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backbtn) {
            getActivity().finish();
            clearFilterData();
        } else if (v.getId() == R.id.searchfilter) {
            // The listener is set before show, so applying the filters reruns a fresh search and
            // clearing resets everything through clearSearch.
            SearchFilterDialog filterDialog = SearchFilterDialog.newInstance();
            filterDialog.listener = new SearchFilterDialog.FilterDialogListener() {
                @Override
                public void onApply() {
                    // apply filters
                    performSearch(false, true);
                }

                @Override
                public void onClear() {
                    clearFilterData();
                }
            };
            filterDialog.show(getFragmentManager(), "TAG");
        } else if (v.getId() == R.id.infobtn) {
            showInfoPopup(v);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Toolbar toolbar = ((Activity) getContext()).findViewById(R.id.toolbar);
        searchHeaderContainer = toolbar.findViewById(R.id.customViewContainer);

        View view = inflater.inflate(R.layout.fragment_smart_search_utils, container, false);
        return addIntoMainView(inflater, container, view);
    }


    /**
     * Keeps the criteria text in step with typing, so a later filter apply searches the current
     * text.
     */
    @Override
    public void onSearchText(String text) {
        searchCriteria.setTextForSearch(text);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applicationKey = getArguments().getString("APPLICATION_KEY");
        filterDates.add(AndroidUtils.getCurrentMonthRange().first);
        filterDates.add(AndroidUtils.getCurrentMonthRange().second);


        ArrayList<SearchParam> searchApps = (ArrayList<SearchParam>) PreferenceStore.getInstance().get("38", new TypeToken<ArrayList<SearchParam>>() {
        }.getType());
        if (searchApps == null || searchApps.isEmpty()) {
            loadApplications();
        } else {
            refreshViews();
        }

    }

}
