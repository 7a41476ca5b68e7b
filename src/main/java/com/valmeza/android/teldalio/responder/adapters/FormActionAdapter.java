/*
 * Lists action menu entries as colored titles and reports the id of the tapped entry to a
 * MenuListener. The listener is optional and may be set after construction, because it is read on
 * every tap; with none set, taps do nothing.
 */
package com.valmeza.android.teldalio.responder.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.teldalio.responder.model.ActionMenu;

import java.util.ArrayList;

import app.log.Logger;

public class FormActionAdapter extends RecyclerView.Adapter<FormActionAdapter.ViewHolder> {
    private static final String TAG = "FormActionAdapter";
    ArrayList<ActionMenu> menuList;
    FormActionAdapter.MenuListener menuListener;
    Context context;

    public FormActionAdapter(ArrayList<ActionMenu> menuList, Context context) {
        this.menuList = menuList;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull FormActionAdapter.ViewHolder holder, int position) {
        try {
            int id = holder.getAdapterPosition();
            ActionMenu mStatus = menuList.get(id);
            // getColor() is treated as a color resource id. A value of 0 means none was set, and
            // the title falls back to colorAccent.
            int color = ContextCompat.getColor(context, mStatus.getColor() != 0 ? mStatus.getColor() : R.color.colorAccent);
            holder.title.setText(mStatus.getTitle());
            holder.title.setTextColor(color);
        } catch (Exception e) {
            // A failed lookup, such as an unknown color resource, is logged here, and the row
            // keeps whatever text and color it had before.
            Logger.INSTANCE.logException(TAG, e);
        }
    }

    @NonNull
    @Override
    public FormActionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_form_action, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return menuList.size();
    }

    public void setMenuListener(FormActionAdapter.MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * Receives the ActionMenu id of the tapped entry, not its position in the list.
     */
    public interface MenuListener {
        void onMenuClicked(int id);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(androidx.media.R.id.title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it follows any list changes the adapter
                    // has been notified of; only the entry's id is passed on.
                    if (menuListener != null)
                        menuListener.onMenuClicked(menuList.get(getAdapterPosition()).getId());
                }
            });
        }

    }
}
