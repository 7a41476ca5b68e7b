package app.feed.model;

import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;

import java.util.List;

/**
 * Tasks (corp) feeds fetched by PulseFeedStore, for the tasks tab of IncomingFeedsFragment.
 * Like FeedState: loaded tells a merge into the shown list from a full rebuild.
 */
public class TasksAvailableEvent {
    private boolean loaded;
    private List<RSPPulseFeed> feeds;

    public TasksAvailableEvent(boolean loaded, List<RSPPulseFeed> feeds) {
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
