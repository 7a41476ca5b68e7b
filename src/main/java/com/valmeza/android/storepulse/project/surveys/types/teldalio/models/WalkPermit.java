package com.valmeza.android.storepulse.project.surveys.types.teldalio.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A profile and department allowed to conduct a walk, at an org level
 * (service/model/getWalkPermitData); permitDesc is a JSON map of labels keyed "PROFILE-",
 * "DEPT-" and "ORG-".
 */
public class WalkPermit implements Serializable {
    @SerializedName("profileId")
    private String profileId;
    @SerializedName("departmentId")
    private String departmentId;
    @SerializedName("unitLevel")
    private String unitLevel;
    @SerializedName("profileDept")
    private String profileDept;
    @SerializedName("permitDesc")
    private String permitDesc;

    public String getProfileId() {
        return profileId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getUnitLevel() {
        return unitLevel;
    }

    public String getProfileDept() {
        return profileDept;
    }

    public String getPermitDesc() {
        return permitDesc;
    }
}
