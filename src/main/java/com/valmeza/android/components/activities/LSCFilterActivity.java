/*
 * Lets the user edit the leadership calendar filter held in mCurrentFilter, then apply it, clear
 * it, save it to the server, or pick a saved filter. onCreate builds the toolbar header with a
 * two-segment control (filter form, saved filters), wires the form controls to write straight into
 * mCurrentFilter, and fills the summary labels. Tapping a filter row or the second segment opens
 * an EntityListFragment for a numeric position code, tracked in mSelectedEntity; closing it resets
 * the tab and refreshes the labels. Applying or clearing posts a FilterChangedEvent on the default
 * EventBus and finishes; the back paths decide whether the filter is reset first.
 */
package com.valmeza.android.components.activities;

import app.leadership.calendar.EntityListFragment;
import app.leadership.filter.ApplySavedFilterTask;
import app.leadership.holder.FilterChangedEvent;
import app.prefs.PreferenceStore;
import app.ui.LoadingDialogManager;
import app.util.AndroidUtils;
import app.log.Logger;
import account.settings.store.AccountConfig;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.OrganizationService;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.login.UserRtmPerm;
import com.valmeza.android.storepulse.project.leadership.models.LscSavedFilterModel;
import com.valmeza.android.storepulse.project.leadership.models.OrgExclLvl;
import com.valmeza.android.storepulse.utils.RflxNavigationManager;
import com.valmeza.android.utils.views.RSPSegmentedControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the segment listener for the header control and as the callback EntityListFragment
 * uses to hand back a chosen saved filter.
 */
public class LSCFilterActivity extends RflxActivity implements RSPSegmentedControl.SegmentSelectListener, EntityListFragment.OnFilterSelectedListener {


    /**
     * Also the fragment tag, so removeEntityFragment can find the fragment that addEntityFragment
     * placed.
     */
    private static final String TAG = LSCFilterActivity.class.getSimpleName();
    /**
     * Index of the first header segment, the filter form; any other index opens the saved filter
     * list.
     */
    public static final int FILTER_CONTROL = 0;
    /**
     * Read from the intent in onCreate and used only as the payload of the event clearClicked
     * posts.
     */
    boolean isFilterApplied = false;
    private Toolbar toolbar;
    private TextView tvTitle, tvSelectedAssignedTo, tvSelectedDept, tvSelectedType, tvSelectedExec, tvSelectedLegend, tvSelectedPriority, tvSelectedView;
    private View btn_container;
    private View deptContainer, typeContainer, execContainer, viewContainer, assignedToContainer, priorityContainer, legendContainer, titleContainer, projCheckBoxContainer;
    private LinearLayout cusTomViewContainer;
    private String selectedCalType;
    private CheckBox myProjCheckBox, fldProjCheckBox;
    /**
     * Position code of the open entity list, or -1 when none is open; both back buttons use -1 to
     * choose between leaving the screen and closing the list.
     */
    private int mSelectedEntity = -1;
    /**
     * Every form control writes into this object as it changes, so edits exist before Apply is
     * pressed.
     */
    private RSPPulseFilter mCurrentFilter = RSPPulseFilter.getFilter("leadership");
    private EditText filterSearchEdit;
    private RSPSegmentedControl segmentedControl;
    /**
     * Follows the selected segment and is kept across recreation. updateSegmentControl treats -1
     * as the first segment.
     */
    private int selectedTab = -1;
    /**
     * True only when onCreate had no saved state; recreation leaves the tab selection to
     * onRestoreInstanceState.
     */
    private boolean isFirstTime;


