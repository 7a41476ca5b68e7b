/*
 * Binds unit assignment records to summary rows, writing the unit, assigned user, date range,
 * status and last-update fields as text. Most missing fields are written as empty strings, so a
 * recycled row shows no stale value. Item ids are taken from each record's hashCode.
 */
package app.zenvania.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.zenvania.models.responses.ZenvaNiaUnitDetailsData;
import com.valmeza.android.utils.views.RSPTextView;

import java.util.List;

public class UnitDetailsAdapter extends RecyclerView.Adapter<UnitDetailsAdapter.UnitDetailsViewHolder>{

    private List<ZenvaNiaUnitDetailsData> units;
    private Context context;

    public UnitDetailsAdapter(List<ZenvaNiaUnitDetailsData> allUnits, Context context) {
        this.units = allUnits;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull UnitDetailsViewHolder holder, int position) {
        // Binds nothing when the list is null or empty, which leaves whatever text the row already
        // held.
        if(units != null && !units.isEmpty()) {
            ZenvaNiaUnitDetailsData unit = units.get(position);

            // Unit and user are written only when present; otherwise the view shows empty text.
            if (!TextUtils.isEmpty(unit.getAssignedUnit())){
                holder.assignUnitView.setText(unit.getAssignedUnit());
            } else {
                holder.assignUnitView.setText("");
            }

            // The user is shown only when the record reports an assigned user and the name is also
            // non-empty.
            if (unit.hasAssignedUser() && !TextUtils.isEmpty(unit.getAssignedUser())) {
                holder.assignUserView.setText(unit.getAssignedUser());
            } else {
                holder.assignUserView.setText("");
            }

            // With a start date the text is "start - end", so start S and end E give "S - E", and
            // a missing end shows "S - null"; without a start date only the end is shown, through
            // string concatenation, which writes "null" when the end is missing too.
            holder.dateView.setText(unit.getStartDate() != null ? (unit.getStartDate() + " - " + unit.getEndDate()) : "" + unit.getEndDate());

            holder.statusView.setText(unit.getStatus() != null ? unit.getStatus() : "");

            holder.updatedByView.setText(unit.getUpdatedBy() != null ? unit.getUpdatedBy() : "");

            holder.updatedOnView.setText(unit.getUpdatedOn() != null ? unit.getUpdatedOn() : "");
        }
    }

    /**
     * Returns the backing list itself, so changes made through it affect what the adapter binds.
     */
    public List<ZenvaNiaUnitDetailsData> getUnits() {
        return units;
    }

    @Override
    public int getItemCount() {
        return units != null ? units.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Uses the record's hashCode as the item id, so records with equal hash codes share one
        // id.
        return units.get(position).hashCode();
    }

    @NonNull
    @Override
    public UnitDetailsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with the constructor's context.
        return new UnitDetailsViewHolder(LayoutInflater.from(context).inflate(R.layout.summary_store_layout, viewGroup, false));
    }

    public class UnitDetailsViewHolder extends RecyclerView.ViewHolder {

        RSPTextView assignUnitView, assignUserView, dateView, statusView, updatedByView, updatedOnView;


        public UnitDetailsViewHolder(View view) {
            super(view);
            // All six text views are looked up once per holder, so binding only has to set text.
            assignUnitView = view.findViewById(R.id.assignUnit);
            assignUserView = view.findViewById(R.id.assignUser);
            dateView = view.findViewById(R.id.date);
            statusView = view.findViewById(R.id.status);
            updatedByView = view.findViewById(R.id.updatedBy);
            updatedOnView = view.findViewById(R.id.updatedOn);
        }
    }
}
