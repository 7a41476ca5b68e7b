package app.ui.calendar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;

import java.util.ArrayList;
import java.util.List;

import app.solberio.FeedClickListener;

/**
 * Feed list of the calendar for feeds that come from a tab source (walks, store projects): one row
 * per feed with its image and title. A tap goes to the FeedClickListener.
 */
public class CalendarFeedAdapter extends RecyclerView.Adapter<CalendarFeedAdapter.FeedHolder> {

    private final Context context;

    private final List<RSPPulseFeed> feeds = new ArrayList<>();

    private FeedClickListener listener;

    public CalendarFeedAdapter(Context context, List<RSPPulseFeed> feeds) {
        this.context = context;
        if (feeds != null) {
            this.feeds.addAll(feeds);
        }
    }

    public void setListener(FeedClickListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the next page of feeds below the rows shown.
     */
    public void setFeeds(List<RSPPulseFeed> moreFeeds) {
        if (moreFeeds == null || moreFeeds.isEmpty()) {
            return;
        }
        int start = feeds.size();
        feeds.addAll(moreFeeds);
        notifyItemRangeInserted(start, moreFeeds.size());
    }

    public List<RSPPulseFeed> getFeeds() {
        return feeds;
    }

    @Override
    public FeedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeedHolder(LayoutInflater.from(context).inflate(R.layout.calender_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FeedHolder holder, int position) {
        RSPPulseFeed feed = feeds.get(position);
        holder.titleView.setText(feed.getFeedTitle());
        feed.applyTitleStyle(holder.titleView);
        if (!TextUtils.isEmpty(feed.getImageUrl())) {
            holder.imageView.setVisibility(View.VISIBLE);
            Glide.with(context).load(feed.getImageUrl()).into(holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    class FeedHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView titleView;

        final ImageView imageView;

        FeedHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_entity_group_type);
            imageView = itemView.findViewById(R.id.iv_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onFeedClick(position, feeds.get(position));
            }
        }
    }
}
