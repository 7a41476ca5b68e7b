/*
 * Shows walk clusters one row each, with action icons whose visibility and enabled tint come from
 * per-cluster flags. Rows are bound from the clusters list by adapter position. Icon taps are
 * routed by view id to a ClusterActionListener set through setListener, and nothing is dispatched
 * while no listener is set. The reject icon first opens a dialog that collects a reason, and only
 * its confirm button calls onReject. The reassign options given to the constructor are passed on
 * unchanged with each reassign tap.
 */
package app.survey.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.models.ReassignOption;
import com.valmeza.android.storepulse.project.surveys.models.WalkCluster;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.style.RSPColor;
import com.valmeza.android.utils.style.RSPStyle;

import java.util.ArrayList;

public class ClusterDetailsAdapter extends RecyclerView.Adapter<ClusterDetailsAdapter.ClusterViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Binding and click handling both index into this list by position, so changes to it must be
     * followed by the matching RecyclerView notify call.
     */
    private ArrayList<WalkCluster> clusters;
    /**
     * Null until setListener is called; while null, icon taps do nothing, and that includes
     * opening the reject dialog.
     */
    private ClusterActionListener listener;
    /**
     * The adapter never reads these options itself; it only hands them to onReassign on every
     * reassign tap.
     */
    private ArrayList<ReassignOption> reassignOptions;

    public ClusterDetailsAdapter(Context context, ArrayList<ReassignOption> reassignOptions, ArrayList<WalkCluster> clusters) {
        this.context = context;
        this.reassignOptions = reassignOptions;
        this.clusters = clusters;
        // The inflater is created once from the constructor context and reused for every row.
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ClusterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView adds the row itself but the row still gets the
        // parent's layout params.
        View v = inflater.inflate(R.layout.item_cluster_details, parent, false);
        return new ClusterViewHolder(v);
    }

    /**
     * An enabled icon gets the positive action color from RSPStyle and a disabled one gets gray.
     * The icon is clickable only when enabled, so taps on a disabled icon do not reach the
     * holder's click handler.
     */
    private void tintIcon(ImageView imageView, boolean enabled) {
        int color = enabled ?
                RSPStyle.INSTANCE.getCachedColor(RSPColor.POSITIVE_ACTION_COLOR) :
                ContextCompat.getColor(context, R.color.gray);
        imageView.setClickable(enabled);
        // SRC_IN replaces the drawable's colors with the tint and keeps its shape.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setListener(ClusterActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ClusterViewHolder holder, int position) {
        // Uses the holder's current adapter position instead of the position argument; the two
        // match during a normal bind.
        int pos = holder.getAdapterPosition();
        final WalkCluster cluster = clusters.get(pos);
        // Each action follows the same pattern: one flag decides whether the icon shows at all,
        // and a separate enable flag sets its tint and clickability. Hidden icons are not
        // retinted.
        if (cluster.isEditFlag()) {
            holder.editIcon.setVisibility(View.VISIBLE);
            tintIcon(holder.editIcon, cluster.isEditFlagEnable());
        } else {
            holder.editIcon.setVisibility(View.GONE);
        }

        if (cluster.isRejectFlag()) {
            holder.rejectIcon.setVisibility(View.VISIBLE);
            tintIcon(holder.rejectIcon, cluster.isRejectFlagEnable());
        } else {
            holder.rejectIcon.setVisibility(View.GONE);
        }

        if (cluster.isViewFlag()) {
            holder.viewIcon.setVisibility(View.VISIBLE);
            tintIcon(holder.viewIcon, cluster.isViewFlagEnable());
        } else {
            holder.viewIcon.setVisibility(View.GONE);
        }

        // The lock icon uses a numeric flag: 0 hides it and any other value shows it, with
        // isUnlockEnable deciding whether it is active.
        if (cluster.getLockFlag() == 0) {
            holder.lockIcon.setVisibility(View.GONE);
        } else {
            holder.lockIcon.setVisibility(View.VISIBLE);
            tintIcon(holder.lockIcon, cluster.isUnlockEnable());
        }

        if (cluster.isUnclaimFlag()) {
            holder.claimIcon.setVisibility(View.VISIBLE);
            tintIcon(holder.claimIcon, cluster.isUnclaimFlagEnable());
        } else {
            holder.claimIcon.setVisibility(View.GONE);
        }
        if (cluster.isReassignFlag()) {
            holder.reassignIcon.setVisibility(View.VISIBLE);
            tintIcon(holder.reassignIcon, cluster.isReassignFlagEnable());
        } else {
            holder.reassignIcon.setVisibility(View.GONE);
        }
        // The group name shows only when the show-as code is G, in either case; a null code hides
        // it because equalsIgnoreCase returns false for null.
        if ("G".equalsIgnoreCase(cluster.getShowAs())) {
            holder.groupText.setVisibility(View.VISIBLE);
            holder.groupText.setText(cluster.getGroupName());
        } else {
            holder.groupText.setVisibility(View.GONE);
        }
        holder.roleText.setText(cluster.getRole());

        String user = cluster.getUser();
        // User and date rows collapse when their text is null or empty. Every branch sets
        // visibility explicitly so a recycled row does not keep the previous cluster's state.
        if (TextUtils.isEmpty(user)) {
            holder.userText.setVisibility(View.GONE);
        } else {
            holder.userText.setVisibility(View.VISIBLE);
            holder.userText.setText(user);
        }
        String date = cluster.getDisplayDate();
        if (TextUtils.isEmpty(date)) {
            holder.timeText.setVisibility(View.GONE);
        } else {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(cluster.getDisplayDate());
        }

        // Status text comes from AppUtils.findSurveyStatus, called with fixed W and R arguments
        // plus the cluster's status.
        holder.statusText.setText(AppUtils.findSurveyStatus("W", "R", cluster.getStatus()));

    }

    /**
     * Builds a non-cancelable dialog with a single-line reason field. Confirming sends the cluster
     * child id as a string and the entered reason, which may be empty, to onReject; cancel only
     * closes the dialog.
     */
    public void showRejectDialog(final WalkCluster cluster) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.REJECT));
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        final EditText reasonInput = new EditText(context);
        reasonInput.setSingleLine();
        // COMPLEX_UNIT_PX is needed because getDimension already returns pixels; passing the value
        // as sp would scale it a second time.
        reasonInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_small));
        reasonInput.setHint(context.getString(R.string.REJECTION_REASON));
        reasonInput.setHintTextColor(ContextCompat.getColor(context, R.color.black));
        reasonInput.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        reasonInput.setSelection(reasonInput.getText().length());
        container.addView(reasonInput);
        // Padding is converted from dp so the inset looks the same on screens of every density.
        container.setPadding(AppUtils.dpToPx(10), AppUtils.dpToPx(20), AppUtils.dpToPx(10), AppUtils.dpToPx(20));
        builder.setView(container);
        // Back presses and outside touches do not dismiss the dialog, so only the two buttons
        // close it.
        builder.setCancelable(false);

        builder.setPositiveButton(context.getString(R.string.REJECT), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String reason = reasonInput.getText().toString();
                // The id is sent as the string form of the child id, the same form onLock and
                // onView receive.
                listener.onReject(String.valueOf(cluster.getClusterChildId()), reason);
                dialogInterface.cancel();
            }
        });
        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        builder.show();
    }

    @Override
    public int getItemCount() {
        // A null cluster list counts as empty.
        return clusters != null ? clusters.size() : 0;
    }

    /**
     * Callbacks for row actions. Edit, claim and reassign receive the whole cluster, while lock,
     * view and reject receive only the cluster child id as a string.
     */
    public interface ClusterActionListener {
        void onEdit(WalkCluster walkCluster);

        void onLock(String id);

        void onClaim(WalkCluster walkCluster);

        void onReassign(WalkCluster walkCluster, ArrayList<ReassignOption> reassignOptions);

        void onView(String id);

        void onReject(String id, String reason);
    }

    /**
     * Holds one row's views and is the single click handler for all six icons, telling them apart
     * by view id.
     */
    class ClusterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView editIcon, claimIcon, reassignIcon, lockIcon, viewIcon, rejectIcon;
        final TextView groupText, roleText, userText, statusText, timeText;

        public ClusterViewHolder(final View itemView) {
            super(itemView);
            lockIcon = itemView.findViewById(R.id.ivLock);
            editIcon = itemView.findViewById(R.id.ivEdit);
            reassignIcon = itemView.findViewById(R.id.ivReassign);
            claimIcon = itemView.findViewById(R.id.ivClaim);
            viewIcon = itemView.findViewById(R.id.ivView);
            rejectIcon = itemView.findViewById(R.id.ivReject);

            // Gives the lock icon a starting tint; binding overrides it whenever the lock icon is
            // shown.
            lockIcon.setColorFilter(RSPStyle.INSTANCE.getCachedColor(RSPColor.POSITIVE_ACTION_COLOR), PorterDuff.Mode.SRC_IN);

            roleText = itemView.findViewById(R.id.tvRole);
            groupText = itemView.findViewById(R.id.tvGroup);
            userText = itemView.findViewById(R.id.tvUser);
            statusText = itemView.findViewById(R.id.tvStatus);
            timeText = itemView.findViewById(R.id.tvTime);

            reassignIcon.setOnClickListener(this);
            editIcon.setOnClickListener(this);
            viewIcon.setOnClickListener(this);
            rejectIcon.setOnClickListener(this);
            lockIcon.setOnClickListener(this);
            claimIcon.setOnClickListener(this);
            reassignIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            // The position is read at tap time; NO_POSITION means the row is being removed or the
            // data just changed, so the tap is dropped.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            final WalkCluster cluster = clusters.get(pos);
            // Every action needs a listener, including the reject dialog.
            if (listener != null) {
                switch (v.getId()) {
                    case R.id.ivClaim:
                        listener.onClaim(cluster);
                        break;
                    case R.id.ivEdit:
                        listener.onEdit(cluster);
                        break;
                    case R.id.ivLock:
                        listener.onLock(String.valueOf(cluster.getClusterChildId()));
                        break;
                    case R.id.ivReassign:
                        listener.onReassign(cluster, reassignOptions);
                        break;
                    case R.id.ivReject:
                        // Reject does not call the listener directly; the dialog calls onReject
                        // after the user confirms.
                        showRejectDialog(cluster);
                        break;
                    case R.id.ivView:
                        listener.onView(String.valueOf(cluster.getClusterChildId()));
                        break;
                }
            }
        }
    }
}
