package com.valmeza.android.utils.views.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Scrolling list of months between a minimum date (inclusive) and a maximum date (exclusive), in
 * which one date (SINGLE) or a range of dates (RANGE) is picked. Tapping a month's title reports
 * that month to the MonthClickListener.
 */
public class CalendarPickerView extends RecyclerView {

    public enum SelectionMode {
        SINGLE, MULTIPLE, RANGE
    }

    public interface DateSelectionListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    public interface MonthClickListener {
        void onMonthClicked(MonthDescriptor monthDescriptor);
    }

    /**
     * Returned by init: sets the selection mode and the dates selected at start.
     */
    public class FluentInitializer {

        public FluentInitializer inMode(SelectionMode mode) {
            selectionMode = mode;
            selectedCals.clear();
            monthAdapter.notifyDataSetChanged();
            return this;
        }

        public FluentInitializer withSelectedDate(Date date) {
            if (date != null) {
                withSelectedDates(Collections.singletonList(date));
            }
            return this;
        }

        public FluentInitializer withSelectedDates(List<Date> dates) {
            selectedCals.clear();
            if (dates != null) {
                if (selectionMode == SelectionMode.RANGE && dates.size() > 1) {
                    Date first = dates.get(0);
                    Date last = dates.get(dates.size() - 1);
                    if (first.after(last)) {
                        Date swap = first;
                        first = last;
                        last = swap;
                    }
                    selectRange(dayOf(first), dayOf(last));
                } else {
                    for (Date date : dates) {
                        if (date != null && isSelectable(dayOf(date))) {
                            selectedCals.add(dayOf(date));
                            if (selectionMode == SelectionMode.SINGLE) {
                                break;
                            }
                        }
                    }
                }
            }
            monthAdapter.notifyDataSetChanged();
            if (!selectedCals.isEmpty()) {
                scrollToMonthOf(selectedCals.get(0));
            }
            return this;
        }
    }

    private final List<MonthDescriptor> months = new ArrayList<>();

    private final List<Calendar> selectedCals = new ArrayList<>();

    private final MonthAdapter monthAdapter = new MonthAdapter();

