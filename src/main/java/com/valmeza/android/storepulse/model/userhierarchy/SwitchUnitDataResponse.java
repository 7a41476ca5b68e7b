package com.valmeza.android.storepulse.model.userhierarchy;

/** Answer of ApiService.fetchSwitchUnits: a status and the page of units. */
public class SwitchUnitDataResponse {
    private String status;
    private SwitchUnitData switchUnitData;

    public String getStatus() {
        return status;
    }

    public SwitchUnitData getSwitchUnitData() {
        return switchUnitData;
    }
}
