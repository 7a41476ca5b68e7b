/*
 * Holds one message comment in a form shared by Gson, Room and Java serialization: each
 * @SerializedName maps a JSON key, each @ColumnInfo maps a column of table rspComment, and the
 * @Ignore fields live in memory only. Stored rows are keyed by feedKey, msgId and formTraceId
 * together, but equality and hashing in memory use msgId alone. Most accessors pass fields
 * straight through. getComment decodes on read, getFrom and getTo parse keyDescription on first
 * use and cache the result, and isNew combines messageStatus with userId for a given viewer.
 */
package com.valmeza.android.storepulse.model.pulse.messaging;

import app.log.Logger;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Room builds a composite key from these three columns, so msgId 7 under feedKey 1 and msgId 7
 * under feedKey 2 are stored as two separate rows.
 */
@Entity(primaryKeys = {"feedKey", "msgId", "formTraceId"}, tableName = "rspComment")
public class RSPComment implements Serializable {
    @Ignore
    private static final String TAG = "RSPComment";
    // The @NonNull strings start empty, and Gson builds objects through the no-arg constructor, so
    // these defaults survive when a JSON key is missing; an explicit JSON null still overwrites
    // them.
    @SerializedName("clusterId")
    @ColumnInfo(name = "clusterId")
    @NonNull
    private String clusterId = "";

    @SerializedName("creationTime")
    @ColumnInfo(name = "creationTime")
    private long creationTime;

    @SerializedName("creatorId")
    @ColumnInfo(name = "creatorId")
    @NonNull
    private String creatorId = "";

    @SerializedName(value = "deptId")
    @ColumnInfo(name = "deptId")
    @NonNull
    private String deptId = "";

    @SerializedName("domainId")
    @ColumnInfo(name = "domainId")
    private int domainId;

    @SerializedName(value = "enableComment")
    @ColumnInfo(name = "enableComment")
    private boolean enableComment;

    @SerializedName("feedKey")
    @ColumnInfo(name = "feedKey")
    private int feedKey;

    @SerializedName("formTraceId")
    @ColumnInfo(name = "formTraceId")
    private long formTraceId; //primary key

    // Set at construction from System.nanoTime(), a monotonic clock with an arbitrary origin, so
    // it orders instances created within one process run but is not a wall-clock time; a value
    // from JSON or a stored row replaces it.
    @SerializedName("insertionTime")
    @ColumnInfo(name = "insertionTime")
    private long insertionTime = System.nanoTime();

    @SerializedName("lastUpdateTime")
    @ColumnInfo(name = "lastUpdateTime")
    private long lastUpdateTime;

    @SerializedName("link")
    @ColumnInfo(name = "link")
    @NonNull
    private String link = "";

    @SerializedName("msgId")
    @ColumnInfo(name = "msgId")
    private int msgId; //primary key

    @SerializedName("msgMainId")
    @ColumnInfo(name = "msgMainId")
    private int msgMainId;

    @SerializedName("msgParentId")
    @ColumnInfo(name = "msgParentId")
    private int msgParentId;

    @SerializedName("profileId")
    @ColumnInfo(name = "profileId")
    @NonNull
    private String profileId = "";

    // Unlike most string fields, this one has no @NonNull and no default, so it stays null unless
    // the JSON or the database supplies it.
    @SerializedName("reassign")
    @ColumnInfo(name = "reassign")
    private String reassign;

    @SerializedName("assignDept")
    @ColumnInfo(name = "assignDept")
    @NonNull
    private String assignDept = "";

    @SerializedName("assignProfile")
    @ColumnInfo(name = "assignProfile")
    @NonNull
    private String assignProfile = "";

    @SerializedName("assignStore")
    @ColumnInfo(name = "assignStore")
    @NonNull
    private String assignStore = "";

    @SerializedName("assignUser")
    @ColumnInfo(name = "assignUser")
    @NonNull
    private String assignUser = "";

    @SerializedName("storeId")
    @ColumnInfo(name = "storeId")
    @NonNull
    private String storeId = "";

    @SerializedName("showReply")
    @ColumnInfo(name = "showReply")
    private boolean showReply;

    @SerializedName("showUnread")
    @ColumnInfo(name = "showUnread")
    private boolean showUnread;

