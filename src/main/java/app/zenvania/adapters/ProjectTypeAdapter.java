package app.zenvania.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.addtask.SimpleProjectType;

import java.util.List;

/**
 * Project types to create a store work from; a tap hands the type to onTypeSelected, which the
 * screen overrides.
 */
public abstract class ProjectTypeAdapter extends RecyclerView.Adapter<ProjectTypeAdapter.TypeHolder> {
    private final List<SimpleProjectType> types;

    public ProjectTypeAdapter(List<SimpleProjectType> types) {
        this.types = types;
    }

    public abstract void onTypeSelected(SimpleProjectType item);

    @NonNull
    @Override
    public TypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_entity_group_type, parent, false);
        return new TypeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TypeHolder holder, int position) {
        final SimpleProjectType type = types.get(position);
        holder.title.setText(type.getPTitle());
        holder.itemView.setOnClickListener(v -> onTypeSelected(type));
    }

    @Override
    public int getItemCount() {
        return types == null ? 0 : types.size();
    }

    static class TypeHolder extends RecyclerView.ViewHolder {
        final TextView title;

        TypeHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_entity_group_type);
        }
    }
}
