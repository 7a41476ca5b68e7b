package com.valmeza.android.storepulse.project.surveys.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.actions.ui.ActionItem;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.storepulse.data.entities.FormModel;
import com.valmeza.android.storepulse.data.entities.WalkModel;
import com.valmeza.android.storepulse.utils.AppConstants;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Fields are filled by Gson from server JSON. A key missing from the JSON leaves the Java default
 * (null, 0, false) or the field's initializer value. Because the class is Serializable, any field
 * added here needs a serializable type, or writing the object fails at runtime. As an ActionItem
 * it is keyed by formTraceId.
 */
public class SurveyModel implements Serializable, ActionItem {
    /**
     * The domain id.
     */
    @SerializedName("domainId")
    protected long domainId;
    /**
     * The model id.
     */
    @SerializedName("modelId")
    @NonNull
    protected String modelId;
    /**
     * The form trace id.
     */
    @SerializedName("formTraceId")
    @NonNull
    protected String formTraceId;
    /**
     * The creation time.
     */
    @SerializedName("creationTime")
    protected String creationTime;
    /**
     * The last updated time.
     */
    @SerializedName("lastUpdatedTime")
    protected String lastUpdatedTime;
    /**
     * The start time.
     */
    @SerializedName("startTime")
    protected String startTime;
    /**
     * The user id.
     */
    @SerializedName("userId")
    protected String userId;
    /**
     * The cluster child id.
     */
    @SerializedName("clusterChildId")
    protected int clusterChildId;
    /**
     * The offline flag.
     */
    @SerializedName("offlineFlag")
    protected String offlineFlag;
    /**
     * The overdue flag.
     */
    @SerializedName("overdueFlag")
    protected String overdueFlag;
    /**
     * The offline claim.
     */
    @SerializedName("offlineClaim")
    protected String offlineClaim;
    /**
     * The status.
     */
    @SerializedName("status")
    protected String status;
    /**
     * The is admin edit.
     */
    @SerializedName("isAdminEdit")
    protected String isAdminEdit;
    /**
     * The category id.
     */
    @SerializedName("categoryId")
    protected String categoryId;

    /**
     * The tab code.
     */
    @SerializedName("tabCode")
    @NonNull
    protected String tabCode;
    /**
     * The types of action.
     */
    @SerializedName("editFlag")
    protected boolean editFlag;
    /**
     * Like editFlag above, this flag and the action flags below it are read one by one from the
     * JSON. Each stays false when its key is absent, and none is derived from another here.
     */
    @SerializedName("recordResponse")
    protected boolean recordResponse;
    @SerializedName("reassignFlag")
    protected boolean reassignFlag;
    @SerializedName("historyFlag")
    protected boolean historyFlag;
    @SerializedName("withdrawFlag")
    protected boolean withdrawFlag;
    @SerializedName("rejectFlag")
    protected boolean rejectFlag;
    @SerializedName("escalateFlag")
    protected boolean escalateFlag;
    @SerializedName("approveFlag")
    protected boolean approveFlag;
    @SerializedName("discardFlag")
    protected boolean discardFlag;
    @SerializedName("recallFlag")
    protected boolean recallFlag;
    @SerializedName("enableAddComment")
    protected boolean enableAddComment;
    @SerializedName("previewFlag")
    protected boolean previewFlag;
    @SerializedName("detailsFlag")
    protected boolean detailsFlag;
    @SerializedName("commentFlag")
    protected boolean commentFlag;
    @SerializedName("viewFlag")
    protected boolean viewFlag;
    @SerializedName("reScheduleFlag")
    protected boolean reScheduleFlag;

    /**
     * The show comment box flag.
     */
    @SerializedName("showCommentBox")
    protected String showCommentBox;

    /**
     * The txn time.
     */
    @SerializedName("txnTime")
    protected long txnTime = System.nanoTime();
    /**
     * The JSON key keeps the "is" prefix, and so do the getter isOwner() and the setter
     * setIsOwner(). It is false when the key is absent.
     */
    @SerializedName("isOwner")
    protected boolean isOwner;

    /**
     * The unread comments.
     */
    protected Set<String> unreadComments;

    /**
     * The walk name editable flag
     */
    @SerializedName("walkNameEditable")
    private String walkNameEditable;

