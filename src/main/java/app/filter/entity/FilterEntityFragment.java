/*
 * Shows one list of filter choices, chosen by the integer type in its arguments, and passes
 * selection, clear and done actions on to the adapter and the host. onCreate reads the arguments,
 * and onResume calls showByType, which hides the search box for most types and calls one loader.
 * Most loaders read a cached list from PreferenceStore and install an adapter that becomes the
 * current ClearListener and sometimes also the DoneListener, so the two buttons act on whatever
 * adapter was installed last. Type 5 instead fetches saved filters from the server and groups them
 * under system and custom headers. Each row can then be selected, removed, or toggled as default
 * through further requests, and each successful default change reloads the list.
 */
package app.filter.entity;

import app.filter.adapter.FilterItemAdapter;
import app.filter.adapter.FilterOption;
import app.filter.adapter.MessageTypeAdapter;
import app.filter.adapter.OrgLevelAdapter;
import app.filter.adapter.PriorityAdapter;
import app.filter.adapter.ProjectTypeAdapter;
import app.filter.adapter.StatusFilterAdapter;
import app.filter.adapter.TagTypeAdapter;
import app.filter.adapter.UnitLevelAdapter;
import app.ui.LoadingDialogManager;
import app.log.Logger;
import app.smartsearch.ui.SmartSearchFragment;
import app.prefs.PreferenceStore;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.ApiService;
import com.valmeza.android.components.api.FilterService;
import com.valmeza.android.components.api.OrganizationService;
import com.valmeza.android.components.activities.FilterActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.pulse.RSPPulseMessageType;
import com.valmeza.android.storepulse.model.pulse.projtype.RSPPulseProjectType;
import com.valmeza.android.storepulse.model.pulse.pulsedetails.PriorityData;
import com.valmeza.android.storepulse.model.pulse.systemcodes.status.RSPStatus;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.filter.datamodels.FilterData;
import com.valmeza.android.storepulse.project.filter.datamodels.FilterModelResponse;
import com.valmeza.android.storepulse.project.filter.model.PriorityItem;
import com.valmeza.android.storepulse.project.filter.model.SavedFilterModel;
import com.valmeza.android.storepulse.project.filter.model.UnitLevelData;
import com.valmeza.android.storepulse.project.leadership.models.OrgExclLvl;
import com.valmeza.android.storepulse.project.surveys.models.SurveyTab;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.views.RSPButton;
import com.valmeza.android.utils.views.RSPSearchView;
import com.valmeza.android.utils.views.recycler.RSPEmptySupportRecyclerView;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives clicks from the done and clear buttons and text from the search box. The entity type is
 * fixed by the arguments, so one instance shows one kind of list for its whole life.
 */
public class FilterEntityFragment extends BasePagerFragment implements View.OnClickListener, RSPSearchView.SearchTextListener {


