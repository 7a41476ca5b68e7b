/*
 * Shows RSPOrgLevel entries as rows with a name and a tick mark. The tick comes from the shared
 * SelectedUnits singleton, not from state kept in the adapter. A tapped row's level is passed to
 * SelectedUnits.select. Only that row is then rebound so its tick is read again, and after that
 * the singleton's listeners are notified. Because the selection lives in the singleton, other
 * views that read SelectedUnits see the same state.
 */
package app.zenvania.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPOrgLevel;
import com.valmeza.android.storepulse.project.zenvania.models.SelectedUnits;
import app.util.AndroidUtils;

import java.util.List;

public class EntityGroupTypeAdapter extends RecyclerView.Adapter<EntityGroupTypeAdapter.EntityGroupTypeViewHolder> {
    /**
     * May be null, in which case getItemCount reports zero rows and no bind is attempted.
     */
    private List<RSPOrgLevel> levels;

    public EntityGroupTypeAdapter(List<RSPOrgLevel> levels) {
        this.levels = levels;
    }

    @Override
    public EntityGroupTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_entity_group_type, parent, false);
        return new EntityGroupTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EntityGroupTypeViewHolder holder, int position) {
        RSPOrgLevel level = levels.get(holder.getAdapterPosition());
        holder.typeLabel.setText(level.getName());
        // INVISIBLE rather than GONE keeps the tick's space, so labels stay aligned whether or not
        // a row is ticked.
        holder.tickIcon.setVisibility(SelectedUnits.getInstance().isSelected(level) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        if (levels == null) return 0;
        return levels.size();
    }

    class EntityGroupTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView tickIcon;
        TextView typeLabel;

        public EntityGroupTypeViewHolder(View itemView) {
            super(itemView);
            ImageView imIcon = (ImageView) AndroidUtils.findView(itemView, R.id.iv_image);
            tickIcon = (ImageView) AndroidUtils.findView(itemView, R.id.iv_tick);
            typeLabel = (TextView) AndroidUtils.findView(itemView, R.id.tv_entity_group_type);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            RSPOrgLevel level = levels.get(getAdapterPosition());
            SelectedUnits.getInstance().select(level);
            // Rebinding runs onBindViewHolder again, which reads this row's tick state back from
            // SelectedUnits.
            notifyItemChanged(getAdapterPosition());
            SelectedUnits.getInstance().notifyListeners();
        }


    }
}