    /**
     * The dynamic walk instance
     */
    @SerializedName("dynamicInstanceFlag")
    private String dynamicInstanceFlag;
    /**
     * This is a real boolean, unlike walkNameEditable and dynamicInstanceFlag above, which stay
     * strings and are returned as received.
     */
    @SerializedName("isProfileBasedWalk")
    protected boolean isProfileBasedWalk;

    /**
     * Gets domain id.
     *
     * @return the domain id
     */
    public long getDomainId() {
        return domainId;
    }

    /**
     * Sets domain id.
     *
     * @param domainId the domain id
     */
    public void setDomainId(long domainId) {
        this.domainId = domainId;
    }

    /**
     * Gets user id.
     *
     * @return the user id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Sets user id.
     *
     * @param userId the user id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Gets cluster child id.
     *
     * @return the cluster child id
     */
    public int getClusterChildId() {
        return clusterChildId;
    }

    /**
     * Sets cluster child id.
     *
     * @param clusterChildId the cluster child id
     */
    public void setClusterChildId(int clusterChildId) {
        this.clusterChildId = clusterChildId;
    }

    public boolean isProfileBasedWalk() {
        return isProfileBasedWalk;
    }

    /**
     * Sets profile based walk flag.
     *
     * @param isProfileBasedWalk the profile based walk flag
     */
    public void setIsProfileBasedWalk(boolean isProfileBasedWalk) {
        this.isProfileBasedWalk = isProfileBasedWalk;
    }

    public boolean isOwner() {
        return isOwner;
    }

    /**
     * Sets Is Owner or not
     *
     * @param isOwner this indicates that the user is owner or not
     */
    public void setIsOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    /**
     * Gets creationTime.
     *
     * @return Value of creationTime.
     */
    public String getCreationTime() {
        return creationTime;
    }

    /**
     * Sets new creationTime.
     *
     * @param creationTime New value of creationTime.
     */
    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    /**
     * Gets startTime.
     *
     * @return Value of startTime.
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * Sets new startTime.
     *
     * @param startTime New value of startTime.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Gets model id.
     *
     * @return the model id
     */
    public String getModelId() {
        return modelId;
    }

    /**
     * Sets model id.
     *
     * @param modelId the model id
     */
    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    /**
     * Gets form trace id.
     *
     * @return the form trace id
     */
    public String getFormTraceId() {
        return formTraceId;
    }

    /**
     * Sets form trace id.
     *
     * @param formTraceId the form trace id
     */
    public void setFormTraceId(String formTraceId) {
        this.formTraceId = formTraceId;
    }

