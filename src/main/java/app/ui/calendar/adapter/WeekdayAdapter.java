/*
 * Supplies the labels for a week header row in one of two modes. The no-argument constructor fills
 * weekNames with the locale's short weekday names, and the list constructor with showDates true
 * formats each DateItem's date as a short day name. showDates decides which of the two lists
 * getItemCount and onBindViewHolder read; only one list is set by each constructor.
 */
package app.ui.calendar.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.leadership.models.DateItem;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WeekdayAdapter extends RecyclerView.Adapter<WeekdayAdapter.WeekdayHolder> {
    private ArrayList<String> weekNames;

    private List<DateItem> items;
    /**
     * Stays false when the no-argument constructor is used.
     */
    boolean showDates;
    private SimpleDateFormat dateFormat;

    @Override
    public void onBindViewHolder(@NonNull WeekdayHolder holder, int position) {
        // The "EE" pattern gives the abbreviated day name of the date.
        holder.nameView.setText(showDates ? dateFormat.format(items.get(position).getDate()) : weekNames.get(position));
    }

    class WeekdayHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;

        public WeekdayHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.week_name);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from whichever list the current mode binds, so it always matches
        // onBindViewHolder.
        return showDates ? items.size() : weekNames.size();
    }

    public WeekdayAdapter(List<DateItem> items, boolean showDates) {
        this.items = items;
        // With showDates false this constructor leaves weekNames null, so the counting and binding
        // code must not reach it.
        this.showDates = showDates;
        dateFormat = new SimpleDateFormat("EE", Locale.getDefault());
    }

    public WeekdayAdapter() {
        weekNames = loadShortWeekdays();
    }

    private ArrayList<String> loadShortWeekdays() {
        final ArrayList<String> weekNames = new ArrayList<>(8);
        final DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
        // The short-weekday array has an empty first slot, because the Calendar day constants
        // start at 1; skipping empty entries leaves seven names in locale order.
        for (String weekName : symbols.getShortWeekdays()) {
            if (!TextUtils.isEmpty(weekName)) {
                weekNames.add(weekName);
            }
        }
        return weekNames;
    }

    @NonNull
    @Override
    public WeekdayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WeekdayHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cal_grid_week_item, null));
    }
}
