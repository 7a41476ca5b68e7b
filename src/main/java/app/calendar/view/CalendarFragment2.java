/*
 * Hosts a calendar screen whose body is one child fragment kept under the tag TAG: a
 * CalendarFragment month grid when viewType is 2222, or a DateRangeFragment when it is 3333. The
 * header's prev/next buttons, date label and filter tick change selectedMonth, selectedYear or the
 * filter. After such a change, refreshGrid swaps the child and reloadInBackground recomputes the
 * filter dates. updateFilterDates writes the chosen day keys into the "calendar" filter and starts
 * a FeedFetchTask for sourceId, and onFetchComplete passes the feeds to the child if it is a
 * CalendarListView. Months run from 0 to 11 in plain mode and from 1 to 12 in fiscal mode, where
 * fiscal weeks arrive through onFiscalMonthLoaded.
 */
package app.calendar.view;

import app.feed.model.RefreshEvent;
import app.feed.model.FeedItem;
import app.calendar.feed.CalendarListView;
import app.data.feeds.FeedFetchTask;
import app.calendar.CalendarHeaderView;
import app.login.AppConfigManager;
import app.home.cards.PulseFeedUtils;
import app.log.Logger;
import app.prefs.PreferenceStore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.components.activities.DatePickerActivity;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.filter.RSPSort;
import com.valmeza.android.storepulse.model.filter.RSPSurveyFilter;
import com.valmeza.android.storepulse.project.filter.model.CalenderSourceModel;
import com.valmeza.android.storepulse.project.leadership.models.FiscalMonth;
import com.valmeza.android.storepulse.project.leadership.models.FiscalMonthData;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.storepulse.utils.DateDialogUtils;
import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.threading.BackgroundTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CalendarFragment2 extends CalendarBaseFragment implements FeedFetchTask.FetchCallback {
    /**
     * Serves both as the log tag and as the child fragment tag, so each replace keeps exactly one
     * child that getCurrentFragment can find.
     */
    public static final String TAG = "c";
    private ImageButton prevButton;
    private ImageButton nextButton;
    private TextView dateLabel;
    private TextView filterNameLabel;
    private LinearLayout filterNameLayout;
    private ImageView tickIcon;
    private CalendarHeaderView calendarHeader;
    private LinearLayout durationLayout;
    /**
     * The "calendar" filter, read at the end of onCreateView. Its filterDates list is rewritten by
     * updateFilterDates and read by the range label, fillDateLists and openDatePicker. Most of
     * these methods use it without a null check, so they must run after onCreateView.
     */
    private RSPPulseFilter filter;
    /**
     * Date keys in yyyyMMdd form for the first and last day of the range, set by updateDateLabel
     * in range view and saved across state restore. While they are empty they fail to parse, and
     * openDatePicker then falls back to today for both ends.
     */
    String startDate = "";
    String endDate = "";

    /**
     * Title and icon go to the base class setters rather than into the bundle, so the arguments
     * bundle stays empty.
     */
    public static CalendarFragment2 newInstance(String title, int icon) {
        CalendarFragment2 fragment = new CalendarFragment2();
        Bundle args = new Bundle();
        fragment.setTitle(title);
        fragment.setIcon(icon);
        fragment.setArguments(args);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Deletes type-2 rows through the search DAO off the main thread. Then, on the main thread, it
     * refreshes the header views and recomputes the filter dates, which starts a feed fetch.
     * showProgress runs as soon as the task is queued, and onFetchComplete stops it.
     */
    private void reloadInBackground() {
        new BackgroundTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                DataFactory.getInstance().searchDao().deleteByType(2);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                updateFilterViews();
                updateFilterDates();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        showProgress("");
    }

    /**
     * Requests feeds for the single source sourceId. The results come back through
     * onFetchComplete, because this fragment is passed as the callback.
     */
    private void loadCalendarFeed() {

        final ArrayList<String> sourceTypes = new ArrayList<>();
        sourceTypes.add(sourceId);
        FeedFetchTask feedTask = new FeedFetchTask(sourceTypes, this, false, 0, 20);
        feedTask.execute();
    }

    /**
     * Sets viewType to 3333 and recomputes dates through applyFilterDates; in fiscal mode it also
     * requests month data for the selected month and year. It then replaces the child with a
     * DateRangeFragment. The commit is asynchronous, so getCurrentFragment can still return the
     * old child until it runs.
     */
    private void showDateRangeFragment() {
        // The current month and year are filled in only while no year is set (0) and the calendar
        // is not fiscal. Calendar.MONTH is zero-based, so March gives 2 and January 0.
        if (selectedYear == 0 && !AppConfigManager.getInstance().isFiscalCalendar()) {
            selectedMonth = Calendar.getInstance().get(Calendar.MONTH);
            selectedYear = Calendar.getInstance().get(Calendar.YEAR);
        }
        // date range view
        viewType = 3333;
        if (fiscalMode) {
            applyFilterDates(true);
            loadMonthData(String.valueOf(selectedMonth), String.valueOf(selectedYear), false);
        } else {
            applyFilterDates(false);
        }
        DateRangeFragment calendarFragment = DateRangeFragment.newInstance(getTitle(), getIcon());
        getChildFragmentManager().beginTransaction().replace(R.id.content_layout, calendarFragment, TAG).commit();
    }

    /**
     * Same steps as showDateRangeFragment, but with viewType 2222 and a CalendarFragment child. In
     * plain mode a year of 0 is first replaced by the current month and year.
     */
    private void showMonthFragment() {
        if (selectedYear == 0 && !AppConfigManager.getInstance().isFiscalCalendar()) {
            selectedMonth = Calendar.getInstance().get(Calendar.MONTH);
            selectedYear = Calendar.getInstance().get(Calendar.YEAR);
        }
        // month view
        viewType = 2222;
        if (fiscalMode) {
            applyFilterDates(true);
            loadMonthData(String.valueOf(selectedMonth), String.valueOf(selectedYear), false);
        } else {
            applyFilterDates(false);
        }
        CalendarFragment calendarFragment = CalendarFragment.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.content_layout, calendarFragment, TAG).commit();
    }

    /**
     * Stores the choice under preference key "128", which the filter tick removes later. Any value
     * other than 2222 or 3333 is stored, but no child is shown.
     */
    private void switchViewType(int viewType) {
        PreferenceStore.getInstance().putInt("128", viewType);
        switch (viewType) {
            case 2222:
                showMonthFragment();
                break;
            case 3333:
                showDateRangeFragment();
                break;
        }
    }

    /**
     * In month view, when a fiscal year map exists, the label is that year's entry for
     * selectedMonth; if the year has no entry the label stays empty. Without the map, the first
     * day of the selected month is formatted as "MMMM yyyy", so month 2 gives the March name
     * followed by the year.
     */
    private void updateDateLabel() {
        String title = "";
        switch (viewType) {
            case 2222:
                if (null != fiscalCalendar && !AppUtils.isNullOrEmptyMap(fiscalCalendar.getFiscalYears())) {
                    LinkedHashMap<String, String>
                            fiscalMonth = fiscalCalendar.getFiscalYears()
                            .get(String.valueOf(selectedYear));
                    if (!AppUtils.isNullOrEmptyMap(fiscalMonth)) {
                        String subtitle = fiscalMonth
                                .get(String.valueOf(selectedMonth));
                        title = String.format("%s", subtitle);
                        Logger.INSTANCE.debug("************************",
                                "****************notNull" + title);
                    } else {
                        Logger.INSTANCE.debug("************************",
                                "****************subtitle Null");
                    }
                } else {
                    final Calendar cal = Calendar.getInstance();
                    // Day 1 is set before the month so that a current day such as the 31st cannot
                    // roll a shorter selected month into the next one.
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    cal.set(Calendar.MONTH, selectedMonth);
                    cal.set(Calendar.YEAR, selectedYear);

                    try {
                        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
                        title = simpleDateFormat.format(cal.getTime());
                    } catch (Exception ignored) {

                    }
                }


                break;
            case 3333:
                // Range view requires filterDates to hold at least one key, because get(0) throws
                // on an empty list. The first and last keys are stored in startDate and endDate
                // for the picker and for saved state.
                final ArrayList<String> selected_dates = new ArrayList<>(filter.filterDates);
                startDate = selected_dates.get(0);
                endDate = selected_dates.get(selected_dates.size() - 1);
                if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
                    title = "";
                    break;
                }

                // If either key fails to parse, the assignment never happens and the label stays
                // empty.
                try {
                    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                    final java.text.DateFormat format = AppUtils.getDateFormat();
                    title = format.format(dateFormat.parse(startDate)) + " - " + format.format(dateFormat.parse(endDate));
                } catch (Exception ignored) {

                }

                break;
        }


        // Any other viewType leaves the label empty.
        dateLabel.setText(title);

    }

    /**
     * Prev/next are hidden in range view because stepping applies only to months. The filter name
     * comes from the "CAL" survey filter when sourceId matches the store-walk config string, and
     * otherwise from the "calendar" pulse filter. For the pulse filter, the duration row is hidden
     * when the filter's userId is "SYSTEM". The name row shows only when the filter id is
     * non-empty.
     */
    private void updateFilterViews() {
        try {
            if (viewType == 3333) {
                nextButton.setVisibility(View.GONE);
                prevButton.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
                prevButton.setVisibility(View.VISIBLE);

            }
            // This local variable shadows the field; the field itself is not re-read here.
            RSPPulseFilter filter;
            String currentfilterId = "";
            String filterName = "";
            if (RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_WALK_CAL).equals(sourceId)) {
                RSPSurveyFilter surveyFilter = RSPSurveyFilter.getSurveyFilter("CAL");
                currentfilterId = surveyFilter.filterId;
                filterName = surveyFilter.filterName;
            } else {
                filter = RSPPulseFilter.getFilter("calendar");
                if ("SYSTEM".equalsIgnoreCase(filter.userId)) {
                    durationLayout.setVisibility(View.GONE);
                } else {
                    durationLayout.setVisibility(View.VISIBLE);
                }
                currentfilterId = filter.filterId;
                filterName = filter.filterName;

            }
            if (!TextUtils.isEmpty(currentfilterId)) {
                filterNameLayout.setVisibility(View.VISIBLE);
                filterNameLabel.setText(filterName);
            } else {
                filterNameLayout.setVisibility(View.GONE);
            }


        } catch (Exception ee) {
            Logger.INSTANCE.logException(TAG, ee);
        }
        // Called outside the try, so an exception from the label update reaches the caller instead
        // of being logged.
        updateDateLabel();
    }

    /**
     * Sends the current range as Date extras, the "CAL_GNT_KEY" marker and the filter's fiscal
     * data. Both ends fall back to today when the stored keys don't parse. The result returns
     * under request code 1313, which onSourceResult routes to applyDateResult.
     */
    private void openDatePicker() {
        final Intent intent = new Intent(context, DatePickerActivity.class);
        final Bundle intentBundle = new Bundle();
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date fromDate;
        Date toDate;
        try {
            fromDate = simpleDateFormat.parse(startDate);
            toDate = simpleDateFormat.parse(endDate);
            intentBundle.putSerializable("FROM_DATE", fromDate);
            intentBundle.putSerializable("TO_DATE", toDate);
        } catch (Exception e) {
            intentBundle.putSerializable("FROM_DATE", new Date());
            intentBundle.putSerializable("TO_DATE", new Date());
        }
        intentBundle.putSerializable("INTENT_KEY", "CAL_GNT_KEY");
        intentBundle.putSerializable("SEL_FISCAL_DATA_Y_P_W", filter.fiscalData);
        intent.putExtras(intentBundle);
        startActivityForResult(intent,1313);
    }

    /**
     * Changing month and year in calendar
     *
     * @param month changed month
     * @param year  changed year
     */
    public void setMonthAndYear(int month, int year) {
        // Acts only while the child is a CalendarListView and the picked pair differs from the
        // current one; picking the same month and year again returns without a reload.
        if (getCurrentFragment() instanceof CalendarListView) {
            if (month != selectedMonth || year != selectedYear) {
                selectedMonth = month;
                selectedYear = year;
            } else return;
            applyFilterDates(true);
            updateFilterViews();
            updateFilterDates();
        }

    }

    @Override
    public void onSourceResult(int requestCode, Intent data) {
        Logger.INSTANCE.debug(TAG, "onActivityResult");
        // Code 1212 only recomputes dates and refetches; code 1313 applies the range chosen in the
        // date picker.
        switch (requestCode) {
            case 1212:
                updateFilterDates();
                break;
            case 1313: {
                applyDateResult(data);
                break;
            }
            default:
                break;
        }
    }

    /**
     * A null intent or bundle changes nothing. Fiscal data is stored whenever it is present, even
     * without dates. The range is replaced, and labels and feeds refreshed, only when both
     * FROM_DATE and TO_DATE come back.
     */
    private void applyDateResult(Intent data) {
        if (null != data) {
            final Bundle bundle = data.getExtras();
            Date dateFrom = null;
            Date dateTo = null;
            if (null != bundle) {

                if (bundle.containsKey("FROM_DATE")) {
                    dateFrom = (Date) bundle.getSerializable("FROM_DATE");
                }
                if (bundle.containsKey("TO_DATE")) {
                    dateTo = (Date) bundle.getSerializable("TO_DATE");
                }
                if (bundle.containsKey("SEL_FISCAL_DATA_Y_P_W")) {
                    filter.fiscalData = bundle.getString("SEL_FISCAL_DATA_Y_P_W");
                }
            }
            if (null != dateFrom && null != dateTo) {
                filter.filterDates = AppUtils.dateKeysBetween(dateFrom, dateTo);
                updateFilterViews();

                updateFilterDates();

            }
        }
    }

    /**
     * Updating FilterDates in Calendar feeds
     */
    public void updateFilterDates() {
        // Month view, fiscal mode: keys for fiscalDays.size() days ending at the last fiscal day's
        // date. Month view, plain mode: one key for each day of the selected month, ending on its
        // last day, so a February in a leap year gives 29 keys. Range view derives the grid from
        // the existing filterDates. Other view types produce no keys.
        List<String> lastNDays = new ArrayList<>(0);
        StringBuilder newDates = new StringBuilder(0);
        switch (viewType) {
            case 2222:
                if (fiscalMode) {
                    // With no fiscal days, lastNDays stays empty and the filter's dates are then
                    // cleared.
                    if (!AppUtils.isNullOrEmptyList(fiscalDays)) {
                        lastNDays = AppUtils
                                .lastNDaysKeys(fiscalDays.get(fiscalDays.size() - 1).getDate(),
                                               fiscalDays.size());
                        newDates = new StringBuilder(0);
                        for (String newDate : lastNDays) {
                            newDates.append(newDate).append(",");
                        }
                    }
                } else {
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    cal.set(Calendar.YEAR, selectedYear);
                    cal.set(Calendar.MONTH, selectedMonth);
                    // Moving to the month's last day gives lastNDaysKeys its end date, and the
                    // count passed equals the number of days in that month.
                    cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));

                    lastNDays = AppUtils
                            .lastNDaysKeys(cal.getTime(),
                                           cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                    for (String date : lastNDays) {
                        newDates.append(date).append(",");
                    }
                }
                // Only month view writes computed keys back into the filter; range view reads them
                // from it instead. The list is cleared and refilled rather than replaced.
                if (null != filter) {
                    filter.filterDates.clear();
                    filter.filterDates.addAll(lastNDays);
                }
                break;
            case 3333:
                fillDateLists(lastNDays, newDates);
                break;
            default:
                lastNDays = new ArrayList<>(0);
                break;
        }

        // A fetch starts for every viewType, including unknown ones.
        loadCalendarFeed();


    }

    /**
     * Short weekday name in the device locale, such as "Mon" in English.
     */
    private String weekdayName(Date date) {
        String day_name = (String) DateFormat.format("EEE", date);
        return day_name;
    }

    /**
     * Copies filterDates into lastNDays and gridList. It then builds, in the same order,
     * headerDayList with the day of the month and headerDayNameList with the short weekday; a key
     * for a Tuesday the 5th adds "5" and "Tue". fromDate and toDate take the first and last keys.
     * A key that fails to parse is logged and adds no header entries, so the header lists can end
     * up shorter than gridList.
     */
    public void fillDateLists(List<String> lastNDays, StringBuilder newDates) {
        lastNDays.clear();
        lastNDays.addAll(new ArrayList<>(filter.filterDates));
        if (AppUtils.isNullOrEmptyList(headerDayList)) {
            headerDayList = new ArrayList<>();
        }
        if (AppUtils.isNullOrEmptyList(gridList)) {
            gridList = new ArrayList<>();
        }

        if (AppUtils.isNullOrEmptyList(headerDayNameList)) {
            headerDayNameList = new ArrayList<>();
        }
        gridList.clear();
        headerDayList.clear();
        headerDayNameList.clear();

        Date date;
        Calendar cal;
        String strDate = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        gridList.addAll(lastNDays);
        for (int i = 0; i < lastNDays.size(); i++) {
            strDate = lastNDays.get(i);
            try {
                date = formatter.parse(strDate);
                cal = Calendar.getInstance();
                cal.setTime(date);
                headerDayList.add(String.valueOf(cal.get(Calendar.DATE)));
                headerDayNameList.add(weekdayName(cal.getTime()));
            } catch (ParseException e) {
                Logger.INSTANCE.logException(TAG, e);
            }
            if (i == 0) {
                fromDate = strDate;
            }
            if (i == lastNDays.size() - 1) {
                toDate = strDate;
            }
            newDates.append(strDate).append(",");
        }
    }

    @Override
    public void onFiscalMonthLoaded(FiscalMonth fiscalMonth, boolean trackEvent) {
        // Null or empty data is ignored, and the previous weeks stay in place. Otherwise weekList
        // is replaced before the fiscal days are loaded and the views and dates are refreshed.
        final ArrayList<FiscalMonthData> fiscalResp = fiscalMonth.getData();
        if (!AppUtils.isNullOrEmptyList(fiscalResp)) {
            weekList.clear();
            weekList.addAll(fiscalResp);
            updateSelectedMonth(trackEvent);
            updateFilterViews();
            updateFilterDates();
        }
    }

    @Override
    public void updateSelectedMonth(boolean isTrackingEvent) {
        super.updateSelectedMonth(isTrackingEvent);
        Logger.INSTANCE.debug(TAG, "********************* Calling updateCalenderDate");

        final SimpleDateFormat currentFormat;
        if (fiscalMode) {
            currentFormat = new SimpleDateFormat(UserSession.getInstance().getDateFormat(), Locale.getDefault());
        } else {
            currentFormat = new SimpleDateFormat(AppConstants.WEEK_DATE_FORMAT, Locale.getDefault());
        }
        try {
            final Date fromDate = currentFormat.parse(weekList.get(0).getStartDate());
            final Date toDate = currentFormat.parse(weekList.get(weekList.size() - 1).getEndDate());
            loadFiscalDays(fromDate, toDate, isTrackingEvent);
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }
    }


    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        viewType = savedInstanceState.getInt("viewType");
        selectedMonth = savedInstanceState.getInt("CURRENT_MONTH_CAL", Calendar.getInstance()
                .get(Calendar.MONTH));
        selectedYear = savedInstanceState.getInt("CURRENT_YEAR_CAL", Calendar.getInstance()
                .get(Calendar.YEAR));
        startDate = savedInstanceState.getString("strStartDate", startDate);
        endDate = savedInstanceState.getString("strEndDate", endDate);
        if (null != calendarHeader) {
            calendarHeader.setShowRefresh(savedInstanceState.getBoolean("showRefresh"));
        }
        applyFilterDates(false);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("viewType", viewType);
        outState.putInt("CURRENT_MONTH_CAL", selectedMonth);
        outState.putInt("CURRENT_YEAR_CAL", selectedYear);
        outState.putString("strStartDate", startDate);
        outState.putString("strEndDate", endDate);
        outState.putBoolean("showRefresh", calendarHeader.isShowRefresh());
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void refreshGrid() {
        if (viewType == 3333) {
            showDateRangeFragment();
        } else {
            showMonthFragment();
        }
        updateFilterViews();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = addIntoMainView(inflater, container,
                inflater.inflate(R.layout.fragment_calender_holder, container, false));
        calendarHeader = new CalendarHeaderView(context, view);
        dateLabel = view.findViewById(R.id.tvCalender);

        filterNameLabel = view.findViewById(R.id.tvFilterName);
        filterNameLayout = view.findViewById(R.id.filterNameLL);
        tickIcon = view.findViewById(R.id.iv_tick);
        durationLayout = view.findViewById(R.id.cal_duration);
        prevButton = view.findViewById(R.id.prev);
        nextButton = view.findViewById(R.id.next);
        prevButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In fiscal mode, stepping back from month 1 is refused when the year map has no
                // entry for the previous year. Otherwise stepping back past the first month wraps
                // to the last month of the year before.
                if (fiscalMode && selectedMonth == 1 && fiscalCalendar.getFiscalYears()
                        .get(String.valueOf(selectedYear - 1)) == null) {
                    AppUtils.showToastMessage(context, getString(R.string.FISCAL_LIMIT_ERROR));
                } else {
                    // Plain mode: month 0 goes to -1, which wraps to 11 of the previous year.
                    // Fiscal mode: month 1 goes to 0, which wraps to 12.
                    selectedMonth--;
                    if (selectedMonth < (fiscalMode ? 1 : 0)) {
                        selectedMonth = fiscalMode ? 12 : 11;
                        selectedYear--;
                    }
                    refreshGrid();
                    reloadInBackground();
                    if (null != calendarHeader) {
                        calendarHeader.reset();
                    }
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the prev button. In fiscal mode, stepping past month 12 is refused
                // when the next year is missing from the map. Otherwise month 11 in plain mode, or
                // 12 in fiscal mode, wraps to the first month of the following year.
                if (fiscalMode && selectedMonth == 12 && fiscalCalendar.getFiscalYears()
                        .get(String.valueOf(selectedYear + 1)) == null) {
                    AppUtils.showToastMessage(context, getString(R.string.FISCAL_LIMIT_ERROR));
                } else {
                    selectedMonth++;
                    if (selectedMonth > (fiscalMode ? 12 : 11)) {
                        selectedMonth = fiscalMode ? 1 : 0;
                        selectedYear += 1;
                    }

                    refreshGrid();
                    reloadInBackground();

                }
            }
        });

        dateLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In month view, a tap opens the fiscal picker or the month-year picker; in range
                // view it opens the date picker.
                switch (viewType) {
                    case 2222:
                        if (fiscalMode) {
                            showFiscalPicker();

                        } else
                            AppUtils.showMonthYearPicker(selectedMonth, selectedYear, context, new DateDialogUtils.MonthYearListener() {
                                @Override
                                public void onMonthYearSet(int position, int year) {
                                    new BackgroundTask<Integer, Void, Integer[]>() {

                                        // Runs in the background. When the picked pair differs
                                        // from the current one, it deletes type-2 search rows and
                                        // all lead rows before setMonthAndYear applies the pair on
                                        // the main thread.
                                        private Integer[] resetIfChanged(Integer... params) {
                                            if ((params[0] != selectedMonth) || (params[1] != selectedYear)) {
                                                DataFactory.getInstance().searchDao().deleteByType(2);
                                                DataFactory.getInstance().leadDao().deleteAll();
                                            }
                                            return params;
                                        }

                                        @Override
                                        protected void onPostExecute(Integer... params) {
                                            super.onPostExecute(params);
                                            setMonthAndYear(params[0], params[1]);
                                        }

                                        @Override
                                        protected Integer[] doInBackground(Integer... params) {
                                            return resetIfChanged(params);
                                        }
                                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position, year);
                                }
                            });
                        break;
                    case 3333:
                        openDatePicker();
                        break;
                }
            }
        });

        tickIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the store-walk source only the survey filter is reset. For other sources,
                // both a freshly read "calendar" filter and the field are reset, and the default
                // sort is applied only when preference "25" is non-empty.
                filterNameLayout.setVisibility(View.GONE);
                if (getString(R.string.mwconfig_PERM_STORE_WALK_CAL).equals(sourceId)) {
                    RSPSurveyFilter surveyFilter = RSPSurveyFilter.getSurveyFilter("CAL");
                    surveyFilter.resetSurveyFilter();
                } else {
                    RSPPulseFilter filter = RSPPulseFilter
                            .getFilter("calendar");
                    // Both the freshly read "calendar" filter and the field are reset. The saved
                    // view type is then dropped, and the default comes from getModeCode.
                    filter.resetCalFilter(isStoreProject);
                    CalendarFragment2.this.filter.resetCalFilter(RSPApplication.getContext()
                            .getString(R.string.mwconfig_PERM_STORE_PROJECTS).equals(sourceId));
                    if (!TextUtils.isEmpty(PreferenceStore.getInstance().getString("25"))) {
                        RSPSort.applyDefaultSort(context, RSPPulseFilter.getFilter
                                ("calendar"));
                    }
                }
                PreferenceStore.getInstance().remove("128");

                // getModeCode now decides the view, and refreshGrid shows the month view for any
                // result other than 3333.
                viewType = AppUtils.getModeCode(sourceId);

                refreshGrid();
                reloadInBackground();
                updateFilterIcon();
            }
        });

        setHasOptionsMenu(true);
        // The filter object is also stored under "origFilter" in the preference store at view
        // creation.
        filter = RSPPulseFilter.getFilter("calendar");
        PreferenceStore.getInstance().put("origFilter", filter);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // On a fresh start, the child is chosen from viewType and a fetch begins; a value other
        // than 2222 or 3333 shows no child. After a restore, no child is swapped and no fetch
        // starts here.
        super.onActivityCreated(savedInstanceState);
        calendarHeader.init();
        if (fiscalMode) {
            Logger.INSTANCE.debug(TAG, "********************* Calling getFiscalCalLimits");
            loadWeeks();
        }
        if (savedInstanceState == null) {
            switchViewType(viewType);
            loadCalendarFeed();
        }

        updateFilterViews();
    }

    /**
     * Shows the refresh hint or reloads the visible calendar when a calendar feed changes.
     *
     * @param feedItem feed item instance
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateEvent(FeedItem feedItem) {
        // Acts only for a feed that is present, not hidden from the calendar, inside the active
        // calendar date filter, and from the default source. A visible new ("N") feed under an
        // active filter only updates the header. Otherwise a range child refetches and a list
        // child is told to reload with null.
        if (feedItem.getFeed() != null && !feedItem.getFeed().isHiddenFromCalendar() && PulseFeedUtils.isFilterDateActive(
                "calendar", feedItem.getFeed()) && CalenderSourceModel
                .isDefaultSource()) {
            if (feedItem.isVisible() && "N".equals(feedItem.getFeed().getStatus()) && null != calendarHeader && CalendarHeaderView.hasActiveFilter(filter)) {
                calendarHeader.update();
            } else {
                final Fragment fragment = getCurrentFragment();
                if (fragment instanceof DateRangeFragment) {
                    loadCalendarFeed();
                } else if (fragment instanceof CalendarListView) {
                    ((CalendarListView) fragment).onFeedsLoaded(null);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        if (CalendarHeaderView.hasActiveFilter(filter)) {
            reloadInBackground();
            if (null != calendarHeader) {
                calendarHeader.reset();
            }
        }
    }

    @Override
    public void onRefreshClicked() {
        final ArrayList<String> sourceTypes = new ArrayList<>();
        sourceTypes.add(sourceId);
        showProgress("");
        final FeedFetchTask feedTask = new FeedFetchTask(sourceTypes, this, false,
                0, 20, true);
        feedTask.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check stops repeated resumes from registering twice. Registration lasts
        // through pauses until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if registered, so a destroy without a prior resume is handled.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public Fragment getCurrentFragment() {
        // Returns null when the fragment is not added, so callers' instanceof checks fail and they
        // skip the child.
        return isAdded() ? getChildFragmentManager().findFragmentByTag(TAG) : null;
    }


    @Override
    public void onFetchComplete(boolean feedLimitReached, List<RSPPulseFeed> feedList) {
        // Progress is stopped before the views are refreshed and the feeds handed on.
        stopProgress();
        updateFragmentFeeds(feedList);
    }

    private void updateFragmentFeeds(List<RSPPulseFeed> feedList) {
        // Labels are refreshed first. A child that is not a CalendarListView, or a missing child,
        // receives no feeds.
        updateFilterViews();
        final Fragment fragment = getCurrentFragment();
        if (fragment instanceof CalendarListView) {
            ((CalendarListView) fragment).onListChanged(feedList);
        }
    }
}
