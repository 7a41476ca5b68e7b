package app.calendar;

import android.content.Context;
import android.view.View;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;

import org.greenrobot.eventbus.EventBus;

import app.feed.model.RefreshEvent;

/**
 * The "new items, tap to refresh" bar above a feed list or calendar (view R.id.refreshBar in the
 * host layout). It is shown when new feeds arrive while a filter is applied, and a tap posts a
 * RefreshEvent for the host to refetch with its filter.
 */
public class CalendarHeaderView {

    private final Context context;

    private final View refreshBar;

    private boolean showRefresh;

    public CalendarHeaderView(Context context, View view) {
        this.context = context;
        this.refreshBar = view != null ? view.findViewById(R.id.refreshBar) : null;
    }

    /**
     * New feeds are only announced (instead of being shown at once) when the list is filtered.
     */
    public static boolean hasActiveFilter(RSPPulseFilter filter) {
        return filter != null && filter.isFilterApplied;
    }

    public void init() {
        if (refreshBar != null) {
            refreshBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new RefreshEvent());
                }
            });
        }
        applyState();
    }

    /**
     * Shows the refresh bar.
     */
    public void update() {
        setShowRefresh(true);
    }

    /**
     * Hides the refresh bar.
     */
    public void reset() {
        setShowRefresh(false);
    }

    public boolean isShowRefresh() {
        return showRefresh;
    }

    public void setShowRefresh(boolean showRefresh) {
        this.showRefresh = showRefresh;
        applyState();
    }

    private void applyState() {
        if (refreshBar != null) {
            refreshBar.setVisibility(showRefresh ? View.VISIBLE : View.GONE);
        }
    }
}
