/*
 * Lets the user edit one tab's survey filter, then apply it, reset it, save it to the server under
 * a name, or replace it with a filter saved earlier. onCreate builds the header first, then waits
 * for SurveyLauncher to succeed. On success, initView binds the widgets, initData loads the tab's
 * RSPSurveyFilter, keeps a clone and shows or hides sections from the intent extras and tab code,
 * and handleViews adjusts the buttons. Date, unit, category and walk-type choices are made in
 * separate activities, and onActivityResult writes each result into the filter and onto its label.
 * Back restores the clone; apply, reset, a source change or picking a saved filter finish with
 * RESULT_OK.
 */
package com.valmeza.android.components.activities;

import app.feed.model.FormLoadEvent;
import app.filter.entity.FilterEntityFragment;
import app.client.android.common.calendar.filter.listener.SourceSpinnerListener;
import calendar.filter.ui.SourceSpinnerPanel;
import app.prefs.PreferenceStore;
import app.survey.adapter.EntityGroupAdapter;
import app.survey.launcher.SurveyLauncher;
import app.data.fetch.FetchCategoryWorker;
import app.data.fetch.FetchUnitWorker;
import app.data.fetch.WalkCategoryLoader;
import app.log.Logger;
import app.ui.LoadingDialogManager;
import app.util.AndroidUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.components.api.ApiService;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPSurveyFilter;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.filter.model.CalenderSourceModel;
import com.valmeza.android.storepulse.project.filter.model.SavedFilterModel;
import com.valmeza.android.storepulse.project.filter.model.UnitData;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkCategory;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkType;
import com.valmeza.android.storepulse.project.surveys.models.SurveyTab;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.model.FormCategory;
import com.valmeza.android.utils.threading.BackgroundTask2;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;
import com.valmeza.android.utils.views.RSPSegmentedControl;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The screen listens to its own clicks, to the saved-filter list fragment, to the calendar source
 * spinner and to the header segments, so all four routes end up changing the same rspSurveyFilter.
 */
