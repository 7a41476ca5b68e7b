/*
 * Read-only record pairing one RSPPulseFeed with favorite and visible flags. All three values are
 * set in the constructor and exposed only through getters, so a change needs a new instance.
 */
package app.feed.model;

import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;

public class FeedItem {
    private RSPPulseFeed feed;
    private boolean favorite;
    private boolean visible;

    public FeedItem(RSPPulseFeed feed, boolean favorite, boolean visible) {
        this.feed = feed;
        this.favorite = favorite;
        this.visible = visible;
    }

    public RSPPulseFeed getFeed() {
        return this.feed;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isFavorite() {
        return this.favorite;
    }
}
