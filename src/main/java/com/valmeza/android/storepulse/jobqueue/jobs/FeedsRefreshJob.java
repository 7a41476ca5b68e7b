package com.valmeza.android.storepulse.jobqueue.jobs;

import android.content.Context;

import app.log.Logger;
import app.prefs.PreferenceStore;

import com.path.android.jobqueue.Params;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.components.api.PulseFeedApi;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.pulse.RSPPulseFeedResponse;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;

import app.feed.model.FeedItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Brings the shown feed lists up to date without reloading them: fetches the feeds changed since
 * the last fetch time (preference "115") or one feed again, caches them under the list's source
 * (0 incoming, 3 tasks, 4 overdue) and posts each as a FeedItem, which the lists merge row by row
 * (a feed with status "F" leaves the list).
 */
public class FeedsRefreshJob extends RefreshJob {
    public static final String TAG = FeedsRefreshJob.class.getSimpleName();

    private final boolean showTasksOnly;
    private final boolean showOverdueOnly;

    public FeedsRefreshJob(boolean showTasksOnly, boolean showOverdueOnly) {
        super(new Params(500).groupBy(TAG));
        this.showTasksOnly = showTasksOnly;
        this.showOverdueOnly = showOverdueOnly;
    }

    @Override
    public void onRun() {
        fetchFeeds(showTasksOnly, showOverdueOnly, null);
    }

    /**
     * With a feed, that feed is fetched again; without one, the list's feeds changed since the
     * last fetch time. Blocking: call off the main thread.
     */
    public static void fetchFeeds(boolean showTasksOnly, boolean showOverdueOnly, RSPPulseFeed feed) {
        Context context = RSPApplication.getContext();
        PulseFeedApi api = ServiceFactory.INSTANCE.createServiceForProduct(context, PulseFeedApi.class, 512);
        RSPPulseFeedResponse response = null;
        try {
            if (feed != null) {
                UserSession session = UserSession.getInstance();
                response = api.getPulseFeed(session.getAuthToken(), session.getDomainId(), feed.getFeedKey(), session.getUserId(),
                        session.getDeptId(), session.getProfileId(), session.getTimeZoneLong(), AppUtils.getDefaultRole(),
                        session.getLangCode()).execute().body();
            } else {
                String filterName = showTasksOnly ? "tasks" : showOverdueOnly ? "overdue" : "incoming";
                HashMap<String, Object> params = new HashMap<>();
                params.put("domainId", UserSession.getInstance().getDomainId());
                params.put("userId", UserSession.getInstance().getUserId());
                params.put("profileId", UserSession.getInstance().getProfileId());
                params.put("deptId", UserSession.getInstance().getDeptId());
                params.put("storeId", UserSession.getInstance().getUnitId());
                params.put("authToken", UserSession.getInstance().getAuthToken());
                params.put("timeZoneLong", UserSession.getInstance().getTimeZoneLong());
                params.put("langCode", UserSession.getInstance().getLangCode());
                params.put("viewType", AppUtils.getDefaultRole());
                params.putAll(RSPPulseFilter.getFilter(filterName).getFilterParam());
                if (showTasksOnly) {
                    params.put("taskView", "TV");
                    params.put("messageType", "PROJECTEXTRACT");
                }
                if (showOverdueOnly) {
                    params.put("status", "O");
                }
                params.put("cutOffTime", PreferenceStore.getInstance().getString("115", "0"));
                response = api.getPulseFeeds(params).execute().body();
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }
        if (response != null && response.getPulseFeedData() != null && !AppUtils.isNullOrEmptyList(response.getPulseFeedData().getPulseFeeds())) {
            List<RSPPulseFeed> feeds = response.getPulseFeedData().getPulseFeeds();
            for (RSPPulseFeed item : feeds) {
                item.setFeedSource(showTasksOnly ? 3 : showOverdueOnly ? 4 : 0);
            }
            processFeeds(new ArrayList<>(feeds));
        }
    }

    /** Caches the feeds and posts each one for the lists to merge. */
    public static void processFeeds(ArrayList<RSPPulseFeed> feeds) {
        if (AppUtils.isNullOrEmptyList(feeds)) {
            return;
        }
        DataFactory.getInstance().searchDao().insertAll(feeds);
        for (RSPPulseFeed feed : feeds) {
            EventBus.getDefault().post(new FeedItem(feed, feed.isFavoriteFlag(), !"F".equals(feed.getStatus())));
        }
    }
}
