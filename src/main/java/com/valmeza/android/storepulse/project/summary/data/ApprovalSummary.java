/*
 * Holds one approval-summary entry that Gson fills from a JSON object, copying each upper-case key
 * into the matching private field; with no setters its values come from deserialization, and any
 * key absent from the JSON leaves its field null.
 */
package com.valmeza.android.storepulse.project.summary.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class ApprovalSummary implements Serializable {
    @SerializedName("ACTION_DESC")
    private String actionDesc;

    @SerializedName("COMMENTS")
    private String comments;

    @SerializedName("DATE_APPEND")
    private String dateAppend;

    @SerializedName("REVIEWER_NAME")
    private String reviewerName;

    public final String getActionDesc() {
        return this.actionDesc;
    }

    public final String getComments() {
        return this.comments;
    }

    public final String getDateAppend() {
        return this.dateAppend;
    }

    public final String getReviewerName() {
        return this.reviewerName;
    }
}
