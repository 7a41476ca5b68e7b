package app.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import com.valmeza.android.components.data.RoomRows;
import com.valmeza.android.storepulse.data.entities.WalkModel;

import java.util.List;
import java.util.concurrent.Callable;

public final class WalkModelDaoImpl implements WalkModelDao {
  private final RoomDatabase __db;

  public WalkModelDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public WalkModel findByRowId(String rowId) {
    return RoomRows.first(__db, WalkModel.class, "SELECT * FROM walkModels WHERE `rowId` = ?", rowId);
  }

  @Override
  public LiveData<WalkModel> findLiveByRowId(final String rowId) {
    return RoomRows.live(__db, new String[]{"walkModels"}, new Callable<WalkModel>() {
      @Override
      public WalkModel call() {
        return findByRowId(rowId);
      }
    });
  }

  @Override
  public WalkModel findByTabCodeAndRowId(String tabCode, String rowId) {
    return RoomRows.first(__db, WalkModel.class, "SELECT * FROM walkModels WHERE tabCode = ? AND `rowId` = ?", tabCode, rowId);
  }

  @Override
  public List<WalkModel> getAllByTabCode(String tabCode) {
    return RoomRows.list(__db, WalkModel.class, "SELECT * FROM walkModels WHERE walkModels.tabCode = ? ORDER BY walkModels.txnTime ASC", tabCode);
  }

  @Override
  public long getMinTxnTime(String tabCode) {
    return RoomRows.number(__db, "SELECT MIN(txnTime) FROM walkModels WHERE walkModels.tabCode = ?", tabCode);
  }

  @Override
  public void insertAll(List<WalkModel> walkModelList) {
    RoomRows.insertAll(__db, "walkModels", "REPLACE", walkModelList);
  }

  @Override
  public void insert(WalkModel walkModel) {
    RoomRows.insert(__db, "walkModels", "REPLACE", walkModel);
  }

  @Override
  public void deleteAll() {
    RoomRows.update(__db, "DELETE FROM walkModels");
  }

  @Override
  public void deleteByTabCode(String tabCode) {
    RoomRows.update(__db, "DELETE FROM walkModels WHERE walkModels.tabCode = ?", tabCode);
  }

  @Override
  public void deleteByTabCodeAndRowId(String tabCode, String rowId) {
    RoomRows.update(__db, "DELETE FROM walkModels WHERE walkModels.tabCode = ? AND `rowId` = ?", tabCode, rowId);
  }
}
