/*
 * Lists survey tabs as selectable rows and shows a tick on each tab that is in the selection list.
 * Tapping a row adds or removes its tab in that list and refreshes just that row, so the caller
 * reads the result from its own list. Membership uses contains and remove, so it depends on
 * SurveyTab equality.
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
import com.valmeza.android.storepulse.project.surveys.models.SurveyTab;

import java.util.ArrayList;

public class EntityGroupAdapter extends RecyclerView.Adapter<EntityGroupAdapter.EntityGroupViewHolder> {

    private Context context;
    private ArrayList<SurveyTab> groups;
    /**
     * Each instance reads and changes the selection list passed to its own constructor.
     */
    private ArrayList<SurveyTab> selectedGroups;

    public EntityGroupAdapter(Context context, ArrayList<SurveyTab> allGroups, ArrayList<SurveyTab> selectedItems) {
        this.context = context;
        this.groups = allGroups;
        selectedGroups = selectedItems;
    }

    @NonNull
    @Override
    public EntityGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_entity_group_type, parent, false);
        return new EntityGroupViewHolder(v);
    }

    @Override
    public void onBindViewHolder(EntityGroupViewHolder holder, int position) {
        int pos = holder.getAdapterPosition();
        final SurveyTab group = groups.get(pos);
        holder.nameText.setText(group.getDescription());
        // INVISIBLE instead of GONE keeps the tick's space reserved, so the row layout does not
        // shift when selection changes.
        boolean selected = selectedGroups.contains(group);
        holder.tickIcon.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    class EntityGroupViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView tickIcon;

        public EntityGroupViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_entity_group_type);
            tickIcon = itemView.findViewById(R.id.iv_tick);
            // This row layout has an image slot, which this list hides.
            itemView.findViewById(R.id.iv_image).setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    SurveyTab temp = groups.get(pos);
                    if (selectedGroups.contains(temp)) {
                        selectedGroups.remove(temp);
                    } else {
                        selectedGroups.add(temp);
                    }

                    // Only the tapped row is rebound, because no other row's tick depends on this
                    // change.
                    notifyItemChanged(pos);
                }
            });
        }
    }
}
