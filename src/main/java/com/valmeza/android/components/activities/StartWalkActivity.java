/*
 * Collects the details of a walk and submits them, in one of four modes chosen from the launching
 * intent's extras: start a walk, continue one, schedule one across several stores, or reschedule
 * or record against an existing walk. Each pick feeds the next request. Loading walk types leads
 * to choosing a type, which clears the dependent picks and reloads stores (and, when scheduling,
 * walk permits). Choosing a store fetches its local time, and when rescheduling it also reloads
 * permits; choosing a permit reloads users. Pickers return through onActivityResult, and the start
 * button validates the form, then may run a geofence, parent-unit or multi-unit lookup before
 * startWalk posts the map built by getParams. The calendars, the mode flags and the static
 * visitProfileMap are the shared state these steps read and write.
 */
package com.valmeza.android.components.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.WalkModel;
import com.valmeza.android.storepulse.project.surveys.models.ProfileDept;
import com.valmeza.android.storepulse.project.surveys.models.ProfileDeptResponse;
import com.valmeza.android.storepulse.project.surveys.models.StoreSelectionModel;
import com.valmeza.android.storepulse.project.surveys.models.SurveyModel;
import com.valmeza.android.storepulse.project.surveys.models.SurveyResponse;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.DistributionModel;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.DistributionResponse;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.MultiUnitInfoResponse;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.User;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.UserListResponse;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkCategory;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkPermit;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkPermitResponse;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkType;
import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.views.chips.ChipEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.prefs.PreferenceStore;
import app.geofence.GeofenceManager;
import app.location.CurrentLocationHelper;
import app.log.Logger;
import app.ui.AlertDialogHelper;
import app.ui.LoadingDialogManager;
import app.util.AndroidUtils;
import app.feed.model.FormLoadEvent;
import app.login.AppConfigManager;
import app.teldalio.loader.UserListLoader;
import app.data.fetch.WalkCategoryLoader;
import app.client.mobile.features.modules.storework.adapters.VisitProfileViewHolder;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.FormService;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.network.deserializers.SurveyDataDeserializer;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.network.ResponseCallback;
import com.valmeza.android.utils.threading.BackgroundTask;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;

public class StartWalkActivity extends RflxActivity implements View.OnClickListener, VisitProfileViewHolder.Listener {

    /**
     * Static, so every instance of this activity shares it and it outlives activity recreation
     * within the process; onCreate clears it only on a fresh start. Keys are each store's assign
     * unit and values hold the visit profile chosen for it. getParams and validateForm read it
     * only in schedule or reschedule mode when the announced-visit answer is "Y".
     */
    static HashMap<String, StoreSelectionModel> visitProfileMap = new HashMap<>(1, 1);
    private static final String TAG = "StartWalkActivity";
    /**
     * The two date request codes are also what getDate uses to tell the start picker from the end
     * picker when it sets the allowed range.
     */
    private final int REQUEST_START_DATE = 12;
    private final int REQUEST_END_DATE = 13;
    /**
     * Request codes for the other pickers; onActivityResult switches on them, and setWalkType
     * sends synthetic REQUEST_TIME and REQUEST_START_DATE results through the same switch.
     */
    private static final int REQUEST_WALK_TYPE = 1111;
    private static final int REQUEST_STORE = 1112;
    private static final int REQUEST_TIME = 1114;
    private static final int REQUEST_PROFILE = 1115;
    private static final int REQUEST_USER = 1116;
    private static final int REQUEST_MULTI_USER_LIST = 1117;
    private static final int REQUEST_VISIT_PROFILE = 1118;
    private static final int REQUEST_VISIT_PROFILE_SELECTION = 1119;
    /**
     * Server-side date pattern with a fixed English locale, so walk type start and end dates
     * parse, and request dates format, the same way whatever the device locale is.
     */
    final SimpleDateFormat serverDtFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Twelve-hour pattern with an AM/PM marker, used both to show the start time and to send it;
     * for example 14:05 is shown as "02:05 PM".
     */
    String timeFormat = "hh:mm a";
    /**
     * startCalendar holds the start date, startTimeCalendar the start hour and minute, and
     * endCalendar the end date; all three are saved and restored across recreation and reset to
     * now by clearData.
     */
    Calendar startCalendar = Calendar.getInstance();
    Calendar startTimeCalendar = Calendar.getInstance();
    Calendar endCalendar = Calendar.getInstance();
    /**
     * Decides the announced-visit answer only in start and continue modes; in schedule and
     * reschedule modes getVisit reads the Yes radio button instead. It is overwritten from the
     * "announcedVisit" extra for existing walks.
     */
    boolean announcedVisit = true;
    /**
     * Stores chosen for a scheduled walk; it is replaced whole by the JSON result of
     * SelectedStoreActivity and sent back as JSON in the assignStoreList parameter.
     */
    ArrayList<StoreSelectionModel> storeSelectionModels = new ArrayList<>(0);
    /**
     * Built by storeLevelCheck as unit level mapped to the unit ids below the maximum org level;
     * it stays null until that runs, so getUnitLevelAndIDMapJson must only be called afterwards.
     */
    HashMap<String, HashSet<String>> unitLevelAndIDMap;
    /**
     * Set when the single available walk type was selected automatically.
     */
    boolean isSingleAvailable;
    WalkType selectedWalkType;
    /**
     * Single store the walk is assigned to; null until picked and cleared whenever a new walk type
     * is chosen.
     */
    DistributionModel storeModel;
    /**
     * These bars double as busy flags: onClick refuses to open a picker while the bar for its list
     * is visible.
     */
    ProgressBar walkTypeProgressBar, storeProgressBar, profileProgressBar, userProgressBar;
    private View timeView;
    private View fromDateView;
    private View toDateView;
    private TextView tvWalkType;
    private TextView tvStore, selected_store_count;
    private TextView tvProfile;
    private TextView tvUser;
    private ImageView infoView;
    /**
     * Chosen profile permit and user; rescheduling requires a permit, and both are reset whenever
     * the walk type or, when rescheduling, the store changes.
     */
    private WalkPermit walkPermit;
    private User user;
    /**
     * Mode flags set in initView from the presence of intent extra keys, not from their values.
     */
    private boolean rescheduleWalk, recordResponse, continueFlag;
    private ChipEditText etWalkName;
    private EditText etWalkDesc, etWalkParticipant;
    private RadioButton btnYes;
    private TextView tvWalkDate,tvWalkTime, tvWalkEndDate;
    /**
     * For existing walks these identify the walk type, profile, department, user and store to
     * re-select automatically once each list loads.
     */
    private String modelId = "", departmentId;
    private String userId;
    /**
     * Stays null except for existing walks; when set, initData shows it as given and setWalkType
     * does not fill the time from the clock.
     */
    private String startTime = null;
    private String profileId;
    /**
     * store is the assign-unit key to re-select; formAccessKey is forwarded to the walk type
     * loader and kept across recreation.
     */
    private String store, formAccessKey, selectedTeldaLioType = "";
    private String formTraceId;
    /**
     * True when the "permitType" extra is "S"; it selects the multi-store schedule layout and the
     * schedule endpoint.
     */
    private boolean scheduleType;
    private VisitProfileViewHolder profileViewHolder;

    /**
     * Checks the geofence status of the unit id stored under preference key "176" before a plain
     * start. Only status 2 needs a fresh location fix; every other status, including 0, starts the
     * walk at once with empty parent unit values.
     */
    private void checkGeoFence() {
        final String unitId = PreferenceStore.getInstance().getString("176");
        int value = GeofenceManager.INSTANCE.getGeofenceStatus(unitId);
        if (value == 0) {
            startWalk("", "");
        } else if (value == 2) {
            // The walk starts only when the fix is inside the fence; otherwise an out-of-store
            // dialog is shown and nothing is submitted.
            CurrentLocationHelper.INSTANCE.fetchCurrentLocation(this, true, new CurrentLocationHelper.CurrentLocationCallback() {
                @Override
                public void onCurrentLocationFound(boolean inGeoFence) {
                    if (inGeoFence) {
                        startWalk("", "");
                    } else {
                        showDialog(getString(R.string.OUT_OF_STORE), getString(R.string.OUT_OF_STORE_MESSAGE));
                    }
                }
            });
        } else {
            startWalk("", "");
        }
    }

