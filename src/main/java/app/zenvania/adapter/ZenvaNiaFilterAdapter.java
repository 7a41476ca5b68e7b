package app.zenvania.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.zenvania.models.responses.ZenvaNiaFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved store work filters, with header rows (view type 1) above the system and custom groups. The
 * selected filter has a tick; a row can be applied, made the default, and a custom one removed.
 * The adapter keeps its own copy of the list, refilled through getFilters()/addFilters().
 */
public abstract class ZenvaNiaFilterAdapter extends RecyclerView.Adapter<ZenvaNiaFilterAdapter.FilterHolder> {
    private static final int TYPE_HEADER = 1;

    private final List<ZenvaNiaFilter> filters;

    public ZenvaNiaFilterAdapter(List<ZenvaNiaFilter> filters) {
        this.filters = new ArrayList<>(filters);
    }

    public abstract void onRemoveClicked(int position);

    public abstract void onFilterClicked(int position);

    public abstract void onDefaultClicked(int position);

    public List<ZenvaNiaFilter> getFilters() {
        return filters;
    }

    public void addFilters(List<ZenvaNiaFilter> more) {
        filters.addAll(more);
    }

    @Override
    public int getItemViewType(int position) {
        return filters.get(position).getViewType();
    }

    @NonNull
    @Override
    public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saved_filter, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterHolder holder, int position) {
        ZenvaNiaFilter filter = filters.get(position);
        holder.nameView.setText(filter.getFilterName());
        if (holder.viewType == TYPE_HEADER) {
            holder.tickView.setVisibility(View.GONE);
            holder.defaultView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.GONE);
            return;
        }
        holder.tickView.setVisibility(filter.isSelected() ? View.VISIBLE : View.INVISIBLE);
        holder.defaultView.setVisibility(View.VISIBLE);
        holder.defaultView.setImageResource(filter.isDefFilter() ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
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
            itemView.setOnClickListener(v -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onFilterClicked(getAdapterPosition());
                }
            });
            defaultView.setOnClickListener(v -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onDefaultClicked(getAdapterPosition());
                }
            });
            deleteView.setOnClickListener(v -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onRemoveClicked(getAdapterPosition());
                }
            });
        }
    }
}
