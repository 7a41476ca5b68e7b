package app.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import com.valmeza.android.components.data.RoomRows;
import com.valmeza.android.storepulse.data.entities.CountUpdateEvent;

import java.util.List;
import java.util.concurrent.Callable;

public final class BadgeCounterImpl implements BadgeCounter {
  private final RoomDatabase __db;

  public BadgeCounterImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public CountUpdateEvent findCountEvent(int moduleId) {
    return RoomRows.first(__db, CountUpdateEvent.class, "SELECT * FROM badgeCount WHERE moduleId = ?", moduleId);
  }

  @Override
  public LiveData<List<CountUpdateEvent>> getCountEvents(final List<Integer> moduleIds) {
    return RoomRows.live(__db, new String[]{"badgeCount"}, new Callable<List<CountUpdateEvent>>() {
      @Override
      public List<CountUpdateEvent> call() {
        return RoomRows.list(__db, CountUpdateEvent.class, "SELECT * FROM badgeCount WHERE moduleId IN (?)", moduleIds);
      }
    });
  }

  @Override
  public void insert(CountUpdateEvent event) {
    RoomRows.insert(__db, "badgeCount", "REPLACE", event);
  }

  @Override
  public void save(CountUpdateEvent event) {
    RoomRows.insert(__db, "badgeCount", "REPLACE", event);
  }

  @Override
  public void upsert(CountUpdateEvent event) {
    RoomRows.insert(__db, "badgeCount", "REPLACE", event);
  }

  @Override
  public void deleteAll() {
    RoomRows.update(__db, "DELETE FROM badgeCount");
  }
}