    private final SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());

    private Calendar minCal;

    private Calendar maxCal;

    private SelectionMode selectionMode = SelectionMode.SINGLE;

    private DateSelectionListener dateListener;

    private MonthClickListener monthListener;

    private Typeface typeface;

    public CalendarPickerView(Context context) {
        this(context, null);
    }

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(monthAdapter);
    }

    public FluentInitializer init(Date minDate, Date maxDate) {
        minCal = dayOf(minDate);
        maxCal = dayOf(maxDate);
        months.clear();
        selectedCals.clear();
        Calendar month = dayOf(minDate);
        month.set(Calendar.DAY_OF_MONTH, 1);
        while (month.before(maxCal)) {
            months.add(new MonthDescriptor(month.get(Calendar.MONTH), month.get(Calendar.YEAR), month.getTime(), monthFormat.format(month.getTime())));
            month.add(Calendar.MONTH, 1);
        }
        monthAdapter.notifyDataSetChanged();
        scrollToMonthOf(Calendar.getInstance());
        return new FluentInitializer();
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        monthAdapter.notifyDataSetChanged();
    }

    public void setOnDateSelectedListener(DateSelectionListener listener) {
        this.dateListener = listener;
    }

    public void setOnMonthClickListener(MonthClickListener listener) {
        this.monthListener = listener;
    }

    public List<Date> getSelectedDates() {
        List<Date> dates = new ArrayList<>();
        for (Calendar cal : selectedCals) {
            dates.add(cal.getTime());
        }
        Collections.sort(dates);
        return dates;
    }

    private static Calendar dayOf(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    private boolean isSelectable(Calendar day) {
        return minCal != null && !day.before(minCal) && day.before(maxCal);
    }

    private boolean isSelected(Calendar day) {
        for (Calendar cal : selectedCals) {
            if (cal.getTimeInMillis() == day.getTimeInMillis()) {
                return true;
            }
        }
        return false;
    }

    private void selectRange(Calendar start, Calendar end) {
        Calendar day = (Calendar) start.clone();
        while (!day.after(end)) {
            if (isSelectable(day)) {
                selectedCals.add((Calendar) day.clone());
            }
            day.add(Calendar.DATE, 1);
        }
    }

    private void scrollToMonthOf(Calendar cal) {
        for (int i = 0; i < months.size(); i++) {
            MonthDescriptor month = months.get(i);
            if (month.getYear() == cal.get(Calendar.YEAR) && month.getMonth() == cal.get(Calendar.MONTH)) {
                scrollToPosition(i);
                return;
            }
        }
    }

    private void onDayClicked(Calendar day) {
        if (!isSelectable(day)) {
            return;
        }
        Date unselected = null;
        switch (selectionMode) {
            case SINGLE:
                selectedCals.clear();
                selectedCals.add(day);
                break;
            case MULTIPLE:
                if (isSelected(day)) {
                    for (int i = 0; i < selectedCals.size(); i++) {
                        if (selectedCals.get(i).getTimeInMillis() == day.getTimeInMillis()) {
                            selectedCals.remove(i);
                            break;
                        }
                    }
                    unselected = day.getTime();
                } else {
                    selectedCals.add(day);
                }
                break;
            case RANGE:
                // One selected day and a later tap complete the range; otherwise the tap starts a
                // new range.
                if (selectedCals.size() == 1 && day.after(selectedCals.get(0))) {
                    Calendar start = selectedCals.get(0);
                    selectedCals.clear();
                    selectRange(start, day);
                } else {
                    selectedCals.clear();
                    selectedCals.add(day);
                }
                break;
        }
        monthAdapter.notifyDataSetChanged();
        if (dateListener != null) {
            if (unselected != null) {
                dateListener.onDateUnselected(unselected);
            } else {
                dateListener.onDateSelected(day.getTime());
            }
        }
    }

    private TextView cell(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        if (typeface != null) {
            view.setTypeface(typeface);
        }
        return view;
    }

    private class MonthAdapter extends RecyclerView.Adapter<MonthHolder> {

        @Override
        public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout layout = new LinearLayout(parent.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new MonthHolder(layout);
        }

        @Override
        public void onBindViewHolder(MonthHolder holder, int position) {
            holder.bind(months.get(position));
        }

        @Override
        public int getItemCount() {
            return months.size();
        }
    }

    private class MonthHolder extends RecyclerView.ViewHolder {

        final LinearLayout layout;

        MonthHolder(LinearLayout layout) {
            super(layout);
            this.layout = layout;
        }

        void bind(final MonthDescriptor month) {
            Context context = layout.getContext();
            layout.removeAllViews();
            TextView title = cell(context, month.getLabel());
            title.setTypeface(typeface, Typeface.BOLD);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (monthListener != null) {
                        monthListener.onMonthClicked(month);
                    }
                }
            });
            layout.addView(title);

            Calendar cal = Calendar.getInstance();
            cal.setTime(month.getDate());
            int firstDayOfWeek = cal.getFirstDayOfWeek();
            LinearLayout header = row(context);
            SimpleDateFormat dayName = new SimpleDateFormat("EEE", Locale.getDefault());
            Calendar weekday = (Calendar) cal.clone();
            weekday.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);
            for (int i = 0; i < 7; i++) {
                header.addView(cell(context, dayName.format(weekday.getTime())), weight());
                weekday.add(Calendar.DATE, 1);
            }
            layout.addView(header);

            int offset = (cal.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
            int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            LinearLayout week = row(context);
            for (int i = 0; i < offset; i++) {
                week.addView(cell(context, ""), weight());
            }
            for (int d = 1; d <= daysInMonth; d++) {
                final Calendar day = dayOf(cal.getTime());
                day.set(Calendar.DAY_OF_MONTH, d);
                TextView dayView = cell(context, String.valueOf(d));
                if (!isSelectable(day)) {
                    dayView.setTextColor(Color.LTGRAY);
                } else {
                    if (isSelected(day)) {
                        dayView.setBackgroundColor(Color.rgb(0x33, 0x99, 0xCC));
                        dayView.setTextColor(Color.WHITE);
                    }
                    dayView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onDayClicked(day);
                        }
                    });
                }
                week.addView(dayView, weight());
                if (week.getChildCount() == 7) {
                    layout.addView(week);
                    week = row(context);
                }
            }
            if (week.getChildCount() > 0) {
                while (week.getChildCount() < 7) {
                    week.addView(cell(context, ""), weight());
                }
                layout.addView(week);
            }
        }

        private LinearLayout row(Context context) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            return row;
        }

        private LinearLayout.LayoutParams weight() {
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        }
    }
}
