/*
 * Shows a date strip and, on phones, a paged list of feeds for the selected date and calendar
 * source. onFeedsLoaded binds a fresh CalendarDateAdapter whose date changes call fetchFeeds.
 * FeedFetchTask reports back through onFetchComplete, which binds the first page through
 * CalendarFeedHelper or adds later pages to the bound adapter. Reaching the bottom of the scroll
 * view fetches further pages, guarded by canLoadMore. onListChanged re-reads the list from the
 * search DAO. The source type is read before the first bind and again on resume.
 */
package app.calendar.view;

import app.calendar.feed.CalendarFeedHelper;
import app.calendar.feed.CalendarFeedNavigator;
import app.calendar.feed.CalendarListView;
import app.data.feeds.FeedFetchTask;
import app.home.cards.FeedDiffCallback;
import app.login.AppConfigManager;
import app.log.Logger;
import app.solberio.FeedClickListener;
import app.solberio.PulseFeedAdapter;
import app.ui.calendar.adapter.CalendarDateAdapter;
import app.ui.calendar.adapter.CalendarFeedAdapter;
import app.util.AndroidUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.project.filter.model.CalenderSourceModel;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.threading.BackgroundTask;
import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.views.RSPInteractiveScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarFragment extends BasePagerFragment implements CalendarListView, FeedFetchTask.FetchCallback, FeedClickListener, RSPInteractiveScrollView.OnBottomReachedListener {

    /**
     * Page size passed to FeedFetchTask. Paging continues only while at least this many items are
     * shown.
     */
    private static final int PAGE_SIZE = 20;

    private RecyclerView dataListView;

    private RecyclerView feedListView;

    private ProgressBar loadProgress;

    /**
     * Set by readCalendarSourceType to 2, 1, 3 or 0. It is sent as the second fetch parameter and
     * used in the local searches.
     */
    private int calendarSourceType;

    /**
     * Cleared when a page fetch starts and set again in onFetchComplete, so repeated
     * bottom-reached callbacks start only one page fetch.
     */
    private boolean canLoadMore = true;

    @Override
    public void onFeedsLoaded(List<RSPPulseFeed> result) {
        // A new date adapter is built on each call, so it is constructed with the current
        // showLegacyView and source type.
        CalendarDateAdapter dateAdapter = new CalendarDateAdapter(context, showLegacyView, calendarSourceType) {
            @Override
            public void onDateChanged(Date chosenDate) {
                super.onDateChanged(chosenDate);
                // feedListView is null on tablets, where only the date list exists.
                if (feedListView != null) {
                    fetchFeeds(false);
                }
            }
        };
        dataListView.setAdapter(dateAdapter);
        if (feedListView != null) {
            fetchFeeds(false);
        }
    }

    /**
     * Fetches the feeds for the selected date and calendar source; a refresh keeps the current adapter.
     */
    private void fetchFeeds(boolean refresh) {
        if (!refresh) {
            // Dropping the adapter makes getFeedCount return 0 as the offset, and onFetchComplete
            // then rebinds through CalendarFeedHelper. A refresh keeps the adapter, so the offset
            // is the current count, for example 20 after the first page.
            feedListView.setAdapter(null);
        }
        // The progress bar shows only for page fetches, not for a fresh load.
        showProgress2(refresh);
        ArrayList<String> params = new ArrayList<>();
        // An empty date string is sent when no date is selected.
        params.add((CalendarBaseFragment.selectedDate != null ? new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(CalendarBaseFragment.selectedDate) : ""));
        params.add(String.valueOf(calendarSourceType));

        new FeedFetchTask(params, this, true, getFeedCount(), PAGE_SIZE).execute();
    }

    public static CalendarFragment newInstance() {
        Bundle bundle = new Bundle();
        CalendarFragment fragment = new CalendarFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onListChanged(List<RSPPulseFeed> result) {
        RecyclerView.Adapter adapter = dataListView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Only phones reload feeds, because the feed list is created only there.
        if (!AndroidUtils.isTablet(context)) {
            loadFeeds(getFeedCount());
        }
    }

    public void showProgress2(boolean show) {
        loadProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBottomReached() {
        Logger.INSTANCE.debug("onBottomReached", "onBottomReached");
        // With 20 items shown and no fetch running, the next page is requested from offset 20;
        // with 12 items shown, no further page is assumed.
        if (canLoadMore && getFeedCount() >= PAGE_SIZE) {
            canLoadMore = false;
            fetchFeeds(true);
        }
    }

    public int getFeedCount() {
        // Counts the items of whichever adapter is bound, and returns 0 when there is none or on
        // tablets.
        return feedListView != null && feedListView.getAdapter() != null ? feedListView.getAdapter().getItemCount() : 0;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initial bind. Runs after onCreateView, so dataListView and showLegacyView are already
        // set. The saved source is read first, so the first fetch uses its source type.
        readCalendarSourceType();
        onFeedsLoaded(null);
    }

    /**
     * Set in onCreateView from the fiscal-calendar config and passed to each date adapter.
     */
    boolean showLegacyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        dataListView = view.findViewById(R.id.dataList);
        dataListView.setLayoutManager(new LinearLayoutManager(context));
        // Nested scrolling is off, so the date list moves with the enclosing scroll view.
        dataListView.setNestedScrollingEnabled(false);
        if (!AndroidUtils.isTablet(context)) {
            ((RSPInteractiveScrollView) view.findViewById(R.id.scrollView)).setOnBottomReachedListener(this);
            loadProgress = view.findViewById(R.id.loadProgressBar);

            feedListView = view.findViewById(R.id.feedList);
            // Vertical scrolling is disabled, so the list lays out inside the outer scroll view
            // rather than scrolling by itself.
            feedListView.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            feedListView.setNestedScrollingEnabled(false);
        }
        showLegacyView = AppConfigManager.getInstance().isFiscalCalendar();
        return view;
    }

    private void loadFeeds(int pageIndex) {
        RecyclerView.Adapter adapter = feedListView.getAdapter();
        // Without a PulseFeedAdapter, meaning no adapter or a CalendarFeedAdapter, a fresh fetch
        // replaces the list. Otherwise the items are re-read from the local DAO in the background.
        if (adapter == null || !(adapter instanceof PulseFeedAdapter)) {
            fetchFeeds(false);
        } else {
            List<RSPPulseFeed> oldFeeds = ((PulseFeedAdapter) adapter).getItems();
            new BackgroundTask<RSPPulseFeed, Void, Object[]>() {
                @Override
                protected void onPostExecute(Object[] result) {
                    super.onPostExecute(result);
                    // The bound adapter can change while the search runs, so its type is checked
                    // again before it is updated.
                    if (result != null && feedListView != null && feedListView.getAdapter() instanceof PulseFeedAdapter) {
                        ((PulseFeedAdapter) feedListView.getAdapter()).setFeeds((ArrayList<RSPPulseFeed>) result[0]);
                        // The adapter may be the no-data placeholder's, which was bound without a click listener.
                        ((PulseFeedAdapter) feedListView.getAdapter()).setFeedClickListener(CalendarFragment.this);
                        feedListView.getAdapter().notifyDataSetChanged();
                    }
                }

                @Override
                protected Object[] doInBackground(RSPPulseFeed... params) {
                    try {
                        ArrayList<RSPPulseFeed> oldFeeds = new ArrayList<>();
                        if (params != null) {
                            Collections.addAll(oldFeeds, params);
                        }
                        List<RSPPulseFeed> result;
                        if (CalendarBaseFragment.selectedDate != null) {
                            // pageIndex is used only when no date is selected; a selected date
                            // searches by its yyyyMMdd key and the source type.
                            result = DataFactory.getInstance().searchDao().search(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(CalendarBaseFragment.selectedDate), 2, calendarSourceType);
                        } else {
                            result = DataFactory.getInstance().searchDao().search(2, 0, pageIndex);
                        }
                        // result[0] holds the new list, and result[1] holds its diff against the
                        // previous items.
                        return new Object[]{result, DiffUtil.calculateDiff(new FeedDiffCallback(oldFeeds, result))};
                    } catch (Exception e) {
                        // On failure, null is returned and onPostExecute leaves the list as it
                        // was.
                        e.printStackTrace();
                    }
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (!AppUtils.isNullOrEmptyList(oldFeeds) ? oldFeeds.toArray(new RSPPulseFeed[oldFeeds.size()]) : null));
        }
    }

    @Override
    public void onFeedClick(int position, RSPPulseFeed feed) {
        // Every click goes through the navigator, with the feed's tab source as the action.
        CalendarFeedNavigator navigator = new CalendarFeedNavigator(context);
        navigator.openFeed(feed);
    }

    @Override
    public void onFetchComplete(boolean success, List<RSPPulseFeed> feeds) {
        // Paging is enabled again after every fetch result, whether it succeeded or failed.
        canLoadMore = true;
        loadProgress.setVisibility(View.GONE);
        if (feedListView != null) {
            // When no adapter is bound (a fresh fetch) or the fetch failed, CalendarFeedHelper
            // binds the feeds, and shows the no-data row if they are null or empty. Otherwise a
            // non-empty page is added to the bound adapter, and an empty page changes nothing.
            if (feedListView.getAdapter() != null && success) {
                if (!AppUtils.isNullOrEmptyList(feeds)) {
                    if (feedListView.getAdapter() instanceof PulseFeedAdapter) {
                        ((PulseFeedAdapter) feedListView.getAdapter()).updateItems(false, feeds, RSPPulseFilter.getFilter("calendar"));
                    } else if (feedListView.getAdapter() instanceof CalendarFeedAdapter) {
                        ((CalendarFeedAdapter) feedListView.getAdapter()).setFeeds(feeds);
                    }
                }
            } else {
                CalendarFeedHelper helper = new CalendarFeedHelper(context, feeds);
                helper.bindFeeds(feedListView, this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The date strip and list are rebuilt only when the saved source changed while the
        // fragment was paused.
        int previousType = calendarSourceType;
        readCalendarSourceType();
        if (previousType != calendarSourceType) {
            onFeedsLoaded(null);
        }
    }

    private void readCalendarSourceType() {
        CalenderSourceModel source = CalenderSourceModel.loadSource();
        String sourceID = "";
        if (source != null) {
            sourceID = source.getSourceId();
        }
        // 2: calendar walks, 1: projects, 3: suggested-date projects, 0: none
        this.calendarSourceType = 0;
        // The first matching config string wins; an id that matches none keeps the 0 set above.
        if (RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_WALK_CAL).equals(sourceID)) {
            calendarSourceType = 2;
        } else if (RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_PROJECTS).equals(sourceID)) {
            calendarSourceType = 1;
        } else if (RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_SUGGESTED_DATE_PROJECTS).equals(sourceID)) {
            calendarSourceType = 3;
        }
    }
}
