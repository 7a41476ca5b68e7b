/*
 * Shows survey options as a single-choice radio list whose choice is held in one position index,
 * with -1 meaning none. The first choice comes from an option marked selected, found either while
 * binding or by getSelectedOption. Tapping a radio moves the index and redraws every row.
 */
package app.survey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.models.SurveyOption;
import com.valmeza.android.utils.views.RSPRadioButton;

import java.util.ArrayList;

public class SurveyOptionAdapter extends RecyclerView.Adapter<SurveyOptionAdapter.OptionViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<SurveyOption> options;
    /**
     * -1 means nothing is chosen yet; once set, the index is never reset to -1.
     */
    private int selectedPosition  = -1;

    public SurveyOptionAdapter(Context context,ArrayList<SurveyOption> options) {
        inflater = LayoutInflater.from(context);
        this.options = options;
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_action_option, parent, false);
        return new OptionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, final int position) {
        int pos = holder.getAdapterPosition();
        final SurveyOption option = options.get(pos);
        holder.radioButton.setText(option.getDesc());

        // An option's own selected mark is used only while nothing is chosen, so the first marked
        // option to be bound wins. For example, if options 2 and 4 are marked and row 2 binds
        // first, the index becomes 2.
        if (selectedPosition == -1 && option.isSelected()) {
            selectedPosition = pos;
        }

        // Each row is checked or unchecked explicitly so a recycled radio does not keep a stale
        // state.
        holder.radioButton.setChecked(pos == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return options != null ? options.size() : 0;
    }

    class OptionViewHolder extends RecyclerView.ViewHolder {

        final RSPRadioButton radioButton;

        public OptionViewHolder(final View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.rbActionOption);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    selectedPosition = position;
                    // All rows redraw so the previously checked radio clears.
                    notifyDataSetChanged();
                }
            });
        }
    }

    public SurveyOption getSelectedOption() {
        // If nothing has been bound or tapped yet, scans for the first option marked selected and
        // caches its index; returns null when no option is marked.
        if (selectedPosition == -1 && options != null) {
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).isSelected()) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        return selectedPosition != -1? options.get(selectedPosition) : null;
    }
}
