package app.core.android.feature.user.delegate.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base of the delegation pick lists: rows with a tick for the picked items; in single mode a tap
 * picks that item alone and calls onSingleSelect. The search text narrows the rows by name.
 */
public abstract class DelegateSelectAdapter<T> extends RecyclerView.Adapter<DelegateSelectAdapter.ItemHolder> implements Filterable {

    private final Context context;

    private final boolean singleSelect;

    private final List<T> allItems;

    private final List<T> shownItems = new ArrayList<>();

    private final ArrayList<T> selectedItems = new ArrayList<>();

    protected DelegateSelectAdapter(Context context, boolean singleSelect, List<T> items) {
        this.context = context;
        this.singleSelect = singleSelect;
        this.allItems = items != null ? items : new ArrayList<T>();
        this.shownItems.addAll(this.allItems);
    }

    /**
     * Name shown for an item (URL-encoded by the server).
     */
    protected abstract String getName(T item);

    protected abstract void onSingleSelect();

    /**
     * The items picked before the list opened.
     */
    public void setItems(List<T> selected) {
        selectedItems.clear();
        if (selected != null) {
            selectedItems.addAll(selected);
        }
        notifyDataSetChanged();
    }

    public ArrayList<T> getSelectedItems() {
        return new ArrayList<>(selectedItems);
    }

    public void filterText(String text) {
        getFilter().filter(text);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ItemHolder holder = new ItemHolder(LayoutInflater.from(context).inflate(R.layout.list_item_entity_group_type, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                T item = shownItems.get(position);
                if (singleSelect) {
                    selectedItems.clear();
                    selectedItems.add(item);
                    notifyDataSetChanged();
                    onSingleSelect();
                } else {
                    if (!selectedItems.remove(item)) {
                        selectedItems.add(item);
                    }
                    notifyItemChanged(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        T item = shownItems.get(position);
        holder.nameView.setText(AppUtils.decodeText(getName(item), false));
        holder.tickView.setVisibility(selectedItems.contains(item) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<T> result = new ArrayList<>();
                String query = constraint != null ? constraint.toString().trim().toLowerCase(Locale.getDefault()) : "";
                for (T item : allItems) {
                    String name = AppUtils.decodeText(getName(item), false);
                    if (query.isEmpty() || (name != null && name.toLowerCase(Locale.getDefault()).contains(query))) {
                        result.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = result;
                results.count = result.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shownItems.clear();
                shownItems.addAll((List<T>) results.values);
                notifyDataSetChanged();
            }
        };
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        final TextView nameView;

        final ImageView tickView;

        ItemHolder(View itemView) {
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