    /**
     * Puts type, category and subCategory into the arguments for readArguments. No execLevelId is
     * stored, so readArguments sets it to null.
     */
    public static FilterEntityFragment newInstance(int type, String category, String subCategory) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("category", category);
        args.putString("subCategory", subCategory);
        FilterEntityFragment fragment = new FilterEntityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * execLevelId is set on the instance and kept in the arguments.
     */
    public static FilterEntityFragment newInstance(int type, String category, String subCategory, String execLevelId) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("category", category);
        args.putString("subCategory", subCategory);
        args.putString("execLevelId", execLevelId);
        FilterEntityFragment fragment = new FilterEntityFragment();
        fragment.setArguments(args);
        // The field is also set directly, and readArguments later reassigns the same value from
        // the bundle in onCreate.
        fragment.execLevelId = execLevelId;
        return fragment;
    }

    /**
     * Returns the first key in the map's insertion order, or "" when the map is empty. For a map
     * filled with "b" and then "a", the result is "b".
     */
    public static String firstKey(LinkedHashMap<String, String> map) {
        String key = "";
        for (String x : map.keySet()) {
            key = x;
            break;
        }
        return key;
    }

    /**
     * Implemented by the host context. onAttach picks it up, and the done button calls it after
     * the adapter's own onDone.
     */
    public interface SelectionDoneListener {
        void onSelectionDone();
    }

    /**
     * Held as the adapter that the clear button resets. Every loader except the type 5 path
     * replaces it.
     */
    public interface ClearListener {
        void onClear();
    }

    /**
     * Set only by the message-type, priority, project-type, status and favorite loaders. The
     * org-level and unit-level lists leave it unchanged.
     */
    public interface DoneListener {
        void onDone();
    }


    /**
     * Derived from category in readArguments and passed to several adapters, which receive it as
     * their list key.
     */
    private String listType;
    private RSPSearchView searchView;
    private RSPEmptySupportRecyclerView recyclerView;
    private SelectionDoneListener selectionListener;
    private ClearListener selectionAdapter;
    private DoneListener doneListener;

    private View buttonContainer;


    /**
     * Shared in place with FilterItemAdapter, so removeFilter's positions and the adapter's rows
     * index the same list, header rows included. showFilters refills it rather than replacing it.
     */
    private final ArrayList<SavedFilterModel> filterList = new ArrayList<>(0);
    private TextView emptyText;
    /**
     * Given to FilterItemAdapter when showFilters builds it. removeFilter compares it
     * case-insensitively against the removed filter's id.
     */
    private String selectedFilterId;
    /**
     * Values 1 to 10 each pick a loader in showByType. Any other value loads nothing.
     */
    int entityType;
    String category;
    String subCategory;
    /**
     * Used by the TELDALIO and FORM paths, both to derive the subCategory sent to the server and
     * as the key for linked filters.
     */
    private String execLevelId;


    /**
     * category must be non-null, because a Java switch on a null String throws
     * NullPointerException. Each category value that is not CALENDAR, MESSAGING or CORP, TELDALIO
     * and FORM included, gets the list type "incoming".
     */
    private void readArguments(Bundle bundle) {
        entityType = bundle.getInt("type");
        category = bundle.getString("category");
        switch (category) {

            case "CALENDAR":
                listType = "calendar";
                break;

            case "MESSAGING":
                listType = "messaging";
                break;

            case "CORP":
                listType = "tasks";
                break;

            default:
                listType = "incoming";
                break;
        }
        subCategory = bundle.getString("subCategory");
        execLevelId = bundle.getString("execLevelId");
    }

    private void showUnitLevels(UnitLevelData unitLevelData) {
        // Both failure paths in loadUnitLevels pass null here, so a network error, an unparsable
        // body and an empty list all end in the same no-data message.
        if (unitLevelData == null || AppUtils.isNullOrEmptyList(unitLevelData.getUnitLevels())) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(getString(R.string.NO_DATA_MSG));
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            UnitLevelAdapter adapter = new UnitLevelAdapter(unitLevelData.getUnitLevels());
            // Unit levels become the clear target but not the done target. Done therefore reaches
            // only the host's SelectionDoneListener.
            selectionAdapter = adapter;
            recyclerView.setAdapter(adapter);

            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must be called before the type 5 list is built. showFilters hands the value to the adapter
     * at construction time, so a later change does not alter the rows already shown.
     */
    public void setSelectedFilterId(String selectedFilterId) {
        this.selectedFilterId = selectedFilterId;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A context that does not implement the interface leaves selectionListener null, and done
        // then reaches only the adapter.
        if (context instanceof SelectionDoneListener) {
            this.selectionListener = (SelectionDoneListener) context;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.entity_clear_selection:
                // Acts on whichever adapter the most recent loader installed.
                if (selectionAdapter != null) selectionAdapter.onClear();
                break;

            case R.id.entity_done:
                // The adapter commits its selection first, and the host is notified afterwards.
                if (doneListener != null) doneListener.onDone();
                if (selectionListener != null) selectionListener.onSelectionDone();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView and onResume, so entityType, category and listType are ready
        // when showByType runs.
        readArguments(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_entity_list, container, false);
        // The lookups that follow use the view returned by addIntoMainView, so the ids they look
        // up must be reachable from that view.
        root = addIntoMainView(inflater, container, root);
        emptyText = root.findViewById(R.id.empty_tv);
        recyclerView = root.findViewById(R.id.entityList);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.bg_diver));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Lets the recycler toggle emptyText itself. The loaders also set both visibilities
        // explicitly for their empty cases.
        recyclerView.setEmptyView(emptyText);
        buttonContainer = root.findViewById(R.id.btn_container);
        searchView = root.findViewById(R.id.searchView);
        RSPButton selectBtn, clearBtn;
        selectBtn = root.findViewById(R.id.entity_done);
        clearBtn = root.findViewById(R.id.entity_clear_selection);
        selectBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        searchView.setTextListener(this);
        return root;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only type, category and subCategory come back here. listType and execLevelId are set
        // only by readArguments from the arguments.
        entityType = savedInstanceState.getInt("type");
        category = savedInstanceState.getString("category");
        subCategory = savedInstanceState.getString("subCategory");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume. Type 5 repeats its network request each time, and type 7
        // repeats it only while nothing is cached under "48".
        showByType();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the same three keys that onRestoreInstanceState reads back.
        outState.putInt("type", entityType);
        outState.putString("category", category);
        outState.putString("subCategory", subCategory);
    }

    @Override
    public void onSearchText(String text) {
        // Only types 1 and 2 keep the search box visible, and those are the two adapters
        // applySearch filters.
        applySearch(text);
    }


    private void loadUnitLevels(String orgID) {
        LoadingDialogManager.INSTANCE.showLoading(activity);
        RSPPulseFilter filterModel = RSPPulseFilter.getFilter("calendar");
        // Clears any units already chosen on the calendar filter before the new list loads, so
        // earlier selections do not carry over to a new organisation.
        filterModel.filterExecUnitMap.clear();
        ServiceFactory.INSTANCE.createServiceForProduct(context, OrganizationService.class, 512)
                .getUnitDetails(UserSession.getInstance().getDomainId(), UserSession.getInstance().getLoginAuthToken(), UserSession.getInstance().getLangCode(), orgID).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // The loading dialog is hidden first on every outcome, success and parse
                        // failure included.
                        LoadingDialogManager.INSTANCE.hideLoading(activity);
                        try {
                            String unitLevelResponse = response.body();
                            if (!TextUtils.isEmpty(unitLevelResponse)) {
                                UnitLevelData data = new Gson().fromJson(unitLevelResponse, UnitLevelData.class);
                                if (data != null) {
                                    // Caching under "48" lets loadUnitLevelOptions show the list
                                    // on later visits without another request.
                                    PreferenceStore.getInstance().put("48", data);
                                    showUnitLevels(data);

                                } else {
                                    showUnitLevels(null);
                                }

                            } else {

                                showUnitLevels(null);
                            }
                        } catch (Exception e) {
                            Logger.INSTANCE.log("FilterEntityFragment", e);
                            showUnitLevels(null);

                        }

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        LoadingDialogManager.INSTANCE.hideLoading(activity);
                        Logger.INSTANCE.log("FilterEntityFragment", t);
                        showUnitLevels(null);
                    }
                });

    }

    /**
     * Type 7 needs at least one organisation in the calendar filter's selectedOrgMap. When there
     * is more than one, the first key in that map's iteration order is sent.
     */
    private void loadUnitLevelOptions() {
        RSPPulseFilter filterModel = RSPPulseFilter.getFilter("calendar");
        if (!AppUtils.isNullOrEmptyMap(filterModel.selectedOrgMap)) {
            String orgID = filterModel.selectedOrgMap.keySet().iterator().next();
            // The cache under "48" is read without regard to orgID, so orgID is used only when
            // nothing is cached.
            UnitLevelData unitLevelData = (UnitLevelData) PreferenceStore.getInstance().get("48", new TypeToken<UnitLevelData>() {
            }.getType());
            if (unitLevelData != null) {
                showUnitLevels(unitLevelData);
            } else {
                loadUnitLevels(orgID);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            // Shows the mandatory-field message and the exec level label, joined as "<mandatory> :
            // <exec level>".
            emptyText.setText(String.format("%s : %s", getString(R.string.FIELD_MANDATORY), getString(R.string.EXEC_LEVEL)));
        }
    }

    private void applySearch(String query) {
        // Any other adapter ignores the query.
        if (recyclerView.getAdapter() instanceof ProjectTypeAdapter) {
            ((ProjectTypeAdapter) recyclerView.getAdapter()).getFilter().filter(query);
        } else if (recyclerView.getAdapter() instanceof MessageTypeAdapter) {
            ((MessageTypeAdapter) recyclerView.getAdapter()).getFilter().filter(query);
        }
    }

    private void loadMessageTypes() {
        Type type = new TypeToken<HashMap<String, RSPPulseMessageType>>() {
        }.getType();
        // Message types come from the map cached under "11". Only its values are used, so the map
        // keys play no part in ordering.
        HashMap<String, RSPPulseMessageType> typesMap = (HashMap<String, RSPPulseMessageType>) PreferenceStore.getInstance().get("11", type);
        if (!AppUtils.isNullOrEmptyMap(typesMap)) {
            ArrayList<RSPPulseMessageType> list = new ArrayList<>(typesMap.values());
            Collections.sort(list, new MessageTypeComparator());
            MessageTypeAdapter adapter = new MessageTypeAdapter(list, "CALENDAR".equals(category), context);
            selectionAdapter = adapter;
            // This adapter is both the clear target and the done target.
            doneListener = adapter;
            recyclerView.setAdapter(adapter);
        } else {
            // The empty view keeps whatever text it already holds, because no message is set on
            // this path.
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Type 6 uses the OrgLevelAdapter from app.week.list, not the imported one, with the list
     * cached under "47". Each selection change asks a FilterActivity host to performDone(false) at
     * once.
     */
    private void loadOrgLevelTree() {
        OrgExclLvl orgLevel = (OrgExclLvl) PreferenceStore.getInstance().get("47", new TypeToken<OrgExclLvl>() {
        }.getType());
        if (orgLevel != null && !AppUtils.isNullOrEmptyList(orgLevel.getOrgDataList())) {
            app.week.list.OrgLevelAdapter adapter = new app.week.list.OrgLevelAdapter(orgLevel.getOrgDataList(), true, new app.week.list.OrgLevelAdapter.SelectionListener() {
                @Override
                public void onSelectionChanged() {
                    if (context instanceof FilterActivity) {
                        ((FilterActivity) context).performDone(false);
                    }
                }
            });
            // No doneListener is set, so the done button reaches only the host listener for this
            // list.
            selectionAdapter = adapter;
            recyclerView.setAdapter(adapter);

            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {

            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void loadPriorities() {
        Type priorityType = new TypeToken<ArrayList<PriorityData>>() {
        }.getType();
        // Priorities come from the list cached under "14".
        ArrayList<PriorityData> priorityList = (ArrayList<PriorityData>) PreferenceStore.getInstance().get("14", priorityType);
        ArrayList<PriorityItem> data = new ArrayList<>(0);
        if (!AppUtils.isNullOrEmptyList(priorityList)) {
            for (PriorityData s : priorityList) {
                PriorityItem priorityItem = new PriorityItem();
                priorityItem.priority = s.getPriority();
                priorityItem.text = s.getText();
                data.add(priorityItem);
            }
        } else {
            // Only the length of priority_icons is used as the fallback. With 4 entries, the items
            // are priorities 1 to 4 with the texts "1" to "4".
            TypedArray priorities = getResources().obtainTypedArray(R.array.priority_icons);
            int count = priorities.length();
            for (int i = 0; i < count; i++) {
                PriorityItem s = new PriorityItem();
                s.priority = i + 1;
                s.text = String.valueOf(s.priority);
                data.add(s);
            }
            // A TypedArray must be recycled after use so its storage can be reused.
            priorities.recycle();
        }
        PriorityAdapter adapter = new PriorityAdapter(data, listType);
        selectionAdapter = adapter;
        doneListener = adapter;
        // Replaces the layout manager set in onCreateView with a fresh linear one.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Picks the cache key from category and subCategory. CALENDAR with STORE_PROJECTS uses the
     * store-projects key, CALENDAR otherwise uses the my-projects key, and any other category uses
     * the incoming key.
     */
    private void loadProjectTypes() {
        Type projectListType = new TypeToken<ArrayList<RSPPulseProjectType>>() {
        }.getType();
        ArrayList<RSPPulseProjectType> typeList = null;
        if ("CALENDAR".equals(category)) {
            if ("STORE_PROJECTS".equals(subCategory)) {
                typeList = (ArrayList<RSPPulseProjectType>) PreferenceStore.getInstance().get("PROJECT_TYPE_LIST_CAL_STOREPROJ", projectListType);
            } else {
                typeList = (ArrayList<RSPPulseProjectType>) PreferenceStore.getInstance().get("PROJECT_TYPE_LIST_CAL_MYPROJ", projectListType);
            }
        } else {
            typeList = (ArrayList<RSPPulseProjectType>) PreferenceStore.getInstance().get("PROJECT_TYPE_LIST_INC", projectListType);
        }
        if (!AppUtils.isNullOrEmptyList(typeList)) {
            ProjectTypeAdapter adapter = new ProjectTypeAdapter(context, typeList, listType);
            selectionAdapter = adapter;
            doneListener = adapter;
            recyclerView.setAdapter(adapter);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Type 9 uses the same cache under "47" and the same host callback as type 10. The two differ
     * only in the third constructor argument, false here and true there.
     */
    private void loadOrgLevelList() {
        OrgExclLvl orgLevel = (OrgExclLvl) PreferenceStore.getInstance().get("47", new TypeToken<OrgExclLvl>() {
        }.getType());
        if (orgLevel != null && !AppUtils.isNullOrEmptyList(orgLevel.getOrgDataList())) {
            OrgLevelAdapter adapter = new OrgLevelAdapter(orgLevel.getOrgDataList(), true, false, new OrgLevelAdapter.OrgSelectionListener() {
                @Override
                public void onSelectionChanged() {
                    if (context instanceof FilterActivity) {
                        ((FilterActivity) context).performDone(false);
                    }
                }
            });
            selectionAdapter = adapter;
            recyclerView.setAdapter(adapter);

            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {

            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void loadStatuses() {
        Type statusType = new TypeToken<ArrayList<RSPStatus>>() {
        }.getType();
        // Statuses come from the list cached under "15". The adapter is told whether subCategory
        // is STORE_PROJECTS.
        ArrayList<RSPStatus> statusList = (ArrayList<RSPStatus>) PreferenceStore.getInstance().get("15", statusType);
        if (!AppUtils.isNullOrEmptyList(statusList)) {
            StatusFilterAdapter adapter = new StatusFilterAdapter(context, statusList, listType, "STORE_PROJECTS".equals(subCategory), null);
            selectionAdapter = adapter;
            doneListener = adapter;
            recyclerView.setAdapter(adapter);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * FAVORITE ("F") is always offered. ACKNOWLEDGE ("A") is offered only when category is not
     * CALENDAR, so a calendar list has one row and every other category has two.
     */
    private void loadFavoriteOptions() {
        ArrayList<FilterOption> options = new ArrayList<>();
        options.add(new FilterOption(context.getString(R.string.FAVORITE), "F"));
        if (!"CALENDAR".equals(category)) {
            options.add(new FilterOption(context.getString(R.string.ACKNOWLEDGE), "A"));
        }
        TagTypeAdapter adapter = new TagTypeAdapter(context, options, listType);
        selectionAdapter = adapter;
        doneListener = adapter;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sorts by description using case-sensitive String.compareTo, so "Zeta" sorts before "apple"
     * because uppercase letters come first.
     */
    private class MessageTypeComparator implements Comparator<RSPPulseMessageType> {

        @Override
        public int compare(RSPPulseMessageType lhs, RSPPulseMessageType rhs) {
            return lhs.getMsgTypeDesc().compareTo(rhs.getMsgTypeDesc());
        }
    }

    private void showByType() {
        switch (entityType) {
            case 1:
                loadProjectTypes();
                break;

            case 2:
                loadMessageTypes();
                break;

            case 3:
                // Types 3 and up hide the search box, since applySearch can filter only the type 1
                // and type 2 adapters.
                searchView.setVisibility(View.GONE);
                loadStatuses();
                break;

            case 4:
                searchView.setVisibility(View.GONE);
                loadPriorities();
                break;

            case 5:
                searchView.setVisibility(View.GONE);
                // Type 5 also hides the done and clear buttons, because saved-filter rows act
                // directly through the FilterItemAdapter callbacks.
                buttonContainer.setVisibility(View.GONE);
                loadFilterModels();
                break;

            case 6:
                searchView.setVisibility(View.GONE);
                loadOrgLevelTree();
                break;

            case 7:
                searchView.setVisibility(View.GONE);
                loadUnitLevelOptions();
                break;
            case 8:
                searchView.setVisibility(View.GONE);
                loadFavoriteOptions();
                break;
            case 9:
                searchView.setVisibility(View.GONE);
                loadOrgLevelList();
                break;

            case 10:
                searchView.setVisibility(View.GONE);
                loadOrgLevels();
                break;
        }
    }

    /**
     * Type 10 builds the imported OrgLevelAdapter over the cache under "47". Each selection change
     * asks a FilterActivity host to performDone(false).
     */
    private void loadOrgLevels() {
        OrgExclLvl orgLevel = (OrgExclLvl) PreferenceStore.getInstance().get("47",
                new TypeToken<OrgExclLvl>() {
                }.getType());
        if (orgLevel != null && !AppUtils.isNullOrEmptyList(orgLevel.getOrgDataList())) {
            OrgLevelAdapter adapter = new OrgLevelAdapter(orgLevel.getOrgDataList(), true, true,
                    new OrgLevelAdapter.OrgSelectionListener() {
                        @Override
                        public void onSelectionChanged() {
                            if (context instanceof FilterActivity) {
                                ((FilterActivity) context).performDone(false);
                            }
                        }
                    });
            selectionAdapter = adapter;
            recyclerView.setAdapter(adapter);

            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the toggled default flag for one saved filter. Success shows a toast and reloads the
     * whole list through loadFilterModels instead of updating the single row.
     */
    private void setDefaultFilter(SavedFilterModel selectedItem) {
        LoadingDialogManager.INSTANCE.showLoading(context);
        Map<String, String> setDefaultFilterParamMap = new HashMap<>();
        String surveyAction = null;
        // TELDALIO and FORM send a subCategory derived from execLevelId instead of the fragment's
        // own subCategory. loadFilterModels uses the same rule, so both calls target the same
        // filter set.
        if ("TELDALIO".equalsIgnoreCase(category) || "FORM".equalsIgnoreCase(category)) {
            surveyAction = new SurveyTab().toSurveyAction(this.execLevelId);
            setDefaultFilterParamMap.put("subCategory", surveyAction);
        } else if (!TextUtils.isEmpty(subCategory)) {
            setDefaultFilterParamMap.put("subCategory", subCategory);
        }
        // Toggles the default state of the selected filter
        String defaultFlag = "Y";
        if (selectedItem.isDefaultFilter())
            defaultFlag = "N";
        setDefaultFilterParamMap.put("filterId", selectedItem.getFilterId());
        // The server receives CUSTOM or SYSTEM, taken from isCustom().
        setDefaultFilterParamMap.put("filterType", selectedItem.isCustom() ? "CUSTOM" : "SYSTEM");
        setDefaultFilterParamMap.put("userId", UserSession.getInstance().getUserId());
        setDefaultFilterParamMap.put("unitId", UserSession.getInstance().getUnitId());
        setDefaultFilterParamMap.put("category", category);
        setDefaultFilterParamMap.put("domainId", UserSession.getInstance().getDomainId());
        setDefaultFilterParamMap.put("defaultFlag", defaultFlag);
        setDefaultFilterParamMap.put("authToken", UserSession.getInstance().getAuthToken());
        // defaultFlag is reassigned above, so it is not effectively final. The anonymous callback
        // needs this final copy.
        String finalDefaultFlag = defaultFlag;
        ServiceFactory.INSTANCE.createServiceForProduct(context, FilterService.class, 512)
                .setDefaultFilter(setDefaultFilterParamMap).enqueue(
                new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, @NonNull Response<String> response) {
                        LoadingDialogManager.INSTANCE.hideLoading(context);
                        String responseString = response.body();
                        // An empty body, or one without the success marker, returns with no
                        // message and no reload.
                        if (TextUtils.isEmpty(responseString) || !responseString.contains(AppConstants.SUCCESS_RESPONSE)) {
                            return;
                        }
                        Toast.makeText(context, getString(R.string.DEFAULT_FILTER_SUCCESS_MSG), Toast.LENGTH_SHORT).show();
                        loadFilterModels();
                        // For TELDALIO and FORM, the linked filter for execLevelId follows the
                        // new default: the item is linked when it became default, and the link is
                        // cleared otherwise.
                        if ("TELDALIO".equalsIgnoreCase(category) || "FORM".equalsIgnoreCase(category)) {
                            if ("Y".equals(finalDefaultFlag)) {
                                // A filter that became default ("Y") is stored as linked. A filter
                                // whose default was removed ("N") clears the link.
                                new SavedFilterModel().setLinkedFilter(execLevelId, selectedItem);
                            } else {
                                new SavedFilterModel().setLinkedFilter(execLevelId, null);
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable throwable) {
                        // A failure only logs and hides the loading dialog, and the list is left
                        // as it was.
                        Logger.INSTANCE.log("FilterEntityFragment", throwable);
                        LoadingDialogManager.INSTANCE.hideLoading(context);
                    }


                });
    }

    /**
     * Deletes the filter on the server. Only after a success response does it remove the row at
     * the position captured when the row was tapped.
     */
    private void removeFilter(SavedFilterModel removeFilterModel, int position, FilterItemAdapter adapter) {
        LoadingDialogManager.INSTANCE.showLoading(context);

        ServiceFactory.INSTANCE.createServiceForProduct(context, ApiService.class, 512).deleteFilter(UserSession.getInstance().getAuthToken(),
                removeFilterModel.getFilterId(), UserSession.getInstance().getDomainId()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, @NonNull Response<String> response) {
                LoadingDialogManager.INSTANCE.hideLoading(context);
                String responseString = response.body();
                if (TextUtils.isEmpty(responseString) || !responseString.contains(AppConstants.SUCCESS_RESPONSE)) {
                    return;
                }
                // Removes from the shared filterList and then notifies the same adapter, so the
                // list and the rows stay aligned.
                SavedFilterModel model = filterList.remove(position);
                adapter.notifyItemRemoved(position);
                AppUtils.showToastMessage(context, getString(R.string.FILTER_DEL_MSG));
                // When filterList is empty after the removal, the list is swapped for the empty
                // view.
                if (AppUtils.isNullOrEmptyList(filterList)) {
                    emptyText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                // When the deleted filter was the selected one, its model is sent on with the
                // selected flag set, using the same host order as onSelect.
                if (model.getFilterId().equalsIgnoreCase(selectedFilterId)) {
                    model.setSelected(true);
                    if (context instanceof FilterSelectedListener) {
                        ((FilterSelectedListener) context).selectedFilter(model);
                    } else if (getParentFragment() != null && getParentFragment() instanceof SmartSearchFragment) {
                        ((SmartSearchFragment) getParentFragment()).selectedFilter(model);
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                Logger.INSTANCE.log("FilterEntityFragment", throwable);
                LoadingDialogManager.INSTANCE.hideLoading(context);

            }


        });
    }

    private void showFilters(ArrayList<SavedFilterModel> list) {
        filterList.clear();
        filterList.addAll(list);
        if (!AppUtils.isNullOrEmptyList(filterList)) {
            // The anonymous subclass sends every row action back into this fragment. Remove and
            // set-default go to the server, and select goes to the host.
            FilterItemAdapter adapter = new FilterItemAdapter(filterList, selectedFilterId) {
                @Override
                public void onRemove(int position) {
                    removeFilter(filterList.get(position), position, this);
                }

                @Override
                public void onSelect(int position) {
                    SavedFilterModel model = null;
                    // Position -1 is answered with a new SavedFilterModel marked non-selectable,
                    // not with an item from filterList.
                    if (position == -1) {
                        model = new SavedFilterModel();
                        model.setSelectable(false);
                    } else {
                        model = filterList.get(position);
                    }
                    // A context implementing FilterSelectedListener takes priority. Otherwise the
                    // parent fragment is used when it is a SmartSearchFragment, and anything else
                    // gets no notification.
                    if (context instanceof FilterSelectedListener) {
                        ((FilterSelectedListener) context).selectedFilter(model);
                    } else if (getParentFragment() != null && getParentFragment() instanceof SmartSearchFragment) {
                        ((SmartSearchFragment) getParentFragment()).selectedFilter(model);
                    }
                }

                @Override
                public void onSetDefault(int position) {
                    setDefaultFilter(filterList.get(position));
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the request from the session and category. TELDALIO and FORM replace subCategory with
     * the survey action derived from execLevelId. Other categories send subCategory only when it
     * is not empty.
     */
    private void loadFilterModels() {
        Map<String, String> filterParamMap = new HashMap<>();
        filterParamMap.put("authToken", UserSession.getInstance().getAuthToken());
        filterParamMap.put("userId", UserSession.getInstance().getUserId());
        filterParamMap.put("unitId", UserSession.getInstance().getUnitId());
        filterParamMap.put("deptId", UserSession.getInstance().getDeptId());
        filterParamMap.put("orgLevel", String.valueOf(UserSession.getInstance().getOrgLevel()));
        filterParamMap.put("domainId", UserSession.getInstance().getDomainId());
        filterParamMap.put("profileId", UserSession.getInstance().getProfileId());
        filterParamMap.put("langCode", UserSession.getInstance().getLangCode());
        filterParamMap.put("category", category);


        String surveyAction = null;

        if ("TELDALIO".equalsIgnoreCase(category) || "FORM".equalsIgnoreCase(category)) {
            surveyAction = new SurveyTab().toSurveyAction(this.execLevelId);
            filterParamMap.put("subCategory", surveyAction);
        } else if (!TextUtils.isEmpty(subCategory)) {
            filterParamMap.put("subCategory", subCategory);
        }
        LoadingDialogManager.INSTANCE.showLoading(context);
        ServiceFactory.INSTANCE.createServiceForProduct(context, FilterService.class, 512).getAvailableFilters(filterParamMap).enqueue(new Callback<FilterModelResponse>() {
            @Override
            public void onResponse(Call<FilterModelResponse> call, Response<FilterModelResponse> response) {
                ArrayList<SavedFilterModel> sectionList = new ArrayList<>(0);
                ArrayList<SavedFilterModel> systemList = new ArrayList<>(0);
                ArrayList<SavedFilterModel> customList = new ArrayList<>(0);
                // An unsuccessful response still reaches showFilters, with empty lists, and so
                // shows the empty view.
                if (response.isSuccessful()) {
                    FilterModelResponse filterModelResponse = response.body();
                    if (filterModelResponse != null && !AppUtils.isNullOrEmptyList(filterModelResponse.getFilters())) {
                        for (FilterData data : filterModelResponse.getFilters()) {
                            SavedFilterModel savedFilterModel = null;
                            // SEARCH filters use fixed flags. Every other category derives its
                            // flags from the category and subCategory.
                            if ("SEARCH".equals(category)) {
                                savedFilterModel = new SavedFilterModel().withData(data, false, true, false, false, false, filterModelResponse.getFilterCode());
                            } else {
                                // TELDALIO and FORM are matched case-sensitively here. The
                                // subCategory rule above matches them case-insensitively, so a
                                // lowercase category is handled differently in the two places.
                                savedFilterModel = new SavedFilterModel().withData(data, "TELDALIO".equals(category) || "FORM".equals(category) || getString(R.string.mwconfig_PERM_STORE_WALK_CAL).equals(subCategory), false, "MESSAGING".equalsIgnoreCase(category), "CORP".equalsIgnoreCase(category), "OVERDUE".equalsIgnoreCase(category), filterModelResponse.getFilterCode());
                                if (!"SYSTEM".equals(savedFilterModel.getFilterType())) {
                                    if ("CALENDAR".equals(category)) {
                                        // For CALENDAR, a non-system filter is kept only when its
                                        // subCategory equals this fragment's subCategory, which
                                        // must then be non-null.
                                        if (!subCategory.equals(savedFilterModel.getSubCategory())) {
                                            savedFilterModel = null;
                                        }
                                    }
                                }
                            }

                            if (savedFilterModel != null) {
                                if (savedFilterModel.isCustom()) {
                                    customList.add(savedFilterModel);
                                } else {
                                    systemList.add(savedFilterModel);
                                }
                            }
                        }
                    }

                }
                // Each non-empty group gets a header row at index 0 before it is added to
                // sectionList.
                if (customList.size() > 0) {
                    customList.add(0, new SavedFilterModel(context.getString(R.string.CUSTOM_FILTER), 1));
                    sectionList.addAll(customList);
                }
                if (systemList.size() > 0) {
                    systemList.add(0, new SavedFilterModel(context.getString(R.string.SYSTEM_FILTER), 1));
                    // Inserting the system group at index 0 puts it before the custom group. For
                    // example, two system filters and one custom filter give SYSTEM header, s1,
                    // s2, CUSTOM header, c1.
                    sectionList.addAll(0, systemList);
                }
                showFilters(sectionList);
                // The dialog is hidden after the list is rebuilt. On failure, the previous list is
                // left in place.
                LoadingDialogManager.INSTANCE.hideLoading(context);
            }

            @Override
            public void onFailure(Call<FilterModelResponse> call, Throwable t) {
                LoadingDialogManager.INSTANCE.hideLoading(context);
                Logger.INSTANCE.log("FilterEntityFragment", t);
            }
        });
    }

    /**
     * Implemented by a host context that receives filter selections. It is checked before a parent
     * SmartSearchFragment.
     */
    public interface FilterSelectedListener {
        void selectedFilter(SavedFilterModel model);
    }
}