    @SerializedName(value = "messageType")
    @ColumnInfo(name = "messageType")
    @NonNull
    private String messageType = "";

    @SerializedName("userId")
    @ColumnInfo(name = "userId")
    @NonNull
    private String userId = "";

    @SerializedName(value = "reasonCode")
    @NonNull
    @ColumnInfo(name = "reasonCode")
    private String reasonCode = "";

    @SerializedName(value = "reasonText")
    @NonNull
    @ColumnInfo(name = "reasonText")
    private String reasonText = "";

    @SerializedName("comment")
    @ColumnInfo(name = "comment")
    @NonNull
    private String comment = "";

    @SerializedName("plainComment")
    @ColumnInfo(name = "plainComment")
    @NonNull
    private String plainComment = "";

    @SerializedName("messageStatus")
    @ColumnInfo(name = "messageStatus")
    @NonNull
    private String messageStatus = "";

    @SerializedName("createdBy")
    @ColumnInfo(name = "createdBy")
    private String createdBy = "";

    // Expected to hold JSON object text whose "From" and "To" keys feed getFrom and getTo; text
    // that does not parse as an object is logged there and ignored.
    @SerializedName("keyDescription")
    @ColumnInfo(name = "keyDescription")
    @NonNull
    private String keyDescription = "";

    // Gson can fill this from JSON, but @Ignore keeps it out of the table, so an instance loaded
    // by Room has null here until setAttributes is called.
    @SerializedName("attributes")
    @Ignore
    private HashMap<String, String> attributes;

    @SerializedName("internal")
    @ColumnInfo(name = "internal")
    @NonNull
    private String internal = "";

    @SerializedName("attachmentNames")
    @ColumnInfo(name = "attachmentNames")
    @NonNull
    private String attachmentNames = "";
    @SerializedName("displayDate")
    @ColumnInfo(name = "displayDate")
    @NonNull
    private String displayDate="";
    @Ignore
    private String from;
    @Ignore
    private String to;
    // An in-memory link that is never stored in the table; Java serialization of this object does
    // write the linked parent too.
    @Ignore
    private RSPComment parent;

    // Because only msgId is compared, feedKey and formTraceId are ignored: in a HashSet, a comment
    // with msgId 7 from feedKey 2 counts as a duplicate of one with msgId 7 from feedKey 1.
    @Override
    public boolean equals(Object o) { // comments are equal when their msgId matches
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals
        // an RSPComment, which keeps equals symmetric.
        if (o == null || RSPComment.class != o.getClass()) {
            return false;
        }
        RSPComment other = (RSPComment) o;
        return (msgId == other.msgId);
    }

    // Returning msgId keeps hashCode consistent with equals, since equal objects share a msgId;
    // for example, msgId 42 hashes to 42.
    @Override
    public int hashCode() {
        return msgId;
    }

    public String getAssignDept() {
        return assignDept;
    }

    public String getAssignProfile() {
        return assignProfile;
    }

    public String getAssignStore() {
        return assignStore;
    }

    public String getAssignUser() {
        return assignUser;
    }

    public String getAttachmentNames() {
        return attachmentNames;
    }

    public HashMap<String, String> getAttributes() {
        return attributes;
    }

    public String getClusterId() {
        return clusterId;
    }

