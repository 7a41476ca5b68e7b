package app.core.lib.feature.modules.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.PDAStoreDetails;

import java.util.List;

import app.search.data.StoreDetailsHelper;

/**
 * Stores to search in: a tap selects or deselects a store (stored through StoreDetailsHelper and
 * kept in the caller's selected list), then the listener refreshes the caller's summary.
 * selectionMode 1 allows several stores, any other value one store.
 */
public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.StoreHolder> {

    public interface OnStoreChangeListener {
        void refreshUI();
    }

    private final Context context;

    private final List<PDAStoreDetails> stores;

    private final int selectionMode;

    private final List<PDAStoreDetails> selectedStores;

    private final OnStoreChangeListener listener;

    public StoreAdapter(Context context, List<PDAStoreDetails> stores, int selectionMode, List<PDAStoreDetails> selectedStores, OnStoreChangeListener listener) {
        this.context = context;
        this.stores = stores;
        this.selectionMode = selectionMode;
        this.selectedStores = selectedStores;
        this.listener = listener;
    }

    private boolean isSelected(PDAStoreDetails store) {
        return selectedStores != null && selectedStores.contains(store);
    }

    @Override
    public StoreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final StoreHolder holder = new StoreHolder(LayoutInflater.from(context).inflate(R.layout.list_item_entity_group_type, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION || selectedStores == null) {
                    return;
                }
                PDAStoreDetails store = stores.get(position);
                if (isSelected(store)) {
                    StoreDetailsHelper.updateStore(store.getStoreId(), false);
                    selectedStores.remove(store);
                } else {
                    if (selectionMode != 1) {
                        for (PDAStoreDetails old : selectedStores) {
                            StoreDetailsHelper.updateStore(old.getStoreId(), false);
                        }
                        selectedStores.clear();
                    }
                    StoreDetailsHelper.updateStore(store.getStoreId(), true);
                    selectedStores.add(store);
                }
                notifyDataSetChanged();
                if (listener != null) {
                    listener.refreshUI();
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(StoreHolder holder, int position) {
        PDAStoreDetails store = stores.get(position);
        holder.nameView.setText(String.format("%s-%s", store.getStoreCode(), store.getStoreName()));
        holder.tickView.setVisibility(isSelected(store) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return stores != null ? stores.size() : 0;
    }

    static class StoreHolder extends RecyclerView.ViewHolder {

        final TextView nameView;

        final ImageView tickView;

        StoreHolder(View itemView) {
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
