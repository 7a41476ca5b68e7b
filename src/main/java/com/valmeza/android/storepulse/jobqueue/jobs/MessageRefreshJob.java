/*
 * Polls the messaging service for new comments and pulse feeds and stores them locally. onRun
 * calls fetchAndReschedule, which builds the request map, runs syncMessages and then, when
 * keepRunning is set and cached user data exists, enqueues a new delayed instance to continue the
 * loop. syncMessages sends the fetch time stored under preference key "116", writes comments and
 * feeds through the DAOs, and saves the server's lastFetchTime back under that key. Any new
 * message also enqueues a NavigationMessageFetchJob without clearing stored feeds.
 */
package com.valmeza.android.storepulse.jobqueue.jobs;

import android.content.Context;
import android.text.TextUtils;

import app.log.Logger;
import app.prefs.PreferenceStore;
import com.path.android.jobqueue.Params;
import com.valmeza.android.account.managers.models.usersession.RSPUserData;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.components.api.CommentCodeService;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.navmessaging.LatestCommentModel;
import com.valmeza.android.storepulse.model.navmessaging.LatestMsgDataModel;
import com.valmeza.android.storepulse.model.pulse.messaging.CountData;
import com.valmeza.android.storepulse.model.pulse.messaging.RSPComment;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MessageRefreshJob extends RefreshJob {
    /**
     * Set from the constructor flag. When true, each run enqueues its successor, also with the
     * flag true, so every later poll is delayed.
     */
    private boolean keepRunning;
    /**
     * Built lazily per instance by buildMessageParams. syncMessages overwrites the time-dependent
     * entries and the token on every call.
     */
    private HashMap<String, String> messageParams = null;

    public MessageRefreshJob(boolean flag) {
        super(createParams(flag));
        keepRunning = flag;
    }

    /**
     * A polling job (flag true) gets priority 500 and a delay taken from the seconds stored under
     * preference key "156", defaulting to DEFAULT_FETCH_DELAY; for example 60 becomes 60000 ms. A
     * one-off job (flag false) gets priority 1000 and runs without delay.
     */
    private static Params createParams(boolean flag) {
        int priority;
        if (flag) {
            priority = 500;
        } else {
            priority = 1000;
        }
        Params params = new Params(priority);
        params.persist();
        params.groupBy(MessageRefreshJob.class.getSimpleName());
        long delayTime = 0L;
        if (flag) {
            delayTime = TimeUnit.SECONDS.toMillis(
                    PreferenceStore.getInstance()
                            .getInt("156", RefreshJob.DEFAULT_FETCH_DELAY));
        }
        params.delayInMs(delayTime);
        return params;
    }

    /**
     * Skips the fetch when no user data is cached. The finally block reschedules even after an
     * exception, but only while cached user data is present, so the loop stops once it is gone.
     */
    private void fetchAndReschedule() {
        try {
            if (RSPUserData.getCachedUserData() != null) {
                buildMessageParams();
                syncMessages();
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException(MessageRefreshJob.class.getSimpleName(), e);
        } finally {
            if (RSPUserData.getCachedUserData() != null && keepRunning) {
                RSPApplication.getJobManager().addJob(new MessageRefreshJob(keepRunning));
            }
        }
    }

    private void buildMessageParams() {
        // Fills the map only when it is null or empty. Session values are captured on first use
        // and reused for the instance's life, except authToken, which syncMessages refreshes.
        if (AppUtils.isNullOrEmptyMap(messageParams)) {
            messageParams = new HashMap<>();
            RSPApplication.getContext();
            messageParams.put("domainId", UserSession.getInstance().getDomainId());
            messageParams.put("storeId", UserSession.getInstance().getUnitId());
            messageParams.put("unitCategory", UserSession.getInstance().getUnitCategory());
            messageParams.put("timeZoneLong", UserSession.getInstance().getTimeZoneLong());
            messageParams.put("msgType", "PROJECTEXTRACT");
            messageParams.put("projectCriteria", "C");
            messageParams.put("allStoreId", UserSession.getInstance().getUnitId());
            messageParams.put("profileId", UserSession.getInstance().getProfileId());
            messageParams.put("deptId", UserSession.getInstance().getDeptId());
            messageParams.put("userId", UserSession.getInstance().getUserId());
            messageParams.put("authToken", UserSession.getInstance().getAuthToken());
        }
    }

    /**
     * The lock is held on this job instance, so it only serializes calls on the same object.
     */
    private synchronized void syncMessages() {
        String currentTime;
        Context context;

        try {
            context = RSPApplication.getContext();
            CommentCodeService service = ServiceFactory.instance.createServiceForProduct(context, CommentCodeService.class, 512);
            RSPPulseFilter filter = RSPPulseFilter.getFilter("messaging");
            messageParams.put("selectedDates", filter.getSelectedDates());
            messageParams.put("authToken", UserSession.getInstance().getAuthToken());
            currentTime = String.valueOf(System.currentTimeMillis());
            // When no fetch time is stored yet, the current time is sent as fromTime.
            String lastFetchTime =  PreferenceStore.getInstance()
                    .getString(
                            "116", currentTime);
            messageParams.put("fromTime", lastFetchTime);

            if(!TextUtils.isEmpty(AppUtils.getDefaultRole())){
                messageParams.put("viewType", AppUtils.getDefaultRole());
            }

            messageParams.put("langCode", UserSession.getInstance().getLangCode());

            LatestCommentModel model = null;
            try {
                // A failed call is logged and leaves model null. That skips all storing and keeps
                // the stored fetch time, so the next poll repeats the same window.
                model = service.fetchMessages(messageParams).execute().body();
            } catch (Exception e) {
                Logger.INSTANCE.logException(MessageRefreshJob.class.getSimpleName(), e);
            }

            if(model != null) {
                LatestMsgDataModel latestMsgDataModel = model.getLatestMsgDataModel();
                if(latestMsgDataModel != null){

                    //Save Messages
                    if(!AppUtils.isNullOrEmptyList(latestMsgDataModel.getNewMsgList())) {

                        RSPApplication.getJobManager().addJob(new NavigationMessageFetchJob(false));

                        for (int i = 0; i < latestMsgDataModel.getNewMsgList().size(); i++) {

                            RSPComment msg = latestMsgDataModel.getNewMsgList().get(i);

                            if(!AppUtils.isNullOrEmptyMap(msg.getAttributes())) {
                                // Copies the reassign attribute onto the comment whenever the
                                // attribute map is non-empty.
                                msg.setReassign(msg.getAttributes().get("reassign"));
                            }

                            // Messages of type "T" are deleted from storage by main message id
                            // instead of being saved.
                            if ("T".equalsIgnoreCase(msg.getMessageType())) {
                                DataFactory.getInstance().storeDetailsDao().deleteComment(msg.getMsgMainId());
                            } else {
                                // Set the insertion time which we are using for sorting in decreasing order
                                if (DataFactory.getInstance().storeDetailsDao().countByClusterId(msg.getClusterId()) != 0) {
                                    RSPComment messageDb =
                                    DataFactory.getInstance().storeDetailsDao().findComment(msg.getClusterId(), msg.getMsgId(), msg.getFeedKey());
                                    // An already stored message keeps its earlier insertion time,
                                    // so its sort position does not change.
                                    if (messageDb != null) {
                                        msg.setInsertionTime(messageDb.getInsertionTime());
                                    } else if (msg.getMsgParentId() == 0) {
                                        List<RSPComment> comments = DataFactory.getInstance().storeDetailsDao().findCommentsByCluster(msg.getClusterId());
                                        if (!AppUtils.isNullOrEmptyList(comments)) {
                                            // Offset by 100 per message from the first stored comment of the cluster
                                            msg.setInsertionTime(comments.get(0).getInsertionTime() - ((i + 1) * 100));
                                        }
                                    }
                                    DataFactory.getInstance().storeDetailsDao().saveComment(msg);
                                }
                            }
                        }
                    }

                    //Save PulseFeeds
                    List<CountData> countDataList = latestMsgDataModel.getCountData();
                    List<RSPPulseFeed> newFeeds = latestMsgDataModel.getPulseFeeds();
                    if(!AppUtils.isNullOrEmptyList(newFeeds)){

                        // The stored type-1 feed anchors the new feeds' txn times. With an anchor
                        // of 90000 the feeds get 90000, 89900, 89800 and so on, so later list
                        // entries sort lower. Without a stored feed the server times are kept.
                        RSPPulseFeed lastFeed = DataFactory.getInstance().searchDao().getFeedByType(1);

                        for (int i = 0; i < newFeeds.size(); i++) {
                            RSPPulseFeed rspPulseFeed = newFeeds.get(i);
                            rspPulseFeed.setFeedType("1");
                            rspPulseFeed.setFeedSource(1);
                            if(lastFeed != null) {
                                rspPulseFeed.setTxnTime(lastFeed.getTxnTime() - (i * 100));
                            }
                        }

                        // The count list is saved as received, before the empty check below.
                        DataFactory.getInstance().searchDao().saveCountData(countDataList);

                        if (!AppUtils.isNullOrEmptyList(countDataList)) {
                            for (RSPPulseFeed feed : newFeeds) {
                                // A match depends on CountData equality comparing the key passed
                                // to its constructor. hasMessage follows the total count and
                                // hasNewMessage the unread count.
                                int position = countDataList.indexOf(new CountData(feed.getFeedKey()));
                                if (position != -1) {
                                    CountData feedCount = countDataList.get(position);
                                    feed.setHasMessage(feedCount.getCount() > 0);
                                    feed.setHasNewMessage(feedCount.getUnread() > 0);
                                }
                            }
                        }

                        DataFactory.getInstance().searchDao().insertAll(newFeeds);
                    }

                    // Written only when a data model was returned, so the next poll starts at the
                    // server's last fetch time.
                    PreferenceStore.getInstance().putString("116", String.valueOf(latestMsgDataModel.getLastFetchTime()));
                }
            }

        }
        catch (Exception e) {
            Logger.INSTANCE.logException(MessageRefreshJob.class.getSimpleName(), e);
        }
    }

    @Override
    public void onAdded() {
        Logger.INSTANCE.debug(MessageRefreshJob.class.getSimpleName(), "onAdded");
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        fetchAndReschedule();
    }
}
