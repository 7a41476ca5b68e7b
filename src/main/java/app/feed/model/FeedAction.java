package app.feed.model;

import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;

import org.greenrobot.eventbus.EventBus;

/**
 * Selects a feed of a cluster list for the details pane (PulseClusterActivity). visible tells
 * whether the feed is still shown in the list, so the activity keeps it as the feed to return.
 */
public class FeedAction {
    private final RSPPulseFeed feed;
    private boolean visible = true;
    private boolean autoSelected;

    public FeedAction(RSPPulseFeed feed) {
        this.feed = feed;
    }

    public RSPPulseFeed getFeed() {
        return feed;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setAutoSelected(boolean autoSelected) {
        this.autoSelected = autoSelected;
    }

    /** Posts this selection, with the feed shown as visible or not. */
    public void execute(boolean visible) {
        this.visible = visible;
        EventBus.getDefault().post(this);
    }
}
