package app.core.android.modules.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.valmeza.android.storepulse.data.entities.BroadcastMessage;

import java.util.List;

/**
 * Broadcast messages (table broadcastMessage); DataFactory.countManager().
 */
@Dao
public interface CountManager {
    @Query("SELECT * FROM broadcastMessage ORDER BY seqNo DESC")
    List<BroadcastMessage> getMessages();

    /** The stored messages; the launcher shows the broadcast tile only when there are any. */
    @Query("SELECT * FROM broadcastMessage")
    List<BroadcastMessage> loadCounts();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<BroadcastMessage> messages);

    @Query("DELETE FROM broadcastMessage")
    void clearAll();
}
