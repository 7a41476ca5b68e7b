/*
 * Binds pulse feed entries into rows of one shared layout and turns row buttons into messaging
 * actions. getItemViewType splits the feeds: entries whose feed key makes parseIntOrMinusOne
 * return -1 become type 1 rows with a tinted messaging icon, and the rest become type 2 rows with
 * a project image, priority icon, date and project button. Reply-all queues a MessageRetrieveJob
 * built from the feed and the current "messaging" filter, add-message starts AddMessageActivity
 * for a result, and the project button opens the feed through CalendarFeedNavigator. Whole-row
 * taps go to the PulseFeedListener given to setListener. The adapter also holds a selected
 * position that setSelectedPosition keeps in step with change notifications.
 */
package app.attachment.adapters;

import app.calendar.feed.CalendarFeedNavigator;
import app.home.cards.PriorityImageLoader;
import app.log.Logger;
import app.messaging.comments.view.MessagingFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.components.activities.AddMessageActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.jobqueue.jobs.MessageRetrieveJob;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.style.RSPColor;
import com.valmeza.android.utils.style.RSPStyle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PulseFeedAdapter extends RecyclerView.Adapter<PulseFeedAdapter.PulseFeedViewHolder> {

    private final Context context;

    /**
     * Replaced by the constructor and by setFeeds; every position lookup, including those in click
     * handlers, reads whatever list is current.
     */
    private List<RSPPulseFeed> feeds = new ArrayList<>();
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;
    private PulseFeedListener listener;

    private static final String TAG = "b";


    public PulseFeedAdapter(Context context, List<RSPPulseFeed> pulseFeeds) {
        this.context = context;
        this.feeds = pulseFeeds;
    }

    /**
     * Collects the feed key, cluster id, message statuses, unit category and the "messaging"
     * filter's selected dates and extra parameters into one map, then adds the job in the
     * background so the tap returns at once. Any exception while building the map or queuing the
     * job is logged and swallowed, so a reply-all tap does not throw into the click handler.
     */
    private void retrieveMessages(RSPPulseFeed feed) {
        try {
            HashMap<String, String> parameters = new HashMap<>(0);
            parameters.put("feedKey", String.valueOf(feed.getFeedKey()));
            parameters.put("clusterId", feed.getClusterId());
            parameters.put("status", MessagingFragment.messageStatuses);
            parameters.put("unitCategory", UserSession.getInstance().getUnitCategory());
            parameters.put("selectedDates", RSPPulseFilter.getFilter("messaging").getSelectedDates());
            // putAll runs last, so a key also returned by getMessagingFilterParam overwrites the
            // value put above.
            parameters.putAll(RSPPulseFilter.getFilter("messaging").getMessagingFilterParam());
            RSPApplication.getJobManager()
                    .addJobInBackground(new MessageRetrieveJob(parameters, "messaging",
                            feed.getClusterId(), false, true, feed));
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }
    }

    /**
     * Notifies both the old and the new row so each is rebound; for example moving from 3 to 5
     * notifies 3 and 5, and moving from -1 to 2 notifies only 2.
     */
    public void setSelectedPosition(int selectedPosition) {

        int previousSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        if (previousSelectedPosition != -1)
            notifyItemChanged(previousSelectedPosition);
        if (this.selectedPosition != -1)
            notifyItemChanged(this.selectedPosition);

    }

    @Override
    public void onBindViewHolder(PulseFeedViewHolder holder, int position) {
        // The row index comes from the holder's adapter position, and that same index is used for
        // the feed lookup, the view type and the button tags.
        int adapterPosition = holder.getAdapterPosition();
        final RSPPulseFeed feed = feeds.get(adapterPosition);
        int typeOfView = getItemViewType(adapterPosition);
        holder.bindFeed(feed);
        holder.commentName.setText(feed.getDecodedFeedTitle());
        holder.commentName.setTextColor(Color.BLACK);
        // Reset to invisible before the check, because a recycled holder keeps the visibility set
        // for its previous feed.
        holder.statusLayout.setVisibility(View.INVISIBLE);
        if (feed.isHasNewMessage())
            holder.statusLayout.setVisibility(View.VISIBLE);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(1, RSPStyle.INSTANCE.getCachedColor(RSPColor.POSITIVE_ACTION_COLOR));
        gradientDrawable.setCornerRadius(5.0f);

        switch (typeOfView) {

            // Messaging rows: the icon is tinted gray, details are hidden, and reply-all is shown
            // only when the feed has messages.
            case 1:
                holder.image.setImageResource(R.drawable.tab_messaging);
                holder.image.setColorFilter
                        (new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.gray), PorterDuff.Mode.MULTIPLY));
                holder.detailsLayout.setVisibility(View.GONE);
                if (!feed.isHasMessage()) {
                    holder.replyAllButton.setVisibility(View.GONE);
                } else {
                    holder.replyAllButton.setVisibility(View.VISIBLE);
                }
                try {
                    // Add-message is shown only when today's date, formatted as yyyyMMdd in the
                    // default locale, is among the "messaging" filter's filterDates; if reading
                    // the filter fails, the button stays hidden.
                    String displayDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                            .format(new Date());
                    if (!RSPPulseFilter.getFilter("messaging").filterDates.contains(displayDate)) {
                        holder.addMessageButton.setVisibility(View.GONE);
                    } else {
                        holder.addMessageButton.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    holder.addMessageButton.setVisibility(View.GONE);
                    Logger.INSTANCE.logException(TAG, e);
                }
                break;
            // Project rows: the placeholder covers the Glide load, or is shown on its own when
            // there is no image URL.
            case 2:
                if (!TextUtils.isEmpty(feed.getImageUrl())) {
                    Glide.with(context).load(feed.getImageUrl())
                            .apply(new RequestOptions().placeholder(R.drawable.default_project_type))
                            .into(holder.image);
                } else {
                    holder.image.setImageResource(R.drawable.default_project_type);
                }

                // A priority image path from the additional attributes is used when present;
                // without one, PriorityImageLoader picks the image from the numeric priority
                // alone, and an unparseable priority is passed as -1.
                if (feed.getAdditionalAttributes() != null && feed.getAdditionalAttributes().getPriorityData() != null
                        && !TextUtils.isEmpty(feed.getAdditionalAttributes().getPriorityData().getImgPath())) {
                    PriorityImageLoader.getInstance().loadImageFromUrl(holder.priority,
                            AppUtils.parseIntOrMinusOne(feed.getPriority()),
                            feed.getAdditionalAttributes().getPriorityData().getImgPath());
                } else {
                    PriorityImageLoader.getInstance().loadPriorityImage(holder.priority,
                            AppUtils.parseIntOrMinusOne(feed.getPriority()));
                }
                holder.priority.setVisibility(View.VISIBLE);

                // A failure in getDisplayDate is logged and leaves the date view as it was.
                try {
                    holder.date.setText(feed.getDisplayDate());
                    holder.date.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Logger.INSTANCE.logException(TAG, e);
                }
                // A cluster id of "-1" hides the project button; otherwise the button is tagged
                // with the row index.
                if (!"-1".equals(feed.getClusterId())) {
                    holder.projectButton.setVisibility(View.VISIBLE);
                    holder.projectButton.setTag(adapterPosition);
                } else {
                    holder.projectButton.setVisibility(View.GONE);
                }
                // In project rows, reply-all and add-message are both shown only while the feed is
                // open.
                if (feed.isOpenStatus()) {
                    holder.replyAllButton.setVisibility(View.VISIBLE);
                    holder.addMessageButton.setVisibility(View.VISIBLE);
                } else {
                    holder.replyAllButton.setVisibility(View.GONE);
                    holder.addMessageButton.setVisibility(View.GONE);
                }
                break;
        }

        holder.addMessageButton.setTag(adapterPosition);
        int position2 = holder.getAdapterPosition();
        int mSelectedPosition = selectedPosition;
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        // The listener captures the feed bound here, so a tap queues messages for this feed even
        // if the list has changed since.
        holder.replyAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retrieveMessages(feed);
            }
        });

        // Called last, so any style the feed applies overrides the black text color set earlier in
        // this method.
        feed.applyTitleStyle(holder.commentName);
    }

    public void setListener(PulseFeedListener listener) {
        this.listener = listener;
    }

    /**
     * Only swaps the reference; nothing is notified here, so the caller must trigger a refresh for
     * the rows to change.
     */
    public void setFeeds(List<RSPPulseFeed> pulseFeeds) {
        this.feeds = pulseFeeds;
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    /**
     * Also called from onBindViewHolder with the holder's adapter position.
     */
    @Override
    public int getItemViewType(int position) {
        RSPPulseFeed feed = feeds.get(position);
        if (AppUtils.parseIntOrMinusOne(feed.getFeedKey()) == -1) {
            return 1;
        }

        return 2;
    }

    @NonNull
    @Override
    public PulseFeedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PulseFeedViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.nav_messaging_item_layout, parent, false));
    }


    /**
     * The add-message and project buttons share this holder's onClick, registered once in the
     * constructor, while the whole-row listener is replaced on every bind by bindFeed.
     */
    public class PulseFeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView commentName;
        ImageView image;
        ImageView priority;
        TextView date;
        LinearLayout addMessageButton;
        LinearLayout projectButton;
        LinearLayout replyAllButton;
        LinearLayout detailsLayout;
        FrameLayout statusLayout;
        private final View rootView;

        PulseFeedViewHolder(View itemView) {
            super(itemView);
            ContextCompat.getDrawable(itemView.getContext(), R.drawable.priority_icon);
            rootView = itemView;
            commentName = itemView.findViewById(R.id.pulse_msg_commetname_tv);
            LinearLayout detailsLayout = itemView.findViewById(R.id.nav_msg_detail_ll);

            date = itemView.findViewById(R.id.pulse_msg_date_tv);
            priority = itemView.findViewById(R.id.pulse_msg_priority_tv);
            image = itemView.findViewById(R.id.pulse_msg_image_iv);
            addMessageButton = itemView.findViewById(R.id.pulse_msg_add_message);
            projectButton = itemView.findViewById(R.id.msgProject);
            replyAllButton = itemView.findViewById(R.id.reply_all);
            this.detailsLayout = itemView.findViewById(R.id.msg_details);
            statusLayout = itemView.findViewById(R.id.msg_read_status_layout);

            addMessageButton.setOnClickListener(this);
            projectButton.setOnClickListener(this);
        }

        /**
         * The listener field is read when the tap happens, so setListener must have been called
         * before any row is tapped.
         */
        public void bindFeed(RSPPulseFeed feed) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onFeedClicked(feed, getAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View v) {
            // The feed is looked up by the current position, unlike reply-all, which uses the feed
            // captured at bind time.
            int clickedPosition = getAdapterPosition();
            if (clickedPosition == RecyclerView.NO_POSITION) return;
            RSPPulseFeed feed = feeds.get(clickedPosition);
            if (v.getId() == R.id.pulse_msg_add_message) {
                Intent addUserMessageIntent = new Intent(context, AddMessageActivity.class);
                // The context is cast to Activity, so the adapter must be built with an Activity
                // context; the result comes back to that activity under request code 222.
                addUserMessageIntent.putExtra(context.getString(R.string.mwconfig_feed_details), feed);
                ((Activity) context).startActivityForResult(addUserMessageIntent, 222);
            } else if (v.getId() == R.id.msgProject) {
                CalendarFeedNavigator calendarFeedNavigator = new CalendarFeedNavigator(context);
                calendarFeedNavigator.openFeedForAction(feed, 0, true);
            }
        }

    }

    /**
     * Receives whole-row taps with the tapped feed and the row's adapter position at tap time.
     */
    public interface PulseFeedListener {
        void onFeedClicked(RSPPulseFeed feed, int position);
    }
}
