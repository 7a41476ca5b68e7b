/*
 * Shows one tab of pulse feeds in one of three modes chosen by the "key" argument: CORP uses the
 * "tasks" filter, OVERDUE uses the "overdue" filter, and any other key uses the "incoming" filter.
 * Date picks, filter screens, the tick reset, the task/project toggle and refresh events change
 * the shared static RSPPulseFilter for the mode and then call fetchFeeds, which clears that mode's
 * cached rows before calling loadFeeds. loadFeeds asks PulseFeedStore on a background thread, and
 * loaded feeds reach the list through EventBus handlers that either rebuild the adapter with
 * showFeeds or merge a further page with updateItems. Scrolling to the last row asks for another
 * page; canLoadMore blocks repeat requests until a ToggleState event opens it again. EventBus
 * registration happens in onActivityCreated and onResume and ends in onDestroy; the count observer
 * is attached in onCreate and removed in onDestroy.
 */
package app.feeddetails;

import app.calendar.CalendarHeaderView;
import app.data.feeds.PulseFeedStore;
import app.data.fetch.SavedFilterWorker;
import app.feed.model.CloseDetailsEvent;
import app.feed.model.FeedClickEvent;
import app.feed.model.FeedItem;
import app.feed.model.FeedState;
import app.feed.model.OverdueFeedsEvent;
import app.feed.model.RefreshEvent;
import app.feed.model.TasksAvailableEvent;
import app.feed.model.ToggleState;
import app.feeddetails.action.FeedActionListener;
import app.feeds.viewmodel.FeedCountViewModel;
import app.log.Logger;
import app.permissions.PermissionManager;
import app.solberio.FeedClickListener;
import app.solberio.PulseFeedAdapter;
import app.prefs.PreferenceStore;
import app.util.AndroidUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.activities.DatePickerActivity;
import com.valmeza.android.components.activities.FeedDetailsActivity;
import com.valmeza.android.components.activities.FilterActivity;
import com.valmeza.android.components.activities.PulseClusterActivity;
import com.valmeza.android.components.activities.SmartSearchUtilsActivity;
import com.valmeza.android.components.api.PulseApi;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.CountUpdateEvent;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.filter.RSPSort;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.filter.datamodels.FilterData;
import com.valmeza.android.storepulse.project.filter.model.SavedFilterModel;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.model.FavoriteResponse;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.threading.BackgroundTask;
import com.valmeza.android.utils.views.RSPImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IncomingFeedsFragment extends BasePagerFragment implements View.OnClickListener, FeedClickListener, FeedActionListener {

    /**
     * A static handler on the main looper, so code on any thread can post view work such as the
     * smooth scroll in scrollToPosition.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final String TAG = IncomingFeedsFragment.class.getSimpleName();
    /**
     * List of feeds; it gets a new adapter each time showFeeds runs, and later pages are merged
     * into that adapter.
     */
    RecyclerView feedList;

    PulseFeedAdapter feedAdapter;

    private CalendarHeaderView feedController;

    private LinearLayoutManager layoutManager;

    /**
     * Selected row index, -1 when none; it is written to and read from the saved instance state.
     */
    private int selectedPosition = -1;
    private TextView dateRangeView, filterNameView;
    private LinearLayout alternateViewLayout;
    private ImageView tickView;
    private ImageButton filterButton;

    private ImageButton searchButton;
    private RSPImageView menuButton, projectViewButton, taskViewButton;
    /**
     * Raw tab key taken from the arguments in onCreate ("CORP", "OVERDUE", "FEED" or another
     * value). Several methods declare a local variable with the same name that holds the
     * RSPPulseFilter name instead.
     */
    private String filterKey;

    TextView emptyView;
    ProgressBar progressBar;

    private LinearLayout filterNameLayout;
    private LinearLayout calendarDurationLayout;

    // Event listener: Called when LiveData gets updated
    private Observer<List<CountUpdateEvent>> feedsObserver = new Observer<List<CountUpdateEvent>>() {
        @Override
        public void onChanged(@Nullable List<CountUpdateEvent> updateEventList) {
            // A null or empty list does nothing. Only the first event of type 1 with a positive
            // count acts: it refreshes the header and redraws the adapter, then the loop stops. An
            // event of type 1 with count 0, such as the one written by onRefreshEvent, is passed
            // over.
            if (!AppUtils.isNullOrEmptyList(updateEventList)) {
                Iterator iterator = updateEventList.iterator();
                while (iterator.hasNext()) {
                    CountUpdateEvent countUpdateEvent = (CountUpdateEvent) iterator.next();
                    int eventType = countUpdateEvent.getType();
                    int count = countUpdateEvent.getCount();
                    if (eventType == 1) {
                        if (count > 0) {
                            refreshHeader();
                            if (feedAdapter != null) {
                                feedAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
            }
        }
    };

    /**
     * pagination
     */

    private boolean canLoadMore = true;
    /**
     * canLoadMore is false while a next-page request is pending. scrollOffset totals the vertical
     * scroll since the listener was attached, so its only job here is to show the sign of dy.
     */
    private int scrollOffset = 0;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // This holds only when dy is positive, so only scrolling down can ask for more.
            if (scrollOffset < scrollOffset + dy) {
                int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                // With 20 rows, the request fires once row 19 (20 - 1) is fully visible and no
                // request is already pending.
                if (lastVisibleItem == feedAdapter.getItemCount() - 1 && canLoadMore) {
                    // The gate is closed before loading starts. Only onFeedFetchEvent opens it
                    // again, with enabled and visible both true, so fast scrolling cannot queue
                    // several page loads.
                    canLoadMore = false;
                    loadFeeds(true);
                }
            }
            scrollOffset = scrollOffset + dy;
        }
    };


    /**
     * The key goes into the arguments bundle, which onCreate reads to choose the mode. The title
     * and icon are set directly on the new instance.
     */
    public static IncomingFeedsFragment newInstance(String key, String title, int icon) {
        IncomingFeedsFragment fragment = new IncomingFeedsFragment();
        Bundle args = new Bundle();
        args.putString("key", key);
        fragment.setTitle(title);
        fragment.setIcon(icon);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handles the date picker result (request 1111). Fiscal data from the picker is stored on the
     * mode's filter whether or not dates come back. A new fetch starts only when both dates are
     * present.
     */
    private void onFilterResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Date fromDate = null, toDate = null;
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("FROM_DATE")) {
                        fromDate = (Date) bundle.getSerializable("FROM_DATE");
                    }
                    if (bundle.containsKey("TO_DATE")) {
                        toDate = (Date) bundle.getSerializable("TO_DATE");
                    }
                    if (bundle.containsKey("SEL_FISCAL_DATA_Y_P_W")) {
                        // Filter name for the mode; corpMode wins over overdueMode if both were
                        // set.
                        String corpString="incoming";
                        if (corpMode) corpString="tasks";
                        else if(overdueMode) corpString="overdue";

                       RSPPulseFilter.getFilter(corpString).fiscalData
                                = bundle.getString("SEL_FISCAL_DATA_Y_P_W");
                    }
                }
                if (fromDate != null && toDate != null) {
                    String filterKey = "incoming";
                    if (corpMode) filterKey = "tasks";
                    else if (overdueMode) filterKey = "overdue";
                    // The range is stored as a list of date keys. getFilterDate later reads its
                    // first entry as the start and its last entry as the end.
                    RSPPulseFilter.getFilter(filterKey).filterDates
                            = AppUtils.dateKeysBetween(fromDate, toDate);
                    showProgress("");
                    fetchFeeds();
                }
            }
        }
    }


    /**
     * When the mode's filter has no filterId, the calendar range is shown instead of a filter
     * name. When it has one, the name is shown, and the calendar row is hidden for filters whose
     * userId is "SYSTEM". Any exception is logged and the header is left as it was.
     */
    private void updateDateRange(Date fromDate, Date toDate) {
        try {
            String filterKey = "incoming";
            if (corpMode) filterKey = "tasks";
            else if (overdueMode) filterKey = "overdue";
            if (TextUtils.isEmpty(RSPPulseFilter.getFilter(filterKey).filterId)) {
                filterNameLayout.setVisibility(View.GONE);
                calendarDurationLayout.setVisibility(View.VISIBLE);
            } else {
                filterNameLayout.setVisibility(View.VISIBLE);
                if("SYSTEM".equalsIgnoreCase(RSPPulseFilter.getFilter(filterKey).userId)){
                    calendarDurationLayout.setVisibility(View.GONE);
                }else {
                    calendarDurationLayout.setVisibility(View.VISIBLE);
                }
                filterNameView.setText(RSPPulseFilter.getFilter(filterKey).filterName);

            }
            if (fromDate != null && toDate != null) {
                DateFormat dateFormat = AppUtils.getDateFormat();
                // Formats the range as "start - end" with the app's date format. If either date is
                // null, the old text stays.
                String dateRange = String.format("%s - %s", dateFormat.format(fromDate), dateFormat.format(toDate));
                dateRangeView.setText(dateRange);
            }

        }

        catch (Exception e) {
            Logger.INSTANCE.error("IncomingFeedsFragment", e.toString());
        }


    }

    /**
     * Shows a single feed returned from a cluster screen or a cluster click event. It goes through
     * updateFeeds, so it is merged into a list that already has rows, or becomes the whole list
     * when the list is empty.
     */
    private void showClusterFeed(RSPPulseFeed feed) {

        if (feed != null) {
            ArrayList<RSPPulseFeed> clusterFeed = new ArrayList<RSPPulseFeed>();
            clusterFeed.add(feed);
            updateFeeds(clusterFeed, true);
        }
    }

    /**
     * Must run on the main thread because it touches views, which is why updateFeeds posts this
     * call. The feeds are copied into a new list, so a null argument becomes an empty list that
     * shows the empty view.
     */
    private void showFeeds(List<RSPPulseFeed> feeds) {
        updateFilterIcon();
        this.feedList.setVisibility(View.VISIBLE);
        List<RSPPulseFeed> pulseFeeds = new ArrayList<>();
        if (!AppUtils.isNullOrEmptyList(feeds)) {
            pulseFeeds.addAll(feeds);
        }


        if (!AppUtils.isNullOrEmptyList(pulseFeeds)) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        // A new adapter replaces any old one, so merged pages and the selection from the previous
        // adapter are dropped. The listeners are attached again because they belong to the adapter
        // instance.
        feedAdapter = new PulseFeedAdapter(getActivity(), pulseFeeds, 0, false);
        feedAdapter.setFeedActionListener(this);
        this.feedList.setAdapter(feedAdapter);
        feedAdapter.setFeedClickListener(this);
        this.feedList.setClickable(true);
        stopProgress();
    }

    /**
     * explicitRequest is true when the scroll listener asks for the next page and false for first
     * or refreshed loads. It is passed to the store as the vararg. The header range is updated on
     * the calling thread before the background fetch starts.
     */
    private void loadFeeds(boolean explicitRequest) {
        updateDateRange(getFilterDate("START"), getFilterDate("END"));
        new BackgroundTask<Boolean, Void, Void>() {
            @Override
            protected Void doInBackground(Boolean... params) {
                // Returns nothing to this fragment. The rows come back through the subscribed
                // event handlers, each of which checks the mode flags.
                PulseFeedStore.getInstance().fetch(taskView, corpMode, overdueMode, params);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, explicitRequest);
    }

    /**
     * Parses the mode's date keys with the pattern yyyyMMdd. "START" takes the first key and "END"
     * takes the last; any other key gives the current time. With three keys, START parses index 0
     * and END parses index 2. With an empty list, get(0) throws, and the catch returns the current
     * time, as it does for a null list or a key that will not parse.
     */
    private Date getFilterDate(String key) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            String filterKey = "incoming";
            if (corpMode) filterKey = "tasks";
            else if (overdueMode) filterKey = "overdue";
            List<String> dateKeys = RSPPulseFilter.getFilter(filterKey).filterDates;
            if ("START".equals(key)) {
                return sdf.parse(dateKeys.get(0));
            } else if ("END".equals(key)) {
                return sdf.parse(dateKeys.get(dateKeys.size() - 1));
            } else {
                return new Date();
            }
        } catch (Exception e) {
            return new Date();
        }
    }

    /**
     * Redraws the calendar header only when the mode's filter has an active filter and the
     * fragment is still attached. This check matters because the LiveData observer can fire around
     * lifecycle changes.
     */
    private void refreshHeader() {
        String filterKey = "incoming";
        if (corpMode) filterKey = "tasks";
        else if (overdueMode) filterKey = "overdue";
        if (CalendarHeaderView.hasActiveFilter(RSPPulseFilter.getFilter(filterKey))) {
            if (isAdded()) {
                feedController.update();
            }
        }
    }

    /**
     * Full reload. The progress indicator is shown on the calling thread as soon as the background
     * delete has been queued; onPostExecute hides it and then starts loadFeeds on the main thread.
     */
    private void fetchFeeds() {
        new BackgroundTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // This tab's cached feeds (corp 3, overdue 4, else 0) are dropped before loading,
                // so the store asks the server again with the current filter, sort and dates.
                // Loading starts only in onPostExecute, after the delete is done.
                DataFactory.getInstance().searchDao().deleteByType(corpMode ? 3 : (overdueMode) ? 4 : 0);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                stopProgress();
                loadFeeds(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        showProgress("");
    }

    /**
     * filterButton stays null until onPrepareOptionsMenu finds it in the toolbar, so calls made
     * before then change nothing.
     */
    private void updateFilterIcon() {
        String filterKey = "incoming";
        if (corpMode) filterKey = "tasks";
        else if (overdueMode) filterKey = "overdue";

        RSPPulseFilter pulseFilter = RSPPulseFilter.getFilter(filterKey);
        if (filterButton != null) {
            if (pulseFilter != null && pulseFilter.isFilterApplied) {
                filterButton.setImageResource(R.drawable.ic_action_filter_selected);

            } else {
                filterButton.setImageResource(R.drawable.ic_action_filter);
            }
        }


    }

    /**
     * Passes the current range and fiscal data to the picker. Its result comes back as request
     * 1111 and is handled by onFilterResult.
     */
    private void openDatePicker() {
        Intent intent = new Intent(context, DatePickerActivity.class);
        Bundle bundle = new Bundle();

        try {
            bundle.putSerializable("FROM_DATE", getFilterDate("START"));
            bundle.putSerializable("TO_DATE", getFilterDate("END"));
        } catch (Exception e) {
            bundle.putSerializable("FROM_DATE", new Date());
            bundle.putSerializable("TO_DATE", new Date());
        }
        // Marks the launch as coming from this screen.
        bundle.putSerializable("INTENT_KEY", "INC_KEY");
        String filterKey = "incoming";
        if (corpMode) filterKey = "tasks";
        else if (overdueMode) filterKey = "overdue";
        bundle.putSerializable("SEL_FISCAL_DATA_Y_P_W", RSPPulseFilter.getFilter(filterKey).fiscalData);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1111);
    }

    /**
     * The mode flags tell the filter screen which filter to edit. On RESULT_OK the result (request
     * 3333) triggers a fresh fetch in onActivityResult.
     */
    private void openFilter() {
        Intent intent = new Intent(context, FilterActivity.class);
        intent.putExtra("CORP", corpMode);
        intent.putExtra("OVERDUE", overdueMode);
        startActivityForResult(intent, 3333);
    }

    /**
     * Posting through mainHandler allows callers on any thread. The smooth scroll runs on the next
     * main-loop pass, after any adapter change that is already queued.
     */
    public void scrollToPosition(final int smoothIndex) {
        if (feedList != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    feedList.smoothScrollToPosition(smoothIndex);
                }
            });
        }
    }


    @Override
    public void toggleFavorite(final int position, final RSPPulseFeed feed) {
        new BackgroundTask<Void, Void, Integer>() {
            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                if (integer != null) {
                    feedAdapter.notifyItemChanged(integer);
                }
            }

            @Override
            protected Integer doInBackground(Void... params) {
                // The service is built for the product number 512 and sends the session's domain,
                // token and user id along with the feed key.
                PulseApi api = ServiceFactory.INSTANCE.createServiceForProduct(context, PulseApi.class, 512);
                Map<String, String> urlParams = new HashMap();
                urlParams.put("domainId", UserSession.getInstance().getDomainId());
                urlParams.put("authToken", UserSession.getInstance().getAuthToken());
                urlParams.put("feedKey", feed.getFeedKey());
                urlParams.put("userId", UserSession.getInstance().getUserId());
                try {
                    FavoriteResponse itemStatusUpdate;
                    if (!feed.isFavoriteFlag()) {
                        itemStatusUpdate = api.updateFavorite("markFavorite", urlParams)
                                .execute()
                                .body();
                        // The local flag changes once the call returns without throwing, whatever
                        // status the response holds.
                        feed.setFavoriteFlag(true);
                    } else {
                        itemStatusUpdate = api.updateFavorite("unmarkFavorite", urlParams)
                                .execute()
                                .body();
                        feed.setFavoriteFlag(false);
                    }
                    // A toast is shown only when the response has a non-null body and message and
                    // its status is "OK", ignoring case.
                    if (itemStatusUpdate != null && itemStatusUpdate.getResponse() != null
                            && ("OK".equalsIgnoreCase(itemStatusUpdate.getStatus()))) {
                        AppUtils.showToastMessage(context, itemStatusUpdate.getResponse());
                    }
                    return position;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only after an exception. onPostExecute gets null and skips the redraw,
                // while the local flag stays as it was.
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * When the adapter already has rows, the new feeds are merged into them against the mode's
     * filter, and the empty view is shown if nothing is left. When the list is empty, feeds whose
     * status AppUtils.isFeedTypeCode accepts are left out and the rest go to showFeeds. A null or
     * empty list in that branch changes nothing.
     */
    public void updateFeeds(ArrayList<RSPPulseFeed> feeds, boolean isfromSelfAction) {

        if (feedAdapter != null && !AppUtils.isNullOrEmptyList(feedAdapter.getItems())) {
            String filterKey = "incoming";
            if (corpMode) filterKey = "tasks";
            else if (overdueMode) filterKey = "overdue";
            feedAdapter.updateItems(true, feeds, RSPPulseFilter.getFilter(filterKey));
            if(AppUtils.isNullOrEmptyList(feedAdapter.getItems())){
                // The empty view is changed through the main looper, so this part of the method is
                // not tied to the caller's thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else {
            final List<RSPPulseFeed> items = new ArrayList<>(0);
            if (!AppUtils.isNullOrEmptyList(feeds)) {
                for (RSPPulseFeed feed : feeds) {
                    if (!AppUtils.isFeedTypeCode(feed.getStatus())) {
                        items.add(feed);
                    }
                }
                // The filtered list is built here and handed to the main thread. showFeeds then
                // creates the adapter there.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showFeeds(items);
                    }
                });
            }
        }


    }

    /**
     * Called only when corpMode is false, so the filter name here is either "overdue" or
     * "incoming". Each button sets taskView, refetches and copies the choice into forIncTaskView.
     */
    public void setupViewToggle() {

        projectViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                taskViewButton.setImageResource(R.drawable.ic_taskview);
                projectViewButton.setImageResource(R.drawable.ic_projectview_selected);
                taskView = false;
                fetchFeeds();
                // This assignment runs before fetchFeeds' onPostExecute can start loadFeeds,
                // because both run on the main thread and this click handler finishes first. The
                // store therefore sees the new view setting.
                RSPPulseFilter.getFilter(overdueMode ? "overdue" : "incoming").forIncTaskView = taskView;

            }
        });
        taskViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskViewButton.setImageResource(R.drawable.ic_taskview_selected);
                projectViewButton.setImageResource(R.drawable.ic_projectview);
                taskView = true;
                fetchFeeds();
                RSPPulseFilter.getFilter(overdueMode ? "overdue" : "incoming").forIncTaskView = taskView;

            }
        });

        // The first view mode comes from the task-view permission. Only the task button's selected
        // icon is set here.
        taskView = PermissionManager.getInstance().isTaskView();
        RSPPulseFilter.getFilter(overdueMode ? "overdue" : "incoming").forIncTaskView = taskView;
        if (PermissionManager.getInstance().isTaskView()) {
            taskViewButton.setImageResource(R.drawable.ic_taskview_selected);
        } else {
            taskView = false;
        }

    }


    /**
     * corpMode and overdueMode are set once in onCreate from the key, and the switch there lets at
     * most one of them be true. taskView changes with the toggle buttons.
     */
    private boolean taskView, corpMode, overdueMode;

    /**
     * Opens the filter screen when a CloseDetailsEvent carries the openFilter flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void filterRequest(CloseDetailsEvent event) {
        if (event.openFilter) {
            openFilter();
        }
    }

    /**
     * The header is set up before any load so that updateDateRange and refreshHeader have views to
     * fill. The isRegistered check is needed because onResume also registers, and EventBus rejects
     * registering twice.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        feedController.init();
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            if (!corpMode) {
                setupViewToggle();
            }
            // CORP and OVERDUE clear their cached rows before loading. FEED loads without
            // clearing. Any other key starts no load here.
            switch (filterKey) {
                case "CORP":
                case "OVERDUE":
                    fetchFeeds();
                    break;
                case "FEED":
                    loadFeeds(false);
                    break;
            }
        }
        catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case (1111):
                onFilterResult(resultCode, data);
                break;
            case (2222):
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null && bundle.containsKey("ClusterFeed")) {
                            showClusterFeed((RSPPulseFeed)
                                    bundle.getSerializable("ClusterFeed"));
                        }
                    }
                }
                break;
            case (3333):
                if (resultCode == Activity.RESULT_OK) {
                    dateRangeView.setClickable(true);
                    // On tablets the details pane is told to close before the filtered list
                    // reloads.
                    if (AndroidUtils.isTablet(context)) {
                        EventBus.getDefault().post(new CloseDetailsEvent());
                    }
                    fetchFeeds();
                }
                break;
        }
    }

    /**
     * Acts only on cluster click events. The events this fragment posts from onFeedClick have the
     * cluster flag set to false, so they are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityResultEvent(FeedClickEvent event) {
        if (event.isClusterFeed()) {
            showClusterFeed(event.getFeed());
        }
    }

    @Override
    public void onClick(View v) {
        // The calendar text and tick are wired in onCreateView. The filter, menu and search
        // buttons are wired in onPrepareOptionsMenu.
        switch (v.getId()) {
            case R.id.tvCalender:
                openDatePicker();
                break;
            // The tick clears the mode's sort and then its filter. For the plain incoming tab it
            // then re-applies the default sort when the preference under key "25" is not empty.
            // Last, it resets the header and reloads.
            case R.id.iv_tick:
                filterNameLayout.setVisibility(View.GONE);
                dateRangeView.setClickable(true);
                String filterKey = "incoming";
                if (corpMode) filterKey = "tasks";
                else if (overdueMode) filterKey = "overdue";
                RSPPulseFilter.getFilter(filterKey).resetSort();
                // The filter name is worked out again with the same rules, so resetFilter acts on
                // the same filter that resetSort just cleared.
                if (corpMode) filterKey = "tasks";
                else if (overdueMode) filterKey = "overdue";
                else filterKey = "incoming";
                RSPPulseFilter.getFilter(filterKey).resetFilter();
                if (!corpMode && !overdueMode && !TextUtils.isEmpty(PreferenceStore.getInstance().getString("25"))) {
                    //reset to default
                    RSPSort.applyDefaultSort(context, RSPPulseFilter.getFilter("incoming"));
                }
                if (feedController != null)
                    feedController.reset();
                fetchFeeds();
                break;
            case R.id.ibMenu:
                // The menu button is turned into a back arrow only in these modes (see
                // onPrepareOptionsMenu). In the plain incoming tab a tap here does nothing.
                if (corpMode || overdueMode) {
                    getActivity().finish();
                }
                break;
            case R.id.ibfilter:
                openFilter();
                break;
            case R.id.ibsearch:
                Intent sIntent = new Intent(context, SmartSearchUtilsActivity.class);
                sIntent.putExtra("APPLICATION_KEY", SmartSearchUtilsActivity.SM_RTM_APP_KEY);
                startActivity(sIntent);
                break;
        }
    }

    /**
     * Sets the mode and then, once per stored request, loads a pending filter into the "incoming"
     * filter. The keys are checked in order: 164 first, then 165. Each key is removed after use so
     * that a later onCreate does not apply it again.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        filterKey = data.getString("key", "");
        switch (filterKey) {
            case "CORP":
                corpMode = true;
                break;
            case "OVERDUE":
                overdueMode = true;
                break;
        }
        // A non-empty id stored under key 164 is matched, ignoring case, against the FilterData
        // list stored under 166. Only the first match is applied, through SavedFilterWorker. If
        // nothing matches, the filter just stays reset.
        if (PreferenceStore.getInstance().contains("164") &&
                !TextUtils.isEmpty(PreferenceStore.getInstance().getString("164"))) {
            RSPPulseFilter.getFilter("incoming").resetFilter();
            ArrayList<FilterData> storedList = PreferenceStore.getInstance().get("166",
                    new TypeToken<ArrayList<FilterData>>() {
                    }.getType());
            String filterId = PreferenceStore.getInstance().getString("164");
            if (!AppUtils.isNullOrEmptyList(storedList)) {
                for (FilterData filterData : storedList) {
                    if (filterData.getId() != null && filterData.getId().equalsIgnoreCase(filterId)) {
                        RSPPulseFilter activeFilter = RSPPulseFilter.getFilter("incoming");
                        SavedFilterModel savedFilterModel = new SavedFilterModel();
                        savedFilterModel = savedFilterModel.withFilterData(filterData, false, false, false, false, false);
                        SavedFilterWorker filterWorker = new SavedFilterWorker(context, activeFilter, savedFilterModel, null);
                        filterWorker.applySavedFilter();
                        activeFilter.isFilterApplied = true;
                        break;
                    }
                }
            }
            PreferenceStore.getInstance().remove("164");
        }
        else if (PreferenceStore.getInstance().contains("165")) {
            RSPPulseFilter.getFilter("incoming").resetFilter();
            RSPPulseFilter activeFilter = RSPPulseFilter.getFilter("incoming");
            HashMap<String, String> filterFields = PreferenceStore.getInstance().get("165",
                    new TypeToken<HashMap<String, String>>() {
                    }.getType());
            // Each field value is HTML-decoded before use. For favourite and acknowledged, any
            // value containing "1" turns the flag on. List fields are split on commas and added to
            // what is already there.
            if (!AppUtils.isNullOrEmptyMap(filterFields)) {
                Set<String> keys = filterFields.keySet();
                for (String item : keys) {
                    String data_item = AppUtils.decodeHtmlText(filterFields.get(item));
                    if (data_item != null) {
                        switch (item) {
                            case "feedTitle":
                                activeFilter.filterSearch = data_item;
                                break;
                            case "favorite":
                                if (data_item.contains("1")) activeFilter.favorite = true;
                                break;
                            case "acknowledgeFlag":
                                if (data_item.contains("1")) activeFilter.acknowledged = true;
                                break;
                            case "priority":
                                String[] pri = data_item.split(",");
                                for (String priority : pri) {
                                    try {
                                        // Priority entries that are not integers are logged and
                                        // skipped, so "1,x,3" adds 1 and 3.
                                        activeFilter.filterPriority.add(Integer.parseInt(priority));
                                    } catch (Exception e) {
                                        Logger.INSTANCE.logException("SavedFilterWorker", e);
                                    }
                                }
                                break;
                            case "feedTypeId":
                                activeFilter.filterProjType.addAll(Arrays.asList(data_item.split(",")));
                                break;
                            case "status":
                                activeFilter.filterStatus.addAll(Arrays.asList(data_item.split(",")));
                                break;
                            case "tags":
                                activeFilter.filterEventTag = data_item;
                                break;
                            case "messageType":
                                activeFilter.filterMsgType.addAll(Arrays.asList(data_item.split(",")));
                                break;
                        }
                        // The filter is marked applied for any field with a non-null value,
                        // including field names the switch does not know.
                        activeFilter.isFilterApplied = true;
                    }
                }
            }
            PreferenceStore.getInstance().remove("165");
        }
        try {
            // The observer is tied to this fragment's lifecycle, so LiveData delivers updates only
            // while the fragment is at least started.
            ViewModelProviders.of(this).get(FeedCountViewModel.class).getCountUpdates().observe(this, feedsObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = addIntoMainView(inflater, container, inflater.inflate(R.layout.fragment_incoming, container, false));
        this.feedList = view.findViewById(R.id.pulse_feed_list_view);
        emptyView = view.findViewById(R.id.empty_tv);
        progressBar = view.findViewById(R.id.loadProgressBar);
        dateRangeView = view.findViewById(R.id.tvCalender);
        projectViewButton = view.findViewById(R.id.projectViewBtn);
        taskViewButton = view.findViewById(R.id.taskViewBtn);
        alternateViewLayout = view.findViewById(R.id.ll_alternateView);
        filterNameView = view.findViewById(R.id.tvFilterName);
        filterNameLayout = view.findViewById(R.id.filterNameLL);
        calendarDurationLayout = view.findViewById(R.id.cal_duration);
        if (!corpMode) {
            alternateViewLayout.setVisibility(View.VISIBLE);
        }
        tickView = view.findViewById(R.id.iv_tick);
        this.feedController = new CalendarHeaderView(context, view);
        if (savedInstanceState != null) {
            this.selectedPosition = savedInstanceState.getInt("position");
        }

        // The scroll listener reads layoutManager, which is set on the next lines. That is fine
        // because the listener runs only after layout.
        feedList.addOnScrollListener(scrollListener);
        layoutManager = new LinearLayoutManager(context);
        feedList.setLayoutManager(layoutManager);
        layoutManager.setSmoothScrollbarEnabled(true);
        feedList.setHasFixedSize(false);
        dateRangeView.setOnClickListener(this);
        tickView.setOnClickListener(this);
        // Lets the host call onPrepareOptionsMenu, where the toolbar buttons are found and wired.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        try {
            ViewModelProviders.of(this).get(FeedCountViewModel.class).getCountUpdates().removeObservers(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFeedClick(int position, RSPPulseFeed feed) {
        feedAdapter.clearSelection();
        if (AndroidUtils.isTablet(context)) {
            FeedClickEvent event = new FeedClickEvent(feed);
            event.setClusterFeed(false);
            EventBus.getDefault().post(event);
            if (feed.getTaskCount() == 0) {
                feedAdapter.refreshItem(position);
            }
        } else {
            if (feed.getTaskCount() > 0
                    && TextUtils.isEmpty(feed.getPostActionData())) {
                Intent intent = new Intent(context, PulseClusterActivity.class);
                intent.putExtra("ClusterId", feed.getClusterId());
                intent.putExtra("feedKey", feed.getFeedKey());
                intent.putExtra("PulseFeedTitle", feed.getDecodedFeedTitle());
                startActivityForResult(intent, 2222);
            } else {

                Intent intent = new Intent(context, FeedDetailsActivity.class);
                intent.putExtra("FEED", feed);
                startActivity(intent);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedFetchEvent(ToggleState event) {
        boolean enabled = event.getEnabled();
        boolean visible = event.getVisible();
        if (enabled) {
            if (visible) {
                canLoadMore = true;
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (visible) {
                stopProgress();
            } else {
                showProgress("");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedsAvailable(FeedState event) {
        if (!(corpMode || overdueMode)) {
            if (event.isLoaded()) {
                if ((feedAdapter != null)) {
                    String filterKey = "incoming";
                    if (corpMode) filterKey = "tasks";
                    else if (overdueMode) filterKey = "overdue";
                    feedAdapter.updateItems(false, event.getFeeds(), RSPPulseFilter.getFilter(filterKey));
                }
            } else {
                showFeeds(event.getFeeds());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOverdueFeedsAvailable(OverdueFeedsEvent event) {
        if (overdueMode) {
            if (event.isLoaded()) {

                if ((feedAdapter != null)) {
                    feedAdapter.updateItems(false, event.getFeeds(), RSPPulseFilter.getFilter("overdue"));
                }
            } else {
                showFeeds(event.getFeeds());
            }
        }
    }

    @Override
    public void onPageReselect() {
        super.onPageReselect();
        scrollToPosition(0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        try {
            // The toolbar buttons belong to the host activity, which must be an AppCompatActivity.
            // They are wired again each time the menu is prepared, and failures are logged. While
            // another landing tab is shown, the toolbar's buttons are that tab's.
            if (getParentFragment() != null && !getParentFragment().isMenuVisible()) return;
            Toolbar toolbar = ((AppCompatActivity) context).findViewById(R.id.toolbar);
            filterButton = toolbar.findViewById(R.id.ibfilter);
            menuButton = toolbar.findViewById(R.id.ibMenu);
            searchButton = toolbar.findViewById(R.id.ibsearch);
            if (filterButton != null) {
                filterButton.setVisibility(View.VISIBLE);
                filterButton.setOnClickListener(this);
                updateFilterIcon();
            }
            if (searchButton != null && PermissionManager.getInstance().isRspSearch()) {
                searchButton.setVisibility(View.VISIBLE);
                searchButton.setOnClickListener(this);
            }
            if (corpMode || (overdueMode && menuButton != null)) {
                menuButton.setImageResource(R.drawable.back_arrow);
                menuButton.setOnClickListener(this);
            }

            super.onPrepareOptionsMenu(menu);
        } catch (Exception e) {
            Logger.INSTANCE.logException("IncomingFeedsFragment", e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        String filterKey = "incoming";
        if (corpMode) filterKey = "tasks";
        else if (overdueMode) filterKey = "overdue";
        if (CalendarHeaderView.hasActiveFilter(RSPPulseFilter.getFilter(filterKey))) {
            DataFactory.getInstance().feedDao().upsert(new CountUpdateEvent(1, 0));
            fetchFeeds();
            if (feedController != null)
                feedController.reset();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        try {
            super.onRestoreInstanceState(inState);
            this.selectedPosition = inState.getInt("mSelPosition", this.selectedPosition);
            if (feedController != null) {
                this.feedController.setShowRefresh(inState.getBoolean("showRefresh"));
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException("IncomingFeedsFragment", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateFilterIcon();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if ("OVERDUE".equalsIgnoreCase(filterKey)) {
            if (RSPPulseFilter.getFilter("overdue").specifyDate) {
                dateRangeView.setEnabled(false);
                dateRangeView.setAlpha(0.6f);
            } else {
                dateRangeView.setEnabled(true);
                dateRangeView.setAlpha(1f);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            DataFactory.getInstance().feedDao().upsert(new CountUpdateEvent(1, 0));
            outState.putInt("mSelPosition", this.selectedPosition);
            outState.putBoolean("showRefresh", feedController.isShowRefresh());
        } catch (Exception e) {
            Logger.INSTANCE.logException("IncomingFeedsFragment", e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTasksAvailable(TasksAvailableEvent event) {
        if (corpMode) {
            if (event.isLoaded()) {
                if ((feedAdapter != null)) {
                    feedAdapter.updateItems(false, event.getFeeds(), RSPPulseFilter.getFilter("tasks"));
                }
            } else {
                showFeeds(event.getFeeds());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateEvent(FeedItem item) {
        RSPPulseFeed feed = item.getFeed();
        if (((taskView && feed != null && feed.getTaskCount() == 0) ||
                (corpMode || overdueMode) || (!taskView && feed != null && ("-1").equals(feed.getClusterChildId())))) {
            List<RSPPulseFeed> itemlist = new ArrayList<>();
            itemlist.add(feed);
            updateFeeds((ArrayList<RSPPulseFeed>) itemlist, false);
        }
    }
}
