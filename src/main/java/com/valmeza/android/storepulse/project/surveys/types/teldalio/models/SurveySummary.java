package com.valmeza.android.storepulse.project.surveys.types.teldalio.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The summary block of a form instance (FormModel.formSummary) or walk (WalkModel.walkSummary) as the
 * form lists return it; FormInfoFragment shows it as detail rows, the linked-form calls use its
 * formAccessKey. Room keeps it in one column through SurveySummaryConverter.
 */
public class SurveySummary implements Serializable {
    @SerializedName("formUniqueId")
    private String formUniqueId;
    @SerializedName("formAccessKey")
    private String formAccessKey;
    @SerializedName("userName")
    private String userName;
    @SerializedName("unitName")
    private String unitName;
    @SerializedName("assignUnit")
    private String assignUnit;
    @SerializedName("assignTo")
    private String assignTo;
    @SerializedName("startDate")
    private String startDate;
    @SerializedName("submittedTime")
    private String submittedTime;
    @SerializedName("categorizationName")
    private String categorizationName;
    @SerializedName("walkEndDate")
    private String walkEndDate;
    @SerializedName("walkClaimDate")
    private String walkClaimDate;
    @SerializedName("walkParticipants")
    private String walkParticipants;
    @SerializedName("announcedVisit")
    private String announcedVisit;

    public String getFormUniqueId() {
        return formUniqueId;
    }

    public void setFormUniqueId(String formUniqueId) {
        this.formUniqueId = formUniqueId;
    }

    public String getFormAccessKey() {
        return formAccessKey;
    }

    public void setFormAccessKey(String formAccessKey) {
        this.formAccessKey = formAccessKey;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getAssignUnit() {
        return assignUnit;
    }

    public void setAssignUnit(String assignUnit) {
        this.assignUnit = assignUnit;
    }

    public String getAssignTo() {
        return assignTo;
    }

    public void setAssignTo(String assignTo) {
        this.assignTo = assignTo;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getSubmittedTime() {
        return submittedTime;
    }

    public void setSubmittedTime(String submittedTime) {
        this.submittedTime = submittedTime;
    }

    public String getCategorizationName() {
        return categorizationName;
    }

    public void setCategorizationName(String categorizationName) {
        this.categorizationName = categorizationName;
    }

    public String getWalkEndDate() {
        return walkEndDate;
    }

    public void setWalkEndDate(String walkEndDate) {
        this.walkEndDate = walkEndDate;
    }

    public String getWalkClaimDate() {
        return walkClaimDate;
    }

    public void setWalkClaimDate(String walkClaimDate) {
        this.walkClaimDate = walkClaimDate;
    }

    public String getWalkParticipants() {
        return walkParticipants;
    }

    public void setWalkParticipants(String walkParticipants) {
        this.walkParticipants = walkParticipants;
    }

    public String getAnnouncedVisit() {
        return announcedVisit;
    }

    public void setAnnouncedVisit(String announcedVisit) {
        this.announcedVisit = announcedVisit;
    }
}
