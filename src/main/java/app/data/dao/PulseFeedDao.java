package app.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.pulse.messaging.CountData;

import java.util.List;

/**
 * Cached feeds (table pulseFeeds) and their message counts (table countData); DataFactory.searchDao().
 * feedSource tells where a feed was cached from (0 incoming, 1 messaging, 2 calendar, 3 corporate,
 * 4 overdue); feedType 1 marks messaging feeds. Lists come in txnTime order, which is insertion order.
 */
@Dao
public interface PulseFeedDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<RSPPulseFeed> feeds);

    @Query("DELETE FROM pulseFeeds")
    void deleteAll();

    @Query("DELETE FROM pulseFeeds WHERE feedType = :type")
    void deleteFeedsByType(int type);

    @Query("DELETE FROM pulseFeeds WHERE feedSource = :feedSource")
    void deleteByType(int feedSource);

    /** Clears the stored message counts that go with the messaging feeds. */
    @Query("DELETE FROM countData")
    void clearFeeds();

    @Query("SELECT * FROM pulseFeeds WHERE feedType = :type ORDER BY txnTime ASC")
    List<RSPPulseFeed> getFeedsByType(int type);

    /** The same list, observed: the messaging inbox (feed type 1). */
    @Query("SELECT * FROM pulseFeeds WHERE feedType = :type ORDER BY txnTime ASC")
    LiveData<List<RSPPulseFeed>> getLiveFeedsByType(int type);

    /** The first feed of the type in list order (lowest txnTime), or null. */
    @Query("SELECT * FROM pulseFeeds WHERE feedType = :type ORDER BY txnTime ASC LIMIT 1")
    RSPPulseFeed getFeedByType(int type);

    @Query("SELECT * FROM pulseFeeds WHERE feedSource = :feedSource ORDER BY txnTime ASC")
    List<RSPPulseFeed> getFeedsBySource(int feedSource);

    @Query("SELECT * FROM pulseFeeds WHERE feedSource = :feedSource ORDER BY txnTime ASC LIMIT :limit OFFSET :skip")
    List<RSPPulseFeed> getFeeds(int feedSource, int skip, int limit);

    @Query("SELECT * FROM pulseFeeds WHERE feedSource = :feedSource AND feedTabSource = :feedTabSource ORDER BY txnTime ASC")
    List<RSPPulseFeed> getFeeds(int feedSource, int feedTabSource);

    @Query("SELECT * FROM pulseFeeds WHERE feedTypeId = :feedTypeId AND feedSource = :feedSource AND feedTabSource = :feedTabSource ORDER BY txnTime ASC")
    List<RSPPulseFeed> getFeeds(String feedTypeId, int feedSource, int feedTabSource);

    @Query("SELECT * FROM pulseFeeds WHERE feedTypeId = :feedTypeId AND feedSource = :feedSource AND feedTabSource = :feedTabSource ORDER BY txnTime ASC LIMIT -1 OFFSET :skip")
    List<RSPPulseFeed> getFeeds(String feedTypeId, int feedSource, int feedTabSource, int skip);

    /** Feeds indexed (calendarFeedIndices) on the day date, as yyyyMMdd. */
    @Query("SELECT pulseFeeds.* FROM pulseFeeds INNER JOIN calendarFeedIndices ON calendarFeedIndices.feedKey = pulseFeeds.feedKey AND calendarFeedIndices.feedTabSource = pulseFeeds.feedTabSource WHERE calendarFeedIndices.date = :date AND pulseFeeds.feedSource = :feedSource AND calendarFeedIndices.feedTabSource = :feedTabSource ORDER BY pulseFeeds.txnTime ASC")
    List<RSPPulseFeed> search(String date, int feedSource, int feedTabSource);

    /** Pages 0 to pageIndex of PAGE_SIZE feeds each. */
    @Query("SELECT * FROM pulseFeeds WHERE feedSource = :feedSource AND feedTabSource = :feedTabSource ORDER BY txnTime ASC LIMIT (:pageIndex + 1) * 20")
    List<RSPPulseFeed> search(int feedSource, int feedTabSource, int pageIndex);

    @Query("SELECT * FROM countData")
    List<CountData> getCountData();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveCountData(List<CountData> countData);

    /** Remembers the feed source the incoming feed list shows (0, 3 corporate or 4 overdue). */
    void setFilterType(int feedSource);

    int getFilterType();
}
