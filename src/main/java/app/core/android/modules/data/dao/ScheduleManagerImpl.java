package app.core.android.modules.data.dao;

import androidx.room.RoomDatabase;

import com.valmeza.android.components.data.RoomRows;
import com.valmeza.android.storepulse.data.entities.QuestionResponse;

public final class ScheduleManagerImpl implements ScheduleManager {
  private final RoomDatabase __db;

  public ScheduleManagerImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public QuestionResponse findById(int qnId) {
    return RoomRows.first(__db, QuestionResponse.class, "SELECT * FROM questionResponse WHERE qnId = ?", qnId);
  }

  @Override
  public void insert(QuestionResponse response) {
    RoomRows.insert(__db, "questionResponse", "REPLACE", response);
  }

  // The row is found by its key qnId; a response not stored yet is left unstored, as @Update does.
  @Override
  public void update(QuestionResponse response) {
    if (RoomRows.number(__db, "SELECT COUNT(*) FROM questionResponse WHERE qnId = ?", response.getQnId()) > 0) {
      RoomRows.insert(__db, "questionResponse", "REPLACE", response);
    }
  }

  @Override
  public void clearAll() {
    RoomRows.update(__db, "DELETE FROM questionResponse");
  }
}
