package app.mobile.common.feature.project.delegate.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.delegateuser.models.DelegateUserObject;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.util.List;

/**
 * The user's delegations: who is away, who stands in (or the role delegated), and the period. A
 * tap shows the details.
 */
public class DelegateUserAdapter extends RecyclerView.Adapter<DelegateUserAdapter.DelegateHolder> {

    public interface OnRowClickListener {
        void onRowClick(DelegateUserObject delegateUserObject);
    }

    private final Context context;

    private final List<DelegateUserObject> delegations;

    private final OnRowClickListener listener;

    public DelegateUserAdapter(Context context, List<DelegateUserObject> delegations, OnRowClickListener listener) {
        this.context = context;
        this.delegations = delegations;
        this.listener = listener;
    }

    @Override
    public DelegateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final DelegateHolder holder = new DelegateHolder(LayoutInflater.from(context).inflate(R.layout.item_delegate_user, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onRowClick(delegations.get(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(DelegateHolder holder, int position) {
        DelegateUserObject delegation = delegations.get(position);
        String unavail = AppUtils.decodeText(delegation.getUnavailUserName(), false);
        String avail = AppUtils.decodeText(delegation.getAvailUserName(), false);
        // A delegation by role has no users: its row names the role (profiles and departments).
        holder.usersView.setText(unavail.isEmpty() && avail.isEmpty()
                ? String.format("%s (%s)", AppUtils.decodeText(delegation.getUserProfileName(), false),
                AppUtils.decodeText(delegation.getUserDeptName(), false))
                : String.format("%s → %s", unavail, avail));
        holder.datesView.setText(String.format("%s - %s",
                delegation.getStartDate() != null ? delegation.getStartDate() : "",
                delegation.getEndDate() != null ? delegation.getEndDate() : ""));
    }

    @Override
    public int getItemCount() {
        return delegations != null ? delegations.size() : 0;
    }

    static class DelegateHolder extends RecyclerView.ViewHolder {

        final TextView usersView;

        final TextView datesView;

        DelegateHolder(View itemView) {
            super(itemView);
            usersView = itemView.findViewById(R.id.delegateUsers);
            datesView = itemView.findViewById(R.id.delegateDates);
        }
    }
}
