/*
 * Lists question groups by name and shows an indicator icon on the group whose id equals the
 * selected group id. Tapping a row passes that row's group id to the GroupListener, if one is set.
 * setSelectedGroup only stores the id, so the marker moves only when rows are bound again.
 */
package com.valmeza.android.teldalio.responder.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.teldalio.responder.model.QuestionGroup;

import java.util.ArrayList;

public class NavGroupAdapter extends RecyclerView.Adapter<NavGroupAdapter.ViewHolder> {
    Context context;
    private ArrayList<QuestionGroup> groups;
    private GroupListener menuListener;
    /**
     * While this is null no row is marked, because equals(null) is false. Each group id must be
     * non-null, since equals is called on it.
     */
    private String selectedGroup;

    public NavGroupAdapter(ArrayList<QuestionGroup> groups, Context context) {
        this.groups = groups;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int index = holder.getAdapterPosition();
        QuestionGroup group = groups.get(index);

        if (group.getGroupId().equals(selectedGroup)) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.ivSelected.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            // INVISIBLE rather than GONE keeps the icon's space, so titles line up the same in
            // marked and unmarked rows.
            holder.ivSelected.setVisibility(View.INVISIBLE);
        }

        holder.title.setText(group.getGroupName());

    }

    @Override
    public NavGroupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_qn_group, parent, false);
        return new ViewHolder(view);
    }

    public void setMenuListener(GroupListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setSelectedGroup(String selectedGroup) {
        this.selectedGroup = selectedGroup;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        final ImageView ivSelected;

        public ViewHolder(final View v) {
            super(v);

            ivSelected = v.findViewById(R.id.ivSelected);
            title = v.findViewById(R.id.title);

            // The listener is set once per holder and reads the position at click time, so a
            // recycled holder reports the group it currently shows.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuListener != null) {
                        int index = getAdapterPosition();
                        menuListener.onMenuClicked(groups.get(index).getGroupId());
                    }
                }
            });
        }
    }

    /**
     * Receives the id of the group that was tapped.
     */
    public interface GroupListener {
        void onMenuClicked(String key);
    }
}
