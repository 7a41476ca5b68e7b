package com.valmeza.android.utils.threading;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs one piece of work on AsyncTask.THREAD_POOL_EXECUTOR and reports to a TaskCallback on the
 * main thread. The work may finish on the worker thread or later from an asynchronous callback
 * (Retrofit enqueue); each reported result or error is passed on as it comes. A null callback
 * makes the reports no-ops. An exception thrown out of the work is reported as an error.
 *
 * Subclasses were written against several names for the same hooks, so all of them are here:
 * the work is whichever of doInBackground, doWork, fetchInBackground, loadInBackground,
 * runInBackground, fetchReport or run the subclass overrides (each runs in that order; the
 * others do nothing). Results go through postResult or its aliases, errors through postError or
 * its aliases.
 */
public abstract class BackgroundTask2<T> {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    protected Context context;
    private final TaskCallback<T> callback;

    public BackgroundTask2(Context context, TaskCallback<T> callback) {
        this.context = context;
        this.callback = callback;
    }

    public void start() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doInBackground();
                    doWork();
                    fetchInBackground();
                    loadInBackground();
                    runInBackground();
                    fetchReport();
                    BackgroundTask2.this.run();
                } catch (Exception e) {
                    postError(e.getMessage());
                }
            }
        });
    }

    /** Same as start. */
    public void execute() {
        start();
    }

    /** Same as start (the loaders are started this way). */
    public void load() {
        start();
    }

    // ---- work hooks

    protected void doInBackground() {
    }

    protected void doWork() {
    }

    protected void fetchInBackground() {
    }

    protected void loadInBackground() {
    }

    protected void runInBackground() {
    }

    protected void fetchReport() {
    }

    protected void run() {
    }

    // ---- reporting

    protected void postResult(final T result) {
        if (callback == null) {
            return;
        }
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    protected void postError(final String message) {
        if (callback == null) {
            return;
        }
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(new TaskError(message));
            }
        });
    }

    protected void deliverResult(T result) {
        postResult(result);
    }

    protected void notifyResult(T result) {
        postResult(result);
    }

    protected void sendResult(T result) {
        postResult(result);
    }

    protected void onResult(T result) {
        postResult(result);
    }

    protected void onSuccess(T result) {
        postResult(result);
    }

    protected void onPostExecute(T result) {
        postResult(result);
    }

    protected void deliverError(String message) {
        postError(message);
    }

    protected void notifyError(String message) {
        postError(message);
    }

    protected void setError(String message) {
        postError(message);
    }

    protected void onError(String message) {
        postError(message);
    }

    protected void onFailure(String message) {
        postError(message);
    }
}
