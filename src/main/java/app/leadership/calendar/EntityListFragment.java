/*
 * Shows one category of leadership-calendar filter choices in a searchable RecyclerView, picked by
 * the integer selectedType. The categories are project types, execution levels, unit views,
 * assignees, departments, legends, priorities or saved filters. After the view is built,
 * loadCurrentType calls a loader, which reuses a copy cached in PreferenceStore or else requests
 * the data through OrganizationService, caches the parsed result and passes it to a show method
 * that either attaches an adapter or reveals the empty text. Selections live in the maps of
 * pulseFilter. The assignee, department and unit lists depend on the execution levels selected
 * there, so their loaders compare a level string with the one stored beside the cache, fetch again
 * when it changes, and fetch the levels first if none are cached. Saved filters can be made
 * default or removed through REST calls, and a tapped filter is handed to the host context as an
 * OnFilterSelectedListener.
 */
package app.leadership.calendar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import account.settings.store.AccountConfig;
import app.log.Logger;
import app.prefs.PreferenceStore;
import app.ui.LoadingDialogManager;
import app.leadership.filter.FetchSavedFilterTask;
import app.week.list.DeptAdapter;
import app.week.list.LegendAdapter;
import app.week.list.OrgLevelAdapter;
import app.week.list.PriorityAdapter;
import app.week.list.ProfileAdapter;
import app.week.list.ProjectTypeAdapter;
import app.week.list.SavedFilterAdapter;
import app.week.list.UnitDataAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.activities.LSCFilterActivity;
import com.valmeza.android.components.activities.RflxActivity;
import com.valmeza.android.components.api.OrganizationService;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.leadership.models.LSCFilterDept;
import com.valmeza.android.storepulse.project.leadership.models.LSCFilterLegend;
import com.valmeza.android.storepulse.project.leadership.models.LSCFilterPriority;
import com.valmeza.android.storepulse.project.leadership.models.LSCFilterProfile;
import com.valmeza.android.storepulse.project.leadership.models.LSCFilterUnitData;
import com.valmeza.android.storepulse.project.leadership.models.LSCProjectType;
import com.valmeza.android.storepulse.project.leadership.models.LscSavedFilterModel;
import com.valmeza.android.storepulse.project.leadership.models.OrgExclLvl;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;
import com.valmeza.android.utils.views.RSPSearchView;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EntityListFragment extends BasePagerFragment implements RSPSearchView.SearchTextListener {
    /**
     * Tag passed to every Logger call in this fragment.
     */
    private static final String TAG = "a";
    /**
     * Filter object obtained from RSPPulseFilter.getFilter("leadership"). Its per-type
     * LinkedHashMaps hold the current selections, filterId identifies the saved filter in use, and
     * the keys of selectedOrgMap drive the assignee, department and unit requests.
     */
    private RSPPulseFilter pulseFilter = RSPPulseFilter.getFilter("leadership");
    private RecyclerView entityList;
    private TextView emptyView;
    /**
     * Category code: 1 project type, 2 execution level, 3 unit view, 4 assignee, 5 department, 6
     * legend, 7 priority, 8 saved filters. Both loadCurrentType and clearSelection switch on it,
     * and any other value loads and clears nothing.
     */
    private int selectedType;
    /**
     * Calendar category, sent as "category" when toggling a default filter and passed to
     * FetchSavedFilterTask when loading saved filters.
     */
    private String selectedCalType;
    /**
     * Row holding the done and clear buttons; initView makes it visible and loadCurrentType hides
     * it again only for saved filters.
     */
    private View buttonContainer;
    private View doneButton;
    private View clearButton;

    /**
     * Type and category are stored in fields through the setters, not in the arguments bundle,
     * which stays empty. That is why onSaveInstanceState and onRestoreInstanceState have to carry
     * both values across re-creation.
     */
    public static EntityListFragment newInstance(int selectedType, String selectedCalType) {

        EntityListFragment fragment = new EntityListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.setSelectedType(selectedType);
        fragment.setCalType(selectedCalType);
        return fragment;
    }

    /**
     * The show methods share one shape. A null model or a null or empty list shows the empty text
     * and selects the list to hide. Otherwise a fresh adapter is attached and the empty text is
     * selected. The single setVisibility(GONE) at the end then acts on whichever view the branch
     * selected.
     */
    private void showDepts(LSCFilterDept depts) {
        View vBn;
        if (depts == null || AppUtils.isNullOrEmptyList(depts.getDeptDataArrayList())) {
            emptyView.setVisibility(View.VISIBLE);
            vBn = entityList;
        } else {
            DeptAdapter adp = new DeptAdapter(depts.getDeptDataArrayList());
            entityList.setAdapter(adp);
            vBn = emptyView;
        }
        vBn.setVisibility(View.GONE);
    }

    /**
     * Same empty-or-adapter switch as showDepts, applied to the legend list.
     */
    private void showLegends(LSCFilterLegend legends) {
        View vBn;
        if (legends == null || AppUtils.isNullOrEmptyList(legends.getLegendList())) {
            emptyView.setVisibility(View.VISIBLE);
            vBn = entityList;
        } else {
            LegendAdapter adp = new LegendAdapter(legends.getLegendList());
            entityList.setAdapter(adp);
            vBn = emptyView;
        }
        vBn.setVisibility(View.GONE);
    }

    /**
     * Same empty-or-adapter switch as showDepts, applied to the priority list.
     */
    private void showPriorities(LSCFilterPriority priorities) {
        View vBn;
        if (priorities == null || AppUtils.isNullOrEmptyList(priorities.getPriorityList())) {
            emptyView.setVisibility(View.VISIBLE);
            vBn = entityList;
        } else {
            PriorityAdapter adp = new PriorityAdapter(priorities.getPriorityList());
            entityList.setAdapter(adp);
            vBn = emptyView;
        }
        vBn.setVisibility(View.GONE);
    }

    /**
     * Same empty-or-adapter switch as showDepts, applied to the assignee profile list.
     */
    private void showProfiles(LSCFilterProfile profiles) {
        View vBn;
        if (profiles == null || AppUtils.isNullOrEmptyList(profiles.getProfileList())) {
            emptyView.setVisibility(View.VISIBLE);
            vBn = entityList;
        } else {
            ProfileAdapter adp = new ProfileAdapter(profiles.getProfileList());
            entityList.setAdapter(adp);
            vBn = emptyView;
        }
        vBn.setVisibility(View.GONE);
    }

    private void showUnitData(LSCFilterUnitData unitData) {
        View vBn;
        // Both the model and its child unit data must be present; a null at either level counts as
        // empty, just like an empty unit list.
        if (unitData == null || unitData.getChildUnitData() == null || AppUtils.isNullOrEmptyList(unitData.getChildUnitData().getUnitDataList())) {
            emptyView.setVisibility(View.VISIBLE);
            vBn = entityList;
        } else {
            // The adapter's onItemSelected clicks the done button in code, so picking a unit
            // closes the list as if done had been pressed.
            UnitDataAdapter adp = new UnitDataAdapter(unitData.getChildUnitData().getUnitDataList()) {
                @Override
                public void onItemSelected() {
                    if (doneButton != null) {
                        doneButton.performClick();
                    }
                }
            };
            entityList.setAdapter(adp);
            vBn = emptyView;
        }
        vBn.setVisibility(View.GONE);
    }

    /**
     * Same empty-or-adapter switch as showDepts, applied to the project type list.
     */
    private void showProjectTypes(LSCProjectType projectType) {
        View vBn;
        if (projectType == null || AppUtils.isNullOrEmptyList(projectType.getProjectTypeList())) {
            emptyView.setVisibility(View.VISIBLE);
            vBn = entityList;
        } else {
            ProjectTypeAdapter adp = new ProjectTypeAdapter(projectType.getProjectTypeList());
            entityList.setAdapter(adp);
            vBn = emptyView;
        }
        vBn.setVisibility(View.GONE);
    }

    /**
     * Toggles the default mark of a saved filter: "action" is "N" when the filter is already
     * default and "Y" otherwise. The loading dialog shows before the request and is hidden on both
     * outcomes. A messageCode of SUCCESS, in any case, shows the server's message, or the local
     * saved-success text when that is empty, then reloads the list so the new default appears. Any
     * other code or an HTTP error only hides the dialog.
     */
    private void setDefaultFilter(final LscSavedFilterModel filter) {
        LoadingDialogManager.INSTANCE.showLoadingMessage(context, "");
        // The JSON body is built from this map's five entries; the initial capacity of 3 only
        // sizes the map, which grows as entries are added.
        HashMap params = new HashMap<>(3);
        params.put("filterId", filter.getFilterId());
        params.put("systemFilter", filter.getSystemFilter());
        params.put("moduleId", "LC");
        params.put("category", selectedCalType);
        params.put("action", filter.isDefaultFilter() ? "N" : "Y");
        // The request carries a referer URL from AccountConfig, and the Retrofit Callback receives
        // the raw body as a String.
        ServiceFactory.INSTANCE.sendRequestWithReferer(context, "restAPI/filter/setDefaultFilter", new AccountConfig(context).getUrlWithSlashById(768), AppUtils.createGson().toJson(params), new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // Hiding goes through runOnUiThread, which needs context to be an Activity. The
                // cast sits inside the try, so a failed cast ends in the error toast below.
                try {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialogManager.INSTANCE.hideLoading(context);
                        }
                    });
                    if (response.isSuccessful()) {
                        String responseMsg = response.body();
                        // A body that is not a JSON object with a messageCode field throws here
                        // and falls to the catch, which shows the generic error toast.
                        String message = new JSONObject(responseMsg).getString("messageCode");
                        if ("SUCCESS".equalsIgnoreCase(message)) {
                            if (!TextUtils.isEmpty(new JSONObject(responseMsg).optString("message"))) {
                                AppUtils.showToastMessage(context, new JSONObject(responseMsg).optString("message"));
                            } else {
                                String errorMsg = context.getString(R.string.FILTER_SAVED_SUCCESS_MSG);
                                AppUtils.showToastMessage(context, errorMsg);
                            }
                            loadSavedFilters();
                        }
                    }
                } catch (Exception e) {
                    AppUtils.showToast(context, R.string.ART_ERROR);
                    Logger.INSTANCE.logException(TAG,e);
                }
            }

            @Override
            public void onFailure(@Nullable Call<String> call, @NonNull Throwable t) {
                // On a transport failure: log, show the error toast, then hide the dialog on the
                // UI thread.
                Logger.INSTANCE.log(TAG,t);
                AppUtils.showToast(context, R.string.ART_ERROR);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogManager.INSTANCE.hideLoading(context);
                    }
                });
            }

        });
    }

    /**
     * Deletes a saved filter on the server by id and name. After an HTTP success, a filter flagged
     * selected is handed to the host's selectedFilter, so the host learns that the filter in use
     * is gone. onDeleteClicked sets that flag when the filter is the one in use. Any other filter
     * only triggers a reload of the list.
     */
    private void removeFilter(final LscSavedFilterModel filter, final int position, final SavedFilterAdapter adapter) {
        LoadingDialogManager.INSTANCE.showLoadingMessage(context, "");
        HashMap params = new HashMap<>(3);
        params.put("filterId", filter.getFilterId());
        params.put("filterName", filter.getFilterName());
        params.put("moduleId", "LC");

        ServiceFactory.INSTANCE.sendRequestWithReferer(context, "restAPI/filter/removeFilter", new AccountConfig(context).getUrlWithSlashById(768),
                AppUtils.createGson().toJson(params), new Callback<String>() {
                    @Override
                    public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                        try {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialogManager.INSTANCE.hideLoading(context);
                                }
                            });
                            // Only the HTTP status is checked here; the response body is not read.
                            if (response.isSuccessful()) {
                                //remove selected filter
                                if (filter.isSelected()) {
                                    ((OnFilterSelectedListener) context).selectedFilter(filter);
                                } else {
                                    loadSavedFilters();
                                }
                            }
                        } catch (Exception e) {
                            AppUtils.showToast(context, R.string.ART_ERROR);
                            Logger.INSTANCE.logException(TAG,e);
                        }
                    }

                    @Override
                    public void onFailure(@Nullable Call<String> call, @NonNull Throwable t) {
                        Logger.INSTANCE.log(TAG,t);
                        AppUtils.showToast(context, R.string.ART_ERROR);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialogManager.INSTANCE.hideLoading(context);
                            }
                        });
                    }

                });
    }

    /**
     * Same empty-or-adapter switch as showDepts, applied to the execution levels. It serves type 2
     * and also the case where levels are fetched with no follow-up loader.
     */
    private void showOrgLevels(OrgExclLvl levels) {
        View vBn;
        if (levels == null || AppUtils.isNullOrEmptyList(levels.getOrgDataList())) {
            emptyView.setVisibility(View.VISIBLE);
            vBn = entityList;
        } else {
            OrgLevelAdapter adp = new OrgLevelAdapter(levels.getOrgDataList());
            entityList.setAdapter(adp);
            vBn = emptyView;
        }
        vBn.setVisibility(View.GONE);
    }

    /**
     * Unlike the other show methods, each branch sets both views' visibility explicitly. The
     * adapter callbacks close over filters, so every position they receive indexes that list. The
     * adapter is also given pulseFilter.filterId to compare rows against.
     */
    private void showSavedFilters(ArrayList<LscSavedFilterModel> filters) {
        if (AppUtils.isNullOrEmptyList(filters)) {
            emptyView.setVisibility(View.VISIBLE);
            entityList.setVisibility(View.GONE);
        } else {
            SavedFilterAdapter adp = new SavedFilterAdapter(filters, pulseFilter.filterId) {
                @Override
                public void onDeleteClicked(int position) {
                    // Compared case-insensitively with the filter in use. Marking it selected here
                    // is what makes removeFilter notify the host instead of only reloading.
                    LscSavedFilterModel filter = filters.get(position);
                    if (filter.getFilterId().equalsIgnoreCase(pulseFilter.filterId)) {
                        filter.setSelected(true);
                    }
                    removeFilter(filter, position, this);

                }

                @Override
                public void onFilterClicked(int position) {
                    LscSavedFilterModel filter;
                    // Position -1 builds a blank, non-system model instead of reading the list, so
                    // the host receives a filter that carries no id.
                    if (position == -1) {
                        filter = new LscSavedFilterModel();
                        filter.setSystemFilter(false);
                    } else {
                        filter = filters.get(position);
                    }
                    // The loading dialog is shown before the host is notified; this fragment does
                    // not hide it on this path.
                    LoadingDialogManager.INSTANCE.showLoading(context);
                    ((OnFilterSelectedListener) context).selectedFilter(filter);
                }

                @Override
                public void onDefaultClicked(int position) {
                    // Sends the tapped filter to setDefaultFilter, which flips its default mark on
                    // the server and reloads the list after a success.
                    LscSavedFilterModel filter = filters.get(position);
                    setDefaultFilter(filter);
                }
            };
            emptyView.setVisibility(View.GONE);
            entityList.setVisibility(View.VISIBLE);
            entityList.setAdapter(adp);
        }

    }

    /**
     * Fetches the departments for the level string in the "execLevel" entry. On a non-empty array
     * the list is cached under "67" and the level under "73", so loadDepartments can reuse it
     * while the level string stays the same. The department selections are reset because they
     * belong to the previous level set.
     */
    private void loadDepts(HashMap<String, String> executionLevel) {
        showProgress(getString(R.string.LOADING_TITLE));
        OrganizationService service = ServiceFactory.INSTANCE.createServiceForProduct(context, OrganizationService.class, 768);
        Call<String> fetchDataCall = service.fetchUrlData("pulse/OrgSetupDetails/DeptList", UserSession.getInstance().getLoginAuthToken(), UserSession.getInstance().getLangCode(), executionLevel);
        // Read before enqueueing, so the callback stores the level this request actually used.
        final String execLevel = executionLevel.get("execLevel");
        fetchDataCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    String jsonResult = response.body();
                    if (!TextUtils.isEmpty(jsonResult)) {
                        // The body is URL-decoded as UTF-8 first, and Gson parses the decoded text
                        // as a DeptData array.
                        jsonResult = URLDecoder.decode(jsonResult, "UTF-8");
                        LSCFilterDept.DeptData[] serviceDeptDataPojo = new Gson().fromJson(jsonResult, LSCFilterDept.DeptData[].class);
                        // A null or zero-length array skips caching and display and leaves the
                        // views as they were; progress still stops below.
                        if (serviceDeptDataPojo != null && serviceDeptDataPojo.length > 0) {

                            ArrayList<LSCFilterDept.DeptData> deptDataArrayList = new ArrayList<>(Arrays.asList(serviceDeptDataPojo));
                            // A first entry with an empty dept id is dropped, e.g. ids ["", "10",
                            // "20"] become ["10", "20"]. Only index 0 is checked.
                            if(TextUtils.isEmpty(deptDataArrayList.get(0).getDeptId())){
                                deptDataArrayList.remove(0);
                            }
                            LSCFilterDept lscFilterDept = new LSCFilterDept(deptDataArrayList);
                            PreferenceStore.getInstance().put("67", lscFilterDept);
                            PreferenceStore.getInstance().putString("73", execLevel);
                            // A missing map is created and an existing one cleared, so lscDeptMap
                            // is non-null and empty afterwards.
                            if (pulseFilter.lscDeptMap == null) {
                                pulseFilter.lscDeptMap = new LinkedHashMap<>(0);
                            } else {
                                pulseFilter.lscDeptMap.clear();
                            }
                            showDepts(lscFilterDept);
                        }
                    } else {
                        showDepts(null);
                    }
                    stopProgress();
                } catch (Exception e) {
                    Logger.INSTANCE.logException(TAG,e);
                    stopProgress();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable exc) {
                Logger.INSTANCE.log(TAG,exc);
                showDepts(null);
                stopProgress();
            }
        });
    }

    /**
     * Loads the execution levels, cached under "66", either for the level list itself or as a
     * prerequisite for another loader. A cached copy is shown directly. After a fetch, the flags
     * choose one follow-up loader, checked in the order profile, department, unit. That loader
     * then finds the levels in the cache and builds its level string from them. With no flag set,
     * the levels themselves are shown.
     */
    private void loadOrgLevels(final boolean needProfile, final boolean needUnitData, final boolean needDept) {
        PreferenceStore store = PreferenceStore.getInstance();
        OrgExclLvl levels = (OrgExclLvl) store.get("66", new TypeToken<OrgExclLvl>() {
        }.getType());
        if (levels != null) {
            showOrgLevels(levels);
        } else {
            showProgress(getString(R.string.LOADING_TITLE));
            HashMap<String, String> params = new HashMap<>(0);
            OrganizationService service = ServiceFactory.INSTANCE.createServiceForProduct(context, OrganizationService.class, 768);
            // getOrgSetupDetails takes "S" and an empty parameter map. Unlike the other requests
            // here, its body is parsed without URL-decoding.
            Call<String> fetchExecutionLevelCall = service.getOrgSetupDetails(UserSession.getInstance().getLoginAuthToken(), "S", params);
            fetchExecutionLevelCall.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, @NonNull Response<String> response) {
                    try {
                        String jsonResult = response.body();
                        if (!TextUtils.isEmpty(jsonResult)) {
                            OrgExclLvl lvl = new Gson().fromJson(jsonResult, OrgExclLvl.class);
                            PreferenceStore.getInstance().put("66", lvl);

                            if (needProfile || needUnitData || needDept) {
                                if (needProfile) {
                                    loadAssignees();
                                } else if (needDept) {
                                    loadDepartments();
                                } else {
                                    loadUnitView();
                                }
                            } else {
                                showOrgLevels(lvl);
                            }

                        }
                    } catch (Exception e) {
                        Logger.INSTANCE.logException(TAG,e);
                    }
                    // stopProgress runs after a parsed body and after a caught exception alike. An
                    // empty body stops progress without changing the views.
                    stopProgress();
                }

                @Override
                public void onFailure(Call<String> call, @NonNull Throwable t) {
                    Logger.INSTANCE.log(TAG,t);
                    // Each failure path ends by showing the empty text through one of the show
                    // methods.
                    if (needProfile || needUnitData) {
                        if (needProfile) {
                            showProfiles(null);
                        } else if (needDept) {
                            showDepts(null);
                        } else {
                            showUnitData(null);
                        }
                    } else {
                        showOrgLevels(null);
                    }
                    stopProgress();
                }
            });
        }

    }

    /**
     * Follows the same flow as loadDepts, for assignee profiles. It adds the leadership flag to
     * the caller's map, so that map is modified. It caches the profiles under "69" with the level
     * under "71" and resets lscProfileMap. Any non-null array is enough to proceed, so an empty
     * array is cached and shown as empty.
     */
    private void loadProfiles(HashMap<String, String> executionLevel) {
        showProgress(getString(R.string.LOADING_TITLE));
        executionLevel.put("forLdrShp", AppConstants.ldrShipFlag);
        OrganizationService service = ServiceFactory.INSTANCE.createServiceForProduct(context, OrganizationService.class, 768);
        Call<String> fetchDataCall = service.fetchUrlData("pulse/OrgSetupDetails/ProfileList", UserSession.getInstance().getLoginAuthToken(), UserSession.getInstance().getLangCode(), executionLevel);
        final String execLevel = executionLevel.get("execLevel");
        fetchDataCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    String jsonResult = response.body();
                    if (!TextUtils.isEmpty(jsonResult)) {
                        jsonResult = URLDecoder.decode(jsonResult, "UTF-8");

                        LSCFilterProfile.ProfileData[] serviceDeptDataPojo = new Gson().fromJson(jsonResult, LSCFilterProfile.ProfileData[].class);
                        if (serviceDeptDataPojo != null) {
                            ArrayList<LSCFilterProfile.ProfileData> profiles = new ArrayList<>(Arrays.asList(serviceDeptDataPojo));
                            // The first entry is dropped when its id or its localized description
                            // is empty. The emptiness guard keeps get(0) from running on an empty
                            // list.
                            if(!AppUtils.isNullOrEmptyList(profiles) && (
                                    TextUtils.isEmpty(profiles.get(0).getProfileId()) || TextUtils.isEmpty(profiles.get(0).getLocalizedDescription()))){
                                profiles.remove(0);
                            }
                            LSCFilterProfile lscFilterProfile = new LSCFilterProfile(profiles);
                            PreferenceStore.getInstance().put("69", lscFilterProfile);
                            PreferenceStore.getInstance().putString("71", execLevel);
                            if (pulseFilter.lscProfileMap == null) {
                                pulseFilter.lscProfileMap = new LinkedHashMap<>(0);
                            } else {
                                pulseFilter.lscProfileMap.clear();
                            }
                            showProfiles(lscFilterProfile);
                        }
                    } else {
                        showProfiles(null);
                    }
                    stopProgress();
                } catch (Exception e) {
                    Logger.INSTANCE.logException(TAG, e);
                    stopProgress();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable exc) {
                Logger.INSTANCE.log(TAG,exc);
                showProfiles(null);
                stopProgress();
            }
        });
    }

    /**
     * Reads back the two keys written by onSaveInstanceState. savedInstanceState is used without a
     * null check, so this needs to be called with a real bundle.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        selectedType = savedInstanceState.getInt("selectedType");
        selectedCalType = savedInstanceState.getString("selectedCalType");
    }

    /**
     * Saves type and category because newInstance keeps them only in fields, not in the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedType", selectedType);
        outState.putString("selectedCalType", selectedCalType);
    }


    /**
     * Fetches unit information for the level string in "selExecLvl". It adds the session's unit
     * and domain ids and the info type "AU" to the caller's map. The result is cached under "68"
     * with the level under "72" and shown, then the unit selections are reset. Here a parse error
     * shows the empty text, whereas loadDepts only stops progress.
     */
    private void loadUnitData(HashMap<String, String> viewData) {
        showProgress(getString(R.string.LOADING_TITLE));
        viewData.put("unitId", UserSession.getInstance().getUnitId());
        viewData.put("domainId", UserSession.getInstance().getDomainId());
        viewData.put("infotype", "AU");
        OrganizationService service = ServiceFactory.INSTANCE.createServiceForProduct(context, OrganizationService.class, 768);
        Call<String> unitInformation = service.fetchUrlData("pulse/unitInformation", UserSession.getInstance().getLoginAuthToken(), UserSession.getInstance().getLangCode(), viewData);
        final String execLevel = viewData.get("selExecLvl");
        unitInformation.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    String jsonResult = response.body();
                    if (!TextUtils.isEmpty(jsonResult)) {
                        jsonResult = URLDecoder.decode(jsonResult, "UTF-8");

                        LSCFilterUnitData lscFilterUnitData = new Gson().fromJson(jsonResult, LSCFilterUnitData.class);
                        PreferenceStore.getInstance().put("68", lscFilterUnitData);
                        PreferenceStore.getInstance().putString("72", execLevel);
                        showUnitData(lscFilterUnitData);
                        if (pulseFilter.lscViewUnitMap == null) {
                            pulseFilter.lscViewUnitMap = new LinkedHashMap<>(0);
                        } else {
                            pulseFilter.lscViewUnitMap.clear();
                        }
                    } else {
                        showUnitData(null);
                    }
                    stopProgress();
                } catch (Exception e) {
                    Logger.INSTANCE.logException(TAG,e);
                    showUnitData(null);
                    stopProgress();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable exc) {
                Logger.INSTANCE.log(TAG,exc);
                showUnitData(null);
                stopProgress();
            }
        });
    }

    /**
     * Empties the selection map of the current type and leaves a null map null. Type 8 and unknown
     * codes clear nothing but still refresh the adapter. Clearing type 2 empties selectedOrgMap,
     * so the next assignee, department or unit load builds its level string from all cached levels
     * instead.
     */
    private void clearSelection() {
        LinkedHashMap<String, String> map = null;
        switch (selectedType) {
            case 1:
                map = pulseFilter.lscTypeMap;
                if (map != null) {
                    map.clear();
                }
                break;
            case 2:
                map = pulseFilter.selectedOrgMap;
                if (map != null) {
                    map.clear();
                }
                break;
            case 3:
                map = pulseFilter.lscViewUnitMap;
                if (map != null) {
                    map.clear();
                }
                break;
            case 4:
                map = pulseFilter.lscProfileMap;
                if (map != null) {
                    map.clear();
                }
                break;
            case 5:
                map = pulseFilter.lscDeptMap;
                if (map != null) {
                    map.clear();
                }
                break;
            case 6:
                map = pulseFilter.lscLegendMap;
                if (map != null) {
                    map.clear();
                }
                break;
            case 7:
                map = pulseFilter.lscPriorityMap;
                if (map != null) {
                    map.clear();
                }
                break;
        }
        if (entityList != null && entityList.getAdapter() != null) {
            // notifyDataSetChanged rebinds every row, so the cleared choices are redrawn.
            entityList.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Called by RSPSearchView as the search text changes; initView registers this fragment as the
     * listener.
     */
    @Override
    public void onSearchText(String text) {
        filterList(text);
    }

    /**
     * Only an adapter that implements Filterable is filtered; with any other adapter the text has
     * no effect. entityList must already exist, so initView has to have run.
     */
    private void filterList(String text) {
        if (entityList.getAdapter() instanceof Filterable) {
            ((Filterable) entityList.getAdapter()).getFilter().filter(text);
        }
    }

    private void loadDepartments() {
        /*
        1. load execution levels
        2. load departments for selected execution levels
         */
        PreferenceStore store = PreferenceStore.getInstance();
        // Reads the cached levels, the cached departments and the level string those departments
        // were fetched for.
        OrgExclLvl levels = (OrgExclLvl) store.get("66", new TypeToken<OrgExclLvl>() {
        }.getType());
        LSCFilterDept depts = (LSCFilterDept) store.get("67", new TypeToken<LSCFilterDept>() {
        }.getType());
        String oldSelectedExeLevel = store.getString("73");

        HashMap<String, String> viewData = new HashMap<>(0);
        String newExecuLevel;
        // When anything is selected, the level string comes from the keys of selectedOrgMap: the
        // key set's toString, such as "[A, B]", is passed through stripQuotes and then stripped of
        // spaces. If it equals the stored string and a cached list exists, the cache is shown and
        // no request is made.
        if (!AppUtils.isNullOrEmptyMap(pulseFilter.selectedOrgMap)) {
            newExecuLevel = AppUtils.stripQuotes(pulseFilter.selectedOrgMap.keySet().toString()).replaceAll(" ", "");
            if (newExecuLevel.equals(oldSelectedExeLevel) && depts != null) {
                showDepts(depts);
                return;
            }
        } else {
            // With nothing selected, the toString of the whole cached level list is treated the
            // same way, so every level counts as selected.
            if (levels != null && !AppUtils.isNullOrEmptyList(levels.getOrgDataList())) {
                newExecuLevel = AppUtils.stripQuotes(levels.getOrgDataList().toString()).replaceAll(" ", "");
                if (newExecuLevel.equals(oldSelectedExeLevel) && depts != null) {
                    showDepts(depts);
                    return;
                }

            } else {
                // Without cached levels no string can be built yet. loadOrgLevels fetches them
                // and, with needDept set, calls back into loadDepartments.
                loadOrgLevels(false, false, true);
                return;
            }
        }
        // Reached when the level string is new or has changed, or when no departments are cached;
        // a fetch follows.
        viewData.put("execLevel", newExecuLevel);
        // The level string is written only when the request succeeds, together with the cache.
        loadDepts(viewData);
    }

    /**
     * Sets the host's subtitle only while the fragment is attached and only when the host is an
     * RflxActivity; otherwise the call does nothing.
     */
    private void updateSubTitle(String title) {
        if (isAdded() && context instanceof RflxActivity) {
            ((RflxActivity) context).setSubTitle(title);
        }
    }

    /**
     * Legends come from cache key "64" or from the getLegends endpoint, and they do not depend on
     * execution levels.
     */
    private void loadLegends() {
        PreferenceStore store = PreferenceStore.getInstance();
        LSCFilterLegend lscFilterLegend = (LSCFilterLegend) store.get("64", new TypeToken<LSCFilterLegend>() {
        }.getType());
        if (lscFilterLegend != null) {
            showLegends(lscFilterLegend);
        } else {
            showProgress(getString(R.string.LOADING_TITLE));
            HashMap<String, String> map = new HashMap<>(0);
            OrganizationService service = ServiceFactory.INSTANCE.createServiceForProduct(context, OrganizationService.class, 768);
            Call<String> legendCall = service.fetchUrlData("restAPI/LeadershipService/getLegends",
                    UserSession.getInstance().getLoginAuthToken(), UserSession.getInstance().getLangCode(), map);
            legendCall.enqueue(new Callback<String>() {
                @Override
                public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                    try {
                        String jsonResult = response.body();
                        if (!TextUtils.isEmpty(jsonResult)) {
                            jsonResult = URLDecoder.decode(jsonResult, "UTF-8");
                            Gson gson = new Gson();
                            LSCFilterLegend legend = gson.fromJson(jsonResult, LSCFilterLegend.class);
                            if(legend != null && !AppUtils.isNullOrEmptyList(legend.getLegendList())) {
                                // The list named toRemove collects the entries whose legend id is
                                // not empty. The legend list is then cleared and refilled with
                                // exactly those, e.g. ids ["", "L1", "L2"] leave ["L1", "L2"].
                                // Refilling keeps the same list object inside the model.
                                List<LSCFilterLegend.LegendData> toRemove = new ArrayList<>(0);
                                for (LSCFilterLegend.LegendData item : legend.getLegendList()) {
                                    if (!TextUtils.isEmpty(item.getLegendId())) {
                                        toRemove.add(item);
                                    }
                                }
                                legend.getLegendList().clear();
                                legend.getLegendList().addAll(toRemove);
                                toRemove.clear();
                            }
                            // The filtered model is what gets cached, so later cache hits skip the
                            // filtering.
                            PreferenceStore.getInstance().put("64", legend);
                            showLegends(legend);
                        } else {
                            showLegends(null);
                        }
                        stopProgress();
                    } catch (Exception e) {
                        Logger.INSTANCE.logException(TAG,e);
                        showLegends(null);
                        stopProgress();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                    Logger.INSTANCE.log(TAG,t);
                    showLegends(null);
                    stopProgress();
                }
            });
        }
    }

    /**
     * Wires the search listener, the list layout and divider, the empty text and the buttons. It
     * must run before any loader, because the show methods use entityList and emptyView directly.
     */
    private void initView(View view) {
        ((RSPSearchView) view.findViewById(R.id.searchView)).setTextListener(this);
        entityList = view.findViewById(R.id.entityList);
        entityList.setLayoutManager(new LinearLayoutManager(context));
        entityList.addItemDecoration(new DividerItemDecoration(context, R.drawable.bg_diver));
        emptyView = view.findViewById(R.id.empty_tv);
        buttonContainer = view.findViewById(R.id.btn_container);
        // Shown for every type here; loadCurrentType hides it again for saved filters.
        buttonContainer.setVisibility(View.VISIBLE);
        doneButton = view.findViewById(R.id.entity_done);
        clearButton = view.findViewById(R.id.entity_clear_selection);
        if (doneButton != null) {
            // Done asks an LSCFilterActivity host to remove this fragment, and other hosts ignore
            // the click. The unit adapter also triggers it in code through performClick.
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (context instanceof LSCFilterActivity) {
                        ((LSCFilterActivity) context).removeEntityFragment();
                    }
                }
            });
        }
        if (clearButton != null) {
            // Clear empties only the current type's selections and redraws the list; the fragment
            // stays open.
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearSelection();
                }
            });
        }
    }

    /**
     * Priorities come from cache key "65" or from the prioritylist endpoint.
     */
    private void loadPriorities() {
        PreferenceStore store = PreferenceStore.getInstance();
        LSCFilterPriority priorities = (LSCFilterPriority) store.get("65", new TypeToken<LSCFilterPriority>() {
        }.getType());
        if (priorities != null) {
            showPriorities(priorities);
        } else {
            showProgress(getString(R.string.LOADING_TITLE));
            HashMap<String, String> params = new HashMap<>(0);
            OrganizationService service = ServiceFactory.INSTANCE.createServiceForProduct(context, OrganizationService.class, 768);
            Call<String> fetchExecutionLevelCall = service.fetchUrlData("restAPI/prioritylist", UserSession.getInstance().getLoginAuthToken(), UserSession.getInstance().getLangCode(), params);
            fetchExecutionLevelCall.enqueue(new Callback<String>() {
                @Override
                public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                    // Progress stops before parsing here, so it ends even when parsing throws.
                    stopProgress();
                    try {
                        String jsonResult = response.body();
                        if (!TextUtils.isEmpty(jsonResult)) {
                            jsonResult = URLDecoder.decode(jsonResult, "UTF-8");
                            Gson gson = new Gson();
                            LSCFilterPriority lscFilterPriority = gson.fromJson(jsonResult, LSCFilterPriority.class);
                            PreferenceStore.getInstance().put("65", lscFilterPriority);
                            showPriorities(lscFilterPriority);
                        } else {
                            showPriorities(null);
                        }
                    } catch (Exception e) {
                        Logger.INSTANCE.logException(TAG,e);
                        showPriorities(null);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                    Logger.INSTANCE.log(TAG,t);
                    showPriorities(null);
                    stopProgress();
                }
            });
        }

    }

    /**
     * Mirrors loadDepartments for assignee profiles. It compares against the level string stored
     * under "71", reuses the profiles cached under "69", and calls loadOrgLevels with needProfile
     * set when no levels are cached.
     */
    private void loadAssignees() {
        PreferenceStore store = PreferenceStore.getInstance();
        OrgExclLvl levels = (OrgExclLvl) store.get("66", new TypeToken<OrgExclLvl>() {
        }.getType());
        LSCFilterProfile profiles = (LSCFilterProfile) store.get("69", new TypeToken<LSCFilterProfile>() {
        }.getType());
        String oldSelectedExeLevel = store.getString("71");
        HashMap<String, String> executionLevel = new HashMap<>(0);
        String newExecuLevel;
        if (!AppUtils.isNullOrEmptyMap(pulseFilter.selectedOrgMap)) {
            newExecuLevel = AppUtils.stripQuotes(pulseFilter.selectedOrgMap.keySet().toString()).replaceAll(" ", "");
            if (newExecuLevel.equals(oldSelectedExeLevel) && profiles != null) {
                showProfiles(profiles);
                return;
            }
        } else {
            if (levels != null && !AppUtils.isNullOrEmptyList(levels.getOrgDataList())) {
                newExecuLevel = AppUtils.stripQuotes(levels.getOrgDataList().toString()).replaceAll(" ", "");
                if (newExecuLevel.equals(oldSelectedExeLevel) && profiles != null) {
                    showProfiles(profiles);
                    return;
                }

            } else {
                loadOrgLevels(true, false, false);
                return;
            }
        }
        executionLevel.put("execLevel", newExecuLevel);
        loadProfiles(executionLevel);
    }

    /**
     * Project types come from cache key "63". On a miss, the request asks for the PROGRAM_PROJECT
     * category with the leadership flag.
     */
    private void loadProjectTypes() {
        PreferenceStore store = PreferenceStore.getInstance();
        LSCProjectType projectType = (LSCProjectType) store.get("63", new TypeToken<LSCProjectType>() {
        }.getType());
        if (projectType != null) {
            showProjectTypes(projectType);
        } else {
            showProgress(getString(R.string.LOADING_TITLE));
            HashMap<String, String> params = new HashMap<>(0);
            params.put("category", "PROGRAM_PROJECT");
            params.put("isLdrShip", AppConstants.ldrShipFlag);
            OrganizationService service = ServiceFactory.INSTANCE.createServiceForProduct(context, OrganizationService.class, 768);
            Call<String> fetchExecutionLevelCall = service.fetchUrlData("restAPI/FilterServiceData/getCategoryProjectTypeList", UserSession.getInstance().getLoginAuthToken(), "", params);
            fetchExecutionLevelCall.enqueue(new Callback<String>() {
                @Override
                public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                    try {
                        String jsonResult = response.body();
                        if (!TextUtils.isEmpty(jsonResult)) {
                            jsonResult = URLDecoder.decode(jsonResult, "UTF-8");
                            Gson gson = new Gson();
                            LSCProjectType lscProjectType = gson.fromJson(jsonResult, LSCProjectType.class);
                            PreferenceStore.getInstance().put("63", lscProjectType);
                            showProjectTypes(lscProjectType);
                        } else {
                            showProjectTypes(null);
                        }
                        stopProgress();
                    } catch (Exception e) {
                        Logger.INSTANCE.logException(TAG,e);
                        showProjectTypes(null);
                        stopProgress();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                    Logger.INSTANCE.log(TAG,t);
                    showProjectTypes(null);
                    stopProgress();
                }
            });
        }
    }

    /**
     * Mirrors loadDepartments for unit views. It uses the cache "68" and the level key "72", and
     * sends the level string as "selExecLvl" rather than "execLevel".
     */
    private void loadUnitView() {
        PreferenceStore store = PreferenceStore.getInstance();
        OrgExclLvl levels = (OrgExclLvl) store.get("66", new TypeToken<OrgExclLvl>() {
        }.getType());
        LSCFilterUnitData lscFilterUnitData = (LSCFilterUnitData) store.get("68", new TypeToken<LSCFilterUnitData>() {
        }.getType());
        String oldSelectedExeLevel = store.getString("72");
        HashMap<String, String> viewData = new HashMap<>(0);
        String newExecuLevel;
        if (!AppUtils.isNullOrEmptyMap(pulseFilter.selectedOrgMap)) {
            newExecuLevel = AppUtils.stripQuotes(pulseFilter.selectedOrgMap.keySet().toString()).replaceAll(" ", "");
            if (newExecuLevel.equals(oldSelectedExeLevel) && lscFilterUnitData != null) {
                showUnitData(lscFilterUnitData);
                return;
            }
        } else {
            if (levels != null && !AppUtils.isNullOrEmptyList(levels.getOrgDataList())) {
                newExecuLevel = AppUtils.stripQuotes(levels.getOrgDataList().toString()).replaceAll(" ", "");
                if (newExecuLevel.equals(oldSelectedExeLevel) && lscFilterUnitData != null) {
                    showUnitData(lscFilterUnitData);
                    return;
                }

            } else {
                loadOrgLevels(false, true, false);
                return;
            }
        }
        viewData.put("selExecLvl", newExecuLevel);
        loadUnitData(viewData);
    }

    /**
     * Maps selectedType to a subtitle and a loader. An unknown code loads nothing and passes a
     * null title to updateSubTitle.
     */
    private void loadCurrentType() {
        String title = null;
        switch (selectedType) {

            case 1:
                title = getString(R.string.TYPE);
                loadProjectTypes();
                break;
            case 2:
                title = getString(R.string.EXEC_LEVEL);
                loadOrgLevels(false, false, false);
                break;
            case 3: // areas
                title = getString(R.string.SELECT_VIEW);
                loadUnitView();
                break;
            case 4: // profile
                title = getString(R.string.ASSIGNTO);
                loadAssignees();
                break;
            case 5: // departments
                title = getString(R.string.DEPARTMENT);
                loadDepartments();
                break;
            case 6: //legends
                title = getString(R.string.LEGEND);
                loadLegends();
                break;
            case 7:
                title = getString(R.string.PRIORITY);
                loadPriorities();
                break;
            case 8:
                title = getString(R.string.SAVED_FILTER);
                // Saved filters act on tap and through their row actions, so the done and clear
                // row is hidden.
                buttonContainer.setVisibility(View.GONE);
                loadSavedFilters();
                break;
        }
        updateSubTitle(title);
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }

    /**
     * Fetches the saved filters of selectedCalType through FetchSavedFilterTask. Both outcomes
     * hide the loading dialog, and a failure shows the empty text. It is also called after a
     * successful default toggle and after removing a filter that was not in use.
     */
    public void loadSavedFilters() {
        new FetchSavedFilterTask(false, context, selectedCalType, new TaskCallback<ArrayList<LscSavedFilterModel>>() {
            @Override
            public void onSuccess(ArrayList<LscSavedFilterModel> data) {
                LoadingDialogManager.INSTANCE.hideLoading(context);
                showSavedFilters(data);
            }

            @Override
            public void onFail(TaskError taskError) {
                LoadingDialogManager.INSTANCE.hideLoading(context);
                showSavedFilters(null);
            }
        }).start();
    }

    public void setCalType(String calType) {
        this.selectedCalType = calType;
    }

    /**
     * Loading starts here, after onCreateView has run initView, so the list, empty text and button
     * row the loaders touch already exist.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadCurrentType();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    /**
     * Inflates the list layout, passes it through addIntoMainView, and wires the returned view in
     * initView before returning it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = addIntoMainView(inflater, container, inflater.inflate(R.layout.fragment_entity_list, container, false));
        initView(view);
        return view;
    }


    /**
     * Implemented by the host context. selectedFilter receives a tapped saved filter, a blank one
     * for position -1, or a removed filter that was in use. The casts from context throw
     * ClassCastException if the host does not implement this interface.
     */
    public interface OnFilterSelectedListener {
        void selectedFilter(LscSavedFilterModel filter);
    }
}
