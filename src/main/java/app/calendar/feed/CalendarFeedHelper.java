/*
 * Binds a list of pulse feeds to a RecyclerView, choosing the adapter from the first feed's tab
 * source. bindFeeds copies the list given to the constructor. It builds a PulseFeedAdapter when
 * the list is empty, the first item is null or its tab source is 0, and adds a placeholder row
 * when empty; otherwise it builds a CalendarFeedAdapter that carries the click listener. An
 * exception during binding is logged, and the view keeps its previous adapter.
 */
package app.calendar.feed;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.solberio.FeedClickListener;
import app.solberio.PulseFeedAdapter;
import app.ui.calendar.adapter.CalendarFeedAdapter;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.utils.AppUtils;
import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class CalendarFeedHelper {

    private Context context;

    private List<RSPPulseFeed> feeds;

    public CalendarFeedHelper(Context context, List<RSPPulseFeed> feeds) {
        this.context = context;
        this.feeds = feeds;
    }

    public void bindFeeds(RecyclerView recyclerView, FeedClickListener feedListener) {
        try {
            // Works on a copy, so adding the placeholder row leaves the constructor's list
            // unchanged.
            ArrayList<RSPPulseFeed> feeds = new ArrayList<>();
            if (!AppUtils.isNullOrEmptyList(this.feeds)) {
                feeds.addAll(this.feeds);
            }

            // Feeds without a tab source (or no feeds) use the pulse feed adapter, with a placeholder row when empty.
            if (AppUtils.isNullOrEmptyList(feeds) || feeds.get(0) == null || feeds.get(0).getFeedTabSource() == 0) {
                // Marks the placeholder case, whose adapter is bound without a click listener.
                boolean noData = false;
                if (AppUtils.isNullOrEmptyList(feeds)) {
                    noData = true;
                    RSPPulseFeed noPulse = new RSPPulseFeed();
                    // Source -1 tags the synthetic row, and its title is the localized no-data
                    // message.
                    noPulse.setFeedSource(-1);
                    noPulse.setFeedTitle(context.getString(R.string.NO_DATA_MSG));
                    feeds.add(noPulse);
                }
                PulseFeedAdapter feedAdapter = new PulseFeedAdapter(context, feeds, 0, true);
                if (!noData) {
                    feedAdapter.setFeedClickListener(feedListener);
                }
                // Passing true removes and recycles the old adapter's views instead of reusing
                // them for the new one.
                recyclerView.swapAdapter(feedAdapter, true);
            } else {
                CalendarFeedAdapter adapter = new CalendarFeedAdapter(context, feeds);
                adapter.setListener(feedListener);
                recyclerView.setAdapter(adapter);
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException("CalendarFeedAdapterHelp", e);
        }
    }
}
