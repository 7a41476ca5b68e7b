/*
 * Read-only snapshot of feed loading: a loaded flag plus the RSPPulseFeed list. Both are set in
 * the constructor, and getFeeds returns the list reference as given.
 */
package app.feed.model;

import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;

import java.util.List;

public class FeedState {
    private boolean loaded;
    private List<RSPPulseFeed> feeds;

    public FeedState(boolean loaded, List<RSPPulseFeed> feeds) {
        this.loaded = loaded;
        this.feeds = feeds;
    }

    public List<RSPPulseFeed> getFeeds() {
        return this.feeds;
    }

    public boolean isLoaded() {
        return this.loaded;
    }
}
