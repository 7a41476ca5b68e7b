package com.valmeza.android.storepulse.project.leadership.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Gson model for the unit filter (pulse/unitInformation): the units below the user's unit.
 */
public class LSCFilterUnitData implements Serializable {

    @SerializedName("childUnitData")
    private ChildUnitData childUnitData;

    public ChildUnitData getChildUnitData() {
        return childUnitData;
    }

    public class ChildUnitData implements Serializable {

        @SerializedName("unitDataList")
        private ArrayList<UnitData> unitDataList;

        public ArrayList<UnitData> getUnitDataList() {
            return unitDataList;
        }
    }

    /**
     * Identity is unitId alone.
     */
    public class UnitData implements Serializable {

        @SerializedName("unitId")
        private String unitId;

        @SerializedName("unitName")
        private String unitName;

        public UnitData(String unitId) {
            this.unitId = unitId;
        }

        public String getUnitId() {
            return unitId;
        }

        public String getUnitName() {
            return unitName;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || UnitData.class != obj.getClass()) {
                return false;
            }
            return Objects.equals(unitId, ((UnitData) obj).unitId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(unitId);
        }
    }
}
