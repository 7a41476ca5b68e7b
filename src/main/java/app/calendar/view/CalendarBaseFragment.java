/*
 * Shared base for calendar screens. It keeps the calendar state: the selected month, year and
 * date, the fiscal day range, the week list, the view type and the source id. It builds the
 * toolbar header with filter, search and refresh buttons, and turns the selection into date keys
 * on the "calendar" pulse filter. Fiscal weeks come from preferences or a FiscalManager refresh
 * into weekList, and updateSelectedMonth then copies the first week's year and month into
 * applyFilterDates. The picker dialog and onActivityResult clear two local DAO tables in the
 * background, then call subclass hooks such as refreshGrid, onSourceResult and
 * onFiscalMonthLoaded. Several fields are static, so all instances share them.
 */
package app.calendar.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.components.activities.FilterActivity;
import com.valmeza.android.components.activities.SmartSearchUtilsActivity;
import com.valmeza.android.components.activities.SurveyFilterActivity;
import com.valmeza.android.components.api.MoreServicesApi;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.filter.RSPSort;
import com.valmeza.android.storepulse.model.filter.RSPSurveyFilter;
import com.valmeza.android.storepulse.model.pulse.pulsedetails.PriorityData;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.filter.model.CalenderSourceModel;
import com.valmeza.android.storepulse.project.filter.model.CalenderViewTypeModel;
import com.valmeza.android.storepulse.project.leadership.models.DateItem;
import com.valmeza.android.storepulse.project.leadership.models.FiscalCalendar;
import com.valmeza.android.storepulse.project.leadership.models.FiscalMonth;
import com.valmeza.android.storepulse.project.leadership.models.FiscalMonthData;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.threading.BackgroundTask;

import app.feeddetails.BaseMenuFragment;
import app.leadership.calendar.LeaderCalendarFragment;
import app.leadership.fiscal.FiscalManager;
import app.log.Logger;
import app.login.AppConfigManager;
import app.permissions.PermissionManager;
import app.prefs.PreferenceStore;
import app.util.AndroidUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Subclasses supply the grid drawing and the result hooks, while this class owns the header, the
 * selection state and the filter dates those hooks read.
 */
public abstract class CalendarBaseFragment extends BaseMenuFragment {

    /**
     * Refresh grid
     */
    protected abstract void refreshGrid();

    private static final String logTag = "a";

    /**
     * Set true in onCreateView when the store-projects permission is held. onActivityResult
     * recomputes it from whether sourceId equals the store-projects or suggested-date-projects
     * config string. It survives recreation through the saved-state bundle.
     */
    public boolean isStoreProject=false;


    /**
     * Stays "CALENDAR" only until onCreateView replaces it on a fresh start with the stored source
     * model's id. It picks the filter activity and filter icon state, and AppUtils.getModeCode
     * maps it to viewType.
     */
    public String sourceId = "CALENDAR";
    public String returnType;
    /**
     * This and fromDate/toDate are only saved and restored here; subclasses read and write them.
     */
    public String selectedDateText = "";
    public String fromDate = "";
    public String toDate = "";

    /**
     * Starts as an empty list, so loadPriorities reads preference "14" only after this becomes
     * null, for example when a restored bundle held no list.
     */
    public ArrayList<PriorityData> priorities=new ArrayList<>(0);
    /**
     * These three static lists are shared by all instances. onRestoreInstanceState replaces them
     * with whatever the bundle holds, which is null when a key is missing.
     */
    public static ArrayList<String> headerDayList = new ArrayList<>(0);
    public static ArrayList<String> headerDayNameList = new ArrayList<>(0);
    public static ArrayList<String> gridList = new ArrayList<>(0);
    /**
     * Static, so it outlives a single fragment. It is set to now on a fresh create and reset by
     * applyFilterDates(true) on a month change. It is restored from epoch millis, or set to null
     * when no millis were saved.
     */
    public static Date selectedDate;
    /**
     * Keeps the fiscal year spinner from rebuilding the month list until the month spinner has
     * reported at least one selection. That way, year callbacks that arrive as the dialog first
     * sets up its spinners do not replace the month list.
     */
    public boolean pickerChanged;
    /**
     * Zero on a fresh create. In non-fiscal mode applyFilterDates uses selectedMonth as a
     * zero-based Calendar.MONTH. The fiscal picker stores the spinner position plus one, so the
     * third label gives 3.
     */
    public static int selectedMonth = 0;
    public static int selectedYear = 0;

