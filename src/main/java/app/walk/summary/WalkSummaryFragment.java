/*
 * Shows the list of forms stored for one survey tab, chosen by the tab code set in newInstance,
 * and keeps that list in step with the data store, event bus, filter screen and toolbar. A full
 * reload clears the tab's stored fetch state and rows on a background thread and then asks the
 * per-tab SurveyModelStore to load. The store reports back through onLoadStart, onLoaded and
 * onLoadComplete, which either replace the list or append a page. Scrolling to the last row
 * requests the next page, event bus events queue a refresh job or re-read the rows, and a filter
 * change or cleared filter triggers a full reload. The tab code must be set before the view is
 * created, and showForms must have built the adapter before a page can be appended.
 */
package app.walk.summary;

import app.data.feeds.SurveyModelStore;
import app.feed.model.FormLoadEvent;
import app.feed.model.FormUpdateEvent;
import app.filter.fetch.FilterDefaultsFetcher;
import app.home.cards.SavedFilterHolder;
import app.log.Logger;
import app.permissions.PermissionManager;
import app.survey.adapter.FormListAdapter;
import app.survey.base.BaseSurveyMarker;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.components.activities.FormDetailsActivity;
import com.valmeza.android.components.activities.SmartSearchUtilsActivity;
import com.valmeza.android.components.activities.StartWalkActivity;
import com.valmeza.android.components.activities.SurveyFilterActivity;
import com.valmeza.android.components.activities.SurveyHolderActivity;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.jobqueue.jobs.WalkRefreshJob;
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

/**
 * Acts as the store's listener for load results, as the pager's show and hide target, and as the
 * adapter's click listener, so most work starts from callbacks rather than direct calls.
 */
