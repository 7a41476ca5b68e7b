package app.core.android.modules.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.valmeza.android.storepulse.data.entities.PDALeadShipProject;

import java.util.List;

/**
 * Leadership calendar projects (table leadShipProject); DataFactory.feedManager(). legendType is
 * "S" for a project shown on its start day, "E" on its due day, "SE" across its whole span.
 */
@Dao
public interface FeedManager {
    @Query("SELECT * FROM leadShipProject")
    List<PDALeadShipProject> getAll();

    @Query("SELECT * FROM leadShipProject WHERE entityId = :entityId")
    PDALeadShipProject findById(int entityId);

    @Query("SELECT * FROM leadShipProject WHERE entityId IN (:entityIds)")
    List<PDALeadShipProject> findByIds(List<Integer> entityIds);

    @Query("SELECT * FROM leadShipProject WHERE entityId IN (:entityIds)")
    List<PDALeadShipProject> getFeedsByIds(List<Integer> entityIds);

    @Query("SELECT * FROM leadShipProject WHERE startDateTime = :date AND legendType = :legendType")
    List<PDALeadShipProject> getProjectsByStart(long date, String legendType);

    @Query("SELECT * FROM leadShipProject WHERE dueDateTime = :date AND legendType = :legendType")
    List<PDALeadShipProject> getProjectsByEnd(long date, String legendType);

    @Query("SELECT * FROM leadShipProject WHERE startDateTime <= :date AND dueDateTime >= :date AND legendType = :legendType")
    List<PDALeadShipProject> getProjectsByStartEnd(long date, String legendType);

    @Query("DELETE FROM leadShipProject")
    void clearAll();

    @Insert
    void insertAll(List<PDALeadShipProject> projects);
}
