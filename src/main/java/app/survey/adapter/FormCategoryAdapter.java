/*
 * Lists form categories as rows, each with a tick that marks whether it is in a selection list,
 * and leaves reporting the choices to subclasses through two abstract callbacks. Tapping a row
 * flips its tick and adds or removes the category in that list. It then calls the single-category
 * callback, followed by the whole-list callback. Without a selection list from the constructor it
 * starts from its own empty list, and the public field may also be replaced from outside.
 */
package app.survey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.teldalio.responder.model.FormCategory;

import java.util.ArrayList;

public abstract class FormCategoryAdapter extends RecyclerView.Adapter<FormCategoryAdapter.CategoryViewHolder> {

    private Context context;
    private ArrayList<FormCategory> formCategories;
    /**
     * Starts empty so the two-argument constructor has a list to add to; the three-argument
     * constructor replaces it with the caller's list, which taps then change in place.
     */
    public ArrayList<FormCategory> selectedCategories = new ArrayList<>(0);

    public FormCategoryAdapter(Context context, ArrayList<FormCategory> formCategories,ArrayList<FormCategory> selectedCategories) {
        this.context = context;
        this.formCategories = formCategories;
        this.selectedCategories = selectedCategories;
    }
    public FormCategoryAdapter(Context context, ArrayList<FormCategory> formCategories) {
        this.context = context;
        this.formCategories = formCategories;
    }

    public abstract void onFormCategorySelection(FormCategory formCategory);

    public abstract void onFormCategoriesSelection(ArrayList<FormCategory> selectedFormCategory);

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_form_menu, parent, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        final FormCategory category = formCategories.get(position);

        holder.titleText.setText(category.getCategoryName());
        int visible = View.GONE;
        if (selectedCategories != null) {
            // A null or empty selection leaves every tick hidden.
            if (!selectedCategories.isEmpty() && selectedCategories.contains(category)) {
                visible = View.VISIBLE;
            }
        }
        holder.tickIcon.setVisibility(visible);
    }

    @Override
    public int getItemCount() {
        return formCategories.size();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        ImageView tickIcon;

        public CategoryViewHolder(final View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvTitle);
            tickIcon = itemView.findViewById(R.id.tick);
            // This layout's expand toggle is not used here; INVISIBLE keeps its space.
            itemView.findViewById(R.id.btn_expand_toggle).setVisibility(View.INVISIBLE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    final FormCategory category = formCategories.get(pos);
                    // The new state comes from the tick as currently shown, which binding set from
                    // the list; e.g. a visible tick turns GONE and the category is removed.
                    int icon = tickIcon.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                    if (icon == View.GONE) {
                        selectedCategories.remove(category);
                    } else {
                        selectedCategories.add(category);
                    }
                    // The tick is updated directly rather than by rebinding the row through the
                    // adapter.
                    tickIcon.setVisibility(icon);
                    // The callbacks fire in a fixed order: the tapped category first, then the
                    // full updated selection.
                    onFormCategorySelection(category);
                    onFormCategoriesSelection(selectedCategories);
                }
            });

        }
    }
}
