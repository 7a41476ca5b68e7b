package com.valmeza.android.storepulse.project.surveys.types.teldalio.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The project of a violation question (Violation.projectData): its title, the walk instance and
 * model it belongs to, who it is assigned to (profile, department, execution level; their labels
 * come from permitDesc, a JSON map keyed "PROFILE-", "DEPT-" and "ORG-"), and its status. New
 * walk tasks of the violation copy these values.
 */
public class ProjectData implements Serializable {
    @SerializedName("projectId")
    String projectId;
    @SerializedName("projectTitle")
    String projectTitle;
    @SerializedName("domainId")
    public String domainId;
    @SerializedName("formTraceId")
    public String formTraceId;
    @SerializedName("modelId")
    public String modelId;
    @SerializedName("assignedProfile")
    String assignedProfile;
    @SerializedName("department")
    String department;
    @SerializedName("executionLevel")
    int executionLevel;
    @SerializedName("permitDesc")
    String permitDesc;
    @SerializedName("status")
    String status;
    @SerializedName("statusDesc")
    String statusDesc;

    public String getProjectId() {
        return projectId;
    }

    public String getProjectTitle() {
        return projectTitle;
    }

    public String getDomainId() {
        return domainId;
    }

    public String getFormTraceId() {
        return formTraceId;
    }

    public String getModelId() {
        return modelId;
    }

    public String getAssignedProfile() {
        return assignedProfile;
    }

    public String getDepartment() {
        return department;
    }

    public int getExecutionLevel() {
        return executionLevel;
    }

    public String getPermitDesc() {
        return permitDesc;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }
}
