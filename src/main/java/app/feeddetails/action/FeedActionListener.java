package app.feeddetails.action;

import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;

/**
 * Row actions of the pulse feed list (app.solberio.PulseFeedAdapter): the favourite star.
 */
public interface FeedActionListener {
    void toggleFavorite(int position, RSPPulseFeed feed);
}
