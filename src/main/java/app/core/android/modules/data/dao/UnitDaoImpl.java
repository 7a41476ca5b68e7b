package app.core.android.modules.data.dao;

import androidx.room.RoomDatabase;

import com.valmeza.android.components.data.RoomRows;
import com.valmeza.android.storepulse.data.entities.RSPOrgLevel;
import com.valmeza.android.storepulse.project.filter.model.UnitData;

import java.util.List;

public final class UnitDaoImpl implements UnitDao {
  private final RoomDatabase __db;

  public UnitDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public void insertAll(List<RSPOrgLevel> levels) {
    RoomRows.insertAll(__db, "rspOrgLevel", "REPLACE", levels);
  }

  @Override
  public List<RSPOrgLevel> getByProjectType(String projectType) {
    return RoomRows.list(__db, RSPOrgLevel.class, "SELECT * FROM rspOrgLevel WHERE projectType = ?", projectType);
  }

  @Override
  public List<RSPOrgLevel> getByProjectTypeAndLevels(String projectType, String maxOrgLevel, String level) {
    return RoomRows.list(__db, RSPOrgLevel.class, "SELECT * FROM rspOrgLevel WHERE projectType = ? AND stOrgLvl IN (?, ?)", projectType, maxOrgLevel, level);
  }

  @Override
  public List<RSPOrgLevel> findUnits(String projectType, String userId, String code) {
    return RoomRows.list(__db, RSPOrgLevel.class, "SELECT * FROM rspOrgLevel WHERE projectType = ? AND (distributionId = ? OR distributionTitle = ?)", projectType, code, code);
  }

  @Override
  public List<RSPOrgLevel> searchOrgLevels(String projectType, String orgCode, String like) {
    return RoomRows.list(__db, RSPOrgLevel.class, "SELECT * FROM rspOrgLevel WHERE projectType = ? AND stOrgLvl = ? AND distributionTitle LIKE ? ORDER BY distributionTitle", projectType, orgCode, like);
  }

  @Override
  public List<RSPOrgLevel> getUnitHierarchy(String projectType) {
    return RoomRows.list(__db, RSPOrgLevel.class, "SELECT * FROM rspOrgLevel WHERE projectType = ? AND (parentId IS NULL OR parentId = '' OR parentId NOT IN (SELECT distributionId FROM rspOrgLevel WHERE projectType = ?))", projectType, projectType);
  }

  @Override
  public List<RSPOrgLevel> getChildLevels(String parentId, String levelCode) {
    return RoomRows.list(__db, RSPOrgLevel.class, "SELECT * FROM rspOrgLevel WHERE parentId = ? AND stOrgLvl = ?", parentId, levelCode);
  }

  @Override
  public List<UnitData> getUnits() {
    return RoomRows.list(__db, UnitData.class, "SELECT * FROM unitData ORDER BY storeName");
  }

  @Override
  public List<UnitData> searchUnits(String text) {
    return RoomRows.list(__db, UnitData.class, "SELECT * FROM unitData WHERE storeName LIKE '%' || ? || '%' OR storeId LIKE '%' || ? || '%' ORDER BY storeName", text, text);
  }

  @Override
  public void deleteAll() {
    RoomRows.update(__db, "DELETE FROM rspOrgLevel");
  }
}
