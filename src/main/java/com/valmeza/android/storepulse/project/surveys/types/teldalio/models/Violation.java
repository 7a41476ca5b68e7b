/*
 * Extends a Question with its project data and the list of walk tasks that Gson reads from JSON.
 */
package com.valmeza.android.storepulse.project.surveys.types.teldalio.models;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.teldalio.responder.questions.Question;

import java.io.Serializable;
import java.util.ArrayList;

public class Violation extends Question implements Serializable {
    @SerializedName("projectData")
    public ProjectData projectData;

    /**
     * Filled from the JSON key "taskData" and stays null when that key is absent.
     */
    @SerializedName("taskData")
    ArrayList<WalkTask> walkTasks;

    public ProjectData getProjectData() {
        return projectData;
    }

    public ArrayList<WalkTask> getWalkTasks() {
        return walkTasks;
    }

    public void setWalkTasks(ArrayList<WalkTask> walkTasks) {
        this.walkTasks = walkTasks;
    }
}
