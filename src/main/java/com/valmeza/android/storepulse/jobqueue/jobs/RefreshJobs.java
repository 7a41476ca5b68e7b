package com.valmeza.android.storepulse.jobqueue.jobs;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Switches for the refresh jobs and the last fetch time of each survey tab. The jobs keep
 * rescheduling themselves only while their switch ("SURVEY_UPDATE") is on; stop() turns the
 * switches off, so the running chains end after their current run.
 */
public final class RefreshJobs {
    private static final RefreshJobs INSTANCE = new RefreshJobs();

    private final Set<String> enabled = new HashSet<>();
    private final Map<String, Long> fromTimes = new HashMap<>();
    private String surveyType;

    public static RefreshJobs getInstance() {
        return INSTANCE;
    }

    /** type is "F" (forms) or "W" (walks): the survey screen that is open. */
    public synchronized void start(String type) {
        surveyType = type;
        enabled.add("SURVEY_UPDATE");
    }

    public synchronized void start() {
        enabled.add("SURVEY_UPDATE");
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
}
