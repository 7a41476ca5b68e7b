/*
 * Shows up to a configured number of pulse feeds as a small grid of titles with priority icons.
 * getItemCount caps the visible count at the cal_grid_feed_count integer resource, and
 * onBindViewHolder uses that capped count to work out how many text lines each title gets. A tap
 * calls the listener only on tablets, and the listener is not told which feed was tapped.
 */
package app.ui.calendar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.views.RSPTextView;
import app.home.cards.PriorityImageLoader;
import app.util.AndroidUtils;

import java.util.List;

public class FeedGridAdapter extends RecyclerView.Adapter<FeedGridAdapter.FeedGridHolder> {

    private List<RSPPulseFeed> feeds;
    private OnGridClickListener listener;
    private Context context;

    public FeedGridAdapter(Context context, List<RSPPulseFeed> feeds, OnGridClickListener listener) {
        this.context = context;
        this.feeds = feeds;
        this.listener = listener;
    }

    @Override
    public FeedGridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeedGridHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FeedGridHolder holder, int position) {
        // The holder's current adapter position replaces the position argument before the list is
        // read.
        position = holder.getAdapterPosition();
        RSPPulseFeed feed = feeds.get(position);
        feed.applyTitleStyle(holder.titleView);
        // The status style is layered over the title style only for feeds from a non-zero tab
        // source or with status "C".
        if (feed.getFeedTabSource() != 0 || ("C".equals(feed.getStatus()))) {
            feed.applyStatusStyle(holder.titleView);
        }
        // Lines per title are the configured maximum plus one, divided by the items shown, using
        // integer division: with a maximum of 4, two items get 5 / 2 = 2 lines each and four items
        // get 1 line each.
        holder.titleView.setLines((context.getResources().getInteger(R.integer.cal_grid_feed_count) + 1) / getItemCount());
        holder.titleView.setText(feed.getDecodedFeedTitle());
        // A priority image path in the feed's own attributes takes precedence; otherwise the icon
        // is chosen from the numeric priority alone.
        if (feed.getAdditionalAttributes() != null && feed.getAdditionalAttributes().getPriorityData() != null && !TextUtils.isEmpty(feed.getAdditionalAttributes().getPriorityData().getImgPath())) {
            PriorityImageLoader.getInstance().loadImageFromUrl(holder.priorityIcon, AppUtils.parseIntOrMinusOne(feed.getPriority()), feed.getAdditionalAttributes().getPriorityData().getImgPath());
        } else {
            PriorityImageLoader.getInstance().loadPriorityImage(holder.priorityIcon, AppUtils.parseIntOrMinusOne(feed.getPriority()));
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, otherwise the list size capped at cal_grid_feed_count, so
        // feeds beyond the cap are never bound.
        return feeds != null ? (feeds.size() > context.getResources().getInteger(R.integer.cal_grid_feed_count) ? context.getResources().getInteger(R.integer.cal_grid_feed_count) : feeds.size()) : 0;
    }

    class FeedGridHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final RSPTextView titleView;
        final ImageView priorityIcon;

        public FeedGridHolder(View itemView) {
            super(itemView);
            priorityIcon = itemView.findViewById(R.id.ivPriority);
            titleView = itemView.findViewById(R.id.textFeedTitle);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tap is ignored on phones and when the list is empty.
            if (feeds.size() >= 1) {
                if (AndroidUtils.isTablet(context)) {
                    listener.onGridItemClicked();
                }
            }
        }
    }

    public interface OnGridClickListener {
        void onGridItemClicked();
    }
}
