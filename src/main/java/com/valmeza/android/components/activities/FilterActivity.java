/*
 * Lets the user edit one list filter (calendar, tasks, overdue or incoming feed), pick a saved
 * filter, or save the current criteria to the server. onCreate shows a loading dialog and runs
 * OrgExclLevelWorker. Only its success path calls initData, which picks the filter for the source,
 * keeps a clone as a backup, binds the views and fills the summaries through setCounts. Tapping a
 * row swaps a FilterEntityFragment into the container and hides the action buttons; its callbacks
 * come back through removeEntityFragment or selectedFilter. Edits are written into the object from
 * RSPPulseFilter.getFilter(source); back hands the clone to RSPPulseFilter.revertFilter, while
 * apply, clear and source or view changes finish with RESULT_OK.
 */
package com.valmeza.android.components.activities;

import app.log.Logger;
import app.prefs.PreferenceStore;
import app.ui.LoadingDialogManager;
import app.util.AndroidUtils;
import app.data.fetch.SavedFilterWorker;
import app.filter.entity.FilterEntityFragment;
import app.filter.adapter.SortAdapter;
import app.filter.fetch.FilterDefaultsFetcher;
import app.filter.fetch.OrgExclLevelWorker;
import app.client.android.common.calendar.filter.listener.SourceSpinnerListener;
import app.client.android.common.calendar.filter.listener.ViewSpinnerListener;
import app.client.android.common.calendar.filter.listener.ViewTypeSpinnerListener;
import calendar.filter.ui.SourceSpinnerPanel;
import calendar.filter.ui.ViewSpinnerPanel;
import calendar.filter.ui.ViewTypeSpinnerPanel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.components.api.ApiService;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.filter.RSPSort;
import com.valmeza.android.storepulse.model.pulse.RSPPulseMessageType;
import com.valmeza.android.storepulse.model.pulse.projtype.RSPPulseProjectType;
import com.valmeza.android.storepulse.model.pulse.pulsedetails.PriorityData;
import com.valmeza.android.storepulse.model.pulse.systemcodes.status.RSPStatus;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.filter.model.CalenderSourceModel;
import com.valmeza.android.storepulse.project.filter.model.CalenderViewTypeModel;
import com.valmeza.android.storepulse.project.filter.model.PriorityItem;
import com.valmeza.android.storepulse.project.filter.model.SavedFilterModel;
import com.valmeza.android.storepulse.project.leadership.models.OrgExclLvl;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;
import com.valmeza.android.utils.views.RSPEditClearView;
import com.valmeza.android.utils.views.RSPSegmentedControl;
import com.valmeza.android.utils.views.dragdrop.DropListener;
import com.valmeza.android.utils.views.dragdrop.RSPDragdropList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives callbacks from the toolbar back button and tag chips, the three calendar spinner
 * panels, the entity fragment and the two-segment control, and routes each one into the filter
 * fields below.
 */
