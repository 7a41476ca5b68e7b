package app.core.lib.feature.modules.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.smartserach.models.SearchParam;

import java.util.List;

/**
 * Search parameters (categories) to pick from; the ones already chosen are ticked. A tap reports
 * the parameter to the listener.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {

    public interface OnCategorySelectListener {
        void onCategorySelected(SearchParam searchParam);
    }

    private final Context context;

    private final List<SearchParam> params;

    private final List<SearchParam> selected;

    private OnCategorySelectListener listener;

    public CategoryAdapter(Context context, List<SearchParam> params, List<SearchParam> selected) {
        this.context = context;
        this.params = params;
        this.selected = selected;
    }

    public void setOnCategorySelectListener(OnCategorySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final CategoryHolder holder = new CategoryHolder(LayoutInflater.from(context).inflate(R.layout.list_item_entity_group_type, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onCategorySelected(params.get(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        SearchParam param = params.get(position);
        holder.nameView.setText(param.getDesc());
        holder.tickView.setVisibility(selected != null && selected.contains(param) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return params != null ? params.size() : 0;
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {

        final TextView nameView;

        final ImageView tickView;

        CategoryHolder(View itemView) {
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
