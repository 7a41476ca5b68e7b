/*
 * Lists distribution options by description and marks the one whose key matches the type given at
 * construction with a tick. Rows use the shared menu-item layout with the expand toggle hidden. A
 * tap passes the model at the holder's current position to the abstract hook. Nothing here changes
 * the ticked row, so a new choice appears only after the subclass changes the type and rebinds, or
 * builds a new adapter.
 */
package app.teldalio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.DistributionModel;

import java.util.ArrayList;

public abstract class DistributionAdapter extends RecyclerView.Adapter<DistributionAdapter.DistributionViewHolder> {

    ArrayList<DistributionModel> distributionList;
    Context context;
    /**
     * Key of the chosen distribution, compared against each model's key when binding. It must be
     * non-null, because equals is called on it.
     */
    String distributionType;

    public DistributionAdapter(Context context, ArrayList<DistributionModel> distributionList, String distributionType) {
       this.context = context;
       this.distributionList = distributionList;
       this.distributionType = distributionType;
    }

    @Override
    public int getItemCount() {
        return distributionList.size();
    }

    @NonNull
    @Override
    public DistributionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DistributionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_form_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DistributionViewHolder holder, int position) {

        int index = holder.getAdapterPosition();
        DistributionModel model = distributionList.get(index);
        holder.titleView.setText(model.getDescription());
        // For example, with distributionType "X", the row whose key is "X" shows the tick and
        // every other row hides it with GONE, which also removes its space.
        boolean selected = distributionType.equals(model.getKey());
        holder.tickView.setVisibility(selected ? View.VISIBLE : View.GONE);

    }

    public abstract void onStoreSelected(DistributionModel model);

    class DistributionViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        ImageView tickView;

        public DistributionViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tvTitle);
            tickView = view.findViewById(R.id.tick);
            // The expand toggle is not used in this list; INVISIBLE keeps the title aligned with
            // other lists.
            view.findViewById(R.id.btn_expand_toggle).setVisibility(View.INVISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The model is read again at click time rather than captured at bind time, so
                    // a recycled holder reports the row it now shows.
                    onStoreSelected(distributionList.get(getAdapterPosition()));
                }
            });
        }
    }

}
