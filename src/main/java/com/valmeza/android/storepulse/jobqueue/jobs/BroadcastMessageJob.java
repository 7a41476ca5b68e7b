package com.valmeza.android.storepulse.jobqueue.jobs;

import app.broadcast.BroadcastResponse;
import app.log.Logger;
import app.login.AppConfigManager;

import com.path.android.jobqueue.Params;
import com.valmeza.android.account.managers.models.usersession.RSPUserData;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.components.api.ApiService;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.models.BundleHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.TimeUnit;

/**
 * Fetches the broadcast messages at the BROADCAST_MESSAGE refresh rate (AppConfigManager
 * getRefreshRate, seconds; a chain's first run at once), stores them in place of the ones held
 * (countManager) and posts "newBroadcastMessage". It reschedules itself while a user is signed in.
 */
public class BroadcastMessageJob extends RefreshJob {

    public BroadcastMessageJob(long delaySeconds) {
        super(new Params(500).groupBy("BroadcastMessageJob").delayInMs(TimeUnit.SECONDS.toMillis(delaySeconds)));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        try {
            BroadcastResponse response = ServiceFactory.INSTANCE.createServiceForProduct(RSPApplication.getContext(), ApiService.class, 512)
                    .fetchBroadcastMessages(AppUtils.loadSessionMap()).execute().body();
            if (response != null && response.getMessages() != null) {
                DataFactory.getInstance().countManager().clearAll();
                DataFactory.getInstance().countManager().insertAll(response.getMessages());
                BundleHolder holder = new BundleHolder();
                holder.getBundle().putBoolean("newBroadcastMessage", true);
                EventBus.getDefault().post(holder);
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException("BroadcastMessageJob", e);
        } finally {
            if (RSPUserData.getCachedUserData() != null) {
                RSPApplication.getJobManager().addJob(new BroadcastMessageJob(AppConfigManager.getInstance().getRefreshRate()));
            }
        }
    }
}
