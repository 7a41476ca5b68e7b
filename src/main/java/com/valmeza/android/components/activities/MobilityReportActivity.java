/*
 * Lists the reports available for one module ("RTM", "Forms" or "SWA") and lets the user drill
 * down from a report to a walk type and/or a unit before opening it. fetchReportData runs
 * MobilityReportLoader, then reads the resulting MobilityReport back from PreferenceStore.
 * retrieveData flattens it into mReportList and fills the unit and walk maps keyed by folder name.
 * populateData, walkSelection and storeSelection each swap the RecyclerView adapter to show one
 * level; generateUrl asks the server for the report URL and showReport opens it in
 * TakeActionSurveyActivity. Back navigation is driven by stack and selectedReportData, which the
 * levels share with updateView.
 */
package com.valmeza.android.components.activities;

import app.report.adapters.ReportListAdapter;
import app.report.adapters.UnitListAdapter;
import app.report.worker.MobilityReportLoader;
import app.ui.LoadingDialogManager;
import app.util.AndroidUtils;
import app.log.Logger;
import app.prefs.PreferenceStore;
import account.settings.store.AccountConfig;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.valmeza.android.components.nonobfuscatedactivity.TakeActionSurveyActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.mobilityreport.MobilityReport;
import com.valmeza.android.storepulse.model.mobilityreport.ReportInterface;
import com.valmeza.android.storepulse.model.mobilityreport.ReportList;
import com.valmeza.android.storepulse.model.mobilityreport.ReportListData;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;
import com.valmeza.android.utils.views.RSPSearchView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements SearchTextListener so text typed in the inline search view filters whichever adapter,
 * reports, units or walk types, is currently attached.
 */
public class MobilityReportActivity extends RflxActivity implements RSPSearchView.SearchTextListener {

    /**
     * PreferenceStore key holding the fetched report; onBackPressed removes it when the screen is
     * left.
     */
    public static String MOBILITYREPORT = "MobilityReport";
    /**
     * Unit rows keyed by report folder name; each row is a list of strings whose first element is
     * sent as selUnitId.
     */
    public final HashMap<String, List<List<String>>> mUnitDetailsMap = new HashMap<>(0);
    /**
     * Walk-type rows keyed by folder name, filled only when forSwaReport is set; index 0 is the
     * walk type id and indexes 2 and 3 drive the withdrawn filter in walkSelection.
     */
    public final HashMap<String, List<List<String>>> mWalkDetailsMap = new HashMap<>(0);
    private final String UIOBJECT = "XSSSTART", VIEWOPTUI = "XSSEND";
    /**
     * Holds "W" when the unit list was reached from a walk-type pick in SWA mode, so updateView
     * can step back to the walk list; showReport clears it.
     */
    Stack<String> stack = new Stack<>();
    public ArrayList<ReportInterface> mReportList;
    public MobilityReport mobilityReport;
    String mTitle;
    private TextView titleTv;
    private TextView emptyTextView;
    private RecyclerView reportListView;
    private RSPSearchView inlineSearchView;
    private ReportListAdapter reportAdapter;
    private UnitListAdapter mUnitListAdapter;
    private String module_id = "";
    private boolean forSwaReport;
    private AppCompatCheckBox include_wd_walk_cb;
    /**
     * The report the user is drilling into; null means the top-level list is shown. It survives
     * recreation through the saved instance state.
     */
    private ReportListData selectedReportData;
    private View projectSwitch;
    private static final String TAG = MobilityReportActivity.class.getSimpleName();
    /**
     * Separate click timestamps for the report, walk and unit lists; each list ignores taps within
     * 2000 ms of its own last accepted tap.
     */
    private long lastClickTimeReport = 0;
    private long lastClickTimeWalk = 0;
    private long lastClickTimeStore = 0;

    /**
     * Module titles offered in the dropdown, rebuilt by addTabViews from the stored permission
     * string.
     */
    List<String> permissionsList = new ArrayList<>(0);

