package app.smartsearch.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.smartserach.models.SearchData;
import com.valmeza.android.storepulse.project.smartserach.models.SearchParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Smart search results: one row per SearchData with its title, description, the category it was
 * found in and, when the search had event tags, its tags. The host decides what a tap opens.
 */
public abstract class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.ResultHolder> {
    private final List<SearchData> results;
    private final List<SearchParam> searchParams;
    private final boolean hasSearchText;
    private final boolean hasEventTags;

    public SearchResultsAdapter(List<SearchData> results, List<SearchParam> searchParams, boolean hasSearchText, boolean hasEventTags) {
        this.results = results != null ? new ArrayList<>(results) : new ArrayList<SearchData>();
        this.searchParams = searchParams != null ? searchParams : new ArrayList<SearchParam>();
        this.hasSearchText = hasSearchText;
        this.hasEventTags = hasEventTags;
    }

    public abstract void onItemClicked(SearchData searchData);

    /** Appends the next page of results. */
    public void addItems(List<SearchData> items) {
        int start = results.size();
        results.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public List<SearchData> getItems() {
        return results;
    }

    @NonNull
    @Override
    public ResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ResultHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ResultHolder holder, int position) {
        final SearchData data = results.get(position);
        String title = !TextUtils.isEmpty(data.getFeedTitle()) ? data.getFeedTitle() : data.getFormattedEntityName();
        holder.title.setText(title);
        String description = !TextUtils.isEmpty(data.getFeedDescription()) ? data.getFeedDescription() : data.getEntityDescription();
        holder.description.setText(description);
        holder.description.setVisibility(hasSearchText && !TextUtils.isEmpty(description) ? View.VISIBLE : View.GONE);
        holder.category.setText(categoryName(data.getTxnCategory()));
        holder.tags.setText(data.getTagList());
        holder.tags.setVisibility(hasEventTags && !TextUtils.isEmpty(data.getTagList()) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked(data);
            }
        });
    }

    private String categoryName(String key) {
        if (key == null) return "";
        for (SearchParam param : searchParams) {
            if (key.equalsIgnoreCase(param.getKey())) return param.getDesc();
        }
        return key;
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    static class ResultHolder extends RecyclerView.ViewHolder {
        final TextView title, description, category, tags;

        ResultHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.resultTitle);
            description = itemView.findViewById(R.id.resultDescription);
            category = itemView.findViewById(R.id.resultCategory);
            tags = itemView.findViewById(R.id.resultTags);
        }
    }
}
