package app.core.android.modules.data.dao;

import androidx.room.RoomDatabase;

import com.valmeza.android.components.data.RoomRows;
import com.valmeza.android.storepulse.project.delegateuser.models.DelegateUserInfoObject;

import java.util.List;

public final class DelegateUserDaoImpl implements DelegateUserDao {
  private final RoomDatabase __db;

  public DelegateUserDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public void insertAll(List<DelegateUserInfoObject> users) {
    RoomRows.insertAll(__db, "delegateUserInfoData", "REPLACE", users);
  }

  @Override
  public List<DelegateUserInfoObject> getAll() {
    return RoomRows.list(__db, DelegateUserInfoObject.class, "SELECT * FROM delegateUserInfoData");
  }

  @Override
  public void deleteAll() {
    RoomRows.update(__db, "DELETE FROM delegateUserInfoData");
  }
}
