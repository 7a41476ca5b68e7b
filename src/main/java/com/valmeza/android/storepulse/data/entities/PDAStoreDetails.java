package com.valmeza.android.storepulse.data.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A store the user may search in (table storeDetails, filled from service/.../fetchUnitData's
 * response.unitData.storeDetails). isSelected is the selection made on the store picker; isActive
 * and canExecuteSW come from the server.
 */
@Entity(tableName = "storeDetails")
public class PDAStoreDetails implements Serializable {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "entityId")
    long entityId;

    @NonNull
    @SerializedName(value = "unitName", alternate = {"storeName"})
    @ColumnInfo(name = "unitName")
    String unitName = "";

    @NonNull
    @SerializedName("parentUnitId")
    @ColumnInfo(name = "parentUnitId")
    String parentUnitId = "";

    @NonNull
    @SerializedName(value = "unitId", alternate = {"storeId"})
    @ColumnInfo(name = "unitId")
    String unitId = "";

    @SerializedName("orgLevel")
    @ColumnInfo(name = "orgLevel")
    int orgLevel;

    @SerializedName("isSelected")
    @ColumnInfo(name = "isSelected")
    boolean isSelected;

    @SerializedName("storeCode")
    @ColumnInfo(name = "storeCode")
    String storeCode;

    @SerializedName("isActive")
    @ColumnInfo(name = "isActive")
    boolean isActive = true;

    @SerializedName("canExecuteSW")
    @ColumnInfo(name = "canExecuteSW")
    boolean canExecuteSW = true;

    @SerializedName("flag")
    @ColumnInfo(name = "flag")
    boolean flag;

    public long getEntityId() {
        return entityId;
    }

    public String getStoreId() {
        return unitId;
    }

    public String getStoreName() {
        return unitName;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public String getParentUnitId() {
        return parentUnitId;
    }

    public int getOrgLevel() {
        return orgLevel;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean canExecuteSW() {
        return canExecuteSW;
    }

    public boolean isFlag() {
        return flag;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PDAStoreDetails && unitId.equals(((PDAStoreDetails) o).unitId);
    }

    @Override
    public int hashCode() {
        return unitId.hashCode();
    }

    @Override
    public String toString() {
        return unitName;
    }
}