    /**
     * The toolbar back button goes one level back through updateView instead of leaving the screen
     * directly; tablets get a different icon.
     */
    private void initToolbar() {
        ImageButton imgMenu = findViewById(R.id.ib_back_navigation);
        imgMenu.setVisibility(View.VISIBLE);
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateView();
            }
        });
        if (AndroidUtils.isTablet(this))
            imgMenu.setImageResource(R.drawable.ic_action_delete);

    }

    /**
     * Builds a popup from permissionsList and maps the chosen title back to a module id by
     * comparing it with the same string resources addTabViews used, then refetches for that
     * module.
     */
    private void processDropdownOption(View view) {
        PopupMenu popup = new PopupMenu(MobilityReportActivity.this, view, 8, com.google.android.material.R.attr.actionOverflowMenuStyle, 0);
        Menu menu = popup.getMenu();
        for (String s : permissionsList)
            menu.add(s);
        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (permissionsList != null) {
                    String selTab = item.getTitle().toString();

                    if (selTab.equals(getString(R.string.MOBILITY_ANALYTICS_REPORT))) {
                        module_id = "RTM";
                        fetchReportData();
                    } else if (selTab.equals(getString(R.string.FORMS_REPORTS))) {
                        module_id = "Forms";
                        fetchReportData();
                    } else if (selTab.equals(getString(R.string.SWA_REPORTS))) {
                        module_id = "SWA";
                        fetchReportData();
                    }

                    // Runs for any item, so the title is refreshed even when no module branch
                    // matched and module_id kept its old value.
                    setupTitle();
                }
                return false;
            }
        });
    }

    /**
     * A module_id matching none of the three ids, such as the empty default, leaves mTitle at its
     * previous value, which may be the one restored from saved state.
     */
    private void setupTitle() {
        if (module_id.equals("Forms"))
            mTitle = getString(R.string.FORMS_REPORTS);
        else if (module_id.equals("SWA"))
            mTitle = getString(R.string.SWA_REPORTS);
        else if (module_id.equals("RTM"))
            mTitle = getString(R.string.MOBILITY_ANALYTICS_REPORT);

        titleTv.setText(mTitle);
    }

    /**
     * Moves one level back. Example for an SWA report picked through walk type and then unit:
     * stack is ["W"], so the first back pops "W" and shows the walk list again; the second finds
     * the stack empty with a selection set, clears it and shows the report list; the third leaves
     * the activity.
     */
    private void updateView() {

        try {
            if (stack.empty()) {
                titleTv.setText(mTitle);
                projectSwitch.setVisibility(View.VISIBLE);
                if (selectedReportData != null) {
                    selectedReportData = null;
                    populateData();
                } else
                    onBackPressed();
            } else {
                String s = stack.pop();
                switch (s) {
                    // selectedReportData is still set here, so populateData goes to walkSelection
                    // and rebuilds the walk list.
                    case "W":
                        /* hide projectSwitch */
                        projectSwitch.setVisibility(View.INVISIBLE);
                        titleTv.setText(getString(R.string.SELECT_WALK_TYPE));
                        populateData();
                        break;
                    // Any other entry is handled like an empty stack.
                    default:
                        titleTv.setText(mTitle);
                        projectSwitch.setVisibility(View.VISIBLE);
                        if (selectedReportData != null) {
                            selectedReportData = null;
                            populateData();
                        } else
                            onBackPressed();
                        break;
                }
            }
        } catch (Exception e) {
            // Failures while going back are only logged; the screen stays where it was.
            Logger.INSTANCE.logThrowable(TAG, e);
        }
    }

    /**
     * Called from onPrepareOptionsMenu, so the list is cleared and re-read from the preference
     * string on each menu preparation. A module is offered when that string contains its keyword.
     */
    protected void addTabViews() {

        if (projectSwitch != null) {
            permissionsList.clear();
            if (PreferenceStore.getInstance().getString("169").contains("ANALYTICS"))
                permissionsList.add(getString(R.string.MOBILITY_ANALYTICS_REPORT));
            if (PreferenceStore.getInstance().getString("169").contains("FORMS_REPORTS"))
                permissionsList.add(getString(R.string.FORMS_REPORTS));
            if (PreferenceStore.getInstance().getString("169").contains("WALKREPORTS"))
                permissionsList.add(getString(R.string.SWA_REPORTS));

            // With exactly one module there is nothing to switch to, so the switch is hidden.
            if (permissionsList.size() == 1)
                projectSwitch.setVisibility(View.INVISIBLE);

            projectSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    processDropdownOption(view);
                }
            });
        }
    }

    /**
     * Shows the loading dialog, then starts the loader for the current module_id. On failure only
     * a toast is shown. On success the list is rebuilt, or the empty view is shown when the report
     * has no entries.
     */
    public void fetchReportData() {
        LoadingDialogManager.INSTANCE.showLoading(MobilityReportActivity.this);
        MobilityReportLoader mobilityReportLoader = new MobilityReportLoader(MobilityReportActivity.this, module_id, new TaskCallback<String>() {
            @Override
            public void onFail(TaskError error) {
                LoadingDialogManager.INSTANCE.hideLoading(MobilityReportActivity.this);
                AppUtils.showToastMessage(MobilityReportActivity.this, getString(R.string.ART_ERROR));
            }

            @Override
            public void onSuccess(String result) {
                LoadingDialogManager.INSTANCE.hideLoading(MobilityReportActivity.this);
                // The callback's result string is not used; the report is read back from
                // PreferenceStore under MOBILITYREPORT.
                mobilityReport = (MobilityReport) PreferenceStore.getInstance().get(MOBILITYREPORT, new TypeToken<MobilityReport>() {
                }.getType());
                retrieveData();
                if (!AppUtils.isNullOrEmptyList(mReportList)) {
                    emptyTextView.setVisibility(View.GONE);
                    reportListView.setVisibility(View.VISIBLE);
                    populateData();
                } else {
                    emptyTextView.setVisibility(View.VISIBLE);
                    reportListView.setVisibility(View.GONE);
                }
            }
        });
        mobilityReportLoader.start();

    }

    /**
     * Builds the reportInvoker query. Example: module_id "SWA" and units ["U1", "Main St"] give
     * reportId "SWA_REPORTLIST" and selUnitId "U1". Null or empty units add no selUnitId. Walk
     * parameters are added only in SWA mode after a walk type was chosen, with the withdrawn flag
     * taken from the checkbox.
     */
    public void generateUrl(ReportListData reportData, List<String> units) {

        final Map<String, String> paramsMap = new HashMap<>();
        if (!TextUtils.isEmpty(module_id))
            paramsMap.put("reportId", module_id + "_REPORTLIST");
        paramsMap.put("reportName", reportData.getName());
        paramsMap.put("reportPath", reportData.getPath());
        paramsMap.put("reportType", reportData.getType());
        paramsMap.put("fromReportList", "Y");
        if (!AppUtils.isNullOrEmptyList(units))
            paramsMap.put("selUnitId", units.get(0));
        if (forSwaReport && !TextUtils.isEmpty(reportData.getSelectedWalkTypeId())) {
            paramsMap.put("selWalkTypeId", reportData.getSelectedWalkTypeId());
            paramsMap.put("chkInclWithdrawnWalk", include_wd_walk_cb.isChecked() ? "Y" : "N");
        }
        String subPath = "pulse/reportInvoker?" + AppUtils.toQueryString(paramsMap);

        // The base URL comes from AccountConfig for the signed-in account, and the reply is
        // handled on the Retrofit callback.
        ServiceFactory.INSTANCE.sendRequestWithReferer(this, subPath, new AccountConfig(MobilityReportActivity.this).getUrlWithSlashById(768), "", new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The body is parsed as JSON and its "reportUrl" opened; any parse failure,
                // including a missing key, is logged and shown as the generic error toast.
                String myResponse = response.body();
                try {
                    JSONObject json = new JSONObject(myResponse);
                    String url = json.getString("reportUrl");
                    showReport(url, reportData.getName());
                } catch (Exception e) {
                    Logger.INSTANCE.logThrowable(TAG, e);
                    AppUtils.showToast(MobilityReportActivity.this, R.string.ART_ERROR);
                }
            }

            @Override
            public void onFailure(@Nullable Call<String> call, Throwable t) {
                Logger.INSTANCE.logThrowable(TAG, t);
                AppUtils.showToast(MobilityReportActivity.this, R.string.ART_ERROR);
            }
        });
    }

    @Nullable
    @Override
    public void onBackPressed() {
        PreferenceStore.getInstance().remove(MOBILITYREPORT);
        super.onBackPressed();
    }

    /**
     * Wires the views and reads the intent extras. A fetch starts only when MODULE_ID is supplied;
     * without it module_id stays empty and the list stays empty until a module is picked from the
     * dropdown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobility_report);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        reportListView = findViewById(R.id.reportList);
        reportListView.setLayoutManager(new LinearLayoutManager(this));
        projectSwitch = findViewById(R.id.projectSwitch);

        if (intent.hasExtra("forSwaReport"))
            forSwaReport = intent.getBooleanExtra("forSwaReport", false);
        if (intent.hasExtra("MODULE_ID")) {
            module_id = intent.getStringExtra("MODULE_ID");
            fetchReportData();
        }
        titleTv = findViewById(androidx.media.R.id.title);
        emptyTextView = findViewById(R.id.emptyTextView);
        include_wd_walk_cb = findViewById(R.id.include_wd_walk_cb);
        // The checkbox is shown only during walk selection; toggling it rebuilds the walk list for
        // the current report so the withdrawn filter is applied again.
        include_wd_walk_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                walkSelection(selectedReportData);
            }
        });
        emptyTextView.setVisibility(View.GONE);
        inlineSearchView = findViewById(R.id.searchView);
        inlineSearchView.setTextListener(this);
        hideSoftKeyboard();
        initToolbar();
        setupTitle();
    }

    /**
     * Rebuilds the module dropdown each time the options menu is prepared; errors are logged and
     * the menu is still shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        try {
            addTabViews();
        } catch (Exception e) {
            Logger.INSTANCE.logThrowable(TAG, e);
        }
        return true;
    }


    /**
     * Restores the drill-down selection and title; onResume then reopens that level once the
     * report list is available.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Serializable serializable = savedInstanceState.getSerializable("selectedReportData");
        mTitle = savedInstanceState.getString("title");
        if (serializable != null) {
            selectedReportData = (ReportListData) serializable;
        }

    }

    /**
     * Makes the module switch visible again. It then either redisplays the current level, which
     * re-enters walk or unit selection when a report is selected, or shows the empty view when
     * there is no list yet.
     */
    @Override
    protected void onResume() {
        super.onResume();
        projectSwitch.setVisibility(View.VISIBLE);
        if (!AppUtils.isNullOrEmptyList(mReportList)) {
            reportListView.setVisibility(View.VISIBLE);
            populateData();

        } else {
            emptyTextView.setVisibility(View.VISIBLE);
            reportListView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putSerializable("selectedReportData", selectedReportData);
        outState.putString("title", mTitle);
    }

    @Override
    public void onSearchText(String filter) {
        searchData(filter);
    }

    /**
     * Redisplays the current level. With a selection, SWA mode returns to walk selection and other
     * modes go to unit selection; since forSwaReport is false there, no "W" is pushed. Without a
     * selection, a fresh report adapter is attached.
     */
    public void populateData() {
        inlineSearchView.setText("");
        include_wd_walk_cb.setVisibility(View.GONE);
        if (selectedReportData != null) {
            if (forSwaReport) {
                walkSelection(selectedReportData);
            } else
                storeSelection(selectedReportData, true);

        } else {
            reportAdapter = new ReportListAdapter(this, mReportList) {
                @Override
                public void onReportClicked(ReportInterface reportInterface) {
                    inlineSearchView.setText("");
                    // Debounces double taps so one report is not opened twice.
                    if ((SystemClock.elapsedRealtime() - lastClickTimeReport) < 2000)
                        return;
                    lastClickTimeReport = SystemClock.elapsedRealtime();
                    // Only ReportListData entries are selectable; the folder entries mixed into
                    // mReportList do nothing on tap. Reports whose parameters contain "p_WalkType"
                    // need a walk type first.
                    if (reportInterface instanceof ReportListData) {
                        selectedReportData = (ReportListData) reportInterface;
                        if (selectedReportData.getReportParams().contains("p_WalkType"))
                            walkSelection(selectedReportData);
                        else
                            storeSelection(selectedReportData, false);
                    }
                }
            };
            // populateData runs on every return to the top level, so the divider is added only
            // once.
            if (reportListView.getItemDecorationCount() == 0)
                reportListView.addItemDecoration(new DividerItemDecoration(this, R.drawable.bg_diver));
            reportListView.setAdapter(reportAdapter);
        }
    }

    /**
     * Flattens the report into one list where each folder is followed by its reports. Example:
     * folder A with reports a1 and a2 and folder B with none give [A, a1, a2, B]. Both maps are
     * keyed by folder name, so a repeated name overwrites the earlier entry. The maps are not
     * cleared, so entries from a previously fetched module remain.
     */
    public void retrieveData() {
        mReportList = new ArrayList<>();
        for (ReportList reportList : mobilityReport.getReportList()) {
            mReportList.add(reportList);
            mUnitDetailsMap.put(reportList.getFolderName(), reportList.getUnitDetailList());
            if (forSwaReport)
                mWalkDetailsMap.put(reportList.getFolderName(), reportList.getWalkTypeList());
            if (!AppUtils.isNullOrEmptyList(reportList.getReportList()))
                mReportList.addAll(reportList.getReportList());
        }
    }

    /**
     * Uses the filter of the attached adapter; any adapter that is not a ReportListAdapter is
     * treated as a UnitListAdapter, which covers both unit and walk lists.
     */
    public void searchData(CharSequence charSequence) {
        if (reportListView.getAdapter() != null) {
            Filter filter;
            if (reportListView.getAdapter() instanceof ReportListAdapter) {
                filter = ((ReportListAdapter) reportListView.getAdapter()).getFilter();
            } else
                filter = ((UnitListAdapter) reportListView.getAdapter()).getFilter();
            if (filter != null) {
                filter.filter(charSequence.toString());
                reportListView.getAdapter().notifyDataSetChanged();
            }

        }
    }

    /**
     * Resets the title, the back stack and the selection before launching, so onResume after
     * returning shows the top-level report list.
     */
    public void showReport(String url, String Title) {
        Intent intent = new Intent(MobilityReportActivity.this, TakeActionSurveyActivity.class);
        intent.putExtra("RedirectURL", url);
        intent.putExtra("Title", Title);
        intent.putExtra("isReport", true);
        titleTv.setText(mTitle);
        stack.clear();
        startActivity(intent);
        selectedReportData = null;
    }

    /**
     * Sends the user to unit selection or straight to the report. isCalledFrmWalkStore together
     * with SWA mode pushes "W" so back returns to the walk list. Units are looked up by the
     * report's parent folder name.
     */
    public void storeSelection(final ReportListData reportData, Boolean isCalledFrmWalkStore) {
        inlineSearchView.setText("");
        include_wd_walk_cb.setVisibility(View.GONE);
        if (isCalledFrmWalkStore && forSwaReport) {
            stack.push("W");
        }
        // this may be case of report which does not require unit selection nor is for SWA reports
        if (!AppUtils.isNullOrEmptyMap(mUnitDetailsMap) && mUnitDetailsMap.size() >= 1 && !AppUtils.isNullOrEmptyList(mUnitDetailsMap.get(reportData.getParentFolderName()))) {
            List<List<String>> unitDetailsList = mUnitDetailsMap.get(reportData.getParentFolderName());
            if (unitDetailsList != null && unitDetailsList.size() == 1) {
                // Only one store available so directly call report.
                generateUrl(reportData, unitDetailsList.get(0));
            } else {
                // Several units: the unit list replaces the report list until one is tapped.
                projectSwitch.setVisibility(View.INVISIBLE);
                titleTv.setText(getString(R.string.SELECT_UNIT));
                UnitListAdapter unitListAdapter = new UnitListAdapter(MobilityReportActivity.this, mUnitDetailsMap.get(reportData.getParentFolderName())) {
                    @Override
                    public void onItemClicked(List<String> unitList) {

                        // Debounces unit taps so one unit does not request the report twice.
                        if ((SystemClock.elapsedRealtime() - lastClickTimeStore) < 2000)
                            return;
                        lastClickTimeStore = SystemClock.elapsedRealtime();

                        generateUrl(reportData, unitList);
                    }
                };
                reportListView.setAdapter(unitListAdapter);
            }
            hideSoftKeyboard();
        } else {
            // No units for this folder: the report is requested without selUnitId.
            generateUrl(reportData, null);
        }

    }

    /**
     * Switches the screen into walk-type mode and builds the walk list off the main thread behind
     * the loading dialog. With the checkbox checked every row is shown; otherwise a row is kept
     * only when index 2 is not "WD" and index 3 is not "Y". For example, ["10", "Opening", "WD",
     * "N"] is dropped. Without walk types for the folder, it falls through to unit selection.
     */
    public void walkSelection(final ReportListData reportData) {
        inlineSearchView.setText("");
        projectSwitch.setVisibility(View.INVISIBLE);
        titleTv.setText(getString(R.string.SELECT_WALK_TYPE));
        include_wd_walk_cb.setVisibility(View.VISIBLE);
        if (!AppUtils.isNullOrEmptyMap(mWalkDetailsMap) && !AppUtils.isNullOrEmptyList(mWalkDetailsMap.get(reportData.getParentFolderName()))) {
            new AsyncTask<Boolean, Void, List<List<String>>>() {

                @Override
                protected List<List<String>> doInBackground(Boolean... params) {
                    List<List<String>> walkTypeList;
                    if (params[0])
                        walkTypeList = mWalkDetailsMap.get(reportData.getParentFolderName());
                    else {
                        walkTypeList = new ArrayList<>();
                        for (List<String> walkDetail : mWalkDetailsMap.get(reportData.getParentFolderName())) {
                            if (!"WD".equalsIgnoreCase(walkDetail.get(2)) && !"Y".equalsIgnoreCase(walkDetail.get(3)))
                                walkTypeList.add(walkDetail);
                        }
                    }
                    return walkTypeList;
                }

                @Override
                protected void onPostExecute(List<List<String>> walkTypeList) {
                    super.onPostExecute(walkTypeList);
                    LoadingDialogManager.INSTANCE.hideLoading(MobilityReportActivity.this);
                    hideSoftKeyboard();
                    mUnitListAdapter = new UnitListAdapter(MobilityReportActivity.this, walkTypeList) {
                        @Override
                        public void onItemClicked(List<String> selectedWalkDetail) {

                            // Debounces walk taps so one walk type is not applied twice.
                            if ((SystemClock.elapsedRealtime() - lastClickTimeWalk) < 2000)
                                return;
                            lastClickTimeWalk = SystemClock.elapsedRealtime();
                            // The walk type id is stored on the report for generateUrl, and true
                            // here makes storeSelection push "W" for the way back.
                            reportData.setSelectedWalkTypeId(selectedWalkDetail.get(0));
                            storeSelection(reportData, true);
                        }
                    };
                    reportListView.setAdapter(mUnitListAdapter);

                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    LoadingDialogManager.INSTANCE.showLoading(MobilityReportActivity.this);
                }
            }.execute(include_wd_walk_cb.isChecked());
        } else {
            // No walk types for this folder, so unit selection runs without pushing "W".
            storeSelection(reportData, false);
        }

    }


}
