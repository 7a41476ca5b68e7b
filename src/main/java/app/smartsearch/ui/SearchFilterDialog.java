/*
 * Shows a filter dialog whose rows are a list of SearchOption2 entries drawn by a FilterAdapter,
 * while the filter values themselves live in the static SmartSearchFragment2.searchCriteria and
 * searchFilter, which this dialog reads and changes. Row callbacks arrive through
 * onCriteriaChanged and picker screens report back through onActivityResult. Both write into the
 * shared criteria, then redraw only the affected row when it can be found, otherwise the whole
 * list. Search checks that a start and end date are set before notifying the listener and
 * dismissing. Clear resets the shared state and keeps the dialog open.
 */
package app.smartsearch.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.smartserach.models.SearchCriteriaModel;
import com.valmeza.android.storepulse.project.smartserach.models.SearchOption2;
import com.valmeza.android.storepulse.project.smartserach.models.SearchParam;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.views.RSPButton;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import app.log.Logger;
import app.search.SearchStore;
import app.search.data.StoreDetailsHelper;
import app.util.AndroidUtils;
import app.smartsearch.adapter.FilterAdapter;
import app.search.listener.CriteriaChangeListener;
import app.prefs.PreferenceStore;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements CriteriaChangeListener so the FilterAdapter can report row changes back here; the
 * dialog passes itself as the adapter's third constructor argument in setupFilterItems.
 */
public class SearchFilterDialog extends DialogFragment implements CriteriaChangeListener, View.OnClickListener {

    RecyclerView recyclerView;
    /**
     * Rows handed to the FilterAdapter; a row is found by indexOf with a freshly built
     * SearchOption2 of the wanted type. Null until setupFilterItems runs from onCreateDialog.
     */
    private ArrayList<SearchOption2> filterItems;
    AlertDialog dialog;
    /**
     * Must be set by whoever shows the dialog before either button is tapped, because onClick
     * calls it without a null check.
     */
    FilterDialogListener listener;

    RSPButton savedFilterButton, clearButton, searchButton;

    private static final String TAG = "b";

    public interface FilterDialogListener {
        void onApply();
        void onClear();
    }

