package app.mobile.core.features.pulse.action.takeaction.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.pulse.takeaction.RSPPulseActionBoxButton;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The buttons of one action box level. A tap on a row selects its button; the info icon asks for
 * the button's explanation. The search box filters rows by button name.
 */
public abstract class ButtonAdapter extends RecyclerView.Adapter<ButtonAdapter.ButtonHolder> implements Filterable {

    private final List<RSPPulseActionBoxButton> allButtons;
    private List<RSPPulseActionBoxButton> buttons;

    public ButtonAdapter(List<RSPPulseActionBoxButton> buttons) {
        this.allButtons = new ArrayList<>(buttons);
        this.buttons = buttons;
    }

    public abstract void onInfoClick(RSPPulseActionBoxButton button);

    public abstract void onItemSelected(RSPPulseActionBoxButton button);

    private static String nameOf(RSPPulseActionBoxButton button) {
        return button.getBtnName() != null ? AppUtils.decodeHtmlText(button.getBtnName()) : "";
    }

    @NonNull
    @Override
    public ButtonHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ButtonHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_action_box_button, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ButtonHolder holder, int position) {
        RSPPulseActionBoxButton button = buttons.get(position);
        holder.name.setText(nameOf(button));
        // The button whose action is being confirmed or run stands out.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(),
                button.isSelected() ? R.color.light_gray : R.color.white));
    }

    @Override
    public int getItemCount() {
        return buttons.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<RSPPulseActionBoxButton> result;
                if (TextUtils.isEmpty(constraint)) {
                    result = allButtons;
                } else {
                    result = new ArrayList<>();
                    String query = constraint.toString().toLowerCase(Locale.getDefault());
                    for (RSPPulseActionBoxButton button : allButtons) {
                        if (nameOf(button).toLowerCase(Locale.getDefault()).contains(query)) {
                            result.add(button);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = result;
                results.count = result.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                buttons = (List<RSPPulseActionBoxButton>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    class ButtonHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView info;

        ButtonHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.btn_name);
            info = itemView.findViewById(R.id.btn_info);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        onItemSelected(buttons.get(position));
                    }
                }
            });
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        onInfoClick(buttons.get(position));
                    }
                }
            });
        }
    }
}
