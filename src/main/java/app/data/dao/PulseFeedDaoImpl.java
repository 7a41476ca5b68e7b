package app.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import com.valmeza.android.components.data.RoomRows;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.pulse.messaging.CountData;

import java.util.List;
import java.util.concurrent.Callable;

public final class PulseFeedDaoImpl implements PulseFeedDao {
  private final RoomDatabase __db;

  private volatile int filterType;

  public PulseFeedDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public void insertAll(List<RSPPulseFeed> feeds) {
    RoomRows.insertAll(__db, "pulseFeeds", "REPLACE", feeds);
  }

  @Override
  public void deleteAll() {
    RoomRows.update(__db, "DELETE FROM pulseFeeds");
  }

  @Override
  public void deleteFeedsByType(int type) {
    RoomRows.update(__db, "DELETE FROM pulseFeeds WHERE feedType = ?", String.valueOf(type));
  }

  @Override
  public void deleteByType(int feedSource) {
    RoomRows.update(__db, "DELETE FROM pulseFeeds WHERE feedSource = ?", feedSource);
  }

  @Override
  public void clearFeeds() {
    RoomRows.update(__db, "DELETE FROM countData");
  }

  @Override
  public List<RSPPulseFeed> getFeedsByType(int type) {
    return RoomRows.list(__db, RSPPulseFeed.class, "SELECT * FROM pulseFeeds WHERE feedType = ? ORDER BY txnTime ASC", String.valueOf(type));
  }

  @Override
  public LiveData<List<RSPPulseFeed>> getLiveFeedsByType(final int type) {
    return RoomRows.live(__db, new String[]{"pulseFeeds"}, new Callable<List<RSPPulseFeed>>() {
      @Override
      public List<RSPPulseFeed> call() {
        return getFeedsByType(type);
      }
    });
  }

  @Override
  public RSPPulseFeed getFeedByType(int type) {
    return RoomRows.first(__db, RSPPulseFeed.class, "SELECT * FROM pulseFeeds WHERE feedType = ? ORDER BY txnTime ASC LIMIT 1", String.valueOf(type));
  }

  @Override
  public List<RSPPulseFeed> getFeedsBySource(int feedSource) {
    return RoomRows.list(__db, RSPPulseFeed.class, "SELECT * FROM pulseFeeds WHERE feedSource = ? ORDER BY txnTime ASC", feedSource);
  }

  @Override
  public List<RSPPulseFeed> getFeeds(int feedSource, int skip, int limit) {
    return RoomRows.list(__db, RSPPulseFeed.class, "SELECT * FROM pulseFeeds WHERE feedSource = ? ORDER BY txnTime ASC LIMIT ? OFFSET ?", feedSource, limit, skip);
  }

  @Override
  public List<RSPPulseFeed> getFeeds(int feedSource, int feedTabSource) {
    return RoomRows.list(__db, RSPPulseFeed.class, "SELECT * FROM pulseFeeds WHERE feedSource = ? AND feedTabSource = ? ORDER BY txnTime ASC", feedSource, feedTabSource);
  }

  @Override
  public List<RSPPulseFeed> getFeeds(String feedTypeId, int feedSource, int feedTabSource) {
    return RoomRows.list(__db, RSPPulseFeed.class, "SELECT * FROM pulseFeeds WHERE feedTypeId = ? AND feedSource = ? AND feedTabSource = ? ORDER BY txnTime ASC", feedTypeId, feedSource, feedTabSource);
  }

  @Override
  public List<RSPPulseFeed> getFeeds(String feedTypeId, int feedSource, int feedTabSource, int skip) {
    return RoomRows.list(__db, RSPPulseFeed.class, "SELECT * FROM pulseFeeds WHERE feedTypeId = ? AND feedSource = ? AND feedTabSource = ? ORDER BY txnTime ASC LIMIT -1 OFFSET ?", feedTypeId, feedSource, feedTabSource, skip);
  }

  @Override
  public List<RSPPulseFeed> search(String date, int feedSource, int feedTabSource) {
    return RoomRows.list(__db, RSPPulseFeed.class, "SELECT pulseFeeds.* FROM pulseFeeds INNER JOIN calendarFeedIndices ON calendarFeedIndices.feedKey = pulseFeeds.feedKey AND calendarFeedIndices.feedTabSource = pulseFeeds.feedTabSource WHERE calendarFeedIndices.date = ? AND pulseFeeds.feedSource = ? AND calendarFeedIndices.feedTabSource = ? ORDER BY pulseFeeds.txnTime ASC", date, feedSource, feedTabSource);
  }

  @Override
  public List<RSPPulseFeed> search(int feedSource, int feedTabSource, int pageIndex) {
    return RoomRows.list(__db, RSPPulseFeed.class, "SELECT * FROM pulseFeeds WHERE feedSource = ? AND feedTabSource = ? ORDER BY txnTime ASC LIMIT (? + 1) * 20", feedSource, feedTabSource, pageIndex);
  }

  @Override
  public List<CountData> getCountData() {
    return RoomRows.list(__db, CountData.class, "SELECT * FROM countData");
  }

  @Override
  public void saveCountData(List<CountData> countData) {
    RoomRows.insertAll(__db, "countData", "REPLACE", countData);
  }

  @Override
  public void setFilterType(int feedSource) {
    filterType = feedSource;
  }

  @Override
  public int getFilterType() {
    return filterType;
  }
}