    /**
     * Gets last updated time.
     *
     * @return the last updated time
     */
    public String getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    /**
     * Sets last updated time.
     *
     * @param lastUpdatedTime the last updated time
     */
    public void setLastUpdatedTime(String lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    /**
     * Gets category id.
     *
     * @return the category id
     */
    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Sets category id.
     *
     * @param categoryId the category id
     */
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Is overdue boolean.
     *
     * @return overdue boolean
     */
    public boolean isOverdue() {
        // A null or empty flag counts as not overdue. Any value other than
        // AppConstants.OVERDUE_FLAG, compared ignoring case, is also not overdue.
        return !TextUtils.isEmpty(overdueFlag) && overdueFlag.equalsIgnoreCase(AppConstants.OVERDUE_FLAG);
    }

    /**
     * Gets overdue flag.
     *
     * @return the overdue flag
     */
    public String getOverdueFlag() {
        return overdueFlag;
    }

    /**
     * Sets overdue flag.
     *
     * @param overdueFlag the overdue flag
     */
    public void setOverdueFlag(String overdueFlag) {
        this.overdueFlag = overdueFlag;
    }

    /**
     * Gets offline flag.
     *
     * @return the offline flag
     */
    public String getOfflineFlag() {
        return offlineFlag;
    }

    /**
     * Gets offline claim.
     *
     * @return the offline claim
     */
    public String getOfflineClaim() {
        return offlineClaim;
    }

    /**
     * Gets status.
     *
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * Gets Is Admin edit.
     *
     * @return the Is Admin edit
     */
    public String getIsAdminEdit() {
        return isAdminEdit;
    }

    /**
     * Sets Is Admin edit.
     *
     * @param isAdminEdit the Is Admin edit
     */
    public void setIsAdminEdit(String isAdminEdit) {
        this.isAdminEdit = isAdminEdit;
    }

    /**
     * Sets offline flag.
     *
     * @param offlineFlag the offline flag
     */
    public void setOfflineFlag(String offlineFlag) {
        this.offlineFlag = offlineFlag;
    }

    /**
     * Sets offline claim.
     *
     * @param offlineClaim the offline claim
     */
    public void setOfflineClaim(String offlineClaim) {
        this.offlineClaim = offlineClaim;
    }

    /**
     * Sets status.
     *
     * @param status the status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Sets new approveFlag.
     *
     * @param approveFlag New value of approveFlag.
     */
    public void setApproveFlag(boolean approveFlag) {
        this.approveFlag = approveFlag;
    }

    /**
     * Gets approveFlag.
     *
     * @return Value of approveFlag.
     */
    public boolean getApproveFlag() {
        return approveFlag;
    }

    /**
     * Sets new detailsFlag.
     *
     * @param detailsFlag New value of detailsFlag.
     */
    public void setDetailsFlag(boolean detailsFlag) {
        this.detailsFlag = detailsFlag;
    }

    /**
     * Gets detailsFlag.
     *
     * @return Value of detailsFlag.
     */
    public boolean getDetailsFlag() {
        return detailsFlag;
    }

    /**
     * Sets new commentFlag.
     *
     * @param commentFlag New value of commentFlag.
     */
    public void setCommentFlag(boolean commentFlag) {
        this.commentFlag = commentFlag;
    }

    /**
     * Gets commentFlag.
     *
     * @return Value of commentFlag.
     */
    public boolean getCommentFlag() {
        return commentFlag;
    }

    /**
     * Sets new viewFlag.
     *
     * @param viewFlag New value of viewFlag.
     */
    public void setViewFlag(boolean viewFlag) {
        this.viewFlag = viewFlag;
    }

    /**
     * Gets viewFlag.
     *
     * @return Value of viewFlag.
     */
    public boolean getViewFlag() {
        return viewFlag;
    }

    /**
     * Sets new reScheduleFlag.
     *
     * @param reScheduleFlag New value of reScheduleFlag.
     */
    public void setReScheduleFlag(boolean reScheduleFlag) {
        this.reScheduleFlag = reScheduleFlag;
    }

    /**
     * Gets reScheduleFlag.
     *
     * @return Value of reScheduleFlag.
     */
    public boolean getReScheduleFlag() {
        return reScheduleFlag;
    }

    /**
     * Sets new discardFlag.
     *
     * @param discardFlag New value of discardFlag.
     */
    public void setDiscardFlag(boolean discardFlag) {
        this.discardFlag = discardFlag;
    }

    /**
     * Gets discardFlag.
     *
     * @return Value of discardFlag.
     */
    public boolean getDiscardFlag() {
        return discardFlag;
    }

    /**
     * Gets tabCode.
     *
     * @return Value of tabCode.
     */
    public String getTabCode() {
        return tabCode;
    }

    /**
     * Sets new tabCode.
     *
     * @param tabCode New value of tabCode.
     */
    public void setTabCode(String tabCode) {
        this.tabCode = tabCode;
    }

    /**
     * Gets editFlag.
     *
     * @return Value of editFlag.
     */
    public boolean getEditFlag() {
        return editFlag;
    }

    /**
     * Sets new editFlag.
     *
     * @param editFlag New value of editFlag.
     */
    public void setEditFlag(boolean editFlag) {
        this.editFlag = editFlag;
    }

    /**
     * Gets historyFlag.
     *
     * @return Value of historyFlag.
     */
    public boolean getHistoryFlag() {
        return historyFlag;
    }

    /**
     * Sets new historyFlag.
     *
     * @param historyFlag New value of historyFlag.
     */
    public void setHistoryFlag(boolean historyFlag) {
        this.historyFlag = historyFlag;
    }

    /**
     * Gets withdrawFlag.
     *
     * @return Value of withdrawFlag.
     */
    public boolean getWithdrawFlag() {
        return withdrawFlag;
    }

    /**
     * Sets new withdrawFlag.
     *
     * @param withdrawFlag New value of withdrawFlag.
     */
    public void setWithdrawFlag(boolean withdrawFlag) {
        this.withdrawFlag = withdrawFlag;
    }

    /**
     * Gets escalateFlag.
     *
     * @return Value of escalateFlag.
     */
    public boolean getEscalateFlag() {
        return escalateFlag;
    }

    /**
     * Sets new escalateFlag.
     *
     * @param escalateFlag New value of escalateFlag.
     */
    public void setEscalateFlag(boolean escalateFlag) {
        this.escalateFlag = escalateFlag;
    }

    /**
     * Gets rejectFlag.
     *
     * @return Value of rejectFlag.
     */
    public boolean getRejectFlag() {
        return rejectFlag;
    }

    /**
     * Sets new rejectFlag.
     *
     * @param rejectFlag New value of rejectFlag.
     */
    public void setRejectFlag(boolean rejectFlag) {
        this.rejectFlag = rejectFlag;
    }

    /**
     * Gets reassignFlag.
     *
     * @return Value of reassignFlag.
     */
    public boolean getReassignFlag() {
        return reassignFlag;
    }

    /**
     * Sets new reassignFlag.
     *
     * @param reassignFlag New value of reassignFlag.
     */
    public void setReassignFlag(boolean reassignFlag) {
        this.reassignFlag = reassignFlag;
    }

    /**
     * Gets recallFlag.
     *
     * @return Value of recallFlag.
     */
    public boolean getRecallFlag() {
        return recallFlag;
    }

    /**
     * Sets new recallFlag.
     *
     * @param recallFlag New value of recallFlag.
     */
    public void setRecallFlag(boolean recallFlag) {
        this.recallFlag = recallFlag;
    }

    /**
     * Gets recordResponse.
     *
     * @return Value of recordResponse.
     */
    public boolean getRecordResponse() {
        return recordResponse;
    }

    /**
     * Sets new recordResponse.
     *
     * @param recordResponse New value of recordResponse.
     */
    public void setRecordResponse(boolean recordResponse) {
        this.recordResponse = recordResponse;
    }

    /**
     * Gets enableAddComment.
     *
     * @return Value of enableAddComment.
     */
    public boolean getEnableAddComment() {
        return enableAddComment;
    }

    /**
     * Sets new enableAddComment.
     *
     * @param enableAddComment New value of enableAddComment.
     */
    public void setEnableAddComment(boolean enableAddComment) {
        this.enableAddComment = enableAddComment;
    }

    /**
     * Gets previewFlag.
     *
     * @return Value of previewFlag.
     */
    public boolean getPreviewFlag() {
        return previewFlag;
    }

    /**
     * Sets new previewFlag.
     *
     * @param previewFlag New value of previewFlag.
     */
    public void setPreviewFlag(boolean previewFlag) {
        this.previewFlag = previewFlag;
    }

    /**
     * Gets txnTime.
     *
     * @return Value of txnTime.
     */
    public long getTxnTime() {
        // This is set from System.nanoTime() when the object is constructed, and Gson overwrites
        // it when the JSON carries txnTime. nanoTime values only compare meaningfully within one
        // process run, not across restarts or devices.
        return txnTime;
    }

    /**
     * Sets new txnTime.
     *
     * @param txnTime New value of txnTime.
     */
    public void setTxnTime(long txnTime) {
        this.txnTime = txnTime;
    }

    /**
     * Gets unread count.
     *
     * @return the unread count
     */
    public Integer getUnreadCount() {
        // This creates the set on first use, so a null set reports 0 and is no longer null after
        // this call.
        if (unreadComments == null) {
            unreadComments = new HashSet<>();
        }
        return unreadComments.size();
    }

    /**
     * Gets unread comments.
     *
     * @return the unread comments
     */
    public Set<String> getUnreadComments() {
        // This can return null until getUnreadCount, addUnreadComment, removeUnreadComment or
        // setUnreadComments creates or assigns a set. It returns the live set, so edits through it
        // change this model. The field has no @SerializedName, but Gson still writes it under its
        // field name.
        return unreadComments;
    }

    /**
     * Add unread comment.
     *
     * @param commentId the comment id
     */
    public void addUnreadComment(String commentId) {
        // The set is created lazily. Adding an id that is already present changes nothing, so the
        // count reflects distinct comment ids.
        if (unreadComments == null) {
            unreadComments = new HashSet<>();
        }
        unreadComments.add(commentId);
    }

    /**
     * Remove unread comment.
     *
     * @param commentId the comment id
     */
    public void removeUnreadComment(String commentId) {
        // With no set there is nothing to remove, so the only effect is creating an empty set.
        if (unreadComments == null) {
            unreadComments = new HashSet<>();
        } else {
            unreadComments.remove(commentId);
        }
    }

    /**
     * Clear unread comments.
     */
    public void clearUnreadComments() {
        // A null set stays null here instead of being created; getUnreadCount still reports 0 for
        // it.
        if (unreadComments == null) {
            return;
        }
        unreadComments.clear();
    }

    /**
     * Sets unread comments.
     *
     * @param unreadComments the unread comments
     */
    public void setUnreadComments(Set<String> unreadComments) {
        // The caller's set is stored as is, not copied, so later add and remove calls mutate that
        // same set. Passing null returns to the lazily created state.
        this.unreadComments = unreadComments;
    }

    /**
     * This is the raw string from the server; nothing here turns it into a boolean.
     */
    public String getShowCommentBox() {
        return showCommentBox;
    }

    /**
     * Sets show comment box.
     *
     * @param showCommentBox the show comment box
     */
    public void setShowCommentBox(String showCommentBox) {
        this.showCommentBox = showCommentBox;
    }

    /**
     * Gets walk name editable flag
     */
    public String getWalkNameEditable() {
        return walkNameEditable;
    }

    /**
     * Sets walk name editable flag
     */
    public void setWalkNameEditable(String walkNameEditable) {
        this.walkNameEditable = walkNameEditable;
    }

    /**
     * Sets new dynamicInstanceFlag.
     *
     * @param dynamicInstanceFlag New value of dynamicInstanceFlag.
     */
    public void setDynamicInstanceFlag(String dynamicInstanceFlag) {
        this.dynamicInstanceFlag = dynamicInstanceFlag;
    }

    /**
     * Gets dynamicInstanceFlag.
     *
     * @return Value of dynamicInstanceFlag.
     */
    public String getDynamicInstanceFlag() {
        return dynamicInstanceFlag;
    }

    @Override
    public String getActionKey() {
        // @NonNull on formTraceId is only an annotation that Gson does not check, so a response
        // without the key gives a null action key.
        return formTraceId;
    }

    @Override
    public String getActionValue() {
        // The display value comes from the concrete subclass's name getter. Any other type,
        // including a plain SurveyModel, falls back to an empty string.
        if (this instanceof WalkModel) {
            return ((WalkModel) this).getWalkName();
        } else if (this instanceof FormModel) {
            return ((FormModel) this).getModelName();
        }
        return "";
    }


    // Action checks under the names the details screens use; each reads the flag sent by the server.
    public boolean canApprove() { return getApproveFlag(); }
    public boolean canDiscard() { return getDiscardFlag(); }
    public boolean canEdit() { return getEditFlag(); }
    public boolean canEscalate() { return getEscalateFlag(); }
    public boolean canPreview() { return getPreviewFlag(); }
    public boolean canRecall() { return getRecallFlag(); }
    public boolean canRecordResponse() { return getRecordResponse(); }
    public boolean canReject() { return getRejectFlag(); }
    public boolean canReopen() { return reopenFlag; }
    public boolean canReschedule() { return getReScheduleFlag(); }
    public boolean canView() { return getViewFlag(); }
    public boolean canWithdraw() { return getWithdrawFlag(); }
    public boolean hasDetails() { return getDetailsFlag(); }
    public boolean hasHistory() { return getHistoryFlag(); }
    public boolean hasMessaging() { return getCommentFlag(); }
    public String getAdminEdit() { return getIsAdminEdit(); }
    public String getNameEditableFlag() { return getWalkNameEditable(); }
    public String getNameLockedFlag() { return nameLockedFlag; }
    public String getReadOnlyFlag() { return readOnlyFlag; }
    public String getMenuId() { return menuId; }
    public boolean getIsReject() { return isReject; }

    @SerializedName("reopenFlag")
    private boolean reopenFlag;
    @SerializedName("nameLockedFlag")
    private String nameLockedFlag;
    @SerializedName("readOnlyFlag")
    private String readOnlyFlag;
    @SerializedName("menuId")
    private String menuId;
    @SerializedName("isReject")
    private boolean isReject;
}
