package app.survey.db;

import androidx.room.RoomDatabase;

import com.valmeza.android.components.data.RoomRows;
import com.valmeza.android.storepulse.project.surveys.models.ScheduleWalkCountData;

public final class ScheduleWalkCountDaoImpl implements ScheduleWalkCountDao {
  private final RoomDatabase __db;

  public ScheduleWalkCountDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public ScheduleWalkCountData getAll() {
    return RoomRows.first(__db, ScheduleWalkCountData.class, "SELECT * FROM scheduleWalkCountData");
  }

  @Override
  public void insert(ScheduleWalkCountData scheduleWalkCountData) {
    RoomRows.insert(__db, "scheduleWalkCountData", "REPLACE", scheduleWalkCountData);
  }

  @Override
  public void deleteAll() {
    RoomRows.update(__db, "DELETE FROM scheduleWalkCountData");
  }
}
