package app.core.android.modules.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.valmeza.android.storepulse.data.entities.RSPOrgLevel;
import com.valmeza.android.storepulse.project.filter.model.UnitData;

import java.util.List;

/**
 * Organisation levels of project types (table rspOrgLevel) and the search units (table unitData);
 * DataFactory.unitDao(). stOrgLvl is a level's code, parentId its parent's distributionId.
 */
@Dao
public interface UnitDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<RSPOrgLevel> levels);

    @Query("SELECT * FROM rspOrgLevel WHERE projectType = :projectType")
    List<RSPOrgLevel> getByProjectType(String projectType);

    /** Levels of the project type whose code is maxOrgLevel or level. */
    @Query("SELECT * FROM rspOrgLevel WHERE projectType = :projectType AND stOrgLvl IN (:maxOrgLevel, :level)")
    List<RSPOrgLevel> getByProjectTypeAndLevels(String projectType, String maxOrgLevel, String level);

    /** Units of the project type whose id or title is code; userId is not stored per level. */
    @Query("SELECT * FROM rspOrgLevel WHERE projectType = :projectType AND (distributionId = :code OR distributionTitle = :code)")
    List<RSPOrgLevel> findUnits(String projectType, String userId, String code);

    @Query("SELECT * FROM rspOrgLevel WHERE projectType = :projectType AND stOrgLvl = :orgCode AND distributionTitle LIKE :like ORDER BY distributionTitle")
    List<RSPOrgLevel> searchOrgLevels(String projectType, String orgCode, String like);

    @Query("SELECT * FROM rspOrgLevel WHERE projectType = :projectType AND (parentId IS NULL OR parentId = '' OR parentId NOT IN (SELECT distributionId FROM rspOrgLevel WHERE projectType = :projectType))")
    List<RSPOrgLevel> getUnitHierarchy(String projectType);

    @Query("SELECT * FROM rspOrgLevel WHERE parentId = :parentId AND stOrgLvl = :levelCode")
    List<RSPOrgLevel> getChildLevels(String parentId, String levelCode);

    @Query("SELECT * FROM unitData ORDER BY storeName")
    List<UnitData> getUnits();

    @Query("SELECT * FROM unitData WHERE storeName LIKE '%' || :text || '%' OR storeId LIKE '%' || :text || '%' ORDER BY storeName")
    List<UnitData> searchUnits(String text);

    @Query("DELETE FROM rspOrgLevel")
    void deleteAll();
}
