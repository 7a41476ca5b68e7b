/*
 * Describes one task of a walk as read by Gson from JSON: who it is assigned to, its category,
 * department, survey, status, notes and scheduling numbers. Tasks sort by sequence number, while
 * equality and hashing use only taskId, so a sorted list follows sequence order and a set or map
 * holds one entry per task id. The getters and setters read and write the public fields directly
 * with no conversion.
 */
package com.valmeza.android.storepulse.project.surveys.types.teldalio.models;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WalkTask implements Serializable, Comparable<WalkTask> {
    @SerializedName("assignedProfile")
    public String assignedProfile;

    @SerializedName("attachmentInfo")
    public String attachmentInfo;
    @SerializedName("category")
    public String category;

    /**
     * This and the other int fields are 0 when their JSON key is missing, since Gson leaves the
     * Java default in place.
     */
    @SerializedName("clusterChildId")
    public int clusterChildId;
    @SerializedName("createdBy")
    public String createdBy;

    @SerializedName("creationTime")
    public String creationTime;

    @SerializedName("domainId")
    public String domainId;

    @SerializedName("duration")
    public int duration;

    @SerializedName("executionLevel")
    public int executionLevel;

    @SerializedName("formTraceId")
    public String formTraceId;

    @SerializedName("formulaId")
    public String formulaId;

    @SerializedName("modelId")
    public String modelId;

    @SerializedName("permitDesc")
    public String permitDesc;
    @SerializedName("respDepartment")
    public String respDepartment;

    /**
     * The only value compareTo looks at, so it alone decides the order after a sort.
     */
    @SerializedName("sequenceNo")
    public int sequenceNo;

    @SerializedName("startDay")
    public int startDay;

    @SerializedName("status")
    public String status;

    @SerializedName("statusDesc")
    public String statusDesc;

    @SerializedName("surveyId")
    public String surveyId;

    @SerializedName("surveyName")
    public String surveyName;

    @SerializedName("taskFeedbackCategory")
    public String taskFeedbackCategory;

    @SerializedName("taskId")
    public String taskId;

    @SerializedName("taskName")
    public String taskName;

    @SerializedName("taskNotes")
    public String taskNotes;

    @SerializedName("taskPlainNotes")
    public String taskPlainNotes;

    /**
     * Orders tasks by ascending sequence number; for example 2 sorts before 5 because the
     * comparison is negative.
     */
    @Override
    public int compareTo(@NonNull WalkTask another) {
        // Boxing to Integer lets compareTo return the sign directly instead of subtracting, which
        // could overflow for values near the int limits.
        Integer first = getSequenceNo();
        Integer second = another.getSequenceNo();
        return (first.compareTo(second));
    }

    /**
     * Two tasks with the same sequence number compare as 0 but are equal here only if their taskId
     * matches, so ordering and equality use different fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WalkTask)) return false;

        WalkTask walkTask = (WalkTask) o;

        // Two tasks that both lack a taskId count as equal.
        return taskId != null ? taskId.equals(walkTask.taskId) : walkTask.taskId == null;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only taskId, with 0 for a missing id.
        return taskId != null ? taskId.hashCode() : 0;
    }

    public String getAssignedProfile() {
        return assignedProfile;
    }

    public String getAttachmentInfo() {
        return attachmentInfo;
    }

    public String getCategory() {
        return category;
    }

    public int getClusterChildId() {
        return clusterChildId;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public String getDomainId() {
        return domainId;
    }

    public int getDuration() {
        return duration;
    }

    public int getExecutionLevel() {
        return executionLevel;
    }

    public String getFormTraceId() {
        return formTraceId;
    }

    public String getFormulaId() {
        return formulaId;
    }

    public String getModelId() {
        return modelId;
    }

    public String getPermitDesc() {
        return permitDesc;
    }

    public String getRespDepartment() {
        return respDepartment;
    }

    public int getSequenceNo() {
        return sequenceNo;
    }

    public int getStartDay() {
        return startDay;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public String getSurveyName() {
        return surveyName;
    }

    public String getTaskFeedbackCategory() {
        return taskFeedbackCategory;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTaskNotes() {
        return taskNotes;
    }

    public String getTaskPlainNotes() {
        return taskPlainNotes;
    }

    public void setAssignedProfile(String assignedProfile) {
        this.assignedProfile = assignedProfile;
    }

    public void setAttachmentInfo(String attachmentInfo) {
        this.attachmentInfo = attachmentInfo;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setClusterChildId(int clusterChildId) {
        this.clusterChildId = clusterChildId;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setExecutionLevel(int executionLevel) {
        this.executionLevel = executionLevel;
    }

    public void setFormTraceId(String formTraceId) {
        this.formTraceId = formTraceId;
    }

    public void setFormulaId(String formulaId) {
        this.formulaId = formulaId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setPermitDesc(String permitDesc) {
        this.permitDesc = permitDesc;
    }

    public void setRespDepartment(String respDepartment) {
        this.respDepartment = respDepartment;
    }

    /**
     * Changing the sequence number moves the task only on the next sort; an already sorted list is
     * not reordered.
     */
    public void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public void setSurveyName(String surveyName) {
        this.surveyName = surveyName;
    }

    public void setTaskFeedbackCategory(String taskFeedbackCategory) {
        this.taskFeedbackCategory = taskFeedbackCategory;
    }

    /**
     * Changing taskId while the task sits in a hash-based set or map leaves it filed under its old
     * hash, so change it before inserting.
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskNotes(String taskNotes) {
        this.taskNotes = taskNotes;
    }

    public void setTaskPlainNotes(String taskPlainNotes) {
        this.taskPlainNotes = taskPlainNotes;
    }
}
