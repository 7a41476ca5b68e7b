package app.core.android.modules.data.dao;

import androidx.lifecycle.LiveData;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.valmeza.android.storepulse.model.pulse.messaging.RSPComment;

import java.util.List;

/**
 * Messages (comments) of feeds and forms (table rspComment); DataFactory.storeDetailsDao().
 * Lists are newest first by insertionTime.
 */
@Dao
public interface StoreDetailsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<RSPComment> comments);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveComment(RSPComment comment);

    @Update
    void updateComment(RSPComment comment);

    @Query("SELECT * FROM rspComment WHERE clusterId = :clusterId AND msgId = :msgId AND feedKey = :feedKey")
    RSPComment findComment(String clusterId, int msgId, int feedKey);

    @Query("SELECT * FROM rspComment WHERE clusterId = :clusterId ORDER BY insertionTime DESC")
    List<RSPComment> findCommentsByCluster(String clusterId);

    @Query("SELECT COUNT(*) FROM rspComment WHERE clusterId = :clusterId")
    int countByClusterId(String clusterId);

    @Query("SELECT * FROM rspComment WHERE clusterId = :clusterId AND msgParentId = :msgId ORDER BY insertionTime DESC")
    List<RSPComment> getCommentReplies(String clusterId, int msgId);

    @Query("SELECT * FROM rspComment WHERE formTraceId = :formTraceId AND msgParentId = :msgId ORDER BY insertionTime DESC")
    List<RSPComment> getFormCommentReplies(String formTraceId, int msgId);

    @Query("UPDATE rspComment SET showUnread = :showUnread WHERE msgId = :msgId")
    void updateUnread(int msgId, boolean showUnread);

    @Query("DELETE FROM rspComment WHERE msgMainId = :msgMainId")
    void deleteComment(int msgMainId);

    @Query("DELETE FROM rspComment WHERE formTraceId = :formTraceId")
    void deleteByFormTraceId(long formTraceId);

    @Query("DELETE FROM rspComment")
    void deleteAll();

    /** The top-level messages of a feed cluster, observed by the messaging screen. */
    @Query("SELECT * FROM rspComment WHERE clusterId = :clusterId AND msgParentId = 0 ORDER BY insertionTime DESC")
    LiveData<List<RSPComment>> getComments(String clusterId);

    /** The top-level messages of a form, observed by the messaging screen. */
    @Query("SELECT * FROM rspComment WHERE formTraceId = :formTraceId AND msgParentId = 0 ORDER BY insertionTime DESC")
    LiveData<List<RSPComment>> getFormComments(String formTraceId);
}
