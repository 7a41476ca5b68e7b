package com.valmeza.android.storepulse.project.leadership.models;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.storepulse.model.pulse.projtype.RSPPulseProjectType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson model for the project type filter (restAPI/FilterServiceData/getCategoryProjectTypeList).
 */
public class LSCProjectType implements Serializable {

    @SerializedName("projectTypeList")
    private ArrayList<RSPPulseProjectType> projectTypeList;

    public ArrayList<RSPPulseProjectType> getProjectTypeList() {
        return projectTypeList;
    }
}
