package app.week.list;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.leadership.models.LscSavedFilterModel;

import java.util.List;

/**
 * Saved leadership filters under their "system" and "custom" headers (entries without a filter
 * id). The applied filter has a tick; a row can be applied, made (or unmade) the default, and a
 * custom filter deleted.
 */
public abstract class SavedFilterAdapter extends RecyclerView.Adapter<SavedFilterAdapter.FilterHolder> {

    private static final int TYPE_HEADER = 0;

    private static final int TYPE_FILTER = 1;

    private final List<LscSavedFilterModel> filters;

    private final String appliedFilterId;

    public SavedFilterAdapter(List<LscSavedFilterModel> filters, String appliedFilterId) {
        this.filters = filters;
        this.appliedFilterId = appliedFilterId;
    }

    public abstract void onDeleteClicked(int position);

    public abstract void onFilterClicked(int position);

    public abstract void onDefaultClicked(int position);

    @Override
    public int getItemViewType(int position) {
        return filters.get(position).getFilterId() == null ? TYPE_HEADER : TYPE_FILTER;
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saved_filter, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, int position) {
        LscSavedFilterModel filter = filters.get(position);
        holder.nameView.setText(filter.getFilterName());
        if (holder.viewType == TYPE_HEADER) {
            holder.tickView.setVisibility(View.GONE);
            holder.defaultView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.GONE);
            return;
        }
        boolean applied = !TextUtils.isEmpty(appliedFilterId) && appliedFilterId.equalsIgnoreCase(filter.getFilterId());
        holder.tickView.setVisibility(applied ? View.VISIBLE : View.INVISIBLE);
        holder.defaultView.setVisibility(View.VISIBLE);
        holder.defaultView.setImageResource(filter.isDefaultFilter() ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        holder.deleteView.setVisibility(filter.getSystemFilter() ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    class FilterHolder extends RecyclerView.ViewHolder {

        final int viewType;

        final TextView nameView;

        final ImageView tickView;

        final ImageView defaultView;

        final ImageView deleteView;

        FilterHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            nameView = itemView.findViewById(R.id.savedFilterName);
            tickView = itemView.findViewById(R.id.savedFilterTick);
            defaultView = itemView.findViewById(R.id.savedFilterDefault);
            deleteView = itemView.findViewById(R.id.savedFilterDelete);
            if (viewType == TYPE_HEADER) {
                return;
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onFilterClicked(getAdapterPosition());
                    }
                }
            });
            defaultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onDefaultClicked(getAdapterPosition());
                    }
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onDeleteClicked(getAdapterPosition());
                    }
                }
            });
        }
    }
}
