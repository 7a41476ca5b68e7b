/*
 * Shows one tab's forms in a paged list that is fed by that tab's SurveyModelStore, which reports
 * back through onLoadStart, onLoaded and onLoadComplete. resetAndReload clears the tab's stored
 * fetch times, reference data and cached forms on a pool thread, then asks for the first page. The
 * scroll listener then asks for later pages, and the hasMore flag gates those requests. Toolbar
 * buttons for filter, add and search are rebuilt in onPrepareOptionsMenu. EventBus events refresh
 * the list from the DAO or queue a FormRefreshJob, with registration in onCreate and removal in
 * onDestroy. tabCode must be set before onCreateView and before any event arrives, because it is
 * used there without a null check.
 */
package app.formlist;

import app.data.feeds.SurveyModelStore;
import app.feed.model.FormLoadEvent;
import app.feed.model.FormUpdateEvent;
import app.filter.fetch.FilterDefaultsFetcher;
import app.home.cards.SavedFilterHolder;
import app.location.CurrentLocationHelper;
import app.log.Logger;
import app.login.AppConfigManager;
import app.permissions.PermissionManager;
import app.survey.adapter.FormListAdapter;
import app.survey.base.BaseSurveyMarker;
import app.ui.LoadingDialogManager;
import app.geofence.GeofenceManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.components.activities.FormDetailsActivity;
import com.valmeza.android.components.activities.SmartSearchUtilsActivity;
import com.valmeza.android.components.activities.StartFormActivity;
import com.valmeza.android.components.activities.SurveyFilterActivity;
import com.valmeza.android.components.activities.SurveyHolderActivity;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.FormModel;
import com.valmeza.android.storepulse.jobqueue.jobs.FormRefreshJob;
import com.valmeza.android.storepulse.model.filter.RSPSurveyFilter;
import com.valmeza.android.storepulse.project.surveys.models.SurveyModel;
import com.valmeza.android.storepulse.project.surveys.models.SurveyTab;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.threading.BackgroundTask;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FormListFragment extends BasePagerFragment implements BaseSurveyMarker, FormListAdapter.FormClickListener,
        SurveyHolderActivity.PagerLifeCycle, SurveyModelStore.StoreListener, SavedFilterHolder.OnFilterClearedListener {

    /**
     * Used as the log tag and also passed to fetchGeofenceDetails.
     */
    private static final String TAG = "a";

    /**
     * Defaults to 1, and 1 is the only value that shows the add button. It is sent to
     * FormDetailsActivity and kept across recreation through the saved state.
     */
    private int tabId = 1;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FormListAdapter adapter;
    private ProgressBar progressBar;

    private TextView emptyMessage;
    private ImageButton filterButton;
    private ImageButton searchButton;
    /**
     * Running sum of every vertical scroll delta since the listener was attached, updated after
     * each load-more check.
     */
    public int scrollOffset;
    /**
     * Lets only one load-more request start at a time: it is cleared when a page is requested and
     * set again by each onLoaded.
     */
    private boolean hasMore;

    /**
     * Keys the store instance, the saved filter, the cached DAO rows and the stored fetch times of
     * this tab, and chooses the search app key.
     */
    private String tabCode;
    private SavedFilterHolder filterBar;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Holds a row position, not a count; it is RecyclerView.NO_POSITION (-1) when no row
            // is fully visible.
            int visibleItemCount = layoutManager.findLastCompletelyVisibleItemPosition();
            // True only when dy > 0, that is, a scroll toward the end: offset 300 with dy 12 gives
            // 300 < 312, while dy -12 or 0 fails.
            if (scrollOffset < scrollOffset + dy) {
                // and still more todo, load more
                if ((visibleItemCount) == adapter.getItemCount() - 1) {
                    if (hasMore) {
                        // Cleared before the request so that the further scroll events of the same
                        // gesture cannot ask for the same page again.
                        hasMore = false;
                        loadForms(true);
                    }
                }
            }
            scrollOffset += dy;
        }
    };

    public FormListFragment() {
    }

    /**
     * The arguments bundle stays empty. Of these values, tabCode and tabId are carried across
     * recreation, through onSaveInstanceState.
     */
    public static FormListFragment newInstance(String title, String tabCode, int tabId) {
        FormListFragment fragment = new FormListFragment();
        Bundle args = new Bundle();
        fragment.setTitle(title);
        fragment.setTabCode(tabCode);
        fragment.setTabId(tabId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null list becomes an empty copy. A new adapter replaces the old one on every call, so
     * appended pages are dropped and the click listener is attached again.
     */
    private void showSurveys(List<? extends SurveyModel> surveyModelList) {
        ArrayList<SurveyModel> surveys = new ArrayList<>();
        if (surveyModelList != null)
            surveys.addAll(surveyModelList);

        if (surveys.size() > 0) {
            emptyMessage.setVisibility(View.GONE);
        } else {
            emptyMessage.setVisibility(View.VISIBLE);
        }

        adapter = new FormListAdapter(surveys, context);
        adapter.setFormClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Setting this fragment as the store's listener before the call lets the store's callbacks
     * reach the methods below. append is true only when called from the scroll listener.
     */
    private void loadForms(boolean append) {
        SurveyModelStore store = SurveyModelStore.getInstance(tabCode);
        store.setListener(this);
        store.onLoadComplete(append);
    }

    /**
     * Adds a page to the adapter made by showSurveys; a null page is ignored.
     */
    private void appendSurveys(List<? extends SurveyModel> surveyModelList) {
        if (surveyModelList != null) {
            adapter.addItems(surveyModelList);
        }
    }

    /**
     * Inside the geofence the start form opens; outside it, a dialog with a single OK button is
     * shown and no form is started.
     */
    private void checkLocation() {
        CurrentLocationHelper.INSTANCE.fetchCurrentLocation(getActivity(), false, new CurrentLocationHelper.CurrentLocationCallback() {
            @Override
            public void onCurrentLocationFound(boolean isWithinGeofence) {
                if (isWithinGeofence) {
                    openStartForm();
                } else {
                    AppUtils.showConfirmDialog(getActivity(), getString(R.string.OUT_OF_STORE), getString(R.string.OUT_OF_STORE_MESSAGE),
                            getString(R.string.OK), "", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }, null, false);
                }
            }
        });
    }

    /**
     * Geofence details are refreshed on a pool thread, and the location check runs in
     * onPostExecute. This order makes checkLocation run only after the refresh has finished. The
     * loading message and the fetch use the application context.
     */
    private void fetchGeoLocationDetails() {
        final Context appContext = getActivity().getApplicationContext();
        LoadingDialogManager.INSTANCE.showLoadingMessage(appContext, getString(R.string.LOADING_TITLE));
        new BackgroundTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                GeofenceManager.INSTANCE.fetchGeofenceDetails(appContext, UserSession.getInstance().getUnitId(), false, false, TAG);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                LoadingDialogManager.INSTANCE.hideLoading(appContext);
                checkLocation();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Clears the stored fetch state and cached forms of this tab, then reloads from the start.
    private void resetAndReload() {
        // The stored times are zeroed, reference data is removed and cached forms are deleted off
        // the main thread. loadForms(false) runs only in onPostExecute, so the first page is
        // requested after the clearing is complete.
        new BackgroundTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                SurveyModelStore.putLong(tabCode, "cutOffTime", 0);
                SurveyModelStore.putLong(tabCode, "lastFetchTime", 0);
                SurveyModelStore.getInstance(tabCode).removeString(tabCode, "referenceData");
                DataFactory.getInstance().categoryDao().deleteForms(tabCode);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loadForms(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Shown right away on the calling thread and hidden by stopProgress when
        // onLoadComplete(false) arrives.
        showProgress("");
    }

    // Submitted and act-on tabs search form instances, all other tabs search form templates.
    private String getAppKey() {
        String appKey;

        if ("tab-form-submitted".equals(tabCode)) {
            appKey = SmartSearchUtilsActivity.SM_FORM_INSTANCE_APP_KEY;
        } else if ("tab-form-act-submit-on".equals(tabCode)) {
            appKey = SmartSearchUtilsActivity.SM_FORM_INSTANCE_APP_KEY;
        } else if ("tab-form-act-create-on".equals(tabCode)) {
            appKey = SmartSearchUtilsActivity.SM_FORM_INSTANCE_APP_KEY;
        } else {
            appKey = SmartSearchUtilsActivity.SM_FORM_TEMPLATE_APP_KEY;
        }

        return appKey;
    }

    private void openStartForm() {
        startActivity(new Intent(context, StartFormActivity.class));
    }

    /**
     * Pushes the tab's current filter into the filter bar, and shows the selected icon when a
     * filter is applied. filterBar must already exist from onCreateView; filterButton stays null
     * until onPrepareOptionsMenu has run.
     */
    private void updateFilterIcon() {
        RSPSurveyFilter filter = RSPSurveyFilter.getSurveyFilter(tabCode);
        filterBar.setSurveyFilter(filter);
        if (filterButton != null) {
            if (filter.isFilterApplied()) {
                filterButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_filter_selected));
            } else {
                filterButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_filter));
            }
        }
    }

    /**
     * Request code 1111: a RESULT_OK reply makes onActivityResult invalidate the menu and reload
     * from scratch.
     */
    private void openFilter() {
        Intent intent = new Intent(context, SurveyFilterActivity.class);
        intent.putExtra("txnCategory", SurveyTab.getStatusCode(tabCode));
        intent.putExtra("isActOnForm", SurveyTab.isActOnForm(tabCode));
        intent.putExtra("tabCode", tabCode);
        startActivityForResult(intent, 1111);
    }

    /**
     * Invalidating the menu makes onPrepareOptionsMenu redraw the filter icon. Any exception from
     * this or from the reload is logged and not rethrown.
     */
    @Override
    public void onFilterCleared() {
        try {
            if (activity != null) {
                activity.invalidateOptionsMenu();
            }
            resetAndReload();
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    /**
     * Pairs with onLoadStart: a later page only hides the small progress bar, and a first load
     * hides the full progress indicator.
     */
    @Override
    public void onLoadComplete(boolean onLoadMore) {
        if (onLoadMore)
            progressBar.setVisibility(View.GONE);
        else
            stopProgress();
    }

    /**
     * Re-arms paging on every result. isMorePage chooses between appending to the adapter and
     * rebuilding the list.
     */
    @Override
    public void onLoaded(boolean isMorePage, List<? extends SurveyModel> data) {
        hasMore = true;
        if (isMorePage) {
            appendSurveys(data);
        } else {
            showSurveys(data);
        }
    }

    /**
     * Runs on the main thread and reacts only to events for this tab. It reads the tab's forms
     * from the DAO on a pool thread. When an adapter exists and the list has rows, the rows are
     * swapped in place, which keeps the adapter. A null or empty list, or no adapter yet, goes
     * through showSurveys, which shows the empty message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("RestrictedApi")
    public void autoRefreshUpdate(FormUpdateEvent event) {

        if (tabCode.equals(event.getTabCode())) {
            Logger.INSTANCE.debug(TAG, "Form Update Event");
            new BackgroundTask<Void, Void, List<? extends SurveyModel>>() {
                @Override
                protected List<? extends SurveyModel> doInBackground(Void... voids) {
                    return DataFactory.getInstance().categoryDao().getForms(tabCode);
                }

                @Override
                protected void onPostExecute(List<? extends SurveyModel> surveyModelList) {
                    super.onPostExecute(surveyModelList);
                    if (adapter != null) {
                        if (!AppUtils.isNullOrEmptyList(surveyModelList)) {
                            adapter.setItems(surveyModelList);
                            adapter.notifyDataSetChanged();
                            emptyMessage.setVisibility(View.GONE);
                            return;
                        } else if (AppUtils.isNullOrEmptyList(surveyModelList)) {
                            showSurveys(surveyModelList);
                            return;
                        }
                    }
                    showSurveys(surveyModelList);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onLoadStart(boolean onLoadMore) {
        if (onLoadMore)
            progressBar.setVisibility(View.VISIBLE);
        else
            showProgress("");
    }

    public void setTabCode(String tabCode) {
        this.tabCode = tabCode;
    }

    /**
     * An event with this tab's code, or with a null or empty code (TextUtils.isEmpty covers both),
     * queues a FormRefreshJob for this tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadFormList(FormLoadEvent formLoadEvent) {
        if (tabCode.equals(formLoadEvent.getTabCode()) || TextUtils.isEmpty(formLoadEvent.getTabCode())) {
            RSPApplication.getJobManager().addJob(new FormRefreshJob(tabCode, true));
        }
    }

    /**
     * A fresh creation clears the cached data and reloads from the start. A recreation with saved
     * state asks the store without clearing anything. The menu is invalidated first so that the
     * toolbar buttons get built.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.invalidateOptionsMenu();
        if (savedInstanceState == null) {
            resetAndReload();
        } else {
            loadForms(false);
        }
    }

    /**
     * 1111 is the filter screen and 2222 the form details screen; results other than RESULT_OK are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1111) {
                activity.invalidateOptionsMenu();
                resetAndReload();
            } else if (requestCode == 2222) {
                // Every row whose formTraceId matches the returned model is updated, and only when
                // that model has zero unread comments. Each change redraws just that row.
                if (data.getExtras() != null) {
                    SurveyModel surveyModel = (SurveyModel) data.getSerializableExtra("FORM_MODEL");
                    for (int i = 0; i < adapter.getItems().size(); i++) {
                        if (adapter.getItems().get(i).getFormTraceId().equals(surveyModel.getFormTraceId())
                                && surveyModel.getUnreadCount() == 0) {
                            adapter.getItems().get(i).clearUnreadComments();
                            adapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * The isRegistered check stops EventBus from throwing on a second registration of the same
     * subscriber.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * The layout is wrapped by addIntoMainView, and the views are then looked up in the wrapped
     * view. The filter bar takes the tabCode current at this point.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View container_view = inflater.inflate(R.layout.fragment_formlist, container, false);
        View view = addIntoMainView(inflater, container, container_view);
        recyclerView = view.findViewById(R.id.formList);
        progressBar = view.findViewById(R.id.progressBar);
        emptyMessage = view.findViewById(R.id.tvEmptyMessage);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.bg_diver));
        recyclerView.addOnScrollListener(scrollListener);

        // Without this, onPrepareOptionsMenu would not be called and the toolbar buttons would not
        // be wired.
        setHasOptionsMenu(true);

        filterBar = new SavedFilterHolder(view, tabCode);
        filterBar.setFilterClearedListener(this);
        filterBar.bindFilter();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

    }

    /**
     * Only FormModel items open details; any other SurveyModel click does nothing. The 2222 result
     * is handled in onActivityResult.
     */
    @Override
    public void onFormClick(int position, SurveyModel surveyModel) {
        if (surveyModel instanceof FormModel) {
            FormModel formModel = (FormModel) surveyModel;
            Logger.INSTANCE.debug(TAG, "Clicked on " + formModel.getModelDescription());
            Intent intent = new Intent(context, FormDetailsActivity.class);

            intent.putExtra("FORM_MODEL", formModel);
            intent.putExtra("tabCode", tabCode);
            intent.putExtra("tabId", tabId);
            intent.putExtra("FOR_FORMS", true);

            startActivityForResult(intent, 2222);
        }
    }

    @Override
    public void onHide() {

    }

    /**
     * The three utility buttons belong to the activity's toolbar, so each call rewires them for
     * this tab. Any exception, including a failed cast of context, is logged and the rest of the
     * setup is skipped.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        try {

            Toolbar toolbar = (Toolbar) ((AppCompatActivity) context).findViewById(R.id.toolbar);
            filterButton = toolbar.findViewById(R.id.ibUtilityBtn3);
            filterButton.setImageResource(R.drawable.ic_action_filter);
            filterButton.setVisibility(View.VISIBLE);
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFilter();
                }
            });

            ImageButton addButton = toolbar.findViewById(R.id.ibUtilityBtn2);

            // Only tab id 1 can start a new form; every other tab hides the button.
            if (tabId == 1) {
                addButton.setVisibility(View.VISIBLE);
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When geofencing is enabled, a status other than 0, 1 or 2 does nothing.
                        // When it is disabled, the form starts directly.
                        if (AppConfigManager.getInstance().isGeoFenceFormEnabled()) {
                            // 0: start directly, 1: refresh geofence details first, 2: check the current location
                            switch (GeofenceManager.INSTANCE.getGeofenceStatus(UserSession.getInstance().getUnitId())) {
                                case 0: {
                                    openStartForm();
                                    break;
                                }
                                case 1: {
                                    fetchGeoLocationDetails();
                                    break;
                                }
                                case 2: {
                                    checkLocation();
                                    break;
                                }
                            }
                        } else {
                            openStartForm();
                        }
                    }
                });
            } else {
                addButton.setVisibility(View.GONE);
            }

            // Without the search permission, the button's visibility and listener are left as they
            // were.
            searchButton = toolbar.findViewById(R.id.ibUtilityBtn1);
            if (searchButton != null) {
                if (PermissionManager.getInstance().isMwFormSearch()) {
                    searchButton.setImageResource(R.drawable.tab_search);
                    searchButton.setVisibility(View.VISIBLE);
                    searchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, SmartSearchUtilsActivity.class);
                            intent.putExtra("APPLICATION_KEY", getAppKey());
                            startActivity(intent);
                        }
                    });
                }
            }

            // Runs last so that the applied-filter icon replaces the plain icon set above.
            updateFilterIcon();
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }
    }

    /**
     * Falls back to the value already held when a key is missing from the bundle.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        tabCode = savedInstanceState.getString("tabCode", tabCode);
        tabId = savedInstanceState.getInt("tabId", tabId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Writes the two keys that onRestoreInstanceState reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tabCode", tabCode);
        outState.putInt("tabId", tabId);
    }

    /**
     * Called when the page is shown. It fetches the filter defaults for this tab. On success it
     * rebinds the filter, clears the cache and reloads, and updates the icon. On failure only the
     * icon is refreshed from the current filter, and the list is left as it is.
     */
    @Override
    public void onShow() {
        FilterDefaultsFetcher filterDefaultsFetcher = new FilterDefaultsFetcher(context, tabCode, false, new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                RSPSurveyFilter filter = RSPSurveyFilter.getSurveyFilter(tabCode);
                filterBar.setSurveyFilter(filter);
                resetAndReload();
                updateFilterIcon();
            }

            @Override
            public void onFail(TaskError error) {
                updateFilterIcon();
            }
        });
        filterDefaultsFetcher.start();
    }
}
