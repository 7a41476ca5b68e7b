/*
 * Loads calendar pulse feeds off the main thread and hands them to a FetchCallback on the main
 * looper. execute() queues the task on ThreadExecutor; run() lowers thread priority, resolves the
 * ids through fetchFeedsForIds, then posts the list back through postResult. A single id is
 * treated as a source and read from the local feed DAO, falling back to a calendar request to
 * OrganizationService whose feeds are tagged and cached; two ids select feeds for a day and type
 * from the DAO. skipCount and limit page the local reads, and fromLocal chooses between the cached
 * read and the network path.
 */
package app.data.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.UiThread;

import app.data.dao.PulseFeedDao;
import app.login.AppConfigManager;
import app.log.Logger;
import app.calendar.feed.FeedDateRecorder;
import app.prefs.PreferenceStore;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.components.api.OrganizationService;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.pulse.RSPPulseFeedData;
import com.valmeza.android.storepulse.model.pulse.RSPPulseFeedResponse;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.threading.ThreadExecutor;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FeedFetchTask implements Runnable {

    /**
     * Log tag used when fetchFeedsForIds catches an exception.
     */
    private String tag = FeedFetchTask.class.getSimpleName();
    private FetchCallback listener;
    /**
     * Echoed back to the callback, and selects the paged local read over the network path.
     */
    private boolean fromLocal = false;
    private ArrayList<String> feedIds;
    private int skipCount;
    private int limit;
    private Handler handler;
    /**
     * When true, fetchFeeds calls the server even if feeds for source 2 are already cached.
     */
    private boolean forceRefresh;


    /**
     * Leaves forceRefresh false, so the network is used only when the cached list is empty.
     */
    public FeedFetchTask(ArrayList<String> feedIds, FetchCallback listener, boolean fetchFromLocal, int skipCount, int limit) {
        this.feedIds = feedIds;
        this.listener = listener;
        this.fromLocal = fetchFromLocal;
        this.skipCount = skipCount;
        this.limit = limit;
        // Bound to the main looper so the result callback runs on the UI thread, as the @UiThread
        // FetchCallback expects.
        handler = new Handler(Looper.getMainLooper());
    }

    public FeedFetchTask(ArrayList<String> feedIds, FetchCallback listener, boolean fetchFromLocal, int skipCount, int limit, boolean forceRefresh) {
        this.feedIds = feedIds;
        this.listener = listener;
        this.fromLocal = fetchFromLocal;
        this.skipCount = skipCount;
        this.limit = limit;
        handler = new Handler(Looper.getMainLooper());
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final void run() {
        // Runs on the executor thread; background priority is set because this thread does
        // database and network work.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        final List<RSPPulseFeed> feeds = fetchFeedsForIds(feedIds);
        if (handler != null) {
            // A null list, produced when fetchFeedsForIds catches an exception, is delivered to
            // the callback as is.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    postResult(feeds);
                }
            });
        }
    }

    /**
     * Runs on the main thread and can be overridden; with a null listener the result is dropped.
     */
    protected void postResult(List<RSPPulseFeed> feeds) {
        Logger.INSTANCE.debug("ExecutorTask", "super postOnUiThread: ");
        if (null != listener) {
            listener.onFetchComplete(fromLocal, feeds);
        }
    }

    private List<RSPPulseFeed> fetchFeeds(String sourceId) {
        int sourceTab = 0;
        List<RSPPulseFeed> feeds;
        // Local reads page the cached source-2 feeds by skipCount and limit; sourceId is not used
        // on this path.
        if (fromLocal) {
            feeds = getSearchDao().getFeeds(2, skipCount, limit);
        } else {
            feeds = getSearchDao().getFeedsBySource(2);
            // The server is called only when nothing is cached for source 2 or forceRefresh is
            // set; otherwise the cached list is returned unchanged.
            if (AppUtils.isNullOrEmptyList(feeds) || forceRefresh) {
                List<String> dates = RSPPulseFilter.getFilter("calendar").filterDates;
                // With no selected calendar dates the request covers the last N days from today, N
                // coming from AppConfigManager.
                if (AppUtils.isNullOrEmptyList(dates)) {
                    dates = new ArrayList<>(AppUtils.lastNDaysKeys(new Date(), AppConfigManager.getInstance().getDateRangeDays()));
                }
                Context context = RSPApplication.getContext();
                HashMap<String, Object> params = new HashMap<>();
                params.put("domainId", UserSession.getInstance().getDomainId());
                params.put("userId", UserSession.getInstance().getUserId());
                params.put("profileId", UserSession.getInstance().getProfileId());
                params.put("deptId", UserSession.getInstance().getDeptId());
                params.put("storeId", UserSession.getInstance().getUnitId());
                params.put("authToken", UserSession.getInstance().getAuthToken());
                params.put("cutOffTime", "0");
                params.put("timeZoneLong", UserSession.getInstance().getTimeZoneLong());
                params.put("returnType", "CAL");
                params.put("homeDeptId", PreferenceStore.getInstance().getString("6"));
                params.put("sourceId", sourceId);
                params.put("loginAuthToken", UserSession.getInstance().getLoginAuthToken());
                // The range runs from the first to the last element of dates, so the list must be
                // in order; with three entries, the first becomes fromDate and the third toDate.
                String strFromDate = dates.get(0);
                String strToDate = dates.get(dates.size() - 1);
                params.put("fromDate", strFromDate);
                params.put("toDate", strToDate);
                params.put("langCode", UserSession.getInstance().getLangCode());
                params.put("viewType", AppUtils.getDefaultRole());
                params.put("calLayout", AppUtils.getModeCode(sourceId) == 3333 ? "P" : "M");
                params.put("selectedDates", RSPPulseFilter.getFilter("calendar").getSelectedDates());
                // The store-walk calendar source takes survey filter parameters; every other
                // source takes the calendar filter's parameters for that source.
                if (RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_WALK_CAL).equals(sourceId)) {
                    params.putAll(AppUtils.buildSurveyFilterParams("CAL"));
                } else {
                    params.putAll(RSPPulseFilter.getFilter("calendar").getFilterParam(sourceId));
                }
                OrganizationService orgService = ServiceFactory.INSTANCE.createServiceForProduct(context, OrganizationService.class, 512);
                RSPPulseFeedResponse feedResponse;
                // Any failure, including a network error, is logged and treated as no response,
                // leaving feeds as the cached read.
                try {
                    feedResponse = orgService.getCalendarData(params).execute().body();
                } catch (Exception ex) {
                    Logger.INSTANCE.logException("", ex);
                    feedResponse = null;
                }

                if (null != feedResponse) {
                    RSPPulseFeedData pulseFeedData = feedResponse.getPulseFeedData();
                    if (null != pulseFeedData) {
                        // A non-null payload replaces the cached list even when its feed list is
                        // null or empty; then nothing is stored and that value is returned.
                        feeds = pulseFeedData.getPulseFeeds();
                        if (!AppUtils.isNullOrEmptyList(feeds)) {
                            // Tab the feeds belong to, derived from the source permission
                            if (RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_WALK_CAL).equals(sourceId)) {
                                sourceTab = 2;
                            } else if (RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_PROJECTS).equals(sourceId)) {
                                sourceTab = 1;
                            } else if (RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_SUGGESTED_DATE_PROJECTS).equals(sourceId)) {
                                sourceTab = 3;
                            }
                            // Each feed is stamped with source 2 and the tab chosen above (0 when
                            // sourceId matches none of the three permissions) and recorded by
                            // FeedDateRecorder before the batch is cached.
                            for (int i = 0; i < feeds.size(); i++) {
                                RSPPulseFeed feed = feeds.get(i);
                                if (null != feed) {
                                    feed.setFeedSource(2);
                                    feed.setFeedTabSource(sourceTab);
                                    FeedDateRecorder.recordFeed(sourceTab, feed);
                                }
                            }
                            // Inserted as one batch only after every feed in the list has been
                            // tagged.
                            getSearchDao().insertAll(feeds);
                        }
                    }
                }

            }
        }
        return feeds;
    }

    private PulseFeedDao getSearchDao() {
        return DataFactory.getInstance().searchDao();
    }

    @UiThread
    public interface FetchCallback {
        void onFetchComplete(boolean fromLocal, List<RSPPulseFeed> feeds);
    }

    /**
     * One id means a single source. Otherwise the ids are [day, type] (CalendarFragment,
     * CalendarListActivity), the day as yyyyMMdd and type as an integer string. Any exception,
     * including a non-numeric type or too few ids, is logged and yields null.
     */
    private List<RSPPulseFeed> fetchFeedsForIds(ArrayList<String> feedIds) {
        List<RSPPulseFeed> feeds = null;
        try {

            if (feedIds.size() == 1) {
                feeds = fetchFeeds(feedIds.get(0));
            } else {
                String selectedSource = feedIds.get(0);
                String selectedTypeStr = feedIds.get(1);
                if (!TextUtils.isEmpty(selectedSource)) {
                    // The day's feeds come from the calendar date index; local reads skip the rows shown.
                    feeds = getSearchDao().search(selectedSource, 2, Integer.valueOf(selectedTypeStr));
                    if (fromLocal) {
                        // Skip only, no limit: with skipCount 5 and 3 matches, min gives
                        // subList(3, 3), an empty list instead of an exception.
                        feeds = new ArrayList<>(feeds.subList(Math.min(skipCount, feeds.size()), feeds.size()));
                    }
                } else {
                    // With an empty first id, local reads page all source-2 feeds; otherwise every
                    // source-2 feed of the parsed type is returned.
                    if (fromLocal) {
                        feeds = getSearchDao().getFeeds(2, skipCount, limit);
                    } else {
                        feeds = getSearchDao().getFeeds(2, Integer.valueOf(selectedTypeStr));
                    }
                }
            }

        } catch (Exception e) {
            Logger.INSTANCE.logException(tag, e);
        }
        return feeds;
    }

    /**
     * run() blocks on database and network calls, so this queues it on the shared ThreadExecutor
     * instead of the caller's thread.
     */
    public void execute() {
        ThreadExecutor.getInstance().execute(this);
    }

}
