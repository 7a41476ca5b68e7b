package app.calendar.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.tablefixheaders.TableFixHeaders;

import java.util.ArrayList;
import java.util.List;

import app.calendar.feed.CalendarFeedNavigator;
import app.calendar.feed.CalendarListView;
import app.ui.calendar.adapter.FeedTableAdapter;

/**
 * Date range (Gantt) view of the calendar (view type 3333): one row per feed, one column per day
 * of the range that CalendarFragment2 has filled into CalendarBaseFragment.gridList (day keys),
 * headerDayList (day numbers) and headerDayNameList (weekday names). The feeds are those of the
 * parent's last fetch.
 */
public class DateRangeFragment extends BasePagerFragment implements CalendarListView, FeedTableAdapter.OnFeedClickListener {

    private TableFixHeaders feedTable;

    private View emptyView;

    private final ArrayList<RSPPulseFeed> feeds = new ArrayList<>();

    public static DateRangeFragment newInstance(String title, int icon) {
        DateRangeFragment fragment = new DateRangeFragment();
        fragment.setTitle(title);
        fragment.setIcon(icon);
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_date_range, container, false);
        feedTable = view.findViewById(R.id.feedTable);
        emptyView = view.findViewById(R.id.emptyView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showTable();
    }

    /**
     * Redraws the table; new feeds replace the shown ones when given.
     */
    @Override
    public void onFeedsLoaded(List<RSPPulseFeed> result) {
        if (result != null) {
            onListChanged(result);
        } else {
            showTable();
        }
    }

    @Override
    public void onListChanged(List<RSPPulseFeed> result) {
        feeds.clear();
        if (result != null) {
            feeds.addAll(result);
        }
        showTable();
    }

    private void showTable() {
        if (feedTable == null || getActivity() == null) {
            return;
        }
        List<String> dateKeys = CalendarBaseFragment.gridList != null ? CalendarBaseFragment.gridList : new ArrayList<String>();
        List<String> dayNumbers = CalendarBaseFragment.headerDayList != null ? CalendarBaseFragment.headerDayList : new ArrayList<String>();
        List<String> dayNames = CalendarBaseFragment.headerDayNameList != null ? CalendarBaseFragment.headerDayNameList : new ArrayList<String>();
        if (feeds.isEmpty() || dateKeys.isEmpty()) {
            feedTable.setAdapter(null);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        // Index 0 of the headers and day keys belongs to the fixed first column.
        ArrayList<String> headers = new ArrayList<>();
        headers.add(getTitle() != null ? getTitle() : "");
        headers.addAll(dayNumbers);
        ArrayList<String> dateStrings = new ArrayList<>();
        dateStrings.add("");
        dateStrings.addAll(dateKeys);
        FeedTableAdapter adapter = new FeedTableAdapter(getActivity(), headers, new ArrayList<>(feeds), dateStrings, new ArrayList<>(dayNames));
        adapter.setListener(this);
        feedTable.setAdapter(adapter);
    }

    @Override
    public void onFeedClicked(RSPPulseFeed feed) {
        new CalendarFeedNavigator(getActivity()).openFeed(feed);
    }
}
