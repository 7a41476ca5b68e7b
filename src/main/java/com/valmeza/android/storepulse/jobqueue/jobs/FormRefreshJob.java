/*
 * Periodically pulls the latest survey forms for one tab from the form service and hands them to
 * SurveyUploadJob. onRun checks the SURVEY_UPDATE switch in RefreshJobs, runs refreshSurveys, and,
 * unless the job is single-run, enqueues a delayed copy of itself, which forms a polling chain.
 * The request's fromTime comes from RefreshJobs. After each response with a payload it is moved to
 * the server's lastFetchTime, so each poll asks only for forms newer than the last one seen. Every
 * job of this class shares one persisted queue group, so the queue runs them one at a time.
 */
package com.valmeza.android.storepulse.jobqueue.jobs;

import android.text.TextUtils;

import com.valmeza.android.storepulse.jobqueue.jobs.RefreshJobs;
import app.log.Logger;
import app.prefs.PreferenceStore;
import com.path.android.jobqueue.Params;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.components.api.FormService;
import com.valmeza.android.storepulse.model.filter.RSPSurveyFilter;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.surveys.models.SurveyResponse;
import com.valmeza.android.storepulse.project.surveys.models.SurveyTab;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FormRefreshJob extends RefreshJob {
    /**
     * Identifies the polled tab. It is the key for the stored fromTime in RefreshJobs and is
     * passed on to SurveyUploadJob. With "REFRESH_" removed, it is also used for the filter
     * lookup.
     */
    private String tabCode;
    /**
     * When true, onRun does one refresh and enqueues no follow-up job. Only the (String, boolean)
     * constructor sets it.
     */
    private boolean singleRun = false;

    public FormRefreshJob(String tabCode) {
        super(createParams());
        this.tabCode = tabCode;
    }

    /**
     * Used only by onRun to schedule the next poll after the given number of seconds.
     */
    private FormRefreshJob(String tabCode, long seconds) {
        super(createDelayedParams(seconds));
        this.tabCode = tabCode;
    }

    public FormRefreshJob(String tabCode, boolean singleRun) {
        super(createParams());
        this.tabCode = tabCode;
        this.singleRun = singleRun;
    }

    /**
     * Priority 1000, persisted so the job is kept in the persistent queue, and grouped under the
     * class name so these refresh jobs run one after another.
     */
    private static Params createParams() {
        Params params = new Params(1000);
        params.persist();
        params.groupBy(FormRefreshJob.class.getSimpleName());
        return params;
    }

    /**
     * Same settings as createParams plus a start delay, for example 30 seconds becomes a 30000 ms
     * delay.
     */
    private static Params createDelayedParams(long seconds) {
        Params params = new Params(1000);
        params.persist();
        params.groupBy(FormRefreshJob.class.getSimpleName());
        params.delayInMs(TimeUnit.SECONDS.toMillis(seconds)); // Delay the job by the given number of seconds
        return params;
    }

    /**
     * Builds the query from the user session, the tab and the stored fromTime, and adds filter
     * fields when a filter is applied. It then calls the form service synchronously. On a non-null
     * payload it stores the new fetch time before uploading the surveys.
     */
    private void refreshSurveys() {
        Map<String, String> params = new HashMap<>();

        params.put("domainId", UserSession.getInstance().getDomainId());
        params.put("userId", UserSession.getInstance().getUserId());
        params.put("profileId", UserSession.getInstance().getProfileId());
        params.put("unitId", UserSession.getInstance().getUnitId());
        params.put("departmentId", UserSession.getInstance().getDeptId());
        // tabId is the tab's ordinal and txnCategory its status code, both derived from tabCode
        // through SurveyTab.
        params.put("tabId", String.valueOf(SurveyTab.getTabOrdinal(tabCode)));
        params.put("txnCategory", SurveyTab.getStatusCode(tabCode));
        params.put("timeZone", UserSession.getInstance().getTimeZoneLong());
        // Requests only forms after the time stored for this tab.
        params.put("fromTime", String.valueOf(RefreshJobs.getInstance().getFromTime(tabCode)));
        params.put("sortBy", "creationTime");
        params.put("sortOrder", "D");
        params.put("langCode", UserSession.getInstance().getLangCode());
        params.put("authToken", UserSession.getInstance().getAuthToken());
        params.put("storeId", UserSession.getInstance().getUnitId());

        // The filter is looked up by the tab code without its "REFRESH_" prefix, and the unit
        // check below compares the same stripped code.
        String filterTabCode = tabCode.replaceAll("REFRESH_", "");
        RSPSurveyFilter filter = RSPSurveyFilter.getSurveyFilter(filterTabCode);
        if (filter.isFilterApplied()) {
            if (!TextUtils.isEmpty(filter.queryTitle)) {
                params.put("modelName", filter.queryTitle);
            }
            // The selected unit is sent only for the tab-form-act-submit-on tab, even when a unit
            // is chosen on another tab.
            if (filter.unit != null && "tab-form-act-submit-on".equalsIgnoreCase(filterTabCode)) {
                params.put("filterUnitId", filter.unit.getUnitId());
            }
            if (!TextUtils.isEmpty(filter.queryDesc)) {
                params.put("modelDescription", filter.queryDesc);
            }
            // Selected statuses are joined into one id string, and an empty result adds no status
            // parameter.
            ArrayList<SurveyTab> statuses = filter.statusTxnCat;
            if (statuses != null) {
                String statusIds = AppUtils.joinItemIds(statuses);
                if (!TextUtils.isEmpty(statusIds)) {
                    params.put("status", statusIds);
                }
            }
        }

        FormService service = ServiceFactory.instance.createServiceForProduct(RSPApplication.getContext(), FormService.class, 512);
        SurveyResponse response = null;
        // Any failure in the call is logged and leaves response null, so fromTime stays unchanged
        // and the same window is requested next time.
        try {
            response = service.retrieveLatestForm(params).execute().body();
        } catch (Exception e) {
            Logger.INSTANCE.logException(FormRefreshJob.class.getSimpleName(), e);
        }
        if (response != null && response.getResponse() != null) {
            // The fetch time is stored before the upload, so an exception thrown by uploadSurveys,
            // caught in onRun, does not roll it back.
            RefreshJobs.getInstance().setFromTime(tabCode, response.getResponse().getLastFetchTime());
            SurveyUploadJob job = new SurveyUploadJob(tabCode, response.getResponse());
            job.uploadSurveys();
        }
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        Logger logger = Logger.INSTANCE;
        String TAG = FormRefreshJob.class.getSimpleName();
        // While SURVEY_UPDATE is disabled nothing runs and no follow-up is queued, which ends the
        // polling chain.
        if (RefreshJobs.getInstance().isEnabled("SURVEY_UPDATE")) {
            try {
                refreshSurveys();
            } catch (Exception e) {
                Logger.INSTANCE.logException(FormRefreshJob.class.getSimpleName(), e);
            }
            // The switch is checked again after the refresh, so disabling it in the meantime stops
            // rescheduling. The delay in seconds is read from preference key "154", falling back
            // to DEFAULT_FETCH_DELAY.
            if (!singleRun && RefreshJobs.getInstance().isEnabled("SURVEY_UPDATE")) {
                RSPApplication.getJobManager().addJob(new FormRefreshJob(tabCode, PreferenceStore.getInstance().getInt("154", RefreshJob.DEFAULT_FETCH_DELAY)));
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
