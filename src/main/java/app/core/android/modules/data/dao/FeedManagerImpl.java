package app.core.android.modules.data.dao;

import androidx.room.RoomDatabase;

import com.valmeza.android.components.data.RoomRows;
import com.valmeza.android.storepulse.data.entities.PDALeadShipProject;

import java.util.List;

public final class FeedManagerImpl implements FeedManager {
  private final RoomDatabase __db;

  public FeedManagerImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<PDALeadShipProject> getAll() {
    return RoomRows.list(__db, PDALeadShipProject.class, "SELECT * FROM leadShipProject");
  }

  @Override
  public PDALeadShipProject findById(int entityId) {
    return RoomRows.first(__db, PDALeadShipProject.class, "SELECT * FROM leadShipProject WHERE entityId = ?", entityId);
  }

  @Override
  public List<PDALeadShipProject> findByIds(List<Integer> entityIds) {
    return RoomRows.list(__db, PDALeadShipProject.class, "SELECT * FROM leadShipProject WHERE entityId IN (?)", entityIds);
  }

  @Override
  public List<PDALeadShipProject> getFeedsByIds(List<Integer> entityIds) {
    return RoomRows.list(__db, PDALeadShipProject.class, "SELECT * FROM leadShipProject WHERE entityId IN (?)", entityIds);
  }

  @Override
  public List<PDALeadShipProject> getProjectsByStart(long date, String legendType) {
    return RoomRows.list(__db, PDALeadShipProject.class, "SELECT * FROM leadShipProject WHERE startDateTime = ? AND legendType = ?", date, legendType);
  }

  @Override
  public List<PDALeadShipProject> getProjectsByEnd(long date, String legendType) {
    return RoomRows.list(__db, PDALeadShipProject.class, "SELECT * FROM leadShipProject WHERE dueDateTime = ? AND legendType = ?", date, legendType);
  }

  @Override
  public List<PDALeadShipProject> getProjectsByStartEnd(long date, String legendType) {
    return RoomRows.list(__db, PDALeadShipProject.class, "SELECT * FROM leadShipProject WHERE startDateTime <= ? AND dueDateTime >= ? AND legendType = ?", date, date, legendType);
  }

  @Override
  public void clearAll() {
    RoomRows.update(__db, "DELETE FROM leadShipProject");
  }

  @Override
  public void insertAll(List<PDALeadShipProject> projects) {
    RoomRows.insertAll(__db, "leadShipProject", "ABORT", projects);
  }
}