    public SearchFilterDialog(){
        //required empty constructor
    }
    /**
     * The arguments Bundle stays empty; all state comes from SmartSearchFragment2.
     */
    public static SearchFilterDialog newInstance(){
         SearchFilterDialog fragment  = new SearchFilterDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // TextUtils.isEmpty treats null and empty alike, so a missing start or end date shows a
        // centred toast and leaves the dialog open.
        if(v.getId() == com.google.android.material.R.id.search_button) {
            if (TextUtils.isEmpty(SmartSearchFragment2.searchCriteria.getStartDate()) || TextUtils.isEmpty(SmartSearchFragment2.searchCriteria.getEndDate())) {
                Toast toast = Toast.makeText(getContext(), getString(R.string.SELECT_DATE_MSG), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                listener.onApply();
                dismiss();
            }
        } else if (v.getId() == R.id.clear_button){
            clearFilters(true);
            listener.onClear();
        }
    }

    @Override
    public void launchActivity(int requestCode, int resultCode, Intent data) {
        startActivityForResult(data, resultCode);
    }

    @Override
    public void onCriteriaChanged(int changeKey, SearchCriteriaModel criteria) {
        Logger.INSTANCE.debug(TAG, "onCriteriaChanged");
        try {
            switch (changeKey) {
                case 101:
                    if (!AppUtils.isNullOrEmptyList(filterItems)) {
                        int index = filterItems.indexOf(new SearchOption2(107));
                        if (index != -1) {
                            refreshItem(index);
                            return;
                        }
                    }
                    break;
                case 109:
                    if (!AppUtils.isNullOrEmptyList(filterItems)) {
                        int index = filterItems.indexOf(new SearchOption2(109));
                        if (index != -1) {
                            if (SmartSearchFragment2.searchCriteria.getDateSelectionOption() == SearchCriteriaModel.DATE_OPTION_RANGE) {
                                // Index + 1 keeps the range row directly under its selector, the
                                // same place setupFilterItems gives it.
                                filterItems.add(index + 1, new SearchOption2(106));
                            } else {
                                // remove(Object) drops the first equal row and does nothing when
                                // none is present.
                                filterItems.remove(new SearchOption2(106));
                            }
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                    break;
                default:
                    return;
            }
            refreshAdapter();
        } catch (Exception ex) {
            refreshAdapter();
            Logger.INSTANCE.logException(TAG, ex);
        }

    }

    /**
     * new Handler() uses the current thread's looper, so the notify runs after the current
     * callback returns rather than during it. RecyclerView rejects change notifications while it
     * is computing a layout. The null checks cover a view that is gone by the time the message
     * runs.
     */
    private void refreshItem(final int index) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    try {
                        recyclerView.getAdapter().notifyItemChanged(index);
                    } catch (Exception e) {
                        Logger.INSTANCE.logException("TAG", e);
                    }
                }
            }
        });

    }

    /**
     * Same deferred pattern as refreshItem, but it redraws every row. It is used when the changed
     * row cannot be found or the row list itself changed.
     */
    private void refreshAdapter() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    try {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    } catch (Exception e) {
                        Logger.INSTANCE.logException("TAG", e);
                    }
                }
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3333) {
                if (SmartSearchFragment2.searchCriteria != null) {
                    int index = 0;
                    String industryKey = data.getStringExtra("TAGS");
                    SmartSearchFragment2.searchCriteria.setTagForSearch(industryKey);
                    // Unlike the other paths, this notifies immediately; the row of type 103 is
                    // redrawn alone when present.
                    if (recyclerView != null && recyclerView.getAdapter() != null) {
                        if (!AppUtils.isNullOrEmptyList(filterItems)) {
                            index = filterItems.indexOf(new SearchOption2(103));
                            if (index != -1) {
                                recyclerView.getAdapter().notifyItemChanged(index);
                            } else {
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        } else {
                            refreshAdapter();
                        }
                    }
                }

            } else if (requestCode == 2222) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    Date fromDate = null, toDate = null;
                    if (bundle != null) {
                        if (bundle.containsKey("FROM_DATE")) {
                            fromDate = (Date) bundle.getSerializable("FROM_DATE");
                        }
                        if (bundle.containsKey("TO_DATE")) {
                            toDate = (Date) bundle.getSerializable("TO_DATE");
                        }
                    }
                    // A range is applied only when both dates came back; a result carrying one or
                    // neither is ignored.
                    if (fromDate != null && toDate != null) {
                        applyDateRange(fromDate, toDate);
                    }

                }
            } else if (requestCode == 1111) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // SEARCH_PARAM takes precedence when both keys are present.
                    if (bundle.containsKey("SEARCH_PARAM")) {
                        applySearchParam((SearchParam) bundle.get("SEARCH_PARAM"));
                    } else if (bundle.containsKey("SELECTED_STORE_LIST")) {
                        ArrayList stores = (ArrayList) bundle.getSerializable("SELECTED_STORE_LIST");
                        refreshStoreFilter();
                    }
                }
            }
        }
    }

    /**
     * Sets the application and its category on the shared criteria, hands the criteria to the
     * adapter and redraws every row at once. It then posts redraws of rows 101 and 107 when both
     * exist, or a posted full refresh otherwise. Nothing happens until a FilterAdapter is
     * installed, which is why setupFilterItems calls this only after setAdapter.
     */
    private void applySearchParam(SearchParam searchParam) {
        if (SmartSearchFragment2.searchCriteria != null) {
            SmartSearchFragment2.searchCriteria.setSelectedApplication(searchParam);
            SmartSearchFragment2.searchCriteria.setApplicationCategory(searchParam.getCategory());
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                if (recyclerView.getAdapter() instanceof FilterAdapter) {
                    ((FilterAdapter) recyclerView.getAdapter()).setCriteria(SmartSearchFragment2.searchCriteria);

                    recyclerView.getAdapter().notifyDataSetChanged();
                    if (!AppUtils.isNullOrEmptyList(filterItems)) {
                        int specificDurationIndex = filterItems.indexOf(new SearchOption2(101));
                        int dateSelectionIndex = filterItems.indexOf(new SearchOption2(107));
                        if (specificDurationIndex != -1 && dateSelectionIndex != -1) {

                            refreshItem(specificDurationIndex);
                            refreshItem(dateSelectionIndex);
                            return;
                        }
                    }
                    refreshAdapter();

                }

            }
        }
    }

    /**
     * Expands the range into keys from AppUtils.dateKeysBetween and uses the first and last keys
     * as the specific duration bounds. The range must yield at least one key, since get(0) on an
     * empty list throws.
     */
    private void applyDateRange(Date start, Date end) {
        SmartSearchFragment2.searchFilter.filterDates = new ArrayList<>(AppUtils.dateKeysBetween(start, end));
        SmartSearchFragment2.searchCriteria.setSpecificDurationStartDate(SmartSearchFragment2.searchFilter.filterDates.get(0));
        SmartSearchFragment2.searchCriteria.setSpecificDurationEndDate(SmartSearchFragment2.searchFilter.filterDates.get(SmartSearchFragment2.searchFilter.filterDates.size() - 1));
        refreshDateFilter();
    }

    private void refreshDateFilter() {
        // A new list is passed, so the criteria's dates are a separate list from
        // searchFilter.filterDates.
        SmartSearchFragment2.searchCriteria.setDates(new ArrayList<String>(SmartSearchFragment2.searchFilter.filterDates));
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            if (recyclerView.getAdapter() instanceof FilterAdapter) {
                ((FilterAdapter) recyclerView.getAdapter()).setCriteria(SmartSearchFragment2.searchCriteria);
                if (!AppUtils.isNullOrEmptyList(filterItems)) {
                    int dateFilterIndex = filterItems.indexOf(new SearchOption2(106));
                    if (dateFilterIndex != -1) {
                        refreshItem(dateFilterIndex);
                        return;
                    }
                }
                refreshAdapter();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AndroidUtils.setScreenMode(newConfig.orientation);
        adjustDialogSize(newConfig.orientation);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.smart_search_filter_dialog, null);
        recyclerView = view.findViewById(R.id.smartSearchRv);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.bg_diver));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        savedFilterButton = view.findViewById(R.id.savedFilterBtn);
        savedFilterButton.setVisibility(View.GONE);
        clearButton = view.findViewById(R.id.clear_button);
        clearButton.setOnClickListener(this);
        searchButton = view.findViewById(com.google.android.material.R.id.search_button);
        searchButton.setOnClickListener(this);
        // The AlertDialog's own buttons go unused; search and clear are the layout's buttons,
        // handled in onClick.
        dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton("", null)
                .setNegativeButton("", null).create();
        // Must follow the findViewById of recyclerView above, since setupFilterItems installs the
        // adapter on it.
        setupFilterItems();
        return dialog;
    }

    /**
     * Only a call with true does anything. The store and criteria are reset first, so the store
     * row redraw shows the cleared state. The range row is then dropped, and a full refresh is
     * posted because the row list may have shrunk.
     */
    private void clearFilters(boolean isFromResetButton) {
        if (isFromResetButton) {
            SearchStore.INSTANCE.clear();
            SmartSearchFragment2.searchCriteria.resetFilters();

            refreshStoreFilter();
            StoreDetailsHelper h = new StoreDetailsHelper();
            h.resetStores(false);
            if (!filterItems.isEmpty()) {
                filterItems.remove(new SearchOption2(106));
            }
            refreshAdapter();
        }
    }

    /**
     * Hands the current criteria to the adapter, then redraws only the row of type 108, or every
     * row when it is missing.
     */
    private void refreshStoreFilter() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            if (recyclerView.getAdapter() instanceof FilterAdapter) {
                ((FilterAdapter) recyclerView.getAdapter()).setCriteria(SmartSearchFragment2.searchCriteria);
                if (!AppUtils.isNullOrEmptyList(filterItems)) {
                    int dateFilterIndex = filterItems.indexOf(new SearchOption2(108));
                    if (dateFilterIndex != -1) {
                        refreshItem(dateFilterIndex);
                        return;
                    }
                }
                refreshAdapter();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        adjustDialogSize(AndroidUtils.screenMode);
    }

    /**
     * Rows are added in display order. The range row of type 106 is included only when the shared
     * date option is DATE_OPTION_RANGE, and it sits right after the row of type 109, where
     * onCriteriaChanged also inserts it.
     */
    private void setupFilterItems() {
        // filter rows, identified by their adapter view type
        filterItems = new ArrayList<>(0);
        filterItems.add(new SearchOption2(104));
        filterItems.add(new SearchOption2(105, getString(R.string.BY_DATE)));
        filterItems.add(new SearchOption2(109));
        if (SmartSearchFragment2.searchCriteria != null &&
                SmartSearchFragment2.searchCriteria.getDateSelectionOption() == SearchCriteriaModel.DATE_OPTION_RANGE) {
            filterItems.add(new SearchOption2(106));
        }

        filterItems.add(new SearchOption2(105, getString(R.string.BY_CATEGORY)));
        filterItems.add(new SearchOption2(107));
        filterItems.add(new SearchOption2(105));
        filterItems.add(new SearchOption2(103));

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new FilterAdapter(filterItems, SmartSearchFragment2.searchCriteria, this));
        // A pool size of 0 means rows of view type 103 are never kept for reuse; each is created
        // fresh when it scrolls back in.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(103, 0);
        recyclerView.smoothScrollToPosition(0);
        // Reads the stored application list under key 38 as a Gson-typed ArrayList of SearchParam.
        // If a SearchParam built from searchFilter.searchApplication is found in it, that entry is
        // applied so the dialog opens with it selected.
        ArrayList<SearchParam> applications = (ArrayList<SearchParam>)
                PreferenceStore.getInstance().get("38", new TypeToken<ArrayList<SearchParam>>() {
                }.getType());
        if (!TextUtils.isEmpty(SmartSearchFragment2.searchFilter.searchApplication) && !AppUtils.isNullOrEmptyList(applications)) {
            int appIndex = applications.indexOf(new SearchParam(SmartSearchFragment2.searchFilter.searchApplication));
            if (appIndex != -1) {
                applySearchParam(applications.get(appIndex));
            }

        }
    }

    /**
     * Tablets in portrait get 70% of the width and 60% of the height, phones in portrait 85% and
     * 60%, and any other orientation 70% and 90%. For a 1080 by 2000 phone in portrait that gives
     * 918 by 1200 pixels. getDialog() and its window must already exist.
     */
    private void adjustDialogSize(int screenMode) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        if (AndroidUtils.isTablet(getContext())) {
            if (screenMode == Configuration.ORIENTATION_PORTRAIT) {
                params.width = (int) (width * 0.7);
                params.height = (int) (height * 0.6);
                getDialog().getWindow().setAttributes(params);

            } else {
                params.width = (int) (width * 0.7);
                params.height = (int) (height * 0.9);
                getDialog().getWindow().setAttributes(params);

            }
        } else {
            if (screenMode == Configuration.ORIENTATION_PORTRAIT) {
                params.width = (int) (width * 0.85);
                params.height = (int) (height * 0.6);
                getDialog().getWindow().setAttributes(params);
            } else {
                params.width = (int) (width * 0.7);
                params.height = (int) (height * 0.9);
                getDialog().getWindow().setAttributes(params);
            }
        }
    }
}