    /**
     * Records the code first so back presses close the list instead of the screen. replace uses
     * the shared TAG and adds a back stack entry; each code opens the same fragment class with the
     * calendar type from the intent.
     */
    private void addEntityFragment(int pos) {
        mSelectedEntity = pos;

        final FragmentManager fm = getSupportFragmentManager();
        EntityListFragment fragment = EntityListFragment.newInstance(pos, selectedCalType);
        FragmentTransaction tx = fm.beginTransaction();
        RflxNavigationManager.applyAnimation(tx, RflxNavigationManager.AnimType.AppIn);
        tx.replace(R.id.fragment, fragment, TAG).addToBackStack(null).commit();

    }


    /**
     * Rebuilds the header each call by emptying the container before inflating, so repeated calls
     * never stack headers. Both segments are created with 0 as their second argument, FILTER first
     * and SAVED_FILTER second, matching FILTER_CONTROL being 0.
     */
    private void addHeaderTabViews(boolean isFirstTime) {
        if (cusTomViewContainer != null) {
            cusTomViewContainer.removeAllViews();
            View view = LayoutInflater.from(this).inflate(R.layout.filter_menu_layout, cusTomViewContainer, false);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(40)));
            cusTomViewContainer.addView(view);
            tvTitle = view.findViewById(R.id.title);
            segmentedControl = view.findViewById(R.id.segmentedControl);
            List<RSPSegmentedControl.Segment> buttons = new ArrayList<>();
            buttons.add(RSPSegmentedControl.Companion.create(getString(R.string.FILTER), 0));
            buttons.add(RSPSegmentedControl.Companion.create(getString(R.string.SAVED_FILTER), 0));
            segmentedControl.setButtons(buttons);
            segmentedControl.setSegmentSelectListener(this);
            // Skipped on recreation because onRestoreInstanceState runs later and selects the
            // restored tab.
            if (isFirstTime) {
                updateSegmentControl();
            }

