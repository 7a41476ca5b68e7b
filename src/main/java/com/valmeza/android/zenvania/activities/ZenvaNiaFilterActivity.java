/*
 * Lets the user edit the shared "zenvania" pulse filter by project type, status, priority, tag,
 * date range, title search and optional creator name, or load and save named filters. Edits are
 * written straight into the shared filter. The activity ends with RESULT_OK after apply, clear,
 * picking a saved filter or picking from the saved list, and with RESULT_CANCELED after back,
 * which first restores a snapshot taken at start. Each category list and the saved-filter list
 * open in one tagged ZenvaNiaFilterFragment. Selections come back through the listener callbacks.
 * setCounts then redraws the badges and summaries from the shared filter. Saving posts the current
 * selections as JSON to a REST endpoint and leaves the activity open.
 */
package com.valmeza.android.zenvania.activities;

import app.pdf.preview.ZenvaNiaFilterFragment;
import app.util.AndroidUtils;
import app.log.Logger;
import app.ui.LoadingDialogManager;
import app.core.lib.util.keyboard.KeyboardUtils;
import account.settings.store.AccountConfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.activities.DatePickerActivity;
import com.valmeza.android.components.activities.RflxActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.addtask.RSPNameValuePair;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.pulse.pulsedetails.PriorityData;
import com.valmeza.android.storepulse.model.pulse.systemcodes.status.RSPStatus;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.filter.model.ProjectFilterItem;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.zenvania.models.responses.InboxListResponse;
import com.valmeza.android.zenvania.models.responses.ZenvaNiaFilter;
import com.valmeza.android.zenvania.models.responses.ZenvaNiaFilterData;
import com.valmeza.android.utils.views.RSPButton;
import com.valmeza.android.utils.views.RSPEditClearView;
import com.valmeza.android.utils.views.RSPImageButton;
import com.valmeza.android.utils.views.RSPSegmentedControl;
import com.valmeza.android.utils.views.RSPTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click handler for the back button it inflates, the segment listener for the Filter
 * and Saved Filter tabs, and both listener types of the entity fragment, so all of that fragment's
 * results arrive here.
 */
