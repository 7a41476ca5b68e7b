/*
 * Loads the navigation messaging feed list and per-feed message counts from the messaging service
 * into local storage. The request map is assembled in the constructor from the messaging filter,
 * the session map and the default role, so it reflects their state when the job is created. onRun
 * can first wipe stored feeds, then enqueues an unread-count job and decides whether to call the
 * network. It then tags fetched feeds as type 1, puts a general-messages feed first when allowed,
 * and saves counts and feeds.
 */
package com.valmeza.android.storepulse.jobqueue.jobs;

import android.content.Context;

import app.permissions.PermissionManager;
import app.log.Logger;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.components.api.CommentCodeService;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.navmessaging.CommentData;
import com.valmeza.android.storepulse.model.navmessaging.NavMessagingModel;
import com.valmeza.android.storepulse.model.pulse.messaging.CountData;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationMessageFetchJob extends Job {

    public static final String TAG = NavigationMessageFetchJob.class.getSimpleName();

    private HashMap<String, String> paramMap = new HashMap<>();

    /**
     * When true, stored type-1 feeds and all feeds are deleted before the fetch decision.
     */
    private boolean clearData;

    public NavigationMessageFetchJob(boolean clearData){
        super(createParams());
        paramMap.put("selectedDates", RSPPulseFilter.getFilter("messaging").getSelectedDates());
        paramMap.put("messageType", "PROJECTEXTRACT");
        paramMap.put("cutOffTime", String.valueOf(0));
        paramMap.put("onLoadCall", "MSG");
        paramMap.put("storeCriteria", "M");
        paramMap.put("unitCategory", UserSession.getInstance().getUnitCategory());
        Map dummyMap = AppUtils.loadSessionMap();
        // The session map is merged after the fixed entries, so an equal key from it replaces
        // them. viewType and the filter's parameters follow, and the filter's entries override
        // anything before them.
        paramMap.putAll(dummyMap);
        paramMap.put("viewType", AppUtils.getDefaultRole());
        paramMap.putAll(RSPPulseFilter.getFilter("messaging").getMessagingFilterParam());
        this.clearData = clearData;
    }

    private static Params createParams() {
        // Priority 500, persisted and grouped under TAG, so navigation fetches run one at a time.
        Params params = new Params(500);
        params.persist();
        params.groupBy(TAG);
        return params;
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // No retry after a throw; onRun also catches its own exceptions.
        return false;
    }

    @Override
    public void onAdded() {

    }

    /**
     * Builds the general-messages feed with key and cluster id -1, matching the "-1" count entry
     * that onRun looks for. Its txn time is fixed at 1.
     */
    private RSPPulseFeed createGeneralFeed(boolean hasUnreads){
        Context context = RSPApplication.getContext();

        RSPPulseFeed generalFeed = new RSPPulseFeed();
        generalFeed.setFeedKey( String.valueOf(-1));
        generalFeed.setClusterId( String.valueOf(-1));
        generalFeed.setFeedTitle( context.getString(R.string.GENERAL_MESSAGES));
        generalFeed.setFeedTitle( context.getString(R.string.GENERAL_MESSAGES));
        generalFeed.setFeedDescription( context.getString(R.string.GENERAL_MESSAGES));
        generalFeed.setUserId( UserSession.getInstance().getUserId());
        generalFeed.setProfileId( UserSession.getInstance().getProfileId());
        generalFeed.setFeedType( "1");
        generalFeed.setHasMessage( hasUnreads);
        generalFeed.setTxnTime( 1L);

        return generalFeed;
    }

    @Override
    public void onRun() {

        try{
            Context context = RSPApplication.getContext();

            if(clearData){
                DataFactory.getInstance().searchDao().deleteFeedsByType(1);
                DataFactory.getInstance().searchDao().clearFeeds();
            }

            // The unread-count job is queued on every run, whatever the fetch outcome.
            RSPApplication.getJobManager().addJob(new FetchUnreadMessageCountJob());

            CommentCodeService service = ServiceFactory.instance.createServiceForProduct(context, CommentCodeService.class, 512);

            List<RSPPulseFeed> feeds = DataFactory.getInstance().searchDao().getFeedsByType(1);
            List<CountData> countData = DataFactory.getInstance().searchDao().getCountData();

            // The network call is skipped only when clearData is set and both stored feeds and
            // stored counts are non-empty.
            if(!clearData || AppUtils.isNullOrEmptyList(feeds) || AppUtils.isNullOrEmptyList(countData)) {

                NavMessagingModel model;
                try {
                    model = (NavMessagingModel) service.fetchNavMessages((Map) paramMap).execute().body();
                } catch (Exception e) {
                    Logger.INSTANCE.logException(TAG, e);
                    // A failed call is logged and replaced with an empty model.
                    model = new NavMessagingModel();
                }

                if (model != null) {
                    CommentData data = model.getPulseFeedData();

                    feeds = data.getPulseFeeds();
                    countData = data.getCountData();

                    if(!AppUtils.isNullOrEmptyList(feeds)){
                        for (RSPPulseFeed feed : feeds){
                            feed.setFeedType( "1");
                            feed.setFeedSource(1);
                        }
                    } else {
                        // An empty list is created so the general feed can still be inserted.
                        feeds = new ArrayList<>(1);
                    }

                    // The general feed goes first when the user has the general-messages
                    // permission and either no messaging filter is applied or the counts include
                    // key "-1". It is flagged as having messages only in the second case.
                    if (PermissionManager.getInstance().isGeneralMessages()
                            && (!RSPPulseFilter.getFilter("messaging").isFilterApplied
                                    || (countData != null && countData.contains(new CountData("-1"))))) {
                        feeds.add(0, createGeneralFeed(countData != null && countData.contains(new CountData("-1"))));
                    }

                    if(!AppUtils.isNullOrEmptyList(countData)){
                        // Counts are saved only when non-empty, so stored counts are kept when the
                        // server returns none.
                        DataFactory.getInstance().searchDao().saveCountData(countData);
                    }
                }

                //Save PulseFeeds
                if(!AppUtils.isNullOrEmptyList(feeds)){
                    if (!AppUtils.isNullOrEmptyList(countData)) {
                        // Sets hasNewMessage from the unread count of the entry matching the
                        // feed's key. Feeds without a match keep their current value.
                        for (RSPPulseFeed feed : feeds) {
                            int position = countData.indexOf(new CountData(feed.getFeedKey()));
                            if (position != -1) {
                                CountData feedCount = countData.get(position);
                                feed.setHasNewMessage(feedCount.getUnread() > 0);
                            }
                        }
                    }
                    DataFactory.getInstance().searchDao().insertAll(feeds);
                }
            }
        }
        catch (Exception e){
            // Any exception is printed and the job ends without a retry.
            e.printStackTrace();
        }
    }
}
