package app.feed.model;

import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;

/**
 * A tap on a feed, posted on EventBus for the split view. The holder shows it (details, or the
 * cluster screen when it has tasks) and marks it handled; the feed list refreshes the row when
 * the tap came from a cluster list.
 */
public class FeedClickEvent {
    private final RSPPulseFeed feed;
    private boolean viewDetails;
    private boolean handled;
    private boolean cancelled;
    /** Set for taps made in a cluster list (setFromCluster) and read as isClusterFeed. */
    private boolean clusterFeed;
    private boolean fromCalendar;
    private int position = -1;

    public FeedClickEvent(RSPPulseFeed feed) {
        this.feed = feed;
    }

    public RSPPulseFeed getFeed() {
        return feed;
    }

    public boolean isViewDetails() {
        return viewDetails;
    }

    public void setViewDetails(boolean viewDetails) {
        this.viewDetails = viewDetails;
    }

    public boolean isHandled() {
        return handled;
    }

    public void markHandled() {
        this.handled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isClusterFeed() {
        return clusterFeed;
    }

    public void setClusterFeed(boolean clusterFeed) {
        this.clusterFeed = clusterFeed;
    }

    public void setFromCluster(boolean fromCluster) {
        this.clusterFeed = fromCluster;
    }

    public void setFromCalendar(boolean fromCalendar) {
        this.fromCalendar = fromCalendar;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
