package app.smartsearch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.smartserach.models.SearchCriteriaModel;
import com.valmeza.android.storepulse.project.smartserach.models.SearchOption2;

import java.util.List;

import app.search.holder.BaseSearchViewHolder;
import app.search.holder.EditTextViewHolder;
import app.search.holder.RecyclerViewHolder;
import app.search.holder.SectionViewHolder2;
import app.search.holder.SmartSearchSelectViewHolder;
import app.search.holder.SmartSearchTagViewHolder;
import app.search.holder.SpinnerViewHolder;
import app.search.holder.SwitchViewHolder;
import app.search.listener.CriteriaChangeListener;

/**
 * The rows of the smart search criteria. Each SearchOption2 code is the row's view type: 101
 * application, 106 date range and 108 stores (select rows), 102 search text, 103 tags, 104 ignore
 * case, 105 section title, 107 application categories, 109 date period.
 */
public class FilterAdapter extends RecyclerView.Adapter<BaseSearchViewHolder> {
    private final List<SearchOption2> items;
    private SearchCriteriaModel criteria;
    private final CriteriaChangeListener listener;

    public FilterAdapter(List<SearchOption2> items, SearchCriteriaModel criteria, CriteriaChangeListener listener) {
        this.items = items;
        this.criteria = criteria;
        this.listener = listener;
    }

    /** Rebinds every row to the given criteria. */
    public void setCriteria(SearchCriteriaModel criteria) {
        this.criteria = criteria;
        notifyDataSetChanged();
    }

    public SearchCriteriaModel getCriteria() {
        return criteria;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getValue();
    }

    @NonNull
    @Override
    public BaseSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 102:
                return new EditTextViewHolder(inflate(inflater, R.layout.smart_search_edit_item, parent), viewType);
            case 103:
                return new SmartSearchTagViewHolder(inflate(inflater, R.layout.smart_search_tag_item, parent), viewType);
            case 104:
                return new SwitchViewHolder(inflate(inflater, R.layout.smart_search_switch_item, parent), viewType);
            case 105:
                return new SectionViewHolder2(inflate(inflater, R.layout.smart_search_section_item, parent), viewType);
            case 107:
                return new RecyclerViewHolder(inflate(inflater, R.layout.smart_search_recycler_item, parent), viewType);
            case 109:
                return new SpinnerViewHolder(inflate(inflater, R.layout.smart_search_spinner_item, parent), viewType);
            default:
                return new SmartSearchSelectViewHolder(inflate(inflater, R.layout.smart_search_select_item, parent), viewType);
        }
    }

    private static View inflate(LayoutInflater inflater, int layout, ViewGroup parent) {
        return inflater.inflate(layout, parent, false);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseSearchViewHolder holder, int position) {
        holder.bindCriteria(criteria, listener, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
