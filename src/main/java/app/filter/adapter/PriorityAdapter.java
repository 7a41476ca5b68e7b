package app.filter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.project.filter.model.PriorityItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.filter.entity.FilterEntityFragment;
import app.pdf.preview.ZenvaNiaFilterFragment;

/**
 * Priority filter list. Choices live in selectedPriorities until onDone copies them to the
 * shared filter of the given type.
 */
public class PriorityAdapter extends RecyclerView.Adapter<PriorityAdapter.PriorityHolder> implements FilterEntityFragment.ClearListener, ZenvaNiaFilterFragment.ClearListener, FilterEntityFragment.DoneListener {

    private final List<PriorityItem> priorities;

    private final RSPPulseFilter filter;

    private final Set<Integer> selectedPriorities;

    public PriorityAdapter(List<PriorityItem> priorities, String type) {
        this.priorities = priorities;
        this.filter = RSPPulseFilter.getFilter(type);
        this.selectedPriorities = filter.filterPriority != null ? new HashSet<>(filter.filterPriority) : new HashSet<Integer>();
    }

    @Override
    public PriorityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final PriorityHolder holder = new PriorityHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_entity_group_type, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                int priority = priorities.get(position).priority;
                if (!selectedPriorities.remove(priority)) {
                    selectedPriorities.add(priority);
                }
                notifyItemChanged(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(PriorityHolder holder, int position) {
        PriorityItem item = priorities.get(position);
        holder.labelView.setText(item.text);
        holder.tickView.setVisibility(selectedPriorities.contains(item.priority) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return priorities != null ? priorities.size() : 0;
    }

    @Override
    public void onClear() {
        selectedPriorities.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onDone() {
        if (filter.filterPriority == null) {
            filter.filterPriority = new HashSet<>();
        }
        filter.filterPriority.clear();
        filter.filterPriority.addAll(selectedPriorities);
    }

    static class PriorityHolder extends RecyclerView.ViewHolder {

        final TextView labelView;

        final ImageView tickView;

        PriorityHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.tv_entity_group_type);
            tickView = itemView.findViewById(R.id.iv_tick);
            View icon = itemView.findViewById(R.id.iv_image);
            if (icon != null) {
                icon.setVisibility(View.GONE);
            }
        }
    }
}
