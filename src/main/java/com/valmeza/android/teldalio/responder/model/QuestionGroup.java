/*
 * Question group read from JSON and offered as an ActionItem, whose key is the group id and whose
 * value is the group name. Groups are identified by the pair of modelId and groupId.
 */
package com.valmeza.android.teldalio.responder.model;

import app.actions.ui.ActionItem;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuestionGroup implements Serializable, ActionItem {

    @SerializedName("createdBy") private String createdBy;
    @SerializedName("creationTime") private String creationTime;
    @SerializedName("domainId") private long domainId;
    @SerializedName("groupDescription") private String groupDescription;
    @SerializedName("groupId") private String groupId;
    @SerializedName("groupName") private String groupName;
    @SerializedName("modelId") private String modelId;
    @SerializedName("sequenceNo") private int sequenceNo;
    @SerializedName("status") private String status;

    public QuestionGroup(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Equal only when modelId and groupId both match, each compared null-safely: two nulls count
     * as equal, a null and a non-null do not. So groups sharing a groupId under different models
     * stay distinct, e.g. (m1, g1) and (m2, g1) are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QuestionGroup)) {
            return false;
        }
        QuestionGroup questionGroup = (QuestionGroup) o;
        if (this.modelId != null ? !this.modelId.equals(questionGroup.modelId) : questionGroup.modelId != null) {
            return false;
        }
        if (this.groupId != null) {
            return this.groupId.equals(questionGroup.groupId);
        }
        return questionGroup.groupId == null;
    }


    public String getCreatedBy() {
        return this.createdBy;
    }

    public String getCreationTime() {
        return this.creationTime;
    }

    public long getDomainId() {
        return this.domainId;
    }

    public String getGroupDescription() {
        return this.groupDescription;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public String getModelId() {
        return this.modelId;
    }

    public int getSequenceNo() {
        return this.sequenceNo;
    }

    public String getStatus() {
        return this.status;
    }

    /**
     * These two getters satisfy the ActionItem contract; a null groupName is returned unchanged.
     */
    @Override
    public String getActionKey() {
        return groupId;
    }

    @Override
    public String getActionValue() {
        return groupName;
    }
}
