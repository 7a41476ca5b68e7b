package com.valmeza.android.storepulse.model.pulse.projtype;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One project type ({projectTypeId, projectTypeName}) of the filters and feed styling, cached by
 * ProjectMessageTypeManager.
 */
public class RSPPulseProjectType implements Serializable {
    @SerializedName("projectTypeId")
    private String projectTypeId;

    @SerializedName("projectTypeName")
    private String projectTypeName;

    public String getProjectTypeId() {
        return projectTypeId;
    }

    public void setProjectTypeId(String projectTypeId) {
        this.projectTypeId = projectTypeId;
    }

    public String getProjectTypeName() {
        return projectTypeName;
    }

    public void setProjectTypeName(String projectTypeName) {
        this.projectTypeName = projectTypeName;
    }
}
