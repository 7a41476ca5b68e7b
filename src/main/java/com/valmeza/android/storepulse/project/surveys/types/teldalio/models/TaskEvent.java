package com.valmeza.android.storepulse.project.surveys.types.teldalio.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Handed to AddViolationTaskActivity ("taskEvent"): the walk task to add or edit, and whether it
 * is an edit of an existing task.
 */
public class TaskEvent implements Serializable {
    @SerializedName("walkTask")
    private WalkTask walkTask;
    @SerializedName("edit")
    private boolean edit;

    public WalkTask getWalkTask() {
        return walkTask;
    }

    public void setWalkTask(WalkTask walkTask) {
        this.walkTask = walkTask;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }
}
