package com.valmeza.android.storepulse.model.userhierarchy;

import com.valmeza.android.storepulse.project.leadership.models.OrgExclLvl;

/**
 * The filter of the switch-unit list, shared by SwitchUnitFilterActivity (which edits it) and
 * SwitchUnitActivity (which sends it). It lives for the process.
 */
public class SwitchUnitFilter {
    private static final SwitchUnitFilter INSTANCE = new SwitchUnitFilter();

    private boolean filterApplied;
    private String unitId = "";
    private String unitName = "";
    private OrgExclLvl.OrgData orgData;

    public static SwitchUnitFilter getInstance() {
        return INSTANCE;
    }

    public boolean isFilterApplied() {
        return filterApplied;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public OrgExclLvl.OrgData getOrgData() {
        return orgData;
    }

    public void setOrgData(OrgExclLvl.OrgData orgData) {
        this.orgData = orgData;
    }

    public void appliedFilter(String unitId, String unitName, OrgExclLvl.OrgData orgData) {
        this.unitId = unitId;
        this.unitName = unitName;
        this.orgData = orgData;
        this.filterApplied = true;
    }

    public void clearFilter() {
        unitId = "";
        unitName = "";
        orgData = null;
        filterApplied = false;
    }
}
