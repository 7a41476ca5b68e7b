package app.core.common.features.ui.surveys.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.filter.model.UnitData;

import java.util.List;

/**
 * Units to pick one from (the unit picker of SearchActivity). The unit whose id is selectedUnit
 * has a tick; a tap hands the unit to onUnitSelection, which the screen overrides.
 */
public abstract class UnitAdapter extends RecyclerView.Adapter<UnitAdapter.UnitHolder> {
    private final Context context;
    private final List<UnitData> units;
    private final String selectedUnit;

    public UnitAdapter(Context context, List<UnitData> units, String selectedUnit) {
        this.context = context;
        this.units = units;
        this.selectedUnit = selectedUnit;
    }

    public abstract void onUnitSelection(UnitData unitData);

    @NonNull
    @Override
    public UnitHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UnitHolder(LayoutInflater.from(context).inflate(R.layout.list_item_entity_group_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UnitHolder holder, int position) {
        final UnitData unit = units.get(position);
        holder.name.setText(unit.getName());
        boolean selected = selectedUnit != null && (selectedUnit.equals(unit.getId()) || selectedUnit.equals(unit.getUnitId()));
        holder.tick.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> onUnitSelection(unit));
    }

    @Override
    public int getItemCount() {
        return units == null ? 0 : units.size();
    }

    static class UnitHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView tick;

        UnitHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_entity_group_type);
            tick = itemView.findViewById(R.id.iv_tick);
        }
    }
}
