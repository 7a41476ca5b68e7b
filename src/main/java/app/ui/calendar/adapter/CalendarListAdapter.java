/*
 * Shows calendar entries as a clickable list in one of two modes fixed at construction: pulse
 * feeds, where only each row's image is bound, or leadership projects, where each row shows a
 * title with per-project colors. The isLsc flag picks which list onBindViewHolder, getItemCount
 * and the click handler read, so all three always agree on the same data. Clicks are passed to
 * onItemClicked or onLscItemClicked, which a subclass supplies.
 */
package app.ui.calendar.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.PDALeadShipProject;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class CalendarListAdapter extends RecyclerView.Adapter<CalendarListAdapter.CalendarItemHolder> {

    /**
     * Tag used for every log call in this adapter.
     */
    String logTag = "CalenderListAdapter";
    private List<RSPPulseFeed> dataArrayList;
    private List<PDALeadShipProject> lscDataArrayList;
    /**
     * Stays false when the feed constructor is used, so that path always runs in feed mode.
     */
    private boolean isLsc;

    public CalendarListAdapter(List<RSPPulseFeed> data) {
        dataArrayList = data;
        mSearchDatList = new ArrayList<RSPPulseFeed>(data);
    }

    /**
     * The flag only switches to project mode when true is passed; passing false leaves
     * lscDataArrayList set but unread.
     */
    public CalendarListAdapter(List<PDALeadShipProject> lscSearchData, boolean isLsc) {
        lscDataArrayList = lscSearchData;
        mLscSearchDatList = new ArrayList<PDALeadShipProject>();
        mLscSearchDatList.addAll(lscSearchData);
        this.isLsc = isLsc;
    }
    private List<RSPPulseFeed> mSearchDatList;
    private List<PDALeadShipProject>  mLscSearchDatList;


    @Override
    public CalendarItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.calender_list_item, parent, false);
        return new CalendarItemHolder(view);
    }

    @Override
    public void onBindViewHolder(CalendarItemHolder holder, int position) {
        if (isLsc) {
            // The image view is shared with feed mode, so a recycled holder must hide it
            // explicitly.
            holder.image.setVisibility(View.GONE);
            PDALeadShipProject entity = lscDataArrayList.get(position);
            holder.typeLabel.setText(entity.getProjectTitle());

            // White background and black text are set first, so a recycled row never keeps another
            // project's colors if the entity colors below fail.
            holder.mainContent.setBackgroundColor(
                    ContextCompat.getColor(holder.mainContent.getContext(), R.color.white)
            );
            holder.typeLabel.setTextColor(
                    ContextCompat.getColor(holder.typeLabel.getContext(), R.color.black)
            );
            // Each color is applied in its own try block, so a failing background color does not
            // stop the text color from being set.
            try {
                holder.mainContent.setBackgroundColor(entity.getProjectBgColor());

            } catch (Exception e) {
                Logger.e(logTag, e);
            }
            try {
                holder.typeLabel.setTextColor(entity.getProjectTxtColor());
            } catch (Exception e) {
                Logger.e(logTag, e);
            }
        } else {
            // Made visible again because the holder may last have been bound in project mode.
            holder.image.setVisibility(View.VISIBLE);
            RSPPulseFeed entity = dataArrayList.get(position);

            String imagePath = entity.getImageUrl();
            // With an empty URL the ImageView is cleared, so a recycled holder drops its
            // earlier image.
            if (!TextUtils.isEmpty(imagePath)) {
                Glide.with(holder.image.getContext())
                        .load(imagePath)
                        .into(holder.image);
            } else {
                Glide.with(holder.image.getContext()).clear(holder.image);
                holder.image.setImageDrawable(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return isLsc ? lscDataArrayList.size() : dataArrayList.size();
    }

    /**
     * Pulse Item Holder
     */
    class CalendarItemHolder extends RecyclerView.ViewHolder {
        TextView typeLabel;
        ImageView image;
        View mainContent;

        public CalendarItemHolder(View itemView) {
            super(itemView);
            typeLabel = itemView.findViewById(R.id.tv_entity_group_type);

            image = itemView.findViewById(R.id.iv_image);

            mainContent = itemView.findViewById(R.id.mainContent);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // NO_POSITION is returned while the item is being removed or the data is
                    // changing, so the click is dropped instead of indexing a stale position.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (isLsc) {
                        onLscItemClicked(lscDataArrayList.get(position));
                    } else {
                        onItemClicked(dataArrayList.get(position));
                    }

                }
            });


        }
    }

    /**
     * Does nothing by default; unlike onLscItemClicked it does not have to be overridden.
     */
    public void onItemClicked(RSPPulseFeed pulseFeed) {
        //Override and perform task
    }

    /**
     * Subclasses must implement this, even if they only use feed mode.
     */
    public abstract void onLscItemClicked(PDALeadShipProject pdaLeadShipProject);
}
