package com.valmeza.android.storepulse.jobqueue.jobs;

import android.content.Context;

import app.log.Logger;

import com.path.android.jobqueue.Params;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.components.api.CommentCodeService;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.storepulse.data.entities.CountUpdateEvent;
import com.valmeza.android.storepulse.model.navmessaging.NavMessagingModel;
import com.valmeza.android.storepulse.model.pulse.messaging.CountData;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Refreshes the message counts after messages were fetched or read: asks the server for the
 * counts of the messaging feeds (service/messaging/getMessageFeeds), stores them (countData) and
 * keeps the total of unread messages as the messaging badge (badgeCount module 2).
 */
public class FetchUnreadMessageCountJob extends RefreshJob {
    public static final String TAG = FetchUnreadMessageCountJob.class.getSimpleName();
    public static final int MESSAGING_MODULE = 2;

    public FetchUnreadMessageCountJob() {
        super(new Params(500).groupBy(TAG));
    }

    @Override
    public void onRun() {
        try {
            Context context = RSPApplication.getContext();
            HashMap<String, String> params = new HashMap<>(AppUtils.loadSessionMap());
            params.put("onLoadCall", "MSG");
            params.put("viewType", AppUtils.getDefaultRole());
            NavMessagingModel model = ServiceFactory.INSTANCE.createServiceForProduct(context, CommentCodeService.class, 512)
                    .fetchNavMessages(params).execute().body();
            if (model == null || model.getPulseFeedData() == null) {
                return;
            }
            List<CountData> countData = model.getPulseFeedData().getCountData();
            int unread = 0;
            if (!AppUtils.isNullOrEmptyList(countData)) {
                DataFactory.getInstance().searchDao().saveCountData(countData);
                for (CountData data : countData) {
                    unread += data.getUnread();
                }
            }
            DataFactory.getInstance().feedDao().upsert(new CountUpdateEvent(MESSAGING_MODULE, unread));
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }
    }
}
