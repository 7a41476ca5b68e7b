package com.valmeza.android.storepulse.model.how;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RSPHowDoData {
    @SerializedName("empHelpConfigList")
    private List<RSPEmpHelpConfig> empHelpConfigList;

    public List<RSPEmpHelpConfig> getEmpHelpConfigList() { return empHelpConfigList; }
}
