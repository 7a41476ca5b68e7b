package com.valmeza.android.storepulse.project.surveys.types.teldalio.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of service/responder/getManualTask: the walk tasks of a walk instance.
 */
public class WalkTaskListResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("response")
    private ArrayList<WalkTask> taskList;

    public String getStatus() {
        return status;
    }

    public ArrayList<WalkTask> getTaskList() {
        return taskList;
    }

    // Set by RSPGsonDeserializer: the status, the tasks, or the server's message when there are none.
    private transient String statusMessage;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTaskList(ArrayList<WalkTask> taskList) {
        this.taskList = taskList;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
