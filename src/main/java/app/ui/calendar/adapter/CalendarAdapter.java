package app.ui.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.PDALeadShipProject;
import com.valmeza.android.storepulse.project.leadership.models.DateItem;
import com.valmeza.android.storepulse.project.leadership.models.LegendData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.leadership.fiscal.ProjectDataLoader;

/**
 * Month grid of the leadership calendar: one cell per day with its number and the day's
 * leadership projects (LscGridAdapter), which each cell loads through ProjectDataLoader.
 */
public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.DayHolder> {

    /**
     * A cell that receives the projects ProjectDataLoader found for its day.
     */
    public interface ProjectListCallback {
        void onProjectsLoaded(ArrayList<PDALeadShipProject> projects);
    }

    private final Context context;

    private final List<DateItem> days;

    private final HashMap<String, LegendData> legendMap;

    public CalendarAdapter(Context context, List<DateItem> days, HashMap<String, LegendData> legendMap) {
        this.context = context;
        this.days = days;
        this.legendMap = legendMap;
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayHolder(LayoutInflater.from(context).inflate(R.layout.item_calendar_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(DayHolder holder, int position) {
        DateItem day = days.get(position);
        Calendar cal = Calendar.getInstance();
        cal.setTime(day.getDate());
        holder.dayNumberView.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
        holder.projectList.setAdapter(null);
        holder.day = day.getDate().getTime();
        final long requested = holder.day;
        new ProjectDataLoader().setTarget(new ProjectListCallback() {
            @Override
            public void onProjectsLoaded(ArrayList<PDALeadShipProject> projects) {
                if (holder.day == requested) {
                    holder.onProjectsLoaded(projects);
                }
            }
        }).loadProjects(requested);
    }

    @Override
    public int getItemCount() {
        return days != null ? days.size() : 0;
    }

    class DayHolder extends RecyclerView.ViewHolder implements ProjectListCallback {

        final TextView dayNumberView;

        final RecyclerView projectList;

        long day;

        DayHolder(View itemView) {
            super(itemView);
            dayNumberView = itemView.findViewById(R.id.tvDayNumber);
            projectList = itemView.findViewById(R.id.rvDayFeeds);
            projectList.setLayoutManager(new LinearLayoutManager(context));
            projectList.setNestedScrollingEnabled(false);
        }

        @Override
        public void onProjectsLoaded(ArrayList<PDALeadShipProject> projects) {
            projectList.setAdapter(new LscGridAdapter(context, projects, legendMap));
        }
    }
}