    /**
     * Opens DatePickerActivity with the dates currently shown and, once a walk type is chosen, a
     * minimum and maximum date. The shown texts are parsed back with the user's date format, so
     * they must have been written by setDate; any parse failure falls back to the calendar values
     * and leaves the bounds unset.
     */
    private void getDate(int requestCode) {
        Intent intent = new Intent(this, DatePickerActivity.class);
        Bundle bundle = new Bundle();
        SimpleDateFormat dateFormat = new SimpleDateFormat(UserSession.getInstance().getDateFormat(), Locale.getDefault());
        Date startDate;
        Date endDate;

        Calendar minCalendar = Calendar.getInstance();
        Calendar maxCalendar = Calendar.getInstance();
        try {
            Calendar cal = Calendar.getInstance();
            Calendar endDCal = Calendar.getInstance();
            startDate = dateFormat.parse(tvWalkDate.getText().toString());
            cal.setTime(startDate);
            endDate = dateFormat.parse(tvWalkEndDate.getText().toString());
            endDCal.setTime(endDate);
            if (selectedWalkType != null) {
                // The start picker's lower bound is the walk type's own start date when it has
                // one; otherwise, and always for the end picker, it is the shown start date, so an
                // end date cannot be picked before the start.
                if (requestCode == REQUEST_START_DATE && !TextUtils.isEmpty(selectedWalkType.getStartDate())) {
                    minCalendar.setTime(serverDtFormat.parse(selectedWalkType.getStartDate()));
                } else {
                    minCalendar.setTime(startDate);
                }
                // Scheduling, rescheduling and the end picker may reach one day past the walk
                // type's end date, or ten years ahead when it has none. The start picker in start
                // mode is limited to one day from now, so a walk can be started today or tomorrow.
                if (scheduleType || rescheduleWalk || requestCode != REQUEST_START_DATE) {
                    if (TextUtils.isEmpty(selectedWalkType.getEndDate())) {
                        maxCalendar.add(Calendar.YEAR, 10);
                    } else {
                        maxCalendar.setTime(serverDtFormat.parse(selectedWalkType.getEndDate()));
                        maxCalendar.add(Calendar.DAY_OF_MONTH, 1);
                    }
                } else {
                    maxCalendar.setTime(new Date());
                    maxCalendar.add(Calendar.DAY_OF_YEAR, 1);
                }
                // The start sent to the picker is raised to the minimum and the end lowered to the
                // maximum; cal is then reset to the minimum because it becomes the "minDate"
                // value.
                if (cal.before(minCalendar)) {
                    startDate = minCalendar.getTime();
                }
                cal.setTime(minCalendar.getTime());
                if (endDCal.after(maxCalendar)) {
                    endDate = maxCalendar.getTime();
                }
                // setDate rewrites the texts from the calendars, not from these clamped locals,
                // which only go into the bundle.
                setDate();
                bundle.putSerializable("minDate", cal.getTime());
                bundle.putSerializable("maxDate", maxCalendar.getTime());
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
            startDate = startCalendar.getTime();
            endDate = endCalendar.getTime();
        }
        // Falls back to the current date for both values if putting the dates into the bundle
        // fails.
        try {
            bundle.putSerializable("FROM_DATE", startDate);
            bundle.putSerializable("TO_DATE", endDate);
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
     * Loads the stores for the chosen walk type, passing its model id as the access key. The list
     * type is "S" when scheduling, otherwise "R" when recording, otherwise "A". For existing walks
     * the store from the extras is matched; otherwise the list is cached under preference key
     * "29", and a single store is picked at once with its local time fetched. A failed call or
     * missing data shows the store error, whose OK button clears the form.
     */
    private void getDistributionList(final String accessKey) {
        String listType;
        if (scheduleType) {
            listType = "S";
        } else if (recordResponse) {
            listType = "R";
        } else {
            listType = "A";
        }
        FormService formService = ServiceFactory.INSTANCE.createServiceForProduct(this, FormService.class, 512);
        storeProgressBar.setVisibility(View.VISIBLE);
        formService.getDistribution(UserSession.getInstance().getDomainId(), UserSession.getInstance().getUserId(), accessKey, UserSession.getInstance().getAuthToken(), listType, UserSession.getInstance().getLangCode()).enqueue(new Callback<DistributionResponse>() {
            @Override
            public void onFailure(Call<DistributionResponse> call, Throwable t) {
                storeProgressBar.setVisibility(View.GONE);
                showDistributionError();
            }

            @Override
            public void onResponse(Call<DistributionResponse> call, Response<DistributionResponse> response) {
                storeProgressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    DistributionResponse distributionResponse = response.body();
                    if (distributionResponse != null && distributionResponse.getData() != null) {
                        ArrayList<DistributionModel> storeList = distributionResponse.getData().getDistributionList();
                        if (rescheduleWalk || recordResponse) {
                            getRescheduleStore(storeList);
                        } else {
                            PreferenceStore.getInstance().put("29", storeList);
                            if (storeList != null && storeList.size() == 1) {
                                setDistribution(storeList.get(0), false);
                                getTimeZoneDate();
                            }
                        }
                    } else {
                        showDistributionError();
                    }
                } else {
                    showDistributionError();
                }
            }
        });
    }

    /**
     * Sends the unit-level map built by storeLevelCheck and rewrites, in place, each selected
     * store below the maximum org level to its parent unit: its unit id becomes the parent id and
     * its permit description's unit becomes the parent name. Those entries are then serialized
     * into assignStoreList. The walk is submitted afterwards whatever happens: in onFailure, and
     * in the finally block after a non-OK reply or an exception.
     */
    private void getMultiUnitInfo() {
        FormService formService = ServiceFactory.INSTANCE.createServiceForProduct(this, FormService.class, 512);
        LoadingDialogManager.INSTANCE.showLoading(this);
        formService.getMultiUnitInfo(UserSession.getInstance().getDomainId(),
                UserSession.getInstance().getAuthToken(),
                UserSession.getInstance().getAuthToken(),
                getUnitLevelAndIDMapJson()).enqueue(new Callback<MultiUnitInfoResponse>() {
            @Override
            public void onFailure(Call<MultiUnitInfoResponse> call, Throwable t) {
                LoadingDialogManager.INSTANCE.hideLoading(StartWalkActivity.this);
                startWalk("", "");
            }

            @Override
            public void onResponse(@NonNull Call<MultiUnitInfoResponse> call, @NonNull Response<MultiUnitInfoResponse> response) {
                LoadingDialogManager.INSTANCE.hideLoading(StartWalkActivity.this);
                try {
                    if (response.isSuccessful()) {
                        MultiUnitInfoResponse storeInfoResponse = response.body();
                        if (storeInfoResponse != null && "OK".equalsIgnoreCase(storeInfoResponse.getStatus())) {
                            HashMap<String, ArrayList<HashMap<String, MultiUnitInfoResponse.ParentUnitInfo>>> levelMap = storeInfoResponse.getLevelMap();
                            for (StoreSelectionModel model : storeSelectionModels) {
                                if (!UserSession.getInstance().getMaxOrgLevel().equals(model.getUnitLevel())) {
                                    // For example a store at level "3" with unit id "U7" is
                                    // matched when levelMap["3"] holds a map containing "U7";
                                    // levels missing from the reply leave the store unchanged.
                                    ArrayList<HashMap<String, MultiUnitInfoResponse.ParentUnitInfo>> levelList = levelMap.get(model.getUnitLevel());
                                    if (AppUtils.isNullOrEmptyList(levelList)) continue;
                                    for (HashMap<String, MultiUnitInfoResponse.ParentUnitInfo> unitMap : levelList) {
                                        if (unitMap.containsKey(model.getUnitId())) {
                                            MultiUnitInfoResponse.ParentUnitInfo unitInfo = unitMap.get(model.getUnitId());
                                            model.setUnitId(unitInfo.getParentUnitId());
                                            StoreSelectionModel.WalkPermDesc walkPermDesc = model.getWalkPermDesc();
                                            walkPermDesc.setUnit(unitInfo.getParentUnitName());
                                            model.setWalkPermDesc(walkPermDesc);
                                            // Only the first map in the level list that holds this
                                            // unit id is applied.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.INSTANCE.logException(TAG, e);
                } finally {
                    startWalk("", "");
                }
            }
        });
    }

    /**
     * Builds the form map sent to both the start and schedule endpoints, reading the current
     * fields at call time. It needs selectedWalkType, a store in start and reschedule modes, and a
     * permit when rescheduling; validateForm checks these before any submit. The parent unit
     * arguments are used only when rescheduling.
     */
    private HashMap<String, String> getParams(String parentUnitId, String parentUnitName) {
        HashMap<String, String> params = new HashMap<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat(UserSession.getInstance().getDateFormat(), Locale.getDefault());
        params.put("domainId", UserSession.getInstance().getDomainId());
        params.put("modelId", selectedWalkType.getModelId());
        params.put("categoryId", selectedWalkType.getCategoryId());
        try {
            // Displayed dates are converted from the user's format to yyyy-MM-dd; if parsing fails
            // the displayed text is sent unchanged.
            params.put("startDate", serverDtFormat.format(dateFormat.parse(tvWalkDate.getText().toString())));
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
            params.put("startDate", tvWalkDate.getText().toString());
        }
        try {
            params.put("endDate", serverDtFormat.format(dateFormat.parse(tvWalkEndDate.getText().toString())));
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
            params.put("endDate", tvWalkEndDate.getText().toString());
        }
        params.put("userName", UserSession.getInstance().getUserName());
        params.put("unitName", UserSession.getInstance().getUnitName());
        // An editable walk name sends the typed text URL-encoded; otherwise the walk type's plain
        // instance name is sent as is.
        params.put("walkName", "Y".equals(selectedWalkType.getWalkNameEditable()) ? AppUtils.urlEncode(etWalkName.getText().toString()) : selectedWalkType.getInstancePlainName());
        params.put("walkDescription", AppUtils.urlEncode(etWalkDesc.getText().toString()));
        params.put("createdBy", UserSession.getInstance().getUserId());
        params.put("creatorUnit", UserSession.getInstance().getUnitId());
        params.put("imageKey", selectedWalkType.getImageKey());
        params.put("offlineFlag", selectedWalkType.getOfflineFlag());
        params.put("announcedVisit", getVisit());
        // Only the name, description and participant fields are URL-encoded; every other value
        // goes out unencoded.
        params.put("walkParticipants", AppUtils.urlEncode(etWalkParticipant.getText().toString()));
        params.put("timeZoneLong", UserSession.getInstance().getTimeZoneLong());
        params.put("referenceKey", selectedWalkType.getReferenceKey());
        params.put("maxOrgLvl", UserSession.getInstance().getMaxOrgLevel());
        params.put("authToken", UserSession.getInstance().getAuthToken());
        params.put("orgLvl", String.valueOf(UserSession.getInstance().getOrgLevel()));
        params.put("langCode", UserSession.getInstance().getLangCode());
        params.put("clusterChildId", String.valueOf(-1));
        params.put("futureFlag", selectedWalkType.getFutureFlag());
        try {
            // The shown time is parsed with the device locale and formatted again with the same
            // pattern under a locale built from "en_US"; if it cannot be parsed the raw text is
            // sent.
            params.put("startTime", (new SimpleDateFormat(timeFormat, new Locale("en_US")))
                    .format(new SimpleDateFormat(timeFormat, Locale.getDefault())
                            .parse(tvWalkTime.getText().toString())));
        } catch (Exception e) {
            params.put("startTime", tvWalkTime.getText().toString());
        }
        // Existing walks are identified by their trace id so the server updates that walk.
        if (recordResponse || rescheduleWalk) {
            params.put("formTraceId", formTraceId);
        }
        // Reschedule: the walk is assigned to the chosen store and scheduled for the permit's
        // profile and department and the chosen user, with unitId set to the unit resolved in
        // onClick: the store itself when the permit's level is the maximum org level, otherwise
        // the parent from getParentUnitInfo.
        if (rescheduleWalk) {
            params.put("assignUnit", storeModel.getKey());
            params.put("assignUnitName", storeModel.getDescription());
            params.put("scheduleCategory", "S");
            params.put("scheduledProfile", walkPermit.getProfileId());
            params.put("scheduledDept", walkPermit.getDepartmentId());
            params.put("scheduledUser", user != null ? user.getUserId() : "");
            params.put("unitId", parentUnitId);
            try {
                // permitDesc is JSON of labels keyed "PROFILE-<id>" and "DEPT-<id>". With profile
                // "P1", department "D2" and {"PROFILE-P1":"Manager","DEPT-D2":"Sales"}, ROLE
                // becomes "Manager - Sales"; with an empty department id only "Manager" is used.
                HashMap<String, String> descMap =
                        AppUtils.createGson().fromJson(walkPermit.getPermitDesc(), new TypeToken<HashMap<String, String>>() {
                        }.getType());
                JSONObject walkPermDesc = new JSONObject();
                StringBuilder sb = new StringBuilder(0);
                String profileName = descMap.get("PROFILE-" + walkPermit.getProfileId());
                sb.append(profileName);
                String deptName = descMap.get("DEPT-" + walkPermit.getDepartmentId());
                if (!TextUtils.isEmpty(walkPermit.getDepartmentId())) {
                    sb.append(" - ").append(deptName);
                }
                walkPermDesc.put("ROLE", sb.toString());
                walkPermDesc.put("USER", user != null ? user.getUserName() : "");
                walkPermDesc.put("UNIT", parentUnitName);
                params.put("walkPermDesc", walkPermDesc.toString());
            } catch (Exception e) {
                // If the description cannot be built, a fixed JSON with empty ROLE and USER and no
                // UNIT key is sent.
                params.put("walkPermDesc", "{\"ROLE\":\"\",\"USER\":\"\"}");
            }
        } else if (scheduleType) {
            params.put("scheduleCategory", "S");
            params.put("assignStoreList", AppUtils.createGson().toJson(storeSelectionModels));
        } else {
            params.put("assignUnit", storeModel.getKey());
            params.put("assignUnitName", storeModel.getDescription());
            params.put("userId", UserSession.getInstance().getUserId());
            params.put("profileId", UserSession.getInstance().getProfileId());
            params.put("departmentId", UserSession.getInstance().getDeptId());
            params.put("storeId", UserSession.getInstance().getUnitId());

            if (storeModel != null) {
                params.put("assignUnitTimeZone", storeModel.getTimeZone());
            }
        }
        // Only a continued walk sends continueFlag; otherwise the key is absent.
        if (continueFlag) {
            params.put("continueFlag", "Y");
        }
        try {
            // Sends unit id mapped to selected profile id for each entry of visitProfileMap, with
            // double quotes swapped for single ones, so {"U1":"P9"} goes out as {'U1':'P9'}.
            // validateForm has already made sure each entry has a selected profile.
            if ((rescheduleWalk || scheduleType) && "Y".equalsIgnoreCase(getVisit())) {
                JSONObject visitProfileJsonObject = new JSONObject();
                for (StoreSelectionModel selectionModel : visitProfileMap.values()) {
                    visitProfileJsonObject.put(selectionModel.getUnitId(), selectionModel.getSelectedProfileDept().getProfileId());
                }
                params.put("visitProfileMap", visitProfileJsonObject.toString().replace("\"", "'"));
            }
        } catch (JSONException e) {
            Logger.INSTANCE.logException(TAG, e);
        }
        return params;
    }

    /**
     * Used when rescheduling with a permit below the maximum org level: asks for the parent of the
     * chosen store at the permit's unit level and submits with that parent's id and name. A reply
     * with a non-OK status returns without a message, while an HTTP failure, an unsuccessful
     * response or a parse error shows the generic error toast.
     */
    private void getParentUnitInfo() {
        FormService formService = ServiceFactory.INSTANCE.createServiceForProduct(this, FormService.class, 512);
        LoadingDialogManager.INSTANCE.showLoading(this);
        formService.getParentUnitInfo(UserSession.getInstance().getDomainId(),
                UserSession.getInstance().getAuthToken(),
                UserSession.getInstance().getAuthToken(),
                storeModel.getKey(),
                String.valueOf(walkPermit.getUnitLevel())).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LoadingDialogManager.INSTANCE.hideLoading(StartWalkActivity.this);
                AppUtils.showToastMessage(StartWalkActivity.this, getString(R.string.ERROR));
            }

            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                LoadingDialogManager.INSTANCE.hideLoading(StartWalkActivity.this);
                if (response.isSuccessful()) {
                    try {
                        String responseString = response.body();
                        JSONObject jsonObject = new JSONObject(responseString);
                        if (jsonObject.has("status") && "OK".equalsIgnoreCase(jsonObject.optString("status"))) {
                            String parentUnitId = jsonObject.getJSONObject("response").optString("parentUnitId");
                            String parentUnitName = jsonObject.getJSONObject("response").optString("parentUnitName");
                            startWalk(parentUnitId, parentUnitName);
                        }
                        return;
                    } catch (Exception e) {
                        Logger.INSTANCE.logException(TAG, e);
                    }
                }
                AppUtils.showToastMessage(StartWalkActivity.this, getString(R.string.ERROR));
            }
        });
    }

    /**
     * Opens the search screen in permit-list mode; the chosen permit comes back under
     * "WALK_PERMIT" with REQUEST_PROFILE.
     */
    private void getProfile() {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("WALK_PERMIT_LIST", "");
        startActivityForResult(intent, REQUEST_PROFILE);
    }

    /**
     * Re-selects the permit from the reschedule extras. When the department id is set and is not
     * "-1", both profile and department must match; otherwise any permit with the same profile id
     * matches. For example department "-1" with profile "P1" picks the first permit for "P1".
     * Selecting it chains on to loading the users.
     */
    private void getRescheduleProfile(ArrayList<WalkPermit> profileList) {
        if (profileList == null || (TextUtils.isEmpty(profileId) && TextUtils.isEmpty(departmentId))) {
            return;
        }
        for (int i = 0; i < profileList.size(); i++) {
            WalkPermit profile = profileList.get(i);
            if (!TextUtils.isEmpty(departmentId) && !"-1".equalsIgnoreCase(departmentId) ?
                    (profileId.equals(profile.getProfileId()) && departmentId.equals(profile.getDepartmentId())) :
                    profileId.equals(profile.getProfileId())) {
                setProfile(profile, false);
                break;
            }
        }
    }

    /**
     * Re-selects the store whose key equals the "store" extra, taking the first match; without a
     * match storeModel is left as it was.
     */
    private void getRescheduleStore(ArrayList<DistributionModel> storeList) {
        if (storeList == null || TextUtils.isEmpty(store)) {
            return;
        }
        for (int i = 0; i < storeList.size(); i++) {
            DistributionModel storeModel = storeList.get(i);
            if (store.equals(storeModel.getKey())) {
                setDistribution(storeModel, false);
                break;
            }
        }
    }

    /**
     * Re-selects the user whose id equals the "userId" extra; without a match no user is set.
     */
    private void getRescheduleUser(ArrayList<User> userList) {
        if (userList == null || TextUtils.isEmpty(userId)) {
            return;
        }
        for (int i = 0; i < userList.size(); i++) {
            User user = userList.get(i);
            if (userId.equals(user.getUserId())) {
                setUser(user);
                break;
            }
        }
    }

    /**
     * Only the first category's walk list is searched for the model id from the extras.
     */
    private void getRescheduleWalkType(ArrayList<WalkCategory> categoryList) {
        if (categoryList == null || categoryList.get(0).getWalkList() == null || TextUtils.isEmpty(modelId)) {
            return;
        }
        ArrayList<WalkType> typeList = categoryList.get(0).getWalkList();
        for (int i = 0; i < typeList.size(); i++) {
            WalkType walkType = typeList.get(i);
            if (modelId.equals(walkType.getModelId())) {
                setWalkType(walkType, false);
                break;
            }
        }
    }

    /**
     * Prefetches geofence details for the chosen store, but only when it differs from the unit id
     * stored under key "176" (an empty string when absent). The fetch runs on the thread-pool
     * executor behind a loading message that is hidden in onPostExecute.
     */
    private void getSelectedUnitGeoFence(final DistributionModel storeModel) {
        if (storeModel == null || storeModel.getKey() == null) return;

        final String unitId = PreferenceStore.getInstance().getString("176", "");

        if (!unitId.equals(storeModel.getKey())) {

            LoadingDialogManager.INSTANCE.showLoadingMessage(this, getString(R.string.LOADING_TITLE));
            final StartWalkActivity context = StartWalkActivity.this;
            final String finalUnitId = storeModel.getKey();

            new BackgroundTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    GeofenceManager.INSTANCE.fetchGeofenceDetails(context, finalUnitId, false, true, TAG);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    LoadingDialogManager.INSTANCE.hideLoading(context);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Opens the search screen in store-list mode, preselecting the current store when the label
     * has text; storeModel is set whenever that label is filled, because setDistribution sets both
     * and setWalkType and clearData clear both.
     */
    private void getStore(int requestCode) {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("DISTRIBUTION_LIST", "");
        if (!TextUtils.isEmpty(tvStore.getText().toString())) {
            intent.putExtra("SELECTED_DISTRIBUTION", storeModel.getKey());
        }
        startActivityForResult(intent, REQUEST_STORE);
    }

    /**
     * Starts the time picker at the hour and minute currently held in startTimeCalendar.
     */
    private void getTime() {
        Intent intent = new Intent(this, TimePickerActivity.class);
        intent.putExtra("HOURS", startTimeCalendar.get(Calendar.HOUR_OF_DAY));
        intent.putExtra("MINUTES", startTimeCalendar.get(Calendar.MINUTE));
        startActivityForResult(intent, REQUEST_TIME);
    }

    /**
     * Fetches the current date and time in the chosen store's time zone and copies it into
     * startTimeCalendar, so the shown start time follows the store's clock. Scheduling skips it
     * because several stores may be chosen. A failed request or a non-OK reply leaves the time
     * unchanged.
     */
    private void getTimeZoneDate() {
        if (scheduleType) {
            return;
        }
        ServiceFactory.INSTANCE.createServiceForProduct(this, FormService.class, 512).getTimeZoneDate(UserSession.getInstance().getDomainId(), storeModel.getTimeZone(), UserSession.getInstance().getAuthToken()).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                profileProgressBar.setVisibility(View.GONE);
                LoadingDialogManager.INSTANCE.hideLoading(StartWalkActivity.this);
                try {
                    if (response.isSuccessful()) {
                        String json = response.body();
                        JSONObject jsonObject = new JSONObject(json);
                        if ("OK".equals(jsonObject.optString("status"))) {
                            String dateStr = jsonObject.optString("response");
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            Date date = format.parse(dateStr);
                            startTimeCalendar.setTime(date);
                            setTime();
                        }
                    }
                } catch (Exception e) {
                    Logger.INSTANCE.error(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * Opens the search screen in user-list mode; the chosen user returns under "USER" with
     * REQUEST_USER.
     */
    private void selectUser() {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("USER_LIST", "");
        startActivityForResult(intent, REQUEST_USER);
    }

    /**
     * Loads users for the current permit and store. Outside rescheduling the list is cached under
     * preference key "30" for the user picker; when rescheduling, the user from the extras is
     * matched instead. Both callbacks hide the loading dialog that setProfile may have shown.
     */
    private void getUserList() {
        UserListLoader loader = new UserListLoader(this, walkPermit, storeModel, new TaskCallback<UserListResponse>() {
            @Override
            public void onSuccess(UserListResponse userListResponse) {
                userProgressBar.setVisibility(View.GONE);
                LoadingDialogManager.INSTANCE.hideLoading(StartWalkActivity.this);
                if (userListResponse != null && userListResponse.getStatus().equals(AppConstants.STR_OK) &&
                        userListResponse.getUsers() != null) {
                    final ArrayList<User> userList = userListResponse.getUsers();
                    if (!rescheduleWalk) {
                        PreferenceStore.getInstance().put("30", userList);
                    } else {
                        getRescheduleUser(userList);
                    }
                }
            }

            @Override
            public void onFail(TaskError taskError) {
                LoadingDialogManager.INSTANCE.hideLoading(StartWalkActivity.this);
                userProgressBar.setVisibility(View.GONE);
            }
        });
        loader.start();
    }

    /**
     * Returns "Y" or "N". Schedule and reschedule modes take the Yes radio button; start and
     * continue modes take announcedVisit, which stays true unless an existing walk's extras say
     * otherwise.
     */
    private String getVisit() {
        return ((scheduleType || rescheduleWalk) ? (btnYes.isChecked() ? "Y" : "N") : announcedVisit ? "Y" : "N");
    }

    /**
     * Loads the profile permits for the chosen walk type, asking for permit type "C" when
     * scheduling and for the "permitType" extra otherwise. Outside rescheduling a non-null list is
     * cached under preference key "35" for the profile picker; when rescheduling, the profile from
     * the extras is matched and selected.
     */
    private void getWalkPermitData() {
        FormService formService = ServiceFactory.INSTANCE.createServiceForProduct(this, FormService.class, 512);
        profileProgressBar.setVisibility(View.VISIBLE);
        formService.getWalkPermitData(UserSession.getInstance().getDomainId(), selectedWalkType.getModelId(),
                scheduleType ? "C" : getIntent().getExtras().getString("permitType"),
                UserSession.getInstance().getLangCode(), String.valueOf(UserSession.getInstance().getOrgLevel()), UserSession.getInstance().getAuthToken()).enqueue(new Callback<WalkPermitResponse>() {
            @Override
            public void onFailure(Call<WalkPermitResponse> call, Throwable t) {
                profileProgressBar.setVisibility(View.GONE);
                LoadingDialogManager.INSTANCE.hideLoading(StartWalkActivity.this);
            }

            @Override
            public void onResponse(Call<WalkPermitResponse> call, Response<WalkPermitResponse> response) {
                profileProgressBar.setVisibility(View.GONE);
                LoadingDialogManager.INSTANCE.hideLoading(StartWalkActivity.this);
                if (response.isSuccessful()) {
                    WalkPermitResponse permitResponse = response.body();
                    if (permitResponse != null && permitResponse.getWalkPermitData() != null) {
                        final ArrayList<WalkPermit> permitList = permitResponse.getWalkPermitData().getWalkPermits();
                        if (!rescheduleWalk) {
                            if (permitList != null) {
                                PreferenceStore.getInstance().put("35", permitList);
                            }
                        } else {
                            getRescheduleProfile(permitList);
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads the walk categories for the current mode. Outside rescheduling, one category with one
     * type is selected automatically, more than one category opens the walk type picker at once,
     * and one category with several types waits for a tap. When rescheduling the dialog is not
     * hidden here; the chain of matching walk type, store and permit hides it in the permit
     * callback.
     */
    private void getWalkTypes(final String formAccessKey) {
        walkTypeProgressBar.setVisibility(View.VISIBLE);
        LoadingDialogManager.INSTANCE.showLoading(this);
        WalkCategoryLoader loader = new WalkCategoryLoader(this, recordResponse, rescheduleWalk, modelId, Objects.requireNonNull(getIntent().getExtras()).getString("scheduleType"), getIntent().getExtras().getString("permitType"), false, formAccessKey, new TaskCallback<ArrayList<WalkCategory>>() {
            @Override
            public void onSuccess(ArrayList<WalkCategory> walkCategories) {
                walkTypeProgressBar.setVisibility(View.GONE);
                if (!rescheduleWalk) {
                    if (walkCategories != null && walkCategories.size() == 1 && walkCategories.get(0).getWalkList().size() == 1) {
                        WalkType type = walkCategories.get(0).getWalkList().get(0);
                        setWalkType(type, false);
                        isSingleAvailable = true;
                    } else if (walkCategories != null && walkCategories.size() > 1) {
                        selectWalkType();
                    }
                    LoadingDialogManager.INSTANCE.hideLoading(StartWalkActivity.this);
                } else {
                    getRescheduleWalkType(walkCategories);
                }
            }

            @Override
            public void onFail(TaskError taskError) {
                LoadingDialogManager.INSTANCE.hideLoading(StartWalkActivity.this);
                walkTypeProgressBar.setVisibility(View.GONE);
                showError(getString(R.string.NO_DATA_MSG));
            }
        });
        loader.start();
    }

    /**
     * Runs on every resume, after any picker result, and redraws the date texts from the calendars
     * and the time from the startTime extra when present, otherwise from startTimeCalendar.
     */
    private void initData() {
        setDate();
        setTime(startTime);
    }

    /**
     * Binds the views and reads the mode from the intent extras; the flags must be set before the
     * visit profile holder is built because it receives rescheduleWalk. Existing walks get their
     * fields prefilled, name and description locked, and, when recording, dates, time and the
     * visit choice locked too. The layout then depends on mode: rescheduling shows the fixed
     * profile and user rows, scheduling swaps the single store row for the multi-store row, and
     * starting hides the announced-visit question.
     */
    private void initView() {
        etWalkName = findViewById(R.id.etTitle);
        etWalkDesc = findViewById(R.id.etWalkDesc);
        etWalkParticipant = findViewById(R.id.etWalkParticipant);
        View announcedVisitView = findViewById(R.id.announcedVisitView);
        btnYes = findViewById(R.id.yes);
        RadioButton btnNo = findViewById(R.id.no);
        tvWalkDate = findViewById(R.id.tvWalkDate);
        tvWalkEndDate = findViewById(R.id.tvWalkEndDate);
        tvWalkTime = findViewById(R.id.tvWalkTime);
        tvWalkType = findViewById(R.id.tvWalkType);
        tvStore = findViewById(R.id.tvStore);
        tvProfile = findViewById(R.id.tvProfile);
        tvUser = findViewById(R.id.tvUser);
        selected_store_count=findViewById(R.id.selected_store_count);
        View prfileView = findViewById(R.id.profileView);
        View userView = findViewById(R.id.userView);
        View multistoreView = findViewById(R.id.viewMultiStoreSel);
        View storeView = findViewById(R.id.viewStore);
        View walkTypeView = findViewById(R.id.viewWalkType);
        timeView = findViewById(R.id.timeView);
        infoView = findViewById(R.id.info);
        fromDateView = findViewById(R.id.fromDateView);
        toDateView = findViewById(R.id.toDateView);
        walkTypeProgressBar = findViewById(R.id.walkTypeProgressBar);
        storeProgressBar = findViewById(R.id.storeProgressBar);
        profileProgressBar = findViewById(R.id.profileProgressBar);
        userProgressBar = findViewById(R.id.userProgressBar);
        View dateView = findViewById(R.id.dateView);
        ImageButton btnNavigate = findViewById(R.id.ib_back_navigation);
        btnNavigate.setVisibility(View.VISIBLE);
        Button btnStart = findViewById(R.id.btnStart);
        btnNavigate.setOnClickListener(this);
        timeView.setOnClickListener(this);
        fromDateView.setOnClickListener(this);
        toDateView.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        findViewById(R.id.btnClear).setOnClickListener(this);
        walkTypeView.setOnClickListener(this);
        findViewById(R.id.viewStore).setOnClickListener(this);
        findViewById(R.id.profileView).setOnClickListener(this);
        findViewById(R.id.userView).setOnClickListener(this);
        findViewById(R.id.viewMultiStoreSel).setOnClickListener(this);
        setMultiStoreView();
        if (AndroidUtils.isTablet(this)) {
            btnNavigate.setImageResource(R.drawable.ic_action_delete);
        }
        Bundle extras = getIntent().getExtras();
        scheduleType = "S".equals(extras.getString("permitType"));
        recordResponse = extras.containsKey("recordResponse");
        continueFlag = extras.containsKey("continueFlag");
        rescheduleWalk = extras.containsKey("rescheduleWalk");
        formAccessKey = extras.getString("FORM_ACCESS_KEY", "");
        TextView startBtnText = btnStart;
        profileViewHolder = new VisitProfileViewHolder(findViewById(R.id.mainContent), rescheduleWalk, false, this, this);
        if (recordResponse || rescheduleWalk) {
            modelId = extras.getString("modelId");
            formTraceId = extras.getString("formTraceId");
            announcedVisit = "Y".equals(extras.getString("announcedVisit"));
            startTime = extras.getString("startTime");
            String startDate = extras.getString("startDate");
            etWalkName.setText(extras.getString("walkName"));
            etWalkDesc.setText(extras.getString("walkDesc"));
            etWalkParticipant.setText(extras.getString("walkParticipant"));
            etWalkParticipant.setText(extras.getString("walkParticipant"));
            store = extras.getString("store");
            profileId = extras.getString("profileId");
            departmentId = extras.getString("departmentId");
            userId = extras.getString("userId");
            findViewById(R.id.btnClear).setVisibility(View.GONE);
            if (recordResponse) {
                btnNo.setEnabled(false);
                btnYes.setEnabled(false);
                dateView.setEnabled(false);
                fromDateView.setEnabled(false);
                toDateView.setEnabled(false);
                timeView.setEnabled(false);
            }
            etWalkName.setEnabled(false);
            etWalkDesc.setEnabled(false);
            if (announcedVisit) {
                btnYes.setChecked(true);
                btnNo.setChecked(false);
            } else {
                btnYes.setChecked(false);
                btnNo.setChecked(true);
            }
            profileViewHolder.setAnnouncedVisit(announcedVisit);
            try {
                // Expects the startDate extra as yyyy-MM-dd and startTime as hh:mm a;
                // startTimeCalendar takes its date from the first and its hour and minute from the
                // second, so "02:30 PM" gives HOUR_OF_DAY 14 and MINUTE 30. The end date starts
                // equal to the start date.
                Date startTimeDate = serverDtFormat.parse(startDate);
                Date time = new SimpleDateFormat(timeFormat, Locale.getDefault())
                        .parse(startTime);
                Calendar c = Calendar.getInstance();
                c.setTime(time);
                startCalendar.setTime(startTimeDate);
                startTimeCalendar.setTime(startTimeDate);
                startTimeCalendar.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
                startTimeCalendar.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
                endCalendar.setTime(startCalendar.getTime());
            } catch (ParseException e) {
                // On a parse failure only startCalendar is reset to now; the other calendars keep
                // whatever was already set.
                startCalendar = Calendar.getInstance();
            }
        }
        storeView.setVisibility(View.VISIBLE);
        prfileView.setVisibility(View.GONE);
        userView.setVisibility(View.GONE);
        announcedVisitView.setVisibility(View.VISIBLE);
        multistoreView.setVisibility(View.GONE);
        String buttonText;
        if (rescheduleWalk) {
            prfileView.setVisibility(View.VISIBLE);
            userView.setVisibility(View.VISIBLE);
            setTitle(getString(R.string.RESCHEDULE_WALK));
            walkTypeView.setEnabled(false);
            storeView.setEnabled(false);
            prfileView.setEnabled(false);
            userView.setEnabled(false);
            buttonText = getString(R.string.RESCHEDULE);
        } else {
            if (scheduleType) {
                setTitle(getString(R.string.SCHEDULE_WALK));
                buttonText = getString(R.string.SAVE);
                multistoreView.setVisibility(View.VISIBLE);
                storeView.setVisibility(View.GONE);
            } else {
                buttonText = getString(R.string.START);
                announcedVisitView.setVisibility(View.GONE);
                if (continueFlag) {
                    setTitle(getString(R.string.CONTINUE));
                    walkTypeView.setEnabled(false);
                    storeView.setEnabled(false);
                    tvWalkType.setEnabled(false);
                    tvStore.setEnabled(false);
                } else {
                    setTitle(getString(R.string.NEW_WALK));
                }
            }
        }
        startBtnText.setText(buttonText);
        // The Yes and No buttons get listeners only in schedule and reschedule modes, where
        // onClick uses them to switch the visit profile section.
        if (rescheduleWalk || scheduleType) {
            if (scheduleType) {
                profileViewHolder.enableScheduleMode();
                profileViewHolder.setVisitProfiles(visitProfileMap);
                AppUtils.clearTimeFields(startTimeCalendar);
            }
            btnYes.setOnClickListener(this);
            btnNo.setOnClickListener(this);
        }
    }

    /**
     * Rebuilds the reschedule visit profile for the chosen store from the walk stored locally
     * under the "rowId" extra; without that extra the section is switched to not announced. The
     * stored visit profile is looked up among the profile departments cached under preference key
     * "138" through ProfileDept equality, and the result is put in visitProfileMap under the
     * store's assign unit. It runs from setDistribution before a "-1" store key is replaced, so it
     * sees the key as received.
     */
    private void rescheduleVisitProfileData() {
        if(!getIntent().hasExtra("rowId")) {
            profileViewHolder.setAnnouncedVisit(false);
            return;
        }
        String rowId = getIntent().getStringExtra("rowId");
        WalkModel model = DataFactory.getInstance().walkDao().findByRowId(rowId);
        if(model != null) {
            StoreSelectionModel selectionModel = new StoreSelectionModel(storeModel.getKey(), storeModel.getDescription(), storeModel.getTimeZone());
            ArrayList<ProfileDept> profileList;
            ProfileDeptResponse response = (ProfileDeptResponse) PreferenceStore.getInstance().get("138", new TypeToken<ProfileDeptResponse>() {
            }.getType());
            if(response == null || AppUtils.isNullOrEmptyList(response.getProfileDepts())) {
                profileList = new ArrayList<>(0);
            } else {
                profileList = response.getProfileDepts();
            }
            int index = profileList.indexOf(new ProfileDept(model.getVisitProfile()));
            // An unmatched profile leaves the selection empty, which validateForm reports when the
            // visit is announced.
            if (index != -1) {
                selectionModel.setSelectedProfileDept(profileList.get(index));
            }
            visitProfileMap.put(selectionModel.getAssignUnit(), selectionModel);
            profileViewHolder.updateVisitProfile(selectionModel);
        }
    }

    /**
     * Opens the walk type list, preselecting the current model id when a type is shown; the pick
     * returns under "WALK_TYPE".
     */
    private void selectWalkType() {
        Intent intent = new Intent(this, WalkListActivity.class);
        if (!TextUtils.isEmpty(tvWalkType.getText().toString())) {
            intent.putExtra("STORE_WALK_TYPE", selectedWalkType.getModelId());
        }
        startActivityForResult(intent, REQUEST_WALK_TYPE);
    }

    /**
     * Writes both date texts in the user's date format; getDate and getParams parse these texts
     * back with the same format, so they must only be written here.
     */
    private void setDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(UserSession.getInstance().getDateFormat(), Locale.getDefault());
        tvWalkDate.setText(dateFormat.format(startCalendar.getTime()));
        tvWalkEndDate.setText(dateFormat.format(endCalendar.getTime()));
    }

    /**
     * Sets the chosen store and its label. With restore set it stops there, so recreation does not
     * reload anything. A key of "-1" is replaced by the session's own unit id and name before the
     * label is set. When rescheduling, a new store clears the permit and user and reloads permits;
     * when the geofence feature is on, the store's geofence is prefetched.
     */
    private void setDistribution(DistributionModel distributionModel, boolean restore) {
        if (distributionModel == null) return;
        storeModel = distributionModel;

        if(rescheduleWalk) {
            rescheduleVisitProfileData();
        }

        if ("-1".equals(storeModel.getKey())) {
            storeModel.setDescription(UserSession.getInstance().getUnitName());
            storeModel.setKey(UserSession.getInstance().getUnitId());
        }
        tvStore.setText(storeModel.getDescription());
        if (restore) return;

        if (rescheduleWalk) {
            try {
                walkPermit = null;
                user = null;
                tvUser.setText("");
                tvProfile.setText("");
                LoadingDialogManager.INSTANCE.showLoading(this);
                getWalkPermitData();
            } catch (Exception ee) {
                // ignoring
            }
        }

        if(AppConfigManager.getInstance().isGeoFenceTeldalioEnabled()){
            getSelectedUnitGeoFence(distributionModel);
        }

    }

    /**
     * Shows how many stores are selected; with none the badge is hidden although its text is still
     * set to "0".
     */
    private void setMultiStoreView() {
        int n = 0;
        if (storeSelectionModels != null && storeSelectionModels.size() > 0) {
            n = storeSelectionModels.size();
            selected_store_count.setVisibility(View.VISIBLE);
        } else {
            selected_store_count.setVisibility(View.GONE);
        }
        selected_store_count.setText(String.valueOf(n));
    }

    /**
     * Shows the permit as "Profile - Dept" from the labels in its permitDesc JSON; for example
     * {"PROFILE-P1":"Manager"} with no department label gives "Manager". With restore set it stops
     * after the label. In schedule and reschedule modes the user depends on the permit, so the
     * user is cleared and the user list reloaded.
     */
    private void setProfile(WalkPermit walkPermit, boolean restore) {
        if (walkPermit == null) return;
        this.walkPermit = walkPermit;

        HashMap<String, String> descMap =
                AppUtils.createGson().fromJson(walkPermit.getPermitDesc(), new TypeToken<HashMap<String, String>>() {
                }.getType());

        String profileName = descMap.get("PROFILE-" + walkPermit.getProfileId());
        String deptName = descMap.get("DEPT-" + walkPermit.getDepartmentId());
        profileName = (TextUtils.isEmpty(profileName) ? "" : profileName) + (!TextUtils.isEmpty(deptName) ? " - " + deptName : "");
        tvProfile.setText(profileName);
        if (restore) return;
        if (scheduleType || rescheduleWalk) {
            user = null;
            tvUser.setText("");
            if (rescheduleWalk && (!TextUtils.isEmpty(userId) || !"-1".equals(userId))) {
                LoadingDialogManager.INSTANCE.showLoading(this);
            }
            getUserList();
        }
    }

    /**
     * Formats startTimeCalendar with the 12-hour pattern; a non-null argument is shown unchanged.
     */
    private void setTime() {
        setTime(null);
    }

    private void setTime(String startTime) {
        if (startTime == null) {
            SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.getDefault());
            // Upper-casing keeps the marker as "AM"/"PM" where a locale formats it in lower case.
            startTime = sdf.format(startTimeCalendar.getTime()).toUpperCase();
        }
        tvWalkTime.setText(startTime);
    }

    /**
     * A null user is ignored, leaving any previous user in place.
     */
    private void setUser(User user) {
        if (user == null) return;
        this.user = user;
        tvUser.setText(user.getUserName());
    }

    /**
     * Applies a chosen walk type. Null only hides the info icon and keeps the previous type. In
     * schedule and reschedule modes the date and time controls are enabled, or disabled and dimmed
     * when recording. In start mode without restore it feeds the current date, and the current
     * time unless a start time came in the extras, through onActivityResult as if picked. Outside
     * restore it then drops the store, permit and user picks and reloads the stores, plus permits
     * when scheduling.
     */
    private void setWalkType(WalkType walkType, boolean restore) {
        if (walkType == null) {
            infoView.setVisibility(View.GONE);
            return;
        }
        selectedWalkType = walkType;

        infoView.setVisibility(View.VISIBLE);
        infoView.setOnClickListener(this);
        boolean enabled = true;
        if (scheduleType || rescheduleWalk) {
            if (recordResponse) {
                enabled = false;
                tvWalkDate.setAlpha(0.5f);
                tvWalkTime.setAlpha(0.5f);
                timeView.setAlpha(0.5f);
            } else {
                tvWalkDate.setAlpha(1f);
                timeView.setAlpha(1f);
            }
            tvWalkDate.setEnabled(enabled);
            tvWalkTime.setEnabled(enabled);
            timeView.setEnabled(enabled);
            fromDateView.setEnabled(enabled);
            toDateView.setEnabled(enabled);
        } else if (!restore) {
            // The synthetic intent carries the same keys the pickers return, so onActivityResult
            // handles it like a real pick.
            Intent intent = new Intent();
            intent.putExtra("FROM_DATE", new Date());
            intent.putExtra("HOURS", Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
            intent.putExtra("MINUTES", Calendar.getInstance().get(Calendar.MINUTE));
            if (TextUtils.isEmpty(startTime)) {
                onActivityResult(REQUEST_TIME, RESULT_OK, intent);
            }
            onActivityResult(REQUEST_START_DATE, RESULT_OK, intent);
        }

        tvWalkType.setText(selectedWalkType.getModelName());
        if (!recordResponse && !rescheduleWalk) {
            // New walks only: an editable name is prefilled with the model name, otherwise the
            // instance name is set as HTML in the chip editor and the field is locked.
            etWalkName.setEnabled("Y".equalsIgnoreCase(selectedWalkType.getWalkNameEditable()));
            if ("Y".equalsIgnoreCase(selectedWalkType.getWalkNameEditable())) {
                etWalkName.setText(selectedWalkType.getModelName());
            } else {
                etWalkName.setHTML(selectedWalkType.getInstanceName());
            }
            etWalkDesc.setText(selectedWalkType.getModelDesc());
        }
        // Outside restore, reschedule and record response, this runs after the synthetic date
        // result above and resets startCalendar and endCalendar again, to today at midnight or to
        // the walk type's start date.
        if (!restore && !rescheduleWalk && !recordResponse) {
            updateCalender();
        }
        // Restoring returns here so the store, permit and user restored afterwards are not wiped.
        if (restore) return;
        storeModel = null;
        walkPermit = null;
        user = null;

        tvStore.setText("");
        tvProfile.setText("");
        tvUser.setText("");
        getDistributionList(selectedWalkType.getModelId());
        if (scheduleType) {
            getWalkPermitData();
        }
    }

    /**
     * Shows a message with a single OK button whose listener does nothing beyond closing the
     * dialog.
     */
    private void showDialog(String title, String message) {

        AppUtils.showConfirmDialog(this, title, message, getString(R.string.OK), "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }, null, false);
    }

    private void showError(String msgStr) {
        showError(msgStr, false);
    }

    /**
     * Always posts to the UI thread so network callbacks can call it. positive shows a short
     * toast, used for success and for failures that close the screen; otherwise a modal error
     * dialog is shown.
     */
    private void showError(final String msgStr, final boolean positive) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (positive) {
                    Toast.makeText(StartWalkActivity.this, msgStr, Toast.LENGTH_SHORT).show();
                } else {
                    AppUtils.showConfirmDialog(StartWalkActivity.this, getString(R.string.ERROR), msgStr, getString(R.string.OK), "", null, null, false);
                }
            }
        });
    }

    /**
     * Opens a preview of the walk type, passed as a serializable extra.
     */
    private void showPreview(WalkType walkType) {
        Intent intent = new Intent(this, WalkPreviewActivity.class);
        intent.putExtra("walkType", walkType);
        startActivity(intent);
    }

    /**
     * Posts the form to the schedule endpoint in schedule and reschedule modes, else to the start
     * endpoint. On failure with goBack the message is toasted and the screen closes. An OK reply
     * is parsed into survey models; when there is at least one, a FormLoadEvent goes out on
     * EventBus, then scheduling toasts success and starting opens the first walk, and the screen
     * finishes. A parsed reply with an empty model list shows nothing and leaves the screen open,
     * and an empty body only hides the loading dialog.
     */
    private void startWalk(String parentUnitId, String parentUnitName) {
        LoadingDialogManager.INSTANCE.showLoading(this);
        String url = scheduleType || rescheduleWalk ? "service/walk/scheduleWalk" : "service/walk/startWalk";
        ServiceFactory.INSTANCE.uploadFilesAsync(StartWalkActivity.this, url, null, getParams(parentUnitId, parentUnitName), new ResponseCallback(StartWalkActivity.this) {
            @Override
            public void onFailure(String message, boolean goBack) {
                LoadingDialogManager.INSTANCE.hideLoading(StartWalkActivity.this);
                String errMsg = !TextUtils.isEmpty(message) ? message : getString(R.string.ART_ERROR);
                showError(errMsg, goBack);
                if (goBack) {
                    onBackPressed();
                }
            }

            @Override
            public void onSuccessResponse(final String response) {
                LoadingDialogManager.INSTANCE.hideLoading(StartWalkActivity.this);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        final JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        String respMsg;
                        if ("OK".equalsIgnoreCase(status)) {
                            String dataStr = jsonObject.getString("response");
                            SurveyResponse surveyResponse = new SurveyResponse();
                            surveyResponse.setResponse(new SurveyDataDeserializer().parseSurveyData(new JSONObject(dataStr)));
                            LoadingDialogManager.INSTANCE.hideLoading(Objects.requireNonNull(StartWalkActivity.this));
                            if (surveyResponse.getResponse() != null) {
                                ArrayList<SurveyModel> activityModels = surveyResponse.getResponse().getModelList();
                                if (activityModels != null && activityModels.size() > 0) {
                                    EventBus.getDefault().post(new FormLoadEvent(""));
                                    if (scheduleType || rescheduleWalk) {
                                        showError(getString(R.string.WALK_SCHEDULE_SUCCESS), true);
                                    } else {
                                        SurveyModel surveyModel = activityModels.get(0);
                                        // Profile-based walks open in the form details screen on
                                        // its conduct tab and finish here, returning before the
                                        // shared finish call below.
                                        if (surveyModel.isProfileBasedWalk()) {
                                            Intent intent = new Intent(StartWalkActivity.this, FormDetailsActivity.class);
                                            intent.putExtra("FORM_MODEL", surveyModel);
                                            intent.putExtra("tabCode", "tab-sw-conduct");
                                            startActivity(intent);
                                            finish();
                                            return;
                                        } else {
                                            Intent intent = new Intent(StartWalkActivity.this, ResponderActivity.class);
                                            intent.putExtra("FORM_TRACE_ID", String.valueOf(surveyModel.getFormTraceId()));
                                            intent.putExtra("MENU_ID", surveyModel.getModelId());
                                            // Assign unit and reject flag are passed only when the
                                            // model is a WalkModel that has an assign unit.
                                            if (surveyModel instanceof WalkModel && ((WalkModel) surveyModel).getAssignUnit() != null) {
                                                intent.putExtra("ASSIGN_UNIT", ((WalkModel) surveyModel).getAssignUnit());
                                                intent.putExtra("IS_REJECT", ((WalkModel) surveyModel).getRejectFlag());
                                            }
                                            intent.putExtra("TXN_CAT", "R");
                                            intent.putExtra("STORE_WALK", "Y");
                                            startActivity(intent);
                                        }
                                    }
                                    finish();
                                }
                            } else {
                                // When parsing yields no response data, the survey response's
                                // status message is shown, or the generic error when it is empty.
                                if (TextUtils.isEmpty(surveyResponse.getStatusMessage())) {
                                    showError(getString(R.string.ART_ERROR));
                                } else {
                                    showError(surveyResponse.getStatusMessage());
                                }
                            }
                            return;
                        } else {
                            // For a non-OK status the message comes from "message", then
                            // "response", then the generic error text.
                            if (jsonObject.has("message")) {
                                respMsg = jsonObject.getString("message");
                            } else if (jsonObject.has("response")) {
                                respMsg = jsonObject.getString("response");
                            } else {
                                respMsg = getString(R.string.ART_ERROR);
                            }
                        }
                        showError(respMsg);
                    } catch (Exception e) {
                        Logger.INSTANCE.logException(TAG, e);
                        showError(StartWalkActivity.this.getString(R.string.ART_ERROR));
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the level map on each call, grouping unit ids of stores below the maximum org
     * level; duplicate ids collapse in the set. For example stores (level "2", A), (level "2", B)
     * and (max level, C) give {"2": {A, B}} and return true, meaning parent units must be looked
     * up before submitting.
     */
    private boolean storeLevelCheck() {
        unitLevelAndIDMap = new HashMap<>();
        for (StoreSelectionModel selectionModel : storeSelectionModels) {
            if (!UserSession.getInstance().getMaxOrgLevel().equals(selectionModel.getUnitLevel())) {
                if (!unitLevelAndIDMap.containsKey(selectionModel.getUnitLevel())) {
                    unitLevelAndIDMap.put(selectionModel.getUnitLevel(), new HashSet<String>());
                }
                unitLevelAndIDMap.get(selectionModel.getUnitLevel()).add(selectionModel.getUnitId());
            }
        }
        return unitLevelAndIDMap.size() > 0;
    }

    /**
     * Sets start and end to today at the cleared time; when the walk type allows future walks and
     * has a start date later than today, both move to that date. setDate runs in finally so the
     * texts refresh even if the date cannot be parsed.
     */
    private void updateCalender() {
        try {
            Calendar c = Calendar.getInstance();
            AppUtils.clearTimeFields(c);
            startCalendar.setTime(c.getTime());
            endCalendar.setTime(c.getTime());
            if (selectedWalkType != null && "Y".equals(selectedWalkType.getFutureFlag())
                    && !TextUtils.isEmpty(selectedWalkType.getStartDate())) {
                c.setTime(serverDtFormat.parse(selectedWalkType.getStartDate()));
                if (startCalendar.before(c)) {
                    startCalendar.setTime(c.getTime());
                    endCalendar.setTime(c.getTime());
                }
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        } finally {
            setDate();
        }
    }

    /**
     * Reconciles the static visit profile map with the new store list in schedule and reschedule
     * modes: units no longer selected are dropped, units still selected keep their existing entry
     * and chosen profile, and new units are added. For example a map of {A, B} and a new list of
     * {B, C} ends as the old B plus a new C.
     */
    private void updateVisitProfileMap() {
        if (rescheduleWalk || scheduleType) {
            HashMap<String, StoreSelectionModel> eachStoreProfileUnit = new HashMap<>(1, 1);
            for (StoreSelectionModel selectionModel : storeSelectionModels) {
                eachStoreProfileUnit.put(selectionModel.getAssignUnit(), selectionModel);
            }
            if (!AppUtils.isNullOrEmptyMap(visitProfileMap)) {
                final HashSet<String> oldSelectedUnitList = new HashSet<>(visitProfileMap.keySet());
                for (String oldSelectedUnit : oldSelectedUnitList) {
                    if (!eachStoreProfileUnit.containsKey(oldSelectedUnit)) {
                        visitProfileMap.remove(oldSelectedUnit);
                    } else {
                        eachStoreProfileUnit.remove(oldSelectedUnit);
                    }
                }
            }
            visitProfileMap.putAll(eachStoreProfileUnit);
            updateVisitProfileView();
        }
    }

    private void updateVisitProfileView() {
        if (profileViewHolder != null) {
            profileViewHolder.setVisitProfiles(visitProfileMap);
        }
    }

    /**
     * Checks the form in a fixed order and reports only the first problem. A store is required
     * outside scheduling, a permit when rescheduling, at least one store when scheduling, and, for
     * an announced visit in schedule or reschedule mode, a non-empty visit profile map whose every
     * entry has a profile selected.
     */
    private boolean validateForm() {
        if (selectedWalkType == null) {
            AppUtils.showToastMessage(this, getString(R.string.WALK_TYPE_ERR));
            return false;
        } else if (TextUtils.isEmpty(etWalkName.getText().toString().trim())) {
            etWalkName.requestFocus();
            etWalkName.setError(getString(R.string.FIELD_MANDATORY));
            return false;
        } else if (TextUtils.isEmpty(etWalkDesc.getText().toString().trim())) {
            etWalkDesc.requestFocus();
            etWalkDesc.setError(getString(R.string.FIELD_MANDATORY));
            return false;
        } else if (!scheduleType && (storeModel == null)) {
            AppUtils.showToastMessage(this, getString(R.string.WALK_STR_ERR));
            return false;
        } else if (rescheduleWalk && walkPermit == null) {
            AppUtils.showToastMessage(this, String.format("%s : %s", getString(R.string.PLEASE_SELECT), getString(R.string.PROFILE)));
            return false;
        } else if (scheduleType && AppUtils.isNullOrEmptyList(storeSelectionModels)) {
            AppUtils.showToastMessage(this, getString(R.string.SELECT_ONE_STORE_MSG));
            return false;
        } else if ((rescheduleWalk || scheduleType) && "Y".equalsIgnoreCase(getVisit())) {
            if (AppUtils.isNullOrEmptyMap(visitProfileMap)) {
                AppUtils.showToastMessage(this, getString(R.string.VISIT_PROFILE_ERROR));
                return false;
            }
            for (StoreSelectionModel selectionModel : visitProfileMap.values()) {
                if (selectionModel.getSelectedProfileDept() == null) {
                    AppUtils.showToastMessage(this, String.format("%s %s", getString(R.string.VISIT_PROFILE_STORE_ERROR), selectionModel.getAssignUnitName()));
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Resets every pick, text and calendar to a blank form, plus the store list and the static
     * visit profile map; the mode flags and the extras-based ids stay. The Clear button and the
     * store error dialog call it.
     */
    void clearData() {
        selectedWalkType = null;
        walkPermit = null;
        user = null;
        storeModel = null;
        tvWalkType.setText("");
        tvUser.setText("");
        tvProfile.setText("");
        tvStore.setText("");
        etWalkName.setText("");
        etWalkDesc.setText("");
        etWalkParticipant.setText("");
        startCalendar = Calendar.getInstance();
        startTimeCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        setDate();
        setTime();
        // selectedWalkType has just been set to null, so the info icon is always hidden here.
        if (selectedWalkType == null) {
            infoView.setVisibility(View.GONE);
        }
        if (storeSelectionModels != null) {
            storeSelectionModels.clear();
        }
        setMultiStoreView();
        visitProfileMap.clear();
        updateVisitProfileView();
    }

    /**
     * Serializes the level map with each id set joined by commas, so {"2": {A, B}} becomes
     * {"2":"A,B"} in set iteration order; storeLevelCheck must have run first because the map is
     * null until then.
     */
    public String getUnitLevelAndIDMapJson() {
        HashMap<String, String> unitLevelString = new HashMap<>();
        for (String unitLevel : unitLevelAndIDMap.keySet()) {
            unitLevelString.put(unitLevel, AppUtils.joinStrings(",", unitLevelAndIDMap.get(unitLevel)));
        }
        return AppUtils.createGson().toJson(unitLevelString);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Date selectedDate;
        switch (requestCode) {
            case REQUEST_START_DATE:
                // A missing start date falls back to today; when an end date is shown and the new
                // start is later, the end is moved up to the start so the range is never reversed.
                if (resultCode == RESULT_OK && data != null) {
                    selectedDate = null;
                    Bundle datePickerBundle = data.getExtras();
                    if (datePickerBundle != null && datePickerBundle.containsKey("FROM_DATE")) {
                        selectedDate = (Date) datePickerBundle.getSerializable("FROM_DATE");
                    }
                    if (selectedDate != null) {
                        startCalendar.setTime(selectedDate);
                    } else {
                        startCalendar.setTime(new Date());
                    }
                    if (!TextUtils.isEmpty(tvWalkEndDate.getText().toString())) {
                        if (startCalendar.after(endCalendar)) {
                            endCalendar.setTime(startCalendar.getTime());
                        }
                    }
                    setDate();
                }
                break;
            case REQUEST_END_DATE:
                // A missing end date keeps the previous end; an end earlier than the start is
                // raised to the start date.
                if (resultCode == RESULT_OK && data != null) {
                    selectedDate = null;
                    Bundle datePickerBundle = data.getExtras();
                    if (datePickerBundle != null && datePickerBundle.containsKey("FROM_DATE")) {
                        selectedDate = (Date) datePickerBundle.getSerializable("FROM_DATE");
                    }
                    if (selectedDate != null) {
                        endCalendar.setTime(selectedDate);
                    }
                    if (!TextUtils.isEmpty(tvWalkDate.getText().toString())) {
                        if (startCalendar.after(endCalendar)) {
                            endCalendar.setTime(startCalendar.getTime());
                        }
                    }
                    setDate();
                }
                break;
            case REQUEST_WALK_TYPE:
                if (resultCode == RESULT_OK && data != null) {
                    Bundle surveyBundle = data.getExtras();
                    if (surveyBundle != null && surveyBundle.containsKey("WALK_TYPE")) {
                        WalkType walkType = (WalkType) surveyBundle.getSerializable("WALK_TYPE");
                        setWalkType(walkType, false);
                    }
                }
                break;
            case REQUEST_STORE:
                if (resultCode == RESULT_OK && data != null) {
                    Bundle surveyBundle = data.getExtras();
                    if (surveyBundle != null && surveyBundle.containsKey("STORE")) {
                        DistributionModel distributionModel = (DistributionModel) surveyBundle.getSerializable("STORE");
                        setDistribution(distributionModel, false);
                        // A newly picked store also refreshes the start time from that store's
                        // time zone.
                        getTimeZoneDate();
                    }
                }
                break;
            case REQUEST_PROFILE:
                if (resultCode == RESULT_OK && data != null) {
                    Bundle surveyBundle = data.getExtras();
                    if (surveyBundle != null) {
                        WalkPermit walkPermit = (WalkPermit) surveyBundle.getSerializable("WALK_PERMIT");
                        setProfile(walkPermit, false);
                    }
                }
                break;
            case REQUEST_TIME:
                if (resultCode == RESULT_OK) {
                    Bundle surveyBundle = data.getExtras();
                    if (surveyBundle != null) {
                        int timeHour = surveyBundle.getInt("HOURS");
                        int timeMin = surveyBundle.getInt("MINUTES");
                        // Only hour and minute change; the date part of startTimeCalendar is kept.
                        startTimeCalendar.set(Calendar.HOUR_OF_DAY, timeHour);
                        startTimeCalendar.set(Calendar.MINUTE, timeMin);
                        setTime();
                    }
                }
                break;
            case REQUEST_USER:
                if (resultCode == RESULT_OK && data != null) {
                    Bundle surveyBundle = data.getExtras();
                    if (surveyBundle != null) {
                        User user = (User) surveyBundle.getSerializable("USER");
                        setUser(user);
                    }
                }
                break;
            case REQUEST_VISIT_PROFILE:
                if (resultCode == RESULT_OK && data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        ProfileDept profileDept = (ProfileDept) extras.getSerializable("PROFILE");
                        String key = extras.getString("VISIT_UNIT");
                        // The picked profile applies only when the unit it was opened for still
                        // has an entry in the map.
                        StoreSelectionModel model = visitProfileMap.get(key);
                        if (model != null) {
                            model.setSelectedProfileDept(profileDept);
                            profileViewHolder.updateVisitProfile(model);
                        }
                    }
                }
                break;
            case REQUEST_MULTI_USER_LIST:
                if (resultCode == RESULT_OK && data != null) {
                    Bundle surveyBundle = data.getExtras();
                    if (surveyBundle != null) {
                        // The whole store list is replaced by the JSON returned from
                        // SelectedStoreActivity; the badge and visit profile map are then
                        // refreshed from it.
                        String jsonString = (String) surveyBundle.getSerializable("storeSelectionModels");
                        storeSelectionModels = (ArrayList<StoreSelectionModel>) AppUtils.createGson().fromJson(jsonString, new TypeToken<ArrayList<StoreSelectionModel>>() {
                        }.getType());
                    }
                    setMultiStoreView();
                    updateVisitProfileMap();
                }
                break;
            // Redraws the visit profiles from visitProfileMap whatever the result code is.
            case REQUEST_VISIT_PROFILE_SELECTION:
                updateVisitProfileView();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        int requestCode;
        switch (id) {
            case R.id.ib_back_navigation:
                onBackPressed();
                break;
            // Either radio button switches the visit profile section to the announced state read
            // back through getVisit.
            case R.id.no:
            case R.id.yes:
                profileViewHolder.setAnnouncedVisit("Y".equalsIgnoreCase(getVisit()));
                break;
            case R.id.fromDateView:
                requestCode = REQUEST_START_DATE;
                getDate(requestCode);
                break;
            case R.id.toDateView:
                requestCode = REQUEST_END_DATE;
                getDate(requestCode);
                break;
            case R.id.timeView:
                getTime();
                break;
            case R.id.viewWalkType:
                // Taps are ignored while walk types are still loading.
                if (walkTypeProgressBar.getVisibility() != View.VISIBLE) {
                    selectWalkType();
                }
                break;
            case R.id.viewMultiStoreSel: {
                Intent intent = new Intent(this, SelectedStoreActivity.class);
                intent.putExtra("storeSelectionModel", AppUtils.createGson().toJson(storeSelectionModels));
                startActivityForResult(intent, REQUEST_MULTI_USER_LIST);
                break;
            }
            case R.id.viewStore:
                // A store needs a walk type; the same message is shown while the store list is
                // still loading.
                if (selectedWalkType != null && storeProgressBar.getVisibility() != View.VISIBLE) {
                    requestCode = id;
                    getStore(requestCode);
                } else {
                    showError(getString(R.string.SELECT_WALK_ERR));
                }
                break;
            case R.id.profileView:
                if (storeModel != null && profileProgressBar.getVisibility() != View.VISIBLE) {
                    getProfile();
                } else {
                    showError(getString(R.string.SELECT_STORE_MSG));
                }
                break;
            case R.id.info:
                if (selectedWalkType != null) {
                    showPreview(selectedWalkType);
                }
                break;
            case R.id.userView:
                if (walkPermit != null && userProgressBar.getVisibility() != View.VISIBLE) {
                    selectUser();
                } else {
                    showError(String.format("%s : %s", getString(R.string.PLEASE_SELECT),
                            getString(R.string.PROFILE)));
                }
                break;
            // After validation, rescheduling at the maximum org level submits the chosen store as
            // its own unit, while a lower level looks up its parent first. Scheduling resolves
            // parent units only when some store is below the maximum level. Starting checks the
            // geofence when that feature is on.
            case R.id.btnStart:
                if (validateForm()) {
                    if (rescheduleWalk) {
                        if (UserSession.getInstance().getMaxOrgLevel().equalsIgnoreCase(String.valueOf(walkPermit.getUnitLevel()))) {
                            startWalk(storeModel.getKey(), storeModel.getDescription());
                        } else {
                            getParentUnitInfo();
                        }
                    } else if (scheduleType) {
                        if (storeLevelCheck()) {
                            getMultiUnitInfo();
                        } else {
                            startWalk("", "");
                        }
                    } else {
                        if (AppConfigManager.getInstance().isGeoFenceTeldalioEnabled()) {
                            checkGeoFence();
                        } else {
                            startWalk("", "");
                        }
                    }
                }
                break;
            case R.id.btnClear:
                clearData();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk_selection);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        if (savedInstanceState == null) {
            visitProfileMap.clear();
        }

        initView();
        if (savedInstanceState == null) {
            getWalkTypes(formAccessKey);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        startCalendar = (Calendar) savedInstanceState.getSerializable("startCalendar");
        formAccessKey = (String) savedInstanceState.getSerializable("formAccessKey");
        endCalendar = (Calendar) savedInstanceState.getSerializable("endCalendar");
        startTimeCalendar = (Calendar) savedInstanceState.getSerializable("startTimeCalendar");
        setWalkType((WalkType) savedInstanceState.getSerializable("selectedWalkType"), true);
        setDistribution((DistributionModel) savedInstanceState.getSerializable("storeModel"), true);
        setProfile((WalkPermit) savedInstanceState.getSerializable("walkPermit"), true);
        setUser((User) savedInstanceState.getSerializable("user"));
        storeSelectionModels = AppUtils.createGson().fromJson((String) savedInstanceState
                .getSerializable("storeSelectionModels"), new TypeToken<ArrayList<StoreSelectionModel>>() {
        }.getType());
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("startCalendar", startCalendar);
        outState.putSerializable("endCalendar", endCalendar);
        outState.putSerializable("startTimeCalendar", startTimeCalendar);
        outState.putSerializable("selectedWalkType", selectedWalkType);
        outState.putSerializable("storeModel", storeModel);
        outState.putSerializable("walkPermit", walkPermit);
        outState.putSerializable("user", user);
        outState.putSerializable("formAccessKey", formAccessKey);
        outState.putSerializable("storeSelectionModels",
                AppUtils.createGson().toJson(storeSelectionModels));
    }

    @Override
    public void onVisitProfileDeleteClick(int index) {
        Logger.INSTANCE.debug(TAG, "Empty implementation");
    }

    @Override
    public void onVisitProfileItemClick(int index) {
        if (rescheduleWalk) {
            if (!AppUtils.isNullOrEmptyMap(visitProfileMap)) {
                ArrayList<String> keys = new ArrayList<>(visitProfileMap.keySet());
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("PROFILE_LIST", "");
                intent.putExtra("VISIT_UNIT", keys.get(0));
                startActivityForResult(intent, REQUEST_VISIT_PROFILE);
            }
        } else {
            startActivityForResult(new Intent(this, VisitProfileActivity.class),
                    REQUEST_VISIT_PROFILE_SELECTION);
        }
    }

    /**
     * Shows the store error; its OK button clears the whole form before closing the dialog.
     */
    void showDistributionError() {
        AlertDialogHelper.INSTANCE.showDialog(this, getString(R.string.ERROR), getString(R.string.NO_STORE_ERROR),
                getString(R.string.OK), "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearData();
                        dialog.dismiss();
                    }
                }, null, false);
    }

}
