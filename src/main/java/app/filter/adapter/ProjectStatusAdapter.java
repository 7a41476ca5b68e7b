package app.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.pulse.systemcodes.status.RSPStatus;

import java.util.ArrayList;
import java.util.Set;

/**
 * Status choices of the messaging filter: the project statuses (active, inactive) first, then the
 * message statuses (unread, read). Each tap updates the messaging filter's projectStatus or
 * filterStatus set.
 */
public class ProjectStatusAdapter extends RecyclerView.Adapter<ProjectStatusAdapter.StatusHolder> {

    private final Context context;
    private final ArrayList<RSPStatus> projectStatuses;
    private final ArrayList<RSPStatus> messageStatuses;
    private final RSPPulseFilter filter;

    public ProjectStatusAdapter(Context context, ArrayList<RSPStatus> projectStatuses, ArrayList<RSPStatus> messageStatuses) {
        this.context = context;
        this.projectStatuses = projectStatuses;
        this.messageStatuses = messageStatuses;
        this.filter = RSPPulseFilter.getFilter("messaging");
    }

    private boolean isProjectRow(int position) {
        return position < projectStatuses.size();
    }

    private RSPStatus statusAt(int position) {
        return isProjectRow(position) ? projectStatuses.get(position) : messageStatuses.get(position - projectStatuses.size());
    }

    private Set<String> setFor(int position) {
        return isProjectRow(position) ? filter.projectStatus : filter.filterStatus;
    }

    @NonNull
    @Override
    public StatusHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StatusHolder(LayoutInflater.from(context).inflate(R.layout.item_pick_many_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StatusHolder holder, int position) {
        RSPStatus status = statusAt(position);
        holder.checkBox.setText(status.getName());
        holder.checkBox.setChecked(setFor(position).contains(status.getKey()));
    }

    @Override
    public int getItemCount() {
        return projectStatuses.size() + messageStatuses.size();
    }

    class StatusHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final CheckBox checkBox;

        StatusHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.tvCheckBox);
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            String key = statusAt(position).getKey();
            if (checkBox.isChecked()) {
                setFor(position).add(key);
            } else {
                setFor(position).remove(key);
            }
        }
    }
}
