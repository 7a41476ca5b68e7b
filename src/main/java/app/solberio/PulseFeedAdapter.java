package app.solberio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.feeddetails.action.FeedActionListener;
import app.home.cards.ConfigPanelHelper;
import app.home.cards.PriorityImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pulse feed list of the incoming, task, overdue, cluster and calendar screens. Each row shows
 * a feed with its favourite star and its status/action panel (ConfigPanelHelper). displayMode 0 is
 * a feed list, where a feed's task count is shown; 1 is the list of one cluster's feeds. compact
 * rows (calendar) leave out the favourite star. A feed with source -1 is a placeholder that shows
 * only its title.
 */
public class PulseFeedAdapter extends RecyclerView.Adapter<PulseFeedAdapter.FeedHolder> {

    private static final int TYPE_FEED = 0;
    private static final int TYPE_PLACEHOLDER = 1;

    private final Context context;
    private List<RSPPulseFeed> feeds;
    private final int displayMode;
    private final boolean compact;
    private int selectedPosition = -1;
    private FeedClickListener feedClickListener;
    private FeedActionListener feedActionListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PulseFeedAdapter(Context context, List<RSPPulseFeed> feeds, int displayMode, boolean compact) {
        this.context = context;
        this.feeds = feeds != null ? feeds : new ArrayList<RSPPulseFeed>();
        this.displayMode = displayMode;
        this.compact = compact;
    }

    public void setFeedClickListener(FeedClickListener feedClickListener) {
        this.feedClickListener = feedClickListener;
    }

    public void setFeedActionListener(FeedActionListener feedActionListener) {
        this.feedActionListener = feedActionListener;
    }

    public List<RSPPulseFeed> getItems() {
        return feeds;
    }

    /** Replaces the list without notifying; callers notify afterwards. */
    public void setFeeds(List<RSPPulseFeed> feeds) {
        this.feeds = feeds != null ? feeds : new ArrayList<RSPPulseFeed>();
    }

