package app.core.android.modules.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.valmeza.android.storepulse.data.entities.QuestionResponse;

/**
 * Question responses by question id (table questionResponse); DataFactory.scheduleManager().
 */
@Dao
public interface ScheduleManager {
    @Query("SELECT * FROM questionResponse WHERE qnId = :qnId")
    QuestionResponse findById(int qnId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(QuestionResponse response);

    @Update
    void update(QuestionResponse response);

    @Query("DELETE FROM questionResponse")
    void clearAll();
}