public class SurveyFilterActivity extends RflxActivity implements View.OnClickListener,
        FilterEntityFragment.FilterSelectedListener, SourceSpinnerListener,
        RSPSegmentedControl.SegmentSelectListener {


    private static final String TAG = SurveyFilterActivity.class.getSimpleName();

    /**
     * Each picker launch uses a different request code so that onActivityResult can send the
     * returned extras to the right setter; two codes sharing a value would mix up their results.
     */
    private static final int REQUEST_START_DATE = 5555, REQUEST_END_DATE = 4444, REQUEST_UNITS = 6666, REQUEST_FORM_CATEGORY = 8888, REQUEST_WALK_CATEGORY = 7777, REQUEST_WALK_TYPE = 3333;


    /**
     * Hold the dates picked in this session; onActivityResult uses them to keep the start no later
     * than the end before formatting them onto the labels.
     */
    private Calendar startCalendar = Calendar.getInstance();
    private Calendar endCalendar = Calendar.getInstance();
    /**
     * Both formats are static and built once from the session's date pattern when the class loads,
     * so a later change to that pattern is not picked up until the process restarts. The server
     * format is used for the criteria string and for saved-filter dates, the display format for
     * the labels and for parsing them back.
     */
    private static SimpleDateFormat serverDateFormat = new SimpleDateFormat(UserSession.getInstance().getDateFormat(), Locale.getDefault());
    private static SimpleDateFormat displayDateFormat = new SimpleDateFormat(UserSession.getInstance().getDateFormat(), Locale.getDefault());
    private LinearLayout cusTomViewContainer;
    private EditText etTitle, etDesc;
    private TextView tvType, tvUnit, tvStartDate, tvEndDate, tvWalkCategory, tvformCategory;
    private EditText etUniqueId;
    private View dateView;
    private View descView;
    private View walkTypeView;
    private View overdueSwitch;
    private View unitView;
    private View viewTypeView;
    private View walkCategoryView;
    private View formCategoryView;
    private View btnReset;
    private View btnApply;
    private Spinner viewTypeSpinner;
    private RecyclerView statusList;
    private ProgressBar walkTypeProgressBar;
    private ProgressBar unitProgressBar;
    private ProgressBar walkCategoryProgressBar;
    private ProgressBar formCategoryProgressBar;
    private ArrayList<ViewType> viewTypes;
    /**
     * The live filter that every control writes into; it stays null until initData runs, so no
     * listener should touch it before SurveyLauncher succeeds.
     */
    private RSPSurveyFilter rspSurveyFilter;
    /**
     * A copy taken when initData loads the filter; onBackPressed hands it back to RSPSurveyFilter
     * so edits made on this screen are dropped on cancel.
     */
    private RSPSurveyFilter cloneSurveyFilter;
    /**
     * Set from the "isCal" extra; it picks the "CAL" filter instead of the tab's filter and
     * switches the kind, key names and sections used for a calendar.
     */
    private boolean isCal;
    private String tabCode;
    private boolean isTeldaLio = false;
    private Button mSaveFilter;
    private SwitchCompat mOverdueCheckBox;
    /**
     * Is -1 while the filter form is shown; otherwise it holds the segment number given to
     * addEntityFragment, meaning the saved-filter list covers the form.
     */
    private int mSelectedEntity = -1;
    private RSPSegmentedControl segmentedControl;
    /**
     * The header segment to reselect after recreation; -1 means the first segment.
     */
    private int selectedTab = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_filter);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        cusTomViewContainer = toolbar.findViewById(R.id.customViewContainer);
        setSupportActionBar(toolbar);
        // The header goes in before the launcher runs so the segments exist even if loading fails.
        // The segment is only forced to the first one on a fresh start; after recreation,
        // onRestoreInstanceState picks it.
        addHeaderTabViews(savedInstanceState == null);
        isTeldaLio = getIntent().hasExtra("isTeldaLio");
        // Every filter widget is bound only after the launcher reports success; on failure a toast
        // is shown and the screen closes without touching the filter.
        new SurveyLauncher(this, isTeldaLio).launchWithListener(savedInstanceState == null, true, new SurveyLauncher.LauncherListener() {
            @Override
            public void onSuccess(boolean filterExist) {
                // The order matters: initView assigns the view fields that initData fills, and
                // rspSurveyFilter only exists after initData, so the overdue switch is set last.
                initView();
                initData();
                handleViews();
                mOverdueCheckBox.setChecked(rspSurveyFilter.isOverdue);
            }

            @Override
            public void onFailed() {
                Toast.makeText(SurveyFilterActivity.this, getString(R.string.ART_ERROR), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Binds every widget and wires the click handlers. It does not read the filter, except through
     * the overdue listener when it fires later.
     */
    private void initView() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The calendar source panel is shown and bound only when the "forCalender" extra is
            // true, and is hidden otherwise; without extras it is left as the layout has it.
            boolean forCalender = extras.getBoolean("forCalender");
            SourceSpinnerPanel panel = new SourceSpinnerPanel(this, findViewById(R.id.sourceLayout), this);
            if (forCalender) {
                panel.show();
                panel.bind();
            } else {
                panel.hide();
            }
        }
        etTitle = findViewById(R.id.etTitle);
        etUniqueId = findViewById(R.id.uniqueID);
        etDesc = findViewById(R.id.etDesc);
        tvType = findViewById(R.id.tvType);
        tvUnit = findViewById(R.id.tvUnit);
        tvWalkCategory = findViewById(R.id.tvWalkCategory);
        tvformCategory = findViewById(R.id.tvformCategory);
        findViewById(R.id.unit_ll).setOnClickListener(this);
        findViewById(R.id.walkcategory_ll).setOnClickListener(this);
        findViewById(R.id.formcategory_ll).setOnClickListener(this);

        tvStartDate = findViewById(R.id.tvStartDate);
        tvEndDate = findViewById(R.id.tvEndDate);
        viewTypeSpinner = findViewById(R.id.viewTypeSpinner);
        ImageView ivStartDate = findViewById(R.id.ivStartCalendar);
        ImageView ivEndDate = findViewById(R.id.ivEndCalendar);
        walkTypeProgressBar = findViewById(R.id.walkTypeProgressBar);
        unitProgressBar = findViewById(R.id.unitProgressBar);
        walkCategoryProgressBar = findViewById(R.id.walkCategoryProgressBar);
        formCategoryProgressBar = findViewById(R.id.formCategoryProgressBar);

        dateView = findViewById(R.id.dateView);
        descView = findViewById(R.id.descView);
        walkTypeView = findViewById(R.id.walkTypeView);
        overdueSwitch = findViewById(R.id.overdue_switch);
        unitView = findViewById(R.id.unitView);
        viewTypeView = findViewById(R.id.viewTypeView);
        walkCategoryView = findViewById(R.id.walkCategoryView);
        formCategoryView = findViewById(R.id.formCategoryView);
        statusList = findViewById(R.id.statusList);
        statusList.setLayoutManager(new LinearLayoutManager(this));
        statusList.addItemDecoration(new DividerItemDecoration(this, R.drawable.bg_diver));

        tvType.setOnClickListener(this);

        btnReset = findViewById(R.id.btn_reset);
        btnReset.setOnClickListener(this);
        btnApply = findViewById(R.id.btn_apply);
        btnApply.setOnClickListener(this);
        ivStartDate.setOnClickListener(this);
        ivEndDate.setOnClickListener(this);

        mSaveFilter = findViewById(R.id.save_filter_btn);
        mSaveFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog();
            }
        });
        ImageButton backButton = findViewById(R.id.ib_back_navigation);
        backButton.setVisibility(View.VISIBLE);
        // While the saved-filter list is shown, back closes only that list and returns to the
        // form; otherwise it acts like onBackPressed and restores the clone.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedEntity == -1) {
                    onBackPressed();
                } else {
                    removeEntityFragment();
                }
            }
        });

        if (AndroidUtils.isTablet(this)) {
            backButton.setImageResource(R.drawable.ic_action_delete);
        }
        mOverdueCheckBox = findViewById(R.id.overdueCheckBox);
        // Each toggle of the switch is written straight into the filter, so apply and save read
        // the current state without a separate sync step.
        mOverdueCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rspSurveyFilter.isOverdue = isChecked;
            }
        });
    }

    /**
     * Loads the filter for the tab from the intent extras, snapshots it, then sets the visibility
     * and content of each section. It also starts background loads that restore stored selections
     * once the lookup data arrives. Nothing happens when the intent has no extras. selectedFilter
     * calls it again to refresh the form from a saved filter.
     */
    private void initData() {

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            boolean myWalk = extras.getBoolean("myWalk");
            boolean isActOnForm = extras.getBoolean("isActOnForm");
            boolean isScheduledWalk = extras.getBoolean("isScheduleWalk");
            isCal = extras.getBoolean("isCal");
            tabCode = extras.getString("tabCode");
            // A calendar screen always uses the "CAL" filter, whatever tab code was passed.
            rspSurveyFilter = RSPSurveyFilter.getSurveyFilter(isCal ? "CAL" : tabCode);
            // If cloning fails, the clone falls back to the live filter object itself, so
            // onBackPressed then hands back the same object that was edited.
            try {
                cloneSurveyFilter = rspSurveyFilter.clone();
            } catch (CloneNotSupportedException e) {
                Logger.INSTANCE.logThrowable(TAG, e);
                cloneSurveyFilter = rspSurveyFilter;
            }


            // This visibility is provisional. The block further down sets dateView again from
            // isCal and isTeldaLio.
            if (isTeldaLio) {
                dateView.setVisibility(View.VISIBLE);
            } else {
                dateView.setVisibility(View.GONE);
            }

            // Walk types are loaded for the walk feature only, and not when acting on a form.
            if (!isActOnForm && isTeldaLio) {
                getWalkTypes(isScheduledWalk);
            }

            // Walk categories are offered only on the two walk tabs. The progress bar stays
            // visible until the worker returns, and selectWalkCategory will not open its picker
            // until then.
            if ("tab-sw-conduct".equalsIgnoreCase(tabCode) || "tab-sw-act-on".equalsIgnoreCase(tabCode)) {
                walkCategoryView.setVisibility(View.VISIBLE);
                walkCategoryProgressBar.setVisibility(View.VISIBLE);
                new FetchCategoryWorker(this, "W", new TaskCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The callback may come after the screen has started to close, so views
                        // are touched only while it is not finishing.
                        if (!isFinishing()) {
                            // A stored category list is shown again only if the filter is applied
                            // and has ids. Any id that cannot be found locally is dropped, and an
                            // empty result leaves the label blank.
                            if (rspSurveyFilter != null && rspSurveyFilter.isFilterApplied() && !TextUtils.isEmpty(rspSurveyFilter.formCategoryId)) {
                                ArrayList<FormCategory> selectedWalkCategories = getFormCategories(rspSurveyFilter.formCategoryId);
                                if (!selectedWalkCategories.isEmpty()) {
                                    setWalkCategory(selectedWalkCategories);
                                }
                            }
                            walkCategoryProgressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(TaskError e) {
                        if (!isFinishing()) {
                            walkCategoryProgressBar.setVisibility(View.GONE);
                        }
                    }
                }).start();
            } else {
                walkCategoryView.setVisibility(View.GONE);
            }

            // Form categories use the same flow on the two form tabs. Both flows write into the
            // filter's single formCategoryId field.
            if ("tab-form-submitted".equalsIgnoreCase(tabCode) || "tab-form-act-submit-on".equalsIgnoreCase(tabCode)) {
                formCategoryView.setVisibility(View.VISIBLE);
                formCategoryProgressBar.setVisibility(View.VISIBLE);
                new FetchCategoryWorker(this, "F", new TaskCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (!isFinishing()) {
                            if (rspSurveyFilter != null && rspSurveyFilter.isFilterApplied() && !TextUtils.isEmpty(rspSurveyFilter.formCategoryId)) {
                                ArrayList<FormCategory> selectedFormCategories = getFormCategories(rspSurveyFilter.formCategoryId);
                                // getFormCategories never returns null, so an empty list still
                                // reaches setFormCategory, which then clears formCategoryId to an
                                // empty string.
                                if (selectedFormCategories != null) {
                                    setFormCategory(selectedFormCategories);
                                }

                            }
                            formCategoryProgressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(TaskError e) {
                        if (!isFinishing()) {
                            formCategoryProgressBar.setVisibility(View.GONE);
                        }
                    }
                }).start();
            } else {
                formCategoryView.setVisibility(View.GONE);
            }

            // The unit section appears on the two act-on tabs and for "myWalk". A stored unit is
            // shown again only if the local unit table still has its id once the units have
            // loaded.
            if ("tab-form-act-submit-on".equalsIgnoreCase(tabCode) || "tab-sw-act-on".equalsIgnoreCase(tabCode) || myWalk) {
                unitView.setVisibility(View.VISIBLE);
                unitProgressBar.setVisibility(View.VISIBLE);
                new FetchUnitWorker(this, new TaskCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (!isFinishing()) {
                            if (rspSurveyFilter != null && rspSurveyFilter.isFilterApplied() && rspSurveyFilter.unit != null) {
                                UnitData model = DataFactory.getInstance().filterDao().findUnit(rspSurveyFilter.unit.getId());
                                if (model != null) {
                                    setUnit(model);
                                }
                            }
                            unitProgressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(TaskError e) {
                        if (!isFinishing()) {
                            unitProgressBar.setVisibility(View.GONE);
                        }
                    }
                }).start();
            } else {
                unitView.setVisibility(View.GONE);
            }

            // The options depend on the mode. With myWalk the list is M, A, R, because M is
            // inserted at index 0 after A and R. A scheduled walk alone gives A, R, and the
            // form-submitted tab gives A, M. Any other case leaves the list empty and hides the
            // spinner.
            viewTypes = new ArrayList<>();
            if (myWalk || isScheduledWalk) {
                viewTypes.add(new ViewType(getString(R.string.ALL_WALK), "A"));
                viewTypes.add(new ViewType(getString(R.string.WALK_TO_REOPEN), "R"));
                if (myWalk) {

                    viewTypes.add(0, new ViewType(getString(R.string.MY_WALKS), "M"));

                }
            } else if ("tab-form-submitted".equalsIgnoreCase(tabCode)) {
                viewTypes.add(new ViewType(getString(R.string.ALL_FORMS), "A"));
                viewTypes.add(new ViewType(getString(R.string.MY_FORMS), "M"));
            }

            if (!AppUtils.isNullOrEmptyList(viewTypes)) {

                viewTypeView.setVisibility(View.VISIBLE);
                viewTypeSpinner.setAdapter(new ViewWalkTypeAdapter(viewTypes));
                // A stored position of -1 means nothing has been picked yet and shows the first
                // option. The stored position indexes this list, so it must fit the list built for
                // the same mode.
                viewTypeSpinner.setSelection(rspSurveyFilter.selectedViewTypePos == -1 ? 0 : rspSurveyFilter.selectedViewTypePos);
                viewTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                               long id) {
                        // The position is saved on every pick, including the first call the
                        // spinner makes after its adapter is set. Apply and createFilterCriteria
                        // later read viewTypes at this index.
                        rspSurveyFilter.selectedViewTypePos = pos;
                        // The dropdown rows are centered by the adapter, while the chosen item
                        // shown in the closed spinner is right-aligned here.
                        TextView text1 = view.findViewById(R.id.text1);
                        text1.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
// do nothing
                    }
                });
            } else {
                viewTypeView.setVisibility(View.GONE);
            }

            if (isTeldaLio && !isActOnForm) {
                walkTypeView.setVisibility(View.VISIBLE);
            } else {
                walkTypeView.setVisibility(View.GONE);
            }

            // The overdue row is shown only for "myWalk", but the switch's state is still read by
            // apply and save in every mode.
            overdueSwitch.setVisibility(myWalk ? View.VISIBLE : View.GONE);
            ArrayList<SurveyTab> selectedTxnCat = rspSurveyFilter.statusTxnCat;
            // The adapter receives the filter's own statusTxnCat list together with the status
            // groups for this tab, which SurveyLauncher stored under the tab code.
            EntityGroupAdapter adapter = new EntityGroupAdapter(this, SurveyTab.parseTabs(PreferenceStore.getInstance().getString(tabCode)),
                    selectedTxnCat);
            statusList.setAdapter(adapter);
            // This is the final rule for the date row: it shows only for the walk feature outside
            // the calendar. The description row is hidden for the calendar and shown with the date
            // row; in other cases it keeps the layout's own visibility.
            if (!isCal && isTeldaLio) {
                dateView.setVisibility(View.VISIBLE);
                descView.setVisibility(View.VISIBLE);
            } else {
                dateView.setVisibility(View.GONE);
                if (isCal) {
                    descView.setVisibility(View.GONE);
                }
            }
            // Text fields are filled from the filter directly, while unit, categories and walk
            // type may be replaced later when their background loads finish.
            etTitle.setText(rspSurveyFilter.queryTitle);
            etDesc.setText(rspSurveyFilter.queryDesc);
            if (!TextUtils.isEmpty(rspSurveyFilter.uniqueId)) {
                etUniqueId.setText(rspSurveyFilter.uniqueId);
            }

            if (rspSurveyFilter.unit != null) {
                tvUnit.setText(rspSurveyFilter.unit.getName());
            }

            if (rspSurveyFilter.startDate != null) {

                tvStartDate.setText(displayDateFormat.format(rspSurveyFilter.startDate));

            }
            if (rspSurveyFilter.endDate != null) {

                tvEndDate.setText(displayDateFormat.format(rspSurveyFilter.endDate));

            }

            if (rspSurveyFilter.walkType != null) {
                tvType.setText(rspSurveyFilter.walkType.getModelName());
            }
        }
    }

    /**
     * Hides the save, reset and apply buttons when mSelectedEntity marks the saved-filter list as
     * shown, the value that onRestoreInstanceState brings back after recreation.
     */
    private void handleViews() {
        if (mSelectedEntity != -1) {
            mSaveFilter.setVisibility(View.GONE);
            btnReset.setVisibility(View.GONE);
            btnApply.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the walk-type loader with its mode strings chosen by whether the walk is scheduled,
     * and shows both a loading dialog and the row's progress bar. Both callbacks hide the dialog
     * and the bar; a failure also shows a no-data toast.
     */
    private void getWalkTypes(boolean isScheduledWalk) {


        walkTypeProgressBar.setVisibility(View.VISIBLE);
        LoadingDialogManager.INSTANCE.showLoading(this);
        BackgroundTask2<ArrayList<WalkCategory>> task = new WalkCategoryLoader(this, false, false, null, isScheduledWalk ? "S,SA" : "A,S,R", isScheduledWalk ? "S" : "C,V", true, "", new TaskCallback<ArrayList<WalkCategory>>() {

            @Override
            public void onFail(TaskError e) {
                LoadingDialogManager.INSTANCE.hideLoading(SurveyFilterActivity.this);
                walkTypeProgressBar.setVisibility(View.GONE);
                showError(getString(R.string.NO_DATA_MSG));
            }

            @Override
            public void onSuccess(ArrayList<WalkCategory> result) {
                LoadingDialogManager.INSTANCE.hideLoading(SurveyFilterActivity.this);
                // The filter's walk type is swapped for the matching cached object from the
                // preference store, found by equality, so the label and later lookups use the full
                // stored entry. If no cached list exists, or nothing matches, the current value
                // stays.
                if (rspSurveyFilter != null && rspSurveyFilter.isFilterApplied() && rspSurveyFilter.walkType != null) {
                    ArrayList<WalkType> walkTypes = (ArrayList<WalkType>) PreferenceStore.getInstance().get("139", new TypeToken<ArrayList<WalkType>>() {
                    }.getType());
                    if (walkTypes != null && walkTypes.size() > 0) {
                        int index = walkTypes.indexOf(rspSurveyFilter.walkType);
                        if (index != -1) {
                            WalkType walkType = walkTypes.get(index);
                            setWalkType(walkType);
                        }
                    }
                }
                walkTypeProgressBar.setVisibility(View.GONE);
            }
        });
        task.start();
    }

    /**
     * Splits the filter's comma-separated formCategoryId and looks each id up in the local form
     * table, keeping only the ids it finds. For example, "12,99" where 99 is unknown gives a list
     * with just category 12. The result is never null.
     */
    private ArrayList<FormCategory> getFormCategories(String selectedFormCategoryId) {
        ArrayList<String> categories = new ArrayList<>(Arrays.asList(rspSurveyFilter.formCategoryId.split(",")));
        ArrayList<FormCategory> formCategories = new ArrayList<>(0);
        for (String id : categories) {
            FormCategory fc = DataFactory.getInstance().formDao().getCategory(id);
            if (fc != null) {
                formCategories.add(fc);
            }
        }
        return formCategories;
    }

    /**
     * Does nothing while units are still loading. The current unit id is passed only when the
     * label shows a name, so the search screen can mark it as selected.
     */
    private void selectUnit() {
        if (unitProgressBar.getVisibility() != View.VISIBLE) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("UNITS", "");
            if (!TextUtils.isEmpty(tvUnit.getText().toString())) {
                intent.putExtra("SELECTED_UNIT", rspSurveyFilter.unit.getId());
            }
            startActivityForResult(intent, REQUEST_UNITS);
        }
    }

    /**
     * Blocked while walk categories load; the current selection is sent as the resolved
     * FormCategory list, not as a raw id string.
     */
    private void selectWalkCategory() {
        if (walkCategoryProgressBar.getVisibility() != View.VISIBLE) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("WALK_CATEGORY", "");
            if (!TextUtils.isEmpty(tvWalkCategory.getText().toString())) {
                intent.putExtra("SELECTED_WALK_CATEGORY_ID", getFormCategories(rspSurveyFilter.formCategoryId));
            }
            startActivityForResult(intent, REQUEST_WALK_CATEGORY);
        }
    }

    /**
     * Same as selectWalkCategory, but for the form category row, its progress bar and its extra
     * keys.
     */
    private void selectFormCategory() {
        if (formCategoryProgressBar.getVisibility() != View.VISIBLE) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("FORM_CATEGORY", "");
            if (!TextUtils.isEmpty(tvformCategory.getText().toString())) {
                intent.putExtra("SELECTED_FORM_CATEGORY_ID", getFormCategories(rspSurveyFilter.formCategoryId));
            }
            startActivityForResult(intent, REQUEST_FORM_CATEGORY);
        }
    }

    /**
     * Unlike the other pickers, this one has no loading check. The current walk type's id is
     * passed only when the type label is not empty.
     */
    private void selectWalkType() {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("WALK_TYPES", "");
        if (!TextUtils.isEmpty(tvType.getText().toString())) {
            intent.putExtra("SELECTED_TYPE", rspSurveyFilter.walkType.getModelId());
        }
        startActivityForResult(intent, REQUEST_WALK_TYPE);
    }

    private void setUnit(UnitData mSelectedUnit) {

        rspSurveyFilter.unit = mSelectedUnit;
        tvUnit.setText(mSelectedUnit.getName());
    }

    /**
     * Joins the ids and names with commas and trims the trailing comma. For example, categories
     * (12, "Safety") and (7, "Hygiene") give formCategoryId "12,7" and the label "Safety,Hygiene".
     * An empty list sets both to empty strings, which clears the stored ids.
     */
    private void setWalkCategory(ArrayList<FormCategory> walkCategories) {
        StringBuilder categoryId = new StringBuilder();
        StringBuilder categoryName = new StringBuilder();
        for (FormCategory category : walkCategories) {
            categoryId.append(category.categoryId).append(",");
            categoryName.append(category.categoryName).append(",");
        }
        if (!TextUtils.isEmpty(categoryId)) {
            categoryId = new StringBuilder(categoryId.substring(0, categoryId.length() - 1));
        }
        if (!TextUtils.isEmpty(categoryName)) {
            categoryName = new StringBuilder(categoryName.substring(0, categoryName.length() - 1));
        }
        rspSurveyFilter.formCategoryId = categoryId.toString();
        tvWalkCategory.setText(categoryName.toString());
    }

    /**
     * Works the same as setWalkCategory but writes the form category label. Both methods share
     * formCategoryId, so whichever ran last decides what the CAT entry holds.
     */
    private void setFormCategory(ArrayList<FormCategory> formCategories) {
        StringBuilder categoryId = new StringBuilder();
        StringBuilder categoryName = new StringBuilder();
        for (FormCategory category : formCategories) {
            categoryId.append(category.categoryId).append(",");
            categoryName.append(category.categoryName).append(",");
        }

        if (!TextUtils.isEmpty(categoryId)) {
            categoryId = new StringBuilder(categoryId.substring(0, categoryId.length() - 1));
        }

        if (!TextUtils.isEmpty(categoryName)) {
            categoryName = new StringBuilder(categoryName.substring(0, categoryName.length() - 1));
        }

        rspSurveyFilter.formCategoryId = categoryId.toString();
        tvformCategory.setText(categoryName.toString());
    }

    /**
     * A null result from the picker is ignored, so the earlier walk type and its label stay.
     */
    private void setWalkType(WalkType selectedType) {
        if (selectedType == null)
            return;
        rspSurveyFilter.walkType = selectedType;
        tvType.setText(selectedType.getModelName());
    }

    /**
     * Only the label for the given request code is redrawn, from the matching calendar, which
     * onActivityResult has already clamped.
     */
    private void setDate(int requestCode) {

        if (requestCode == REQUEST_START_DATE) {
            tvStartDate.setText(displayDateFormat.format(startCalendar.getTime()));
        }
        if (requestCode == REQUEST_END_DATE) {
            tvEndDate.setText(displayDateFormat.format(endCalendar.getTime()));
        }

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The calendar icons, the three list rows and the type label each open a picker; reset,
        // apply and back end the screen.
        if (id == R.id.ivStartCalendar) {
            getDate(REQUEST_START_DATE);
        } else if (id == R.id.ivEndCalendar) {
            getDate(REQUEST_END_DATE);
        } else if (id == R.id.formcategory_ll) {
            selectFormCategory();
        } else if (id == R.id.walkcategory_ll) {
            selectWalkCategory();
        } else if (id == R.id.unit_ll) {
            selectUnit();
        } else if (id == R.id.tvType) {
            selectWalkType();
        } else if (id == R.id.btn_reset) {
            // Reset sets the view-type position back to the first option and clears the filter,
            // then returns RESULT_OK so the caller reloads with no filter.
            setResult(RESULT_OK);
            rspSurveyFilter.selectedViewTypePos = 0;
            rspSurveyFilter.resetSurveyFilter();
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.btn_apply) {
            try {
                setResult(RESULT_OK);
                // filterId is cleared because a filter edited by hand no longer matches the saved
                // one; addEntityFragment uses filterId to mark the selected entry.
                rspSurveyFilter.filterId = "";
                rspSurveyFilter.queryTitle = etTitle.getText().toString();
                rspSurveyFilter.queryDesc = etDesc.getText().toString();
                rspSurveyFilter.uniqueId = etUniqueId.getText().toString();
                // A blank date label leaves the filter's date unchanged, so clearing a label does
                // not clear the date.
                if (!TextUtils.isEmpty(tvStartDate.getText().toString())) {
                    rspSurveyFilter.startDate = displayDateFormat.parse(tvStartDate.getText().toString());
                }
                if (!TextUtils.isEmpty(tvEndDate.getText().toString())) {
                    rspSurveyFilter.endDate = displayDateFormat.parse(tvEndDate.getText().toString());
                }
                // The spinner position is turned into the option's code, such as "A" or "M", for
                // the filter's viewType.
                if (!AppUtils.isNullOrEmptyList(viewTypes)) {
                    ViewType pos = viewTypes.get(rspSurveyFilter.selectedViewTypePos);
                    rspSurveyFilter.viewType = pos.getValue();
                }

                rspSurveyFilter.isSurveyFilterApplied = true;
                setResult(RESULT_OK);
                finish();
            } catch (Exception e) {
                Logger.INSTANCE.logThrowable(TAG, e);
            }

        } else if (id == R.id.ib_back_navigation) {
            onBackPressed();
        }
    }

    /**
     * Opens the date picker seeded with the date already on the chosen label, sent as both
     * FROM_DATE and TO_DATE. An empty or unparsable label throws, and the catch seeds both with
     * the current date instead.
     */
    private void getDate(int requestCode) {
        Intent intent = new Intent(this, DatePickerActivity.class);
        Bundle bundle = new Bundle();
        SimpleDateFormat sdf = new SimpleDateFormat(UserSession.getInstance().getDateFormat(), Locale.getDefault());
        try {
            if (requestCode == REQUEST_START_DATE) {
                bundle.putSerializable("FROM_DATE", sdf.parse(tvStartDate.getText().toString()));
                bundle.putSerializable("TO_DATE", sdf.parse(tvStartDate.getText().toString()));
            } else {
                bundle.putSerializable("FROM_DATE", sdf.parse(tvEndDate.getText().toString()));
                bundle.putSerializable("TO_DATE", sdf.parse(tvEndDate.getText().toString()));
            }

        } catch (Exception e) {
            bundle.putSerializable("FROM_DATE", new Date());
            bundle.putSerializable("TO_DATE", new Date());
        }
        bundle.putString("DIALOG_MODE", "");
        bundle.putString("SINGLE_MODE", "");
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);

    }

    /**
     * Each result is applied only for RESULT_OK with data, and only when its expected key is
     * present. A cancelled picker leaves the filter and the labels as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_UNITS:
                if (resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        if (bundle.containsKey("SELECTED_UNIT")) {
                            UnitData selectedUnit = (UnitData) bundle.getSerializable("SELECTED_UNIT");
                            setUnit(selectedUnit);
                        }
                    }
                }
                break;
            case REQUEST_FORM_CATEGORY:
                if (resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        if (bundle.containsKey("SELECTED_FORM_CATEGORY")) {
                            ArrayList<FormCategory> selectedFormCategory = (ArrayList<FormCategory>) bundle.get("SELECTED_FORM_CATEGORY");
                            setFormCategory(selectedFormCategory);
                        }
                    }
                }
                break;
            case REQUEST_WALK_CATEGORY:
                if (resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        if (bundle.containsKey("SELECTED_WALK_CATEGORY")) {
                            ArrayList<FormCategory> selectedWalkCategory = (ArrayList<FormCategory>) bundle.get("SELECTED_WALK_CATEGORY");
                            setWalkCategory(selectedWalkCategory);
                        }
                    }

                }
                break;
            // The picker returns the chosen day under FROM_DATE. If the end label holds a date,
            // the start is clamped to it. For example, picking day 10 when the end shows day 5
            // sets the start to day 5.
            case REQUEST_START_DATE:
                if (resultCode == RESULT_OK && data != null) {

                    Bundle bundle = data.getExtras();
                    Date startDate = null;
                    if (bundle != null) {
                        if (bundle.containsKey("FROM_DATE")) {
                            startDate = (Date) bundle.getSerializable("FROM_DATE");
                        }

                    }
                    if (startDate != null) {
                        startCalendar.setTime(startDate);
                    }
                    if (!TextUtils.isEmpty(tvEndDate.getText().toString())) {
                        try {
                            endCalendar.setTime(displayDateFormat.parse(tvEndDate.getText().toString()));
                        } catch (ParseException e) {
                            Logger.INSTANCE.logThrowable(TAG, e);
                        }
                        // The end label is parsed again here instead of trusting endCalendar,
                        // because the label may have come from the saved filter and not from a
                        // pick made in this session.
                        if (startCalendar.after(endCalendar)) {
                            startCalendar.setTime(endCalendar.getTime());
                        }
                    }

                    setDate(REQUEST_START_DATE);
                }
                break;
            // The end date also comes back under FROM_DATE. If it falls before the start label's
            // date, the end is moved up to the start, which mirrors the start case.
            case REQUEST_END_DATE:
                if (resultCode == RESULT_OK && data != null) {
                    Date endDate = null;

                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        if (bundle.containsKey("FROM_DATE")) {
                            endDate = (Date) bundle.getSerializable("FROM_DATE");
                        }

                    }

                    if (endDate != null) {
                        endCalendar.setTime(endDate);
                    }

                    if (!TextUtils.isEmpty(tvStartDate.getText().toString())) {
                        try {
                            startCalendar.setTime(displayDateFormat.parse(tvStartDate.getText().toString()));
                        } catch (ParseException e) {
                            Logger.INSTANCE.logThrowable(TAG, e);
                        }
                        if (startCalendar.after(endCalendar)) {
                            endCalendar.setTime(startCalendar.getTime());
                        }
                    }

                    setDate(REQUEST_END_DATE);
                }
                break;
            case REQUEST_WALK_TYPE:
                if (resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        if (bundle.containsKey("WALK_TYPE")) {
                            WalkType selectedType = (WalkType) bundle.getSerializable("WALK_TYPE");
                            setWalkType(selectedType);
                        }
                    }
                }
                break;
        }

    }

    /**
     * Puts the snapshot from initData back under its tab code so edits made here do not persist,
     * then returns RESULT_CANCELED. Nothing is reverted if the clone is missing or has no tab
     * code.
     */
    @Override
    public void onBackPressed() {
        if (cloneSurveyFilter != null && !TextUtils.isEmpty(cloneSurveyFilter.getTabCode())) {
            RSPSurveyFilter.revertSurveyFilter(cloneSurveyFilter.getTabCode(), cloneSurveyFilter);
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    // Add a custom view from xml layout
    private void addHeaderTabViews(boolean isFirstTimeCreated) {
        if (cusTomViewContainer != null) {
            // Remove previous views
            cusTomViewContainer.removeAllViews();
            // Create a new view from xml
            View v = LayoutInflater.from(this).inflate(R.layout.filter_header, cusTomViewContainer, false);
            // The height is fixed at 40dp, converted to pixels, while the width fills the
            // container.
            v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(40)));
            // Add a new view to the container
            cusTomViewContainer.addView(v);

            TextView textView = v.findViewById(R.id.tvTitle);
            if (textView != null)
                textView.setText(getString(R.string.FILTER));

            // Both segments are created with 0 as their second argument. The segment at index 0 is
            // the filter form and any other index opens the saved list, as onSegmentSelected
            // shows.
            segmentedControl = v.findViewById(R.id.segmentedControl);
            List<RSPSegmentedControl.Segment> segmentData = new ArrayList<>();
            segmentData.add(RSPSegmentedControl.Companion.create(getString(R.string.FILTER), 0));
            segmentData.add(RSPSegmentedControl.Companion.create(getString(R.string.SAVED_FILTER), 0));
            segmentedControl.setButtons(segmentData);
            segmentedControl.setSegmentSelectListener(this);

            if (isFirstTimeCreated) {
                updateSelectedTab();
            }

            ImageButton backButton = v.findViewById(R.id.ib_back_navigation);
            backButton.setVisibility(View.VISIBLE);
            // This header button sends its clicks to onClick, which treats ib_back_navigation as
            // back.
            backButton.setOnClickListener(this);
            backButton.setImageResource(AndroidUtils.isTablet(this) ? R.drawable.ic_action_delete : R.drawable.back_arrow);
        }
    }

    /**
     * The kind string must match the one saveFilter sends: CALENDAR, TELDALIO or FORM. The tag is
     * what removeEntityFragment uses to find the fragment.
     */
    private void addEntityFragment(int segment) {
        mSelectedEntity = segment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A source name is sent only for the calendar; the walk and form kinds send an empty
        // string.
        String sourceName = isCal ? RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_WALK_CAL) : "";
        FilterEntityFragment fragment = FilterEntityFragment.newInstance(segment, isCal ? "CALENDAR" : isTeldaLio ? "TELDALIO" : "FORM", sourceName, tabCode);
        if (fragment != null) {
            // The current filterId is passed so the list can mark the saved filter now in use;
            // after apply it is empty.
            fragment.setSelectedFilterId(rspSurveyFilter.filterId);
        }
        if (fragment != null) {
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment, fragment, "FilterEntityFragment")
                    .addToBackStack(null)
                    .commit();
        }
        // The form's buttons are hidden while the list covers the form, and removeEntityFragment
        // shows them again.
        mSaveFilter.setVisibility(View.GONE);
        btnReset.setVisibility(View.GONE);
        btnApply.setVisibility(View.GONE);
    }

    /**
     * Returns to the form: it reselects the first segment by rebuilding the header and removes the
     * list by its tag. It removes the fragment directly instead of popping the back stack entry
     * that addEntityFragment pushed.
     */
    private void removeEntityFragment() {
        selectedTab = -1;
        addHeaderTabViews(true);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("FilterEntityFragment");
        if (fragment != null) {
            fragmentManager.beginTransaction()
                    .remove(fragment)
                    .commit();
        }
        mSelectedEntity = -1;
        mSaveFilter.setVisibility(View.VISIBLE);
        btnReset.setVisibility(View.VISIBLE);
        btnApply.setVisibility(View.VISIBLE);
    }


    /**
     * Shows each ViewType's label in the spinner. BaseAdapter uses getView for dropdown rows as
     * well, so the open list and the closed spinner are drawn from the same layout.
     */
    private class ViewWalkTypeAdapter extends BaseAdapter {

        List<ViewType> viewWalkType;

        ViewWalkTypeAdapter(List<ViewType> viewWalkType) {

            this.viewWalkType = viewWalkType;

        }

        @Override
        public int getCount() {

            return viewWalkType.size();

        }


        @Override
        public Object getItem(int position) {

            return viewWalkType.get(position);

        }


        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused and only re-inflated when none is passed, so every field
            // has to be set again on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_dropdown_item, parent, false);

            }
            TextView text1 = convertView.findViewById(R.id.text1);
            text1.setGravity(Gravity.CENTER);
            text1.setText(viewWalkType.get(position).getType());
            text1.setPadding(AppUtils.dpToPx(5), 0, 0, 0);
            return convertView;
        }
    }

    /**
     * Pairs the label shown in the spinner with the short code saved as the filter's viewType and
     * sent as the VT entry.
     */
    class ViewType {

        String type;
        String value;


        ViewType(String type, String value) {

            this.type = type;

            this.value = value;

        }


        public String getType() {

            return type;

        }


        public String getValue() {

            return value;

        }


        public void setType(String type) {

            this.type = type;

        }


        public void setValue(String value) {

            this.value = value;

        }

    }

    /**
     * Copies the text fields and date labels into the filter, but not filterId or viewType, builds
     * the criteria string and posts it with the session's ids under the given name. The
     * data-category header holds the calendar source for the calendar, or otherwise the action
     * derived from the tab code. The call is asynchronous, and the screen stays open whatever the
     * result.
     */
    private void saveFilter(String filterName) throws Exception {

        SurveyTab action = new SurveyTab();
        HashMap<String, String> headers = new HashMap<>(1, 1);
        headers.put("subFilterDataCategory", isCal ? RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_WALK_CAL) : action.toSurveyAction(tabCode));

        rspSurveyFilter.queryTitle = etTitle.getText().toString();
        rspSurveyFilter.queryDesc = etDesc.getText().toString();
        rspSurveyFilter.uniqueId = etUniqueId.getText().toString();

        if (!TextUtils.isEmpty(tvStartDate.getText().toString())) {
            rspSurveyFilter.startDate = displayDateFormat.parse(tvStartDate.getText().toString());
        }
        if (!TextUtils.isEmpty(tvEndDate.getText().toString())) {
            rspSurveyFilter.endDate = displayDateFormat.parse(tvEndDate.getText().toString());
        }

        String filterCriteria = createFilterCriteria();

        LoadingDialogManager.INSTANCE.showLoading(this);
        ServiceFactory.INSTANCE.createServiceForProduct(this, ApiService.class, 512)
                .saveSurveyFilter(UserSession.getInstance().getAuthToken(), filterName,
                        filterCriteria, String.valueOf(UserSession.getInstance().getOrgLevel()),
                        isCal ? "CALENDAR" : isTeldaLio ? "TELDALIO" : "FORM",
                        UserSession.getInstance().getUserId(),
                        UserSession.getInstance().getDomainId(),
                        UserSession.getInstance().getUserId(),
                        UserSession.getInstance().getUnitId(),
                        UserSession.getInstance().getDeptId(), headers)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, @NonNull Response<String> response) {
                        LoadingDialogManager.INSTANCE.hideLoading(SurveyFilterActivity.this);
                        // A body without the success marker is shown as an error using the text
                        // after its last "|". For example, "X|Name taken" shows "Name taken", and
                        // a body with no "|" is shown whole. An empty or null body shows a generic
                        // error.
                        String body = response.body();
                        if (!TextUtils.isEmpty(body)) {
                            if (!body.contains(AppConstants.SUCCESS_MARKER)) {
                                String errorMsg = body.substring(body.lastIndexOf("|") + 1);
                                AppUtils.showToastMessage(SurveyFilterActivity.this, errorMsg);
                                return;
                            }
                            AppUtils.showToastMessage(SurveyFilterActivity.this, getString(R.string.FILTER_SAVED_SUCCESS_MSG));
                        } else {
                            AppUtils.showToastMessage(SurveyFilterActivity.this, getString(R.string.ART_ERROR));
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        LoadingDialogManager.INSTANCE.hideLoading(SurveyFilterActivity.this);
                        Logger.INSTANCE.logThrowable(TAG, t);
                        AppUtils.showToastMessage(SurveyFilterActivity.this, getString(R.string.ART_ERROR));
                    }
                });
    }

    /**
     * Builds a string of KEY:value pairs separated by ";". For example, a non-calendar filter with
     * option "A", title "Audit" and statuses k1 and k2 gives "VT:A;FT:Audit;STATUS:k1,k2;". The
     * calendar uses different key names and leaves out DESC, ST and ET.
     */
    @NonNull
    private String createFilterCriteria() {
        // Only these tabs send a unit; "myWalk" on another tab can show the unit row without
        // sending UNIT.
        final ArrayList<String> formTabCodes = new ArrayList<>(0);
        formTabCodes.add("tab-form-act-submit-on");
        formTabCodes.add("tab-sw-conduct");
        formTabCodes.add("tab-sw-act-on");
        final StringBuilder values = new StringBuilder(0);
        if (!isCal && !AppUtils.isNullOrEmptyList(viewTypes)) {
            // This reads viewTypes at the stored position, so the position must be a valid index
            // of the list built in initData.
            values.append("VT").append(":").append(viewTypes.get(rspSurveyFilter.selectedViewTypePos).getValue()).append(";");
        }
        if (rspSurveyFilter.walkType != null) {
            values.append(isCal ? "SWWT" : "WT").append(":").append(rspSurveyFilter.walkType.getModelId()).append(";");
        }
        if (!TextUtils.isEmpty(rspSurveyFilter.queryTitle)) {
            values.append(isCal ? "SWT" : "FT").append(":").append(rspSurveyFilter.queryTitle).append(";");
        }
        if (!TextUtils.isEmpty(rspSurveyFilter.queryDesc) && !isCal) {
            values.append("DESC").append(":").append(rspSurveyFilter.queryDesc).append(";");
        }
        if (rspSurveyFilter.startDate != null && !isCal) {
            values.append("ST").append(":").append(serverDateFormat.format(rspSurveyFilter.startDate)).append(";");
        }
        if (rspSurveyFilter.endDate != null && !isCal) {
            values.append("ET").append(":").append(serverDateFormat.format(rspSurveyFilter.endDate)).append(";");
        }
        if (rspSurveyFilter.unit != null && formTabCodes.contains(tabCode)) {
            values.append("UNIT").append(":").append(rspSurveyFilter.unit.getId()).append(";");
        }
        if (!AppUtils.isNullOrEmptyList(rspSurveyFilter.statusTxnCat)) {
            final StringBuilder statuses = new StringBuilder(0);
            for (SurveyTab s : rspSurveyFilter.statusTxnCat) {
                statuses.append(s.getKey()).append(",");
            }
            // The trailing comma is cut off the joined keys. For example, "k1,k2," of length 6
            // becomes "k1,k2", and a joined string of length 1 or less is sent as empty.
            values.append(isCal ? "SWST" : "STATUS").append(":").append(statuses.substring(0, statuses.length() > 1 ? statuses.length() - 1 : 0)).append(";");
        }
        if (!TextUtils.isEmpty(rspSurveyFilter.uniqueId)) {
            values.append("UNIQUEID").append(":").append(rspSurveyFilter.uniqueId).append(";");
        }
        if (!TextUtils.isEmpty(rspSurveyFilter.formCategoryId)) {
            values.append("CAT").append(":").append(rspSurveyFilter.formCategoryId).append(";");
        }
        if (isCal) {
            // SOURCE ends with ";" only when OVERDUE follows, and OVERDUE is always last with no
            // trailing ";". Without overdue, a calendar string therefore ends in the bare source
            // value.
            values.append("SOURCE").append(":").append(RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_WALK_CAL)).append(mOverdueCheckBox.isChecked() ? ";" : "");
        }
        if (mOverdueCheckBox.isChecked()) {
            values.append("OVERDUE").append(":").append("Y");
        }
        return values.toString();
    }


    private void showError(String message) {
        AppUtils.showToastMessage(this, message);
    }

    /**
     * Asks for a filter name in a dialog that cannot be cancelled by tapping outside it; only OK
     * with a name entered, or Cancel, closes it.
     */
    private void showInputDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.MWAppTheme_AppCompatAlertDialogStyle);
        alertDialogBuilder.setTitle(R.string.SAVING_FILTER_TITLE);

        LinearLayout linear = new LinearLayout(this);
        linear.setOrientation(LinearLayout.VERTICAL);

        final EditText input = new EditText(this);
        input.setHint(R.string.ENTER_FILTER_NAME);
        input.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        input.setSingleLine(true);
        input.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
        linear.addView(input);

        input.setPadding(AppUtils.dpToPx(24), AppUtils.dpToPx(10), 0, 0);
        // Sets the cursor drawable through a private TextView field by reflection. Any failure is
        // ignored, so the dialog still shows with the default cursor.
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(input, R.drawable.cursor_pipe);
        } catch (Exception ignored) {
        }

        alertDialogBuilder.setView(linear);
        alertDialogBuilder.setCancelable(false);
        // The OK listener here is left empty on purpose. The real handler is attached to the
        // button after show so the dialog stays open when the name is empty.
        alertDialogBuilder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        alertDialogBuilder.setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        // show keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested before the dialog shows, so it is already up when the name
        // field appears.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();

        // getButton returns the button only after show. Replacing its listener stops the automatic
        // dismiss, so an empty name just shows the mandatory-field error.
        Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(input.getText().toString())) {
                    try {
                        input.setError(null);
                        dialog.cancel();
                        // The dialog closes before the request starts. An exception from reading
                        // the dates in saveFilter is logged, and no request is sent.
                        saveFilter(input.getText().toString());
                    } catch (Exception e) {
                        Logger.INSTANCE.logThrowable(TAG, e);
                    }
                } else {
                    input.setError(getString(R.string.FIELD_MANDATORY));
                }
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores whether the saved-filter list was showing and which segment was chosen, then
        // reselects that segment in the header that onCreate rebuilt.
        mSelectedEntity = savedInstanceState.getInt("mSelectedEntity", -1);
        selectedTab = savedInstanceState.getInt("selectedTab", -1);
        updateSelectedTab();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSelectedEntity", mSelectedEntity);
        outState.putInt("selectedTab", selectedTab);
    }

    @Override
    public void onSegmentSelected(int index, RSPSegmentedControl.Segment segment) {
        // Index 0 always returns to the form. Any other index opens the list only if it is not
        // already open, so repeated taps do not stack fragments.
        if (index == 0) {
            removeEntityFragment();
        } else if (mSelectedEntity == -1) {
            // After recreation the restored saved-filter list is kept.
            selectedTab = index;
            addEntityFragment(5);
        }
    }

    @Override
    public void onSourceChanged(CalenderSourceModel source) {
        rspSurveyFilter.resetSurveyFilter();
        PreferenceStore.getInstance().put("43", source);
        Intent intent = new Intent();
        intent.putExtra("SourceChange", "");
        setResult(RESULT_OK, intent);
        finish();
    }

    private void updateSelectedTab() {
        if (segmentedControl != null) {
            segmentedControl.setSelection(selectedTab == -1 ? 0 : selectedTab);
        }
    }

    /**
     * Replaces the current filter with the chosen saved one. setWalkType and setUnit also update
     * their labels, and the other fields go straight into the filter. initData then refreshes the
     * form, a FormLoadEvent is posted for the tab, and the screen finishes with RESULT_OK. A null
     * choice is ignored, and any exception, such as a date that will not parse, is logged and the
     * screen stays open.
     */
    @Override
    public void selectedFilter(SavedFilterModel filter) {
        if (filter != null) {
            try {
                rspSurveyFilter.resetSurveyFilter();
                // An empty saved filter leaves the filter in its reset state but still reloads the
                // form and finishes.
                if (!filter.isEmpty()) {
                    rspSurveyFilter.viewType = filter.getSurveyViewType();
                    if (!TextUtils.isEmpty(filter.getWalkTypeId())) {
                        ArrayList<WalkType> walkTypes = (ArrayList<WalkType>) PreferenceStore.getInstance().get("139", new TypeToken<ArrayList<WalkType>>() {
                        }.getType());
                        if (walkTypes != null && walkTypes.size() > 0) {
                            // A stand-alone WalkType holding only the saved id is used to search
                            // the cached list by equality, so the full stored entry replaces it
                            // when one is found.
                            WalkType type = new WalkType();
                            type.setModelId(filter.getWalkTypeId());
                            if (walkTypes.contains(type)) {
                                setWalkType(walkTypes.get(walkTypes.indexOf(type)));
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(filter.getUnitId())) {
                        UnitData unitData = DataFactory.getInstance().filterDao().findUnit(filter.getUnitId());
                        if (unitData != null) {
                            setUnit(unitData);
                        }
                    }
                    if (!TextUtils.isEmpty(filter.getSurveyTitle())) {
                        rspSurveyFilter.queryTitle = filter.getSurveyTitle();
                    }
                    // An overdue filter checks the box and writes true into the filter,
                    // since the listener does not fire when the box is already checked.
                    if (filter.isOverdue()) {
                        mOverdueCheckBox.setChecked(true);
                        rspSurveyFilter.isOverdue = true;
                    }
                    if (!TextUtils.isEmpty(filter.getUniqueId())) {
                        rspSurveyFilter.uniqueId = filter.getUniqueId();
                    }
                    if (!TextUtils.isEmpty(filter.getFilterId())) {
                        rspSurveyFilter.filterId = filter.getFilterId();
                    }
                    if (!TextUtils.isEmpty(filter.getFilterName())) {
                        rspSurveyFilter.filterName = filter.getFilterName();
                    }
                    if (!TextUtils.isEmpty(filter.getSurveyDesc())) {
                        rspSurveyFilter.queryDesc = filter.getSurveyDesc();
                    }
                    // Saved dates come in the server format, while the labels that initData fills
                    // use the display format.
                    if (!TextUtils.isEmpty(filter.getSurveyStartDate())) {
                        rspSurveyFilter.startDate = serverDateFormat.parse(filter.getSurveyStartDate());
                    }
                    if (!TextUtils.isEmpty(filter.getSurveyEndDate())) {
                        rspSurveyFilter.endDate = serverDateFormat.parse(filter.getSurveyEndDate());
                    }
                    if (!TextUtils.isEmpty(filter.getFormCategoryId())) {
                        rspSurveyFilter.formCategoryId = filter.getFormCategoryId();
                    }
                    if (!TextUtils.isEmpty(filter.getSurveyStatus())) {
                        ArrayList<SurveyTab> selectedTxnCategories = new ArrayList<>(0);
                        // The saved statuses are split on commas into one SurveyTab per key. For
                        // example, "a,b" adds two entries to the filter's status list.
                        String[] parts = filter.getSurveyStatus().split(",");
                        for (String part : parts) {
                            selectedTxnCategories.add(new SurveyTab(part));
                        }
                        rspSurveyFilter.statusTxnCat.addAll(selectedTxnCategories);
                    }
                    // The applied flag is taken from the saved filter instead of being forced to
                    // true, unlike apply.
                    rspSurveyFilter.isSurveyFilterApplied = filter.isFilterApplied();
                }
                initData();
                EventBus.getDefault().post(new FormLoadEvent(tabCode));
                setResult(RESULT_OK);
                finish();
            } catch (Exception e) {
                Logger.INSTANCE.logThrowable(TAG, e);
            }
        }
    }
}
