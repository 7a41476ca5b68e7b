package app.core.android.modules.data.dao;

import androidx.room.RoomDatabase;

import com.valmeza.android.components.data.RoomRows;
import com.valmeza.android.storepulse.data.entities.FormModel;
import com.valmeza.android.storepulse.data.entities.WalkModel;
import com.valmeza.android.teldalio.responder.model.FormCategory;

import java.util.List;

public final class CategoryDaoImpl implements CategoryDao {
  private final RoomDatabase __db;

  public CategoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<WalkModel> getByTab(String tabCode) {
    return RoomRows.list(__db, WalkModel.class, "SELECT * FROM walkModels WHERE tabCode = ? ORDER BY txnTime ASC", tabCode);
  }

  @Override
  public void deleteByTab(String tabCode) {
    RoomRows.update(__db, "DELETE FROM walkModels WHERE tabCode = ?", tabCode);
  }

  @Override
  public List<FormModel> getForms(String tabCode) {
    return RoomRows.list(__db, FormModel.class, "SELECT * FROM formModels WHERE tabCode = ? ORDER BY txnTime ASC", tabCode);
  }

  @Override
  public void deleteForms(String tabCode) {
    RoomRows.update(__db, "DELETE FROM formModels WHERE tabCode = ?", tabCode);
  }

  @Override
  public List<FormCategory> getCategoriesByType(String categoryType) {
    return RoomRows.list(__db, FormCategory.class, "SELECT * FROM formCategory WHERE categoryType = ?", categoryType);
  }

  @Override
  public void deleteAll() {
    RoomRows.update(__db, "DELETE FROM formCategory");
  }
}
