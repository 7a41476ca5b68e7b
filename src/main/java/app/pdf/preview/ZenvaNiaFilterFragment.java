/*
 * Shows one list of filter choices, selected by the listType integer. Four kinds (project types,
 * statuses, priorities, tags) are built from the ZenvaNiaFilterData passed in the arguments. A
 * fifth kind is the list of saved filters fetched from the server, where rows can be removed or
 * set as the default. Each time the fragment resumes, showForListType runs one builder; that
 * builder installs an adapter and points clearListener and selectionHandler at it, so the Done and
 * Clear buttons act on whichever list is showing. Server calls post a JSON body through
 * ServiceFactory, show the loading dialog, and hide it in their callbacks. Results reach the host
 * through the attached context's listener interfaces and the shared "zenvania" RSPPulseFilter.
 */
package app.pdf.preview;

import app.filter.adapter.MessageTypeAdapter;
import app.filter.adapter.PriorityAdapter;
import app.filter.adapter.ProjectTypeAdapter;
import app.filter.adapter.StatusFilterAdapter;
import app.filter.adapter.FilterOption;
import app.filter.adapter.TagTypeAdapter;
import app.filter.entity.FilterEntityFragment;
import app.zenvania.adapter.ZenvaNiaFilterAdapter;
import app.ui.LoadingDialogManager;
import account.settings.store.AccountConfig;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.addtask.RSPNameValuePair;
import com.valmeza.android.storepulse.model.addtask.RSPPriority;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.pulse.projtype.RSPPulseProjectType;
import com.valmeza.android.storepulse.model.pulse.pulsedetails.PriorityData;
import com.valmeza.android.storepulse.model.pulse.systemcodes.status.RSPStatus;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.filter.model.PriorityItem;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.zenvania.models.responses.InboxFilterResponse;
import com.valmeza.android.zenvania.models.responses.ZenvaNiaFilter;
import com.valmeza.android.zenvania.models.responses.ZenvaNiaFilterData;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.views.RSPButton;
import com.valmeza.android.utils.views.RSPSearchView;
import com.valmeza.android.utils.views.recycler.RSPEmptySupportRecyclerView;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Doubles as the click handler for the Done and Clear buttons and as the search view's text
 * listener, so both are routed back into this fragment.
 */
public class ZenvaNiaFilterFragment extends BasePagerFragment implements View.OnClickListener, RSPSearchView.SearchTextListener {
    private static final String TYPE = "type";
    private static final String zenvaNiaFilterdata = "zenvaNiaFilterdata";

    /**
     * Chooses the list: 1 project types, 2 statuses, 3 priorities, 4 saved server filters, 5 tags;
     * any other value leaves the list empty. It is restored from saved state under the same "type"
     * key the arguments use.
     */
    int listType;
    private ZenvaNiaFilterAdapter adapter;

    private RSPSearchView searchView;
    /**
     * Set to the adapter of the current list, so Done commits that adapter's selection; the
     * saved-filter list (type 4) never sets it.
     */
    private FilterEntityFragment.DoneListener selectionHandler;
    private RSPEmptySupportRecyclerView recyclerView;
    private View buttonContainer;
    private SelectionDoneListener selectionListener;
    private ClearListener clearListener;
    /**
     * Option data from the arguments, read by every show* builder; a null value makes those
     * builders throw.
     */
    private ZenvaNiaFilterData filterData;

    /**
     * Replaced with a new list on every loadFilters call. The adapter callbacks index into this
     * field, so a row position refers to the most recently fetched list.
     */
    private List<ZenvaNiaFilter> filters;
    private TextView emptyView;


