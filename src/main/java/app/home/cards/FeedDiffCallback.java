package app.home.cards;

import androidx.recyclerview.widget.DiffUtil;

import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;

import java.util.List;

/**
 * Differences between an old and a new feed list: rows are the same feed when their feed keys
 * match, and unchanged when the feeds are equal.
 */
public class FeedDiffCallback extends DiffUtil.Callback {

    private final List<RSPPulseFeed> oldFeeds;

    private final List<RSPPulseFeed> newFeeds;

    public FeedDiffCallback(List<RSPPulseFeed> oldFeeds, List<RSPPulseFeed> newFeeds) {
        this.oldFeeds = oldFeeds;
        this.newFeeds = newFeeds;
    }

    @Override
    public int getOldListSize() {
        return oldFeeds != null ? oldFeeds.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newFeeds != null ? newFeeds.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        String oldKey = oldFeeds.get(oldItemPosition).getFeedKey();
        return oldKey != null && oldKey.equals(newFeeds.get(newItemPosition).getFeedKey());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldFeeds.get(oldItemPosition).equals(newFeeds.get(newItemPosition));
    }
}
