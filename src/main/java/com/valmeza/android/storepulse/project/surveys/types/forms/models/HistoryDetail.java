package com.valmeza.android.storepulse.project.surveys.types.forms.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One history entry: a feed thread action or a form question's trace. */
public class HistoryDetail implements Serializable {
    @SerializedName("txnCategory")
    private String txnCategory;
    @SerializedName("creatorName")
    private String creatorName;
    @SerializedName("comments")
    private String comments;
    @SerializedName("actionText")
    private String actionText;
    @SerializedName("newStatus")
    private String newStatus;
    @SerializedName("actionType")
    private String actionType;
    @SerializedName("actionTime")
    private String actionTime;

    public String getTxnCategory() {
        return txnCategory;
    }

    public void setTxnCategory(String txnCategory) {
        this.txnCategory = txnCategory;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public String getNewStatus() {
        return newStatus;
    }

    public void setNewStatus(String newStatus) {
        this.newStatus = newStatus;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionTime() {
        return actionTime;
    }

    public void setActionTime(String actionTime) {
        this.actionTime = actionTime;
    }
}
