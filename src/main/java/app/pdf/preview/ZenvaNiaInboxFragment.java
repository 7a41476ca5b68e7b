/*
 * Shows a paged inbox of ZenvaNia projects in a retained fragment. loadPage builds a filter
 * payload from the shared "zenvania" RSPPulseFilter and starts an InboxListRequest that reports
 * back through onSuccess or onFail. The first page creates the adapter and replaces the projectDao
 * contents; later pages are inserted into projectDao, and the list is refreshed when the view
 * model's project list reaches projectsObserver. The loading flag, pageNo and totalCount are
 * shared by the scroll listener, reloadFilter and the request callbacks, so only one page request
 * runs at a time. A filter result, the close button or a local "store-work-update-event" broadcast
 * restarts loading from page 1.
 */
package app.pdf.preview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.zenvania.activities.ZenvaNiaFilterActivity;
import com.valmeza.android.zenvania.activities.ZenvaNiaProjectDetailsActivity;
import com.valmeza.android.zenvania.data.ZenvaNiaDataFactory;
import com.valmeza.android.zenvania.models.responses.InboxListResponse;
import com.valmeza.android.zenvania.models.responses.ZenvaNiaFilterData;
import com.valmeza.android.zenvania.models.responses.ZenvaNiaProject;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.threading.BackgroundTask;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;
import com.valmeza.android.utils.views.RSPImageButton;
import com.valmeza.android.utils.views.RSPImageView;
import com.valmeza.android.utils.views.RSPTextView;
import com.valmeza.android.utils.views.recycler.RSPEmptySupportRecyclerView;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import account.settings.store.AccountConfig;
import app.selection.OnProjectClickListener;
import app.selection.OnProjectFlagListener;
import app.selection.Selector;
import app.zenvania.adapter.ZenvaNiaProjectAdapter;
import app.zenvania.fetch.InboxListRequest;
import app.zenvania.viewmodel.ZenvaNiaViewModel;
import app.ui.LoadingDialogManager;
import app.visit.profiledept.ZenvaNiaHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ZenvaNiaInboxFragment extends BasePagerFragment implements View.OnClickListener, OnProjectClickListener, OnProjectFlagListener, TaskCallback<InboxListResponse> {
    /**
     * Created once by showProjects for the first page and rebuilt in onViewCreated when the
     * retained fragment gets a new view.
     */
    private ZenvaNiaProjectAdapter adapter;
    private RSPEmptySupportRecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Guards loadPage. It is set before a request starts and cleared in onSuccess and onFail. It
     * also stays true once every project is shown, which stops further paging.
     */
    private boolean loading;
    /**
     * The host activity when it implements Selector; null otherwise. It decides whether clicks
     * select in place or open a details screen.
     */
    private Selector callback;
    /**
     * Id of the project the host last selected. It is used to refresh that row when the tab
     * becomes visible again.
     */
    private String selectedProjectId = "";

    private LinearLayoutManager layoutManager;
    private String countLabel = "";
    /**
     * Running sum of vertical scroll deltas, used only to tell a downward scroll from an upward
     * one.
     */
    private int scrollY = 0;
    /**
     * Next page to request. It starts at 1, is reset by reloadFilter and rises by one on every
     * successful response, including an empty one.
     */
    private int pageNo = 1;
    /**
     * Total number of projects from the latest response summary. It feeds the "x of y" title and
     * the end-of-list check.
     */
    private int totalCount = 0;
    private View emptyView;
    private LinearLayout filterDataLayout;
    private BroadcastReceiver updateReceiver;
    private RSPImageButton filterButton;
    private RSPImageView closeButton;
    private RSPTextView filterNameText;
    private RSPTextView inboxTitleText;

    private final Observer<List<ZenvaNiaProject>> projectsObserver = new Observer<List<ZenvaNiaProject>>() {
        @Override
        public void onChanged(@Nullable List<ZenvaNiaProject> projects) {
            // A non-empty list goes straight to ProjectsLoadTask. onPostExecute ignores a null or
            // empty list, so in that branch the task only follows a clear of the host's selection,
            // and without a host the update is dropped.
            if (projects != null && !projects.isEmpty() && projects.size() > 0) {
                new ProjectsLoadTask(projects).start();
            } else {
                if (callback == null) return;
                callback.clear();
                new ProjectsLoadTask(projects).start();
            }
        }
    };

    /**
     * The filter data is stored under "zenvaNiaFilterData". onClick later forwards the whole
     * arguments bundle to ZenvaNiaFilterActivity when that key is present.
     */
    public static ZenvaNiaInboxFragment newInstance(ZenvaNiaFilterData filterData, Context context) {
        Bundle args = new Bundle();
        args.putSerializable("zenvaNiaFilterData", filterData);
        ZenvaNiaInboxFragment fragment = new ZenvaNiaInboxFragment();
        fragment.setTitle(context.getString(R.string.ZENVANIA));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends the opposite flag value to the server and flips the local copy only after the response
     * reports success. For example, a project with flag "F" sends "N", and any other value,
     * including null, sends "F".
     */
    private void toggleProjectFlag(int adapterPosition, ZenvaNiaProject project) {
        Map<String, Object> data = new HashMap<>();
        data.put("flaggedProject", "F".equalsIgnoreCase(project.getFlagged()) ? "N" : "F");
        data.put("initId", project.getId());
        ServiceFactory.INSTANCE.sendRequestWithReferer(context, "restAPI/ProjectDetails/updateFlaggedProject", new AccountConfig(context).getUrlWithSlashById(768), AppUtils.createGson().toJson(data), new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        LoadingDialogManager.INSTANCE.hideLoading(context);
                        String json = response.body();
                        Gson gson = new Gson();
                        InboxListResponse result = gson.fromJson(json, InboxListResponse.class);
                        // The row changes only when the status is SUCCESS and a message is
                        // present. A successful status with an empty message leaves the flag as it
                        // was.
                        if ("SUCCESS".equalsIgnoreCase(result.getStatus())) {
                            if (!TextUtils.isEmpty(result.getMessage())) {
                                AppUtils.showToastMessage(context, result.getMessage());
                                project.setFlagged("F".equalsIgnoreCase(project.getFlagged()) ? "N" : "F");
                                adapter.notifyItemChanged(adapterPosition);
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.showToastMessage(context, context.getString(R.string.ART_ERROR));
                    }
                } else {
                    LoadingDialogManager.INSTANCE.hideLoading(context);
                    AppUtils.showToastMessage(context, context.getString(R.string.ART_ERROR));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LoadingDialogManager.INSTANCE.hideLoading(context);
                AppUtils.showToastMessage(context, context.getString(R.string.ART_ERROR));
            }
        });
    }

    /**
     * Delivers a project list to the adapter on the task's result callback. doInBackground only
     * passes the list through, so no work is done off the main thread.
     */
    private class ProjectsLoadTask extends BackgroundTask<Void, Void, List<ZenvaNiaProject>> {
        List<ZenvaNiaProject> projects;

        ProjectsLoadTask(List<ZenvaNiaProject> projects) {
            this.projects = projects;
        }

        public void start() {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        protected List<ZenvaNiaProject> doInBackground(Void... voids) {
            return projects;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        protected void onPostExecute(List<ZenvaNiaProject> projects) {
            super.onPostExecute(projects);
            // Works only when the RecyclerView already has an adapter, so lists that arrive before
            // the first page has been shown are skipped.
            if (projects != null && projects.size() > 0) {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    ZenvaNiaProjectAdapter projectAdapter = (ZenvaNiaProjectAdapter) adapter;
                    projectAdapter.setProjects(projects);
                    projectAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                    // When every project is shown, loading stays true so the scroll listener stops
                    // asking for pages. For example, 20 of 45 clears loading, while 45 of 45 keeps
                    // it set.
                    loading = projectAdapter.getProjects().size() == totalCount;
                    inboxTitleText.setText(countLabel + " " + projectAdapter.getProjects().size() + " of " + totalCount);
                    LoadingDialogManager.INSTANCE.hideLoading(context);
                }
            }
        }
    }

    /**
     * Does nothing once an adapter exists. Callers set it to null first when they need a rebuild.
     */
    private void showProjects(List<ZenvaNiaProject> projects) {
        if (adapter == null) {
            adapter = new ZenvaNiaProjectAdapter(context, projects);
            adapter.setProjectClickListener(this);
            adapter.setFavoriteListener(this);
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);
            // Replaces rather than appends the stored projects, so projectDao holds exactly this
            // list when the adapter is created.
            ZenvaNiaDataFactory.getInstance().projectDao().deleteAll();
            ZenvaNiaDataFactory.getInstance().projectDao().insertAll(projects);
            // countLabel and totalCount must already be set by onSuccess for this title to be
            // right.
            inboxTitleText.setText(String.format(Locale.getDefault(), "%s %d of %s", countLabel, adapter.getProjects().size(), totalCount));
            // When the tab is visible and a Selector host exists, the first project becomes the
            // selection. Its row is refreshed only if the host accepts it.
            if (projects.size() > 0 && getUserVisibleHint() && callback != null) {
                ZenvaNiaProject project = projects.get(0);
                selectedProjectId = project.getId();
                if (callback.isSelected(project)) adapter.refresh(selectedProjectId);
            }
            LoadingDialogManager.INSTANCE.hideLoading(context);
        }
    }

    private void observeViewModel() {
        // Bound to the fragment's lifecycle. It is registered once in onCreate and removed in
        // onDestroy, which matches the retained instance.
        ViewModelProviders.of(this).get(ZenvaNiaViewModel.class).getProjects().observe(this, projectsObserver);
    }

    /**
     * Restarts the inbox from page 1 with the current "zenvania" filter. It does nothing when no
     * filter exists or the fragment is detached.
     */
    private void reloadFilter() {
        RSPPulseFilter zenvaNiaFilter = RSPPulseFilter.getFilter("zenvania");
        if (zenvaNiaFilter == null || !isAdded()) return;
        // Removes an open ZenvaNiaProjectDetailsFragment2 so it cannot keep showing a project from
        // the old result set.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(ZenvaNiaProjectDetailsFragment2.logTag);
        if (fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commit();
        }
        if (!TextUtils.isEmpty(zenvaNiaFilter.filterId)) {
            filterDataLayout.setVisibility(View.VISIBLE);
            filterNameText.setText(RSPPulseFilter.getFilter("zenvania").filterName);
            closeButton.setVisibility(View.VISIBLE);
        } else {
            filterDataLayout.setVisibility(View.GONE);
            filterNameText.setText("");
            closeButton.setVisibility(View.GONE);
        }
        LoadingDialogManager.INSTANCE.showLoading(context);
        // Both resets must come before loadPage. A set loading flag would make loadPage drop the
        // request, and a stale pageNo would skip the first page.
        pageNo = 1;
        loading = false;
        ZenvaNiaDataFactory.getInstance().projectDao().deleteAll();
        // The existing adapter is emptied in place, so the next page's rows reach the same adapter
        // without a rebuild.
        if (adapter != null && !adapter.getProjects().isEmpty()) adapter.getProjects().clear();
        // This second check decides the bar's final visibility. For example, filterId "-1" first
        // shows the bar with the filter name, then hides it here.
        if ("-1".equalsIgnoreCase(zenvaNiaFilter.filterId) || TextUtils.isEmpty(zenvaNiaFilter.filterId)) {
            filterDataLayout.setVisibility(View.GONE);
        } else {
            filterDataLayout.setVisibility(View.VISIBLE);
        }
        loadPage();
    }

    /**
     * Requests page pageNo unless a request is running. Without a "zenvania" filter, the payload
     * is sent empty and carries no pageNo.
     */
    private void loadPage() {
        if (!loading) {
            HashMap<String, Object> payload = new HashMap<>();
            RSPPulseFilter zenvaNiaFilter = RSPPulseFilter.getFilter("zenvania");
            if (zenvaNiaFilter != null) {
                payload.put("advFilter", zenvaNiaFilter.sw_advFilter);
                payload.put("title", zenvaNiaFilter.filterSearch);
                payload.put("projTypes", zenvaNiaFilter.filterProjType);
                Set<String> tag = new HashSet<>();
                // Tag names map to one-letter codes: "Master" to M, "Favourite" to F, "My Unit" to
                // U. The Set keeps each code once.
                if (zenvaNiaFilter.filterTagType.contains("Master")) tag.add("M");
                if (zenvaNiaFilter.filterTagType.contains("Favourite")) tag.add("F");
                if (zenvaNiaFilter.filterTagType.contains("My Unit")) tag.add("U");
                payload.put("taggedVal", tag);
                // Only the first value in the map is sent, and only when it is not an empty
                // string. The same rule applies to endDate and creatorName.
                if (zenvaNiaFilter.sw_startDate.values().toArray().length > 0 && !"".equals(zenvaNiaFilter.sw_startDate.values().toArray()[0])) {
                    payload.put("startDate", zenvaNiaFilter.sw_startDate.values().toArray()[0]);
                }
                if (zenvaNiaFilter.sw_endDate.values().toArray().length > 0 && !"".equals(zenvaNiaFilter.sw_endDate.values().toArray()[0])) {
                    payload.put("endDate", zenvaNiaFilter.sw_endDate.values().toArray()[0]);
                }
                List<String> priority = new ArrayList<>();
                // Priorities are expected to be Integer values and are sent as strings. For
                // example, {1, 3} becomes ["1", "3"] in the set's iteration order.
                Object[] objects = new ArrayList<>(zenvaNiaFilter.filterPriority).toArray();
                for (int i = 0; i < objects.length; i++) {
                    priority.add(((Integer) objects[i]).toString());
                }
                payload.put("priority", priority);
                payload.put("status", zenvaNiaFilter.filterStatus);
                if (zenvaNiaFilter.sw_creatorName.values().toArray().length > 0 && !"".equals(zenvaNiaFilter.sw_creatorName.values().toArray()[0])) {
                    payload.put("creatorName", zenvaNiaFilter.sw_creatorName.values().toArray()[0]);
                }
                payload.put("pageNo", pageNo);
                payload.put("initId", "undefined");
            }
            // Set before the request starts, so further scroll events cannot queue a second
            // request for the same page.
            loading = true;
            new InboxListRequest(context, payload, this).start();
        }
    }

    private void unobserveViewModel() {
        ViewModelProviders.of(this).get(ZenvaNiaViewModel.class).getProjects().removeObservers(this);
    }

    private void updateFilterIcon() {
        RSPPulseFilter filter = RSPPulseFilter.getFilter("zenvania");
        if (filterButton != null) {
            // The selected icon appears only when a filter exists and isFilterApplied is true. A
            // missing filter shows the plain icon.
            if (filter != null && filter.isFilterApplied) {
                filterButton.setImageResource(R.drawable.ic_action_filter_selected);
            } else {
                filterButton.setImageResource(R.drawable.ic_action_filter);
            }
        }
    }

    @Override
    public void onProjectClick(int position, ZenvaNiaProject project) {
        selectedProjectId = project.getId();
        if (callback != null) {
            if (callback.isSelected(project)) {
                adapter.refresh(selectedProjectId);
            }
        } else {
            Intent intent = new Intent(context, ZenvaNiaProjectDetailsActivity.class);
            intent.putExtra("zenvaNiaProject", project);
            startActivity(intent);
        }
    }

    @Override
    public void onSuccess(InboxListResponse result) {
        // Cleared before the isAdded check, so a response that arrives after detaching does not
        // leave paging blocked.
        loading = false;
        if (!isAdded()) return;
        pageNo++;
        // An empty page resets the title. With no adapter yet, the empty view replaces the list;
        // otherwise the current rows are redrawn.
        if (result.getProjects() == null || result.getProjects().isEmpty()) {
            if (result.getProjects() == null || result.getProjects().isEmpty()) {
                inboxTitleText.setText(context.getString(R.string.SWINBOX));
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Summary values are stored before showProjects because its title reads them.
            totalCount = result.getSummary().getTotal();
            countLabel = result.getSummary().getLabel();
            // Only the first page creates the adapter. Every page, including the first, is also
            // inserted into projectDao.
            if (adapter == null) {
                showProjects(result.getProjects());
            }
            ZenvaNiaDataFactory.getInstance().projectDao().insertAll(result.getProjects());
        }
    }

    @Override
    public void onProjectFlagClick(int adapterPosition, ZenvaNiaProject project) {
        toggleProjectFlag(adapterPosition, project);
    }

    /**
     * Replaces any receiver this fragment registered before, so repeated onResume calls keep a
     * single registration.
     */
    public void registerReceiver() {
        if (updateReceiver != null) unRegisterReceiver();
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only broadcasts carrying "update-sw" set to true trigger a reload. Other
                // "store-work-update-event" broadcasts are ignored.
                boolean projectUpdated = intent.getBooleanExtra("update-sw", false);
                if (projectUpdated) {
                    reloadFilter();
                }
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver, new IntentFilter("store-work-update-event"));
    }

    public void unRegisterReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
    }

    // Requests the next page once the list is scrolled down to its last item.
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Fires only on a downward scroll (dy > 0) when the last item is fully visible and no
            // request is running. The progress bar is hidden again in onPostExecute or onFail.
            if (scrollY < (scrollY + dy) && layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1 && !loading) {
                progressBar.setVisibility(View.VISIBLE);
                loadPage();
            }
            // Updated after the check so the next event compares against the latest offset.
            scrollY += dy;
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears the flag so the first request is not blocked by a value left on the retained
        // instance.
        loading = false;
        LoadingDialogManager.INSTANCE.showLoading(context);
        loadPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads, whatever the request code. The filter activity is started with
        // code 444.
        if (resultCode == Activity.RESULT_OK) {
            reloadFilter();
            updateFilterIcon();
            Fragment inboxProjectDetailsFragment = getActivity().getSupportFragmentManager().findFragmentByTag(ZenvaNiaProjectDetailsFragment2.logTag);
            if (inboxProjectDetailsFragment != null) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .remove(inboxProjectDetailsFragment)
                        .commit();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // callback stays null unless the host implements Selector. In that case project clicks
        // open ZenvaNiaProjectDetailsActivity instead.
        if (context instanceof Selector) callback = (Selector) context;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            // Assumes a "zenvania" filter exists. It resets the filter to the default, then
            // reloads from page 1.
            RSPPulseFilter.getFilter("zenvania").resetFilter();
            RSPPulseFilter.getFilter("zenvania").setZenvaNiaDefaultFilter();
            filterDataLayout.setVisibility(View.GONE);
            reloadFilter();
            updateFilterIcon();
        } else if (view.getId() == R.id.sw_back) {
            try {
                getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.sw_addNew) {
            // Fetches project types for the "add new" action through ZenvaNiaHelper.
            new ZenvaNiaHelper(context, new AccountConfig(context).getUrlWithSlashById(768)).fetchProjectTypes();
        } else if (view.getId() == R.id.sw_filter) {
            Intent intent = new Intent(context, ZenvaNiaFilterActivity.class);
            Bundle extras = getArguments();
            if (extras != null && extras.containsKey("zenvaNiaFilterData")) {
                intent.putExtras(extras);
            }
            startActivityForResult(intent, 444);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its adapter, paging state and observer, across configuration
        // changes; only the view is rebuilt.
        setRetainInstance(true);
        // The loading indicator is hidden again by showProjects, onPostExecute, onFail or the flag
        // callbacks.
        LoadingDialogManager.INSTANCE.showLoading(context);
        observeViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_work_inbox, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the observer and the broadcast receiver together, matching their registration in
        // onCreate and onResume.
        unobserveViewModel();
        unRegisterReceiver();
    }

    @Override
    public void onFail(TaskError error) {
        // A failed page only hides progress. pageNo stays as it was and loading is cleared, so
        // scrolling can retry.
        loading = false;
        progressBar.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        LoadingDialogManager.INSTANCE.hideLoading(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver();
        updateFilterIcon();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.zenvaNiaInboxListView);
        progressBar = view.findViewById(R.id.loadProgressBar);
        recyclerView.addOnScrollListener(scrollListener);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSmoothScrollbarEnabled(true);
        emptyView = view.findViewById(R.id.emptyView);
        // The list switches to emptyView when it has no rows.
        recyclerView.setEmptyView(emptyView);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.bg_diver));
        filterDataLayout = view.findViewById(R.id.ll_filterData);
        filterNameText = view.findViewById(R.id.sw_tv_filter_name);
        inboxTitleText = view.findViewById(R.id.tv_sw_inbox_title);
        closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        filterButton = view.findViewById(R.id.sw_filter);
        // Assumes a "zenvania" filter exists. The filter bar shows only for a non-empty filterId
        // with the filter applied.
        if (!TextUtils.isEmpty(RSPPulseFilter.getFilter("zenvania").filterId) && RSPPulseFilter.getFilter("zenvania").isFilterApplied) {
            filterDataLayout.setVisibility(View.VISIBLE);
            filterNameText.setText(RSPPulseFilter.getFilter("zenvania").filterName);
            closeButton.setVisibility(View.VISIBLE);
        } else {
            filterDataLayout.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        }
        view.findViewById(R.id.sw_back).setOnClickListener(this);
        view.findViewById(R.id.sw_addNew).setOnClickListener(this);
        view.findViewById(R.id.sw_filter).setOnClickListener(this);
        // A new view starts with no host selection. setUserVisibleHint or showProjects may select
        // a project again later.
        if (callback != null) callback.clear();
        // Item animations are turned off, so notifyDataSetChanged and notifyItemChanged redraw
        // rows immediately.
        recyclerView.setItemAnimator(null);
        // The retained fragment gets a new view on rotation. Its rows go into a new adapter,
        // because the old one holds the destroyed activity.
        if (adapter != null) {
            List<ZenvaNiaProject> projects = adapter.getProjects();
            adapter = null;
            showProjects(projects);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && callback != null) {
            if (adapter != null && adapter.getItemCount() > 0) {
                if (callback.isSelected(adapter.findProject(selectedProjectId))) {
                    adapter.refresh(selectedProjectId);
                }
            }
        }
    }
}
