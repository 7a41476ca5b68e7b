/*
 * Shows calendar feeds in a list, in one of two modes picked from the intent extras. With DATE, it
 * fetches the feeds for one day through FeedFetchTask, and the header arrows step one day at a
 * time inside the START_DATE to END_DATE range. With lscDataEntity, it lists feeds looked up by id
 * and opens a project summary on click. displayDate, selectedFeedDate and the range dates are
 * shared by getIntentData, the arrow handlers and the fetch callback. EventBus is registered only
 * between onResume and onPause, and each FeedItem event reloads the list for the day last fetched.
 */
package com.valmeza.android.components.activities;

import app.feed.model.FeedItem;
import app.ui.calendar.adapter.CalendarListAdapter;
import app.calendar.feed.CalendarFeedHelper;
import app.calendar.feed.CalendarFeedNavigator;
import app.data.feeds.FeedFetchTask;
import app.solberio.FeedClickListener;
import app.log.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.PDALeadShipProject;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.project.leadership.models.LegendData;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.views.RSPTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CalendarListActivity extends RflxActivity implements FeedClickListener, View.OnClickListener {

    private static final String TAG = CalendarListActivity.class.getSimpleName();
    private String title;
    private CalendarListAdapter mCalenderListAdapter;
    private RecyclerView recyclerView;
    /**
     * Day shown in the header, in AppUtils' date format; the arrow handlers parse it to step a
     * day, and getDateBefore/getDateAfter rewrite it on each accepted step.
     */
    private String displayDate;
    private String displayDateFormat = "dd MMM yyyy";
    private RSPTextView emptyListText, currentDate;
    private RelativeLayout dateLayout;
    private ImageButton selectBeforeDate, selectNextDate;
    @Nullable
    private volatile HashMap<String, LegendData> legendDataMap = null;
    private ArrayList<PDALeadShipProject> lscDataArrayList;
    /**
     * Inclusive bounds for the arrows, parsed from START_DATE and END_DATE in DATE mode only;
     * isWithinDateRange needs both set.
     */
    private Date startDate, endDate;
    /**
     * Set only by a visible, non-favourite FeedItem event and not cleared by any event; while
     * false, an empty fetch result still shows the list instead of the empty-list text.
     */
    private boolean isRefresh;
    /**
     * Day last passed to setCalFeeds, so a reload keeps the day the user stepped to.
     */
    private String selectedFeedDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calender_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        // initView must run first, because getIntentData uses dateLayout, the arrow buttons and
        // recyclerView, which only initView looks up.
        initView();
        getIntentData();
    }

    private void initView() {
        ImageButton leftArrow = findViewById(R.id.ib_back_navigation);
        leftArrow.setVisibility(View.VISIBLE);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        isRefresh=false;
        leftArrow.setImageResource(R.drawable.ic_action_delete);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        dateLayout = findViewById(R.id.cal_header);
        selectBeforeDate = findViewById(R.id.prev);
        selectBeforeDate.setVisibility(View.VISIBLE);
        selectBeforeDate.setOnClickListener(this);
        selectNextDate = findViewById(R.id.next);
        selectNextDate.setVisibility(View.VISIBLE);
        selectNextDate.setOnClickListener(this);
        currentDate = findViewById(R.id.tvCalender);

        emptyListText = findViewById(R.id.empty_list_tv);
        recyclerView = findViewById(R.id.main_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Runs from onCreate and again on every FeedItem event, so the list is rebuilt from the intent
     * extras each time, for the day last shown. Any exception stops the remaining steps and is only
     * logged.
     */
    private void getIntentData() {
        try {
            if (getIntent().hasExtra("title")) {
                title = getIntent().getStringExtra("title");
                // A title in yyyy-MM-dd form is rewritten as day, short month name and year; any
                // other text falls back to the CALENDAR string, and the error is logged.
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat(displayDateFormat, Locale.getDefault());
                    SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Date date = sdfInput.parse(title);
                    title = sdf.format(date);
                } catch (Exception e) {
                    title = getString(R.string.CALENDAR);
                    Logger.INSTANCE.logThrowable(TAG, e);
                }
            } else {
                title = getString(R.string.CALENDAR);
            }
            // selectedFeedDate is null until the first setCalFeeds call, so only the first load
            // reads DisplayDate from the intent.
            if (selectedFeedDate != null) {
                // Keep the day already shown, which the arrows may have moved.
            } else if (getIntent().hasExtra("DisplayDate")) {
                displayDate = getIntent().getStringExtra("DisplayDate");
            } else {
                displayDate = getString(R.string.PROJECTS_LIST);
            }
            if (getIntent().hasExtra("DATE")) {
                dateLayout.setVisibility(View.VISIBLE);
                // After a step this holds the yyyyMMdd string that getDateBefore or getDateAfter
                // returned, not the DATE extra, so a reload refetches the day stepped to.
                String selectedDate = selectedFeedDate != null ? selectedFeedDate : getIntent().getStringExtra("DATE");
                String feedTabSource = getIntent().getStringExtra("feedTabSource");
                startDate = AppUtils.getDateFormat().parse(getIntent().getStringExtra("START_DATE"));
                endDate = AppUtils.getDateFormat().parse(getIntent().getStringExtra("END_DATE"));
                // Dims the previous arrow to 30% opacity when the shown day is the range start;
                // displayDate must parse in AppUtils' format, or the exception skips the fetch
                // below and is only logged.
                if (AppUtils.getDateFormat().parse(displayDate).getTime() == startDate.getTime()) {
                    selectBeforeDate.setAlpha((float) 0.3);
                }
                if (AppUtils.getDateFormat().parse(displayDate).getTime() == endDate.getTime()) {
                    selectNextDate.setAlpha((float) 0.3);
                }
                setCalFeeds(selectedDate, feedTabSource);
            } else if (getIntent().hasExtra("lscDataEntity")) {
                dateLayout.setVisibility(View.GONE);
                ArrayList<Integer> lscItemsArrayList = getIntent().getIntegerArrayListExtra("lscDataEntity");
                List rspPulseFeeds = DataFactory.getInstance().feedManager().getFeedsByIds(lscItemsArrayList);
                // A null result from the feed manager becomes an empty list, so the title count
                // reads 0.
                if (rspPulseFeeds == null) {
                    rspPulseFeeds = new ArrayList<>(0);
                }
                // The title is displayDate plus the feed count; for example, three feeds give
                // "<displayDate> (3)".
                setTitle(String.format("%s (%s)", displayDate, String.valueOf(rspPulseFeeds.size())));
                mCalenderListAdapter = new CalendarListAdapter(rspPulseFeeds, true) {
                    @Override
                    public void onLscItemClicked(PDALeadShipProject pdaLeadShipProject) {
                        Intent intent = new Intent(CalendarListActivity.this, ProjectSummaryActivity.class);
                        intent.putExtra("INIT_ID", pdaLeadShipProject.projectId);
                        intent.putExtra("UNIT_ID", UserSession.getInstance().getUnitId());
                        intent.putExtra("FROM_INBOX", "");
                        startActivity(intent);
                        // Finishing after starting the summary keeps this list off the back stack.
                        finish();
                    }
                };
                recyclerView.setAdapter(mCalenderListAdapter);
            }
        } catch (Exception ex) {
            Logger.INSTANCE.logThrowable(TAG, ex);
        }
    }

    /**
     * Both bounds are inclusive, so a day equal to startDate or endDate is in range.
     */
    private boolean isWithinDateRange(Date checkDate) {
        return checkDate.getTime() >= startDate.getTime() && checkDate.getTime() <= endDate.getTime();
    }

    /**
     * Parses the given day, steps back one calendar day and, if still in range, moves displayDate
     * there and returns the new day as yyyyMMdd for the fetch. When the shown day is startDate,
     * the day before is out of range and "" comes back, so onClick stops. If parsing throws, the
     * input string is returned unchanged.
     */
    private String getDateBefore(String dateCurrent) {
        try {
            Date date = AppUtils.getDateFormat().parse(dateCurrent);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.DATE, -1);
            Date dateBefore = cal.getTime();
            if (isWithinDateRange(dateBefore)) {
                displayDate = AppUtils.getDateFormat().format(dateBefore);
                return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(dateBefore);
            }
            dateCurrent = "";
        } catch (Exception ignored) {

        }
        return dateCurrent;
    }

    /**
     * Same as getDateBefore one day forward; an empty result means the shown day is already
     * endDate.
     */
    private String getDateAfter(String dateCurrent) {
        try {
            Date date = AppUtils.getDateFormat().parse(dateCurrent);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.DATE, 1);
            Date dateAfter = cal.getTime();
            if (isWithinDateRange(dateAfter)) {
                displayDate = AppUtils.getDateFormat().format(dateAfter);
                return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(dateAfter);
            }
            dateCurrent = "";
        } catch (Exception ignored) {
        }
        return dateCurrent;
    }

    /**
     * Records dateStr as selectedFeedDate before fetching, then passes the pair [dateStr, feedTab]
     * to FeedFetchTask; the callback, not this method, updates the views.
     */
    private void setCalFeeds(final String dateStr, String feedTab) {
        selectedFeedDate = dateStr;
        final ArrayList<String> datesTemp = new ArrayList<>();
        datesTemp.add(dateStr);
        datesTemp.add(feedTab);
        FeedFetchTask.FetchCallback callback = new FeedFetchTask.FetchCallback() {
            public void onFetchStarted(boolean isOfflineFetch) {

            }

            @Override
            public void onFetchComplete(boolean isOfflineFetch, final List<RSPPulseFeed> pulseFeeds) {
                // The empty-list text appears only once a FeedItem event has set isRefresh;
                // otherwise an empty result still shows the list, titled without a count.
                if (isRefresh && AppUtils.isNullOrEmptyList(pulseFeeds)) {
                    recyclerView.setVisibility(View.GONE);
                    emptyListText.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyListText.setVisibility(View.GONE);
                    if (!AppUtils.isNullOrEmptyList(pulseFeeds)) {
                        // With feeds, the title carries their count; for example, 5 feeds give the
                        // DAY_CALENDAR text followed by " (5)".
                        setTitle(String.format("%s (%s)", getString(R.string.DAY_CALENDAR), String.valueOf(pulseFeeds.size())));
                        currentDate.setText(String.format("%s", displayDate));
                    } else {
                        setTitle(String.format("%s", getString(R.string.DAY_CALENDAR)));
                        currentDate.setText(String.format("%s", displayDate));
                    }
                    // A new helper binds each result to recyclerView, and this activity receives
                    // feed clicks through onFeedClick.
                    CalendarFeedHelper helper = new CalendarFeedHelper(CalendarListActivity.this, pulseFeeds);
                    helper.bindFeeds(recyclerView, CalendarListActivity.this);
                }
            }
        };
        FeedFetchTask feedFetchTask = new FeedFetchTask(datesTemp, callback, false, 0, 20);
        feedFetchTask.execute();
    }

    @Override
    public void onFeedClick(int position, RSPPulseFeed pulseFeed) {
        CalendarFeedNavigator navigator = new CalendarFeedNavigator(CalendarListActivity.this);
        navigator.openFeed(pulseFeed);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Events posted while paused are not delivered here, so a background screen does not
        // reload.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The isRegistered check keeps EventBus from registering the same subscriber twice across
        // repeated resumes.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (R.id.prev == view.getId()) {
                // The next arrow returns to full opacity before stepping, since moving back leaves
                // the end of the range.
                selectNextDate.setAlpha((float) 1.0);
                String dateToday = getDateBefore(displayDate);
                // An empty result means the shown day is startDate, so nothing is fetched.
                if (TextUtils.isEmpty(dateToday))
                    return;
                setCalFeeds(dateToday, getIntent().getStringExtra("feedTabSource"));
                // getDateBefore has already moved displayDate, so this dims the previous arrow
                // only when the new day equals startDate.
                if (AppUtils.getDateFormat().parse(displayDate).getTime() != startDate.getTime()) {
                    return;
                }
                selectBeforeDate.setAlpha((float) 0.3);
            } else if (R.id.next == view.getId()) {
                selectBeforeDate.setAlpha((float) 1.0);
                Logger.INSTANCE.debug(TAG, "Next");
                String dateToday = getDateAfter(displayDate);
                if (TextUtils.isEmpty(dateToday))
                    return;
                setCalFeeds(dateToday, getIntent().getStringExtra("feedTabSource"));
                // As for the previous arrow: the next arrow is dimmed only when the new day equals
                // endDate.
                if (AppUtils.getDateFormat().parse(displayDate).getTime() != endDate.getTime())
                    return;
                selectNextDate.setAlpha((float) 0.3);

            }
        } catch (Exception ex) {
            Logger.INSTANCE.logThrowable(TAG, ex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateEvent(FeedItem feedItem) {
        // Only a visible, non-favourite item switches on the empty-list text for later fetches;
        // every event reloads the list, whatever its flags.
        if (feedItem.isVisible() && !feedItem.isFavorite()) {
            isRefresh = true;
        }
        getIntentData();
    }
}