    // Returns the result of AppUtils.decodeText on the field rather than the raw text, while
    // setComment stores its argument unchanged.
    public String getComment() {
        return AppUtils.decodeText(comment,false);
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public long getCreationTime() {
        return creationTime;
    }

    @NonNull
    public String getCreatorId() {
        return creatorId;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public int getDomainId() {
        return domainId;
    }

    public int getFeedKey() {
        return feedKey;
    }

    public long getFormTraceId() {
        return formTraceId;
    }

    // Parses keyDescription only while from is null or empty. Once a non-empty "From" value is
    // found, it is cached and returned without reparsing, so {"From":"Store 12","To":"District"}
    // yields "Store 12". If the key is absent, every call parses again. Any parse error is logged
    // and the current from is returned, which may be null.
    public String getFrom() {
        if (TextUtils.isEmpty(from)) {
            try {
                JSONObject json = new JSONObject(keyDescription);
                if (json.has("From")) {
                    from = json.getString("From");
                }
            } catch (Exception e) {
                Logger.INSTANCE.logException(TAG, e);
            }
        }
        return from;
    }

    public long getInsertionTime() {
        return insertionTime;
    }

    public String getInternal() {
        return internal;
    }

    public String getKeyDescription() {
        return keyDescription;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    @NonNull
    public String getLink() {
        return link;
    }

    public String getMessageStatus() {
        return messageStatus;
    }

    public String getMessageType() {
        return messageType;
    }

    public int getMsgId() {
        return msgId;
    }

    public int getMsgMainId() {
        return msgMainId;
    }

    public int getMsgParentId() {
        return msgParentId;
    }

    public RSPComment getParent() {
        return parent;
    }

    public String getPlainComment() {
        return plainComment;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getReasonText() {
        return reasonText;
    }

    public String getReassign() {
        return reassign;
    }

    public String getStoreId() {
        return storeId;
    }

    // Mirrors getFrom for the "To" key and its own cache; the example keyDescription above yields
    // "District".
    public String getTo() {
        if (TextUtils.isEmpty(to)) {
            try {
                JSONObject json = new JSONObject(keyDescription);
                if (json.has("To")) {
                    to = json.getString("To");
                }
            } catch (Exception e) {
                Logger.INSTANCE.logException(TAG, e);
            }
        }
        return to;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isEnableComment() {
        return enableComment;
    }

    // True only when messageStatus is "N" in either case and the stored userId differs from the
    // argument. With status "n" and stored userId "u1", isNew("u2") is true and isNew("u1") is
    // false. A null argument gives true for an "N" comment, but the stored userId must be non-null
    // because equals is called on it.
    public boolean isNew(String userId) {
        return "N".equalsIgnoreCase(getMessageStatus()) && !getUserId().equals(userId);
    }

    public boolean isShowReply() {
        return showReply;
    }

    public boolean isShowUnread() {
        return showUnread;
    }

    public void setAssignDept(String assignDept) {
        this.assignDept = assignDept;
    }

    public void setAssignProfile(String assignProfile) {
        this.assignProfile = assignProfile;
    }

    public void setAssignStore(String assignStore) {
        this.assignStore = assignStore;
    }

    public void setAssignUser(String assignUser) {
        this.assignUser = assignUser;
    }

    public void setAttachmentNames(String attachmentNames) {
        this.attachmentNames = attachmentNames;
    }

    public void setAttributes(HashMap<String, String> attributes) {
        this.attributes = attributes;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public void setCreatorId(@NonNull String creatorId) {
        this.creatorId = creatorId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public void setDomainId(int domainId) {
        this.domainId = domainId;
    }

    public void setEnableComment(boolean enableComment) {
        this.enableComment = enableComment;
    }

    public void setFeedKey(int feedKey) {
        this.feedKey = feedKey;
    }

    // Takes a boxed Long and unboxes it into the primitive key field, so passing null throws
    // NullPointerException.
    public void setFormTraceId(Long formTraceId) {
        this.formTraceId = formTraceId;
    }

    public void setInsertionTime(long insertionTime) {
        this.insertionTime = insertionTime;
    }

    public void setInternal(String internal) {
        this.internal = internal;
    }

    // Does not clear the from and to caches, so once getFrom or getTo has cached a non-empty
    // value, a new keyDescription does not change what they return.
    public void setKeyDescription(String keyDescription) {
        this.keyDescription = keyDescription;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMessageStatus(String messageStatus) {
        this.messageStatus = messageStatus;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public void setMsgMainId(int msgMainId) {
        this.msgMainId = msgMainId;
    }

    public void setMsgParentId(int msgParentId) {
        this.msgParentId = msgParentId;
    }

    // The link is only in memory; a comment loaded from the table has a null parent until this is
    // called again.
    public void setParent(RSPComment parent) {
        this.parent = parent;
    }

    public void setPlainComment(String plainComment) {
        this.plainComment = plainComment;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setReasonText(String reasonText) {
        this.reasonText = reasonText;
    }

    public void setReassign(String reassign) {
        this.reassign = reassign;
    }

    public void setShowReply(boolean showReply) {
        this.showReply = showReply;
    }

    public void setShowUnread(boolean showUnread) {
        this.showUnread = showUnread;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