            // The inflated header carries its own back button; with no list open it goes through
            // onBackPressed, which keeps an applied filter.
            ImageButton backImageButton = view.findViewById(R.id.ib_back_navigation);
            backImageButton.setVisibility(View.VISIBLE);
            backImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedEntity == -1) {
                        onBackPressed();
                    } else {
                        removeEntityFragment();
                    }
                }
            });

            // Tablets get the delete icon, other devices the back arrow.
            backImageButton.setImageResource(AndroidUtils.isTablet(this) ? R.drawable.ic_action_delete : R.drawable.back_arrow);
            AppUtils.setViewEnabled(segmentedControl, true);

        }
    }

    /**
     * Must run after setContentView and needs isFirstTime already set, since it ends by building
     * the header.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        cusTomViewContainer = toolbar.findViewById(R.id.customViewContainer);
        // With no list open this button calls setResultAndFinish(true), which always resets the
        // filter.
        final ImageButton backImageButton = toolbar.findViewById(R.id.ib_back_navigation);
        backImageButton.setVisibility(View.VISIBLE);

        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedEntity == -1) {
                    setResultAndFinish(true);
                } else {
                    removeEntityFragment();
                }
            }
        });
        // Only builds the header when the toolbar layout has the custom container; otherwise
        // segmentedControl stays null and updateSegmentControl does nothing.
        addHeaderTabViews(isFirstTime);
    }

    /**
     * Binds every form control to mCurrentFilter and fills the view fields that setSelectedText
     * and setUiVisibility use, so it must run before either.
     */
    private void initView() {
        filterSearchEdit = findViewById(R.id.filterSearchEdit);
        // The search text is restored only for an applied filter; an unapplied one starts with an
        // empty box.
        if (mCurrentFilter.isFilterApplied) {
            filterSearchEdit.setText(mCurrentFilter.filterSearch);
        }
        filterSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box stores null, not "", and createFilterCriteria turns null back into
                // an empty value.
                if (s.length() > 0) {
                    mCurrentFilter.filterSearch = s.toString();
                } else {
                    mCurrentFilter.filterSearch = null;
                }
            }
        });

        myProjCheckBox = findViewById(R.id.myProjCheckBox);
        myProjCheckBox.setChecked(mCurrentFilter.lscMyProjSelection);

        myProjCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCurrentFilter.lscMyProjSelection = isChecked;
            }
        });

        fldProjCheckBox = findViewById(R.id.fldProjCheckBox);
        fldProjCheckBox.setVisibility(View.GONE);

        // The field-project box stays hidden unless a stored permission exists and allows it; only
        // then is it checked from the filter and given a listener, so lscfldProjSelection cannot
        // change here otherwise.
        if (!TextUtils.isEmpty(PreferenceStore.getInstance().getString("SH_FLD_CRET_PRJ"))) {
            UserRtmPerm.UserRtmPermData data = (UserRtmPerm.UserRtmPermData) PreferenceStore.getInstance().get("SH_FLD_CRET_PRJ",
                    new TypeToken<UserRtmPerm.UserRtmPermData>() {
                    }.getType());
            // A custom label replaces the default text only when the permission text is non-empty.
            if (data.isPermAllowed()) {
                if (!TextUtils.isEmpty(data.getPermissionText())) {
                    fldProjCheckBox.setText(data.getPermissionText());
                }
                fldProjCheckBox.setVisibility(View.VISIBLE);
                fldProjCheckBox.setChecked(mCurrentFilter.lscfldProjSelection);

                fldProjCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mCurrentFilter.lscfldProjSelection = isChecked;
                    }
                });
            }
        }

        tvSelectedType = findViewById(R.id.tvSelectedType);
        tvSelectedExec = findViewById(R.id.tvSelectedExec);
        tvSelectedView = findViewById(R.id.tvSelectedView);
        tvSelectedAssignedTo = findViewById(R.id.tvSelectedAssignedTo);
        tvSelectedDept = findViewById(R.id.tvSelectedDept);
        tvSelectedLegend = findViewById(R.id.tvSelectedLegend);
        tvSelectedPriority = findViewById(R.id.tvSelectedPriority);

        typeContainer = findViewById(R.id.viewProjectTypes);
        execContainer = findViewById(R.id.viewExecLvl);
        viewContainer = findViewById(R.id.viewSelect);
        assignedToContainer = findViewById(R.id.viewAssignedTo);
        deptContainer = findViewById(R.id.viewDept);
        legendContainer = findViewById(R.id.viewLegend);
        priorityContainer = findViewById(R.id.viewPriority);
        projCheckBoxContainer = findViewById(R.id.projCheckBoxContainer);
        titleContainer = findViewById(R.id.filterTitleContainer);
        btn_container = findViewById(R.id.btn_container);


        // selectedCalType stays null when the extra is missing, and saveFilter then sends a null
        // category.
        if (getIntent().hasExtra("SELECTED_CAL_TYPE")) {
            selectedCalType = getIntent().getStringExtra("SELECTED_CAL_TYPE");
            // A "B" type, compared ignoring case, hides the eight option containers listed in
            // setUiVisibility.
            if ("B".equalsIgnoreCase(selectedCalType)) {
                setUiVisibility(View.GONE);
            }
        }

        Button saveFilterBtn = findViewById(R.id.save_filter_btn);
        saveFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog();
            }
        });

        Button resetButton = findViewById(R.id.clear_button);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearClicked();
            }
        });

        Button applyButton = findViewById(R.id.apply_button);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual apply empties filterId, whereas the saved-filter path through
                // selectedFilter calls applyClicked without touching it.
                mCurrentFilter.filterId = "";
                applyClicked();
            }
        });

    }

    /**
     * Marks the filter applied before posting, so listeners and the later onBackPressed see the
     * flag, then closes without resetting.
     */
    private void applyClicked() {
        mCurrentFilter.isFilterApplied = true;
        EventBus.getDefault().post(new FilterChangedEvent(true));
        setResultAndFinish(false);
    }

    /**
     * Wipes the filter and the stored execution-level strings, then closes; the posted flag comes
     * from the intent, not from the cleared state.
     */
    private void clearClicked() {
        mCurrentFilter.resetFilter();
        // Emptying the box fires the text watcher, which sets filterSearch back to null.
        filterSearchEdit.setText("");
        setSelectedText();
        // These keys hold the execution-level strings setProfileUnitFilter compares against;
        // removing them means the next comparison no longer matches any earlier selection.
        PreferenceStore.getInstance().remove("71");
        PreferenceStore.getInstance().remove("72");
        PreferenceStore.getInstance().remove("73");
        // finish only marks the activity to close, so callers such as selectedFilter keep running
        // after this call.
        EventBus.getDefault().post(new FilterChangedEvent(isFilterApplied));
        setResultAndFinish(false);
    }

    /**
     * Sends the current criteria under the given name as one JSON body with four keys; the loading
     * dialog is hidden on every path, including both callbacks.
     */
    private void saveFilter(String filterName) {

        LoadingDialogManager.INSTANCE.showLoadingMessage(this, "");
        final HashMap<String, Object> map = new HashMap<>(4);
        map.put("filterName", filterName);
        // moduleId is always "LC" and the category is the calendar type from the intent.
        map.put("category", selectedCalType);
        map.put("moduleId", "LC");
        final ArrayList<String> criteria = createFilterCriteria();
        map.put("filter", criteria);
        AccountConfig accountConfig = new AccountConfig(this);
        // The referer URL comes from AccountConfig for id 768, and the map is serialized with
        // AppUtils.createGson.
        ServiceFactory.INSTANCE.sendRequestWithReferer(this, "restAPI/filter/saveFilter",
                accountConfig.getUrlWithSlashById(768),
                AppUtils.createGson().toJson(map),
                new Callback<String>() {

                    @Override
                    public void onFailure(@Nullable Call<String> call, @NonNull Throwable t) {
                        Logger.INSTANCE.logThrowable(TAG, t);
                        AppUtils.showToast(LSCFilterActivity.this, R.string.ART_ERROR);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialogManager.INSTANCE.hideLoading(LSCFilterActivity.this);
                            }
                        });
                    }

                    @Override
                    public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                        try {
                            // The dialog is hidden before the body is checked, so it closes even
                            // when parsing then throws.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialogManager.INSTANCE.hideLoading(LSCFilterActivity.this);
                                }
                            });

                            // A non-2xx response shows nothing; a body whose messageCode is not
                            // SUCCESS, ignoring case, also shows nothing. A missing messageCode or
                            // bad JSON throws and ends in the error toast.
                            if (response.isSuccessful()) {

                                String jsonString = response.body();
                                String messageCode = new JSONObject(jsonString).getString("messageCode");

                                if ("SUCCESS".equalsIgnoreCase(messageCode)) {

                                    JSONObject jsonObject = new JSONObject(jsonString);
                                    String message = jsonObject.optString("message");
                                    AppUtils.showToastMessage(LSCFilterActivity.this, message);
                                }
                            }

                        } catch (Exception e) {
                            AppUtils.showToast(LSCFilterActivity.this, R.string.ART_ERROR);
                            Logger.INSTANCE.logThrowable(TAG, e);
                        }
                    }
                });

    }

    /**
     * Builds the fourteen "name$value" strings the save request sends, in fixed order. It reads
     * the filter again through getFilter("leadership") rather than mCurrentFilter. Each map
     * becomes its key set's toString, passed through stripQuotes, with spaces removed except for
     * prjExecAt.
     */
    private ArrayList<String> createFilterCriteria() {
        ArrayList<String> fltcriterias = new ArrayList<>();
        RSPPulseFilter filter = RSPPulseFilter.getFilter("leadership");
        // An empty or missing map yields an empty value, so an unset type list is sent as
        // "fnPrjTypeHidden$".
        final String fnPrjTypeHiddenValue = AppUtils.isNullOrEmptyMap(filter.lscTypeMap) ? "" : AppUtils.stripQuotes(filter.lscTypeMap.keySet().toString()).replaceAll(" ", "");

        final String lstunitValue = AppUtils.isNullOrEmptyMap(filter.lscViewUnitMap) ? "" : AppUtils.stripQuotes(filter.lscViewUnitMap.keySet().toString()).replaceAll(" ", "");
        final String prjExecAtValue = AppUtils.isNullOrEmptyMap(filter.selectedOrgMap) ? "" : AppUtils.stripQuotes(filter.selectedOrgMap.keySet().toString());

        final String assignedToHiddenValue = AppUtils.isNullOrEmptyMap(filter.lscProfileMap) ? "" : AppUtils.stripQuotes(filter.lscProfileMap.keySet().toString()).replaceAll(" ", "");

        final String prjDeptHiddenValue = AppUtils.isNullOrEmptyMap(filter.lscDeptMap) ? "" : AppUtils.stripQuotes(filter.lscDeptMap.keySet().toString()).replaceAll(" ", "");

        final String selPriorityHiddenValue = AppUtils.isNullOrEmptyMap(filter.lscPriorityMap) ? "" : AppUtils.stripQuotes(filter.lscPriorityMap.keySet().toString()).replaceAll(" ", "");

        final String titleContainsValue = filter.filterSearch == null ? "" : filter.filterSearch;
        final String selLegendsValue = AppUtils.isNullOrEmptyMap(filter.lscLegendMap) ? "" : AppUtils.stripQuotes(filter.lscLegendMap.keySet().toString()).replaceAll(" ", "");
        // Both sub-project entries and all three Disabled entries are always "N".
        final String showSubProjValue = "N";
        final String showSubProjDisabledValue = "N";
        final String myCreatedProjectsValue;
        if (filter.lscMyProjSelection == true) {
            myCreatedProjectsValue = "Y";
        } else {
            myCreatedProjectsValue = "N";
        }
        final String myCreatedProjectsDisabledValue = "N";
        final String fieldCreatedProjectsValue;
        if (filter.lscfldProjSelection == true) {
            fieldCreatedProjectsValue = "Y";
        } else {
            fieldCreatedProjectsValue = "N";
        }

        final String fieldCreatedProjectsDisabledValue = "N";

        // Example: with lscMyProjSelection true, no search text and no field selection, the list
        // holds "titleContains$", "myCreatedProjects$Y" and "fieldCreatedProjects$N".
        fltcriterias.add("fnPrjTypeHidden$" + fnPrjTypeHiddenValue);
        fltcriterias.add("lstunit$" + lstunitValue);
        fltcriterias.add("prjExecAt$" + prjExecAtValue);
        fltcriterias.add("assignedToHidden$" + assignedToHiddenValue);
        fltcriterias.add("prjDeptHidden$" + prjDeptHiddenValue);
        fltcriterias.add("selPriorityHidden$" + selPriorityHiddenValue);
        fltcriterias.add("titleContains$" + titleContainsValue);

        fltcriterias.add("selLegends$" + selLegendsValue);
        fltcriterias.add("showSubProj$" + showSubProjValue);
        fltcriterias.add("showSubProjDisabled$" + showSubProjDisabledValue);
        fltcriterias.add("myCreatedProjects$" + myCreatedProjectsValue);
        fltcriterias.add("myCreatedProjectsDisabled$" + myCreatedProjectsDisabledValue);
        fltcriterias.add("fieldCreatedProjects$" + fieldCreatedProjectsValue);
        fltcriterias.add("fieldCreatedProjectsDisabled$" + fieldCreatedProjectsDisabledValue);
        return fltcriterias;
    }


    /**
     * true resets the filter before closing and is used by the toolbar back button and the
     * reset-type saved filter; false keeps it for apply and clear.
     */
    private void setResultAndFinish(boolean isBackPressed) {
        if (isBackPressed) {
            mCurrentFilter.resetFilter();
        }
        finish();
    }

    /**
     * Refreshes the seven summary labels from map values, showing ALL for any empty map.
     */
    private void setSelectedText() {
        // Runs first so selections cleared for a changed execution level already show as ALL
        // below.
        setProfileUnitFilter();

        if (!AppUtils.isNullOrEmptyMap(mCurrentFilter.lscTypeMap)) {
            tvSelectedType.setText(AppUtils.stripQuotes(mCurrentFilter.lscTypeMap.values().toString()));
        } else {
            AndroidUtils.setTextRes(tvSelectedType, R.string.ALL);
        }

        if (!AppUtils.isNullOrEmptyMap(mCurrentFilter.selectedOrgMap)) {
            tvSelectedExec.setText(AppUtils.stripQuotes(mCurrentFilter.selectedOrgMap.values().toString()));
        } else {
            AndroidUtils.setTextRes(tvSelectedExec, R.string.ALL);
        }

        if (!AppUtils.isNullOrEmptyMap(mCurrentFilter.lscLegendMap)) {
            tvSelectedLegend.setText(AppUtils.stripQuotes(mCurrentFilter.lscLegendMap.values().toString()));
        } else {
            AndroidUtils.setTextRes(tvSelectedLegend, R.string.ALL);
        }

        if (!AppUtils.isNullOrEmptyMap(mCurrentFilter.lscPriorityMap)) {
            tvSelectedPriority.setText(AppUtils.stripQuotes(mCurrentFilter.lscPriorityMap.values().toString()));
        } else {
            AndroidUtils.setTextRes(tvSelectedPriority, R.string.ALL);
        }

        if (!AppUtils.isNullOrEmptyMap(mCurrentFilter.lscDeptMap)) {
            tvSelectedDept.setText(AppUtils.stripQuotes(mCurrentFilter.lscDeptMap.values().toString()));
        } else {
            AndroidUtils.setTextRes(tvSelectedDept, R.string.ALL);
        }

        if (!AppUtils.isNullOrEmptyMap(mCurrentFilter.lscProfileMap)) {
            tvSelectedAssignedTo.setText(AppUtils.stripQuotes(mCurrentFilter.lscProfileMap.values().toString()));
        } else {
            AndroidUtils.setTextRes(tvSelectedAssignedTo, R.string.ALL);
        }

        if (!AppUtils.isNullOrEmptyMap(mCurrentFilter.lscViewUnitMap)) {
            tvSelectedView.setText(AppUtils.stripQuotes(mCurrentFilter.lscViewUnitMap.values().toString()));
        } else {
            AndroidUtils.setTextRes(tvSelectedView, R.string.ALL);
        }

    }

    /**
     * Only an unapplied filter is reset; for an applied one, edits made on this screen stay in
     * mCurrentFilter as they are.
     */
    @Override
    public void onBackPressed() {
        // This is the check that separates it from the toolbar button, which resets
        // unconditionally.
        if (!mCurrentFilter.isFilterApplied) {
            mCurrentFilter.resetFilter();
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsc_filter);
        // Must be set before initToolbar, which passes it to addHeaderTabViews.
        isFirstTime = savedInstanceState == null;
        // Starts the org request early; it runs asynchronously and does not block building the
        // screen.
        getOrgData();
        initToolbar();
        initView();
        // Read after initView, so nothing built there depends on this flag.
        isFilterApplied = getIntent().getBooleanExtra("isFilterApplied", false);
        setSelectedText();
    }

    /**
     * Runs after onCreate, so the header already exists when the restored tab is selected here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mSelectedEntity = savedInstanceState.getInt("mSelectedEntity", -1);
        selectedTab = savedInstanceState.getInt("selectedTab", -1);
        // -1 maps to the first segment inside updateSegmentControl.
        updateSegmentControl();
    }

    /**
     * Saves the open list code and tab so back handling and the segment survive recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSelectedEntity", mSelectedEntity);
        outState.putInt("selectedTab", selectedTab);
    }

    /**
     * Maps a tapped row to a position code: types 1, execution level 2, view 3, assigned to 4,
     * department 5, legend 6, priority 7.
     */
    public void onViewClick(View view) {
        if (view != null) {
            int pos = -1;
            switch (view.getId()) {

                case R.id.viewProjectTypes:
                    pos = 1;
                    break;
                case R.id.viewAssignedTo:
                    pos = 4;
                    break;

                case R.id.viewDept:
                    pos = 5;
                    break;

                case R.id.viewExecLvl:
                    pos = 2;
                    break;

                case R.id.viewLegend:
                    pos = 6;
                    break;

                case R.id.viewPriority:
                    pos = 7;
                    break;

                case R.id.viewSelect:
                    pos = 3;
                    break;

            }

            // Unlisted ids leave pos at -1, so nothing opens.
            if (pos != -1) {
                addEntityFragment(pos);
            }
        }
    }

    /**
     * Removes the tagged fragment with the out animation without popping its back stack entry. It
     * then returns the screen to the filter tab and refreshes the labels from the filter's current
     * maps.
     */
    public void removeEntityFragment() {
        final FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(TAG);
        if (fragment != null) {
            FragmentTransaction tx = fm.beginTransaction();
            RflxNavigationManager.applyAnimation(tx, RflxNavigationManager.AnimType.AppOut);
            tx.remove(fragment).commit();
        }
        // Clearing the code first makes the next back press leave the screen.
        mSelectedEntity = -1;
        selectedTab = FILTER_CONTROL;
        setSubTitle("");
        setSelectedText();
        // Selects the first segment again because the form is showing once more.
        updateSegmentControl();
    }

    /**
     * Position 0 returns to the form; any other position opens the saved filter list with code 8.
     */
    @Override
    public void onSegmentSelected(int position, RSPSegmentedControl.Segment segment) {
        selectedTab = position;

        if (position == FILTER_CONTROL) {
            removeEntityFragment();
        } else {
            // Saved filters list
            addEntityFragment(8);
        }

    }

    /**
     * Called with a saved filter chosen from the list. Both branches start from a cleared filter,
     * and clearClicked already posts an event and calls finish before the chosen filter is
     * handled.
     */
    @Override
    public void selectedFilter(LscSavedFilterModel model) {
        clearClicked();
        // A reset-type entry posts an applied event and closes with another reset, leaving the
        // filter empty.
        if (model.isResetFilter()) {
            EventBus.getDefault().post(new FilterChangedEvent(true));
            setResultAndFinish(true);
        } else {
            // The task fills mCurrentFilter from the model; on success applyClicked marks it
            // applied and posts the event, and on failure only an error toast shows.
            new ApplySavedFilterTask(this, mCurrentFilter, model, new TaskCallback<LscSavedFilterModel>() {
                @Override
                public void onSuccess(LscSavedFilterModel data) {
                    LoadingDialogManager.INSTANCE.hideLoading(LSCFilterActivity.this);
                    applyClicked();
                }

                @Override
                public void onFail(TaskError error) {
                    LoadingDialogManager.INSTANCE.hideLoading(LSCFilterActivity.this);
                    AppUtils.showToast(LSCFilterActivity.this, R.string.ART_ERROR);
                }
            }).start();
        }
    }

    /**
     * Fetches org setup data only when nothing is stored under key "66", then stores the parsed
     * result under that key for later reads.
     */
    private void getOrgData() {
        OrgExclLvl orgExclLvl = (OrgExclLvl) PreferenceStore.getInstance().get("66", new TypeToken<OrgExclLvl>() {
        }.getType());

        // The request sends the login token, "S" and the session's language code.
        if (orgExclLvl == null) {
            HashMap<String, String> queryMap = new HashMap<String, String>(0);
            queryMap.put("langCode", UserSession.getInstance().getLangCode());
            ServiceFactory.INSTANCE.createServiceForProduct(this, OrganizationService.class,
                    512).getOrgSetupDetails(UserSession.getInstance().getLoginAuthToken(), "S", queryMap).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, @NonNull Response<String> response) {
                    try {
                        String data = response.body();
                        // An empty body stores nothing; parse errors and network failures are only
                        // logged, so the key stays empty and the next onCreate asks again.
                        if (!TextUtils.isEmpty(data)) {
                            OrgExclLvl orgExclLvl = new Gson().fromJson(data, OrgExclLvl.class);
                            PreferenceStore.getInstance().put("66", orgExclLvl);
                        }
                    } catch (Exception e) {
                        Logger logger = Logger.INSTANCE;
                        logger.logThrowable(TAG, e);
                    }

                }

                @Override
                public void onFailure(Call<String> call, @NonNull Throwable t) {
                    Logger logger = Logger.INSTANCE;
                    logger.logThrowable(TAG, t);
                }
            });
        }
    }

    /**
     * Asks for a filter name and starts the save once one is given.
     */
    public void showInputDialog() {
        AppUtils.showInputDialog(this, getString(R.string.SAVING_FILTER_TITLE), getString(R.string.ENTER_FILTER_NAME), new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final Object tag = view.getTag();
                // A null tag does nothing; any tag hides the keyboard 200 ms later, posted on
                // btn_container, but only a String tag is saved.
                if (tag != null) {
                    btn_container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideSoftKeyboard();
                        }
                    }, 200);

                    if (tag instanceof String) {
                        saveFilter((String) tag);
                    }
                }
            }
        });
    }

    /**
     * Applies one visibility to eight containers; viewContainer and the button bar are not
     * touched.
     */
    private void setUiVisibility(int visibility) {
        typeContainer.setVisibility(visibility);
        execContainer.setVisibility(visibility);
        assignedToContainer.setVisibility(visibility);
        deptContainer.setVisibility(visibility);
        legendContainer.setVisibility(visibility);
        priorityContainer.setVisibility(visibility);
        projCheckBoxContainer.setVisibility(visibility);
        titleContainer.setVisibility(visibility);
    }

    /**
     * Null when the header was never built, since segmentedControl is set only in
     * addHeaderTabViews.
     */
    private void updateSegmentControl() {
        if (segmentedControl != null) {
            segmentedControl.setSelection(selectedTab == -1 ? 0 : selectedTab);
        }
    }

    // Clears profile, unit and department selections that were loaded for another execution level
    private void setProfileUnitFilter() {
        // Does nothing when no execution level is selected. Example: keys 10 and 20 print as "[10,
        // 20]"; after stripQuotes the spaces are removed, and a stored "71" string that differs
        // clears lscProfileMap.
        if (!AppUtils.isNullOrEmptyMap(mCurrentFilter.selectedOrgMap)) {
            final String prjExecAtValue = AppUtils.stripQuotes(mCurrentFilter.selectedOrgMap.keySet().toString()).replaceAll(" ", "");
            String existingProExecAt = PreferenceStore.getInstance().getString("71");
            String existingUntExecat = PreferenceStore.getInstance().getString("72");
            String existingDeptExecat = PreferenceStore.getInstance().getString("73");

            // Each of the three maps is checked against its own stored string, so one can be
            // cleared while the others stay.
            if (!existingProExecAt.equals(prjExecAtValue)) {
                mCurrentFilter.lscProfileMap.clear();
            }

            if (!existingUntExecat.equals(prjExecAtValue)) {
                mCurrentFilter.lscViewUnitMap.clear();
            }

            if (!existingDeptExecat.equals(prjExecAtValue)) {
                mCurrentFilter.lscDeptMap.clear();
            }

        }
    }


}
