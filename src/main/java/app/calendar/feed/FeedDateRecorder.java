/*
 * Saves a PulseRecord that links a feed's start date, reduced to a yyyyMMdd key, with the calendar
 * source type and the feed key. The two formatters are statics built once. recordFeed parses and
 * reformats under a class-level lock, because SimpleDateFormat keeps mutable state. It then
 * inserts through the DAO outside the lock.
 */
package app.calendar.feed;

import androidx.annotation.WorkerThread;

import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.storepulse.data.entities.PulseRecord;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.utils.AppConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stores the date of a feed together with its calendar source.
 */
public class FeedDateRecorder {

    private static SimpleDateFormat feedDateFormat;
    private static SimpleDateFormat compactDateFormat;

    static {
        try {
            feedDateFormat = new SimpleDateFormat(AppConstants.DATE_FORMAT, Locale.getDefault());
            compactDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @WorkerThread
    public static void recordFeed(final int feedSourceType, final RSPPulseFeed feed) {
        // If the formatter could not be built in the static block, nothing is recorded.
        if (feedDateFormat != null) {
            try {
                final Date date;
                final String dateKey;
                synchronized (FeedDateRecorder.class) {
                    // A start time that is null or fails to parse throws, and the exception is
                    // only printed below, so no record is inserted.
                    date = feedDateFormat.parse(feed.getStartDateTime());
                    dateKey = compactDateFormat.format(date);
                }
                DataFactory.getInstance().leadDao().insert(new PulseRecord(dateKey, feedSourceType, feed.getFeedKey()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
