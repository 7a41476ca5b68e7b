/*
 * Shows departments in a RecyclerView, one name per row, and hands the tapped department to a
 * subclass through the abstract selection hook. Rows reuse the shared menu-item layout with its
 * expand toggle hidden. Binding and clicks both index the same list by the holder's adapter
 * position, so the list must not change without notifying the adapter.
 */
package app.teldalio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.models.Department;

import java.util.ArrayList;

public abstract class DepartmentAdapter extends RecyclerView.Adapter<DepartmentAdapter.DepartmentViewHolder> {

    ArrayList<Department> departments;
    Context context;

    public DepartmentAdapter(Context context, ArrayList<Department> departments) {
        this.context = context;
        this.departments = departments;
    }

    @Override
    public int getItemCount() {
        return departments.size();
    }

    @NonNull
    @Override
    public DepartmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DepartmentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_form_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DepartmentViewHolder holder, int position) {

        // The holder's adapter position is used as the index, the same source the click handler
        // reads, so the bound title and the reported department come from one slot.
        int index = holder.getAdapterPosition();
        Department department = departments.get(index);
        holder.titleView.setText(department.getDeptName());

    }

    /**
     * Subclasses decide what choosing a department does; this adapter keeps no selection state of
     * its own.
     */
    public abstract void onDepartmentSelected(Department department);

    class DepartmentViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public DepartmentViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.tvTitle);
            // INVISIBLE hides the toggle but keeps its space, so titles stay aligned with other
            // lists that use this layout.
            view.findViewById(R.id.btn_expand_toggle).setVisibility(View.INVISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDepartmentSelected(departments.get(getAdapterPosition()));
                }
            });
        }

    }

}