    /**
     * Parsed by loadFiscalCalendar from preference "62". showFiscalPicker shows nothing while this
     * is null or has no fiscal years.
     */
    public FiscalCalendar fiscalCalendar;
    protected Toolbar toolbar;
    protected LinearLayout customViewContainer;
    protected ImageButton filterButton;
    protected ImageButton searchButton;
    protected ImageButton refreshButton;
    private TextView titleView;

    /**
     * Comes from AppUtils.getModeCode(sourceId), from a ViewTypeChange result, or from the
     * 2222/3333 choice in onActivityResult. The value 3333 makes applyFilterDates ignore the
     * selection and key the range from today.
     */
    public int viewType;

    /**
     * Fiscal week data. Its first element decides selectedYear and selectedMonth in
     * updateSelectedMonth. It is filled by loadWeeks, by the refresh callback or by a restore.
     */
    final ArrayList<FiscalMonthData> weekList = new ArrayList<>(0);


    /**
     * Read again in every onCreateView from app config. It chooses whether applyFilterDates uses
     * the fiscalDays range or the calendar month.
     */
    public boolean fiscalMode;

     /**
      * The reference is final and static, so its contents are replaced in place. loadFiscalDays
      * fills it, and a fresh onCreate clears it so days from an earlier instance do not leak in.
      */
     public static final ArrayList<DateItem> fiscalDays=new ArrayList<>(0);

    /**
     * Set when a fiscal month has been applied from the picker.
     */
    boolean reloadRequested;

    /**
     * Called on the main path of onActivityResult after the DAO clear, for request code 1212 after
     * the base class has updated its state, and for 1313 directly.
     */
    public abstract void onSourceResult(int requestCode, Intent data);
    /**
     * The base class stops the progress indicator only on failure or an empty result, so on
     * success this hook must stop it.
     */
    public abstract void onFiscalMonthLoaded(FiscalMonth monthModel, boolean isRefresh);

    /**
     * Sends month and year as string parameters in an asynchronous request, with progress shown
     * until a callback ends it. A failure logs and stops progress. A body that parses to a
     * FiscalMonth goes to onFiscalMonthLoaded with the caller's isRefresh. A null result stops
     * progress, which happens because Gson returns null for a null or empty body. Malformed JSON
     * is logged and stops progress.
     */
    public void loadMonthData(String selMonth, String selYear, boolean isRefresh) {
        HashMap<String, String> params = new HashMap<>();
        params.put("selMonth", selMonth);
        params.put("selYear", selYear);
        showProgress(getString(R.string.LOADING_TITLE));
        MoreServicesApi service =
                ServiceFactory.INSTANCE.createServiceForProduct(context, MoreServicesApi.class, 512);
        Call<String> call = service.getFiscalData(AppUtils.getDeviceInfo(context), UserSession.getInstance().getLoginAuthToken(), UserSession.getInstance().getUserId(), UserSession.getInstance().getLoginAuthToken(), UserSession.getInstance().getLoginAuthToken(), UserSession.getInstance().getLangCode(), params);
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.INSTANCE.log(logTag, t);
                stopProgress();
            }

