package app.core.android.modules.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import com.valmeza.android.components.data.RoomRows;
import com.valmeza.android.storepulse.model.pulse.messaging.RSPComment;

import java.util.List;
import java.util.concurrent.Callable;

public final class StoreDetailsDaoImpl implements StoreDetailsDao {
  private final RoomDatabase __db;

  public StoreDetailsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public void insertAll(List<RSPComment> comments) {
    RoomRows.insertAll(__db, "rspComment", "REPLACE", comments);
  }

  @Override
  public void saveComment(RSPComment comment) {
    RoomRows.insert(__db, "rspComment", "REPLACE", comment);
  }

  // Only a stored row (same feedKey, msgId, formTraceId) is rewritten, as @Update does.
  @Override
  public void updateComment(RSPComment comment) {
    if (RoomRows.number(__db, "SELECT COUNT(*) FROM rspComment WHERE feedKey = ? AND msgId = ? AND formTraceId = ?",
            comment.getFeedKey(), comment.getMsgId(), comment.getFormTraceId()) > 0) {
      RoomRows.insert(__db, "rspComment", "REPLACE", comment);
    }
  }

  @Override
  public RSPComment findComment(String clusterId, int msgId, int feedKey) {
    return RoomRows.first(__db, RSPComment.class, "SELECT * FROM rspComment WHERE clusterId = ? AND msgId = ? AND feedKey = ?", clusterId, msgId, feedKey);
  }

  @Override
  public List<RSPComment> findCommentsByCluster(String clusterId) {
    return RoomRows.list(__db, RSPComment.class, "SELECT * FROM rspComment WHERE clusterId = ? ORDER BY insertionTime DESC", clusterId);
  }

  @Override
  public int countByClusterId(String clusterId) {
    return (int) RoomRows.number(__db, "SELECT COUNT(*) FROM rspComment WHERE clusterId = ?", clusterId);
  }

  @Override
  public List<RSPComment> getCommentReplies(String clusterId, int msgId) {
    return RoomRows.list(__db, RSPComment.class, "SELECT * FROM rspComment WHERE clusterId = ? AND msgParentId = ? ORDER BY insertionTime DESC", clusterId, msgId);
  }

  @Override
  public List<RSPComment> getFormCommentReplies(String formTraceId, int msgId) {
    return RoomRows.list(__db, RSPComment.class, "SELECT * FROM rspComment WHERE formTraceId = ? AND msgParentId = ? ORDER BY insertionTime DESC", formTraceId, msgId);
  }

  @Override
  public void updateUnread(int msgId, boolean showUnread) {
    RoomRows.update(__db, "UPDATE rspComment SET showUnread = ? WHERE msgId = ?", showUnread, msgId);
  }

  @Override
  public void deleteComment(int msgMainId) {
    RoomRows.update(__db, "DELETE FROM rspComment WHERE msgMainId = ?", msgMainId);
  }

  @Override
  public void deleteByFormTraceId(long formTraceId) {
    RoomRows.update(__db, "DELETE FROM rspComment WHERE formTraceId = ?", formTraceId);
  }

  @Override
  public void deleteAll() {
    RoomRows.update(__db, "DELETE FROM rspComment");
  }

  @Override
  public LiveData<List<RSPComment>> getComments(final String clusterId) {
    return RoomRows.live(__db, new String[]{"rspComment"}, new Callable<List<RSPComment>>() {
      @Override
      public List<RSPComment> call() {
        return RoomRows.list(__db, RSPComment.class, "SELECT * FROM rspComment WHERE clusterId = ? AND msgParentId = 0 ORDER BY insertionTime DESC", clusterId);
      }
    });
  }

  @Override
  public LiveData<List<RSPComment>> getFormComments(final String formTraceId) {
    return RoomRows.live(__db, new String[]{"rspComment"}, new Callable<List<RSPComment>>() {
      @Override
      public List<RSPComment> call() {
        return RoomRows.list(__db, RSPComment.class, "SELECT * FROM rspComment WHERE formTraceId = ? AND msgParentId = 0 ORDER BY insertionTime DESC", formTraceId);
      }
    });
  }
}
