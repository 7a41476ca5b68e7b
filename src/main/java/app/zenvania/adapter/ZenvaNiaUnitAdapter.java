/*
 * Shows a list of unit summaries in a RecyclerView, one row per unit, with users, store count, a
 * status icon and a circular progress filled from the unit's graph entries. The adapter keeps the
 * list reference it was given rather than a copy. Each holder listens for taps on its row and
 * opens the unit details activity with that unit and the id passed to the constructor.
 */
package app.zenvania.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.zenvania.activities.ZenvaNiaProjectUnitDetailsActivity;
import com.valmeza.android.zenvania.models.responses.ZenvaNiaUnitData;
import com.valmeza.android.utils.views.RSPCircularProgress;
import com.valmeza.android.utils.views.RSPImageView;
import com.valmeza.android.utils.views.RSPTextView;
import com.valmeza.android.utils.views.autosize.RSPAutoSizeText;

import java.util.List;

/**
 * Binds each ZenvaNiaUnitData to a row. Tapping the row opens the unit details screen with that
 * unit and the store work id.
 */
public class ZenvaNiaUnitAdapter extends RecyclerView.Adapter<ZenvaNiaUnitAdapter.UnitViewHolder> {

    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private List<ZenvaNiaUnitData> units;
    private Context context;
    private String zenvaNiaId;

    public ZenvaNiaUnitAdapter(Context context, List<ZenvaNiaUnitData> units, String zenvaNiaId) {
        this.context = context;
        this.units = units;
        this.zenvaNiaId = zenvaNiaId;
    }

    @Override
    public void onBindViewHolder(@NonNull UnitViewHolder holder, int position) {
        ZenvaNiaUnitData unit = null;
        // With a non-empty list, the holder's adapter position is used instead of the bound
        // position.
        int adapterPot = position;

        if (units != null && !units.isEmpty())
            adapterPot = holder.getAdapterPosition();

        unit = units.get(adapterPot);

        // For a multi-user unit with userCount 3, the text is the USERS string followed by ": 3".
        if (unit.isSingleUser())
            holder.usersText.setText(unit.getUserName());
        else if (unit.isMultiUser())
            holder.usersText.setText(context.getString(R.string.USERS) + ": " + unit.getUserCount());

        holder.storesText.setText(context.getString(R.string.STORES) + ": " + unit.getStoreCount());

        // Every row gets the reviewed icon with the status text hidden, whatever the unit's state.
        holder.statusIcon.setImageResource(R.drawable.reviewed);
        holder.statusIcon.setVisibility(View.VISIBLE);
        holder.statusText.setVisibility(View.GONE);

        // Entry 0 sets the progress and label, and entry 1, when present, sets the
        // background.
        if (!unit.getGraphs().isEmpty()) {

            // First graph entry drives the progress value and color
            if (unit.getGraphs().get(0) != null) {
                // The same value is shown as a label, for example 42 becomes "42%".
                holder.progressBar.setProgress(unit.getGraphs().get(0).getValue());
                if (unit.getGraphs().get(0).getColor() != null) {
                    // Color.parseColor accepts forms such as "#RRGGBB" and throws
                    // IllegalArgumentException on text it cannot parse.
                    holder.progressBar.setColor(Color.parseColor(unit.getGraphs().get(0).getColor()));
                }
                holder.progressValue.setText(unit.getGraphs().get(0).getValue() + "%");
            }

            // Second graph entry supplies the background color
            if (unit.getGraphs().size() > 1 && unit.getGraphs().get(1).getColor() != null) {
                // Only this entry's color is used; its value is ignored.
                holder.progressBar.setBackgroundColor(Color.parseColor(unit.getGraphs().get(1).getColor()));
            }
        }
    }

    @Override
    public int getItemCount() {
        return units != null ? units.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView uses these ids only when stable ids are enabled, and units with equal hash
        // codes get equal ids.
        return units.get(position).hashCode();
    }

    @NonNull
    @Override
    public UnitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it yet.
        View view = LayoutInflater.from(context).inflate(R.layout.item_store_work_unit_data, parent, false);

        return new UnitViewHolder(view);
    }

    public class UnitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RSPTextView usersText;
        RSPTextView storesText;

        RSPImageView statusIcon;
        RSPAutoSizeText statusText;

        RSPCircularProgress progressBar;
        RSPTextView progressValue;

        FrameLayout statusView;
        LinearLayout projectRow;

        public UnitViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.sw_progressBar);
            progressValue = itemView.findViewById(R.id.sw_progressValue);

            usersText = itemView.findViewById(R.id.sw_unit_users);
            storesText = itemView.findViewById(R.id.sw_unit_stores);

            statusIcon = itemView.findViewById(R.id.sw_status_iv);
            statusText = itemView.findViewById(R.id.sw_status_text);

            LinearLayout statusContainer = itemView.findViewById(R.id.statusContainer);

            projectRow = itemView.findViewById(R.id.sw_ProjectRow);
            statusView = itemView.findViewById(R.id.statusView);

            // The status area takes no clicks, so only the project row opens details.
            statusView.setEnabled(false);
            statusView.setClickable(false);

            projectRow.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the unit at the holder's current position, which stays correct after rows
            // move.
            ZenvaNiaUnitData unit = units.get(getAdapterPosition());

            Context context = view.getContext();

            if (view.getId() == R.id.sw_ProjectRow) {
                Intent intent = new Intent(context, ZenvaNiaProjectUnitDetailsActivity.class);
                // The unit travels as an Intent extra, so ZenvaNiaUnitData must be Serializable
                // or Parcelable.
                intent.putExtra("zenvaNiaUnitData", unit);
                // The details screen receives the same id this adapter was built with.
                intent.putExtra("zenvaNiaId", zenvaNiaId);
                context.startActivity(intent);
            }
        }

    }

}
