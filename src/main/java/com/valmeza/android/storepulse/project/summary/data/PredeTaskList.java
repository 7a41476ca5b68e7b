/*
 * One task row from the DATA array of PredeTaskListResponse, with assignment, status, span and
 * title all kept as strings exactly as sent; a missing key leaves its field null, so callers
 * displaying them must handle null.
 */
package com.valmeza.android.storepulse.project.summary.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class PredeTaskList implements Serializable {
    @SerializedName("ASSIGNMENT")
    private String assignment;

    @SerializedName("STATUS")
    private String status;

    @SerializedName("TASK_SPAN")
    private String taskSpan;

    @SerializedName("TITLE")
    private String title;

    public final String getAssignment() {
        return this.assignment;
    }

    public final String getStatus() {
        return this.status;
    }

    public final String getTaskSpan() {
        return this.taskSpan;
    }

    public final String getTitle() {
        return this.title;
    }
}
