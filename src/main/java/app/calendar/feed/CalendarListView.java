package app.calendar.feed;

import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;

import java.util.List;

/**
 * A calendar child view (CalendarFragment) that CalendarFragment2 hands feeds to.
 */
public interface CalendarListView {

    /**
     * Rebuilds the view and fetches the feeds again for its selected date.
     */
    void onFeedsLoaded(List<RSPPulseFeed> result);

    /**
     * A fetch of the calendar feed completed with these feeds.
     */
    void onListChanged(List<RSPPulseFeed> result);
}
