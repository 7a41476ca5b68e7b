package com.valmeza.android.storepulse.model.pulse.projtype;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.utils.base.RSPServerResponse;

import java.util.ArrayList;

/**
 * Reply of service/pulse/getProjectTypes: {status, projectTypeList: [...]}.
 */
public class RSPPulseProjectTypeResponse extends RSPServerResponse {
    @SerializedName("projectTypeList")
    private ArrayList<RSPPulseProjectType> projectTypeList;

    public ArrayList<RSPPulseProjectType> getProjectTypeList() {
        return projectTypeList;
    }
}
