/*
 * One reset record in Data's RESET_HISTORY list, parsed by Gson: it carries reason, reset type,
 * rollout and store descriptions, who updated it and when, and the tasks involved. The update time
 * and its short time-zone label arrive as separate strings, so showing them together means joining
 * the two.
 */
package com.valmeza.android.storepulse.project.summary.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public final class ResetHistory implements Serializable {

    @SerializedName("PROJ_VIEW_HS_LINK")
    private String projViewHsLink;

    @SerializedName("REASON_STR")
    private String reasonStr;

    @SerializedName("RESET_TYPE_DESC")
    private String resetTypeDesc;

    @SerializedName("ROLL_DESC")
    private String rollDesc;

    @SerializedName("ROLLOUT_TYPE")
    private String rolloutType;

    @SerializedName("STORE_ID_NAME")
    private String storeIdName;

    /**
     * Declared as List, so Gson fills it with an ArrayList of TaskDescription; null when TASK_LIST
     * is absent.
     */
    @SerializedName("TASK_LIST")
    private List<TaskDescription> taskList;

    @SerializedName("TIME_ZONE_SHRT")
    private String timeZoneShrt;

    @SerializedName("UPDATED_AT")
    private String updatedAt;

    @SerializedName("UPDATED_BY")
    private String updatedBy;

    public final String getProjViewHsLink() {
        return this.projViewHsLink;
    }

    public final String getReasonStr() {
        return this.reasonStr;
    }

    public final String getResetTypeDesc() {
        return this.resetTypeDesc;
    }

    public final String getRollDesc() {
        return this.rollDesc;
    }

    public final String getRolloutType() {
        return this.rolloutType;
    }

    public final String getStoreIdName() {
        return this.storeIdName;
    }

    /**
     * Returns the live list, so changes made by a caller alter this record.
     */
    public final List<TaskDescription> getTaskList() {
        return this.taskList;
    }

    public final String getUpdatedAt() {
        return this.updatedAt;
    }

    public final String getUpdatedBy() {
        return this.updatedBy;
    }

}
