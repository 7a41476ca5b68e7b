/*
 * Describes the assignment state of a task as Gson parses it from JSON: a hierarchy, a person and
 * assignee name, a status text, a category, and a date plus start and end dates, all kept as raw
 * Strings. It also holds a showAssignUser flag.
 */
package com.valmeza.android.storepulse.project.summary.data;

import com.google.gson.annotations.SerializedName;

public final class TaskAssignmentStatus {

    /**
     * A Boolean wrapper that is null when the key is absent, so check it before treating it as
     * true or false.
     */
    @SerializedName("showAssignUser")
    private Boolean showAssignUser;
    @SerializedName("hierarchy")
    private String hierarchy;
    @SerializedName("date")
    private String date;
    @SerializedName("startDate")
    private String startDate;
    @SerializedName("endDate")
    private String endDate;
    @SerializedName("person")
    private String person;
    @SerializedName("statusDesc")
    private String statusDesc;
    @SerializedName("fyiCat")
    private String fyiCat;
    @SerializedName("assignToUserName")
    private String assignToUserName;

    public final String getHierarchy() {
        return hierarchy;
    }

    public final String getDate() {
        return date;
    }


    public final String getPerson() {
        return person;
    }

    public final String getStatusDesc() {
        return statusDesc;
    }

    public final String getFyiCat() {
        return fyiCat;
    }

    public final String getAssignToUserName() {
        return assignToUserName;
    }

    public final String getStartDate() {
        return startDate;
    }

    public final String getEndDate() {
        return endDate;
    }

    public final Boolean getShowAssignUser() {
        return showAssignUser;
    }


}