    /**
     * zenvaNiaFilterData supplies the priority, project type, status and tag options. It goes
     * into the argument bundle as Serializable and is read back in onCreate, so a re-created
     * fragment gets the same data.
     */
    public static ZenvaNiaFilterFragment newInstance(int listType, ZenvaNiaFilterData zenvaNiaFilterData) {
        Bundle args = new Bundle();
        args.putInt(TYPE, listType);
        args.putSerializable(zenvaNiaFilterdata, zenvaNiaFilterData);
        ZenvaNiaFilterFragment fragment = new ZenvaNiaFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs the bundle built by newInstance; the literal "type" is the same key as the TYPE
     * constant.
     */
    private void readArguments(Bundle arguments) {
        listType = arguments.getInt("type");
        filterData = (ZenvaNiaFilterData) arguments.getSerializable(zenvaNiaFilterdata);
    }


    /**
     * Sends the whole stored filter record back to the server with moduleId fixed to "SWI". The
     * local map shadows the filterData field, which is left untouched.
     */
    private void removeFilter(ZenvaNiaFilter filter) {
        LoadingDialogManager.INSTANCE.showLoading(context);
        Map<String, Object> filterData = new HashMap<>();
        filterData.put("clientId", filter.getClientId());
        filterData.put("defFilter", filter.isDefFilter());
        filterData.put("filterId", filter.getFilterId());
        filterData.put("filterName", filter.getFilterName());
        filterData.put("filterValue",
                filter.getFilterValue());
        // The value map is sent as a nested JSON object, not a string, because Gson writes a
        // JsonObject inside a map as its element tree.
        JsonObject filterValueMap = new JsonObject();
        filterValueMap.addProperty("advOption", filter.getFilterValueMap().getAdvOption());
        filterValueMap.addProperty("category", filter.getFilterValueMap().getCategory());
        filterValueMap.addProperty("fromAdvanceFilter", filter.getFilterValueMap().getFromAdvanceFilter());
        filterValueMap.addProperty("priority", filter.getFilterValueMap().getPriority());
        filterValueMap.addProperty("projectTitle", filter.getFilterValueMap().getProjectTitle());
        filterValueMap.addProperty("projectType", filter.getFilterValueMap().getProjectType());
        filterValueMap.addProperty("status", filter.getFilterValueMap().getStatus());
        filterValueMap.addProperty("useDate", filter.getFilterValueMap().getUseDate());
        filterValueMap.addProperty("lastUpdateTime", filter.getFilterValueMap().getAdvOption());
        filterData.put("filterValueMap",
                filterValueMap);
        filterData.put("lastUpdateTime", filter.getLastUpdateTime());
        filterData.put("lastUpdateTimeStr", filter.getLastUpdateTimeStr());
        filterData.put("moduleId", "SWI");
        filterData.put("orgLvl", filter.getOrgLvl());
        filterData.put("ownerId", filter.getOwnerId());
        filterData.put("pageId", filter.getPageId());
        filterData.put("selected", filter.isSelected());
        filterData.put("systemFilter", filter.getSystemFilter());
        filterData.put("unitId", filter.getUnitId());
        filterData.put("userFld1", filter.getUserFld1());
        filterData.put("userFld2", filter.getUserFld2());
        filterData.put("userFld3", filter.getUserFld3());
        filterData.put("userId", filter.getUserId());
        // The base URL comes from the account configuration, and the body is the map serialized by
        // the app's Gson.
        ServiceFactory.INSTANCE.sendRequestWithReferer(context,
                "restAPI/filter/removeFilter",
                new AccountConfig(context)
                        .getUrlWithSlashById(768),
                AppUtils.createGson().toJson(filterData),
                new Callback<String>() {
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        LoadingDialogManager.INSTANCE.hideLoading(context);
                        AppUtils.showToastMessage(context, context.getString(R.string.ART_ERROR));
                    }

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // A non-2xx response only hides the loader and shows no message.
                        if (response.isSuccessful()) {
                            try {
                                LoadingDialogManager.INSTANCE.hideLoading(context);
                                // A body that does not parse as InboxFilterResponse, or a null
                                // status check that throws, ends in the catch below, which hides
                                // the loader and shows the generic error.
                                InboxFilterResponse inboxFilterResponse = new Gson()
                                        .fromJson(response.body(), InboxFilterResponse.class);
                                // A message is required even on success: status "SUCCESS" with an
                                // empty message falls to the last branch, so the user sees
                                // ART_ERROR and the list does not reload.
                                if ("SUCCESS".equalsIgnoreCase(inboxFilterResponse.getStatus())
                                        && !TextUtils.isEmpty(inboxFilterResponse.getMessage())) {
                                    AppUtils.showToastMessage(context, inboxFilterResponse.getMessage());
                                    // When the removed filter was the default or is the one
                                    // currently applied to zenvania, the shared zenvania filter
                                    // is flagged and the host is told the selection is done.
                                    // Otherwise only this list reloads. The id is compared as
                                    // text, so filterId 42 matches "42".
                                    if (filter.isDefFilter()
                                            || RSPPulseFilter.getFilter(
                                            "zenvania").filterId
                                            .equalsIgnoreCase(String.valueOf(filter.getFilterId()))) {
                                        RSPPulseFilter.getFilter(
                                                "zenvania")
                                                .sw_selectedFilter = true;
                                        if (selectionListener != null) {
                                            // Without a host listener, the flag is still set but
                                            // nothing closes or reloads the list.
                                            selectionListener.onSelectionDone();
                                        }
                                    } else {
                                        loadFilters();
                                    }
                                } else if ("ERROR"
                                        .equalsIgnoreCase(inboxFilterResponse.getStatus())
                                        && !TextUtils.isEmpty(inboxFilterResponse.getMessage())) {
                                    AppUtils.showToastMessage(context, inboxFilterResponse.getMessage());
                                } else {
                                    AppUtils.showToastMessage(context,
                                            context.getString(R.string.ART_ERROR));
                                }
                            } catch (Exception E) {
                                LoadingDialogManager.INSTANCE.hideLoading(context);
                                AppUtils.showToastMessage(context,
                                        context.getString(R.string.ART_ERROR));
                            }
                        } else {
                            LoadingDialogManager.INSTANCE.hideLoading(context);
                        }
                    }
                });
    }

    /**
     * Toggles the default mark: a filter that is already the default sends action "N" to unset it,
     * any other sends "Y". Only the category from the value map is sent, along with the id, module
     * and system flag.
     */
    private void setDefaultFilter(ZenvaNiaFilter filter) {
        LoadingDialogManager.INSTANCE.showLoading(context);
        Map<String, Object> selectFavFilters = new HashMap<>();
        selectFavFilters.put("action", filter.isDefFilter() ? "N" : "Y");
        selectFavFilters.put("category", filter.getFilterValueMap().getCategory());
        selectFavFilters.put("filterId", filter.getFilterId());
        selectFavFilters.put("moduleId", "SWI");
        selectFavFilters.put("systemFilter", filter.getSystemFilter());
        ServiceFactory.INSTANCE.sendRequestWithReferer(context,
                "restAPI/filter/setDefaultFilter",
                new AccountConfig(context).getUrlWithSlashById(768),
                AppUtils.createGson().toJson(selectFavFilters),
                new Callback<String>() {
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        LoadingDialogManager.INSTANCE.hideLoading(context);
                        AppUtils.showToastMessage(context, context.getString(R.string.ART_ERROR));
                    }

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            try {
                                // The loader is hidden before parsing, so the catch below only
                                // needs to show the error.
                                LoadingDialogManager.INSTANCE.hideLoading(context);
                                InboxFilterResponse inboxFilterResponse = new Gson()
                                        .fromJson(response.body(), InboxFilterResponse.class);
                                // On success the list is fetched again, so the default marker
                                // reflects what the server now holds rather than a local change.
                                if ("SUCCESS".equalsIgnoreCase(inboxFilterResponse.getStatus())) {
                                    loadFilters();
                                } else {
                                    AppUtils.showToastMessage(context, context.getString(R.string.ART_ERROR));
                                }
                            } catch (Exception e) {
                                AppUtils.showToastMessage(context, context.getString(R.string.ART_ERROR));
                            }
                        } else {
                            LoadingDialogManager.INSTANCE.hideLoading(context);
                        }
                    }
                });
    }

    /**
     * Fetches the saved filters for module "SWI" and shows system filters, then custom filters,
     * each group led by a header row.
     */
    private void loadFilters() {
        // Skipped when the fragment is not attached, because the request needs the context and the
        // response builds header text with getString, which requires an attached fragment.
        if (!this.isAdded()) return;
        // A fresh list per call, so an older adapter list is not cleared while its rows are still
        // being shown.
        filters = new ArrayList<>();
        LoadingDialogManager.INSTANCE.showLoading(context);
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("moduleId", "SWI");
        ServiceFactory.INSTANCE.sendRequestWithReferer(context,
                "restAPI/filter/fetchFilterList",
                new AccountConfig(context).getUrlWithSlashById(768),
                AppUtils.createGson().toJson(hashMap),
                new Callback<String>() {
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A network failure only hides the loader, and the previous list stays on
                        // screen.
                        LoadingDialogManager.INSTANCE.hideLoading(context);
                    }

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            try {
                                LoadingDialogManager.INSTANCE.hideLoading(context);
                                ZenvaNiaFilterData zenvaNiaFilterData = new Gson().fromJson(response.body(), ZenvaNiaFilterData.class);
                                // A response with null filter lists throws here, and the catch
                                // shows the generic error.
                                if (zenvaNiaFilterData != null && (!zenvaNiaFilterData.getCustomFilters().isEmpty() ||
                                        !zenvaNiaFilterData.getSystemFilters().isEmpty())) {
                                    filters.clear();
                                    List<ZenvaNiaFilter> listSystemFilter = new ArrayList();
                                    List<ZenvaNiaFilter> listCustomFilter = new ArrayList();
                                    for (int i = 0; i < zenvaNiaFilterData.getSystemFilters().size(); i++) {
                                        listSystemFilter.add(zenvaNiaFilterData.getSystemFilters().get(i));
                                    }
                                    if (listSystemFilter.size() > 0) {
                                        // The header is a ZenvaNiaFilter made from a title and 1.
                                        // For example, 2 system and 3 custom filters give 7 rows:
                                        // header, 2 system, header, 3 custom. Adapter positions
                                        // count the header rows too.
                                        listSystemFilter.add(0, new ZenvaNiaFilter(getString(R.string.SYSTEM_FILTER), 1));
                                        filters.addAll(listSystemFilter);
                                    }
                                    for (int i = 0; i < zenvaNiaFilterData.getCustomFilters().size(); i++) {
                                        listCustomFilter.add(zenvaNiaFilterData.getCustomFilters().get(i));
                                    }
                                    if (listCustomFilter.size() > 0) {
                                        listCustomFilter.add(0, new ZenvaNiaFilter(getString(R.string.CUSTOM_FILTER), 1));
                                        filters.addAll(listCustomFilter);
                                    }
                                    if (AppUtils.isNullOrEmptyList(filters)) {
                                        emptyView.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                        return;
                                    }
                                    // The first successful load creates the adapter with its
                                    // callbacks; later loads keep that adapter and swap its
                                    // contents in place.
                                    if (adapter == null) {
                                        adapter = new ZenvaNiaFilterAdapter(filters) {
                                            @Override
                                            public void onRemoveClicked(int position) {
                                                // Positions come from the adapter and are looked up
                                                // in the current filters field, which matches the
                                                // rows after the refresh below.
                                                removeFilter(filters.get(position));

                                            }

                                            @Override
                                            public void onFilterClicked(int position) {
                                                ZenvaNiaFilter filter;
                                                // Position -1 stands for a new filter: a blank
                                                // ZenvaNiaFilter marked as non-system. The filter
                                                // is forwarded only when the host context implements
                                                // FilterSelectListener.
                                                if (position == -1) {
                                                    filter = new ZenvaNiaFilter();
                                                    filter.setSystemFilter(false);
                                                } else {
                                                    filter = filters.get(position);
                                                }
                                                if (context instanceof FilterSelectListener) {
                                                    ((FilterSelectListener) context).onFilterSelected(filter);
                                                }
                                            }

                                            @Override
                                            public void onDefaultClicked(int position) {
                                                // The position is the adapter's row index in the
                                                // same combined list, header rows included.
                                                setDefaultFilter(filters.get(position));
                                            }
                                        };
                                        recyclerView.setAdapter(adapter);
                                    } else {
                                        // The adapter's list is emptied and refilled from the new
                                        // fetch, then the whole list is redrawn.
                                        adapter.getFilters().clear();
                                        adapter.addFilters(filters);
                                        recyclerView.getAdapter().notifyDataSetChanged();
                                    }
                                } else if (adapter == null) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                } else if (zenvaNiaFilterData == null || zenvaNiaFilterData.getSystemFilters().isEmpty()){
                                    adapter.getFilters().clear();
                                    recyclerView.getAdapter().notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                AppUtils.showToastMessage(context, context.getString(R.string.ART_ERROR));
                            }

                        } else {
                            LoadingDialogManager.INSTANCE.hideLoading(context);
                        }
                    }
                });

    }

    /**
     * Used by list type 4 so each resume fetches the saved filters again.
     */
    private void refresh() {
        loadFilters();
    }

    /**
     * Only project-type and message-type adapters react to search text; for any other adapter the
     * text is ignored.
     */
    private void filterByText(String text) {
        if (recyclerView.getAdapter() instanceof ProjectTypeAdapter) {
            ((ProjectTypeAdapter) recyclerView.getAdapter()).getFilter().filter(text);
        } else if (recyclerView.getAdapter() instanceof MessageTypeAdapter)
            ((MessageTypeAdapter) recyclerView.getAdapter()).getFilter().filter(text);
    }

    /**
     * Runs from onResume, so each return to the fragment rebuilds the list and replaces the
     * adapter and listeners. Only type 1 keeps the search view. Type 4 also hides the Done and
     * Clear buttons, because its rows act on their own.
     */
    private void showForListType() {
        switch (listType) {
            case 2:
                searchView.setVisibility(View.GONE);
                showStatusList();
                break;
            case 1:
                showProjectTypeList();
                break;
            case 3:
                searchView.setVisibility(View.GONE);
                showPriorityList();
                break;
            case 4:
                searchView.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.GONE);
                refresh();
                break;
            case 5:
                searchView.setVisibility(View.GONE);
                showTagList();
                break;
            default:
                break;
        }
    }

    /**
     * Turns the server priority list into rows, reading the key code as the numeric priority and
     * the description as the label. A non-numeric key code throws NumberFormatException out of
     * this method.
     */
    private void showPriorityList() {
        List<PriorityData> priorityArrayList = new ArrayList<>();
        for (int i = 0; i < filterData.getPriorityList().size(); i++) {
            PriorityData priorityData = new PriorityData();
            priorityData.setText(filterData.getPriorityList().get(i).getKeyDesc());
            priorityData.setPriority(Integer.parseInt(filterData.getPriorityList().get(i).getKeyCode()));
            priorityArrayList.add(priorityData);
        }
        ArrayList<PriorityItem> priorityArray = new ArrayList<>(0);
        PriorityAdapter filterOptionsAdapter;
        if (AppUtils.isNullOrEmptyList(priorityArrayList)) {
            // Without server priorities, number one entry per priority icon
            TypedArray arrayPriority = getResources().obtainTypedArray(R.array.priority_icons);
            // For example, three icons in priority_icons give rows 1, 2 and 3, labelled "1", "2"
            // and "3".
            for (int i = 0; i < arrayPriority.length(); i++) {
                PriorityItem priority = new PriorityItem();
                priority.priority = i + 1;
                priority.text = String.valueOf(priority.priority);
                priorityArray.add(priority);
            }
            // The typed array must be released after use, as TypedArray requires.
            arrayPriority.recycle(); // Important!
        } else {
            for (PriorityData priority : priorityArrayList) {
                PriorityItem priorityValue = new PriorityItem();
                priorityValue.priority = priority.getPriority();
                priorityValue.text = priority.getText();
                priorityArray.add(priorityValue);
            }
        }
        filterOptionsAdapter = new PriorityAdapter(priorityArray, "zenvania");
        // The adapter serves as both the clear and done target; onClick calls whichever one is
        // stored here.
        clearListener = filterOptionsAdapter;
        selectionHandler = filterOptionsAdapter;
        // The layout manager is set again here, though onCreateView already set one.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(filterOptionsAdapter);
    }

    /**
     * Maps each server project type to an RSPPulseProjectType, taking the value as id and the name
     * as label. An empty list shows the empty text and keeps the previous adapter and listeners.
     */
    private void showProjectTypeList() {
        ArrayList<RSPPulseProjectType> dataList = new ArrayList<>();
        for (int i = 0; i < filterData.getProjectTypes().size(); i++) {
            RSPPulseProjectType type = new RSPPulseProjectType();
            type.setProjectTypeId(filterData.getProjectTypes().get(i).getValue());
            type.setProjectTypeName(filterData.getProjectTypes().get(i).getName());
            dataList.add(type);
        }
        if (!AppUtils.isNullOrEmptyList(dataList)) {
            ProjectTypeAdapter projectTypesAdapter = new ProjectTypeAdapter(context, dataList, "zenvania");
            clearListener = projectTypesAdapter;
            selectionHandler = projectTypesAdapter;
            recyclerView.setAdapter(projectTypesAdapter);
        } else {
            // Once hidden, the recycler view stays hidden on later calls, because nothing in this
            // fragment makes it visible again.
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Status rows take the key code as key and the description as name. The adapter is built with
     * the "zenvania" scope, false and a null last argument.
     */
    private void showStatusList() {
        ArrayList<RSPStatus> loadStatus = new ArrayList<>();
        for (int i = 0; i < filterData.getStatusData().getStatusList().size(); i++) {
            RSPStatus status = new RSPStatus();
            status.setKey(filterData.getStatusData().getStatusList().get(i).getKeyCode());
            status.setName(filterData.getStatusData().getStatusList().get(i).getKeyDesc());
            loadStatus.add(status);
        }
        if (!AppUtils.isNullOrEmptyList(loadStatus)) {
            final StatusFilterAdapter adapter = new StatusFilterAdapter(context, loadStatus,
                    "zenvania", false, null);
            clearListener = adapter;
            selectionHandler = adapter;
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Each tag becomes a FilterOption of description and key code. Unlike the status and
     * project-type builders, an empty tag list still installs an empty adapter and does not show
     * the empty text.
     */
    private void showTagList() {
        ArrayList<FilterOption> dataList = new ArrayList<>();
        for (int i = 0; i < filterData.getTagTypes().size(); i++) {
            dataList.add(new FilterOption(filterData.getTagTypes().get(i).getKeyDesc(), filterData.getTagTypes().get(i).getKeyCode()));
            // Tags the server marks as selected are appended to the shared zenvania tag list each
            // time this runs. Nothing here removes earlier entries.
            if (filterData.getTagTypes().get(i).getKeySelected()) {
                RSPPulseFilter.getFilter("zenvania").filterTagType.add(filterData.getTagTypes().get(i).getKeyDesc());
            }
        }
        TagTypeAdapter tagsAdapter = new TagTypeAdapter(context, dataList, "zenvania");
        clearListener = tagsAdapter;
        selectionHandler = tagsAdapter;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(tagsAdapter);
    }


    /**
     * Only a host that implements SelectionDoneListener is told about finished selections;
     * otherwise the field stays null and every notify is skipped.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SelectionDoneListener) {
            selectionListener = (SelectionDoneListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.entity_done:
                // The adapter commits its selection before the host is notified, so anything
                // onDone records is in place when onSelectionDone runs.
                if (selectionHandler != null) selectionHandler.onDone();
                if (selectionListener != null) selectionListener.onSelectionDone();
                break;
            case R.id.entity_clear_selection:
                // Clear only resets the current adapter and does not notify the host.
                if (clearListener != null) clearListener.onClear();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be in place before onResume, because showForListType reads listType
        // and filterData.
        readArguments(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list layout is placed inside the base fragment's main view, and the returned root is
        // where the views below are found.
        View root = addIntoMainView(inflater, container,
                inflater.inflate(R.layout.fragment_entity_list, container, false));
        recyclerView = root.findViewById(R.id.entityList);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.bg_diver));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        buttonContainer = root.findViewById(R.id.btn_container);
        emptyView = root.findViewById(R.id.empty_tv);
        // The recycler view switches to this text by itself when its adapter is empty; the
        // builders also show it directly.
        recyclerView.setEmptyView(emptyView);
        searchView = root.findViewById(R.id.searchView);
        RSPButton done = root.findViewById(R.id.entity_done);
        RSPButton clear = root.findViewById(R.id.entity_clear_selection);
        done.setOnClickListener(this);
        clear.setOnClickListener(this);
        searchView.setTextListener(this);
        return root;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        listType = savedInstanceState.getInt("type");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so the list always reflects the current listType and arguments.
        showForListType();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", listType);
    }


    @Override
    public void onSearchText(String newText) {
        filterByText(newText);
    }

    /**
     * Implemented by the host context; called after Done, and after removing a filter that was the
     * default or the one in use.
     */
    public interface SelectionDoneListener {
        void onSelectionDone();
    }

    /**
     * Implemented by the list adapters that this fragment stores in clearListener.
     */
    public interface ClearListener {
        void onClear();
    }

    /**
     * Looked up on the host context when a saved filter row is tapped; it receives a blank
     * non-system filter for position -1.
     */
    public interface FilterSelectListener {
        void onFilterSelected(ZenvaNiaFilter filter);
    }
}
