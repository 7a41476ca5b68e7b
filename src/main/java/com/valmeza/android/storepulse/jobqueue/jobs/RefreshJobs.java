package com.valmeza.android.storepulse.jobqueue.jobs;

import com.path.android.jobqueue.JobManager;
import com.valmeza.android.components.RSPApplication;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Starts the repeating refresh jobs, holds their switches and the last fetch time of each survey
 * tab. The survey jobs keep rescheduling themselves only while their switch ("SURVEY_UPDATE") is
 * on; stop() turns the switches off, so the running chains end after their current run. Each
 * start of a chain moves its kind to a new generation: a job of an earlier one ends at its next
 * run (see RefreshJob), so starting again never leaves two chains of a kind running.
 */
public final class RefreshJobs {
    private static final RefreshJobs INSTANCE = new RefreshJobs();
    private static final String[] FORM_TABS = {"tab-form-submitted", "tab-form-created", "tab-form-act-submit-on", "tab-form-act-create-on"};
    private static final String[] WALK_TABS = {"tab-sw-conduct", "tab-sw-schedule", "tab-sw-act-on", "tab-sw-act-on-template"};

    private final Set<String> enabled = new HashSet<>();
    private final Map<String, Long> fromTimes = new HashMap<>();
    private final Map<Class<?>, Integer> generations = new HashMap<>();
    private String surveyType;

    public static RefreshJobs getInstance() {
        return INSTANCE;
    }

    /**
     * type is "F" (forms) or "W" (walks): the survey screen that is open. Queues a refresh chain
     * for each tab of that type; walk tabs refresh once their list has loaded.
     */
    public void start(String type) {
        synchronized (this) {
            surveyType = type;
            enabled.add("SURVEY_UPDATE");
            newGeneration(FormRefreshJob.class);
            newGeneration(WalkRefreshJob.class);
        }
        JobManager jobs = RSPApplication.getJobManager();
        if ("F".equals(type)) {
            for (String tab : FORM_TABS) jobs.addJob(new FormRefreshJob(tab));
        } else {
            for (String tab : WALK_TABS) jobs.addJob(new WalkRefreshJob("REFRESH_" + tab, RefreshJob.DEFAULT_FETCH_DELAY));
        }
    }

    /** Turns the survey switch back on and (re)starts the message, form message count and broadcast chains. */
    public void start() {
        synchronized (this) {
            enabled.add("SURVEY_UPDATE");
            newGeneration(MessageRefreshJob.class);
            newGeneration(FetchFormMessageCountJob.class);
            newGeneration(BroadcastMessageJob.class);
        }
        RSPApplication.getJobManager().addJob(new MessageRefreshJob(true));
        RSPApplication.getJobManager().addJob(new FetchFormMessageCountJob());
        RSPApplication.getJobManager().addJob(new BroadcastMessageJob(0));
    }

    public synchronized void stop() {
        enabled.clear();
    }

    /** Forgets the fetch times, so the next refresh of each tab fetches everything again. */
    public synchronized void refreshAll() {
        enabled.clear();
        fromTimes.clear();
        surveyType = null;
    }

    public synchronized boolean isEnabled(String name) {
        return enabled.contains(name);
    }

    public synchronized String getSurveyType() {
        return surveyType;
    }

    public synchronized long getFromTime(String tabCode) {
        Long time = fromTimes.get(tabCode);
        return time == null ? 0L : time;
    }

    public synchronized void setFromTime(String tabCode, long time) {
        fromTimes.put(tabCode, time);
    }

    synchronized int getGeneration(Class<?> kind) {
        Integer generation = generations.get(kind);
        return generation == null ? 0 : generation;
    }

    private void newGeneration(Class<?> kind) {
        generations.put(kind, getGeneration(kind) + 1);
    }
}