public class WalkSummaryFragment extends BasePagerFragment implements
        BaseSurveyMarker,
        FormListAdapter.FormClickListener,
        SurveyHolderActivity.PagerLifeCycle,
        SurveyModelStore.StoreListener,
        SavedFilterHolder.OnFilterClearedListener {
    private static final String TAG = "WalkSummaryFragment";
    private FormListAdapter adapter;
    private RecyclerView formList;
    private boolean isMyWalk = false;
    /**
     * Paging gate: false until the first onLoaded, set back to false when a page is requested, so
     * a single scroll to the bottom can't fire repeated fetches.
     */
    private boolean canLoadMore;
    private ProgressBar progressBar;
    private TextView emptyView;
    private SavedFilterHolder presenter;
    private String tabCode;
    private LinearLayoutManager layoutManager;
    /**
     * Running total of vertical scroll in pixels, saved and restored under the key "prevY".
     */
    public int scrollY;
    private ImageButton filterButton;
    private ImageButton searchButton;
    private boolean isVisible;


    /**
     * The arguments bundle stays empty; title, tab and the my-walk flag live in fields, which
     * setRetainInstance in onCreate keeps across activity recreation. Only the tab code
     * "tab-sw-conduct" makes isMyWalk true.
     */
    public static WalkSummaryFragment newInstance(String title, String tabCode) {

        WalkSummaryFragment f = new WalkSummaryFragment();

        Bundle args = new Bundle();
        f.setTitle(title);
        f.setMyWalk("tab-sw-conduct".equals(tabCode));
        f.setArguments(args);
        f.setTabCode(tabCode);
        return f;
    }


    /**
     * This method shows the forms on list
     *
     * @param forms : List of Forms
     */
    private void showForms(List<? extends SurveyModel> forms) {
        // Copies into a fresh list so a null or empty input still gives the adapter a list, with
        // zero rows.
        List<SurveyModel> shownForms = new ArrayList<>();
        if (!AppUtils.isNullOrEmptyList(forms)) {
            shownForms.addAll((forms));
        }
        if (emptyView != null) {
            emptyView.setVisibility(shownForms.size() > 0 ? View.GONE : View.VISIBLE);
        }

        // A new adapter replaces the old one on each full load, which discards any appended pages.
        adapter = new FormListAdapter(shownForms, context);
        adapter.setFormClickListener(this);
        formList.setAdapter(adapter);

    }

    /**
     * Depends on an adapter from an earlier showForms call, because adapter is only ever assigned
     * there.
     */
    private void appendForms(List<? extends SurveyModel> forms) {
        if (!AppUtils.isNullOrEmptyList(forms)) {
            adapter.addForms(forms);
        }
    }

    /**
     * Starts a new thread that clears the tab's stored forms, then fetches the forms again
     *
     * @param reload true to also reset the stored fetch times and reference data, false otherwise
     */
    private void reloadForms(final boolean reload) {
        // The reload flag reaches doInBackground as params[0] through executeOnExecutor below.
        BackgroundTask<Boolean, Void, Void> task = new BackgroundTask<Boolean, Void, Void>() {

            @Override
            protected void onPostExecute(Void aVoid, Boolean... t) {
                super.onPostExecute(aVoid, t);
                // Fetching only after the delete has finished keeps the load from reading rows
                // that are about to be removed.
                fetchForms(false);
            }

            @Override
            protected Void doInBackground(Boolean... params) {

                // Zeroing both stored times and dropping the reference data makes the next load
                // start from scratch for this tab.
                if (params[0]) {
                    SurveyModelStore.putLong(tabCode, "cutOffTime", 0L);
                    SurveyModelStore.putLong(tabCode, "lastFetchTime", 0L);
                    SurveyModelStore.getInstance(tabCode).removeString(tabCode, "referenceData");
                }
                // The template tab keeps its rows in the category table and every other tab in the
                // walk table; autoRefreshUpdate reads from the same split.
                if ("tab-sw-act-on-template".equals(tabCode)) {
                    DataFactory.getInstance().categoryDao().deleteByTab(tabCode);
                } else {
                    DataFactory.getInstance().walkDao().deleteByTabCode(tabCode);
                }
                return null;
            }

        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, reload);

        // Shown at once while the delete runs; onLoadComplete(false) later hides it through
        // stopProgress.
        showProgress("");
    }

    /**
     * Resets the stored fetch state and reloads the forms
     */
    private void reloadData() {
        reloadForms(true);

    }

    /**
     * Registers this fragment as the per-tab store's listener before the load, so results for this
     * tab come back through the callbacks below; append false replaces the list and true adds a
     * page.
     */
    private void fetchForms(boolean append) {
        SurveyModelStore store = SurveyModelStore.getInstance(tabCode);
        store.setListener(this);
        store.onLoadComplete(append);

    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The comparison is true only when dy is positive, that is, when scrolling down.
            if (scrollY < scrollY + dy) {
                // Example: with 20 rows, seeing row 19 fully while canLoadMore is true requests
                // the next page and closes the gate until onLoaded opens it again.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == (adapter.getItemCount() - 1)
                        && canLoadMore) {
                    canLoadMore = false;
                    fetchForms(true);
                }
            }
            // Upward scrolls are added too, so this is a net offset, not a maximum.
            scrollY += dy;
        }
    };


    private String getAppKey() {
        // The conduct, schedule and act-on tabs use the instance search key; every other tab, the
        // template tab included, uses the template key.
        return "tab-sw-conduct".equals(tabCode) ||
                "tab-sw-schedule".equals(tabCode) ||
                "tab-sw-act-on".equals(tabCode) ?
                SmartSearchUtilsActivity.SM_SW_INSTANCE_APP_KEY :
                SmartSearchUtilsActivity.SM_SW_TEMPLATE_APP_KEY;

    }

    private void updateFilterIcon() {
        // Passes the tab's stored filter to the filter holder first; the icon is only updated when
        // the toolbar button has been found by onPrepareOptionsMenu.
        RSPSurveyFilter filter = RSPSurveyFilter.getSurveyFilter(tabCode);
        presenter.setSurveyFilter(filter);
        if (filterButton != null)
            filterButton.setImageDrawable(
                    filter.isFilterApplied() ?
                            ContextCompat.getDrawable(context, R.drawable.ic_action_filter_selected) :
                            ContextCompat.getDrawable(context, R.drawable.ic_action_filter)
            );
    }

    private void openFilter() {
        Intent intent = new Intent(context, SurveyFilterActivity.class);
        intent.putExtra("txnCategory", SurveyTab.getRefreshCode(tabCode));
        intent.putExtra("isTeldaLio", true);
        intent.putExtra("isActOnForm", SurveyTab.isNotWalkTab(tabCode));
        intent.putExtra("isScheduleWalk", SurveyTab.isScheduleTab(tabCode));
        intent.putExtra("myWalk", isMyWalk);
        intent.putExtra("tabCode", tabCode);
        // Request code 2222 is the one onActivityResult checks before reloading.
        startActivityForResult(intent, 2222);
    }

    @Override
    public void onFilterCleared() {
        try {
            // Invalidating the menu makes onPrepareOptionsMenu run again, which resets the filter
            // icon to match the cleared filter.
            if (activity != null)
                activity.invalidateOptionsMenu();
            reloadData();
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }

    }

    @Override
    public void onLoadComplete(boolean append) {
        // A page load uses the inline progress bar, while a full load uses the progress shown by
        // showProgress.
        if (append) {
            progressBar.setVisibility(View.GONE);
        } else {
            stopProgress();
        }
    }

    @Override
    public void onLoaded(boolean append, List<? extends SurveyModel> result) {
        try {
            // Reopens paging even when the fragment is detached and the result is dropped.
            canLoadMore = true;
            if (!isDetached()) {
                if (append)
                    appendForms(result);
                else{
                    showForms(result);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadStart(boolean append) {
        // Mirrors onLoadComplete: inline bar for a page, full progress for a replacement load.
        if (append) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            showProgress("");
        }
    }

    public void setMyWalk(boolean myWalk) {
        isMyWalk = myWalk;
    }

    public void setTabCode(String tabCode) {
            this.tabCode = tabCode;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadWalkList(FormLoadEvent formEvent) {
        // An event with an empty tab code is applied to every tab; otherwise only the matching tab
        // responds, queuing a job with the id "REFRESH_" plus the tab code, such as
        // "REFRESH_tab-sw-schedule".
        if (tabCode.equals(formEvent.getTabCode()) || TextUtils.isEmpty(formEvent.getTabCode())) {
            RSPApplication.getJobManager().addJob(new WalkRefreshJob("REFRESH_" + tabCode, true));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.invalidateOptionsMenu();
        // A fresh start clears and reloads everything, while a recreation from saved state only
        // fetches again and keeps the stored rows.
        if (savedInstanceState == null) {
            reloadData();
        }else {
            fetchForms(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the filter screen reloads; a cancelled filter screen leaves the
        // list as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 2222) {
            activity.invalidateOptionsMenu();
            reloadData();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // The check avoids a second register call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_formlist, container, false);
        // The layout is wrapped by the base pager fragment before any child views are looked up.
        view = addIntoMainView(inflater, container, view);
        formList = view.findViewById(R.id.formList);
        progressBar = view.findViewById(R.id.progressBar);
        emptyView = view.findViewById(R.id.tvEmptyMessage);
        layoutManager = new LinearLayoutManager(context);
        formList.setLayoutManager(layoutManager);
        layoutManager.setSmoothScrollbarEnabled(true);
        formList.setHasFixedSize(true);
        formList.addItemDecoration(new DividerItemDecoration(context, R.drawable.bg_diver));
        formList.addOnScrollListener(scrollListener);
        setHasOptionsMenu(true);
        // Built with the current tabCode, so the tab must already be set when the view is created.
        presenter = new SavedFilterHolder(view, tabCode);
        presenter.setFilterClearedListener(this);
        presenter.bindFilter();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events stop only when the fragment itself is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("RestrictedApi")
    public void autoRefreshUpdate(FormUpdateEvent event) {
        // Unlike loadWalkList, an empty tab code is not treated as a match here.
        if (tabCode.equals(event.getTabCode())) {
            Logger.INSTANCE.debug(TAG, "Form Update Event");
            BackgroundTask<Void, Void, List<? extends SurveyModel>> backgroundTask = new BackgroundTask<Void, Void, List<? extends SurveyModel>>() {
                @Override
                protected List<? extends SurveyModel> doInBackground(Void... params) {
                    // Reads every stored row for the tab, not one page, from the same table choice
                    // used by reloadForms.
                    return "tab-sw-act-on-template".equals(tabCode) ? DataFactory.getInstance().categoryDao().getByTab(tabCode) :
                            DataFactory.getInstance().walkDao().getAllByTabCode(tabCode);
                }

                @Override
                protected void onPostExecute(List<? extends SurveyModel> f) {
                    super.onPostExecute(f);
                    // With an adapter and a non-empty result the rows are swapped in place, which
                    // keeps the scroll position; an empty result, or no adapter yet, goes to
                    // showForms, which rebuilds the list and shows the empty message.
                    if (adapter != null) {
                        if (!AppUtils.isNullOrEmptyList(f)) {
                            adapter.setForms(f);
                            adapter.notifyDataSetChanged();
                            emptyView.setVisibility(View.GONE);
                            return;
                        } else if (!AppUtils.isNullOrEmptyList(f))
                            return;
                    }

                    showForms(f);
                }

            };
            backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onFormClick(int position, SurveyModel model) {
        Intent intent = new Intent(context, FormDetailsActivity.class);
        intent.putExtra("FORM_MODEL", model);
        intent.putExtra("tabCode", tabCode);
        startActivity(intent);
    }

    @Override
    public void onHide() {
        Logger.INSTANCE.debug(TAG,"********* onHide *********");
            // Fetches the tab's filter defaults when the page is hidden; on success the stored
            // filter is applied and the list fully reloaded, and on failure nothing changes.
            new FilterDefaultsFetcher(context, tabCode, true, new TaskCallback<String>() {
                @Override
                public void onSuccess(String model) {
                    RSPSurveyFilter filter = RSPSurveyFilter.getSurveyFilter(tabCode);
                    presenter.setSurveyFilter(filter);
                    reloadData();
                }

                @Override
                public void onFail(TaskError taskError) {
                }
            }).start();

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        try {
            // These buttons belong to the hosting activity's toolbar, not this fragment's view, so
            // their icons and click listeners are set again for this tab each time the menu is
            // prepared.
            Toolbar myToolbar = ((AppCompatActivity) context).findViewById(R.id.toolbar);
            filterButton = myToolbar.findViewById(R.id.ibUtilityBtn3);
            // Starts from the plain icon; updateFilterIcon at the end switches it to the selected
            // icon when a filter is applied.
            filterButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_filter));
            filterButton.setVisibility(View.VISIBLE);
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFilter();
                }
            });

            ImageButton addButton = myToolbar.findViewById(R.id.ibUtilityBtn2);
            addButton.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.add)
            );
            //For ActOnForm tab hide Add button
            if (SurveyTab.isNotWalkTab(tabCode)) {
                addButton.setVisibility(View.GONE);
            } else {
                addButton.setVisibility(View.VISIBLE);
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, StartWalkActivity.class);
                        // A schedule tab starts a walk with permit type "S" and schedule types
                        // "S,SA"; any other walk tab uses "C" and "A".
                        intent.putExtra("permitType", SurveyTab.isScheduleTab(tabCode) ? "S" : "C");
                        intent.putExtra("scheduleType", SurveyTab.isScheduleTab(tabCode) ? "S,SA" : "A");
                        startActivity(intent);
                    }
                });
            }

            searchButton = myToolbar.findViewById(R.id.ibUtilityBtn1);

            if (searchButton != null) {
                // Without the search permission the button's visibility is left as it was.
                if (PermissionManager.getInstance().isMwSwaSearch()) {
                    searchButton.setImageResource(R.drawable.tab_search);
                    searchButton.setVisibility(View.VISIBLE);

                    searchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, SmartSearchUtilsActivity.class);
                            intent.putExtra("APPLICATION_KEY", getAppKey());
                            startActivity(intent);
                        }
                    });
                }
            }
            updateFilterIcon();
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Each value falls back to the current field value when its key is missing.
        tabCode = savedInstanceState.getString("tabCode", tabCode);
        isMyWalk = savedInstanceState.getBoolean("isMyWalk", isMyWalk);
        isVisible = savedInstanceState.getBoolean("isVisible", isVisible);
        scrollY = savedInstanceState.getInt("prevY", scrollY);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tabCode", tabCode);
        outState.putBoolean("isMyWalk", isMyWalk);
        outState.putInt("prevY", scrollY);
        outState.putBoolean("isVisible", isVisible);
    }

    @Override
    public void onShow() {
        updateFilterIcon();
    }

}
