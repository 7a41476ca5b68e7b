package app.zenvania.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPOrgLevel;

import java.util.List;

/** Read-only list of the selected units, by name. */
public class SelectedUnitAdapter extends RecyclerView.Adapter<SelectedUnitAdapter.UnitHolder> {
    private final List<RSPOrgLevel> units;

    public SelectedUnitAdapter(List<RSPOrgLevel> units) {
        this.units = units;
    }

    @NonNull
    @Override
    public UnitHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_entity_group_type, parent, false);
        return new UnitHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UnitHolder holder, int position) {
        holder.name.setText(units.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return units == null ? 0 : units.size();
    }

    static class UnitHolder extends RecyclerView.ViewHolder {
        final TextView name;

        UnitHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_entity_group_type);
        }
    }
}
