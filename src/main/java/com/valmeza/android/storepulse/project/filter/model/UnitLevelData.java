package com.valmeza.android.storepulse.project.filter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Units of the organisation: the survey filter's units from service/model/getStoreDetails
 * (unitDataArrayList, stored in table unitData) and the execution units of an org level from
 * service/execute/getUnitDetails (units [{id, name}], cached under preference "48").
 */
public class UnitLevelData implements Serializable {
    @SerializedName("unitDataArrayList")
    private ArrayList<UnitData> unitDataArrayList;

    @SerializedName("units")
    private ArrayList<UnitData> unitLevels;

    public ArrayList<UnitData> getUnitDataArrayList() {
        return unitDataArrayList;
    }

    public ArrayList<UnitData> getUnitLevels() {
        return unitLevels;
    }
}
