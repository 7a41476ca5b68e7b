/*
 * Declares Room access to scheduleWalkCountData: read as one object, insert with replace, and
 * delete all rows.
 */
package app.survey.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.valmeza.android.storepulse.project.surveys.models.ScheduleWalkCountData;

@Dao
public interface ScheduleWalkCountDao {
    /**
     * Declared as a single object, so Room maps only the first row and yields null when the table
     * is empty.
     */
    @Query("SELECT * FROM scheduleWalkCountData")
    ScheduleWalkCountData getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ScheduleWalkCountData scheduleWalkCountData);

    @Query("DELETE FROM scheduleWalkCountData")
    void deleteAll();

}
