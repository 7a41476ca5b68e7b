package com.valmeza.android.utils.threading;

/**
 * Failure reported to TaskCallback.onFail; the message may be null.
 */
public class TaskError {
    private final String message;

    public TaskError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "TaskError: " + message;
    }
}
