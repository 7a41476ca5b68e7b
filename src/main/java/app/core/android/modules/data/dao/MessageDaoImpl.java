package app.core.android.modules.data.dao;

import androidx.room.RoomDatabase;

import com.valmeza.android.components.data.RoomRows;
import com.valmeza.android.storepulse.data.entities.PDAStoreDetails;

import java.util.List;

public final class MessageDaoImpl implements MessageDao {
  private final RoomDatabase __db;

  public MessageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public PDAStoreDetails findById(String storeId) {
    return RoomRows.first(__db, PDAStoreDetails.class, "SELECT * FROM storeDetails WHERE unitId = ?", storeId);
  }

  @Override
  public List<PDAStoreDetails> getAll(boolean canExecuteSW) {
    return RoomRows.list(__db, PDAStoreDetails.class, "SELECT * FROM storeDetails WHERE canExecuteSW = ?", canExecuteSW);
  }

  @Override
  public long count(boolean canExecuteSW) {
    return RoomRows.number(__db, "SELECT COUNT(*) FROM storeDetails WHERE canExecuteSW = ?", canExecuteSW);
  }

  @Override
  public List<PDAStoreDetails> getByStatus(int status) {
    return RoomRows.list(__db, PDAStoreDetails.class, "SELECT * FROM storeDetails WHERE isSelected = ?", status);
  }

  @Override
  public List<PDAStoreDetails> getByUnit(String like, int status) {
    return RoomRows.list(__db, PDAStoreDetails.class, "SELECT * FROM storeDetails WHERE (unitName LIKE ? OR storeCode LIKE ? OR unitId LIKE ?) AND isSelected = ?", like, like, like, status);
  }

  @Override
  public void insertAll(List<PDAStoreDetails> stores) {
    RoomRows.insertAll(__db, "storeDetails", "REPLACE", stores);
  }

  @Override
  public void updateById(String storeId, boolean status) {
    RoomRows.update(__db, "UPDATE storeDetails SET isSelected = ? WHERE unitId = ?", status, storeId);
  }

  @Override
  public void updateByIds(List<String> storeIds, boolean selected) {
    RoomRows.update(__db, "UPDATE storeDetails SET isSelected = ? WHERE unitId IN (?)", selected, storeIds);
  }

  @Override
  public void resetAll(boolean selected) {
    RoomRows.update(__db, "UPDATE storeDetails SET isSelected = ?", selected);
  }

  @Override
  public void updateFlags(boolean flag, List<String> storeIds) {
    RoomRows.update(__db, "UPDATE storeDetails SET flag = ? WHERE unitId IN (?)", flag, storeIds);
  }

  @Override
  public void clear() {
    RoomRows.update(__db, "DELETE FROM storeDetails");
  }

  @Override
  public void deleteAll() {
    RoomRows.update(__db, "DELETE FROM storeDetails");
  }
}
