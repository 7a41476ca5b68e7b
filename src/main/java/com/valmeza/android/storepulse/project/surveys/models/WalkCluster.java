package com.valmeza.android.storepulse.project.surveys.models;

import com.google.gson.annotations.SerializedName;

/**
 * Fields are only filled by Gson, and this class exposes getters alone. Each flag and its "Enable"
 * counterpart are separate JSON keys, and each defaults to false.
 */
public class WalkCluster {
    @SerializedName("clusterChildId")
    private int clusterChildId;
    @SerializedName("clusterId")
    private int clusterId;
    @SerializedName("displayDate")
    private String displayDate;
    @SerializedName("editFlag")
    private boolean editFlag;
    /**
     * This is a long here, while SurveyModel keeps formTraceId as a String, so comparing the two
     * needs a conversion.
     */
    @SerializedName("formTraceId")
    private long formTraceId;
    @SerializedName("groupName")
    private String groupName;
    /**
     * This is an int, not a boolean, and is returned unchanged; it is 0 when the key is absent.
     */
    @SerializedName("lockFlag")
    private int lockFlag;
    @SerializedName("rejectFlag")
    private boolean rejectFlag;
    /**
     * A missing key keeps the empty string, while an explicit JSON null sets the field to null,
     * because Gson writes nulls into object fields. The same holds for user.
     */
    @SerializedName("role")
    private String role = "";
    @SerializedName("showAs")
    private String showAs;
    @SerializedName("status")
    private String status;
    @SerializedName("user")
    private String user = "";
    @SerializedName("userId")
    private String userId;
    @SerializedName("viewFlag")
    private boolean viewFlag;
    @SerializedName("editFlagEnable")
    private boolean editFlagEnable;
    /**
     * Unlike the other "Enable" flags, this one has no matching plain flag.
     */
    @SerializedName("isUnlockEnable")
    private boolean isUnlockEnable;
    @SerializedName("viewFlagEnable")
    private boolean viewFlagEnable;
    @SerializedName("reassignFlagEnable")
    private boolean reassignFlagEnable;
    @SerializedName("reassignFlag")
    private boolean reassignFlag;
    @SerializedName("rejectFlagEnable")
    private boolean rejectFlagEnable;
    @SerializedName("unclaimFlagEnable")
    private boolean unclaimFlagEnable;
    @SerializedName("unclaimFlag")
    private boolean unclaimFlag;

    /**
     * Gets unclaimFlagEnable.
     *
     * @return Value of unclaimFlagEnable.
     */
    public boolean isUnclaimFlagEnable() {
        return unclaimFlagEnable;
    }
    /**
     * Gets unclaimFlag.
     *
     * @return Value of unclaimFlag.
     */
    public boolean isUnclaimFlag() {
        return unclaimFlag;
    }

    /**
     * Gets reassignFlagEnable.
     *
     * @return Value of reassignFlagEnable.
     */
    public boolean isReassignFlagEnable() {
        return reassignFlagEnable;
    }
    /**
     * Gets reassignFlag.
     *
     * @return Value of reassignFlag.
     */
    public boolean isReassignFlag() {
        return reassignFlag;
    }

    /**
     * Gets rejectFlagEnable.
     *
     * @return Value of rejectFlagEnable.
     */
    public boolean isRejectFlagEnable() {
        return rejectFlagEnable;
    }

    /**
     * Gets viewFlagEnable.
     *
     * @return Value of viewFlagEnable.
     */
    public boolean isViewFlagEnable() {
        return viewFlagEnable;
    }

    /**
     * Gets isUnlockEnable.
     *
     * @return Value of isUnlockEnable.
     */
    public boolean isUnlockEnable() {
        return isUnlockEnable;
    }

    /**
     * Gets editFlagEnable.
     *
     * @return Value of editFlagEnable.
     */
    public boolean isEditFlagEnable() {
        return editFlagEnable;
    }

    /**
     * Get clusterChildId
     *
     * @return clusterChildId
     */
    public int getClusterChildId() {
        return clusterChildId;
    }

    /**
     * Get clusterId
     *
     * @return clusterId
     */
    public int getClusterId() {
        return clusterId;
    }

    /**
     * Get displayDate
     *
     * @return displayDate
     */
    public String getDisplayDate() {
        return displayDate;
    }

    /**
     * Is editFlag
     *
     * @return editFlag
     */
    public boolean isEditFlag() {
        return editFlag;
    }

    /**
     * Get formTraceId
     *
     * @return formTraceId
     */
    public long getFormTraceId() {
        return formTraceId;
    }

    /**
     * Get groupName
     *
     * @return groupName
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * Get lockFlag
     *
     * @return lockFlag
     */
    public int getLockFlag() {
        return lockFlag;
    }

    /**
     * Is rejectFlag
     *
     * @return rejectFlag
     */
    public boolean isRejectFlag() {
        return rejectFlag;
    }

    /**
     * Get role
     *
     * @return role
     */
    public String getRole() {
        return role;
    }

    /**
     * Get showAs
     *
     * @return showAs
     */
    public String getShowAs() {
        return showAs;
    }

    /**
     * Get status
     *
     * @return status
     */
    public String getStatus() {
        return status;
    }

    /**
     * Get user
     *
     * @return user
     */
    public String getUser() {
        return user;
    }

    /**
     * Get userId
     *
     * @return userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Is viewFlag
     *
     * @return viewFlag
     */
    public boolean isViewFlag() {
        return viewFlag;
    }
}
