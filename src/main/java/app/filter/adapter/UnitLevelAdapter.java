package app.filter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.project.filter.model.UnitData;

import java.util.LinkedHashMap;
import java.util.List;

import app.filter.entity.FilterEntityFragment;

/**
 * Execution units of the chosen org level, picked one at a time into the calendar filter's
 * filterExecUnitMap (id to name).
 */
public class UnitLevelAdapter extends RecyclerView.Adapter<UnitLevelAdapter.UnitHolder> implements FilterEntityFragment.ClearListener {

    private final List<UnitData> units;

    public UnitLevelAdapter(List<UnitData> units) {
        this.units = units;
    }

    private LinkedHashMap<String, String> selection() {
        RSPPulseFilter filter = RSPPulseFilter.getFilter("calendar");
        if (filter.filterExecUnitMap == null) {
            filter.filterExecUnitMap = new LinkedHashMap<>();
        }
        return filter.filterExecUnitMap;
    }

    @Override
    public UnitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final UnitHolder holder = new UnitHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_entity_group_type, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                UnitData unit = units.get(position);
                LinkedHashMap<String, String> map = selection();
                boolean wasSelected = map.containsKey(unit.getId());
                map.clear();
                if (!wasSelected) {
                    map.put(unit.getId(), unit.getName());
                }
                notifyDataSetChanged();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(UnitHolder holder, int position) {
        UnitData unit = units.get(position);
        holder.labelView.setText(unit.getName());
        holder.tickView.setVisibility(selection().containsKey(unit.getId()) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return units != null ? units.size() : 0;
    }

    @Override
    public void onClear() {
        selection().clear();
        notifyDataSetChanged();
    }

    static class UnitHolder extends RecyclerView.ViewHolder {

        final TextView labelView;

        final ImageView tickView;

        UnitHolder(View itemView) {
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
