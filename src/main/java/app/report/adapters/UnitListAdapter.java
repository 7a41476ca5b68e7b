/*
 * Shows a searchable list of units, where each unit is a list of strings with a description at
 * index 0 and a title at index 1. The constructor copies the list into mUnitSearchList, which the
 * filter always searches by title, while mUnitList holds the rows shown and is replaced by each
 * published result. A row tap passes that unit's string list to the abstract onItemClicked.
 */
package app.report.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;

import java.util.ArrayList;
import java.util.List;

public abstract class UnitListAdapter extends RecyclerView.Adapter<UnitListAdapter.UnitViewHolder> implements Filterable {
    private final Context mContext;

    /**
     * Each inner list needs at least two entries, since binding and filtering read indexes 0 and
     * 1.
     */
    private List<List<String>> mUnitList;
    private List<List<String>> mUnitSearchList;

    public UnitListAdapter(Context context, List<List<String>> unitList) {
        mContext = context;
        mUnitList = unitList;
        mUnitSearchList = new ArrayList<>(unitList);


    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                List<List<String>> filteredList = new ArrayList<>();
                if (charSequence == null || charSequence.length() == 0) {
                    filterResults.count = mUnitSearchList.size();
                    // An empty or null query publishes the full copy, bringing back every unit.
                    filterResults.values = mUnitSearchList;
                } else {
                    for (List<String> unitData : mUnitSearchList) {
                        // Matches the title at index 1 against the query, ignoring case; for
                        // example "north" keeps a unit titled "North Plaza".
                        if (unitData.get(1).toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            filteredList.add(unitData);
                        }

                    }
                    filterResults.count = filteredList.size();
                    filterResults.values = filteredList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the shown list and redraws all rows.
                mUnitList = (List<List<String>>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return mUnitList.size();
    }

    @Override
    public void onBindViewHolder(UnitViewHolder holder, int position) {
        // Reads from the shown list, so positions refer to the filtered rows.
        List<String> unitData = mUnitList.get(position);

        String description = unitData.get(0);
        String title = unitData.get(1);
        holder.description.setText(description);
        holder.title.setText(title);
    }

    @Override
    public UnitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UnitViewHolder(LayoutInflater.from(mContext).inflate(R.layout.report_store_layout, parent,false));
    }

    class UnitViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView description;

        public UnitViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.store_title_tv);
            description = itemView.findViewById(R.id.store_title_desc);
            // The description is bound in onBindViewHolder but hidden here, so only titles appear.
            description.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is checked at tap time; NO_POSITION means the row is no longer
                    // bound, and the tap is ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    List<String> bundle = mUnitList.get(position);
                    onItemClicked(bundle);
                }
            });
        }
    }

    public abstract void onItemClicked(List<String> bundle);
}