            @Override
            public void onResponse(Call<String> call, @NonNull final Response<String> response) {
                try {
                    String value = response.body();
                    FiscalMonth month = new Gson().fromJson(value, FiscalMonth.class);
                    if (month != null) {
                        onFiscalMonthLoaded(month, isRefresh);
                    } else {
                        CalendarBaseFragment.this.stopProgress();
                    }
                } catch (JsonSyntaxException ex) {
                    Logger.INSTANCE.log(logTag, ex);
                    CalendarBaseFragment.this.stopProgress();
                }
            }
        });

    }

    /**
     * Replaces the static fiscalDays contents with the items AppUtils.buildDateRangeItems builds
     * for the two dates. In fiscal mode applyFilterDates later uses the last item's date and the
     * item count.
     */
    public void loadFiscalDays(Date startDate, Date endDate, boolean isMonth) {
        fiscalDays.clear();
        fiscalDays.addAll(AppUtils.buildDateRangeItems(startDate, endDate, true));
    }

    /**
     * Copies the first week's year and month into the static selection and rebuilds the filter
     * dates without resetting selectedDate. If weekList is empty, get(0) throws
     * IndexOutOfBoundsException, which the catch logs, so the selection and the filter stay as
     * they were.
     */
    public void updateSelectedMonth(boolean isMonth) {
        try {
            selectedYear = weekList.get(0).getYear();
            selectedMonth = weekList.get(0).getMonth();
            applyFilterDates(false);
            Logger.INSTANCE.log("*******************", selectedYear + "" + selectedMonth + "*********************");
        } catch (Exception e) {
            Logger.INSTANCE.log(logTag, e);
        }
    }

    /*
     * Populates Filter date for month or date range
     */
    public void applyFilterDates(boolean resetDates) {
        // Fiscal mode keys the filter from the loaded fiscal days; otherwise it uses the calendar
        // month in selectedMonth/selectedYear.
        if (fiscalMode) {
            // View type 3333 ignores the selection and asks for the configured number of days
            // ending today.
            if (this.viewType == 3333) {
                RSPPulseFilter
                        .getFilter("calendar").filterDates = AppUtils.lastNDaysKeys
                        (new Date(),
                                AppConfigManager
                                        .getInstance()
                                        .getDateRangeDays());
            } else {
                // With no fiscal days loaded the method returns and leaves the previous
                // filterDates in place.
                if (AppUtils.isNullOrEmptyList(fiscalDays))
                    return;
                // Passes the last day's date and the day count, so 35 loaded days give
                // lastNDaysKeys(date of day 35, 35).
                RSPPulseFilter.getFilter("calendar").filterDates = AppUtils.lastNDaysKeys
                        (fiscalDays.get(fiscalDays.size() - 1).getDate(), fiscalDays.size());
            }
        } else {
            // Builds the last day of the selected month. For example, selectedMonth 1 in a leap
            // year is February, so the day is set to 29.
            final Calendar c = Calendar.getInstance();
            // set month
            c.set(Calendar.MONTH, selectedMonth);
            // set year
            c.set(Calendar.YEAR, selectedYear);
            // set the max value of the day of this month for this specific year
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));

            if (this.viewType == 3333) {
                RSPPulseFilter
                        .getFilter("calendar").filterDates = AppUtils.lastNDaysKeys
                        (new Date(),
                                AppConfigManager
                                        .getInstance()
                                        .getDateRangeDays());
            } else {
                // Passes the month's last day and its length, so a 30-day month gives
                // lastNDaysKeys(day 30, 30).
                RSPPulseFilter
                        .getFilter("calendar").filterDates = AppUtils.lastNDaysKeys
                        (c
                                        .getTime(),
                                c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }

            // Only the non-fiscal branch resets the date. After moving to the 1st, selectedDate
            // becomes today when the selected month is the current month, and the 1st of that
            // month otherwise.
            if (resetDates) {
                c.set(Calendar.DAY_OF_MONTH, 1);
                // reset selected date on month change
                Calendar now = Calendar.getInstance();
                selectedDate = now.get(Calendar.MONTH) == c
                        .get(Calendar.MONTH) &&
                        now.get(Calendar.YEAR) == c.get(Calendar.YEAR) ? now.getTime() : c.getTime();
            }
        }
    }

    /**
     * Returns early until onCreateView has found the toolbar container and a context exists.
     * Removing the old views first stops repeated menu preparation from stacking a second header.
     */
    protected void addCalendarHeader() {
        if (customViewContainer == null || context == null) {
            return;
        }
        customViewContainer.removeAllViews();
        //inflate the header
        View view = LayoutInflater.from(context).inflate(R.layout.calendar_header, customViewContainer, false);
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lllp);
        customViewContainer.addView(view);
        hideToolbarRight(customViewContainer);

        LinearLayout titleContainer = view.findViewById(R.id.ll_title);
        titleView = titleContainer.findViewById(R.id.caltitle);
        // The title shows the name of the source loaded from the stored source model, not
        // sourceId.
        if (titleView != null)
            titleView.setText(CalenderSourceModel.loadSource().getSourceName());
        filterButton = view.findViewById(R.id.ibfilter);
        // Called right after the button is found, so the icon shows whether a filter is already
        // applied.
        updateFilterIcon();
        if (filterButton != null)
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The store-walk calendar source opens the survey filter with fixed extras.
                    // Every other source opens the general filter. Both use request code 1212, so
                    // onActivityResult handles them the same way.
                    if (RSPApplication
                            .getContext()
                            .getString(R.string.mwconfig_PERM_STORE_WALK_CAL)
                            .equals(
                                    sourceId
                            )) {
                        Intent intent = new Intent
                                (CalendarBaseFragment
                                        .this.context, SurveyFilterActivity.class);
                        intent.putExtra
                                ("txnCategory",
                                        "R");
                        intent.putExtra
                                ("isTeldaLio", true);
                        intent.putExtra
                                ("isActOnForm",
                                        false);
                        intent.putExtra
                                ("isScheduleWalk", false);
                        intent.putExtra
                                ("isCal", true);
                        intent.putExtra
                                ("forCalender", true);
                        intent.putExtra
                                ("sourceId",
                                        sourceId);
                        intent.putExtra
                                ("tabCode",
                                        "tab-sw-conduct");
                        (CalendarBaseFragment.this).startActivityForResult
                                (intent, 1212);
                    } else {
                        // The project-type list is offered to every source except store projects.
                        boolean showMyProject = !sourceId.equals
                                (RSPApplication
                                        .getContext()
                                        .getString(R
                                                .string
                                                .mwconfig_PERM_STORE_PROJECTS));
                        Intent intent = new Intent
                                (CalendarBaseFragment
                                        .this
                                        .context, FilterActivity.class);
                        intent.putExtra
                                ("forCalender",
                                        true);
                        intent.putExtra
                                ("sourceId",
                                        sourceId);
                        intent.putExtra
                                ("showMyProjectTypeList",
                                        showMyProject);

                        (CalendarBaseFragment.this).startActivityForResult
                                (intent,
                                        1212);
                    }
                }
            });

        searchButton = view.findViewById(R
                .id
                .ibsearch);
        if (!(searchButton == null)) {
            // Without the search permission no listener is set, and the button keeps the
            // visibility its layout gives it.
            if (PermissionManager.getInstance().isRspSearch()) {
                searchButton.setVisibility(View.VISIBLE);
                searchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent searchIntent = new Intent
                                (context, SmartSearchUtilsActivity.class);
                        searchIntent.putExtra("APPLICATION_KEY", SmartSearchUtilsActivity
                                .SM_RTM_APP_KEY);
                        (CalendarBaseFragment.this).startActivity
                                (searchIntent);
                    }
                });
            }
        }
        refreshButton = view.findViewById(R.id.ibRefresh);
        if (refreshButton != null) {
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refresh behaviour belongs entirely to the subclass.
                    onRefreshClicked();
                }
            });
        }
    }

    public abstract void onRefreshClicked();

    /**
     * Uses weeks already in memory when there are any. Otherwise it reads cached weeks from
     * preference "74". When that cache or the fiscal calendar string "62" is empty, it fetches
     * fresh data and finishes inside the callback. In the other cases it ends by syncing the
     * selection from the first week.
     */
    public void loadWeeks() {
        if (!AppUtils.isNullOrEmptyList(weekList)) {
            loadFiscalCalendar();
        } else {
            ArrayList<FiscalMonthData> undefinedWeeks = (ArrayList<FiscalMonthData>) PreferenceStore.getInstance().get("74", new
                    TypeToken<ArrayList<FiscalMonthData>>() {
                    }
                            .getType());
            if (TextUtils.isEmpty(PreferenceStore.getInstance().getString("62")) || AppUtils.isNullOrEmptyList(undefinedWeeks)) {

                // Progress shown here is stopped in the callback's UI runnable whether or not
                // weeks arrived.
                showProgress(getString(R.string.LOADING_TITLE));
                FiscalManager manager = new FiscalManager();

                manager.refreshFiscalData(context, new FiscalManager.UpdateCallback() {
                    @Override
                    public void updateUi() {
                        // The refreshed weeks are read again from the same preference key that
                        // FiscalManager is expected to have filled.
                        final ArrayList<FiscalMonthData> undefinedWeeks = (ArrayList<FiscalMonthData>) PreferenceStore.getInstance().get("74", new TypeToken<ArrayList<FiscalMonthData>>() {
                        }.getType());
                        loadFiscalCalendar();
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If the refresh still left no weeks, the grid is not refreshed
                                // and only progress stops.
                                if (!AppUtils.isNullOrEmptyList(undefinedWeeks)) {
                                    weekList.clear();
                                    weekList.addAll(undefinedWeeks);
                                    updateSelectedMonth(false);
                                    refreshGrid();
                                }
                                stopProgress();
                            }
                        });
                    }
                });
                // Returning skips the trailing updateSelectedMonth, since the callback does that
                // itself once weeks exist.
                return;
            } else {
                // Cache hit: the fiscal calendar is parsed and the cached weeks replace the list
                // before the selection sync below.
                loadFiscalCalendar();
                weekList.clear();
                weekList.addAll(undefinedWeeks);
            }

        }
        updateSelectedMonth(false);
    }

    public void loadPriorities() {
        // Only a null list is reloaded; an empty list is kept as it is.
        if (this.priorities == null) {
            this.priorities = (ArrayList<PriorityData>)
                    PreferenceStore.getInstance().get("14",
                            new TypeToken<ArrayList<PriorityData>>() {
                            }.getType());
        }
    }

    public void loadFiscalCalendar() {
        // Gson returns null when preference "62" is null or empty, which leaves fiscalCalendar
        // null and disables the picker.
        fiscalCalendar = new Gson().fromJson(PreferenceStore.getInstance().getString("62"), FiscalCalendar.class);
        Logger.INSTANCE.log(logTag, "View type**************" + viewType);
    }

    /**
     * The icon is marked selected in two cases: the source is not store-walk and the "calendar"
     * filter exists and is applied, or the source is store-walk and the "CAL" survey filter is
     * applied. Nothing changes while filterButton is null.
     */
    void updateFilterIcon() {
        RSPPulseFilter pulseFilter = RSPPulseFilter.getFilter("calendar");
        if (filterButton != null)
            if (pulseFilter != null && !RSPApplication
                    .getContext()
                    .getString(R.string.mwconfig_PERM_STORE_WALK_CAL)
                    .equals(sourceId) && (pulseFilter.isFilterApplied) ||
                    (RSPApplication
                            .getContext()
                            .getString(R.string.mwconfig_PERM_STORE_WALK_CAL)
                            .equals(sourceId) &&
                            (RSPSurveyFilter.getSurveyFilter("CAL")
                                    .isFilterApplied()))) {
                filterButton.setImageResource(R.drawable
                        .ic_action_filter_selected);
            } else {
                filterButton.setImageResource(R.drawable.ic_action_filter);
            }
    }

    /**
     * Builds a year and month spinner dialog from fiscalCalendar's year map. The dialog only
     * appears when that map has entries. Apply stores the new selection, clears cached rows,
     * rebuilds the filter dates and requests that month's data.
     */
    public void showFiscalPicker() {
        // Reset so the year spinner's early callbacks in this new dialog do not rebuild the month
        // list.
        pickerChanged = false;
        View monthLayout = LayoutInflater.from(context).inflate(R
                .layout
                .fiscal_year_month_picker_layout, null);
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(context,
                R.style.MWAppTheme_AppCompatAlertDialogStyle);
        alertbuilder.setView(monthLayout);

        final AlertDialog dialog = alertbuilder.create();
        final Spinner fiscalYearPicker = (Spinner) monthLayout
                .findViewById(R.id.fiscal_year_picker);
        final Spinner fiscalMonthPicker = (Spinner) monthLayout
                .findViewById(R.id.fiscal_month_picker);
        if (fiscalCalendar != null && !AppUtils
                .isNullOrEmptyMap(fiscalCalendar.getFiscalYears())) {
            ArrayList<String> yearList = new ArrayList<>(fiscalCalendar
                    .getFiscalYears().keySet());
            // Years are sorted with the numeric comparator, so that "9" sorts before "10".
            Collections.sort(yearList, LeaderCalendarFragment.numericOrder);
            // Gives -1 when selectedYear is not a fiscal year, such as the 0 left by a fresh
            // create. The spinner then stays on its first item.
            int yearPosition = yearList.indexOf(String.valueOf(selectedYear));
            ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>
                    (context, android.R.layout
                            .simple_spinner_item, new ArrayList<>
                            (yearList));
            yearAdapter.setDropDownViewResource(android.R.layout
                    .simple_spinner_dropdown_item);
            fiscalYearPicker.setAdapter(yearAdapter);
            if (yearPosition != -1) {
                fiscalYearPicker.setSelection(yearPosition);
            }
            // Uses the selected year's months, or the first sorted year's months when the selected
            // year is absent. get(0) is reached only when the map has entries.
            LinkedHashMap<String, String> fiscalObj = fiscalCalendar
                    .getFiscalYears().get(String
                            .valueOf((selectedYear)));
            if (fiscalObj == null) {
                fiscalObj = fiscalCalendar.getFiscalYears().get(yearList.get(0));
            }

            // Labels keep the map's insertion order because the value map is a LinkedHashMap.
            ArrayList<String> monthLabels = new ArrayList<>(fiscalObj.values
                    ());
            int monthPosition = 0;
            // The month map is keyed by month number as text. With selectedMonth 3, the label
            // under "3" is found and its index becomes the spinner position; an absent key leaves
            // position 0.
            String selectedMonthLabel = fiscalObj.get(String
                    .valueOf(selectedMonth));
            if (selectedMonthLabel != null)
                monthPosition = monthLabels.indexOf(fiscalObj.get(String
                        .valueOf
                                (selectedMonth)));
            ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>
                    (context, android.R.layout
                            .simple_spinner_item, monthLabels);
            monthAdapter.setDropDownViewResource(android.R.layout
                    .simple_spinner_dropdown_item);
            fiscalMonthPicker.setAdapter(monthAdapter);
            // The month position is applied only when the year was found. Otherwise both spinners
            // start at their first item.
            if (yearPosition != -1) {
                fiscalMonthPicker.setSelection(monthPosition);
            }
            fiscalYearPicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View
                        view, int i, long

                                                   l) {
                    // Once the month spinner has reported a selection, choosing a year swaps in
                    // that year's month labels. A year missing from the map leaves the current
                    // labels.
                    if (pickerChanged) {
                        String yearName = (String)
                                fiscalYearPicker.getSelectedItem();
                        LinkedHashMap<String, String> fiscalObj = fiscalCalendar
                                .getFiscalYears().get(yearName);
                        if (fiscalObj != null) {
                            ArrayList<String> monthLabels = new ArrayList<>(fiscalObj.values
                                    ());
                            ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>
                                    (context, android.R.layout
                                            .simple_spinner_item, monthLabels);
                            monthAdapter.setDropDownViewResource(android.R.layout
                                    .simple_spinner_dropdown_item);
                            fiscalMonthPicker.setAdapter(monthAdapter);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            fiscalMonthPicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View
                        view, int i, long

                                                   l) {
                    // The first month callback arms the year listener.
                    if (!pickerChanged)
                        pickerChanged = true;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            TextView apply = monthLayout.findViewById(R
                    .id.btn_apply);
            apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The year is taken as its label text, but the month is taken as its
                    // zero-based spinner position, not its label.
                    final String fiscalYear = String.valueOf(fiscalYearPicker.getSelectedItem());
                    final String fiscalMonth = String.valueOf(fiscalMonthPicker.getSelectedItemPosition());


                    // The background step updates the static selection and clears the search rows
                    // of type 2 and all lead rows. The main-thread step then rebuilds the filter
                    // dates, requests the new month's data and closes the dialog. Month and year
                    // text are passed as the task's parameters.
                    new BackgroundTask<Object, Void, Void[]>() {


                        @Override
                        protected void onPostExecute(Void[] aVoid) {
                            super.onPostExecute(aVoid);
                            // Set before loading so subclasses can tell that this reload came from
                            // the picker.
                            reloadRequested = true;
                            applyFilterDates(true);
                            loadMonthData(String.valueOf(selectedMonth), String.valueOf(selectedYear), false);
                            dialog.dismiss();
                        }

                        @Override
                        protected Void[] doInBackground(Object... objects) {

                            if (!objects[0].equals(selectedMonth) || !objects[1].equals
                                    (selectedYear)) {
                                try {
                                    // A label that is not a number is logged and leaves
                                    // selectedYear unchanged.
                                    selectedYear = Integer.parseInt(fiscalYear);
                                } catch (Exception e) {
                                    Logger.INSTANCE.log(logTag, e);
                                }
                                try {
                                    // Position 2 gives selectedMonth 3, matching the one-based
                                    // keys used to look up month labels.
                                    selectedMonth = Integer.parseInt(fiscalMonth) + 1;
                                } catch (Exception e) {
                                    Logger.INSTANCE.log(logTag, e);
                                }
                                DataFactory
                                        .getInstance()
                                        .searchDao()
                                        .deleteByType
                                                (2);
                                DataFactory.getInstance().leadDao().deleteAll();

                            }
                            return null;
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fiscalMonth,
                            fiscalYear);

                }
            });
            dialog.show();
        }

    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        new BackgroundTask<Object, Void, Void>() {
            @Override
            protected void onPostExecute(Void aVoid, Object... par) {
                super.onPostExecute(aVoid, par);
                int reqCode = (int) par[0];
                Intent intent = (Intent) par[2];
                // Code 1212 is checked in this order: a source change, then the pending flag in
                // preference "131", then a view type change. Anything else is treated as a plain
                // filter change.
                if (reqCode == 1212) {

                    if (intent != null && intent.hasExtra("SourceChange")) {
                        // A new source drops the stored value under "128" and recomputes the
                        // project flag, title and view type from the newly stored source.
                        PreferenceStore.getInstance().remove("128");
                        sourceId = CalenderSourceModel.loadSource().getSourceId();

                        isStoreProject = RSPApplication
                                .getContext().getString(R.string.mwconfig_PERM_STORE_PROJECTS)
                                .equals(sourceId) ||
                                RSPApplication
                                        .getContext().getString(R.string
                                                .mwconfig_PERM_STORE_SUGGESTED_DATE_PROJECTS)
                                        .equals(sourceId);
                        if (titleView != null)
                            titleView.setText(CalenderSourceModel.loadSource().getSourceName());

                        viewType = AppUtils.getModeCode(sourceId);
                    } else if (PreferenceStore.getInstance().getBoolean
                            ("131")) {
                        // The flag is consumed first so the next result does not take this branch
                        // again.
                        PreferenceStore.getInstance().putBoolean("131", false);
                        PreferenceStore.getInstance().remove("128");
                        // Puts back the source snapshot that onCreateView saved under "133".
                        CalenderSourceModel sourceModel = (CalenderSourceModel)
                                PreferenceStore
                                        .getInstance()
                                        .get
                                                ("133",
                                                new
                                                        TypeToken<CalenderSourceModel>() {
                                                        }
                                                                .getType());
                        PreferenceStore.getInstance().put("43",
                                sourceModel);
                        // Fiscal mode restores the stored month and year, defaulting to 0 and the
                        // current year. Otherwise the selection returns to the unset 0/0.
                        if (fiscalMode) {
                            selectedMonth = PreferenceStore.getInstance().getInt("150",
                                    0);
                            selectedYear = PreferenceStore.getInstance().getInt("104",
                                    Calendar.getInstance().get
                                            (Calendar.YEAR));
                        } else {
                            selectedMonth = 0;
                            selectedYear = 0;
                        }
                        sourceId = sourceModel.getSourceId();
                        isStoreProject = RSPApplication
                                .getContext().getString(R.string.mwconfig_PERM_STORE_PROJECTS)
                                .equals(sourceId) ||
                                RSPApplication
                                        .getContext().getString(R.string
                                                .mwconfig_PERM_STORE_SUGGESTED_DATE_PROJECTS)
                                        .equals(sourceId);
                        if (titleView != null)
                            titleView.setText(CalenderSourceModel.loadSource().getSourceName());

                        // The default sort is applied only to sources other than store-walk, and
                        // only when preference "25" holds text.
                        if (!sourceId.equals(RSPApplication
                                .getContext()
                                .getString(R.string
                                        .mwconfig_PERM_STORE_WALK_CAL)) && !TextUtils.isEmpty(PreferenceStore.getInstance().getString("25"))) {
                            RSPSort.applyDefaultSort(CalendarBaseFragment.this.context,
                                    RSPPulseFilter
                                            .getFilter("calendar"));
                        }
                        viewType = AppUtils.getModeCode(sourceId);
                        PreferenceStore.getInstance().putInt("149", viewType);
                    } else if (intent != null && intent.hasExtra("ViewTypeChange")) {
                        CalenderViewTypeModel model =
                                (CalenderViewTypeModel) intent
                                        .getSerializableExtra
                                                ("ViewTypeChange");
                        if (model != null) {
                            viewType = model.getViewTypeId();
                            PreferenceStore.getInstance().putInt("149", viewType);
                        }
                    } else {
                        // The view type is recomputed only for a filter not owned by "SYSTEM". It
                        // becomes 2222 when the filter's calView is "Y" or the device is not a
                        // tablet, and 3333 otherwise. It is stored under "128" either way.
                        if (!"SYSTEM"
                                .equalsIgnoreCase(RSPPulseFilter
                                        .getFilter("calendar")
                                        .userId)) {
                            if ("Y".equalsIgnoreCase(RSPPulseFilter
                                    .getFilter("calendar")
                                    .getCalView()) || !AndroidUtils
                                    .isTablet(CalendarBaseFragment.this.context))
                                viewType = 2222;
                            else
                                viewType = 3333;
                        }
                        PreferenceStore.getInstance().putInt("128", viewType);
                    }

                    // update Filter
                    refreshGrid();
                    updateFilterIcon();
                    onSourceResult(reqCode, intent);


                }
                // Code 1313 skips all base-class state changes and only forwards the result.
                if (reqCode == 1313) {
                    onSourceResult(reqCode, intent);
                }
            }
            @Override
            protected Void doInBackground(Object... params) {
                // Runs for every OK result, whatever the request code.
                DataFactory
                        .getInstance()
                        .searchDao()
                        .deleteByType(2);
                DataFactory.getInstance().leadDao().deleteAll();
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestCode, resultCode, data);
        // Progress is shown here in the base class. Stopping it is left to the subclass hooks that
        // run afterwards.
        showProgress("");


    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            selectedMonth = 0;
            selectedYear = 0;
            selectedDate = new Date();
            if (fiscalDays != null) {
                fiscalDays.clear();
            }
        }
        if (selectedDate == null) {
            selectedDate = new Date();
        }

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup
            container,
                             @Nullable Bundle savedInstanceState) {
        fiscalMode = AppConfigManager.getInstance().isFiscalCalendar();
        if (savedInstanceState == null) {
            if (PermissionManager.getInstance().isStoreProjects())
                isStoreProject = true;
            CalenderSourceModel model = CalenderSourceModel.loadSource();
            sourceId = model.getSourceId();
        }
        viewType = AppUtils.getModeCode(sourceId);
        PreferenceStore.getInstance().putInt("132",
                viewType);
        PreferenceStore.getInstance()
                .put
                        ("133",
                                CalenderSourceModel.create
                                        (CalenderSourceModel.loadSource().getSourceName(), sourceId));
        returnType = "CAL";
        toolbar = (Toolbar) ((Activity) context).findViewById(R.id.toolbar);
        customViewContainer = toolbar.findViewById(R.id.customViewContainer);
        loadPriorities();
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        try {
            addCalendarHeader();
        } catch (Exception e) {
            Logger.INSTANCE.log(logTag, e);
        }

    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        ArrayList<FiscalMonthData> savedWeeks = (ArrayList<FiscalMonthData>) savedInstanceState.getSerializable("mWeekList");
        if (!AppUtils.isNullOrEmptyList(savedWeeks)) {
            weekList.addAll(savedWeeks);
        }
        isStoreProject = savedInstanceState.getBoolean("isStoreProject", isStoreProject);
        sourceId = savedInstanceState.getString("sourceId", sourceId);
        returnType = savedInstanceState.getString("returnType", returnType);
        selectedDateText = savedInstanceState.getString("mSelectedDate", selectedDateText);
        fromDate = savedInstanceState.getString("mFromDate", fromDate);
        toDate = savedInstanceState.getString("mToDate", toDate);
        headerDayList = (ArrayList<String>) savedInstanceState.getSerializable("mHeaderDayList");
        headerDayNameList = (ArrayList<String>) savedInstanceState.getSerializable("mHeaderDayNameList");
        gridList = (ArrayList<String>) savedInstanceState.getSerializable("mGridList");
        priorities = (ArrayList<PriorityData>) savedInstanceState.getSerializable("priorityDataArrayList");

        if (savedInstanceState.containsKey("selectedDate"))
            selectedDate = new Date(savedInstanceState.getLong("selectedDate"));
        else {
            // A missing key means no date was saved, which matches onSaveInstanceState writing
            // millis only for a non-null date.
            selectedDate = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isStoreProject", isStoreProject);
        outState.putString("sourceId", sourceId);
        outState.putString("returnType", returnType);
        outState.putString("mSelectedDate", selectedDateText);
        outState.putString("mFromDate", fromDate);
        outState.putString("mToDate", toDate);
        outState.putSerializable("mHeaderDayList", headerDayList);
        outState.putSerializable("mHeaderDayNameList", headerDayNameList);
        outState.putSerializable("mGridList", gridList);
        outState.putSerializable("priorityDataArrayList", priorities);
        outState.putSerializable("mWeekList", weekList);
        if (selectedDate != null) {
            outState.putLong("selectedDate", selectedDate.getTime());
        }
    }

}
