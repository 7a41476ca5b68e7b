package app.search.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.storepulse.project.smartserach.models.SearchCriteriaModel;
import com.valmeza.android.storepulse.project.smartserach.models.SearchParam;

/**
 * One check box per category of the selected application (criteria.getApplicationCategory()).
 * Checking a box adds its category to the criteria's selected categories, unchecking removes it.
 */
public class ApplicationCategoryAdapter extends RecyclerView.Adapter<ApplicationCategoryAdapter.CategoryHolder> {
    private final Context context;
    private final SearchCriteriaModel criteria;

    public ApplicationCategoryAdapter(Context context, SearchCriteriaModel criteria) {
        this.context = context;
        this.criteria = criteria;
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CheckBox checkBox = new CheckBox(context);
        checkBox.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CategoryHolder(checkBox);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        final SearchParam category = criteria.getApplicationCategory().get(position);
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(category.getDesc());
        holder.checkBox.setChecked(criteria.getSelectedCategory().contains(category));
        holder.checkBox.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                criteria.getSelectedCategory().add(category);
            } else {
                criteria.getSelectedCategory().remove(category);
            }
        });
    }

    @Override
    public int getItemCount() {
        return criteria.getApplicationCategory() == null ? 0 : criteria.getApplicationCategory().size();
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        CategoryHolder(CheckBox checkBox) {
            super(checkBox);
            this.checkBox = checkBox;
        }
    }
}
