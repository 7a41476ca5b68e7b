/*
 * Holds one task row as Gson reads it, binding upper-case JSON keys such as TASK_ID to camel-case
 * fields. Every value except the two show flags is a String, even those carrying durations,
 * efforts or completion percentages, so callers must parse them. The class implements Serializable
 * with no declared serialVersionUID, so its field set defines the computed ID.
 */
package com.valmeza.android.storepulse.project.summary.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class TaskDetail implements Serializable {

    @SerializedName("TASK_ID")
    private String taskId;
    /**
     * Read as a String like taskId, so comparing it with another task's id is a string match.
     */
    @SerializedName("PARENT_TASK_ID")
    private String parentTaskId;
    @SerializedName("EXEC_LEVEL")
    private String execLevel;
    @SerializedName("PROJECT_STATUS")
    private String projectStatus;
    @SerializedName("LAST_UPDATED_BY")
    private String lastUpdatedBy;
    @SerializedName("LAST_UPDATED_AT")
    private String lastUpdatedAt;
    @SerializedName("TASK_SKEY")
    private String taskSkey;
    @SerializedName("TASK_DEPT")
    private String taskDept;
    @SerializedName("TASK_DESC")
    private String taskDesc;
    @SerializedName("TASK_DURATION")
    private String taskDuration;
    @SerializedName("PREDE_DEFINED")
    private String predeDefined;
    @SerializedName("TASK_SPAN")
    private String taskSpan;
    @SerializedName("TASK_PRIORITY")
    private String taskPriority;
    @SerializedName("TASK_PRIORITY_IMG_PATH")
    private String taskPriorityImgPath;
    @SerializedName("TASK_PROFILE")
    private String taskProfile;
    @SerializedName("TASK_EFFORT")
    private String taskEffort;
    /**
     * Read as text, so a value like "75" must be parsed before any arithmetic.
     */
    @SerializedName("TASK_COMPL_PERC")
    private String taskComplPerc;
    /**
     * The field is spelled taskstatus while its getter is getTaskStatus. The SerializedName fixes
     * the JSON key, so renaming the field does not change parsing.
     */
    @SerializedName("TASK_STATUS")
    private String taskstatus;
    @SerializedName("TASK_CHANGE_TYPE")
    private String taskChangeType;
    /**
     * Both show flags are Boolean wrappers that are null when their keys are missing, so unboxing
     * needs a null check first.
     */
    @SerializedName("showPreviewBtn")
    private Boolean showPreviewBtn;
    @SerializedName("showStrCnt")
    private Boolean showStrCnt;

    public final String getTaskDept() {
        return taskDept;
    }

    public final String getTaskDesc() {
        return taskDesc;
    }

    public final String getTaskDuration() {
        return taskDuration;
    }

    public final String getPredeDefined() {
        return predeDefined;
    }

    public final String getTaskSpan() {
        return taskSpan;
    }

    public final String getTaskPriorityImgPath() {
        return taskPriorityImgPath;
    }

    public final String getTaskProfile() {
        return taskProfile;
    }

    public final String getTaskEffort() {
        return taskEffort;
    }

    public final String getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    public final String getLastUpdatedAt() {
        return lastUpdatedAt;
    }

    public final String getTaskStatus() {
        return taskstatus;
    }

    public final String getTaskId() {
        return taskId;
    }

    public final Boolean getShowPreviewBtn() {
        return showPreviewBtn;
    }


    public final String getParentTaskId() {
        return parentTaskId;
    }
}