public class ZenvaNiaFilterActivity extends RflxActivity implements OnClickListener, RSPSegmentedControl.SegmentSelectListener,
        ZenvaNiaFilterFragment.FilterSelectListener, ZenvaNiaFilterFragment.SelectionDoneListener {

    private LinearLayout actionBarContainer;
    private RSPTextView titleView;
    private RSPSegmentedControl segmentedControl;
    private LinearLayout buttonLayout;
    private RSPEditClearView filterSearchEdit, creatorNameEdit;
    private LinearLayout titleEditLayout, creatorNameLayout;
    private RSPTextView projectTypeText, statusText, priorityText, selectedTagText, selectedProjectTypeText;
    private RSPTextView selectedStatusText, selectedPriorityText, selectedDateRangeText;
    private RSPButton saveFilterButton, clearButton;
    /**
     * filter is the live shared filter that every edit changes in place. originalFilter is the
     * snapshot that back navigation restores.
     */
    private RSPPulseFilter filter,originalFilter;
    /**
     * Supplies the option lists (project types, statuses, priorities) and the creator-name flag.
     * Most methods dereference it without a null check.
     */
    private ZenvaNiaFilterData filterData;
    private String TAG = ZenvaNiaFilterActivity.class.getSimpleName();
    /**
     * Request code for DatePickerActivity. onActivityResult handles only results that carry this
     * code together with RESULT_OK.
     */
    private static final int CODE_SEL_DATE_RANGE = 2222;
    /**
     * -1 means no entity fragment is showing. Otherwise it holds the entity code passed to the
     * fragment: 1 project type, 2 status, 3 priority, 4 saved filters, 5 tagged.
     */
    private int mSelectedEntity = -1;
    private int selectedTab = -1;
    /**
     * Set by setCounts when a selected status code is also a priority key. It then hides the
     * status badge.
     */
    private boolean priorityStatusMatched;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();

        // filterData comes only from this extra, and later code dereferences it unchecked. Callers
        // must always pass "zenvaNiaFilterData".
        if (bundle != null && bundle.containsKey("zenvaNiaFilterData")) {
            filterData = (ZenvaNiaFilterData) bundle.getSerializable("zenvaNiaFilterData");
        }

        // The layout is set only after the extras are read, but before any view lookup. The
        // lookups below and everything in initData need the inflated views.
        setContentView(R.layout.activity_store_work_filter);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setContentInsetsAbsolute(0, 0);
        actionBarContainer = mToolbar.findViewById(R.id.customViewContainer);

        setSupportActionBar(mToolbar);
        // This lookup runs before setupFilterMenu inflates its own back button into the toolbar
        // container. It therefore hides the button from the activity layout, and the inflated one
        // is shown instead.
        findViewById(R.id.ib_back_navigation).setVisibility(View.INVISIBLE);

        initData();
    }

    /**
     * The order matters here. The snapshot must exist before any edit. initView must bind the
     * views and listeners before setupFilterMenu and setCounts touch them. setCounts runs last, so
     * the views show the filter's current state.
     */
    private void initData() {
        try {
            filter = RSPPulseFilter.getFilter("zenvania");
            // The snapshot is what onBackPressed restores. Edits are written straight into the
            // shared "zenvania" filter while the user types and picks.
            originalFilter = filter.clone();
        }catch (CloneNotSupportedException e){
            Logger.INSTANCE.logException(TAG, e);
            originalFilter = filter;
        }
        initView();
        setupFilterMenu();
        updateSegmentControl();
        setCounts();
    }

    private void initView() {
        projectTypeText = findViewById(R.id.sw_tvProjectType);
        statusText = findViewById(R.id.sw_tvStatus);
        titleView = findViewById(R.id.tvTitle);
        selectedStatusText = findViewById(R.id.sw_tvSelectedTextStatus);
        selectedPriorityText = findViewById(R.id.sw_tvSelectedPriorityText);
        priorityText = findViewById(R.id.sw_tvPriority);
        selectedTagText = findViewById(R.id.sw_tvSelectedTagText);
        RSPTextView tagText = findViewById(R.id.sw_tvTag);
        selectedProjectTypeText = findViewById(R.id.sw_tvSelectedProjectTypeText);
        selectedDateRangeText = findViewById(R.id.sw_tvSelectedDateRangeText);

        RSPImageButton backNavigation = findViewById(R.id.ib_back_navigation);
        saveFilterButton = findViewById(R.id.sw_save_filter_btn);
        clearButton = findViewById(R.id.sw_clear_button);
        buttonLayout = findViewById(R.id.btn_layout);

        filterSearchEdit = findViewById(R.id.sw_filterSearchEdit);
        creatorNameEdit = findViewById(R.id.sw_filterCreatorNameEdit);
        titleEditLayout = findViewById(R.id.sw_titleEditText);
        creatorNameLayout = findViewById(R.id.sw_creatorNameLayout);

        // Each of the four button handlers below leads to a different exit. Save stays open, apply
        // finishes with RESULT_OK, clear resets and finishes with RESULT_OK, and back (in onClick)
        // reverts and cancels.
        saveFilterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog();
            }
        });

        View applyButton = findViewById(R.id.sw_apply_button);
        applyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter();
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear resets the shared filter to the zenvania defaults and finishes with
                // RESULT_OK. It bypasses onBackPressed, so the snapshot is not restored.
                filter.resetFilter();
                filter.setZenvaNiaDefaultFilter();
                setResult(RESULT_OK);
                ZenvaNiaFilterActivity.this.finish();
            }
        });
        titleEditLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row focuses the field and puts the cursor at the end of its text,
                // then hides the soft keyboard.
                filterSearchEdit.requestInputFocus();
                filterSearchEdit.setSelection(filterSearchEdit.getText().length());

                KeyboardUtils.hideKeyboard(ZenvaNiaFilterActivity.this);
            }
        });
        filterSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke is copied raw into the shared filter, so untrimmed text is kept
                // even if the user never presses apply. Back restores the snapshot only through
                // onBackPressed.
                filter.filterSearch = s.toString();
            }
        });
        creatorNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same live copy for the creator name, keyed "creatorName" in the sw_creatorName
                // map.
                filter.sw_creatorName.put("creatorName", s.toString());
            }
        });

        // The creator-name row is wired up only when filterData allows it. Otherwise the row is
        // gone, and apply skips its validation.
        if (filterData.isCreatorNameVisible()){
            creatorNameLayout.setVisibility(View.VISIBLE);
            creatorNameLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    creatorNameEdit.requestInputFocus();
                    creatorNameEdit.setSelection(creatorNameEdit.getText().length());

                    KeyboardUtils.hideKeyboard(ZenvaNiaFilterActivity.this);
                }
            });
        }else
            creatorNameLayout.setVisibility(View.GONE);

        setTitle(getString(R.string.FILTER));
    }

    /**
     * Validates the two text fields and then commits them in trimmed form. A failed check shows an
     * error on that field and returns, leaving the activity open.
     */
    private void applyFilter() {

        // This runs before validation. Even an attempt that fails validation clears filterId,
        // which onFilterSelected otherwise sets to the saved filter's id.
        filter.filterId = "";

        // The creator name is checked first, and only when its row is visible. If both fields are
        // invalid, only the creator field shows an error until it is corrected.
        if (filterData.isCreatorNameVisible() && creatorNameEdit != null && AppUtils.containsRegexSpecialChars(creatorNameEdit.getText())) {
            creatorNameEdit.setError(getString(R.string.ART_CHARACTER_ALERT));
            return;
        }

        if (filterSearchEdit != null && AppUtils.containsRegexSpecialChars(filterSearchEdit.getText())) {
            filterSearchEdit.setError(getString(R.string.ART_CHARACTER_ALERT));
            return;
        }

        // An empty creator field leaves the map value the watcher stored. Non-empty text is stored
        // trimmed: typing "  Bob " stores "  Bob " through the watcher, then "Bob" here.
        if (!TextUtils.isEmpty(creatorNameEdit.getText())) {
            filter.sw_creatorName.put("creatorName", creatorNameEdit.getText().trim());
        }

        filter.filterSearch = filterSearchEdit.getText().trim();
        // Both flags mark the filter as an ad-hoc advanced filter that the caller should apply.
        filter.sw_advFilter = true;
        filter.isFilterApplied = true;

        setResult(RESULT_OK);
        finish();
    }


    /**
     * Rebuilds the custom action-bar view from scratch each time it runs. removeEntityFragment
     * calls it too, so it also brings back a segmented control that addTabViews hid.
     */
    private void setupFilterMenu() {
        if (actionBarContainer != null) {
            actionBarContainer.removeAllViews();
            View v = LayoutInflater.from(this).inflate(R.layout.filter_menu_layout, actionBarContainer, false);
            // AppUtils.dpToPx(40) fixes the inflated menu bar at 40 dp tall, scaled to the
            // screen's pixel density.
            v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dpToPx(40)));
            actionBarContainer.addView(v);
            titleView = v.findViewById(R.id.title);
            segmentedControl = v.findViewById(R.id.segmentedControl);
            List<RSPSegmentedControl.Segment> buttons = new ArrayList<>();
            // The second argument of each segment is the index that onSegmentSelected receives: 0
            // shows the filter form, 1 opens the saved-filter list.
            buttons.add(RSPSegmentedControl.Companion.create(getString(R.string.FILTER), 0));
            buttons.add(RSPSegmentedControl.Companion.create(getString(R.string.SAVED_FILTER), 1));
            segmentedControl.setButtons(buttons);
            segmentedControl.setSegmentSelectListener(this);
            updateSegmentControl();

            ImageButton backNavigation = v.findViewById(R.id.ib_back_navigation);
            backNavigation.setVisibility(View.VISIBLE);
            backNavigation.setOnClickListener(this);
            // The same button shows a delete icon on tablets and a back arrow elsewhere. The
            // behaviour is the same.
            backNavigation.setImageResource(AndroidUtils.isTablet(this) ? R.drawable.ic_action_delete : R.drawable.back_arrow);
            AppUtils.setViewEnabled(segmentedControl, true);
        }
    }

    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {
                case R.id.ib_back_navigation:
                    // When the filter is a system filter or no entity fragment is open, back
                    // leaves the activity with a revert. Otherwise it only closes the open list,
                    // and false skips the count refresh.
                    if (filter.sw_systemFilter || mSelectedEntity == -1) {
                        onBackPressed();
                    } else {
                        removeEntityFragment(false);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }
    }

    /**
     * Does not call super. The system back key therefore reverts the shared filter and finishes
     * the activity, instead of popping the fragment back stack that addEntityFragment adds to.
     */
    @Override
    public void onBackPressed() {
        // Reverting needs a filter code on the snapshot. Without one, edits made so far stay in
        // the shared filter even though the result is RESULT_CANCELED.
        if(originalFilter != null && !TextUtils.isEmpty(originalFilter.getFilterCode())){
            RSPPulseFilter.revertFilter(originalFilter.getFilterCode(),originalFilter);
        }

        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Maps a tapped row to an entity code for updateFragmentView. The date-range row opens the
     * date picker instead of a list.
     */
    public void onGetEntity(View v) {
        switch (v.getId()) {
            case R.id.sw_viewDateRange:
                showCalendar();
                break;
            case R.id.sw_viewPriorityList:
                updateFragmentView(3);
                break;
            case R.id.sw_viewProjectTypeList:
                updateFragmentView(1);
                break;
            case R.id.sw_viewStatusList:
                updateFragmentView(2);
                break;
            case R.id.sw_viewTaggedList:
                updateFragmentView(5);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == CODE_SEL_DATE_RANGE) {
            processDateSelection(resultCode, data);
        }

    }

    /**
     * Closes the entity fragment if one is attached and shows the bottom buttons again. showCounts
     * is true after a selection, so the summaries reflect the new choices, and false after a plain
     * back.
     */
    public void removeEntityFragment(Boolean showCounts) {

        // Recreating the menu replaces the segmented control that addTabViews made invisible, so
        // the tabs reappear before the fragment is removed.
        setupFilterMenu();
        titleView.setVisibility(View.GONE);
        FragmentManager fm = getSupportFragmentManager();
        Fragment frag = fm.findFragmentByTag("ZenvaNiaFilterEntityFragment");
        if (frag != null) {
            fm.beginTransaction().remove(frag).commit();
            // leaving the saved-filter list resets the selected tab
            if (mSelectedEntity == 4) {
                selectedTab = 0;
            }
            // Reset before popping, so onClick and onRestoreInstanceState treat the form as
            // showing no list.
            mSelectedEntity = -1;
            fm.popBackStackImmediate();
            updateSegmentControl();

        }
        buttonLayout.setVisibility(View.VISIBLE);
        if (showCounts)
            setCounts();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Both values default to -1 when absent. A saved entity reopens its list so the title and
        // hidden tabs match the fragment that the FragmentManager restores.
        mSelectedEntity = savedInstanceState.getInt("mSelectedEntity", -1);
        selectedTab = savedInstanceState.getInt("selectedTab", -1);

        updateSegmentControl();
        if (mSelectedEntity != -1) {
            // The fragment manager restores the fragment itself, so addEntityFragment finds it by
            // tag and creates no second copy. It only hides the tabs and buttons, and the title is
            // set here.
            updateFragmentView(mSelectedEntity);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSelectedEntity", mSelectedEntity);
        outState.putInt("selectedTab", selectedTab);
    }

    private void updateSegmentControl() {
        // Always selects segment 0, the Filter tab. It is null until setupFilterMenu has run,
        // which is why initData's early call can be a no-op.
        if (segmentedControl != null) {
            segmentedControl.setSelection(0);
        }
    }

    /**
     * Shows the title bar and opens the list for the given entity code. Code 4 (saved filters)
     * keeps the tabs visible and clears the title, and unknown codes only show the title view.
     */
    private void updateFragmentView(int segn) {

        titleView.setVisibility(View.VISIBLE);

        switch (segn) {
            case 1:
                addEntityFragment(segn, false);
                titleView.setText(getString(R.string.PROJECT_TYPE));
                break;
            case 2:
                addEntityFragment(segn, false);
                titleView.setText(getString(R.string.STATUS));
                break;
            case 3:
                addEntityFragment(segn, false);
                titleView.setText(getString(R.string.PRIORITY));
                break;
            case 4:
                addEntityFragment(segn, true);
                titleView.setText("");
                break;
            case 5:
                addEntityFragment(segn, false);
                titleView.setText(getString(R.string.TAGGED));
                break;
            default:
                break;
        }
    }

    /**
     * Creates the fragment only when none with the tag exists. If a list is already showing, its
     * entity stays and mSelectedEntity is not overwritten. The bottom buttons are hidden in both
     * cases.
     */
    private void addEntityFragment(int entity, boolean removeTabs) {

        if (!removeTabs)
            addTabViews();

        FragmentManager fm = getSupportFragmentManager();
        Fragment frag = fm.findFragmentByTag("ZenvaNiaFilterEntityFragment");
        if (frag == null) {
            mSelectedEntity = entity;
            frag = ZenvaNiaFilterFragment.newInstance(mSelectedEntity, filterData);
            // The transaction is added to the back stack, and removeEntityFragment later pops it
            // with popBackStackImmediate after removing the fragment.
            fm.beginTransaction().replace(R.id.fragment, frag, "ZenvaNiaFilterEntityFragment").addToBackStack(null).commit();
        }

        buttonLayout.setVisibility(View.GONE);
    }

    /**
     * Replaces the whole working filter with a saved one and finishes with RESULT_OK. The creator
     * name is cleared, because saved filters carry none here.
     */
    @Override
    public void onFilterSelected(ZenvaNiaFilter zenvaNiaFilter) {

        // Reset first, so the addAll calls below start from empty collections and don't merge with
        // earlier selections.
        filter.resetFilter();
        filter.filterId = String.valueOf(zenvaNiaFilter.getId());
        filter.filterName = zenvaNiaFilter.getName();
        filter.isFilterApplied = true;
        filter.sw_creatorName.put("creatorName", "");

        // Each missing search or date value becomes an empty string, so later TextUtils.isEmpty
        // checks treat it as unset.
        filter.filterSearch = (zenvaNiaFilter.getFilterValues().getSearch() != null) ? zenvaNiaFilter.getFilterValues().getSearch() : "";
        filter.sw_startDate.put("startDate", (zenvaNiaFilter.getFilterValues().getStartDate() != null) ? zenvaNiaFilter.getFilterValues().getStartDate() : "");
        filter.sw_endDate.put("endDate", (zenvaNiaFilter.getFilterValues().getEndDate() != null) ? zenvaNiaFilter.getFilterValues().getEndDate() : "");

        String priorities = zenvaNiaFilter.getFilterValues().getPriorities();
        if (!priorities.isEmpty()) {
            // Priorities arrive comma-separated. Entries that fail to parse are logged and
            // skipped: "1,x,3" adds 1 and 3.
            List<String> prioritiesList = new ArrayList<String>(Arrays.asList(priorities.split(",")));
            for (String priorityStr : prioritiesList) {
                try {
                    filter.filterPriority.add(Integer.parseInt(priorityStr));
                } catch (Exception e) {
                    Logger.INSTANCE.error("SavedFilterWorker", e.getMessage());
                }
            }
        }
        String projects = zenvaNiaFilter.getFilterValues().getProjectTypes();
        if (!projects.isEmpty()) {
            // Project types, statuses and tag types are split on commas and added as strings with
            // no trimming, so "A, B" yields "A" and " B".
            String[] projectArray = projects.split(",");
            filter.filterProjType.addAll(new ArrayList<String>(Arrays.asList(projectArray)));
        }
        String statuses = zenvaNiaFilter.getFilterValues().getStatuses();
        if (!statuses.isEmpty()) {
            String[] statusesArray = statuses.split(",");
            filter.filterStatus.addAll(new ArrayList<String>(Arrays.asList(statusesArray)));
        }
        String taggedTypes = zenvaNiaFilter.getFilterValues().getTagTypes();
        if (!taggedTypes.isEmpty()) {
            String[] taggedArray = taggedTypes.split(",");
            filter.filterTagType.addAll(new ArrayList<String>(Arrays.asList(taggedArray)));
        }

        // Refreshes the views, although the activity finishes right after with RESULT_OK.
        setCounts();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Reads the range returned by DatePickerActivity. Dates change only when both FROM_DATE and
     * TO_DATE are present, so a result with one date leaves the earlier range untouched.
     */
    private void processDateSelection(int result, Intent data) {
        if (result == Activity.RESULT_OK && data != null) {

            Bundle bundle = data.getExtras();
            // Uses the session's date format. showCalendar parses with the same pattern, so
            // strings written here read back as the same dates.
            SimpleDateFormat df = new SimpleDateFormat(UserSession.getInstance().getDateFormat(), Locale.getDefault());
            String startDateStr,endDateStr;
            String fiscalData = "";

            Date fromDate = null;
            Date toDate = null;
            if (bundle != null) {
                if (bundle.containsKey("FROM_DATE")) {
                    fromDate = (Date) bundle.getSerializable("FROM_DATE");
                }
                if (bundle.containsKey("TO_DATE")) {
                    toDate = (Date) bundle.getSerializable("TO_DATE");
                }

                if (bundle.containsKey("SEL_FISCAL_DATA_Y_P_W")) {
                    fiscalData = bundle.getString("SEL_FISCAL_DATA_Y_P_W");
                    // The fiscal selection and date keys are written through getFilter("zenvania")
                    // rather than through the filter field.
                    RSPPulseFilter.getFilter("zenvania").fiscalData = fiscalData;
                }
            }

            if (fromDate != null && toDate != null) {
                // AppUtils.dateKeysBetween(fromDate, toDate) fills filterDates, and the display
                // strings are written separately below.
                RSPPulseFilter.getFilter("zenvania").filterDates = AppUtils.dateKeysBetween(fromDate, toDate);

                try {
                    startDateStr = df.format(fromDate);
                    endDateStr = df.format(toDate);

                    filter.sw_startDate.put("startDate", startDateStr);
                    filter.sw_endDate.put("endDate", endDateStr);
                } catch (Exception e) {

                }
            }
        }

        // Runs even when no result data came back, so the summaries are redrawn in every case.
        setCounts();
    }

    @Override
    public void onSegmentSelected(int segment, RSPSegmentedControl.Segment segmentData) {

        // Segment 0 closes any open list and refreshes the counts. Any other segment opens the
        // saved-filter list (entity 4).
        if (segment == 0) {
            removeEntityFragment(true);
        } else {
            updateFragmentView(4);
        }
    }

    /**
     * Redraws every field, badge and summary from the shared filter. It runs after start, after a
     * list closes and after a date pick, so it must tolerate empty selections in each category.
     */
    private void setCounts() {
        HashMap<String, RSPNameValuePair> map = null;

        // The text fields are filled only when the stored value is non-empty. Existing text in a
        // field is not cleared when the stored value is empty.
        if (!TextUtils.isEmpty(filter.filterSearch)) {
            filterSearchEdit.setText(String.valueOf(filter.filterSearch));
            filterSearchEdit.setSelection(filterSearchEdit.getText().length());
        }

        if (filterData.isCreatorNameVisible() && !TextUtils.isEmpty(filter.sw_creatorName.get("creatorName"))) {
            creatorNameEdit.setText(String.valueOf(filter.sw_creatorName.get("creatorName")));
            creatorNameEdit.setSelection(creatorNameEdit.getText().length());
        }

        int projTypeCount = 0;
        projTypeCount = filter.filterProjType.size();
        map = new HashMap<>();
        // Indexes the project types by value, so the selected codes can be shown by name. Codes
        // with no match are left out of the summary but still counted in the badge.
        if (filterData.getProjectTypes() != null) {
            for (RSPNameValuePair nameValuePair : filterData.getProjectTypes()) {
                map.put(nameValuePair.getValue(), nameValuePair);
            }
        }
        StringBuilder builder = new StringBuilder(0);

        if (projTypeCount > 0) {
            for (String projType : filter.filterProjType) {
                if (map.get(projType) != null) {
                    builder.append(map.get(projType).getName());
                    builder.append(",");
                }
            }
            // Drops the trailing comma: "Retail,Food," (12 chars) becomes "Retail,Food". A builder
            // of length 0 or 1 gives an empty string.
            selectedProjectTypeText.setText(builder.substring(0,builder.length() > 1 ? builder.length() - 1 : 0));
            projectTypeText.setText(String.valueOf(projTypeCount));
            showBadgeView(projectTypeText);
        } else {
            AndroidUtils.setTextRes(selectedProjectTypeText, R.string.ALL);
            projectTypeText.setText(String.valueOf(0));
            projectTypeText.setVisibility(View.GONE);
        }


        int statusCount = 0;
        statusCount = filter.filterStatus.size();
        // "A" alongside other statuses is removed from the shared filter itself. ["A","O"] becomes
        // ["O"] with count 1. A lone ["A"] stays in the set, but counts as 0 and shows the ALL or
        // ACTIVE label.
        if (filter.filterStatus.contains("A") && filter.filterStatus.size() > 1) {
            filter.filterStatus.remove("A");
            statusCount = filter.filterStatus.size();
        } else if (statusCount == 1 && filter.filterStatus.contains("A")) {
            statusCount = 0;
        }

        HashMap<String, String> priorityDescs = new HashMap();

        for (int i = 0; i < filterData.getPriorities().size(); i++) {
            priorityDescs.put(filterData.getPriorities().get(i).getKeyCode(), filterData.getPriorities().get(i).getKeyDesc());
        }

        // The builder is reused for each category, so it is cleared before the status names are
        // collected.
        builder.setLength(0);

        if (statusCount > 0) {
            List<RSPStatus> statusList = new ArrayList<>();

            for (int i = 0; i < filterData.getStatusData().getStatusList().size(); i++) {
                RSPStatus rspStatus = new RSPStatus();
                rspStatus.setKey(filterData.getStatusData().getStatusList().get(i).getKeyCode());
                rspStatus.setName(filterData.getStatusData().getStatusList().get(i).getKeyDesc());
                statusList.add(rspStatus);
            }

            RSPStatus filterStatus;
            priorityStatusMatched = false;

            for (String status : filter.filterStatus) {
                filterStatus = new RSPStatus(status);
                // The lookup uses a probe RSPStatus built from the code, so the match depends on
                // RSPStatus's equals. Codes not in filterData's status list add no name.
                int index = statusList.indexOf(filterStatus);
                if (index != -1) {
                    builder.append(statusList.get(index).getName());
                    builder.append(",");
                }

                if (priorityDescs.containsKey(status)) {
                    // priorityStatusMatched is reset before this loop on every refresh. A status
                    // code that matches a priority key hides the status count for this refresh.
                    priorityStatusMatched = true;
                    String priDesc = priorityDescs.get(status);
                    // Priority descriptions are appended with no trailing comma, unlike status
                    // names. The substring below then cuts their last character instead of a
                    // comma.
                    builder.append(priDesc);
                }
            }

            if (!priorityStatusMatched) {
                statusText.setText(String.valueOf(statusCount));
                selectedStatusText.setText(builder.substring(0,builder.length() > 1 ? builder.length() - 1 : 0));
                showBadgeView(statusText);
            } else {
                statusText.setVisibility(View.GONE);
            }
        } else {
            statusText.setText("0");
            // With no explicit statuses, the label depends on isAllProjectsSelected: ALL when it
            // is set, ACTIVE otherwise.
            AndroidUtils.setTextRes(selectedStatusText, filter.isAllProjectsSelected ? R.string.ALL : R.string.ACTIVE);
            statusText.setVisibility(View.GONE);
        }

        int priorityCount = 0;
        priorityCount = filter.filterPriority.size();
        builder.setLength(0);

        if (priorityCount > 0) {
            priorityText.setText(String.valueOf(priorityCount));
            List<PriorityData> prioritiesList = new ArrayList<>();

            for (int i = 0; i < filterData.getPriorityList().size(); i++) {
                PriorityData data = new PriorityData();
                // Priority key codes must be numeric. A non-numeric code throws
                // NumberFormatException out of setCounts.
                data.setPriority(Integer.parseInt(filterData.getPriorityList().get(i).getKeyCode()));
                data.setText(filterData.getPriorityList().get(i).getKeyDesc());
                prioritiesList.add(data);
            }

            // Fallback text when filterData has no priority list: the raw toString of the selected
            // numbers, such as "[1, 3]".
            String priorityDesc = filter.filterPriority.toString();

            if (!AppUtils.isNullOrEmptyList(prioritiesList)) {
                List<ProjectFilterItem> projectFilterItems = new ArrayList<>(0);
                for (PriorityData data : prioritiesList) {
                    ProjectFilterItem projectFilterItem = new ProjectFilterItem();
                    projectFilterItem.priority = data.getPriority();
                    projectFilterItem.text = data.getText();
                    projectFilterItems.add(projectFilterItem);
                }

                List<String> priDescList = new ArrayList<>();
                List<Integer> userPriorityList = new ArrayList<>(filter.filterPriority);

                for (int j = 0; j < userPriorityList.size(); j++) {
                    ProjectFilterItem tempFilterItem = new ProjectFilterItem();
                    tempFilterItem.priority = userPriorityList.get(j);
                    // Each selected number is found through a probe ProjectFilterItem that sets
                    // only priority, so the match depends on ProjectFilterItem's equals. The text
                    // of the item found is collected in selection order.
                    priDescList.add(projectFilterItems.get(projectFilterItems.indexOf(tempFilterItem)).text);
                }
                priorityDesc = priDescList.toString();
            }

            selectedPriorityText.setText(AppUtils.stripQuotes(priorityDesc));
            showBadgeView(priorityText);
        } else {
            priorityText.setText("0");
            AndroidUtils.setTextRes(selectedPriorityText, R.string.ALL);
            priorityText.setVisibility(View.GONE);
        }

        int taggedCount = 0;
        taggedCount = filter.filterTagType.size();
        builder.setLength(0);

        if (taggedCount > 0) {
            // Tags are shown as their raw codes. The tag badge count is not updated here.
            selectedTagText.setText(AppUtils.stripQuotes(filter.filterTagType.toString()));
        } else {
            AndroidUtils.setTextRes(selectedTagText, R.string.ALL);
        }

        String startDate,endDate;

        // The range text is set only when both dates exist. Otherwise the view keeps whatever text
        // it already had.
        if (!TextUtils.isEmpty(filter.sw_startDate.get("startDate")) && !TextUtils.isEmpty(filter.sw_endDate.get("endDate"))) {
            startDate = filter.sw_startDate.get("startDate");
            endDate = filter.sw_endDate.get("endDate");

            selectedDateRangeText.setText(startDate + " - " + endDate);
        }
    }

    /**
     * Opens the date picker pre-filled with the stored range, using today for a missing end.
     */
    private void showCalendar() {

        Intent intent = new Intent(ZenvaNiaFilterActivity.this, DatePickerActivity.class);
        Bundle extras = new Bundle();
        SimpleDateFormat df = new SimpleDateFormat(UserSession.getInstance().getDateFormat(), Locale.getDefault());
        try {
            Date date;

            if (!TextUtils.isEmpty(filter.sw_startDate.get("startDate"))) {
                // A parse failure skips the remaining puts. A bad start date sends neither date,
                // and a bad end date sends only FROM_DATE, so the picker falls back to its own
                // defaults.
                date = df.parse(filter.sw_startDate.get("startDate"));
            } else {
                date = new Date();
            }
            extras.putSerializable("FROM_DATE", date);

            if (!TextUtils.isEmpty(filter.sw_endDate.get("endDate"))) {
                date = df.parse(filter.sw_endDate.get("endDate"));
            } else {
                date = new Date();
            }
            extras.putSerializable("TO_DATE", date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        intent.putExtras(extras);
        // The result comes back through onActivityResult, which checks CODE_SEL_DATE_RANGE.
        startActivityForResult(intent, CODE_SEL_DATE_RANGE);

    }

    private void showBadgeView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the Filter and Saved Filter tabs while a category list is open. INVISIBLE keeps the
     * control's space in the bar, and setupFilterMenu's rebuild makes them visible again.
     */
    private void addTabViews() {
        if (actionBarContainer != null && segmentedControl != null)
            segmentedControl.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSelectionDone() {

        // Read before removeEntityFragment. If the fragment marked a saved filter as selected, the
        // working filter is reset to defaults and the activity finishes with RESULT_OK. Otherwise
        // only the list closes and the counts refresh.
        boolean isSaved = RSPPulseFilter.getFilter("zenvania").sw_selectedFilter;
        removeEntityFragment(true);

        if (isSaved) {
            filter.resetFilter();
            filter.setZenvaNiaDefaultFilter();

            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The dialog reports its result through the clicked View's tag. A non-null tag hides the
     * keyboard after 200 ms, and only a String tag is passed to saveFilter as the new filter name.
     */
    public void showInputDialog() {
        AppUtils.showInputDialog(this, getString(R.string.SAVING_FILTER_TITLE), getString(R.string.ENTER_FILTER_NAME), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    buttonLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideSoftKeyboard();
                        }
                    }, 200);

                    Object tag = v.getTag();

                    if (tag instanceof String) {
                        String newName = (String) tag;
                        saveFilter(newName);
                    }

                }
            }
        });
    }

    /**
     * Builds the save request from the shared filter. The outer map holds the name and fixed
     * "SW"/"SWI" codes, and the nested "filter" JSON object holds one string per category.
     */
    private void saveFilter(String filterTitle) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("filterName", filterTitle);
        map.put("category", "SW");
        map.put("moduleId", "SWI");

        JsonObject json = new JsonObject();

        if (filter.filterPriority.isEmpty()) {
            json.addProperty("priority", "");
        } else {
            // Lists are sent without spaces: a priority set printing "[1, 3]" becomes "[1,3]"
            // before AppUtils.stripQuotes.
            json.addProperty("priority", AppUtils.stripQuotes(filter.filterPriority.toString().replaceAll(" ", "")));
        }

        // A lone "A" status is sent as empty, matching setCounts, which counts it as no status
        // selection.
        if (filter.filterStatus.isEmpty() || (filter.filterStatus.size() == 1 && filter.filterStatus.contains("A"))) {
            json.addProperty("status", "");
        } else {
            json.addProperty("status", AppUtils.stripQuotes(filter.filterStatus.toString().replaceAll(" ", "")));
        }

        if (filter.filterTagType.isEmpty()) {
            json.addProperty("advOption", "");
        } else {
            // keep only the upper-case tag codes
            json.addProperty("advOption", AppUtils.stripQuotes(filter.filterTagType.toString().replaceAll("[a-z]", "").replaceAll(" ", "").replace("MU", "U")));
        }

        if (filter.filterProjType.isEmpty()) {
            json.addProperty("projectType", "");
        } else {
            json.addProperty("projectType", AppUtils.stripQuotes(filter.filterProjType.toString().replaceAll(" ", "")));
        }

        // useDate is "Y" only when both dates are set. Otherwise no start or end date is sent.
        if (!TextUtils.isEmpty(filter.sw_startDate.get("startDate")) && !TextUtils.isEmpty(filter.sw_endDate.get("endDate"))) {
            json.addProperty("useDate", "Y");
            json.addProperty("startDate", filter.sw_startDate.get("startDate"));
            json.addProperty("endDate", filter.sw_endDate.get("endDate"));
        } else {
            json.addProperty("useDate", "N");
        }

        // If the search text fails validation, the error is shown and no request is sent.
        if (filterSearchEdit != null && AppUtils.containsRegexSpecialChars(filterSearchEdit.getText())) {
            filterSearchEdit.setError(getString(R.string.ART_CHARACTER_ALERT));
            return;
        } else {
            if (!TextUtils.isEmpty(creatorNameEdit.getText())) {
                filter.sw_creatorName.put("creatorName", creatorNameEdit.getText().trim());
            }

            // The trimmed search text is stored in the shared filter before it is used as
            // projectTitle, so saving also commits it, as apply does.
            filter.filterSearch = filterSearchEdit.getText().trim();
        }

        json.addProperty("projectTitle", filter.filterSearch);
        json.addProperty("category", "SW");
        json.addProperty("fromAdvanceFilter", "Y");

        map.put("filter", json);

        // The body is the outer map serialized with AppUtils.createGson(). The base URL comes from
        // AccountConfig and the path is "restAPI/filter/saveFilter".
        ServiceFactory.INSTANCE.sendRequestWithReferer(ZenvaNiaFilterActivity.this,
                "restAPI/filter/saveFilter",
                new AccountConfig(this).getUrlWithSlashById(768),
                AppUtils.createGson().toJson(map),
                new Callback<String>() {
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {

                        // A network failure hides the loading dialog and shows the generic error
                        // toast. The filter is left as it was.
                        LoadingDialogManager.INSTANCE.hideLoading(ZenvaNiaFilterActivity.this);
                        AppUtils.showToastMessage(ZenvaNiaFilterActivity.this, getString(R.string.ART_ERROR));

                    }

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        // A successful HTTP response hides the loading dialog and shows a toast
                        // when the message is non-empty; an unsuccessful one hides it and shows a
                        // generic error. The activity stays open after saving either way.
                        if (response.isSuccessful()) {
                            try {
                                LoadingDialogManager.INSTANCE.hideLoading(ZenvaNiaFilterActivity.this);
                                String json = response.body();
                                // The body is parsed as InboxListResponse. A status other than
                                // SUCCESS or ERROR, or an empty message, shows no toast, and a
                                // parse failure or null body gives the generic error.
                                InboxListResponse mResponse = new Gson().fromJson(json, InboxListResponse.class);

                                if ("SUCCESS".equalsIgnoreCase(mResponse.getStatus()) && !TextUtils.isEmpty(mResponse.getMessage())) {
                                    AppUtils.showToastMessage(ZenvaNiaFilterActivity.this, mResponse.getMessage());
                                } else if ("ERROR".equalsIgnoreCase(mResponse.getStatus()) && !TextUtils.isEmpty(mResponse.getMessage())) {
                                    AppUtils.showToastMessage(ZenvaNiaFilterActivity.this, mResponse.getMessage());
                                }

                            } catch (Exception e) {
                                AppUtils.showToastMessage(ZenvaNiaFilterActivity.this, getString(R.string.ART_ERROR));
                            }
                        } else {
                            LoadingDialogManager.INSTANCE.hideLoading(ZenvaNiaFilterActivity.this);
                            AppUtils.showToastMessage(ZenvaNiaFilterActivity.this, getString(R.string.ART_ERROR));
                        }
                    }

                });
    }

}
