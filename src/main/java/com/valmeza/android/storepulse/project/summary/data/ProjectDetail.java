/*
 * Project header details from Data's PROJ_DETAILS object, parsed by Gson. Unlike the other models
 * its fields are final and set to defaults in the no-argument constructor: Gson calls that
 * constructor first, then overwrites through reflection each field whose key appears, so a key
 * missing from the JSON keeps its empty-string or false default instead of becoming null. Almost
 * every value, including priority number, effort and dates, is kept as text.
 */
package com.valmeza.android.storepulse.project.summary.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class ProjectDetail implements Serializable {
    @SerializedName("BUSINESS_SPONSOR")
    private final String businessSponsor;

    @SerializedName("CLUSTER_ID")
    private final String clusterId;

    @SerializedName("IS_PRE_LAUNCH")
    private final String isPreLaunch;

    @SerializedName("IS_STORE_UNIT")
    private final String isStoreUnit;

    @SerializedName("LAST_UPDATED_AT")
    private final String lastUpdatedAt;

    @SerializedName("LAST_UPDATED_BY")
    private final String lastUpdatedBy;

    @SerializedName("PRIORITY_ICON_COLOR")
    private final String priorityIconColor;

    @SerializedName("PROJECT_TYPE_ICON")
    private final String projectTypeIcon;
    @SerializedName("PROJECT_TYPE_DESC")
    private final String projectTypeDesc;
    @SerializedName("PROJECT_EFFORT")
    private final String projectEffort;
    @SerializedName("PROJECT_TITLE")
    private final String projectTitle;

    @SerializedName("PROJECT_ORIGINATOR")
    private final String projectOriginator;

    @SerializedName("PROJECT_PRIORITY")
    private final String projectPriority;

    /**
     * A number kept as a string, so ordering projects by it needs parsing; as text "10" sorts
     * before "9".
     */
    @SerializedName("PROJECT_PRIORITY_NUMBER")
    private final String projectPriorityNumber;

    /**
     * Start and end dates stay plain strings; no date parsing or validation happens in this class.
     */
    @SerializedName("PROJ_START_DATE")
    private final String projStartDate;

    @SerializedName("PROJ_END_DATE")
    private final String projEndDate;

    @SerializedName("PROJ_ASSGN_USER")
    private final String projAssgnUser;

    @SerializedName("PROJ_IDENTIFIER")
    private final String projIdentifier;

    @SerializedName("PROJECT_DEPT")
    private final String projectDept;

    @SerializedName("PROJECT_LENGTH")
    private final String projectLength;

    @SerializedName("PROJECT_LAUNCHDATE")
    private final String projectLaunchDate;

    @SerializedName("PROJECT_PROFILE")
    private final String projectProfile;

    @SerializedName("PROJECT_STATUS")
    private final String projectStatus;

    @SerializedName("PROJECT_TAGS")
    private final String projectTags;

    @SerializedName("REQUESTOR_DEPT")
    private final String requestorDept;

    @SerializedName("SHOW_FYI_READ")
    private final Boolean showFyiRead;

    /**
     * The JSON key and the field name differ: ACTION_WIDGET_URL fills takeActionUrl.
     */
    @SerializedName("ACTION_WIDGET_URL")
    private final String takeActionUrl;

    /**
     * Defaults are assigned here rather than as initializers on the declarations; a final field
     * initialized with a constant becomes a compile-time constant that the getters would read
     * inline, hiding the values Gson writes by reflection.
     */
    public ProjectDetail() {
        // An explicit JSON null for a key still replaces this default with null, since Gson writes
        // nulls into non-primitive fields; only an absent key keeps the empty string.
        this.projectTypeIcon = "";
        this.projectTypeDesc = "";
        this.projectEffort = "";
        this.priorityIconColor = "";
        this.projectTitle = "";
        this.projectOriginator = "";
        this.projectPriority = "";
        this.projectPriorityNumber = "";
        this.projStartDate = "";
        this.projEndDate = "";
        this.isStoreUnit = "";
        this.businessSponsor = "";
        this.projectProfile = "";
        this.projectDept = "";
        this.projectLength = "";
        this.projectLaunchDate = "";
        this.isPreLaunch = "";
        this.requestorDept = "";
        this.projectStatus = "";
        this.lastUpdatedBy = "";
        this.lastUpdatedAt = "";
        this.takeActionUrl = "";
        this.projAssgnUser = "";
        // Boxed Boolean defaulting to false, so with the key absent getShowFyiRead() unboxes
        // safely; a JSON null would still leave it null.
        this.showFyiRead = false;
        this.clusterId = "";
        this.projectTags = "";
        this.projIdentifier = "";
    }

    /**
     * Returns the field as Gson left it: the constructor default when the key was absent,
     * otherwise the JSON value, possibly null.
     */
    public final String getBusinessSponsor() {
        return businessSponsor;
    }

    public final String getClusterId() {
        return clusterId;
    }

    public final String getIsStoreUnit() {
        return isStoreUnit;
    }

    public final String getLastUpdatedAt() {
        return lastUpdatedAt;
    }

    public final String getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    public final String getPriorityIconColor() {
        return priorityIconColor;
    }

    public final String getProjAssgnUser() {
        return projAssgnUser;
    }

    public final String getProjEndDate() {
        return projEndDate;
    }

    public final String getProjIdentifier() {
        return projIdentifier;
    }

    public final String getProjStartDate() {
        return projStartDate;
    }

    public final String getProjectDept() {
        return projectDept;
    }

    public final String getProjectEffort() {
        return projectEffort;
    }

    public final String getProjectLaunchDate() {
        return projectLaunchDate;
    }

    public final String getProjectLength() {
        return projectLength;
    }

    public final String getProjectOriginator() {
        return projectOriginator;
    }

    public final String getProjectProfile() {
        return projectProfile;
    }

    public final String getProjectStatus() {
        return projectStatus;
    }

    public final String getProjectTags() {
        return projectTags;
    }

    public final String getProjectTitle() {
        return projectTitle;
    }

    public final String getProjectTypeIcon() {
        return projectTypeIcon;
    }

    public final String getRequestorDept() {
        return requestorDept;
    }

    public final Boolean getShowFyiRead() {
        return showFyiRead;
    }

    public final String getTakeActionUrl() {
        return takeActionUrl;
    }

}
