/*
 * Periodically reloads walk and form models for one tab from SurveyModelStore, saves each through
 * TabUploadJob, and posts a FormUpdateEvent if anyone listens. onRun reloads only once the tab has
 * a positive stored lastFetchTime. Unless the job is single-run, the finally block enqueues a
 * delayed copy while SURVEY_UPDATE is enabled. These jobs use the same queue group as
 * FormRefreshJob, so walk and form refreshes run one after another.
 */
package com.valmeza.android.storepulse.jobqueue.jobs;

import app.feed.model.FormUpdateEvent;
import app.data.feeds.SurveyModelStore;
import com.valmeza.android.storepulse.jobqueue.jobs.RefreshJobs;
import app.log.Logger;
import app.prefs.PreferenceStore;
import com.path.android.jobqueue.Params;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.storepulse.data.entities.FormModel;
import com.valmeza.android.storepulse.data.entities.WalkModel;
import com.valmeza.android.storepulse.project.surveys.models.SurveyModel;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class WalkRefreshJob extends RefreshJob {
    private String tabCode;
    private boolean singleRun = false;

    /**
     * The delay argument is only the fallback; the actual seconds come from preference key "155"
     * when it is set.
     */
    public WalkRefreshJob(String tabCode, int delay) {
        super(createDelayedParams(delay));
        this.tabCode = tabCode;
    }

    public WalkRefreshJob(String tabCode, boolean singleRun) {
        super(createParams());
        this.tabCode = tabCode;
        this.singleRun = singleRun;
    }

    private static Params createParams() {
        Params params = new Params(1000);
        params.persist();
        params.groupBy(FormRefreshJob.class.getSimpleName());
        return params;
    }

    private static Params createDelayedParams(int defaultDelay) {
        // Delayed jobs get priority 500 and immediate ones 1000. For example, 45 stored seconds
        // becomes a 45000 ms delay.
        Params params = new Params(500);
        params.persist();
        params.groupBy(FormRefreshJob.class.getSimpleName());
        params.delayInMs(TimeUnit.SECONDS.toMillis(PreferenceStore.getInstance().getInt("155", defaultDelay))); // Delay the job by the stored number of seconds
        return params;
    }

    private void refreshWalks() {
        List<? extends SurveyModel> models = SurveyModelStore.getInstance(tabCode).fetchModels(true, false);
        if  (!AppUtils.isNullOrEmptyList(models)) {
            for (SurveyModel model: models) {
                // substring(8) drops the first eight characters of the tab code. A code shorter
                // than that throws StringIndexOutOfBoundsException, which onRun catches and logs.
                model.setTabCode(tabCode.substring(8));
                if (model instanceof WalkModel) {
                    TabUploadJob job = new TabUploadJob(tabCode);
                    WalkModel walk = (WalkModel)model;
                    job.saveWalk(walk);
                } else {
                    TabUploadJob job = new TabUploadJob(tabCode);
                    FormModel form = (FormModel)model;
                    job.saveForm(form);
                }
            }
            // The event carries the shortened tab code and is posted only when a subscriber is
            // registered.
            if (EventBus.getDefault().hasSubscriberForEvent(FormUpdateEvent.class)) {
                EventBus.getDefault().post(new FormUpdateEvent(tabCode.substring(8)));
            }
        }
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        Logger logger = Logger.INSTANCE;
        final String TAG = FormRefreshJob.class.getSimpleName();
        if (RefreshJobs.getInstance().isEnabled("SURVEY_UPDATE")) {
            try {
                // Reloads only once a positive lastFetchTime is stored for the shortened tab code.
                if(SurveyModelStore.getLong(tabCode.substring(8), "lastFetchTime") > 0L) {
                    refreshWalks();
                }
            } catch (Exception e) {
                Logger.INSTANCE.logException(FormRefreshJob.class.getSimpleName(), e);
            } finally {
                // Rescheduling sits in finally, so it also happens after a failed refresh, as long
                // as SURVEY_UPDATE stays enabled.
                if (!singleRun && RefreshJobs.getInstance().isEnabled("SURVEY_UPDATE")) {
                    RSPApplication.getJobManager().addJob(new WalkRefreshJob(tabCode, RefreshJob.DEFAULT_FETCH_DELAY));
                }
            }
        }
        logger.debug(TAG, "onRun ended");
    }

    @Override
    public void onAdded() {
        super.onAdded();

        Logger.INSTANCE.debug(FormRefreshJob.class.getSimpleName(), "onAdded");
    }
}
