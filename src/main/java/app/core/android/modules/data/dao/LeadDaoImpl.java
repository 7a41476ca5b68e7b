package app.core.android.modules.data.dao;

import androidx.room.RoomDatabase;

import com.valmeza.android.components.data.RoomRows;
import com.valmeza.android.storepulse.data.entities.PulseRecord;

public final class LeadDaoImpl implements LeadDao {
  private final RoomDatabase __db;

  public LeadDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public void insert(PulseRecord record) {
    RoomRows.insert(__db, "calendarFeedIndices", "REPLACE", record);
  }

  @Override
  public void deleteAll() {
    RoomRows.update(__db, "DELETE FROM calendarFeedIndices");
  }
}
