package app.week.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Base of the leadership filter pick lists: one row per item with a tick when the item's id is in
 * the selection map (id to label) of the filter. Tapping a row adds or removes it; in single
 * mode it replaces the selection. The search text narrows the rows by label.
 */
public abstract class SelectionListAdapter<T> extends RecyclerView.Adapter<SelectionListAdapter.SelectionHolder> implements Filterable {

    private final List<T> allItems;

    private final List<T> shownItems = new ArrayList<>();

    private final boolean singleSelect;

    protected SelectionListAdapter(List<T> items, boolean singleSelect) {
        this.allItems = items != null ? items : new ArrayList<T>();
        this.shownItems.addAll(this.allItems);
        this.singleSelect = singleSelect;
    }

    protected abstract String getId(T item);

    protected abstract String getLabel(T item);

    /**
     * The filter map the selection is kept in; never null.
     */
    protected abstract LinkedHashMap<String, String> getSelectionMap();

    /**
     * Called after a tap changed the selection.
     */
    protected void onSelectionChanged() {
    }

    @Override
    public SelectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final SelectionHolder holder = new SelectionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_entity_group_type, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    toggle(shownItems.get(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(SelectionHolder holder, int position) {
        T item = shownItems.get(position);
        holder.labelView.setText(getLabel(item));
        holder.tickView.setVisibility(getSelectionMap().containsKey(getId(item)) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    private void toggle(T item) {
        LinkedHashMap<String, String> map = getSelectionMap();
        String id = getId(item);
        if (map.containsKey(id)) {
            map.remove(id);
        } else {
            if (singleSelect) {
                map.clear();
            }
            map.put(id, getLabel(item));
        }
        notifyDataSetChanged();
        onSelectionChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<T> result = new ArrayList<>();
                String query = constraint != null ? constraint.toString().trim().toLowerCase(Locale.getDefault()) : "";
                for (T item : allItems) {
                    String label = getLabel(item);
                    if (query.isEmpty() || (label != null && label.toLowerCase(Locale.getDefault()).contains(query))) {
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

    public static class SelectionHolder extends RecyclerView.ViewHolder {

        final TextView labelView;

        final ImageView tickView;

        SelectionHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.tv_entity_group_type);
            tickView = itemView.findViewById(R.id.iv_tick);
            View icon = itemView.findViewById(R.id.iv_image);
            if (icon != null) {
                icon.setVisibility(View.GONE);
            }
        }
    }
}
