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
}
