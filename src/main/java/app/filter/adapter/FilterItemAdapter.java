package app.filter.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.filter.model.SavedFilterModel;

import java.util.List;

/**
 * Saved filters of a filter screen under their "system" and "custom" headers. The applied filter
 * has a tick; a row can be applied, made the default, and a custom filter removed.
 */
public abstract class FilterItemAdapter extends RecyclerView.Adapter<FilterItemAdapter.FilterHolder> {

    private final List<SavedFilterModel> filters;

    private final String selectedFilterId;

    public FilterItemAdapter(List<SavedFilterModel> filters, String selectedFilterId) {
        this.filters = filters;
        this.selectedFilterId = selectedFilterId;
    }

    public abstract void onRemove(int position);

    public abstract void onSelect(int position);

    public abstract void onSetDefault(int position);

    @Override
    public int getItemViewType(int position) {
        return filters.get(position).getViewType();
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final FilterHolder holder = new FilterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saved_filter, parent, false));
        if (viewType == 0) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onSelect(holder.getAdapterPosition());
                    }
                }
            });
            holder.defaultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onSetDefault(holder.getAdapterPosition());
                    }
                }
            });
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onRemove(holder.getAdapterPosition());
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, int position) {
        SavedFilterModel filter = filters.get(position);
        holder.nameView.setText(filter.getFilterName());
        if (filter.getViewType() != 0) {
            holder.tickView.setVisibility(View.GONE);
            holder.defaultView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.GONE);
            return;
        }
        boolean applied = !TextUtils.isEmpty(selectedFilterId) && selectedFilterId.equalsIgnoreCase(filter.getFilterId());
        holder.tickView.setVisibility(applied ? View.VISIBLE : View.INVISIBLE);
        holder.defaultView.setVisibility(View.VISIBLE);
        holder.defaultView.setImageResource(filter.isDefaultFilter() ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        holder.deleteView.setVisibility(filter.isCustom() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    static class FilterHolder extends RecyclerView.ViewHolder {

        final TextView nameView;

        final ImageView tickView;

        final ImageView defaultView;

        final ImageView deleteView;

        FilterHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.savedFilterName);
            tickView = itemView.findViewById(R.id.savedFilterTick);
            defaultView = itemView.findViewById(R.id.savedFilterDefault);
            deleteView = itemView.findViewById(R.id.savedFilterDelete);
        }
    }
}
