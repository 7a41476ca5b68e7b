package app.core.android.modules.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.valmeza.android.storepulse.data.entities.PulseRecord;

/**
 * Calendar day index of cached feeds (table calendarFeedIndices); DataFactory.leadDao().
 */
@Dao
public interface LeadDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PulseRecord record);

    @Query("DELETE FROM calendarFeedIndices")
    void deleteAll();
}
