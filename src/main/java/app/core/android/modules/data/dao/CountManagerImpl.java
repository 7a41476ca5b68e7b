package app.core.android.modules.data.dao;

import androidx.room.RoomDatabase;

import com.valmeza.android.components.data.RoomRows;
import com.valmeza.android.storepulse.data.entities.BroadcastMessage;

import java.util.List;

public final class CountManagerImpl implements CountManager {
  private final RoomDatabase __db;

  public CountManagerImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<BroadcastMessage> getMessages() {
    return RoomRows.list(__db, BroadcastMessage.class, "SELECT * FROM broadcastMessage ORDER BY seqNo DESC");
  }

  @Override
  public List<BroadcastMessage> loadCounts() {
    return RoomRows.list(__db, BroadcastMessage.class, "SELECT * FROM broadcastMessage");
  }

  @Override
  public void insertAll(List<BroadcastMessage> messages) {
    RoomRows.insertAll(__db, "broadcastMessage", "REPLACE", messages);
  }

  @Override
  public void clearAll() {
    RoomRows.update(__db, "DELETE FROM broadcastMessage");
  }
}
