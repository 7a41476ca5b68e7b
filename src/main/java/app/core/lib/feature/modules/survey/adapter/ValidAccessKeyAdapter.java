package app.core.lib.feature.modules.survey.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.models.ValidAccessKey;

import java.util.List;

/**
 * Access keys a form can be linked with: one row per key (name), the picked one ticked.
 */
public class ValidAccessKeyAdapter extends RecyclerView.Adapter<ValidAccessKeyAdapter.KeyHolder> {

    public interface OnKeySelectListener {
        void onSelect(ValidAccessKey accessKey);
    }

    private final List<ValidAccessKey> keys;

    private final OnKeySelectListener listener;

    private ValidAccessKey selectedKey;

    public ValidAccessKeyAdapter(List<ValidAccessKey> keys, OnKeySelectListener listener) {
        this.keys = keys;
        this.listener = listener;
    }

    public void setSelectedKey(ValidAccessKey selectedKey) {
        this.selectedKey = selectedKey;
        notifyDataSetChanged();
    }

    @Override
    public KeyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final KeyHolder holder = new KeyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_entity_group_type, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedKey = keys.get(position);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onSelect(selectedKey);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(KeyHolder holder, int position) {
        ValidAccessKey key = keys.get(position);
        holder.nameView.setText(key.getName());
        holder.tickView.setVisibility(key.equals(selectedKey) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return keys != null ? keys.size() : 0;
    }

    static class KeyHolder extends RecyclerView.ViewHolder {

        final TextView nameView;

        final ImageView tickView;

        KeyHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_entity_group_type);
            tickView = itemView.findViewById(R.id.iv_tick);
            View icon = itemView.findViewById(R.id.iv_image);
            if (icon != null) {
                icon.setVisibility(View.GONE);
            }
        }
    }
}
