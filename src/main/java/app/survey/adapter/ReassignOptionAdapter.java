package app.survey.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.models.ReassignOption;

import java.util.List;

/**
 * The reassign options of a walk cluster (ReassignOptionDialog), one row per option showing its
 * description; a tap goes to onOptionClicked.
 */
public abstract class ReassignOptionAdapter extends RecyclerView.Adapter<ReassignOptionAdapter.OptionViewHolder> {
    private final List<ReassignOption> options;

    public ReassignOptionAdapter(List<ReassignOption> options) {
        this.options = options;
    }

    public abstract void onOptionClicked(ReassignOption option);

    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_text_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
        holder.label.setText(options.get(position).getDesc());
    }

    @Override
    public int getItemCount() {
        return options != null ? options.size() : 0;
    }

    class OptionViewHolder extends RecyclerView.ViewHolder {
        final TextView label;

        OptionViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tvLabel);
            itemView.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    onOptionClicked(options.get(pos));
                }
            });
        }
    }
}
