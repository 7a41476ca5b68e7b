package app.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.valmeza.android.storepulse.data.entities.CountUpdateEvent;

import java.util.List;

/**
 * Badge counts per module (table badgeCount); DataFactory.feedDao(). Writing a module's count
 * replaces the one stored before.
 */
@Dao
public interface BadgeCounter {
    @Query("SELECT * FROM badgeCount WHERE moduleId = :moduleId")
    CountUpdateEvent findCountEvent(int moduleId);

    @Query("SELECT * FROM badgeCount WHERE moduleId IN (:moduleIds)")
    LiveData<List<CountUpdateEvent>> getCountEvents(List<Integer> moduleIds);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CountUpdateEvent event);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(CountUpdateEvent event);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void upsert(CountUpdateEvent event);

    @Query("DELETE FROM badgeCount")
    void deleteAll();
}
