package app.core.lib.feature.modules.storework.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.PDAStoreDetails;

import java.util.ArrayList;
import java.util.List;

import app.search.data.StoreDetailsHelper;

/**
 * The selected stores (bottom sheet chips); a tap hands the store to onItemClicked, which
 * usually deselects it.
 */
public abstract class StoreSelectAdapter extends RecyclerView.Adapter<StoreSelectAdapter.StoreHolder> {

    private final Context context;

    private final List<PDAStoreDetails> storeList;

    public StoreSelectAdapter(Context context) {
        this.context = context;
        List<PDAStoreDetails> selected = StoreDetailsHelper.getStoreDetails(true);
        this.storeList = selected != null ? new ArrayList<>(selected) : new ArrayList<PDAStoreDetails>();
    }

    public abstract void onItemClicked(int position, PDAStoreDetails storeDetails);

    public List<PDAStoreDetails> getStoreList() {
        return storeList;
    }

    @Override
    public StoreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final StoreHolder holder = new StoreHolder(LayoutInflater.from(context).inflate(R.layout.list_item_entity_group_type, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onItemClicked(position, storeList.get(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(StoreHolder holder, int position) {
        PDAStoreDetails store = storeList.get(position);
        holder.nameView.setText(String.format("%s-%s", store.getStoreCode(), store.getStoreName()));
    }

    @Override
    public int getItemCount() {
        return storeList.size();
    }

    static class StoreHolder extends RecyclerView.ViewHolder {

        final TextView nameView;

        StoreHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_entity_group_type);
            View icon = itemView.findViewById(R.id.iv_image);
            if (icon != null) {
                icon.setVisibility(View.GONE);
            }
        }
    }
}
