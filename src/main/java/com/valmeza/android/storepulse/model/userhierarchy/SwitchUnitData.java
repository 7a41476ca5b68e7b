package com.valmeza.android.storepulse.model.userhierarchy;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of switchable units. displayType "A" shows paging and filter; filteredUnits is the count
 * of units matching the filter, pageSize the units per page.
 */
public class SwitchUnitData implements Serializable {
    private ArrayList<SwitchableUnit> switchableUnits = new ArrayList<>();
    private String displayType;
    private String filteredUnits;
    private String pageSize;

    public ArrayList<SwitchableUnit> getSwitchableUnits() {
        return switchableUnits;
    }

    public String getDisplayType() {
        return displayType;
    }

    public String getFilteredUnits() {
        return filteredUnits;
    }

    public String getPageSize() {
        return pageSize;
    }
}
