package com.valmeza.android.storepulse.project.filter.model;

import androidx.room.RoomDatabase;

import com.valmeza.android.components.data.RoomRows;

import java.util.List;

public final class FilterDaoImpl implements FilterDao {
  private final RoomDatabase __db;

  public FilterDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public UnitData findUnit(String unitId) {
    return RoomRows.first(__db, UnitData.class, "SELECT * FROM unitData WHERE storeId = ?", unitId);
  }

  @Override
  public void insertAll(List<UnitData> units) {
    RoomRows.insertAll(__db, "unitData", "REPLACE", units);
  }

  @Override
  public void deleteAll() {
    RoomRows.update(__db, "DELETE FROM unitData");
  }
}
