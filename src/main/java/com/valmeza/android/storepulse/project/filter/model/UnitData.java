package com.valmeza.android.storepulse.project.filter.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A unit of the survey filter (table unitData), from getStoreDetails' UnitLevelData.
 */
@Entity(tableName = "unitData")
public class UnitData implements Serializable {

    @SerializedName("parentId")
    @ColumnInfo(name = "parentId")
    String parentId;

    @NonNull
    @PrimaryKey
    @SerializedName(value = "storeId", alternate = {"id", "unitId"})
    @ColumnInfo(name = "storeId")
    String storeId = "";

    @SerializedName(value = "storeName", alternate = {"name"})
    @ColumnInfo(name = "storeName")
    String storeName;

    @SerializedName("unitSkey")
    @ColumnInfo(name = "unitSkey")
    String unitSkey;

    @SerializedName("storeOrgLevel")
    @ColumnInfo(name = "storeOrgLevel")
    int storeOrgLevel;

    public String getId() {
        return storeId;
    }

    public String getUnitId() {
        return storeId;
    }

    public String getName() {
        return storeName;
    }

    public String getParentId() {
        return parentId;
    }

    public String getUnitSkey() {
        return unitSkey;
    }

    public int getStoreOrgLevel() {
        return storeOrgLevel;
    }

    @Override
    public String toString() {
        return storeName;
    }
}
