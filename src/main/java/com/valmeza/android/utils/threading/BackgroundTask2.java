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
 * Subclasses override doInBackground; results go through postResult, errors through postError.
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
                } catch (Exception e) {
                    postError(e.getMessage());
                }
            }
        });
    }

    protected void doInBackground() {
    }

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
}
