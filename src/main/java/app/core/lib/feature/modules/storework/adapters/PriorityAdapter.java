package app.core.lib.feature.modules.storework.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;

import java.util.List;

/**
 * Priorities to pick one from; a tap reports the row's position.
 */
public class PriorityAdapter extends RecyclerView.Adapter<PriorityAdapter.PriorityHolder> {

    private final List<String> priorities;

    public PriorityAdapter(List<String> priorities) {
        this.priorities = priorities;
    }

    /**
     * Override to act on a picked priority.
     */
    public void onItemClicked(int position) {
    }

    @Override
    public PriorityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final PriorityHolder holder = new PriorityHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_entity_group_type, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClicked(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(PriorityHolder holder, int position) {
        holder.nameView.setText(priorities.get(position));
    }

    @Override
    public int getItemCount() {
        return priorities != null ? priorities.size() : 0;
    }

    static class PriorityHolder extends RecyclerView.ViewHolder {

        final TextView nameView;

        PriorityHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_entity_group_type);
            View icon = itemView.findViewById(R.id.iv_image);
            if (icon != null) {
                icon.setVisibility(View.GONE);
            }
            View tick = itemView.findViewById(R.id.iv_tick);
            if (tick != null) {
                tick.setVisibility(View.GONE);
            }
        }
    }
}
