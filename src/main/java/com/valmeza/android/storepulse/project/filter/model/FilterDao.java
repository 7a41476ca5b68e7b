package com.valmeza.android.storepulse.project.filter.model;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Units of the survey filter (table unitData); DataFactory.filterDao().
 */
@Dao
public interface FilterDao {
    @Query("SELECT * FROM unitData WHERE storeId = :unitId")
    UnitData findUnit(String unitId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<UnitData> units);

    @Query("DELETE FROM unitData")
    void deleteAll();
}