public class FilterActivity extends RflxActivity implements View.OnClickListener, ViewTypeSpinnerListener,
        FilterEntityFragment.FilterSelectedListener, SourceSpinnerListener, ViewSpinnerListener, FilterEntityFragment.SelectionDoneListener, RSPSegmentedControl.SegmentSelectListener {

    /**
     * Segment positions: FILTER_CONTROL and SAVED_FILTER_CONTROL match the order in which
     * addHeaderTabViews adds the "Filter" and "Saved filter" segments.
     */
    public static final int FILTER_CONTROL = 0;
    public static final int SAVED_FILTER_CONTROL = 1;
    /**
     * Request code for SmartSearchTagSelectionActivity, checked in onActivityResult;
     * updateFragmentView also uses 8 as an entity type, but the two values are matched in
     * different places.
     */
    public static final int EVENT_TAG = 8;
    /**
     * Request code for DatePickerActivity, routed to processDateSelection.
     */
    private static final int REQUEST_DATE = 2222;
    private ListView mSortListView;
    private SwitchCompat mSortCheckBox, mLocalProjectChkBox;
    private LinearLayout cusTomViewContainer;
    /**
     * mCurrentFilter is the live filter that every control writes into; rspPulseFilter is the
     * clone taken in initData and is used only by onBackPressed to undo those edits.
     */
    private RSPPulseFilter mCurrentFilter, rspPulseFilter;
    private ArrayList<RSPSort> mSortList;
    /**
     * Entity type of the open FilterEntityFragment, or -1 when none is open; 5 is the saved filter
     * list. It is saved and restored across recreation.
     */
    private int mSelectedEntity = -1;
    private TextView tvProjectTypes, tvMessageType, tvStatus, tvPriority,
            tvSelectedTextProjectType, tvSelectedTextMessageType, tvSelectedTextStatus,
            tvSelectedTextPriority, tvSelectedExecution, tvSelectedExecutionUnit, tvSelectedRequestedOrgLevel,
            tvSelectedCalFilterOrgLevel, tvSelectedTagText, tvSelectedDateRangeText;
    private RSPEditClearView filterSearchEdit;
    private View btnLayout;
    /**
     * Screen mode flags read from the intent; initData derives source from them in the order
     * calendar, tasks, overdue, incoming.
     */
    private boolean forTaskView, forOverdue, forCalender, showMyProjectTypeList;
    private String TAG = FilterActivity.class.getSimpleName(), sourceId, source;
    private TextView tvTitle;
    /**
     * True only when the activity starts without saved state; it decides whether the segment is
     * selected on header build and whether a system filter jumps straight to the saved list.
     */
    private boolean isFirstTime;
    /**
     * Selected segment position; -1 means none has been chosen, and updateSegmentControl treats
     * that as FILTER_CONTROL.
     */
    private int selectedTab = -1;
    private RSPSegmentedControl segmentedControl;
    private FlexboxLayout flexboxLayout;

    /**
     * Every field that depends on the filter is set only in initData, which runs only after
     * OrgExclLevelWorker succeeds. On failure a toast appears and the screen stays unbound, which
     * is why onRestoreInstanceState checks mCurrentFilter for null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_new);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        cusTomViewContainer = toolbar.findViewById(R.id.customViewContainer);
        setSupportActionBar(toolbar);
        findViewById(R.id.ib_back_navigation).setVisibility(View.INVISIBLE);
        // A null bundle means a fresh start; a recreated activity relies on the restored
        // mSelectedEntity and selectedTab instead.
        isFirstTime = savedInstanceState == null;
        // sourceId is passed on to the entity fragment and to the save request only in calendar
        // mode.
        sourceId = getIntent().getStringExtra("sourceId");
        forCalender = getIntent().getBooleanExtra("forCalender", false);
        showMyProjectTypeList = getIntent().getBooleanExtra("showMyProjectTypeList", false);

        LoadingDialogManager.INSTANCE.showLoadingMessage(FilterActivity.this, getString(R.string.LOADING_TITLE));

        new OrgExclLevelWorker(this, forCalender, new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingDialogManager.INSTANCE.hideLoading(FilterActivity.this);

                initData();
            }

            @Override
            public void onFail(TaskError error) {
                LoadingDialogManager.INSTANCE.hideLoading(FilterActivity.this);
                Toast.makeText(FilterActivity.this, getString(R.string.ART_ERROR),
                        Toast.LENGTH_SHORT).show();
            }
        }).start();
    }

    /**
     * Picks the filter for the screen mode. For example, CORP true and OVERDUE true with
     * forCalender false gives "tasks", because the calendar and CORP checks come before OVERDUE.
     */
    private void initData() {
        forTaskView = getIntent().getBooleanExtra("CORP", false);
        forOverdue = getIntent().getBooleanExtra("OVERDUE", false);
        source = (forCalender) ? "calendar" : (forTaskView) ? "tasks" :
                (forOverdue) ? "overdue" : "incoming";
        mCurrentFilter = RSPPulseFilter.getFilter(source);
        // The clone is the snapshot restored on back. If cloning fails, the backup is the live
        // object itself, so reverting hands back the edited filter.
        try {
            rspPulseFilter = mCurrentFilter.clone();
        } catch (CloneNotSupportedException e) {
            Logger.INSTANCE.logThrowable(TAG, e);
            rspPulseFilter = mCurrentFilter;
        }

        // initView must come first: it finds the switches and attaches their listeners, so the
        // setChecked calls below also run those listeners (the sort switch goes through
        // enableSortListView).
        initView();

        mLocalProjectChkBox.setChecked(mCurrentFilter.localProjects);
        mSortCheckBox.setChecked(mCurrentFilter.isSortApplied);
        // The tag container is needed before setCounts, because addTag draws into it.
        flexboxLayout = findViewById(R.id.flexBox);
        enableSortListView(mCurrentFilter.isSortApplied);
        // On a fresh start the header selects the segment now; after recreation the else-if branch
        // below reselects it together with the restored fragment.
        addHeaderTabViews(isFirstTime);
        setSortData();
        // a system filter opens directly on the saved filter list
        if (isFirstTime && isSystemFilterApplied()) {
            // Entity 5 opens the saved filter list. The segment is disabled in addHeaderTabViews
            // for system filters, so the user stays on that list.
            selectedTab = SAVED_FILTER_CONTROL;
            mSelectedEntity = 5;
            updateSegmentControl();
            updateFragmentView(mSelectedEntity);
        } else if (!isFirstTime && mSelectedEntity != -1) {
            updateSegmentControl();
            updateFragmentView(mSelectedEntity);
        }
        setCounts();
    }

    /**
     * Rebuilds the toolbar header from scratch on each call, so tvTitle and segmentedControl are
     * re-pointed at newly inflated views. removeEntityFragment calls this to bring back a visible
     * segment after addTabViews hid it.
     */
    private void addHeaderTabViews(boolean updateSegments) {
        if (cusTomViewContainer != null) {
            cusTomViewContainer.removeAllViews();
            View view = LayoutInflater.from(FilterActivity.this).inflate(R.layout.filter_menu_layout,
                    cusTomViewContainer, false);

            // The header row is 40 dp high and spans the toolbar width.
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    AppUtils.dpToPx(40)));

            cusTomViewContainer.addView(view);
            tvTitle = view.findViewById(R.id.title);
            segmentedControl = view.findViewById(R.id.segmentedControl);

            List<RSPSegmentedControl.Segment> segmentsList = new ArrayList<>();
            segmentsList.add(RSPSegmentedControl.Companion.create(getString(R.string.FILTER), 0));
            segmentsList.add(RSPSegmentedControl.Companion.create(getString(R.string.SAVED_FILTER), 0));

            segmentedControl.setButtons(segmentsList);
            segmentedControl.setSegmentSelectListener(this);
            // When updateSegments is false the new control keeps no selection until
            // updateSegmentControl runs later.
            if (updateSegments) {
                updateSegmentControl();
            }

            ImageButton backButton = view.findViewById(R.id.ib_back_navigation);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);
            // Tablets show a delete icon and phones a back arrow; both share the
            // ib_back_navigation id, so onClick handles them the same way.
            backButton.setImageResource(AndroidUtils.isTablet(FilterActivity.this) ? R.drawable.ic_action_delete :
                    R.drawable.back_arrow);
            // While a system filter is applied the segments are disabled, which keeps the user
            // from switching to the filter tab.
            AppUtils.setViewEnabled(segmentedControl, !isSystemFilterApplied());
        }
    }

    /**
     * Binds all controls and click handlers. The source and view panels appear only in calendar
     * mode, and the view type panel only in calendar mode on a tablet.
     */
    private void initView() {
        SourceSpinnerPanel sourcePanel = new SourceSpinnerPanel(this, findViewById(R.id.sourceLayout), this);
        ViewTypeSpinnerPanel viewTypePanel = new ViewTypeSpinnerPanel(this, findViewById(R.id.viewTypeLayout),
                this);
        ViewSpinnerPanel viewPanel = new ViewSpinnerPanel(this, findViewById(R.id.viewLayout), this);

        if (forCalender) {
            sourcePanel.show();
            sourcePanel.bind();
        } else {
            sourcePanel.hide();
        }

        if (forCalender) {
            viewPanel.show();
            viewPanel.bind();
        } else {
            viewPanel.hide();
        }

        if (forCalender && AndroidUtils.isTablet(FilterActivity.this)) {
            viewTypePanel.show();
            viewTypePanel.bind();
            // On a tablet calendar, the stored int under "149" decides whether the filter's
            // calView is set to "Y" or "N".
            if (2222 == PreferenceStore.getInstance().getInt("149")) {
                mCurrentFilter.setCalView("Y");
            } else {
                mCurrentFilter.setCalView("N");
            }
        } else {
            viewTypePanel.hide();
        }

        mSortListView = findViewById(R.id.sort_list);
        tvProjectTypes = findViewById(R.id.tvProjectTypes);
        tvMessageType = findViewById(R.id.tvMessageType);
        tvStatus = findViewById(R.id.tvStatus);
        tvPriority = findViewById(R.id.tvPriority);
        tvSelectedTextProjectType = findViewById(R.id.tvSelectedTextProjectType);
        tvSelectedTextMessageType = findViewById(R.id.tvSelectedTextMessageType);
        tvSelectedTextStatus = findViewById(R.id.tvSelectedTextStatus);
        tvSelectedTextPriority = findViewById(R.id.tvSelectedPriorityText);
        tvSelectedTagText = findViewById(R.id.tvSelectedTagText);
        tvSelectedDateRangeText = findViewById(R.id.tvSelectedDateRangeText);

        LinearLayout tagLayout = findViewById(R.id.tagLayout);
        LinearLayout titleEditText = findViewById(R.id.titleEditText);

        LinearLayout viewExecutionLayout = findViewById(R.id.viewExecutionLayout);
        LinearLayout viewExecutionUnitLayout = findViewById(R.id.viewExecutionUnitLayout);
        LinearLayout viewRequestOrgLevelLayout = findViewById(R.id.requestorOrgLevelLayout);
        LinearLayout viewCalFilterOrgLevelLayout = findViewById(R.id.calFilterOrgLevelLayout);
        LinearLayout localProjectLayout = findViewById(R.id.localProjectLayout);
        LinearLayout separator = findViewById(R.id.separator);

        tvSelectedExecution = findViewById(R.id.tvSelectedExecution);
        tvSelectedExecutionUnit = findViewById(R.id.tvSelectedExecutionUnit);
        tvSelectedRequestedOrgLevel = findViewById(R.id.tvSelectedRequestedOrgLevel);
        tvSelectedCalFilterOrgLevel = findViewById(R.id.tvSelecteCalFilterOrgLevel);

        // The tag row is always shown. The exec, unit, org level and local project rows are made
        // visible only for the calendar when the my-project list is not used; otherwise they keep
        // the visibility the layout gives them.
        tagLayout.setVisibility(View.VISIBLE);
        if (forCalender && !showMyProjectTypeList) {
            viewExecutionLayout.setVisibility(View.VISIBLE);
            viewExecutionUnitLayout.setVisibility(View.VISIBLE);
            viewRequestOrgLevelLayout.setVisibility(View.VISIBLE);
            viewCalFilterOrgLevelLayout.setVisibility(View.VISIBLE);
            localProjectLayout.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
        }

        mSortCheckBox = findViewById(R.id.sortCheckBox);
        mLocalProjectChkBox = findViewById(R.id.CheckBoxLP);

        filterSearchEdit = findViewById(R.id.filterSearchEdit);
        filterSearchEdit.setTextGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        filterSearchEdit.focusEditText();

        // Tapping anywhere on the title row moves focus into the search box, puts the cursor at
        // the end and opens the keyboard.
        titleEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterSearchEdit.focusEditText();
                filterSearchEdit.setSelection(filterSearchEdit.getText().length());
                showSoftKeyboard();
            }
        });

        filterSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                filterSearchEdit.setSelection(filterSearchEdit.getText().length());
            }
        });

        // The local projects switch writes into the filter at once, with no separate confirm step.
        mLocalProjectChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCurrentFilter.localProjects = isChecked;
            }
        });

        // Turning sort on or off sets isSortApplied and enables or dims the sort rows in one step.
        mSortCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                enableSortListView(isChecked);
            }
        });

        final Button saveFilterBtn = findViewById(R.id.save_filter_btn);
        btnLayout = findViewById(R.id.btn_layout);
        saveFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog();
            }
        });

        // Apply marks the filter as applied and clears filterId, so it no longer points at a saved
        // filter. If applyFilter rejects the search text, these flags stay set while the screen
        // remains open.
        findViewById(R.id.apply_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentFilter != null) {
                    mCurrentFilter.isFilterApplied = true;
                    mCurrentFilter.filterId = "";
                }
                applyFilter();
            }
        });

        findViewById(R.id.clear_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performClear();
            }
        });

        setTitle(getString(R.string.FILTER));
        //hide message type list for corp task view
        if (forTaskView) {
            findViewById(R.id.viewMessageTypes).setVisibility(View.GONE);
        }
        // Overdue mode hides both the message type row and the status row; task mode hides only
        // message types.
        if (forOverdue) {
            findViewById(R.id.viewMessageTypes).setVisibility(View.GONE);
            findViewById(R.id.viewStatusList).setVisibility(View.GONE);
        }
    }

    /**
     * Updates Segment Control selection as per the selected tab
     */
    private void updateSegmentControl() {
        if (segmentedControl != null) {
            // -1 (nothing chosen yet) selects the Filter segment.
            segmentedControl.setSelection((selectedTab == -1) ? FILTER_CONTROL : selectedTab);
        }

    }

    /**
     * Rewrites each criterion's badge count and summary line from mCurrentFilter. Names are looked
     * up by code in maps and lists stored in PreferenceStore; codes with no match are left out of
     * the text but still counted. For example, project types {A, B}, where only A is stored with
     * name "Sale", show "Sale" with badge "2". It also attaches a new search TextWatcher on each
     * call.
     */
    @SuppressWarnings("unchecked")
    private void setCounts() {
        //Filtered counts
        if (!TextUtils.isEmpty(mCurrentFilter.filterSearch)) {
            filterSearchEdit.setText(mCurrentFilter.filterSearch);
            filterSearchEdit.setSelection(filterSearchEdit.getText().length());
        }

        filterSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int position, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An emptied box stores null rather than "", so the criteria builder skips the FT
                // segment.
                if (editable.length() > 0) {
                    mCurrentFilter.filterSearch = editable.toString();
                } else {
                    mCurrentFilter.filterSearch = null;
                }
            }
        });

        // add event tag name
        if (!forCalender)
            addTag(mCurrentFilter.filterEventTag);
        /** Get Project Type details from preference   */
        HashMap<String, RSPPulseProjectType> prefProjectTypeListMap;
        // The project type name map is read from one of three keys: the calendar my-project list,
        // the calendar store-project list, or the incoming feed.
        if (forCalender) {
            if (showMyProjectTypeList) {
                prefProjectTypeListMap = (HashMap<String, RSPPulseProjectType>) PreferenceStore.getInstance().get("PROJECT_TYPE_LIST_MAP_MYPROJ", new TypeToken<HashMap<String, RSPPulseProjectType>>() {
                }.getType());
            } else {
                prefProjectTypeListMap = (HashMap<String, RSPPulseProjectType>) PreferenceStore.getInstance().get("PROJECT_TYPE_LIST_MAP_STOREPROJ", new TypeToken<HashMap<String, RSPPulseProjectType>>() {
                }.getType());
            }
        } else {
            prefProjectTypeListMap = (HashMap<String, RSPPulseProjectType>) PreferenceStore.getInstance().get("PROJECT_TYPE_LIST_MAP_INC", new TypeToken<HashMap<String, RSPPulseProjectType>>() {
            }.getType());
        }

        // A missing map becomes an empty one, so the lookups below return null and names are
        // skipped.
        if (prefProjectTypeListMap == null) {
            prefProjectTypeListMap = new HashMap<>(1, 1f);
        }
        /**     Project Type count  */
        final int projectCount = mCurrentFilter.filterProjType.size();
        final StringBuilder summaryText = new StringBuilder(0);
        if (projectCount > 0) {
            for (String projEntriesCode : mCurrentFilter.filterProjType) {
                if (null != prefProjectTypeListMap.get(projEntriesCode)) {
                    summaryText.append(prefProjectTypeListMap.get(projEntriesCode).getProjectTypeName()).append(",");
                }
            }
            // Drops the trailing comma; for example "Sale,Promo," (11 chars) becomes "Sale,Promo".
            // An empty builder gives "".
            tvSelectedTextProjectType.setText(summaryText.substring(0, (summaryText.length() > 1 ? summaryText.length() - 1 : 0)));
            tvProjectTypes.setText(String.valueOf(projectCount));
            showBadgeView(tvProjectTypes);
        } else {
            // With nothing selected, the summary reads ALL and the badge is hidden.
            AndroidUtils.setTextRes(tvSelectedTextProjectType, R.string.ALL);
            tvProjectTypes.setText(String.valueOf(0));
            tvProjectTypes.setVisibility(View.GONE);
        }

        final HashMap<String, RSPPulseMessageType> prefMsgTypeListMap = (HashMap<String, RSPPulseMessageType>) PreferenceStore.getInstance().get("11", new TypeToken<HashMap<String, RSPPulseMessageType>>() {
        }.getType());
        final int msgTypeCount = mCurrentFilter.filterMsgType.size();
        summaryText.setLength(0);
        //fetch from preference selected message type names and showing as summary text
        if (msgTypeCount > 0) {
            for (String msgTypeCode : mCurrentFilter.filterMsgType) {
                // This map may be absent, so each lookup is guarded and unmatched codes add no
                // name.
                if (null != prefMsgTypeListMap && null != prefMsgTypeListMap.get(msgTypeCode)) {
                    summaryText.append(prefMsgTypeListMap.get(msgTypeCode).getMsgTypeDesc()).append(",");
                }
            }
            tvSelectedTextMessageType.setText(summaryText.substring(0, (summaryText.length() > 1 ? summaryText.length() - 1 : 0)));
            tvMessageType.setText(String.valueOf(msgTypeCount));
            showBadgeView(tvMessageType);
        } else {
            tvMessageType.setText(String.valueOf(0));
            AndroidUtils.setTextRes(tvSelectedTextMessageType, R.string.ALL);

            tvMessageType.setVisibility(View.GONE);
        }

        final int statusCount = mCurrentFilter.filterStatus.size();
        summaryText.setLength(0);
        //fetch from preference selected status names and showing as summary text
        if (statusCount > 0) {
            final ArrayList<RSPStatus> statusArrayList = (ArrayList<RSPStatus>) PreferenceStore.getInstance().get("15", new TypeToken<ArrayList<RSPStatus>>() {
            }.getType());
            for (String statusCode : mCurrentFilter.filterStatus) {
                // Each code is matched by building an RSPStatus from it and searching the stored
                // list with indexOf, which goes through RSPStatus.equals.
                int index = statusArrayList.indexOf(new RSPStatus(statusCode));
                if (index != -1) {
                    summaryText.append(statusArrayList.get(index).getName()).append(",");
                }
            }
            // The summary text follows an order: all projects first, then a real subset with a
            // badge, then all statuses. Only the subset case shows the count.
            if (mCurrentFilter.isAllProjectsSelected) {
                tvSelectedTextStatus.setText(R.string.ALL_PROJECTS);
                tvStatus.setVisibility(View.GONE);
            } else if (!mCurrentFilter.isAllStatusSelected) {
                tvStatus.setText(String.valueOf(statusCount));
                tvSelectedTextStatus.setText(summaryText.substring(0, (summaryText.length() > 1 ? summaryText.length() - 1 : 0)));
                showBadgeView(tvStatus);
            } else {
                tvSelectedTextStatus.setText(R.string.ALL_STATUS);
                tvStatus.setVisibility(View.GONE);
            }
        } else {
            tvStatus.setText("0");
            // With no codes selected, the text falls back in the same order and ends at ACTIVE.
            AndroidUtils.setTextRes(tvSelectedTextStatus, mCurrentFilter.isAllProjectsSelected ? R.string.ALL_PROJECTS : mCurrentFilter.isAllStatusSelected ? R.string.ALL_STATUS : R.string.ACTIVE);
            tvStatus.setVisibility(View.GONE);
        }

        final int priorityListCount = mCurrentFilter.filterPriority.size();
        summaryText.setLength(0);
        if (priorityListCount > 0) {
            tvPriority.setText(String.valueOf(priorityListCount));
            final ArrayList<PriorityData> priorityDataArrayList = (ArrayList<PriorityData>) PreferenceStore.getInstance().get("14", new TypeToken<ArrayList<PriorityData>>() {
            }.getType());
            // If no priority list is stored, the summary is the selected ids' own toString passed
            // through stripQuotes.
            String priorityText = mCurrentFilter.filterPriority.toString();

            if (!AppUtils.isNullOrEmptyList((List) priorityDataArrayList)) {
                // The stored priorities are copied into PriorityItem objects, so each selected id
                // can be found with a PriorityItem that carries only the priority value.
                ArrayList<PriorityItem> pItemList = new ArrayList<>(0);
                for (PriorityData priorityData : priorityDataArrayList) {
                    PriorityItem pItem = new PriorityItem();
                    pItem.priority = priorityData.getPriority();
                    pItem.text = priorityData.getText();
                    pItemList.add(pItem);
                }

                ArrayList<String> selectedPriorityNames = new ArrayList<>();
                final ArrayList<Integer> selectedPriorityIds = new ArrayList<>(mCurrentFilter.filterPriority);
                for (int itr = 0; itr < selectedPriorityIds.size(); itr++) {
                    PriorityItem id = new PriorityItem();
                    id.priority = selectedPriorityIds.get(itr);
                    int indexOfItem = pItemList.indexOf(id);
                    if (indexOfItem != -1) {
                        PriorityItem priorityItem = pItemList.get(indexOfItem);
                        selectedPriorityNames.add(priorityItem.text);
                    }
                }
                priorityText = selectedPriorityNames.toString();
            }

            tvSelectedTextPriority.setText(AppUtils.stripQuotes(priorityText));
            showBadgeView(tvPriority);
        } else {
            tvPriority.setText("0");
            AndroidUtils.setTextRes(tvSelectedTextPriority, R.string.ALL);

            tvPriority.setVisibility(View.GONE);
        }

        final int tagCount = mCurrentFilter.filterTagType.size();
        summaryText.setLength(0);
        if (tagCount > 0) {
            tvSelectedTagText.setText(AppUtils.stripQuotes(mCurrentFilter.filterTagType.toString()));
        } else {
            AndroidUtils.setTextRes(tvSelectedTagText, R.string.ALL);

        }

        // Exec level count
        final int selectedExecCount = mCurrentFilter.selectedOrgMap.size();
        summaryText.setLength(0);
        if (selectedExecCount > 0) {
            // Only the first key of the org map counts as the level. When it differs from the
            // level stored under "49", the unit selections and "48" are dropped and the new level
            // is stored, so units survive only while the same level stays selected.
            String execLvlTxt = FilterEntityFragment.firstKey(mCurrentFilter.selectedOrgMap);
            if (!execLvlTxt.equals(PreferenceStore.getInstance().getString("49"))) {
                // If the selected level is changed, then clear the exec unit map
                mCurrentFilter.filterExecUnitMap.clear();
                PreferenceStore.getInstance().remove("48");
                PreferenceStore.getInstance().putString("49", execLvlTxt);
            }
            tvSelectedExecution.setText(AppUtils.stripQuotes(mCurrentFilter.selectedOrgMap.values().toString()));

        } else {
            // With no level selected, the stored level and the unit map are cleared, and
            // setDefault shows the stored org name or "Please select".
            PreferenceStore.getInstance().remove("49");
            mCurrentFilter.filterExecUnitMap.clear();
            setDefault();
        }

        // Exec unit count
        final int selectedExecUnitCount = mCurrentFilter.filterExecUnitMap.size();
        summaryText.setLength(0);
        if (selectedExecUnitCount > 0) {
            tvSelectedExecutionUnit.setText(AppUtils.stripQuotes(mCurrentFilter.filterExecUnitMap.values().toString()));
        } else {
            AndroidUtils.setTextRes(tvSelectedExecutionUnit, R.string.PLEASE_SELECT);
        }
        // Requested org Level count
        final int selectedReqOrgCount = mCurrentFilter.selectedRequestorOrgLvlMap.size();
        summaryText.setLength(0);
        if (selectedReqOrgCount > 0) {
            tvSelectedRequestedOrgLevel.setText(AppUtils.stripQuotes(mCurrentFilter.selectedRequestorOrgLvlMap.values().toString()));
        } else {
            AndroidUtils.setTextRes(tvSelectedRequestedOrgLevel, R.string.PLEASE_SELECT);
        }
        // Cal filter Org Level count
        final int calFilterOrgCount = mCurrentFilter.selectedCalFilterOrgLvlMap.size();
        summaryText.setLength(0);
        if (calFilterOrgCount > 0) {
            tvSelectedCalFilterOrgLevel.setText(AppUtils.stripQuotes(mCurrentFilter.selectedCalFilterOrgLvlMap.values().toString()));
        } else {
            AndroidUtils.setTextRes(tvSelectedCalFilterOrgLevel, R.string.PLEASE_SELECT);
        }

        // The range text is written only when both start and end strings are present; otherwise
        // the view is left as it is.
        if (!TextUtils.isEmpty(mCurrentFilter.sw_startDate.get("startDate")) && !TextUtils.isEmpty(mCurrentFilter.sw_endDate.get("endDate"))) {
            String dateRangeText = mCurrentFilter.sw_startDate.get("startDate") + " - " + mCurrentFilter.sw_endDate.get("endDate");
            tvSelectedDateRangeText.setText(dateRangeText);
        }

    }

    /**
     * Rebuilds the chip row from a comma-separated string. Each delete icon is tagged with its
     * child index, which onClick uses to remove the chip; for example "a,b" yields chips at
     * indexes 0 and 1. A null or empty string hides the row.
     */
    private void addTag(String eventTag) {

        if (!TextUtils.isEmpty(eventTag)) {
            String[] split = eventTag.split(",");
            if (eventTag.length() > 0) {
                flexboxLayout.removeAllViews();
                flexboxLayout.setVisibility(View.VISIBLE);

                for (String tag : split) {
                    View view = LayoutInflater.from(FilterActivity.this).inflate(R.layout.smart_search_tag, flexboxLayout, false);
                    TextView tagText = view.findViewById(R.id.tagText);
                    tagText.setText(tag);
                    ImageView ivDeleteTag = view.findViewById(R.id.ivDeleteTag);
                    int childCount = flexboxLayout.getChildCount();
                    ivDeleteTag.setTag(childCount);
                    ivDeleteTag.setOnClickListener(this);
                    flexboxLayout.addView(view, childCount);
                }
                return;
            }
        }
        flexboxLayout.setVisibility(View.GONE);
    }

    private void showBadgeView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the date picker seeded with the stored range, parsed with the session date format. A
     * missing side defaults to today. A ParseException skips the remaining puts; if the start
     * fails to parse, neither date is sent.
     */
    private void showCalendar() {
        Intent i = new Intent(this, DatePickerActivity.class);
        Bundle bundle = new Bundle();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(UserSession.getInstance().getDateFormat(), Locale.getDefault());

        try {
            Date startDate = !TextUtils.isEmpty(mCurrentFilter.sw_startDate.get("startDate")) ? simpleDateFormat.parse(mCurrentFilter.sw_startDate.get("startDate")) : new Date();
            bundle.putSerializable("FROM_DATE", startDate);
            Date endDate = !TextUtils.isEmpty(mCurrentFilter.sw_endDate.get("endDate")) ? simpleDateFormat.parse(mCurrentFilter.sw_endDate.get("endDate")) : new Date();
            bundle.putSerializable("TO_DATE", endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        i.putExtras(bundle);
        startActivityForResult(i, REQUEST_DATE);
    }

    /**
     * Resets the filter and finishes with RESULT_OK. Before that, the screen is redrawn, both
     * switches are turned off (their listeners write false into the filter), default sort is
     * applied when the mode allows it, date keys are reset, and the int under "132" is copied to
     * "128".
     */
    private void performClear() {

        PreferenceStore.getInstance().putBoolean("131", true);

        resetFilterObj();

        // Setting "" fires the search watcher, which stores null in filterSearch.
        filterSearchEdit.setText("");
        setCounts();
        setSortData();

        mSortCheckBox.setChecked(false);
        mLocalProjectChkBox.setChecked(false);
        setResult(RESULT_OK);

        // This condition is the exact negation of the one in setSortData that picks the full sort
        // list: task mode together with overdue, or an empty "25" string, keeps the non-default
        // sort.
        if (!forTaskView || (!forOverdue && !TextUtils.isEmpty(PreferenceStore.getInstance().getString("25")))) {
            RSPSort.applyDefaultSort(this, mCurrentFilter);
        }

        if (forOverdue) {
            mCurrentFilter.specifyDate = false;
            // Overdue loses its specific date range: the date keys come from
            // AppUtils.lastNDaysKeys(now, 6), and the start and end strings are cleared.
            RSPPulseFilter.getFilter("overdue").filterDates = AppUtils.lastNDaysKeys(new Date(), 6);
            RSPPulseFilter.getFilter("overdue").sw_startDate.clear();
            RSPPulseFilter.getFilter("overdue").sw_endDate.clear();
        }
        // The calendar filter's date keys are reset this way in every mode, not only in calendar
        // mode.
        RSPPulseFilter.getFilter("calendar").filterDates = AppUtils.lastNDaysKeys(new Date(), 6);
        PreferenceStore.getInstance().putInt("128", PreferenceStore.getInstance().getInt("132"));
        finish();
    }

    public void resetFilterObj() {
        // The calendar reset gets true when the store-project list is in use and false for the
        // my-project list.
        if (forCalender)
            mCurrentFilter.resetCalFilter(!showMyProjectTypeList);
        else
            mCurrentFilter.resetFilter();
    }

    /**
     * Turns the picker result into filter date keys plus formatted start and end strings; both
     * dates must be present. Fiscal data is stored on its own. Date keys are set before
     * formatting, so if formatting throws, the keys are updated but the strings are not. setCounts
     * runs even when the picker was cancelled.
     */
    private void processDateSelection(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null) {
                Date startDate = null, endDate = null;
                Bundle bundle = data.getExtras();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(UserSession.getInstance().getDateFormat(), Locale.getDefault());
                if (bundle != null) {
                    if (bundle.containsKey("FROM_DATE")) {
                        startDate = (Date) bundle.getSerializable("FROM_DATE");
                    }
                    if (bundle.containsKey("TO_DATE")) {
                        endDate = (Date) bundle.getSerializable("TO_DATE");
                    }
                    if (bundle.containsKey("SEL_FISCAL_DATA_Y_P_W")) {
                        mCurrentFilter.fiscalData = bundle.getString("SEL_FISCAL_DATA_Y_P_W");
                    }
                }

                if (startDate != null && endDate != null) {
                    mCurrentFilter.filterDates = AppUtils.dateKeysBetween(startDate, endDate);
                    try {
                        mCurrentFilter.sw_startDate.put("startDate", simpleDateFormat.format(startDate));
                        mCurrentFilter.sw_endDate.put("endDate", simpleDateFormat.format(endDate));
                        mCurrentFilter.specifyDate = true;
                    } catch (Exception ignored) {

                    }
                }

            }
        }
        setCounts();
    }

    /**
     * Only RESULT_OK results are handled. A tag result replaces filterEventTag wholesale and
     * redraws the chips.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == EVENT_TAG) {
                String eventTag = data.getStringExtra("TAGS");
                mCurrentFilter.filterEventTag = eventTag;
                addTag(eventTag);
            }
            if (requestCode == REQUEST_DATE) {
                processDateSelection(resultCode, data);
            }
        }
    }

    /**
     * The fragment reports it is finished: close it and refresh every summary.
     */
    @Override
    public void onSelectionDone() {
        removeEntityFragment(true);

    }

    /**
     * A new calendar source resets the filter, stores the source model under "43", drops "149" and
     * reloads defaults. Success and failure both finish with the SourceChange extra; only success
     * first applies default sort, under the same condition as performClear.
     */
    @Override
    public void onSourceChanged(CalenderSourceModel calenderSourceModel) {
        resetFilterObj();
        PreferenceStore.getInstance().put("43", calenderSourceModel);
        LoadingDialogManager.INSTANCE.showLoading(this);
        PreferenceStore.getInstance().remove("149");
        new FilterDefaultsFetcher(FilterActivity.this, true, false, false, new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {

                LoadingDialogManager.INSTANCE.hideLoading(FilterActivity.this);
                if (!forTaskView || (!forOverdue && !TextUtils.isEmpty(PreferenceStore.getInstance().getString("25")))) {
                    RSPSort.applyDefaultSort(FilterActivity.this, mCurrentFilter);
                }

                setSourceAndFinish();
            }

            @Override
            public void onFail(TaskError error) {
                LoadingDialogManager.INSTANCE.hideLoading(FilterActivity.this);
                setSourceAndFinish();

            }
        }).start();
    }

    @Override
    public void onViewTypeChanged(CalenderViewTypeModel calenderViewTypeModel) {
        // The view type change finishes right away with the chosen model as an extra; there is no
        // fetch.
        LoadingDialogManager.INSTANCE.showLoading(this);
        setViewTypeAndFinish(calenderViewTypeModel);
    }

    /**
     * The Filter segment closes the open fragment, unless a system filter is applied, in which
     * case a toast appears. Any other position records the tab and opens the saved list (entity
     * 5). selectedTab is set back to FILTER_CONTROL in removeEntityFragment.
     */
    @Override
    public void onSegmentSelected(int position, RSPSegmentedControl.Segment segment) {
        if (position == FILTER_CONTROL) {
            if (isSystemFilterApplied()) {
                AppUtils.showToastMessage(FilterActivity.this, getString(R.string.SYSTEM_FILTER_SEL_ERROR));
            } else {
                removeEntityFragment(true);
            }

        } else {
            selectedTab = position;
            updateFragmentView(5);
        }
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void selectedFilter(SavedFilterModel savedFilterModel) {
        // The filter is reset before the worker fills it from the saved model. The loading dialog
        // is shown after execute, and the worker callbacks hide it.
        resetFilterObj();

        SavedFilterWorker savedFilterWorker = new SavedFilterWorker(this, mCurrentFilter, savedFilterModel, new TaskCallback<SavedFilterModel>() {
            @Override
            public void onSuccess(SavedFilterModel savedFilterModel) {
                LoadingDialogManager.INSTANCE.hideLoading(FilterActivity.this);
                if (savedFilterModel.isClearFilter()) {
                    performClear();
                } else {
                    if (!TextUtils.isEmpty(savedFilterModel.getFilterSearch())) {
                        filterSearchEdit.setText(savedFilterModel.getFilterSearch());
                    }
                    if (AndroidUtils.isTablet(FilterActivity.this)) {
                        RSPPulseFilter.getFilter("calendar").setCalView(savedFilterModel.getCalView());
                    }
                    RSPPulseFilter.getFilter("calendar").setCalView(savedFilterModel.getCalView());
                    setCounts();
                    setSortData();
                    mCurrentFilter.isFilterApplied = savedFilterModel.isFilterApplied();
                    applyFilter();
                }
            }

            @Override
            public void onFail(TaskError error) {
                LoadingDialogManager.INSTANCE.hideLoading(FilterActivity.this);
                Toast.makeText(FilterActivity.this, getString(R.string.ART_ERROR),
                        Toast.LENGTH_SHORT).show();
                // After a failure, the summaries are redrawn so they show the filter as reset
                // above.
                setCounts();
            }
        });
        savedFilterWorker.start();
        LoadingDialogManager.INSTANCE.showLoading(this);
    }

    /**
     * Saving the open entity and tab lets recreation reopen the same fragment and segment.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mSelectedEntity", mSelectedEntity);
        outState.putInt("selectedTab", selectedTab);
    }

    /**
     * The fragment is reopened here only if the filter is already loaded; otherwise the recreation
     * branch in initData does it once the worker succeeds.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mSelectedEntity = savedInstanceState.getInt("mSelectedEntity", -1);
        selectedTab = savedInstanceState.getInt("selectedTab", -1);
        updateSegmentControl();
        if (mSelectedEntity != -1 && mCurrentFilter != null)
            updateFragmentView(mSelectedEntity);

    }

    /**
     * Maps a tapped row to an entity type (1-4, 6-10) and opens its fragment; 5 is reached only
     * through the saved-filter segment. The date range and tag rows open activities instead of
     * fragments.
     */
    public void onGetEntity(View v) {
        int entityType = -1;
        switch (v.getId()) {
            case R.id.viewDateRange:
                showCalendar();
                break;
            case R.id.viewProjectTypes:
                entityType = 1;
                updateFragmentView(entityType);
                break;
            case R.id.viewMessageTypes:
                entityType = 2;
                updateFragmentView(entityType);
                break;
            case R.id.viewStatusList:
                entityType = 3;
                updateFragmentView(entityType);
                break;
            case R.id.viewPriorityList:
                entityType = 4;
                updateFragmentView(entityType);
                break;
            case R.id.viewExecutionLayout:
                entityType = 6;
                updateFragmentView(entityType);
                break;
            case R.id.viewExecutionUnitLayout:
                entityType = 7;
                updateFragmentView(entityType);
                break;
            case R.id.requestorOrgLevelLayout:
                entityType = 9;
                updateFragmentView(entityType);
                break;
            case R.id.calFilterOrgLevelLayout:
                entityType = 10;
                updateFragmentView(entityType);
                break;
            case R.id.viewTaggedList:
                entityType = 8;
                updateFragmentView(entityType);
                break;
            case R.id.tagLayout:
                Intent intent = new Intent(FilterActivity.this, SmartSearchTagSelectionActivity.class);
                intent.putExtra("TAGS", mCurrentFilter.filterEventTag);
                startActivityForResult(intent, EVENT_TAG);
                break;
        }
    }


    /**
     * Opens the fragment and sets the toolbar title. Types 5, 9 and 10 keep the segment visible,
     * while the rest hide it through addTabViews. An unlisted type only makes the title view
     * visible with its old text.
     */
    private void updateFragmentView(int entityType) {
        tvTitle.setVisibility(View.VISIBLE);

        String title;
        switch (entityType) {
            case 1:
                addEntityFragment(entityType, false);
                title = getString(R.string.EVENT_TYPE);
                tvTitle.setText(title);
                break;
            case 2:
                addEntityFragment(entityType, false);
                title = getString(R.string.MESSAGE_TYPE);
                tvTitle.setText(title);
                break;
            case 3:
                addEntityFragment(entityType, false);
                title = getString(R.string.STATUS);
                tvTitle.setText(title);
                break;
            case 4:
                addEntityFragment(entityType, false);
                title = getString(R.string.PRIORITY);
                tvTitle.setText(title);
                break;
            case 6:
                addEntityFragment(entityType, false);
                title = getString(R.string.EXEC_LEVEL);
                tvTitle.setText(title);
                break;
            case 7:
                addEntityFragment(entityType, false);
                title = getString(R.string.UNIT_NAME);
                tvTitle.setText(title);
                break;
            case 8:
                addEntityFragment(entityType, false);
                title = getString(R.string.TAGGED);
                tvTitle.setText(title);
                break;
            case 9:
                addEntityFragment(entityType, true);
                title = getString(R.string.REQUESTER_ORG_LEVEL);
                tvTitle.setText(title);
                break;
            case 10:
                addEntityFragment(entityType, true);
                title = getString(R.string.LEVEL);
                tvTitle.setText(title);
                break;
            case 5:
                addEntityFragment(entityType, true);
                title = "";
                tvTitle.setText(title);
                break;
        }

    }

    /**
     * A new fragment is created only when none is tagged "FilterEntityFragment", so
     * mSelectedEntity changes only then. The fragment gets the entity type, the same mode string
     * that saveFilter sends, the current saved filter id, and sourceId only in calendar mode. The
     * action buttons are hidden in either case.
     */
    private void addEntityFragment(int entityType, boolean enableFilterControl) {
        if (!enableFilterControl)
            addTabViews();

        FragmentManager fm = getSupportFragmentManager();
        FilterEntityFragment filterEntityFragment = (FilterEntityFragment) fm.findFragmentByTag("FilterEntityFragment");
        if (filterEntityFragment == null) {
            mSelectedEntity = entityType;
            String sourceId = forCalender ? this.sourceId : "";
            filterEntityFragment = FilterEntityFragment.newInstance(entityType, (forCalender) ? "CALENDAR" : (forTaskView) ? "CORP" :
                    (forOverdue) ? "OVERDUE" : "FEED", sourceId);
            if (null != filterEntityFragment) {
                (filterEntityFragment).setSelectedFilterId(mCurrentFilter.filterId);
            }
            isSystemFilterApplied();
            // The transaction goes on the back stack, which removeEntityFragment pops.
            fm.beginTransaction().replace(R.id.fragment, filterEntityFragment, "FilterEntityFragment")
                    .addToBackStack(null).commit();
        }
        btnLayout.setVisibility(View.GONE);

    }

    /**
     * INVISIBLE keeps the segment's space in the header while an entity list is shown; the next
     * addHeaderTabViews call inflates a visible one.
     */
    private void addTabViews() {
        if (cusTomViewContainer != null) {
            if (segmentedControl != null) {
                segmentedControl.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A filter counts as a system filter when its userId equals "SYSTEM", ignoring case.
     */
    private boolean isSystemFilterApplied() {
        return "SYSTEM".equalsIgnoreCase(mCurrentFilter.userId);

    }

    /**
     * The header is rebuilt first, because hiding tvTitle must act on the newly inflated title. If
     * a fragment is open, it is removed, the tab goes back to Filter when the saved list was
     * shown, the entity is cleared and the back stack popped. The buttons always reappear.
     */
    public void removeEntityFragment(Boolean updateCounts) {
        addHeaderTabViews(true);
        tvTitle.setVisibility(View.GONE);
        FragmentManager fm = getSupportFragmentManager();
        FilterEntityFragment filterEntityFragment = (FilterEntityFragment) fm.findFragmentByTag("FilterEntityFragment");
        if (filterEntityFragment != null) {
            fm.beginTransaction().remove(filterEntityFragment).commit();
            if (mSelectedEntity == 5) {
                selectedTab = FILTER_CONTROL;
            }
            mSelectedEntity = -1;
            fm.popBackStackImmediate();
            updateSegmentControl();
        }
        btnLayout.setVisibility(View.VISIBLE);
        if (updateCounts)
            setCounts();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.ib_back_navigation:
                    // With a system filter, or with no fragment open, back leaves the screen and
                    // reverts the edits; otherwise it only closes the fragment, without refreshing
                    // the summaries.
                    if (isSystemFilterApplied() || mSelectedEntity == -1) {
                        onBackPressed();
                    } else {
                        removeEntityFragment(false);
                    }
                    break;
                case R.id.ivDeleteTag:
                    // After the chip at the tagged index is removed, the remaining chips are
                    // renumbered and the tag string rebuilt. For example, deleting index 1 from
                    // a,b,c retags c as 1 and stores "a,c".
                    int childCount = (int) v.getTag();
                    flexboxLayout.removeViewAt(childCount);
                    StringBuilder stringBuilder = new StringBuilder();

                    for (int i = 0; i < flexboxLayout.getChildCount(); i++) {
                        View view = flexboxLayout.getChildAt(i);
                        ImageView ivDeleteTag = view.findViewById(R.id.ivDeleteTag);
                        ivDeleteTag.setTag(i);

                        TextView tagText = view.findViewById(R.id.tagText);
                        stringBuilder.append(tagText.getText().toString()).append(",");
                    }

                    // Drops the trailing comma added in the loop; with no chips left, the tag
                    // string becomes "".
                    mCurrentFilter.filterEventTag = !TextUtils.isEmpty(stringBuilder.toString()) ?
                             stringBuilder.substring(0, stringBuilder.length() - 1) : "";

                    if (stringBuilder.length() < 1) // hide the tag container when no tags remain
                        flexboxLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            Logger.INSTANCE.logThrowable(TAG, e);
        }
    }

    /**
     * Closes the fragment and redraws. Apply is posted 100 ms later on btnLayout when the call
     * comes from an entity list.
     */
    public void performDone(final boolean isFromEntity) {
        onSelectionDone();
        if (isFromEntity) {
            btnLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyFilter();
                }
            }, 100);
        }
    }

    @Override
    public void onBackPressed() {
        // The backup is restored only when the clone carries a filter code; the result is always
        // RESULT_CANCELED.
        if (null != rspPulseFilter && !TextUtils.isEmpty(rspPulseFilter.getFilterCode())) {
            RSPPulseFilter.revertFilter(rspPulseFilter.getFilterCode(), rspPulseFilter);
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Picks the sort rows in this order: the filter's own sort list, then sortBy and sortOrder
     * from getFilterParam, which turn the switch on, then the full or default list with the switch
     * off. For example, sortBy "A,B" with sortOrder "ASC,DESC" builds two rows, matched by index.
     * In the first case mSortList is the filter's list object itself.
     */
    public void setSortData() {
        ArrayList<RSPSort> tempSortList = mCurrentFilter.filterSortList;
        if (AppUtils.isNullOrEmptyList((List) tempSortList)) {
            HashMap<String, String> sortCriteria = mCurrentFilter.getFilterParam();
            if (!AppUtils.isNullOrEmptyMap(sortCriteria) && sortCriteria.containsKey("sortBy")
                    && sortCriteria.containsKey("sortOrder")) {
                mSortCheckBox.setChecked(true);
                String sortId = sortCriteria.get("sortBy");
                String sortOrder = sortCriteria.get("sortOrder");

                String[] sortIdArray = sortId.split(",");
                String[] sortOrderArray = sortOrder.split(",");

                mSortList = new ArrayList<>();
                for (int itr = 0; itr < sortIdArray.length; itr++) {
                    RSPSort rspSort = new RSPSort();
                    rspSort.setSortId(sortIdArray[itr]);
                    rspSort.setSortDesc(RSPSort.getDescForId(this, sortIdArray[itr]));
                    rspSort.setSortOrder(sortOrderArray[itr]);
                    mSortList.add(itr, rspSort);
                }
            } else {
                mSortCheckBox.setChecked(false);

                if (forTaskView && (forOverdue || TextUtils.isEmpty(PreferenceStore.getInstance().getString("25")))) {
                    mSortList = new ArrayList<>();
                    mSortList.addAll(RSPSort.getSortList(this));
                } else {
                    ArrayList<RSPSort> sortList = RSPSort.getDefaultSort(this);
                    mSortList = sortList;
                }
            }
        } else {
            mSortList = tempSortList;
        }
        // A one-element array lets the anonymous drop listener replace the adapter, since captured
        // locals must be effectively final.
        final SortAdapter[] rspSortArrayAdapter = new SortAdapter[1];
        rspSortArrayAdapter[0] = new SortAdapter(this, R.layout.list_item_sort, mSortList, source);
        mSortListView.setAdapter(rspSortArrayAdapter[0]);

        ((RSPDragdropList) mSortListView).setDragEnabled(mCurrentFilter.isSortApplied);
        ((RSPDragdropList) mSortListView).setDropListener(new DropListener() {
            @Override
            public void onDragStart() {
                // While dragging, the parent may not intercept touches, so a scrolling container
                // cannot take over the drag; onDragStop allows it again.
                mSortListView.getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onDragStop() {
                mSortListView.getParent().requestDisallowInterceptTouchEvent(false);

            }

            @Override
            public void onDropItem(final int fromPosition, final int toPosition) {
                // On drop the filter is fetched again for the source, a new adapter over mSortList
                // moves the item, and the list is invalidated so it redraws.
                mCurrentFilter = RSPPulseFilter.getFilter(source);
                rspSortArrayAdapter[0] = new SortAdapter(FilterActivity.this, R.layout.list_item_sort, mSortList, source);
                rspSortArrayAdapter[0].onDropItem(fromPosition, toPosition);
                mSortListView.invalidateViews();
                mSortListView.refreshDrawableState();
                mSortListView.invalidate();
                rspSortArrayAdapter[0].notifyDataSetChanged();
            }
        });
    }

    /**
     * The dialog hands the entered name back in the clicked view's tag; only a String tag triggers
     * a save. The keyboard is hidden 200 ms later.
     */
    public void showInputDialog() {
        AppUtils.showInputDialog(this, getString(R.string.SAVING_FILTER_TITLE),
                getString(R.string.ENTER_FILTER_NAME), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getTag() != null) {
                            btnLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideSoftKeyboard();
                                }
                            }, 200);
                            Object tag = view.getTag();
                            if (tag instanceof String) {
                                String filterName = (String) tag;
                                saveFilter(filterName);
                            }
                        }
                    }
                });
    }

    /**
     * An empty criteria string shows an error dialog and sends nothing. Otherwise the name,
     * criteria, mode string and session ids are sent, and in calendar mode sourceId is added as
     * subFilterDataCategory.
     */
    private void saveFilter(String filterName) {
        String filterCriteria = createFilterCriteria();

        if (TextUtils.isEmpty(filterCriteria)) {
            AppUtils.showConfirmDialog(this, getString(R.string.ERROR),
                    getString(R.string.FILTER_SELECT_OPTIONS),
                    getString(R.string.OK), null,
                    null, null, false);
        } else {
            LoadingDialogManager.INSTANCE.showLoading(this);
            HashMap<String, String> mapSubCategory = new HashMap<>();
            if (forCalender) {
                mapSubCategory.put("subFilterDataCategory", sourceId);
            }
            // On a transport failure the loading dialog is closed, the error is logged and an
            // error toast is shown.
            Callback<String> addCurrentUserCallback = new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable throwable) {
                    LoadingDialogManager.INSTANCE.hideLoading(FilterActivity.this);
                    Logger.INSTANCE.logThrowable(TAG, throwable);
                    AppUtils.showToastMessage(FilterActivity.this, getString(R.string.ART_ERROR));
                }

                // A body containing SUCCESS_MARKER shows the saved message. A body containing "ER"
                // shows the text after the last "|"; for example "ER|Name exists" shows "Name
                // exists". A body with neither shows nothing, and an empty body shows the generic
                // error.
                @Override
                public void onResponse(Call<String> call, @NonNull Response<String> response) {
                    try {
                        LoadingDialogManager.INSTANCE.hideLoading(FilterActivity.this);
                        String responseString = response.body();
                        if (!TextUtils.isEmpty(responseString)) {
                            if (responseString.contains(AppConstants.SUCCESS_MARKER))
                                AppUtils.showToastMessage(FilterActivity.this, getString(R.string.FILTER_SAVED_SUCCESS_MSG));
                            else if (responseString.contains("ER")) {
                                String errorMsg = responseString.substring(responseString.lastIndexOf("|") + 1);
                                AppUtils.showToastMessage(FilterActivity.this, errorMsg);
                            }
                        } else {
                            AppUtils.showToastMessage(FilterActivity.this, getString(R.string.ART_ERROR));
                        }
                    } catch (Exception e) {
                        AppUtils.showToastMessage(FilterActivity.this, getString(R.string.ART_ERROR));
                        Logger.INSTANCE.logThrowable(TAG, e);
                    }
                }
            };
            final Call<String> addCurrentUserCall =
                    ServiceFactory.INSTANCE
                            .createServiceForProduct(this, ApiService.class, 512)
                            .saveFilter(UserSession.getInstance().getAuthToken(), filterName, filterCriteria,
                                    String.valueOf(UserSession.getInstance().getOrgLevel()),
                                    (forCalender) ? "CALENDAR" : (forTaskView) ? "CORP" :
                                            (forOverdue) ? "OVERDUE" : "FEED",
                                    UserSession.getInstance().getUserId(),
                                    UserSession.getInstance().getDomainId(),
                                    UserSession.getInstance().getUserId(),
                                    UserSession.getInstance().getUnitId(),
                                    UserSession.getInstance().getDeptId(),
                                    mapSubCategory);
            addCurrentUserCall.enqueue(addCurrentUserCallback);
        }
    }

    /**
     * Builds "KEY:value;" segments in a fixed order, writing only the criteria that are set. A set
     * is written as its toString with spaces removed and passed through stripQuotes. For example,
     * search "milk" with statuses {A, B} starts "FT:milk;ST:" followed by the stripped "[A,B]" and
     * ";". Calendar mode always adds SOURCE, so only other modes can return "".
     */
    @NonNull
    private String createFilterCriteria() {
        StringBuilder filterCriteria = new StringBuilder(0);

        if (!TextUtils.isEmpty(mCurrentFilter.filterSearch)) {
            filterCriteria.append("FT:")
                    .append(mCurrentFilter.filterSearch).append(";");
        }

        if (!TextUtils.isEmpty(mCurrentFilter.filterEventTag)) {
            filterCriteria.append("EVENT_TAGS:")
                    .append(mCurrentFilter.filterEventTag).append(";");
        }

        if (!AppUtils.isNullOrEmptySet(mCurrentFilter.filterStatus)) {
            String filterStatusCode = mCurrentFilter.filterStatus.toString().replaceAll(" ", "");
            filterCriteria.append("ST:")
                    .append(AppUtils.stripQuotes(filterStatusCode)).append(";");
        }

        if (!AppUtils.isNullOrEmptySet(mCurrentFilter.filterPriority)) {
            String filterPriorityCode = mCurrentFilter.filterPriority.toString().replaceAll(" ", "");
            filterCriteria.append("PR:")
                    .append(AppUtils.stripQuotes(filterPriorityCode)).append(";");
        }

        if (!AppUtils.isNullOrEmptySet(mCurrentFilter.filterMsgType)) {
            String filterMsgTypeCode = mCurrentFilter.filterMsgType.toString().replaceAll(" ", "");
            filterCriteria.append("MT:")
                    .append(AppUtils.stripQuotes(filterMsgTypeCode)).append(";");
        }

        if (!AppUtils.isNullOrEmptySet(mCurrentFilter.filterProjType)) {
            String filterProjTypeCode = mCurrentFilter.filterProjType.toString().replaceAll(" ", "");
            filterCriteria.append("ET:")
                    .append(AppUtils.stripQuotes(filterProjTypeCode)).append(";");
        }

        if (!AppUtils.isNullOrEmptySet(mCurrentFilter.filterProjType)) {
            String filterProjTypeCode = mCurrentFilter.filterProjType.toString().replaceAll(" ", "");
            filterCriteria.append("ET:")
                    .append(AppUtils.stripQuotes(filterProjTypeCode)).append(";");
        }

        if (!AppUtils.isNullOrEmptySet(mCurrentFilter.filterTagType)) {
            // This removes the spaces, e.g. "[High, low]" becomes "[High,low]".
            String filterTagTypeCode = mCurrentFilter.filterTagType.toString().replaceAll(" ", "");
            filterCriteria.append("TAG:")
                    .append(AppUtils.stripQuotes(filterTagTypeCode)).append(";");
        }

        // Sort is written only when the list is non-empty and sort is on. SB and SO stay
        // index-aligned; for example, (A, ASC) and (B, DESC) give "SB:A,B;SO:ASC,DESC;".
        if (!AppUtils.isNullOrEmptyList((List) mCurrentFilter.filterSortList)) {
            if (mCurrentFilter.isSortApplied) {
                StringBuilder sortBy = new StringBuilder(0);
                StringBuilder sortOrder = new StringBuilder(0);
                ArrayList<RSPSort> tempSortList = new ArrayList<>(mCurrentFilter.filterSortList);

                for (RSPSort sort : tempSortList) {
                    sortBy.append(sort.getSortId()).append(",");
                    sortOrder.append(sort.getSortOrder()).append(",");
                }

                filterCriteria.append("SB:")
                        .append(sortBy.substring(0, (sortBy.length() > 1 ? sortBy.length() - 1 : 0))).append(";");

                filterCriteria.append("SO:")
                        .append(sortOrder.substring(0, (sortOrder.length() > 1 ? sortOrder.length() - 1 : 0))).append(";");
            }
        }

        // Only the first key of each org map is written.
        if (mCurrentFilter.selectedRequestorOrgLvlMap.size() > 0) {
            filterCriteria.append("RL:").append(FilterEntityFragment.firstKey(mCurrentFilter.selectedRequestorOrgLvlMap)).append(";");
        }

        if (mCurrentFilter.selectedCalFilterOrgLvlMap.size() > 0) {
            filterCriteria.append("EL:").append(FilterEntityFragment.firstKey(mCurrentFilter.selectedCalFilterOrgLvlMap)).append(";");
        }

        // Exec Levels
        if (mCurrentFilter.selectedOrgMap.size() > 0) {
            filterCriteria.append("EXL:").append(FilterEntityFragment.firstKey(mCurrentFilter.selectedOrgMap)).append(";");
        }

        // Exec Units
        if (mCurrentFilter.filterExecUnitMap.size() > 0) {
            filterCriteria.append("SU:").append(FilterEntityFragment.firstKey(mCurrentFilter.filterExecUnitMap)).append(";");
        }

        // Local projects
        if ("STORE_PROJECTS".equalsIgnoreCase(sourceId)) {
            filterCriteria.append("LP:")
                    .append(mCurrentFilter.localProjects ? "Y" : "N").append(";");
        }
        if (forCalender) {
            // SOURCE is sourceId when set; otherwise it is the store-projects string resource, or
            // "CALENDAR" for the my-project list. CORPTASK appears only when onViewChanged set
            // corpTask to "Y".
            filterCriteria.append("SOURCE:")
                    .append(!TextUtils.isEmpty(sourceId) ? sourceId :
                            (!showMyProjectTypeList ? RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_PROJECTS) : "CALENDAR"))
                    .append(";");

            if ("Y".equals(mCurrentFilter.corpTask)) {
                filterCriteria.append("CORPTASK:").append("Y").append(";");
            }
        }

        // CALVIEW:Y is added when AppUtils.getModeCode(sourceId) returns 2222.
        if (AppUtils.getModeCode(sourceId) == 2222) {
            filterCriteria.append("CALVIEW:").append("Y").append(";");
        }
        return filterCriteria.toString();
    }


    /**
     * Acts only when no exec level is selected: it shows the org name stored under "46", or
     * "Please select" if there is none.
     */
    public void setDefault() {
        if (AppUtils.isNullOrEmptyMap(mCurrentFilter.selectedOrgMap)) {
            OrgExclLvl.OrgData savedOrgData = (OrgExclLvl.OrgData) PreferenceStore.getInstance().get("46", new TypeToken<OrgExclLvl.OrgData>() {
            }.getType());
            if (savedOrgData != null) {
                tvSelectedExecution.setText(savedOrgData.getOrgName());
            } else {
                AndroidUtils.setTextRes(tvSelectedExecution, R.string.PLEASE_SELECT);

            }
        }
    }

    private void applyFilter() {

        // When the search text holds special characters, the field shows an error and the
        // screen stays open.
        if (filterSearchEdit != null && AppUtils.containsRegexSpecialChars(filterSearchEdit.getText().toString())) {
            filterSearchEdit.setError(getString(R.string.ART_CHARACTER_ALERT));
            return;
        }
        // No intent data is attached; the edits are carried by the filter object itself.
        setResult(RESULT_OK);
        finish();
    }

    protected void setSourceAndFinish() {
        Intent intent = new Intent();
        // An empty SourceChange extra marks this result as a source change, unlike the
        // ViewTypeChange result below.
        intent.putExtra("SourceChange", "");
        setResult(RESULT_OK, intent);
        finish();
    }

    protected void setViewTypeAndFinish(CalenderViewTypeModel calenderViewTypeModel) {
        Intent intent = new Intent();
        intent.putExtra("ViewTypeChange", calenderViewTypeModel);
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * Records the sort flag in the filter, sets the list to full opacity or 0.6, and turns
     * dragging on or off. Only rows currently attached to the ListView have their controls enabled
     * or disabled here.
     */
    private void enableSortListView(boolean isChecked) {
        mCurrentFilter.isSortApplied = isChecked;
        mSortListView.setAlpha((isChecked) ? 1f : 0.6f);
        ((RSPDragdropList) mSortListView).setDragEnabled(isChecked);

        // enables the children of the first nested view group found in each sort row
        for (int i = 0; i < mSortListView.getChildCount(); i++) {
            View v = mSortListView.getChildAt(i);
            if (!(v instanceof ViewGroup)) continue;

            ViewGroup group = (ViewGroup) v;
            for (int j = 0; j < group.getChildCount(); j++) {
                v = group.getChildAt(j);
                if (!(v instanceof ViewGroup)) continue;

                group = (ViewGroup) v;
                for (int k = 0; k < group.getChildCount(); k++) {
                    v = group.getChildAt(k);
                    v.setEnabled(isChecked);
                }
                // Each row stops after its first nested group, so deeper or later groups in the
                // row keep their state.
                break;
            }
        }
    }

    /**
     * corpTask becomes "Y" only when the chosen view text equals the PROJECTS string; null, empty
     * or any other view gives "N". createFilterCriteria reads it to add CORPTASK.
     */
    @Override
    public void onViewChanged(String view) {
        mCurrentFilter.corpTask = (view != null && !view.isEmpty() &&
                view.equals(getString(R.string.PROJECTS))) ? "Y" : "N";
    }
}
