package com.valmeza.android.storepulse.jobqueue.jobs;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.util.concurrent.CancellationException;

/**
 * Base of the self-rescheduling refresh jobs. Delays are in seconds: a job reads its own
 * preference and falls back to DEFAULT_FETCH_DELAY (refreshTime for the long-typed reads).
 */
public abstract class RefreshJob extends Job {
    public static final int DEFAULT_FETCH_DELAY = 60;
    public static long refreshTime = DEFAULT_FETCH_DELAY;

    /** The start of this kind of job in RefreshJobs that the job was made under. */
    private final int generation = RefreshJobs.getInstance().getGeneration(getClass());

    protected RefreshJob(Params params) {
        super(params);
    }

    @Override
    public void onAdded() {
    }

    /** A job made before its kind was started again ends here, with no next run. */
    @Override
    public void onRun() throws Throwable {
        if (generation != RefreshJobs.getInstance().getGeneration(getClass())) {
            throw new CancellationException(getClass().getSimpleName() + " was started again");
        }
    }

    @Override
    protected void onCancel() {
    }

    // A failed refresh is not retried: the job schedules its own next run.
    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