    public void setSelectedPosition(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        if (previous != -1) {
            notifyItemChanged(previous);
        }
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
        }
    }

    public void clearSelection() {
        setSelectedPosition(-1);
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * Merges updated or newly loaded feeds into the list. A feed already listed is replaced in
     * place, or dropped when its status now is a closed feed type code or, with a favourites
     * filter, when it is no longer a favourite. A feed not yet listed is put first when it comes
     * from an action on it (fromSelfAction), and appended otherwise (a further page). The list
     * changes at once; rows are refreshed on the main thread.
     */
    public void updateItems(boolean fromSelfAction, List<RSPPulseFeed> updated, RSPPulseFilter filter) {
        if (updated != null) {
            synchronized (this) {
                for (RSPPulseFeed feed : updated) {
                    if (feed == null) {
                        continue;
                    }
                    int index = feeds.indexOf(feed);
                    boolean drop = AppUtils.isFeedTypeCode(feed.getStatus())
                            || (filter != null && filter.favorite && !feed.isFavoriteFlag());
                    if (index >= 0) {
                        if (drop) {
                            feeds.remove(index);
                            if (selectedPosition == index) {
                                selectedPosition = -1;
                            } else if (selectedPosition > index) {
                                selectedPosition--;
                            }
                        } else {
                            feeds.set(index, feed);
                        }
                    } else if (!drop) {
                        if (fromSelfAction) {
                            feeds.add(0, feed);
                            if (selectedPosition != -1) {
                                selectedPosition++;
                            }
                        } else {
                            feeds.add(feed);
                        }
                    }
                }
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyDataSetChanged();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    @Override
    public int getItemViewType(int position) {
        return feeds.get(position).getFeedSource() == -1 ? TYPE_PLACEHOLDER : TYPE_FEED;
    }

    @NonNull
    @Override
    public FeedHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FeedHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pulse_feed_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FeedHolder holder, int position) {
        RSPPulseFeed feed = feeds.get(position);
        holder.title.setText(feed.getDecodedFeedTitle());
        if (getItemViewType(position) == TYPE_PLACEHOLDER) {
            holder.showPlaceholder();
            return;
        }
        holder.bind(feed, position);
    }

    class FeedHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title, subtitle, date, taskCount;
        final ImageView image, priority, favorite, newMessage;
        final View statusView;

        FeedHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.pulse_title_tv);
            subtitle = itemView.findViewById(R.id.pulse_subtitle_tv);
            date = itemView.findViewById(R.id.pulse_date_tv);
            taskCount = itemView.findViewById(R.id.pulse_task_count_tv);
            image = itemView.findViewById(R.id.pulse_image_iv);
            priority = itemView.findViewById(R.id.pulse_priority_iv);
            favorite = itemView.findViewById(R.id.pulse_favorite_iv);
            newMessage = itemView.findViewById(R.id.pulse_new_msg_iv);
            statusView = itemView.findViewById(R.id.statusView);
            itemView.setOnClickListener(this);
            favorite.setOnClickListener(this);
        }

        void showPlaceholder() {
            subtitle.setVisibility(View.GONE);
            date.setVisibility(View.GONE);
            taskCount.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
            priority.setVisibility(View.GONE);
            favorite.setVisibility(View.GONE);
            newMessage.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }

        void bind(RSPPulseFeed feed, int position) {
            image.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(feed.getImageUrl())) {
                Glide.with(context).load(feed.getImageUrl())
                        .apply(new RequestOptions().placeholder(R.drawable.default_project_type))
                        .into(image);
            } else {
                image.setImageResource(R.drawable.default_project_type);
            }

            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(AppUtils.decodeHtmlText(feed.getLastUpdatedText(context)));
            if (!TextUtils.isEmpty(feed.getDisplayDate())) {
                date.setVisibility(View.VISIBLE);
                date.setText(feed.getDisplayDate());
            } else {
                date.setVisibility(View.GONE);
            }

            priority.setVisibility(View.VISIBLE);
            if (feed.getAdditionalAttributes() != null && feed.getAdditionalAttributes().getPriorityData() != null
                    && !TextUtils.isEmpty(feed.getAdditionalAttributes().getPriorityData().getImgPath())) {
                PriorityImageLoader.getInstance().loadImageFromUrl(priority,
                        AppUtils.parseIntOrMinusOne(feed.getPriority()),
                        feed.getAdditionalAttributes().getPriorityData().getImgPath());
            } else {
                PriorityImageLoader.getInstance().loadPriorityImage(priority, AppUtils.parseIntOrMinusOne(feed.getPriority()));
            }

            // A feed list shows how many tasks a feed carries; a cluster's own list does not.
            if (displayMode == 0 && feed.getTaskCount() > 0) {
                taskCount.setVisibility(View.VISIBLE);
                taskCount.setText(String.valueOf(feed.getTaskCount()));
            } else {
                taskCount.setVisibility(View.GONE);
            }

            newMessage.setVisibility(feed.isHasNewMessage() ? View.VISIBLE : View.GONE);
            newMessage.setImageResource(R.drawable.priority_icon);

            if (compact) {
                favorite.setVisibility(View.GONE);
            } else {
                favorite.setVisibility(View.VISIBLE);
                favorite.setImageResource(feed.isFavoriteFlag() ? R.drawable.ic_favorite_checked : R.drawable.ic_favorite_unchecked);
            }

            statusView.setVisibility(View.VISIBLE);
            ConfigPanelHelper panelHelper = new ConfigPanelHelper(context, feed, itemView, compact);
            panelHelper.setListener(feedClickListener);
            panelHelper.refreshPanel();

            itemView.setBackgroundColor(ContextCompat.getColor(context,
                    position == selectedPosition ? R.color.light_gray : R.color.white));
            feed.applyTitleStyle(title);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || position >= feeds.size()) {
                return;
            }
            RSPPulseFeed feed = feeds.get(position);
            if (v.getId() == R.id.pulse_favorite_iv) {
                if (feedActionListener != null) {
                    feedActionListener.toggleFavorite(position, feed);
                }
            } else if (feedClickListener != null) {
                feedClickListener.onFeedClick(position, feed);
            }
        }
    }
}
