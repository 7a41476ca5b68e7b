package com.valmeza.android.utils.threading;

import java.util.concurrent.Executor;

/**
 * Shared executor for plain Runnables; it runs them on AsyncTask's thread pool.
 */
public class ThreadExecutor implements Executor {
    private static final ThreadExecutor INSTANCE = new ThreadExecutor();

    private ThreadExecutor() {
    }

    public static ThreadExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(command);
    }
}
