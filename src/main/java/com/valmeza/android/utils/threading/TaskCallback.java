package com.valmeza.android.utils.threading;

/**
 * Result of a background task, delivered on the main thread.
 */
public interface TaskCallback<T> {
    void onSuccess(T data);

    void onFail(TaskError error);
}
