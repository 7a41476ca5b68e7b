/*
 * Feeds a spinner with fiscal weeks, showing one row per FiscalMonthData in the list given to the
 * constructor. A week number of -1 marks an "all" entry and shows the ALL string. Any other week
 * shows the WEEK_RANGE string filled with the week number and its start and end dates. The dates
 * are parsed with DatePickerActivity.dateFormat and printed again with AppUtils.getDateFormat. The
 * drop-down uses the same rows, because BaseAdapter's default getDropDownView calls getView.
 */
package com.valmeza.android.components.selection.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.log.Logger;

import com.valmeza.android.components.activities.DatePickerActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.leadership.models.FiscalMonthData;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.text.DateFormat;
import java.util.ArrayList;

public class WeekRangeAdapter extends BaseAdapter {
    private static final String TAG = "b";
    private ArrayList<FiscalMonthData> weeks;
    private final Context context;

    /*
     * <p>Constructor for the Adapter<p>
     */
    public WeekRangeAdapter(ArrayList<FiscalMonthData> items, Context context) {
        this.weeks = items;
        this.context = context;
    }

    public int getCount() {
        return weeks.size();
    }

    /**
     * Always null, so the chosen week has to be read from the list by position.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        final FiscalMonthData md = weeks.get(position);
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.spinner_dropdown_item, viewGroup, false);
        }

        TextView tv = view.findViewById(R.id.text1);
        tv.setTextColor(ContextCompat.getColor(viewGroup.getContext(), R.color.black));

        String range = "";
        // -1 stands for every week, so no dates are parsed for it.
        if (md.getWeekNumber() == -1) {
            range = context.getString(R.string.ALL);
        } else {
            // If either date fails to parse, the error is logged and range stays empty.
            try {
                DateFormat dateFormat = AppUtils.getDateFormat();
                range = String.format("%s - %s", dateFormat.format(DatePickerActivity.dateFormat.parse(md.getStartDate())),
                        dateFormat.format(DatePickerActivity.dateFormat.parse(md.getEndDate())));
            } catch (Exception e) {
                Logger.INSTANCE.logException(TAG, e);
            }
            // Sits outside the try so a row is shown even when parsing failed, for example week 5
            // still gets WEEK_RANGE filled with "5" and an empty range.
            range = context.getString(R.string.WEEK_RANGE, String.valueOf(md.getWeekNumber()), range);
        }

        tv.setText(range);
        return view;
    }


}
