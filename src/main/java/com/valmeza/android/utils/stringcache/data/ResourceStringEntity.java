package com.valmeza.android.utils.stringcache.data;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One cached server string (table resourceStringData of UtilsDataFactory).
 */
@Entity(tableName = "resourceStringData")
public class ResourceStringEntity {

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "resourceKey")
    private String resourceKey = "";

    @ColumnInfo(name = "resourceValue")
    private String resourceValue;

    public ResourceStringEntity() {
    }

    public ResourceStringEntity(@NonNull String resourceKey, String resourceValue) {
        this.resourceKey = resourceKey;
        this.resourceValue = resourceValue;
    }

    @NonNull
    public String getResourceKey() {
        return resourceKey;
    }

    public String getResourceValue() {
        return resourceValue;
    }
}
