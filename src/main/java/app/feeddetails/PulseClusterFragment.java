/*
 * Shows the feeds of one cluster in a list and keeps a detail pane or details screen in step with
 * the selection. Arguments read in onCreate pick one of three loaders in loadFeeds, and each one
 * ends in showFeeds or showEmptyState. showFeeds filters the full list into the shown list, hands
 * that list to a new adapter and stores the joined feed keys in the user session, which onDestroy
 * and onDetach clear again. Clicks, reloads and FeedItem updates from EventBus post FeedAction or
 * FeedClickEvent so other screens follow the selected feed. The selected feed key survives a
 * restart through the saved instance state.
 */
package app.feeddetails;

import app.feed.model.FeedAction;
import app.feed.model.FeedClickEvent;
import app.feed.model.FeedItem;
import app.feeddetails.action.FeedActionListener;
import app.feedcluster.FeedClusterLoader;
import app.solberio.FeedClickListener;
import app.solberio.PulseFeedAdapter;
import app.prefs.PreferenceStore;
import app.util.AndroidUtils;
import app.log.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.components.activities.FeedDetailsActivity;
import com.valmeza.android.components.activities.PulseClusterActivity;
import com.valmeza.android.components.api.PulseApi;
import com.valmeza.android.components.api.PulseFeedApi;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.pulse.RSPPulseFeedResponse;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.smartserach.models.FeedLoader;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.model.FavoriteResponse;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.threading.BackgroundTask;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PulseClusterFragment extends BasePagerFragment implements FeedActionListener {
    private RecyclerView recyclerView;
    private LinearLayout checkBoxLayout;
    private View emptyView;
    private String clusterId;
    /**
     * Full list from the last load, a notification argument or a FeedItem update; visibleFeeds is
     * rebuilt from it on every showFeeds call.
     */
    private ArrayList<RSPPulseFeed> feeds;
    /**
     * The list the adapter is built on, so it must only be changed inside showFeeds, just before a
     * new adapter is set.
     */
    private ArrayList<RSPPulseFeed> visibleFeeds;
    private boolean isTaskUpdate;
    private boolean fromNotification;
    private int displayMode;
    private PulseFeedAdapter adapter;
    /**
     * Index the updated feed had in visibleFeeds before updateEvent changed the lists, or -1 if it
     * was not shown.
     */
    private int feedIndex;
    FeedClickListener feedClickListener = null;
    private boolean fromSmartSearch = false;
    private boolean fromPulseSummary = false;
    private boolean fromCalendarClick = false;
    private boolean fromCalendar = false;
    private String txnKey = "";
    private int selectedPosition = 0;
    /**
     * Key of the last clicked feed, or -1 when none was clicked; a network reload uses it to
     * select that feed again.
     */
    private int selectedFeedKey = -1;
    private CheckBox completedCheckBox;
    public PulseClusterFragment() {
        feedIndex = 0;
        visibleFeeds = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = addIntoMainView(inflater, container, inflater.inflate(R.layout.fragment_pulse_cluster, container, false));
        recyclerView = view.findViewById(R.id.clusterList);
        emptyView = view.findViewById(R.id.empty_tv);
        completedCheckBox = view.findViewById(R.id.showCompletedCheckBox);
        checkBoxLayout = view.findViewById(R.id.checkBox_ll);
        // The saved "show completed" choice sets the check box before any feeds are shown, so the
        // first showFeeds call already filters by it.
        boolean showCompletedTask = PreferenceStore.getInstance().getBoolean("178");
        completedCheckBox.setChecked(showCompletedTask);
        checkBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole row toggles the box, and the list is filtered again from the full
                // feeds list without a reload.
                completedCheckBox.setChecked(!completedCheckBox.isChecked());
                showFeeds(feeds);
                // On tablets, hiding completed feeds can hide the selected one; selectedPosition
                // is read as an index into the full list, and if that feed is gone the first shown
                // feed is selected instead.
                if (AndroidUtils.isTablet(context) && !completedCheckBox.isChecked()) {
                    RSPPulseFeed selFeed = feeds.get(selectedPosition);
                    if (!visibleFeeds.contains(selFeed) && !visibleFeeds.isEmpty()) {
                        EventBus.getDefault().post(new FeedAction(visibleFeeds.get(0)));
                    }
                }
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        return view;
    }

    /**
     * Each optional flag keeps its field default when its key is missing, except fromCalendar,
     * which is read with false as the default, and isTaskUpdate, which only checks whether the key
     * is present.
     */
    private void readArguments(Bundle arguments) {
        if (arguments != null) {
            if (arguments.containsKey("ClusterId")) {
                clusterId = arguments.getString("ClusterId");
            }

            isTaskUpdate = arguments.containsKey("taskUpdate");
            if (arguments.containsKey("position")) {
                selectedPosition = arguments.getInt("position");
            }
            if (arguments.containsKey("fromSmartSearch")) {
                fromSmartSearch = arguments.getBoolean("fromSmartSearch");
            }
            if (arguments.containsKey("fromPulseSummary")) {
                fromPulseSummary = arguments.getBoolean("fromPulseSummary");
            }
            if (arguments.containsKey("fromCalendarClick")) {
                fromCalendarClick = arguments.getBoolean("fromCalendarClick");
            }
            if (arguments.containsKey("txnKey")) {
                txnKey = arguments.getString("txnKey");
            }
            fromCalendar = arguments.getBoolean("fromCal", false);
            if (arguments.containsKey("IsFromNotification")) {
                fromNotification = arguments.getBoolean("IsFromNotification");
                // A notification can carry the feed itself, so feeds starts as a one-item list and
                // onActivityCreated can show it without a load.
                if (fromNotification && arguments.containsKey("FEED")) {
                    RSPPulseFeed feed = (RSPPulseFeed) arguments.getSerializable("FEED");
                    if (feed != null) {
                        feeds = new ArrayList<>();
                        feeds.add(feed);
                    }
                }
            }
        }
    }

    private void showFeeds(final ArrayList<RSPPulseFeed> feeds) {
        // The list and check box are made visible even when feeds is null or empty; the adapter
        // and visibleFeeds then stay as they were.
        checkBoxLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
        if (feeds != null && !feeds.isEmpty()) {
            if (completedCheckBox.isChecked()) {
                visibleFeeds.clear();
                visibleFeeds.addAll(feeds);
            } else {
                visibleFeeds.clear();
                // Without "show completed" only feeds in these statuses are listed
                for (RSPPulseFeed feed : feeds) {
                    // Statuses are compared without case, so "n" passes the filter like "N".
                    if ("N".equalsIgnoreCase(feed.getStatus()) ||
                            "R".equalsIgnoreCase(feed.getStatus()) ||
                            "P".equalsIgnoreCase(feed.getStatus()) ||
                            "O".equalsIgnoreCase(feed.getStatus())) {
                        visibleFeeds.add(feed);
                    }
                }
            }
            StringBuilder sb = new StringBuilder();
            // Keys are joined with a trailing comma, so keys 11 and 12 give "11,12,".
            for (RSPPulseFeed feed : feeds) {
                sb.append(String.valueOf(feed.getFeedKey()));
                sb.append(",");
            }
            if (!TextUtils.isEmpty(sb.toString())) {
                UserSession.getInstance().setFeedKeys(sb.toString());
            }
            // A new adapter is built on each call, so the selection and click listener must be set
            // on it again each time.
            adapter = new PulseFeedAdapter(context, visibleFeeds, displayMode, false);
            adapter.setFeedActionListener(this);
            recyclerView.setAdapter(adapter);
            adapter.setSelectedPosition(selectedPosition);
            adapter.setFeedClickListener(feedClickListener);
        }
        stopProgress();
    }

    private void showEmptyState() {
        recyclerView.setVisibility(View.INVISIBLE);
        checkBoxLayout.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void toggleFavorite(final int position, final RSPPulseFeed feed) {
        // The network call runs off the main thread, and onPostExecute gets the row position back
        // so only that row is redrawn.
        new BackgroundTask<Void, Void, Integer>() {
            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result != null) {
                    adapter.notifyItemChanged(result);
                }
            }

            @Override
            protected Integer doInBackground(Void... params) {
                PulseApi service = ServiceFactory.INSTANCE.createServiceForProduct(context, PulseApi.class, 512);
                Map<String, String> map = new HashMap<>();
                map.put("domainId", UserSession.getInstance().getDomainId());
                map.put("authToken", UserSession.getInstance().getAuthToken());
                map.put("feedKey", feed.getFeedKey());
                map.put("userId", UserSession.getInstance().getUserId());
                try {
                    FavoriteResponse response = null;
                    // The local favorite flag is flipped only after execute returns; if the call
                    // throws, the flag stays as it was and null is returned, so no row is
                    // refreshed.
                    if (!feed.isFavoriteFlag()) {
                        response = service.updateFavorite("markFavorite", map).execute().body();
                        feed.setFavoriteFlag(true);
                    } else {
                        response = service.updateFavorite("unmarkFavorite", map).execute().body();
                        feed.setFavoriteFlag(false);
                    }
                    // A toast is shown only when the body is present, has a message and its status
                    // is "OK"; the flag is flipped either way.
                    if (response != null && response.getResponse() != null && "OK".equalsIgnoreCase(response.getStatus())) {
                        AppUtils.showToastMessage(context, response.getResponse());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                return position;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With a notification feed in the arguments, the list is shown straight away; otherwise
        // the feeds are loaded now, without the delay.
        if ((savedInstanceState != null && feeds != null) || fromNotification) {
            if (!getArguments().containsKey("FEED")) {
                loadFeeds();
            } else {
                showFeeds(feeds);
            }
        } else {
            showProgress("");
            // The first load runs 550 ms later on the current thread's looper, behind a progress
            // indicator shown right away.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadFeeds();
                }
            }, 550);
        }
    }

    void loadFeeds() {
        // On tablets no progress indicator is shown for the load, although each branch still calls
        // stopProgress.
        if (!AndroidUtils.isTablet(context)) {
            showProgress("");
        }
        // Smart search and pulse summary take priority over a calendar click, and the plain
        // cluster request is used only when neither applies.
        if (fromSmartSearch || fromPulseSummary) {
            new FeedLoader(context, txnKey, clusterId, fromSmartSearch) {
                @Override
                public void onFeedsLoaded(ArrayList<RSPPulseFeed> userFeeds) {
                    super.onFeedsLoaded(userFeeds);
                    stopProgress();
                    if (!AppUtils.isNullOrEmptyList(userFeeds)) {
                        // The first feed's decoded title becomes the host activity's title.
                        PulseClusterFragment.this.activity.setTitle(userFeeds.get(0).getDecodedFeedTitle());
                        PulseClusterFragment.this.feeds = new ArrayList<>(userFeeds);
                        if (userFeeds.size() > 0) {
                            // displayMode is set before showFeeds, because showFeeds passes it to
                            // the new adapter.
                            displayMode = 1;
                            FeedAction action = new FeedAction(userFeeds.get(0));
                            action.setAutoSelected(true);
                            EventBus.getDefault().post(action);
                            showFeeds(userFeeds);
                        } else {
                            showEmptyState();
                        }
                    } else {
                        showEmptyState();
                    }
                }
            }.loadFeeds();
        } else if (fromCalendarClick) {
            new FeedClusterLoader(context, clusterId) {
                @Override
                public void onFeedsLoaded(ArrayList<RSPPulseFeed> userFeeds) {
                    super.onFeedsLoaded(userFeeds);
                    stopProgress();
                    if (!AppUtils.isNullOrEmptyList(userFeeds)) {
                        if (userFeeds.size() > 0) {
                            Context fragmentContext = PulseClusterFragment.this.context;
                            // On a phone, a cluster with exactly one feed skips the list: the
                            // details screen opens and the host activity, cast to Activity, is
                            // finished.
                            if (!AndroidUtils.isTablet(fragmentContext) && userFeeds.size() == 1) {
                                Intent intent = new Intent(fragmentContext, FeedDetailsActivity.class);
                                intent.putExtra("FEED", userFeeds.get(0));
                                fragmentContext.startActivity(intent);
                                ((Activity) fragmentContext).finish();
                            } else {
                                PulseClusterFragment.this.feeds = new ArrayList<>(userFeeds);
                                displayMode = 1;
                                FeedAction action = new FeedAction(userFeeds.get(0));
                                action.setAutoSelected(true);
                                EventBus.getDefault().post(action);
                                showFeeds(userFeeds);
                            }
                        }
                    } else {
                        showEmptyState();
                    }
                }
            }.loadFeeds();
        } else {
            // A fresh random integer in the range 0 to 999999999 is passed as the second request
            // argument on every call.
            SecureRandom random = new SecureRandom();
            final Map<String, String> params = AppUtils.loadSessionMap();
            params.put("viewType", AppUtils.getDefaultRole());
            // Both halves of this test need the incoming filter's status to be non-empty, so the
            // status parameter is sent only when that filter has one, whatever fromCalendar is.
            if ((!fromCalendar && !TextUtils.isEmpty(RSPPulseFilter.getFilter("incoming").getFilterParam().get("status")))
                    || (fromCalendar && !TextUtils.isEmpty(RSPPulseFilter.getFilter("incoming").getFilterParam().get("status")))) {
                params.put("status", RSPPulseFilter.getFilter("incoming").getFilterParam().get("status"));
            }
            ServiceFactory.INSTANCE.createServiceForProduct(context, PulseFeedApi.class,
                    512).getClusterFeeds(clusterId, String.valueOf(random.nextInt(1000000000)), params)
                    .enqueue(new Callback<RSPPulseFeedResponse>() {
                        @Override
                        public void onFailure(Call<RSPPulseFeedResponse> call, Throwable throwable) {
                            stopProgress();
                            // viewType and deptView are taken out of the parameter map once the
                            // call has ended, on failure here and on success below.
                            params.remove("viewType");
                            params.remove("deptView");
                            showEmptyState();
                        }

                        @Override
                        public void onResponse(Call<RSPPulseFeedResponse> call, Response<RSPPulseFeedResponse> response) {
                            stopProgress();
                            if (response.isSuccessful()) {
                                try {
                                    RSPPulseFeedResponse feedResponse = response.body();
                                    params.remove("viewType");
                                    params.remove("deptView");
                                    if (feedResponse != null && feedResponse.getPulseFeedData() != null) {
                                        feeds = new ArrayList<>(feedResponse.getPulseFeedData().getPulseFeeds());
                                        if (feeds.size() > 0) {
                                            displayMode = 1;
                                            int index = 0;
                                            // Reselect the feed that was selected before the reload
                                            if (selectedFeedKey != -1) {
                                                RSPPulseFeed feed = new RSPPulseFeed();
                                                feed.setFeedKey(String.valueOf(selectedFeedKey));
                                                index = Math.max(0, feeds.indexOf(feed));
                                            }
                                            RSPPulseFeed feed = feeds.get(index);
                                            FeedAction action = new FeedAction(feed);
                                            action.setAutoSelected(true);
                                            EventBus.getDefault().post(action);
                                            // On tablets, unless this is a task update, a cluster
                                            // click event is also posted, always for the first
                                            // feed, whatever feed was reselected above.
                                            if (AndroidUtils.isTablet(context) && !isTaskUpdate) {
                                                FeedClickEvent event = new FeedClickEvent(feeds.get(0));
                                                event.setFromCluster(true);
                                                event.setFromCalendar((getArguments().containsKey("fromCal") && getArguments().getBoolean("fromCal", false)));
                                                EventBus.getDefault().post(event);
                                            }
                                            showFeeds(feeds);
                                        } else {
                                            showEmptyState();
                                        }
                                    } else {
                                        showEmptyState();
                                    }
                                } catch (Exception e) {
                                    // An exception here is only logged, so the views stay as they
                                    // were and the empty state is not shown.
                                    Logger.INSTANCE.logThrowable("PulseClusterFragment", e);
                                }
                            } else {
                                showEmptyState();
                            }
                        }
                    });
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1122 is the request code used when the click listener opens the details screen; only a
        // RESULT_OK return reloads the list.
        if (resultCode == Activity.RESULT_OK && requestCode == 1122) {
            loadFeeds();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check stops a second registration on each resume; the fragment stays registered
        // while paused and is only unregistered in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * MAIN mode runs this on the main thread, so the list is edited here and every view
     * update is posted to the main looper below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateEvent(FeedItem item) {
        final RSPPulseFeed feed = item.getFeed();
        // feedIndex is read before the lists change, so it holds the row the feed had before the
        // update.
        feedIndex = visibleFeeds.indexOf(feed);

        // Replace the updated feed in place, or drop it for warning/error statuses
        for (int index = 0; index < feeds.size(); index++) {
            // Only the first entry with the same cluster child id is replaced, at the same index,
            // and a warning or error status drops it instead. A feed with no match is not added,
            // and the list stays unchanged.
            if ((feeds.get(index).getClusterChildId().equals(feed.getClusterChildId()))) {
                feeds.remove(index);
                if (!AppUtils.isWarningOrErrorCode(feed.getStatus())) {
                    feeds.add(index, feed);
                }
                break;
            }
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showFeeds(feeds);
                // The detail pane is only updated on tablets, outside task updates, and when the
                // updated feed was on the selected row.
                if (AndroidUtils.isTablet(context) && !isTaskUpdate & selectedPosition == feedIndex) {
                    if (visibleFeeds.contains(feed)) {
                        EventBus.getDefault().post(new FeedAction(feed));
                    } else if (!completedCheckBox.isChecked() && !visibleFeeds.isEmpty()) {
                        EventBus.getDefault().post(new FeedAction(visibleFeeds.get(0)));
                    }
                }
            }
        });
    }


    @Override
    public void onAttach(final Context ctx) {
        super.onAttach(ctx);
        // The listener is built here because it needs the host context, and showFeeds passes it to
        // every new adapter.
        feedClickListener = new FeedClickListener() {
            @Override
            public void onFeedClick(int position, RSPPulseFeed feed) {
                selectedPosition = position;
                // The parsed key is kept so a later network reload can select this feed again.
                int parsedFeedKey = AppUtils.parseIntOrMinusOne(feed.getFeedKey());
                selectedFeedKey = parsedFeedKey;
                // Inside PulseClusterActivity, phones open the details screen and tablets update
                // the detail pane; any other host gets a FeedClickEvent with the position.
                if (ctx instanceof PulseClusterActivity) {
                    if (!AndroidUtils.isTablet(ctx)) {
                        Intent intent = new Intent(ctx, FeedDetailsActivity.class);
                        // getArguments() returns the fragment's own bundle, so FEED is written
                        // into it and stays there; onActivityCreated checks for that key when the
                        // fragment is created again.
                        Bundle bundle = getArguments();
                        bundle.putSerializable("FEED", feed);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1122);
                        // Returning here skips the adapter highlight, because the details screen
                        // covers the list.
                        return;
                    } else {
                        EventBus.getDefault().post(new FeedAction(feed));
                    }
                } else {
                    FeedClickEvent eventAction = new FeedClickEvent(feed);
                    eventAction.setPosition(position);
                    eventAction.setFromCluster(true);
                    EventBus.getDefault().post(eventAction);
                }
                adapter.setSelectedPosition(position);
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The session's feed keys are cleared here and again in onDetach, so they never outlive
        // the fragment.
        UserSession.getInstance().setFeedKeys("");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        UserSession.getInstance().setFeedKeys("");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key is read back with -1 as the default, which is the same as no earlier click.
        selectedFeedKey = savedInstanceState.getInt("selFeedKey", - 1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selFeedKey",selectedFeedKey);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before onActivityCreated, which depends on fromNotification and the
        // feeds they may set.
        readArguments(getArguments());
    }


}
