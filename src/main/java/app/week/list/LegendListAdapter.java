package app.week.list;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.leadership.models.LegendColors;
import com.valmeza.android.storepulse.project.leadership.models.LegendData;

import app.log.Logger;

import java.util.List;

/**
 * Legend of the leadership calendar (bottom sheet): each legend's text shown in its colours.
 */
public class LegendListAdapter extends RecyclerView.Adapter<LegendListAdapter.LegendHolder> {

    private final List<LegendData> legends;

    public LegendListAdapter(List<LegendData> legends) {
        this.legends = legends;
    }

    @Override
    public LegendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LegendHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_legend, parent, false));
    }

    @Override
    public void onBindViewHolder(LegendHolder holder, int position) {
        LegendData legend = legends.get(position);
        holder.textView.setText(legend.getLegendText());
        holder.typeView.setText(legend.getLegendTypeDesc());
        LegendColors colors = legend.getLegendProperty();
        if (colors == null && legend.getLegendProps() != null && !legend.getLegendProps().isEmpty()) {
            colors = legend.getLegendProps().get(0);
        }
        holder.textView.setBackgroundColor(Color.TRANSPARENT);
        holder.textView.setTextColor(holder.defaultTextColors);
        if (colors != null) {
            try {
                if (!TextUtils.isEmpty(colors.getBgColor())) {
                    holder.textView.setBackgroundColor(Color.parseColor(colors.getBgColor()));
                }
                if (!TextUtils.isEmpty(colors.getFgColor())) {
                    holder.textView.setTextColor(Color.parseColor(colors.getFgColor()));
                }
            } catch (IllegalArgumentException e) {
                Logger.INSTANCE.logException("LegendListAdapter", e);
            }
        }
    }

    @Override
    public int getItemCount() {
        return legends != null ? legends.size() : 0;
    }

    class LegendHolder extends RecyclerView.ViewHolder {

        final TextView textView;

        final TextView typeView;

        final ColorStateList defaultTextColors;

        LegendHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.legendText);
            typeView = itemView.findViewById(R.id.legendType);
            defaultTextColors = textView.getTextColors();
        }
    }
}
