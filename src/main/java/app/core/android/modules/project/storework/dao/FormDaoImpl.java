package app.core.android.modules.project.storework.dao;

import androidx.room.RoomDatabase;

import com.valmeza.android.components.data.RoomRows;
import com.valmeza.android.storepulse.data.entities.FormModel;
import com.valmeza.android.teldalio.responder.model.FormCategory;

import java.util.List;

public final class FormDaoImpl implements FormDao {
  private final RoomDatabase __db;

  public FormDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<FormModel> getByTabCode(String tabCode) {
    return RoomRows.list(__db, FormModel.class, "SELECT * FROM formModels WHERE tabCode = ? ORDER BY txnTime ASC", tabCode);
  }

  @Override
  public FormModel getSurvey(String tabCode, String modelId, String formTraceId) {
    return RoomRows.first(__db, FormModel.class, "SELECT * FROM formModels WHERE tabCode = ? AND modelId = ? AND formTraceId = ?", tabCode, modelId, formTraceId);
  }

  @Override
  public FormModel getForm(String tabCode, String formTraceId) {
    return RoomRows.first(__db, FormModel.class, "SELECT * FROM formModels WHERE tabCode = ? AND formTraceId = ?", tabCode, formTraceId);
  }

  @Override
  public long getLastTxnTime(String tabCode) {
    return RoomRows.number(__db, "SELECT MIN(txnTime) FROM formModels WHERE tabCode = ?", tabCode);
  }

  @Override
  public void insertAll(List<FormModel> forms) {
    RoomRows.insertAll(__db, "formModels", "REPLACE", forms);
  }

  @Override
  public void insertForm(FormModel form) {
    RoomRows.insert(__db, "formModels", "REPLACE", form);
  }

  @Override
  public void updateStatus(String tabCode, String modelId, String formTraceId) {
    RoomRows.update(__db, "DELETE FROM formModels WHERE tabCode = ? AND modelId = ? AND formTraceId = ?", tabCode, modelId, formTraceId);
  }

  @Override
  public FormCategory getCategory(String categoryId) {
    return RoomRows.first(__db, FormCategory.class, "SELECT * FROM formCategory WHERE categoryId = ?", categoryId);
  }

  @Override
  public void deleteAll() {
    RoomRows.update(__db, "DELETE FROM formModels");
  }
}
