/*
 * Lists organisations in a RecyclerView using the same item_form_menu row as the language list.
 * Each row shows the organisation name, and the row equal to selectedOrgData is ticked. A tap
 * passes the tapped OrgData to the abstract onOrgDataSelected for a subclass to handle.
 */
package app.ui.selector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.leadership.models.OrgExclLvl;

import java.util.ArrayList;

public abstract class OrgAdapter extends RecyclerView.Adapter<OrgAdapter.OrgViewHolder> {

    /**
     * May be null, in which case no row is ticked; the match uses OrgData.equals.
     */
    private OrgExclLvl.OrgData selectedOrgData;
    private Context context;
    private ArrayList<OrgExclLvl.OrgData> orgDataArrayList;

    /**
     * Receives the entry at the tapped row's current position; the adapter does not update
     * selectedOrgData itself.
     */
    public abstract void onOrgDataSelected(OrgExclLvl.OrgData orgData);

    public OrgAdapter(Context context, ArrayList<OrgExclLvl.OrgData> orgDataArrayList, OrgExclLvl.OrgData selectedOrgData) {
        this.context = context;
        this.orgDataArrayList = orgDataArrayList;
        this.selectedOrgData = selectedOrgData;
    }

    @Override
    public int getItemCount() {
        return orgDataArrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final OrgViewHolder holder, final int position) {
        OrgExclLvl.OrgData orgData = orgDataArrayList.get(position);
        holder.titleView.setText(orgData.getOrgName());
        // Only the currently selected entry shows the tick
        if (selectedOrgData != null && selectedOrgData.equals(orgData))
            holder.tickView.setVisibility(View.VISIBLE);
        else
            holder.tickView.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public OrgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_form_menu, parent, false);
        return new OrgViewHolder(view);
    }

    class OrgViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView tickView;

        public OrgViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            tickView = itemView.findViewById(R.id.tick);
            // This list has no expand action, so the toggle is hidden; INVISIBLE keeps its space,
            // so rows line up with other lists that use the same layout.
            itemView.findViewById(R.id.btn_expand_toggle).setVisibility(View.INVISIBLE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the entry by the position at tap time, not the position captured
                    // during binding.
                    OrgExclLvl.OrgData orgData = orgDataArrayList.get(getAdapterPosition());
                    onOrgDataSelected(orgData);
                }
            });


        }
    }
}
