/*
 * Shows a department tree as nested RecyclerViews and lets the user switch to a department after
 * confirming. Each bound row with children creates a new adapter one level deeper for its inner
 * list, passing level + 1 and the same readOnly flag down. Tapping a row at any depth opens a
 * confirm dialog whose Yes starts SwitchTask with that department. A row whose id appears in the
 * session's comma-separated department ids shows a tick, unless readOnly is set.
 */
package app.department.list;

import app.login.SwitchTask;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.userhierarchy.UserDepartment;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.views.RSPImageView;
import com.valmeza.android.utils.views.RSPTextView;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DepartmentListAdapter extends RecyclerView.Adapter<DepartmentListAdapter.DepartmentViewHolder> {
    Context context;
    ArrayList<UserDepartment> departments;
    /**
     * Nesting depth of this adapter's list, 0 at the top; it sets the width weight of the indent
     * beside a row's child list.
     */
    private int level;
    /**
     * When true, every tick is hidden and SwitchTask gets "DV" as its fourth argument instead of
     * an empty string.
     */
    private boolean readOnly;

    public DepartmentListAdapter(Context context, int level, ArrayList<UserDepartment> departments, boolean readOnly) {

        this.context = context;
        this.level = level;
        this.departments = departments;
        this.readOnly = readOnly;
    }

    public DepartmentListAdapter(Context context, ArrayList<UserDepartment> departments, boolean readOnly) {
        this.context = context;
        this.level = 0;
        this.departments = departments;
        this.readOnly = readOnly;
    }

    private boolean getReadOnly() {
        return readOnly;
    }

    class DepartmentViewHolder extends RecyclerView.ViewHolder {
        View stageView;
        RSPImageView tickView;
        View separatorView;
        RSPTextView titleView;
        RecyclerView childContainer;

        public DepartmentViewHolder(View itemView) {
            super(itemView);
            stageView = itemView.findViewById(R.id.stage);
            tickView = itemView.findViewById(R.id.tick);
            separatorView = itemView.findViewById(R.id.vSeparator);
            titleView = itemView.findViewById(R.id.title);
            childContainer = itemView.findViewById(R.id.listContainer);
            // The layout manager and divider are set once, when the holder is created, so
            // rebinding a recycled holder only swaps the child adapter.
            childContainer.setLayoutManager(new LinearLayoutManager(context));
            childContainer.addItemDecoration(new DividerItemDecoration(context, R.drawable.bg_diver));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The department is looked up by adapter position at tap time, so the click
                    // matches whatever item the holder is bound to now.
                    UserDepartment department = getOuter().departments.get(getAdapterPosition());
                    switchDepartment(department);
                }
            });
        }

        void switchDepartment(UserDepartment department) {
            AppUtils.showConfirmDialog(context, context.getString(R.string.SWITCH_DEPARTMENT), context.getString(R.string.CONFIRM_SWITCH_DEPT)
                    , context.getString(R.string.YES), context.getString(R.string.NO), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UserSession.getInstance().setDeptChanged(true);
                            new SwitchTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{UserDepartment.getDepartmentIds(department), UserDepartment.getDepartmentNames(department), SwitchTask.switchDeviceType, getReadOnly() ? "DV" : ""});
                        }
                    }, null, true);
        }

        final DepartmentListAdapter getOuter() {
            return DepartmentListAdapter.this;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DepartmentListAdapter.DepartmentViewHolder viewHolder, int i) {
        int index = viewHolder.getAdapterPosition();
        UserDepartment department = departments.get(index);
        viewHolder.titleView.setText(department.getDeptName());
        ArrayList<UserDepartment> childDepartments = department.getChildDepartments();
        if (childDepartments != null && childDepartments.isEmpty() == false) {
            viewHolder.separatorView.setVisibility(View.VISIBLE);
            viewHolder.childContainer.setVisibility(View.VISIBLE);
            viewHolder.stageView.setVisibility(View.VISIBLE);
            // Indent nested departments by their depth (out of 30 weight units)
            viewHolder.stageView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, level));
            // The weights share 30 units: at level 0 the indent gets 0 and the child list all 30,
            // and at level 2 they get 2 and 28. Each deeper level therefore shifts one thirtieth
            // further right, which assumes a depth below 30.
            viewHolder.childContainer.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 30 - level));
            // A fresh child adapter is built on every bind; it receives the row's own child list
            // object, not a copy.
            DepartmentListAdapter adapter = new DepartmentListAdapter(context, level + 1, childDepartments, readOnly);
            viewHolder.childContainer.setAdapter(adapter);
        } else {
            viewHolder.separatorView.setVisibility(View.GONE);
            viewHolder.stageView.setVisibility(View.GONE);
            viewHolder.childContainer.setVisibility(View.GONE);
        }
        viewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.black));
        // The session's department ids are split on commas and each is matched as an exact string,
        // so "12,5" ticks departments "12" and "5" but not "1".
        List<String> currentDeptId = Arrays.asList(UserSession.getInstance().getDeptId().split(","));
        if (currentDeptId.contains(department.getDeptId())) {
            viewHolder.tickView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tickView.setVisibility(View.GONE);
        }

        // readOnly overrides the tick chosen just above.
        if (readOnly) {
            viewHolder.tickView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return departments != null ? departments.size() : 0;
    }

    @NonNull
    @Override
    public DepartmentListAdapter.DepartmentViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new DepartmentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_department_list, viewGroup, false));
    }
}
