/*
 * Shows up to five leadership projects as a grid of titles with priority icons, colored from a
 * legend map keyed by each project's legend id. Each bind sets white background and black text
 * first and then applies the legend colors, so recycled tiles do not keep another project's
 * colors. A tap opens the tapped project through a new CalendarFeedNavigator.
 */
package app.ui.calendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.PDALeadShipProject;
import com.valmeza.android.storepulse.project.leadership.models.LegendColors;
import com.valmeza.android.storepulse.project.leadership.models.LegendData;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.views.RSPTextView;
import app.calendar.feed.CalendarFeedNavigator;
import app.home.cards.PriorityImageLoader;
import app.log.Logger;

import java.util.HashMap;
import java.util.List;

public class LscGridAdapter extends RecyclerView.Adapter<LscGridAdapter.LscGridHolder> {

    private List<PDALeadShipProject> projects;

    private HashMap<String, LegendData> legendMap;
    private Context context;

    public LscGridAdapter(Context context, List<PDALeadShipProject> feeds, HashMap<String, LegendData> legendMap) {
        this.context = context;
        this.projects = feeds;
        this.legendMap = legendMap;
    }

    @Override
    public LscGridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LscGridHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(LscGridHolder holder, int position) {
        // The holder's current adapter position replaces the position argument before the list is
        // read.
        position = holder.getAdapterPosition();
        PDALeadShipProject entity = projects.get(position);

        holder.titleView.setText(entity.getProjectTitle());

        // Only the numeric priority picks the icon here; no per-project image path is used.
        PriorityImageLoader.getInstance()
                .loadPriorityImage(holder.priorityIcon, AppUtils.parseIntOrMinusOne(entity.getPriority()));

        holder.mainContent.setBackgroundColor(
                ContextCompat.getColor(context, R.color.white)
        );
        holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.black));

        // A null or empty legend map, an unknown legend id, or a legend with no colors leaves the
        // white and black defaults in place.
        if (!AppUtils.isNullOrEmptyMap(legendMap)) {
            LegendData legendData = legendMap.get(entity.getLegendId());
            if (legendData != null && legendData.getLegendProperty() != null) {
                LegendColors legendColor = legendData.getLegendProperty();

                // Background and text colors are parsed separately, so a bad background string
                // still lets the text color be applied.
                try {
                    holder.mainContent.setBackgroundColor(Color.parseColor(legendColor.getBgColor()));
                } catch (Exception e) {
                    Logger.e("LSCGridItem",e);
                }


                try {
                    holder.titleView.setTextColor(Color.parseColor(legendColor.getFgColor()));
                } catch (Exception e) {
                    Logger.e("LSCGridItem",e);
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, otherwise at most five tiles; projects past the fifth are not
        // shown.
        return projects != null ? (projects.size() > 5 ? 5 : projects.size()) : 0;
    }

    class LscGridHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView priorityIcon;
        final RSPTextView titleView;
        final View mainContent;

        public LscGridHolder(View itemView) {
            super(itemView);
            priorityIcon = itemView.findViewById(R.id.ivPriority);
            titleView = itemView.findViewById(R.id.textFeedTitle);
            mainContent = itemView.findViewById(R.id.mainContent);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A new navigator is created for each tap, using the adapter's context.
            CalendarFeedNavigator navigator = new CalendarFeedNavigator(context);
            navigator.openProject(projects.get(getAdapterPosition()));

        }
    }


}
