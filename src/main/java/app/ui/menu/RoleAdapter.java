/*
 * RecyclerView adapter that lists roles by name in the shared form-menu row layout and leaves the
 * selection action to subclasses. Each row's click listener looks up the role at the row's current
 * adapter position and passes it to the abstract onRoleSelected. The list is kept by reference, so
 * a caller that changes it must call the matching notify method before the view updates.
 */
package app.ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.userhierarchy.SwitchableUnit;

import java.util.ArrayList;

public abstract class RoleAdapter extends RecyclerView.Adapter<RoleAdapter.RoleViewHolder>  {

    Context context;
    ArrayList<SwitchableUnit.Roles> rolesArrayList;

    public RoleAdapter(Context context, ArrayList<SwitchableUnit.Roles> rolesArrayList) {
        this.context = context;
        this.rolesArrayList = rolesArrayList;
    }

    @Override
    public int getItemCount() {
        return rolesArrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RoleViewHolder holder, int position) {
        int adapterPosition = holder.getAdapterPosition();
        SwitchableUnit.Roles roles = rolesArrayList.get(adapterPosition);
        holder.title.setText(roles.getName());
    }

    @NonNull
    @Override
    public RoleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_form_menu, parent, false);
        return new RoleViewHolder(view);
    }

    public abstract void onRoleSelected(SwitchableUnit.Roles role);

    /**
     * Declared as an inner, non-static class so its click listener can read rolesArrayList and
     * call the enclosing adapter's onRoleSelected.
     */
    class RoleViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public RoleViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvTitle);

            // INVISIBLE rather than GONE keeps the toggle's space, so titles stay aligned with
            // rows elsewhere that use the same layout.
            itemView.findViewById(R.id.btn_expand_toggle).setVisibility(View.INVISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // NO_POSITION is reported while a row is being removed or before layout.
                    // Ignoring the click then avoids calling get(-1).
                    if (position != RecyclerView.NO_POSITION) {
                        onRoleSelected(rolesArrayList.get(position));
                    }
                }
            });
        }
    }
}
