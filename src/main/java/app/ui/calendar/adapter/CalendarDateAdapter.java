package app.ui.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.project.leadership.models.DateItem;
import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.threading.BackgroundTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.calendar.view.CalendarBaseFragment;
import app.log.Logger;
import app.util.AndroidUtils;

/**
 * The days of the calendar's month, one row each: the fiscal days (fiscal calendar) or the
 * "calendar" filter's dates. The selected day (CalendarBaseFragment.selectedDate) is highlighted;
 * tapping a day selects it and calls onDateChanged. On tablets each row also shows the day's
 * feeds of the calendar source type, read from the local feed cache.
 */
public class CalendarDateAdapter extends RecyclerView.Adapter<CalendarDateAdapter.DateHolder> {

    private static final String logTag = "CalendarDateAdapter";

    private final Context context;

    private final int sourceType;

    private final boolean showFeeds;

    private final List<Date> dates = new ArrayList<>();

    private final SimpleDateFormat keyFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    private final SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEE", Locale.getDefault());

    public CalendarDateAdapter(Context context, boolean fiscalDays, int sourceType) {
        this.context = context;
        this.sourceType = sourceType;
        this.showFeeds = AndroidUtils.isTablet(context);
        if (fiscalDays) {
            for (DateItem item : CalendarBaseFragment.fiscalDays) {
                dates.add(item.getDate());
            }
        } else {
            RSPPulseFilter filter = RSPPulseFilter.getFilter("calendar");
            if (filter != null && filter.filterDates != null) {
                for (String key : filter.filterDates) {
                    try {
                        dates.add(keyFormat.parse(key));
                    } catch (Exception e) {
                        Logger.INSTANCE.logException(logTag, e);
                    }
                }
            }
        }
    }

    /**
     * Selects the date and redraws the rows. Subclasses add what the new date loads.
     */
    public void onDateChanged(Date chosenDate) {
        CalendarBaseFragment.selectedDate = chosenDate;
        notifyDataSetChanged();
    }

    @Override
    public DateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DateHolder(LayoutInflater.from(context).inflate(R.layout.item_calendar_date, parent, false));
    }

    @Override
    public void onBindViewHolder(final DateHolder holder, int position) {
        final Date date = dates.get(position);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        holder.dayNameView.setText(dayNameFormat.format(date));
        holder.dayNumberView.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
        holder.itemView.setSelected(isSelected(date));
        holder.itemView.setActivated(isSelected(date));
        if (showFeeds) {
            holder.feedList.setVisibility(View.VISIBLE);
            final String key = keyFormat.format(date);
            holder.feedList.setTag(key);
            new BackgroundTask<String, Void, List<RSPPulseFeed>>() {
                @Override
                protected List<RSPPulseFeed> doInBackground(String... params) {
                    try {
                        return DataFactory.getInstance().searchDao().search(params[0], 2, sourceType);
                    } catch (Exception e) {
                        Logger.INSTANCE.logException(logTag, e);
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(List<RSPPulseFeed> feeds) {
                    super.onPostExecute(feeds);
                    // The holder may have been rebound to another day meanwhile.
                    if (key.equals(holder.feedList.getTag())) {
                        holder.feedList.setAdapter(new FeedGridAdapter(context, feeds, new FeedGridAdapter.OnGridClickListener() {
                            @Override
                            public void onGridItemClicked() {
                                onDateChanged(date);
                            }
                        }));
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, key);
        } else {
            holder.feedList.setVisibility(View.GONE);
        }
    }

    private boolean isSelected(Date date) {
        Date selected = CalendarBaseFragment.selectedDate;
        return selected != null && keyFormat.format(selected).equals(keyFormat.format(date));
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    class DateHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView dayNameView;

        final TextView dayNumberView;

        final RecyclerView feedList;

        DateHolder(View itemView) {
            super(itemView);
            dayNameView = itemView.findViewById(R.id.tvDayName);
            dayNumberView = itemView.findViewById(R.id.tvDayNumber);
            feedList = itemView.findViewById(R.id.rvDayFeeds);
            feedList.setLayoutManager(new LinearLayoutManager(context));
            feedList.setNestedScrollingEnabled(false);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                onDateChanged(dates.get(position));
            }
        }
    }
}
