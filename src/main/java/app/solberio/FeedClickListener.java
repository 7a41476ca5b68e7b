package app.solberio;

import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;

/**
 * Taps on a row of PulseFeedAdapter, with the row's adapter position.
 */
public interface FeedClickListener {
    void onFeedClick(int position, RSPPulseFeed feed);
}
