/*
 * Declares Room queries over the walkModels table: lookups by rowId, optionally narrowed by
 * tabCode or observed as LiveData, a per-tab list ordered by txnTime, the earliest txnTime of a
 * tab, replacing inserts, and deletes for all rows, one tab or one row of a tab.
 */
package app.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.valmeza.android.storepulse.data.entities.WalkModel;

import java.util.List;

@Dao
public interface WalkModelDao {
    @Query("SELECT * FROM walkModels WHERE `rowId` = :rowId")
    WalkModel findByRowId(String rowId);

    /**
     * Same row as findByRowId, wrapped in LiveData so observers receive it again when the table
     * changes.
     */
    @Query("SELECT * FROM walkModels WHERE `rowId` = :rowId")
    LiveData<WalkModel> findLiveByRowId(String rowId);

    @Query("SELECT * FROM walkModels WHERE tabCode = :tabCode AND `rowId` = :rowId")
    WalkModel findByTabCodeAndRowId(String tabCode, String rowId);

    @Query("SELECT * FROM walkModels WHERE walkModels.tabCode = :tabCode ORDER BY walkModels.txnTime ASC")
    List<WalkModel> getAllByTabCode(String tabCode);

    @Query("SELECT MIN(txnTime) FROM walkModels WHERE walkModels.tabCode = :tabCode")
    long getMinTxnTime(String tabCode);

    /**
     * REPLACE overwrites an existing row on a key conflict instead of throwing; insert does the
     * same for a single model.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<WalkModel> walkModelList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(WalkModel walkModel);

    @Query("DELETE FROM walkModels")
    void deleteAll();

    @Query("DELETE FROM walkModels WHERE walkModels.tabCode = :tabCode")
    void deleteByTabCode(String tabCode);

    @Query("DELETE FROM walkModels WHERE walkModels.tabCode = :tabCode AND `rowId` = :rowId")
    void deleteByTabCodeAndRowId(String tabCode, String rowId);
}
