/*
 * Shows a fiscal-month leadership calendar, either as three pages (left legend, calendar, right
 * legend) or as a notes web view, and lets the user move between months, weeks and calendar types.
 * Startup runs in order: onCreateView fills the permitted calendar types, wires the views and
 * resets the static selection, then onActivityCreated fetches saved filters and calls refreshView.
 * refreshCalendar requests the weeks of the selected fiscal month and posts their date range on
 * the EventBus. loadWeekData then requests the report for that range, and processLscReport shows
 * it. The selected month and year, the initial month and year, monthCount and calendarType are
 * static, so every instance shares them and they outlive any one instance.
 */
package app.leadership.calendar;

import app.week.list.LegendListAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valmeza.android.account.managers.models.usersession.RSPPermissions;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.activities.BaseActivity;
import com.valmeza.android.components.activities.LSCFilterActivity;
import com.valmeza.android.components.activities.RflxActivity;
import com.valmeza.android.components.api.OrganizationService;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.login.UserRtmPerm;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.network.deserializers.LeadershipDeserializer;
import com.valmeza.android.storepulse.project.leadership.Views.NestedScrollWebView;
import com.valmeza.android.storepulse.project.leadership.lsccalutils.fragments.MonthFragment;
import com.valmeza.android.storepulse.project.leadership.lsccalutils.helpers.CalendarConfig;
import com.valmeza.android.storepulse.project.leadership.models.DataWrapper;
import com.valmeza.android.storepulse.project.leadership.models.FiscalCalendar;
import com.valmeza.android.storepulse.project.leadership.models.FiscalMonth;
import com.valmeza.android.storepulse.project.leadership.models.FiscalMonthData;
import com.valmeza.android.storepulse.project.leadership.models.LegendData;
import com.valmeza.android.storepulse.project.leadership.models.LscSavedFilterModel;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import app.permissions.PermissionManager;
import app.leadership.holder.DateRangeEvent;
import app.leadership.holder.FilterChangedEvent;
import app.leadership.holder.ProjectEvent;
import app.leadership.fiscal.FiscalManager;
import app.leadership.filter.FetchSavedFilterTask;
import app.leadership.filter.SavedFilterView;
import app.log.Logger;
import app.prefs.PreferenceStore;
import app.ui.LoadingDialogManager;
import app.util.AndroidUtils;
import app.watermark.WatermarkBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaderCalendarFragment extends BasePagerFragment
        implements TabLayout.OnTabSelectedListener, View.OnClickListener {

    /**
     * Used as the tag for every Logger call here and as the fragment tag of the week picker
     * dialog.
     */
    private static final String TAG = "b";
    /**
     * The active calendar code, "M", "B" or "A", taken from calendarTypes. onCreateView sets it to
     * "M" on a fresh start and showCalendarMenu changes it. It is sent with the report request,
     * the saved filter task and the filter screen intent, and it decides how processLscReport and
     * refreshView behave.
     */
    private static String calendarType;
    /**
     * Compares year keys as integers, so "9" sorts before "10", which plain string order would
     * reverse. A key that is not a number makes parseInt throw NumberFormatException, so every key
     * passed to it must be numeric.
     */
    public static Comparator<String> numericOrder = new Comparator<String>() {
        public int compare(String s1, String s2) {
            return (Integer.valueOf(Integer.parseInt(s1)).compareTo(Integer.valueOf(Integer.parseInt(s2))));
        }

    };
    /**
     * -1 means no month is chosen, and refreshCalendar then sends monthFlag 0 instead of selMonth
     * and selYear. Each successful fiscal response overwrites both values with the first week's
     * month and year.
     */
    public static int selectedMonth = -1;
    public static int selectedYear = -1;
    /**
     * The month and year of the first load after a reset. They are set only while still -1, and
     * resetToToday compares the current selection against them.
     */
    public static int initialMonth = -1;
    public static int initialYear = -1;
    /**
     * The number of months in the fiscal year of selectedYear, defaulting to 12 when that year's
     * map is missing or empty. moveMonth uses it as the upper month bound and as the last month
     * when it steps back a year. It is recomputed only when moveMonth changes the year.
     */
    public static int monthCount = 12;
    /**
     * Holds the three pages in tab order. The pager adapter keeps this same list and
     * onPageSelected reads it by position.
     */
    private final ArrayList<BasePagerFragment> pageFragments = new ArrayList<>(0);
    /**
     * Maps each display title to its calendar code. Insertion order follows the resource array,
     * and that order is the item order of the calendar-type popup.
     */
    private final LinkedHashMap<String, String> calendarTypes = new LinkedHashMap<>(0);
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RelativeLayout dataContainer;
    private WebView dataWebView;
    private RelativeLayout watermarkLayout;
    private SavedFilterView filterManager;
    private LinearLayout toolbarContainer;
    private ImageButton filterButton;
    private TextView weekLabel;
    private TextView monthLabel;
    private DataWrapper lscReport;
    /**
     * The fiscal weeks of the loaded month, in response order. The first start date and the last
     * end date span the month, and week picker position n maps to index n - 1.
     */
    private ArrayList<FiscalMonthData> weeks;
    private View rootView;
    private View projectSwitchView;
    FiscalCalendar fiscalCalendar;
    /**
     * Set to false each time the month picker opens and set to true by the first month spinner
     * selection. The year listener swaps the month list only after that, so the picker's first
     * events do not replace the list it was built with.
     */
    boolean monthSpinnerUserSelected = false;
    /**
     * Starts at the current year plus two. parseFiscalCalendar replaces it with the largest fiscal
     * year key. The fiscal-limit dialog compares selectedYear against it to decide which way to
     * step.
     */
    private int maxYear;

    /**
     * Returns pages by position from the list it was given. It keeps a reference to that list
     * instead of a copy, so the pager shows whatever pageFragments holds.
     */
    private class CalendarPagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<BasePagerFragment> items;

        CalendarPagerAdapter(FragmentManager fm, ArrayList<BasePagerFragment> items) {
            super(fm);
            this.items = items;
        }

        public Fragment getItem(int position) {
            return this.items.get(position);
        }

        public int getCount() {
            return this.items.size();
        }
    }

    /**
     * If the current year is Y, maxYear starts at Y + 2 until a fiscal calendar is parsed.
     */
    public LeaderCalendarFragment() {
        Calendar.getInstance().get(Calendar.YEAR);
        this.maxYear = Calendar.getInstance().get(Calendar.YEAR) + 2;
    }

    /**
     * The argument bundle is empty, and none of this code reads arguments from it.
     */
    public static LeaderCalendarFragment newInstance() {
        LeaderCalendarFragment fragment = new LeaderCalendarFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Builds a bitmap stamped with the current user id and sized from the screen metrics. A
     * full-screen request uses the screen size as is. In landscape, the size is twice the width by
     * the height plus 20dp. Otherwise both sides are based on the height: a 1080 by 1920 portrait
     * screen gives 1920 wide and 1920 plus 20dp tall.
     */
    public static Bitmap createWatermark(Context context, boolean fullScreen) {
        WatermarkBuilder wmb;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if (fullScreen) {
            wmb = new WatermarkBuilder(context, UserSession.getInstance().getUserId());
            wmb.setSize(width, height);
        } else if (context.getResources().getBoolean(R.bool.isLandscape)) {
            wmb = new WatermarkBuilder(context, UserSession.getInstance().getUserId());
            wmb.setSize(width * 2, AppUtils.dpToPx(20) + height);
        } else {
            wmb = new WatermarkBuilder(context, UserSession.getInstance().getUserId());
            wmb.setSize(height, height + AppUtils.dpToPx(20));
        }
        return wmb.build();
    }

    /**
     * Steps the selection one month through 1..monthCount. Example: with monthCount 12 and month
     * 12 of year Y, direction 1 gives month 1 of Y + 1 and rereads monthCount from that year. Any
     * direction other than 1 or -1 changes nothing but still refetches.
     */
    private void moveMonth(int direction) {
        int newM = selectedMonth;
        int newY = selectedYear;
        if (direction == -1) {
            if (newM - 1 < 1) {
                // The month becomes the earlier year's last, once its month count is read below.
                newY--;
            } else {
                newM--;
            }
        } else if (direction == 1) {
            // Past the last month of the fiscal year, the selection wraps to month 1 of the next
            // year.
            if (newM + 1 > monthCount) {
                newM = 1;
                newY++;
            } else {
                newM++;
            }
        }
        // monthCount is reloaded before the month is chosen when the year changes. Stepping back
        // therefore lands on the earlier year's own last month, for example month 13 if that
        // year's map has 13 entries.
        if (!(selectedYear == newY)) {
            LinkedHashMap<String, String> m = (this.fiscalCalendar == null) ? null : this.fiscalCalendar.getFiscalYears().get(String.valueOf(newY));
            monthCount = (AppUtils.isNullOrEmptyMap(m)) ? 12 : m.size();
            selectedYear = newY;
            if (direction == -1) {
                newM = monthCount;
            }
        }
        // refreshCalendar fetches the new month. Its response then overwrites selectedMonth and
        // selectedYear with the first week's values.
        selectedMonth = newM;
        refreshCalendar(false);
    }

    /**
     * Builds the bottom sheet once and binds it to sheetOpen's click. Each click fills the sheet
     * through setupLegendSheet with the data captured here and then shows it. When the feature
     * flag is on, there is no session key and the context is a BaseActivity, the layout is wrapped
     * in a full-screen watermark. Otherwise it is inflated plainly, and the context must then be
     * an Activity or the cast fails.
     */
    public static void showLegendSheet(final Context context, View sheetOpen, final List<LegendData> legendsData, final DataWrapper data, final int type) {
        View view;
        final BottomSheetDialog legendSheet = new BottomSheetDialog(context);
        if (AppUtils.isFeatureEnabled() && !AppUtils.hasSessionKey() && context instanceof BaseActivity) {
            view = ((BaseActivity) context).getContainer(R.layout.legend_bottom_sheet, createWatermark(context, true));
        } else {
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.legend_bottom_sheet, null);
        }
        legendSheet.setContentView(view);
        // The behavior belongs to the parent that setContentView placed the view in, so this call
        // must come after setContentView.
        final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // The sheet is put back to collapsed before dismissing, so the next show does not
                // start hidden.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    legendSheet.dismiss();
                }
            }

            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        sheetOpen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LeaderCalendarFragment.setupLegendSheet(legendSheet, context, legendsData, data, type);
                legendSheet.show();
            }
        });
    }

    /**
     * Lists the calendarTypes titles in a popup. Picking one sets the activity title. Only when
     * the picked code differs from calendarType is it stored and the saved filters reloaded with
     * isFromToday true, which leads to refreshView. The context must be an RflxActivity for the
     * title cast.
     */
    private void showCalendarMenu(View anchor) {
        PopupMenu popup = new PopupMenu(getActivity(), anchor, 8, com.google.android.material.R.attr.actionOverflowMenuStyle, 0);
        Menu menu = popup.getMenu();
        for (String title : this.calendarTypes.keySet()) {
            menu.add(title);
        }
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Titles that are not in calendarTypes are ignored.
                if (LeaderCalendarFragment.this.calendarTypes.get(item.getTitle().toString()) != null) {
                    ((RflxActivity) LeaderCalendarFragment.this.context).setTitle(item.getTitle().toString());
                    if (!LeaderCalendarFragment.calendarType.equals(LeaderCalendarFragment.this.calendarTypes.get(item.getTitle().toString()))) {
                        LeaderCalendarFragment.calendarType = LeaderCalendarFragment.this.calendarTypes.get(item.getTitle().toString());
                        LeaderCalendarFragment.this.loadSavedFilters(true);
                    }
                }
                return false;
            }
        });
    }

    /**
     * For "B", the notes HTML goes into the web view, or the NO_NOTES text when the report or its
     * data is null. loadHtml also ends the loading dialog. Other types post the report as a sticky
     * ProjectEvent, null included, so subscribers that register later still receive the latest
     * one. They also label tab 0 and tab 2 with the left and right legend text, while tab 1 keeps
     * its calendar title.
     */
    private void processLscReport(DataWrapper report) {
        if (calendarType.equals("B")) {
            if (report != null && report.getData() != null) {
                loadHtml(report.getData().getNotesHtml(), false);
                return;
            }
            loadHtml(getString(R.string.NO_NOTES_DATA), false);
        } else {
            EventBus.getDefault().postSticky(new ProjectEvent(report));
            if (report != null && report.getData() != null) {
                for (int i = 0; i < this.tabLayout.getTabCount(); i++) {
                    if (this.tabLayout.getTabAt(i) != null) {
                        if (i == 0) {
                            this.tabLayout.getTabAt(i).setText(report.getData().getLeftLegendData());
                        }
                        if (i == 2) {
                            this.tabLayout.getTabAt(i).setText(report.getData().getRightLegendData());
                        }
                    }
                }
            }
        }
    }

    /**
     * Posted as a normal event, so only current subscribers receive it. The refresh flag carries
     * isFromToday, and resetToToday posts null dates with refresh true.
     */
    private void postDateRangeEvent(String startDate, String endDate, boolean isFromToday) {
        DateRangeEvent rangeEvent = new DateRangeEvent(startDate, endDate);
        rangeEvent.setRefresh(isFromToday);
        EventBus.getDefault().post(rangeEvent);
    }

    /**
     * With isClear, the page is blanked and data is ignored. Otherwise data is loaded as UTF-8
     * HTML with no base URL. Both paths hide the loading dialog.
     */
    private void loadHtml(String data, boolean isClear) {
        if (isClear) {
            this.dataWebView.loadUrl("about:blank");
        } else {
            this.dataWebView.loadDataWithBaseURL(null, data, "text/html; charset=UTF-8", "UTF-8", null);
        }
        LoadingDialogManager.INSTANCE.hideLoading(this.context);
    }

    /**
     * Adds nothing unless the leadership filter is applied. For each non-empty map, the key set's
     * toString, such as "[3, 7]", goes through stripQuotes and then has every space removed. The
     * search text is sent unchanged, and the two project flags send FLAG_ON only when set. Empty
     * maps and empty search text add no entry.
     */
    private void addFilterParams(HashMap<String, String> params) {
        RSPPulseFilter filter = RSPPulseFilter.getFilter("leadership");
        if (filter.isFilterApplied) {
            if (!AppUtils.isNullOrEmptyMap(filter.selectedOrgMap)) {
                params.put("execLevel", AppUtils.stripQuotes(filter.selectedOrgMap.keySet().toString()));
            }
            if (!AppUtils.isNullOrEmptyMap(filter.lscTypeMap)) {
                params.put("projTypes", AppUtils.stripQuotes(filter.lscTypeMap.keySet().toString()).replaceAll(" ", ""));
            }
            if (!AppUtils.isNullOrEmptyMap(filter.selectedOrgMap)) {
                params.put("execLevel", AppUtils.stripQuotes(filter.selectedOrgMap.keySet().toString()).replaceAll(" ", ""));
            }
            if (!AppUtils.isNullOrEmptyMap(filter.lscLegendMap)) {
                params.put("selLegends", AppUtils.stripQuotes(filter.lscLegendMap.keySet().toString()).replaceAll(" ", ""));
            }
            if (!AppUtils.isNullOrEmptyMap(filter.lscPriorityMap)) {
                params.put("priority", AppUtils.stripQuotes(filter.lscPriorityMap.keySet().toString()).replaceAll(" ", ""));
            }
            if (!AppUtils.isNullOrEmptyMap(filter.lscDeptMap)) {
                params.put("deptId", AppUtils.stripQuotes(filter.lscDeptMap.keySet().toString()).replaceAll(" ", ""));
            }
            if (!AppUtils.isNullOrEmptyMap(filter.lscProfileMap)) {
                params.put("profileId", AppUtils.stripQuotes(filter.lscProfileMap.keySet().toString()).replaceAll(" ", ""));
            }
            if (!AppUtils.isNullOrEmptyMap(filter.lscViewUnitMap)) {
                params.put("selectView", AppUtils.stripQuotes(filter.lscViewUnitMap.keySet().toString()).replaceAll(" ", ""));
            }
            if (!TextUtils.isEmpty(filter.filterSearch)) {
                params.put("projTitle", filter.filterSearch);
            }
            if (filter.lscMyProjSelection) {
                params.put("myCreatedProj", AppConstants.FLAG_ON);
            }
            if (filter.lscfldProjSelection) {
                params.put("fldCreatedProj", AppConstants.FLAG_ON);
            }
        }
    }

    /**
     * screenType picks the content. 1111 loads the left sheet HTML and 2222 the right sheet HTML
     * into the bottom web view, the same codes setupPages gives the two legend pages. 3333 shows
     * the legend list. Null data or any other code leaves the sheet as it is.
     */
    private static void setupLegendSheet(BottomSheetDialog legendSheet, Context context, List<LegendData> legendsData, DataWrapper data, int screenType) {
        if (data != null) {
            switch (screenType) {
                case 1111:
                    NestedScrollWebView webView = legendSheet.findViewById(R.id.bottom_webview);
                    if (!(webView == null || data.getData() == null)) {
                        // Software layer and no caching mean each open renders the HTML just
                        // passed, not a cached page.
                        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                        webView.loadDataWithBaseURL(null, data.getData().getLeftSheetData(), "text/html; charset=UTF-8", "UTF-8", null);
                    }
                    return;
                case 2222:
                    NestedScrollWebView rightSheetWebView = legendSheet.findViewById(R.id.bottom_webview);
                    if (!(rightSheetWebView == null || data.getData() == null)) {
                        rightSheetWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        rightSheetWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                        rightSheetWebView.loadDataWithBaseURL(null, data.getData().getRightSheetData(), "text/html; charset=UTF-8", "UTF-8", null);
                    }
                    return;
                case 3333:
                    RecyclerView mRecyclerView = legendSheet.findViewById(R.id.bottom_sheet_recyclerView);
                    if (mRecyclerView != null) {
                        // The same sheet is filled again on every click, so the divider is added
                        // only the first time.
                        if (mRecyclerView.getItemDecorationCount() == 0) {
                            mRecyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.bg_diver));
                        }
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                        mRecyclerView.setHasFixedSize(false);
                        mRecyclerView.setAdapter(new LegendListAdapter(legendsData));
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * weeks must not be empty, because the first and last entries give the date range. The month
     * label uses the last week's year and month, looked up in the fiscal year's month map.
     */
    private void loadWeekData(List<FiscalMonthData> weeks) {
        OrganizationService service = ServiceFactory.INSTANCE.createServiceForProduct(this.context, OrganizationService.class, 768);
        HashMap<String, String> filterMap = new HashMap<>();
        // Without a parsed fiscal calendar, or when the last week's year has no month map, the
        // label falls back to the leader calendar title.
        if (!(this.fiscalCalendar == null || AppUtils.isNullOrEmptyMap(this.fiscalCalendar.getFiscalYears()))) {
            FiscalMonthData monthData = weeks.get(weeks.size() - 1);
            LinkedHashMap<String, String> fiscalMonths = this.fiscalCalendar.getFiscalYears().get(String.valueOf(monthData.getYear()));
            if (!AppUtils.isNullOrEmptyMap(fiscalMonths)) {
                this.monthLabel.setText(String.format("%s", fiscalMonths.get(String.valueOf(monthData.getMonth()))));
            } else {
                this.monthLabel.setText(getString(R.string.LEADER_CAL));
            }
        } else {
            this.monthLabel.setText(getString(R.string.LEADER_CAL));
        }
        // Filter parameters go in first, then the date range and includeExtra.
        addFilterParams(filterMap);
        // Example: with weeks A, B and C, fromDate is A's start and toDate is C's end.
        filterMap.put("fromDate", weeks.get(0).getStartDate());
        filterMap.put("toDate", weeks.get(weeks.size() - 1).getEndDate());
        filterMap.put("includeExtra", AppConstants.FLAG_ON);
        // calendarType is read when the request is sent, and again when the response is parsed. A
        // network failure is handled like an empty report, which for "B" shows the no-notes text
        // and for other types posts a null ProjectEvent. A response is processed only while the
        // fragment is still added, so a detached fragment does not touch its views.
        service.getLeadershipData(UserSession.getInstance().getLoginAuthToken(), "", AppUtils.getDeviceInfo(this.context), calendarType, UserSession.getInstance().getLangCode(), filterMap).enqueue(new Callback<String>() {
            public void onFailure(Call<String> call, Throwable throwable) {
                Logger.INSTANCE.log(LeaderCalendarFragment.TAG, throwable);
                LeaderCalendarFragment.this.processLscReport((DataWrapper) null);
            }

            public void onResponse(Call<String> call, Response<String> response) {
                if (LeaderCalendarFragment.this.isAdded()) {
                    LeaderCalendarFragment.this.processLscReport(LeaderCalendarFragment.this.parseLscReport(response.body()));
                }
            }
        });
    }

    /**
     * Updates the filter icon, reloads the fiscal calendar from preferences, shows the loading
     * dialog and requests the weeks of the selected month. When weeks come back, it stores them,
     * takes the selection from the first week, resets the week label, posts the month's date range
     * and then calls loadWeekData. An empty week list opens the fiscal-limit dialog instead.
     */
    private void refreshCalendar(final boolean isFromToday) {
        if (this.filterButton != null) {
            // filterButton stays null until setupToolbarMenu runs, so the icon update is skipped
            // before that.
            if (RSPPulseFilter.getFilter("leadership").isFilterApplied) {
                this.filterButton.setImageResource(R.drawable.ic_action_filter_selected);
            } else {
                this.filterButton.setImageResource(R.drawable.ic_action_filter);
            }
        }
        loadFiscalCalendar();
        OrganizationService service = ServiceFactory.INSTANCE.createServiceForProduct(this.context, OrganizationService.class, 512);
        HashMap<String, String> params = new HashMap<>();
        // Unless both month and year are set, only monthFlag 0 is sent, and the response then
        // decides the selection.
        if (selectedYear == -1 || selectedMonth == -1) {
            params.put("monthFlag", "0");
        } else {
            params.put("selMonth", String.valueOf(selectedMonth));
            params.put("selYear", String.valueOf(selectedYear));
        }
        LoadingDialogManager.INSTANCE.showLoading(this.context);
        service.getFiscalData(AppUtils.getDeviceInfo(this.context), UserSession.getInstance().getLoginAuthToken(), UserSession.getInstance().getUserId(), UserSession.getInstance().getLoginAuthToken(), UserSession.getInstance().getLoginAuthToken(), UserSession.getInstance().getLangCode(), params).enqueue(new Callback<String>() {
            public void onFailure(Call<String> call, Throwable throwable) {
                Logger.INSTANCE.log(LeaderCalendarFragment.TAG, throwable);
                LoadingDialogManager.INSTANCE.hideLoading(LeaderCalendarFragment.this.context);
            }

            public void onResponse(Call<String> call, @NonNull Response<String> response) {
                Logger.INSTANCE.debug(LeaderCalendarFragment.TAG, "");
                String data = response.body();
                try {
                    FiscalMonth fiscalMonth = new Gson().fromJson(data, FiscalMonth.class);
                    if (fiscalMonth != null) {
                        LoadingDialogManager.INSTANCE.hideLoading(LeaderCalendarFragment.this.context);
                        LeaderCalendarFragment.this.weeks = fiscalMonth.getData();
                        // The whole month is shown at first, so weekCount is the number of weeks.
                        // A null week list throws at size(), and the catch below logs the error
                        // and hides the loading dialog.
                        CalendarConfig.getInstance().weekCount = (float) LeaderCalendarFragment.this.weeks.size();
                        if (!AppUtils.isNullOrEmptyList((List) LeaderCalendarFragment.this.weeks)) {
                            LeaderCalendarFragment.selectedMonth = LeaderCalendarFragment.this.weeks.get(0).getMonth();
                            LeaderCalendarFragment.selectedYear = LeaderCalendarFragment.this.weeks.get(0).getYear();
                            // The initial values are set only after a reset, so they record the
                            // first month loaded since then.
                            if (LeaderCalendarFragment.initialYear == -1 || LeaderCalendarFragment.initialMonth == -1) {
                                LeaderCalendarFragment.initialYear = LeaderCalendarFragment.selectedYear;
                                LeaderCalendarFragment.initialMonth = LeaderCalendarFragment.selectedMonth;
                            }
                            // A new month always starts on the all-weeks view.
                            LeaderCalendarFragment.this.weekLabel.setText(LeaderCalendarFragment.this.getString(R.string.ALL_WEEKS));
                            LeaderCalendarFragment.this.postDateRangeEvent(LeaderCalendarFragment.this.weeks.get(0).getStartDate(), LeaderCalendarFragment.this.weeks.get(LeaderCalendarFragment.this.weeks.size() - 1).getEndDate(), isFromToday);
                            LeaderCalendarFragment.this.loadWeekData(LeaderCalendarFragment.this.weeks);
                            return;
                        }
                        // An empty week list means the selection is outside the fiscal data. Try
                        // again steps back to month 12 of the previous year when selectedYear is
                        // beyond maxYear, and otherwise forward to month 1 of the next year.
                        // Example: with maxYear Y + 2 and selectedYear Y + 3, the next request is
                        // month 12 of Y + 2. Close calls the activity's back handling.
                        AppUtils.showConfirmDialog(LeaderCalendarFragment.this.context, LeaderCalendarFragment.this.getString(R.string.ERROR), LeaderCalendarFragment.this.getString(R.string.FISCAL_LIMIT_ERROR), LeaderCalendarFragment.this.getString(R.string.TRY_AGAIN), LeaderCalendarFragment.this.getString(R.string.CLOSE), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (LeaderCalendarFragment.selectedYear > LeaderCalendarFragment.this.maxYear) {
                                    LeaderCalendarFragment.selectedYear = LeaderCalendarFragment.selectedYear - 1;
                                    LeaderCalendarFragment.selectedMonth = 12;
                                } else {
                                    LeaderCalendarFragment.selectedYear = LeaderCalendarFragment.selectedYear + 1;
                                    LeaderCalendarFragment.selectedMonth = 1;
                                }
                                LeaderCalendarFragment.this.refreshCalendar(false);
                            }
                        }, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ((RflxActivity) LeaderCalendarFragment.this.context).onBackPressed();
                            }
                        }, false);
                    }
                } catch (Exception e) {
                    Logger.INSTANCE.log(LeaderCalendarFragment.TAG, e);
                    LoadingDialogManager.INSTANCE.hideLoading(LeaderCalendarFragment.this.context);
                }
            }
        });
    }

    /**
     * Selects the calendar tab and then sets the views for the type. "A" hides the tabs and shows
     * the page container. "M" shows both. "B" clears the leadership filter and shows the web view
     * and watermark instead of the container. After that it refreshes the saved filter view, may
     * clear the selection and refetches.
     */
    private void refreshView(boolean isFromToday) {
        selectCalendarTab();
        if (!TextUtils.isEmpty(calendarType)) {
            String type = calendarType;
            char typeIndex = 65535;
            // A one-character string's hashCode is its char value, so 65, 66 and 77 match "A", "B"
            // and "M". The equals checks confirm the match. Any other type leaves typeIndex at 65535 and
            // changes no views.
            switch (type.hashCode()) {
                case 65:
                    if (type.equals("A")) {
                        typeIndex = 0;
                        break;
                    }
                    break;
                case 66:
                    if (type.equals("B")) {
                        typeIndex = 2;
                        break;
                    }
                    break;
                case 77:
                    if (type.equals("M")) {
                        typeIndex = 1;
                        break;
                    }
                    break;
            }
            if (typeIndex == 0) {
                this.tabLayout.setVisibility(View.GONE);
                hideDataView();
                this.dataContainer.setVisibility(View.VISIBLE);
            } else if (typeIndex == 1) {
                this.tabLayout.setVisibility(View.VISIBLE);
                hideDataView();
                this.dataContainer.setVisibility(View.VISIBLE);
            } else if (typeIndex == 2) {
                RSPPulseFilter.getFilter("leadership").resetFilter();
                this.dataWebView.setVisibility(View.VISIBLE);
                this.watermarkLayout.setVisibility(View.VISIBLE);
                this.dataContainer.setVisibility(View.GONE);
            }
        }
        if (this.filterManager != null) {
            this.filterManager.refresh();
        }
        // When coming from a calendar-type change while another month is shown, all four values go
        // back to -1. refreshCalendar then asks for the default month and sets the initial values
        // again.
        if (isFromToday && (selectedYear != initialYear || selectedMonth != initialMonth)) {
            initialYear = -1;
            selectedYear = -1;
            initialMonth = -1;
            selectedMonth = -1;
        }
        refreshCalendar(isFromToday);
    }

    /**
     * Fetches the saved filters for the current calendarType. refreshView runs on success and on
     * failure alike, and the result is not read here.
     */
    private void loadSavedFilters(final boolean isFromToday) {
        FetchSavedFilterTask task = new FetchSavedFilterTask(true, this.context, calendarType, new TaskCallback<ArrayList<LscSavedFilterModel>>() {
            public void onSuccess(ArrayList<LscSavedFilterModel> result) {
                LeaderCalendarFragment.this.refreshView(isFromToday);
            }

            public void onFail(TaskError error) {
                LeaderCalendarFragment.this.refreshView(isFromToday);
            }
        });
        task.start();
    }

    /**
     * Does nothing until weeks are loaded. Position 0 is all weeks, and position n is week n at
     * index n - 1. Example: position 2 posts index 1's range, shows "Week 2" and sets weekCount to
     * 1. The stored report is then processed again without a new request, which reloads the notes
     * for "B" or posts it again as a sticky event for other types.
     */
    private void showWeekPicker() {
        if (!AppUtils.isNullOrEmptyList((List) this.weeks)) {
            final WeekSelectionDialog dialog = WeekSelectionDialog.newInstance(this.weeks);
            dialog.setOnItemClickListener(new WeekSelectionDialog.OnWeekClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (position == 0) {
                        LeaderCalendarFragment.this.postDateRangeEvent(LeaderCalendarFragment.this.weeks.get(0).getStartDate(), LeaderCalendarFragment.this.weeks.get(LeaderCalendarFragment.this.weeks.size() - 1).getEndDate(), false);
                        LeaderCalendarFragment.this.weekLabel.setText(LeaderCalendarFragment.this.getString(R.string.ALL_WEEKS));
                        CalendarConfig.getInstance().weekCount = (float) LeaderCalendarFragment.this.weeks.size();
                    } else {
                        FiscalMonthData weekData = LeaderCalendarFragment.this.weeks.get(position - 1);
                        LeaderCalendarFragment.this.postDateRangeEvent(weekData.getStartDate(), weekData.getEndDate(), false);
                        LeaderCalendarFragment.this.weekLabel.setText(String.format(Locale.getDefault(), "%s %d", new Object[]{LeaderCalendarFragment.this.getString(R.string.WEEK), Integer.valueOf(position)}));
                        CalendarConfig.getInstance().weekCount = 1.0f;
                    }
                    LeaderCalendarFragment.this.processLscReport(LeaderCalendarFragment.this.lscReport);
                    dialog.dismiss();
                }
            });
            dialog.show(((AppCompatActivity) this.context).getSupportFragmentManager(), TAG);
        }
    }

    /**
     * lscReport is overwritten with the parsed result. If parsing throws, it is cleared and null
     * is returned. A null body makes Gson return null, which clears it.
     */
    private DataWrapper parseLscReport(String body) {
        // The LeadershipDeserializer gets the calendar type, so how the body is read depends on
        // the type active when the response arrives. IDENTITY keeps JSON names equal to the Java
        // field names.
        try {
            GsonBuilder builder = new GsonBuilder();
            builder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
            builder.registerTypeAdapter(DataWrapper.class, new LeadershipDeserializer(this.context, calendarType));
            this.lscReport = builder.create().fromJson(body, DataWrapper.class);
        } catch (Exception e) {
            Logger.INSTANCE.log(TAG, e);
            this.lscReport = null;
        }
        return this.lscReport;
    }

    /**
     * The preference "62" holds the fiscal calendar JSON. When it is empty, a silent refresh runs
     * and parsing waits for its callback. Otherwise parsing happens now, and its errors are
     * logged. refreshCalendar does not wait for either, so fiscalCalendar can still be null when
     * the week response arrives, and loadWeekData then uses the fallback label.
     */
    private void loadFiscalCalendar() {
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getString("62"))) {
            new FiscalManager().refreshFiscalDataSilently(this.context, new FiscalManager.UpdateCallback() {
                public void updateUi() {
                    LeaderCalendarFragment.this.parseFiscalCalendar();
                }
            });
            return;
        }
        try {
            parseFiscalCalendar();
        } catch (Exception e) {
            Logger.INSTANCE.log(TAG, e);
        }
    }

    private void parseFiscalCalendar() {
        // Gson returns null for a null or empty stored string, which the check below guards
        // against.
        this.fiscalCalendar = new Gson().fromJson(PreferenceStore.getInstance().getString("62"), FiscalCalendar.class);
        if (this.fiscalCalendar != null && !AppUtils.isNullOrEmptyMap(this.fiscalCalendar.getFiscalYears())) {
            // The keys are sorted numerically, so maxYear becomes the largest key: with keys "99"
            // and "100", it is 100, not 99 as string order would give.
            ArrayList<String> years = new ArrayList<>(this.fiscalCalendar.getFiscalYears().keySet());
            try {
                Collections.sort(years, numericOrder);
                Integer.parseInt(years.get(0));
            } catch (Exception e) {
                Logger.INSTANCE.log(TAG, e);
            }
            try {
                this.maxYear = Integer.parseInt(years.get(years.size() - 1));
            } catch (Exception e2) {
                Logger.INSTANCE.log(TAG, e2);
            }
            // The copy is only needed to find the largest year, so it is cleared.
            years.clear();
        }
        Logger.INSTANCE.debug(TAG, "");
    }

    /**
     * Selects the tab at index 1, the calendar tab, when it exists. Selecting it makes
     * onTabSelected move the pager to the same page.
     */
    private void selectCalendarTab() {
        for (int i = 0; i < this.tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = this.tabLayout.getTabAt(i);
            if (tab != null && i == 1) {
                tab.select();
                return;
            }
        }
    }

    /**
     * When the feature is on, fills the watermark image at 1.5 times the screen width by the
     * height plus 100dp. A 1080-pixel width gives 1620. The layout is disabled so it does not take
     * touches through its enabled state. When the feature is off, the layout is hidden instead.
     */
    private void setupWatermark() {
        if (AppUtils.isFeatureEnabled()) {
            ImageView imageView = this.watermarkLayout.findViewById(R.id.waterMarkIv);
            DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            double d = (double) width;
            Double.isNaN(d);
            int watermarkWidth = (int) (d * 1.5d);
            int height = metrics.heightPixels;
            int watermarkHeight = height + AppUtils.dpToPx(100);
            WatermarkBuilder builder = new WatermarkBuilder(this.context, UserSession.getInstance().getUserId());
            builder.setSize(watermarkWidth, watermarkHeight);
            imageView.setImageBitmap(builder.build());
            this.watermarkLayout.setEnabled(false);
            return;
        }
        this.watermarkLayout.setVisibility(View.GONE);
    }

    /**
     * Clears the web view only while it is showing. loadHtml with isClear blanks the page and also
     * hides the loading dialog. The watermark and web view are then hidden for the "A" and "M"
     * layouts.
     */
    private void hideDataView() {
        if (this.dataWebView.getVisibility() != View.GONE) {
            this.dataWebView.clearCache(true);
            this.dataWebView.clearHistory();
            loadHtml((String) null, true);
        }
        this.watermarkLayout.setVisibility(View.GONE);
        this.dataWebView.setVisibility(View.GONE);
    }

    /**
     * The page order matches the three tabs built in initView. Clearing first keeps a repeated
     * call from adding pages twice.
     */
    private void setupPages() {
        this.pageFragments.clear();
        this.pageFragments.add(LegendFragment.newInstance(1111));
        this.pageFragments.add(new MonthFragment());
        this.pageFragments.add(LegendFragment.newInstance(2222));
        setupPager(this.pageFragments);
    }

    /**
     * Requires fiscalCalendar to be non-null, which the caller checks. When the month map for
     * selectedYear is missing, a short error message is shown instead of the picker.
     */
    private void showMonthPicker() {
        int monthPosition = 0;
        this.monthSpinnerUserSelected = false;
        View dialogViewLayout = LayoutInflater.from(this.context).inflate(R.layout.fiscal_year_month_picker_layout, null);
        AlertDialog.Builder fiscalYearMonthPickerDialog = new AlertDialog.Builder(this.context, R.style.MWAppTheme_AppCompatAlertDialogStyle);
        fiscalYearMonthPickerDialog.setView(dialogViewLayout);
        final AlertDialog dialog = fiscalYearMonthPickerDialog.create();
        final Spinner yearSpinner = dialogViewLayout.findViewById(R.id.fiscal_year_picker);
        final Spinner monthSpinner = dialogViewLayout.findViewById(R.id.fiscal_month_picker);
        ArrayList<String> years = new ArrayList<>(this.fiscalCalendar.getFiscalYears().keySet());
        Collections.sort(years, numericOrder);
        // -1 when selectedYear is not among the keys, and the year spinner then stays on its first
        // item.
        int yearPosition = years.indexOf(String.valueOf(selectedYear));
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(this.context, android.R.layout.simple_spinner_item, new ArrayList<>(years));
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(yearAdapter);
        if (yearPosition != -1) {
            yearSpinner.setSelection(yearPosition);
        }
        LinkedHashMap<String, String> fiscalMonths = this.fiscalCalendar.getFiscalYears().get(String.valueOf(selectedYear));
        // Without months for selectedYear, only the toast is shown and the dialog never opens.
        if (fiscalMonths == null) {
            Toast.makeText(this.context, this.context.getText(R.string.ART_ERROR), Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> months = new ArrayList<>(fiscalMonths.values());
        // Month names are looked up by the month number to find their list position. Position 0 is
        // used when the number has no name.
        String selectedMonthString = fiscalMonths.get(String.valueOf(selectedMonth));
        if (selectedMonthString != null) {
            monthPosition = months.indexOf(selectedMonthString);
        }
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(this.context, android.R.layout.simple_spinner_item, months);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(monthAdapter);
        if (yearPosition != -1) {
            monthSpinner.setSelection(monthPosition);
        }
        // Rebuilds the month list for the chosen year, but only after the month spinner has
        // reported a selection. Years without a month map keep the current list.
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (LeaderCalendarFragment.this.monthSpinnerUserSelected) {
                    String data = (String) yearSpinner.getSelectedItem();
                    LinkedHashMap<String, String> yearMonths = LeaderCalendarFragment.this.fiscalCalendar.getFiscalYears().get(data);
                    if (yearMonths != null) {
                        ArrayAdapter<String> yearMonthAdapter = new ArrayAdapter<>(LeaderCalendarFragment.this.context, android.R.layout.simple_spinner_item, new ArrayList<>(yearMonths.values()));
                        yearMonthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        monthSpinner.setAdapter(yearMonthAdapter);
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // The first month selection callback, whatever triggers it, turns on year-driven month
        // reloading.
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (!LeaderCalendarFragment.this.monthSpinnerUserSelected) {
                    LeaderCalendarFragment.this.monthSpinnerUserSelected = true;
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        ((TextView) dialogViewLayout.findViewById(R.id.btn_apply)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both spinners hold the String lists built above, so these casts match the
                // adapters.
                String monthItem = (String) monthSpinner.getSelectedItem();
                String yearItem = (String) yearSpinner.getSelectedItem();
                monthItem.split("-");
                try {
                    LeaderCalendarFragment.selectedYear = Integer.parseInt(yearItem);
                } catch (Exception e) {
                    Logger.INSTANCE.log(LeaderCalendarFragment.TAG, e);
                }
                try {
                    // Position 0 becomes month 1, matching the month numbering in moveMonth and
                    // refreshCalendar.
                    LeaderCalendarFragment.selectedMonth = monthSpinner.getSelectedItemPosition() + 1;
                } catch (Exception e) {
                    Logger.INSTANCE.log(LeaderCalendarFragment.TAG, e);
                }
                Logger.INSTANCE.debug(LeaderCalendarFragment.TAG, "");
                dialog.dismiss();
                LeaderCalendarFragment.this.refreshCalendar(false);
            }
        });
        dialog.show();
    }

    /**
     * When the initial month is already shown, it only posts a null range with refresh true and
     * sends no request. Otherwise it clears the selection and refetches with isFromToday true,
     * which also sets the initial values again.
     */
    private void resetToToday() {
        if (selectedYear == initialYear && selectedMonth == initialMonth) {
            postDateRangeEvent((String) null, (String) null, true);
            return;
        }
        initialYear = -1;
        selectedYear = -1;
        initialMonth = -1;
        selectedMonth = -1;
        refreshCalendar(true);
    }

    /**
     * Child fragment manager pages back the pager. A page swipe selects the matching tab, and
     * onTabSelected moves the pager, so tabs and pages stay in step. The call ends by showing the
     * page of tab 1.
     */
    public void setupPager(ArrayList<BasePagerFragment> pagerFragments) {
        CalendarPagerAdapter pagerAdapter = new CalendarPagerAdapter(getChildFragmentManager(), pagerFragments);
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                TabLayout.Tab thisTab = LeaderCalendarFragment.this.tabLayout.getTabAt(position);
                BasePagerFragment fragment = LeaderCalendarFragment.this.pageFragments.get(position);
                if (thisTab != null && fragment != null) {
                    thisTab.select();
                }
            }
        });
        // initView adds three tabs before setupPages calls this method, so tab 1 exists here.
        onTabSelected(this.tabLayout.getTabAt(1));
    }

    /**
     * Runs from onPrepareOptionsMenu, so the header is rebuilt each time the menu is prepared. It
     * replaces the container's content with a 40dp header and hides the project switch when only
     * one calendar type is permitted. It also makes the filter button open the filter screen with
     * the applied flag and calendarType. It needs toolbarContainer from setupToolbar and does
     * nothing without it.
     */
    protected void setupToolbarMenu() {
        if (this.toolbarContainer != null && this.context != null) {
            this.toolbarContainer.removeAllViews();
            View toolbarView = LayoutInflater.from(this.context).inflate(R.layout.leader_ship_cal_header, this.toolbarContainer, false);
            toolbarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(40)));
            this.toolbarContainer.addView(toolbarView);
            if (this.projectSwitchView != null) {
                if (this.calendarTypes.size() == 1) {
                    this.projectSwitchView.setVisibility(View.GONE);
                }
                this.projectSwitchView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        LeaderCalendarFragment.this.showCalendarMenu(v);
                    }
                });
            }
            this.filterButton = toolbarView.findViewById(R.id.projectFilter);
            this.filterButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent filterIntent = new Intent(LeaderCalendarFragment.this.context, LSCFilterActivity.class);
                    filterIntent.putExtra("isFilterApplied", RSPPulseFilter.getFilter("leadership").isFilterApplied);
                    filterIntent.putExtra("SELECTED_CAL_TYPE", LeaderCalendarFragment.calendarType);
                    LeaderCalendarFragment.this.startActivity(filterIntent);
                }
            });
        }
    }

    /**
     * The saved filter view needs rootView from onCreateView, which runs first. A filter reset
     * clears the leadership filter and refetches the current month. loadSavedFilters(false) then
     * starts the first load.
     */
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.filterManager = new SavedFilterView(this.rootView);
        this.filterManager.setListener(new SavedFilterView.OnFilterResetListener() {
            @Override
            public void onFilterReset() {
                RSPPulseFilter.getFilter("leadership").resetFilter();
                LeaderCalendarFragment.this.refreshCalendar(false);
            }
        });
        loadSavedFilters(false);
    }

    /**
     * initView registers this listener on the prev and next arrows and on the week selector
     * layout.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                moveMonth(1);
                return;
            case R.id.prev:
                moveMonth(-1);
                return;
            case R.id.week_sel_ll:
                showWeekPicker();
                return;
            default:
                return;
        }
    }

    /**
     * EventBus throws if the same subscriber registers twice, so the check keeps a second onCreate
     * call from failing.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * calendarTypes is keyed by title, so a repeated loadCalendarTypes call overwrites entries
     * instead of duplicating them. The views are wired before the static state is reset, and the
     * first request waits for onActivityCreated.
     */
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_lsc_holder, container, false);
        loadCalendarTypes();
        initView(this.rootView);
        // A fresh start clears the static selection and defaults to the "M" calendar. On restore,
        // the static values from before are kept, unless the calendar type was lost.
        if (savedInstanceState == null || calendarType == null) {
            selectedMonth = -1;
            selectedYear = -1;
            initialMonth = -1;
            initialYear = -1;
            calendarType = "M";
        }
        loadPermissions();
        return this.rootView;
    }

    /**
     * Removes every sticky event on the default bus, including the last ProjectEvent, so a later
     * instance does not start from an old report.
     */
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().removeAllStickyEvents();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread because it touches views. Only a real filter change refetches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FilterChangedEvent filterChanged) {
        if (filterChanged.isFilterChanged()) {
            refreshCalendar(false);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the toolbar header. Any exception is logged and swallowed so menu preparation
     * continues.
     */
    public void onPrepareOptionsMenu(Menu menu) {
        try {
            setupToolbarMenu();
        } catch (Exception e) {
            Logger.INSTANCE.log(TAG, e);
        }
    }

    /**
     * filterManager is created in onActivityCreated, which runs before onResume.
     */
    public void onResume() {
        super.onResume();
        this.filterManager.refresh();
    }

    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Tab positions 0 to 2 match the page order set up in setupPages.
     */
    public void onTabSelected(TabLayout.Tab tab) {
        this.viewPager.setCurrentItem(tab.getPosition());
    }

    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Asks the server for the "SH_FLD_CRET_PRJ" permission and stores the returned details under
     * the same key. A null body or null details leaves the stored value as it was. Failures are
     * only logged.
     */
    private void loadPermissions() {
        ServiceFactory.INSTANCE.createServiceForProduct(this.context, OrganizationService.class, 768).isUserPermAllowed(UserSession.getInstance().getLoginAuthToken(), "SH_FLD_CRET_PRJ", "MAPC", UserSession.getInstance().getLangCode()).enqueue(new Callback<UserRtmPerm>() {
            public void onFailure(Call<UserRtmPerm> call, Throwable throwable) {
                Logger.INSTANCE.log(LeaderCalendarFragment.TAG, throwable);
            }

            public void onResponse(Call<UserRtmPerm> call, @NonNull Response<UserRtmPerm> response) {
                try {
                    UserRtmPerm perm = response.body();
                    if (!(perm == null || perm.getPermDeta() == null)) {
                        PreferenceStore.getInstance().put("SH_FLD_CRET_PRJ", perm.getPermDeta());
                    }
                } catch (Exception e) {
                    Logger.INSTANCE.log(LeaderCalendarFragment.TAG, e);
                }
            }
        });
    }

    /**
     * Sets toolbarContainer, which setupToolbarMenu needs, so this must run first. The back button
     * calls the activity's back handling, which needs an RflxActivity. setHasOptionsMenu makes
     * onPrepareOptionsMenu run, and that builds the header.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) ((Activity) this.context).findViewById(R.id.toolbar);
        this.toolbarContainer = toolbar.findViewById(R.id.customViewContainer);
        ImageButton backButton = toolbar.findViewById(R.id.ib_back_navigation);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((RflxActivity) LeaderCalendarFragment.this.context).onBackPressed();
            }
        });
        setHasOptionsMenu(true);
    }

    /**
     * Looks up a permission for each feature name in the leadership menu array. The menu ids
     * M_CAL, B_CAL and A_CAL add "M", "B" and "A" under their titles. Each hash branch also checks
     * equals, so only these exact ids match. Missing permissions and other ids add nothing.
     */
    private void loadCalendarTypes() {
        ArrayList<String> pages = new ArrayList<>(0);
        pages.addAll(Arrays.asList(this.context.getResources().getStringArray(R.array.account_LEADERSHIP_MENU)));
        for (String feature : pages) {
            RSPPermissions permission = PermissionManager.getInstance().getPermission(feature);
            if (permission != null) {
                String menuId = permission.getMenuId();
                char typeIndex = 65535;
                int hashCode = menuId.hashCode();
                if (hashCode != 62925488) {
                    if (hashCode != 63849009) {
                        if (hashCode == 74007740 && menuId.equals("M_CAL")) {
                            typeIndex = 0;
                        }
                    } else if (menuId.equals("B_CAL")) {
                        typeIndex = 1;
                    }
                } else if (menuId.equals("A_CAL")) {
                    typeIndex = 2;
                }
                if (typeIndex == 0) {
                    this.calendarTypes.put(getString(R.string.LEADER_CAL), "M");
                } else if (typeIndex == 1) {
                    this.calendarTypes.put(getString(R.string.PLANNING_GUIDANCE), "B");
                } else if (typeIndex == 2) {
                    this.calendarTypes.put(getString(R.string.YEAR_AT_GLANCE), "A");
                }
            }
        }
    }

    /**
     * Binds the arrows, the month label, the today button, the three tabs, the pager, the data
     * views and the week selector. It then builds the watermark and the pages. setupPages needs
     * tabLayout and viewPager, so it comes last.
     */
    private void initView(View rootView) {
        setupToolbar();
        View arrowLeft = (ImageButton) rootView.findViewById(R.id.prev);
        View arrowRight = (ImageButton) rootView.findViewById(R.id.next);
        arrowRight.setOnClickListener(this);
        arrowLeft.setOnClickListener(this);
        this.monthLabel = rootView.findViewById(R.id.monthSelector);
        this.monthLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The month picker needs a parsed fiscal calendar. Until then the error toast is
                // shown instead.
                if (LeaderCalendarFragment.this.fiscalCalendar != null) {
                    LeaderCalendarFragment.this.showMonthPicker();
                } else {
                    Toast.makeText(LeaderCalendarFragment.this.context, LeaderCalendarFragment.this.context.getText(R.string.ART_ERROR), Toast.LENGTH_SHORT).show();
                }
            }
        });
        View reset = (ImageButton) rootView.findViewById(R.id.todaySelector);
        // The today button is hidden in landscape, so there resetToToday can only be reached in
        // portrait.
        if (AndroidUtils.isLandscape(this.context)) {
            reset.setVisibility(View.GONE);
        } else {
            reset.setVisibility(View.VISIBLE);
            reset.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    LeaderCalendarFragment.this.resetToToday();
                }
            });
        }
        this.tabLayout = rootView.findViewById(R.id.tablayout);
        // The two legend tab labels stay empty until processLscReport sets them from the report.
        this.tabLayout.addTab(this.tabLayout.newTab().setText(""));
        this.tabLayout.addTab(this.tabLayout.newTab().setText(getString(R.string.CALENDAR)));
        this.tabLayout.addTab(this.tabLayout.newTab().setText(""));
        this.viewPager = rootView.findViewById(R.id.view_pager);
        this.tabLayout.addOnTabSelectedListener(this);
        this.dataContainer = rootView.findViewById(R.id.lscDataContainer);
        this.dataWebView = rootView.findViewById(R.id.lscDataWebView);
        this.dataWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.watermarkLayout = rootView.findViewById(R.id.mainWaterMarkLayout);
        // Looked up in the activity's view, not this fragment's, so it can be null, which
        // setupToolbarMenu checks for.
        this.projectSwitchView = getActivity().findViewById(R.id.projectSwitch);
        LinearLayout weekSelectionLayout = rootView.findViewById(R.id.week_sel_ll);
        this.weekLabel = rootView.findViewById(R.id.week_sel_tv);
        weekSelectionLayout.setOnClickListener(this);
        setupWatermark();
        setupPages();
    }
}
