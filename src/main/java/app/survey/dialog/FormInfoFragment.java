/*
 * Shows one survey record, either a form or a walk, for a single action tab, and runs that tab's
 * action against the server. `newInstance` packs the model and tab into arguments, and
 * `readArguments` turns the tab number into exactly one group of action flags. `refreshView` then
 * builds the screen from those flags: a details list, a walk's cluster list, or an action-state
 * query whose reply enables the confirm button and fills the option list. A confirm click goes
 * through `onClick` to an endpoint chosen by the same flags, and a geofence and location check can
 * come first. Replies update shared views and, on success, finish the host activity and post a
 * `FormLoadEvent` for listeners.
 */
package app.survey.dialog;

import app.feed.model.FormLoadEvent;
import app.data.fetch.ActionInfoWorker;
import app.data.fetch.WalkClusterActionWorker;
import app.feeddetails.DetailRow;
import app.location.CurrentLocationHelper;
import app.login.AppConfigManager;
import app.solberio.DetailRowAdapter;
import app.geofence.GeofenceManager;
import app.log.Logger;
import app.prefs.PreferenceStore;
import app.survey.adapter.ClusterDetailsAdapter;
import app.survey.adapter.LinkedFormAdapter;
import app.survey.adapter.SurveyOptionAdapter;
import app.teldalio.viewmodel.WalkViewModel;
import app.ui.LoadingDialogManager;
import app.util.AndroidUtils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.FormService;
import com.valmeza.android.components.activities.FormDetailsActivity;
import com.valmeza.android.components.activities.ResponderActivity;
import com.valmeza.android.components.activities.SearchLinkFromActivity;
import com.valmeza.android.components.activities.StartWalkActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.FormModel;
import com.valmeza.android.storepulse.data.entities.WalkModel;
import com.valmeza.android.storepulse.model.filter.RSPSurveyFilter;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.network.deserializers.SurveyResponseDeserializer;
import com.valmeza.android.storepulse.jobqueue.jobs.SurveyUploadJob;
import com.valmeza.android.storepulse.jobqueue.jobs.TabUploadJob;
import com.valmeza.android.storepulse.project.dynamiceventpanel.KeyValuePair;
import com.valmeza.android.storepulse.project.surveys.models.LinkedForm;
import com.valmeza.android.storepulse.project.surveys.models.ModelLinkedFormListItem;
import com.valmeza.android.storepulse.project.surveys.models.ReassignOption;
import com.valmeza.android.storepulse.project.surveys.models.SurveyData;
import com.valmeza.android.storepulse.project.surveys.models.SurveyModel;
import com.valmeza.android.storepulse.project.surveys.models.SurveyOption;
import com.valmeza.android.storepulse.project.surveys.models.SurveyResponse;
import com.valmeza.android.storepulse.project.surveys.models.WalkCluster;
import com.valmeza.android.storepulse.project.surveys.models.WalkClusterResponse;
import com.valmeza.android.storepulse.project.surveys.responder.FormManager;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.SurveySummary;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.network.ResponseCallback;
import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.threading.BackgroundTask;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;
import com.valmeza.android.utils.views.RSPImageView;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Besides being a pager page, the fragment receives row actions (edit, reassign, reject, claim,
 * view, lock) from the cluster list adapter, and it handles clicks on the confirm button and the
 * toolbar utility button.
 */
public class FormInfoFragment extends BasePagerFragment implements View.OnClickListener, ClusterDetailsAdapter.ClusterActionListener {
    /**
     * Used as the tag for every logged exception and also passed to `fetchGeofenceDetails`.
     */
    private static final String TAG = "c";
    /**
     * Tab identifier from the arguments; `submitWalkAction` sends it as the `tabId` parameter.
     */
    int tabId;
    /**
     * True when the model is a `FormModel`; false means it is treated as a `WalkModel`, and many
     * branches cast on that basis.
     */
    boolean isForm;
    View listContainer;
    TextView noDataText;
    private TextView actionInfoText;
    private RecyclerView clusterList;
    private SurveyOptionAdapter optionAdapter;
    /**
     * Action flags set by `readArguments` from `selectedTab`; each tab number sets at most one of
     * them, apart from the details tab, which may also set the record-response and reschedule
     * flags.
     */
    private boolean isEditForm, isDiscardForm, isViewForm, isWithdrawForm, isTransfer, isRecall;
    /**
     * `isUserAction` is set only for the details tab and the tab that has no specific flag;
     * `isFormListener` also decides whether the fragment registers on the EventBus.
     */
    private boolean isEscalate, isReject,isApprove, isDetails, isRecordResponse, isReschedule, isFormListener, isUserAction;
    private View clusterDetailsContainer, categoryContainer, claimRecordsContainer;
    private RSPImageView unlockAllButton;
    private RecyclerView clusterRecycler;
    private Button confirmButton;
    private EditText commentEdit;
    private Spinner categorySpinner;
    private RecyclerView optionList;
    /**
     * The record shown; read from arguments, replaced on state restore, and cast to `FormModel` or
     * `WalkModel` according to `isForm` throughout.
     */
    private SurveyModel surveyModel;
    /**
     * The cluster row last passed to `onEdit`; `handleEditWalk` reads it, so edit routing through
     * `routeStartOrEdit(true)` needs `onEdit` to have run first.
     */
    private WalkCluster selectedCluster;
    private String tabCode;
    /**
     * Set true in `onResume` and false in `onDetach`; nothing in this class branches on it.
     */
    private boolean attached;
    /**
     * Tab number that picks the action flags in `readArguments`; it stays at -1 until the
     * arguments are read.
     */
    public int selectedTab = -1;

    /**
     * Title and icon are set on the fragment object itself, while the model, tab number, tab id
     * and tab code go into the arguments bundle under the keys that `readArguments` reads back.
     */
    public static FormInfoFragment newInstance(String pageTitle, int icon, SurveyModel formModel, int selectedTab, int tabId, String tabCode) {
        FormInfoFragment c = new FormInfoFragment();
        Bundle args = new Bundle();
        c.setTitle(pageTitle);
        c.setIcon(icon);
        args.putSerializable("formModel", formModel);
        args.putSerializable("selectedTab", selectedTab);
        args.putSerializable("tabId", tabId);
        args.putSerializable("tabCode", tabCode);
        c.setArguments(args);
        return c;
    }

    /**
     * Renders a cluster reply. A null reply hides the cluster and claim containers, and a reply
     * with an empty cluster list leaves the views unchanged. Otherwise it installs a new cluster
     * adapter with this fragment as listener and sets up the unlock-all and confirm buttons.
     */
    private void showClusterResponse(WalkClusterResponse walkClusterResponse) {
        if (walkClusterResponse != null) {
            ArrayList<WalkCluster> clusters = walkClusterResponse.getClusterList();
            if (!AppUtils.isNullOrEmptyList(clusters)) {
                ClusterDetailsAdapter adapter = new ClusterDetailsAdapter(context, walkClusterResponse.getReassignOptions(), clusters);
                adapter.setListener(this);
                clusterList.setAdapter(adapter);
                clusterDetailsContainer.setVisibility(View.VISIBLE);
                claimRecordsContainer.setVisibility(View.VISIBLE);
                listContainer.setVisibility(View.VISIBLE);
                boolean showUnlockAll = false;
                boolean checkFlag = false;
                for (WalkCluster walkCluster : clusters) {
                    showUnlockAll = showUnlockAll || walkCluster.isUnlockEnable();
                    checkFlag = checkFlag || (walkCluster.getLockFlag() != 0);
                    if (!checkFlag) {
                        continue;
                    }
                }
                // Unlock-all first asks the server through `checkLockInstance` for a confirmation
                // message, using cluster id "-1" for the whole record. Only after the user
                // confirms does `completeCluster` perform the unlock.
                unlockAllButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FormService service = ServiceFactory.INSTANCE.createService(context,FormService.class);
                        showProgress("");
                        HashMap<String,String> options=new HashMap<>();
                        options.put("domainId",UserSession.getInstance().getDomainId());
                        options.put("formTraceId",String.valueOf(surveyModel.getFormTraceId()));
                        options.put("timeZone",UserSession.getInstance().getTimeZoneLong());
                        options.put("authToken",UserSession.getInstance().getAuthToken());
                        options.put("clusterChildId","-1");
                        options.put("userId",UserSession.getInstance().getUserId());
                        options.put("langCode",UserSession.getInstance().getLangCode());
                        Call<String> checkLockInstance = service.checkLockInstance(options);

                        checkLockInstance.enqueue(new Callback<String>() {
                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                stopProgress();
                                AppUtils.showToast(context, R.string.ART_ERROR);
                            }

                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                stopProgress();

                                if (response.isSuccessful()) {
                                    try {
                                        String responseString = response.body();
                                        JSONObject jsonObject = new JSONObject(responseString);
                                        // Only a reply whose status is OK leads to the confirm
                                        // dialog; any other status is silently ignored, and a
                                        // malformed body is only logged.
                                        if(jsonObject.has("status") && "OK".equalsIgnoreCase(jsonObject.getString("status"))){
                                            JSONObject object=jsonObject.getJSONObject("response");
                                            String message=object.getString("message");
                                            AppUtils.showConfirmDialog(context,"",message,getString(R.string.OK),getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Passing "-1" together with `vertical=true` makes
                                                    // `completeCluster` unlock every cluster and then
                                                    // close a hosting `FormDetailsActivity`, rather than
                                                    // reloading the cluster list.
                                                    completeCluster("-1",true);
                                                }
                                            }, null, false);
                                        }
                                    } catch (Exception e) {
                                        Logger.INSTANCE.logException(TAG, e);
                                    }

                                } else {
                                    AppUtils.showToast(context, R.string.ART_ERROR);
                                }
                            }
                        });

                    }
                });
                // The unlock-all button is shown only for walks whose model sets the
                // show-unlock-all flag; form records always hide it.
                if (surveyModel instanceof WalkModel && ((WalkModel) surveyModel).isShowUnlockAll()) {
                    unlockAllButton.setVisibility(View.VISIBLE);
                } else {
                    unlockAllButton.setVisibility(View.GONE);
                }
                // Review-submit takes priority over the continue flag. When the server marks
                // review-submit but does not enable it, the button stays visible but disabled at
                // 0.6 alpha.
                if (walkClusterResponse.isReviewSubmitFlag()) {
                    confirmButton.setVisibility(View.VISIBLE);
                    confirmButton.setText(getString(R.string.REVIEW_SUBMIT));
                    if (walkClusterResponse.isEnableReviewSubmit()) {
                        confirmButton.setEnabled(true);
                        confirmButton.setAlpha(1f);
                        // This listener replaces the fragment's own `onClick` for the confirm
                        // button, so once review-submit is enabled, confirm clicks no longer reach
                        // `onClick`.
                        confirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ResponderActivity.class);
                                intent.putExtra("FORM_TRACE_ID", String.valueOf(surveyModel.getFormTraceId()));
                                intent.putExtra("clusterChildId", String.valueOf(surveyModel.getClusterChildId()));
                                intent.putExtra("MENU_ID", surveyModel.getModelId());
                                intent.putExtra("TXN_CAT", "R");
                                intent.putExtra("STORE_WALK", "Y");
                                intent.putExtra("IS_REVIEW_AND_SUBMIT", "");
                                // Launches the responder in review mode (transaction category "R",
                                // store-walk "Y") with the record's trace, cluster child and model
                                // ids, then finishes the host activity.
                                startActivity(intent);
                                ((Activity) context).finish();
                            }
                        });
                    } else {
                        confirmButton.setEnabled(false);
                        confirmButton.setAlpha(0.6f);
                    }
                } else if (surveyModel instanceof WalkModel && ((WalkModel) surveyModel).isContinueBtnFlag()) {
                    confirmButton.setVisibility(View.VISIBLE);
                } else {
                    confirmButton.setVisibility(View.GONE);
                }
            }
        } else {
            clusterDetailsContainer.setVisibility(View.GONE);
            claimRecordsContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Sends a cluster reassign ("T") or claim ("U") through `WalkClusterActionWorker` and redraws
     * the cluster list from the returned reply. Nothing is sent when there is no model loaded, and
     * failures show the worker's error message.
     */
    private void reassignCluster(final String actionType, WalkCluster cluster, ReassignOption reassignOption) {
        if (surveyModel != null) {
            showProgressBar("");
            new WalkClusterActionWorker(context, surveyModel.getModelId(), actionType, cluster, reassignOption, new TaskCallback<WalkClusterResponse>() {
                @Override
                public void onSuccess(WalkClusterResponse data) {
                    stopProgressBar();
                    showClusterResponse(data);
                }

                @Override
                public void onFail(TaskError error) {
                    stopProgressBar();
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }).start();
        }
    }

    /**
     * Asks `CurrentLocationHelper` whether the device is inside the store. Inside, the start or
     * edit proceeds; outside, only an out-of-store dialog is shown.
     */
    private void checkLocationThenRun(final boolean isWalk, final boolean edit) {
        CurrentLocationHelper.INSTANCE.fetchCurrentLocation(context, isWalk, new CurrentLocationHelper.CurrentLocationCallback() {
            @Override
            public void onCurrentLocationFound(boolean isLocationInStore) {
                if (isLocationInStore) {
                    routeStartOrEdit(edit);
                } else {
                    showDialog(getString(R.string.OUT_OF_STORE), getString(R.string.OUT_OF_STORE_MESSAGE));
                }
            }
        });
    }

    /**
     * Opens the responder for the record's own cluster child with action "E" and without admin
     * mode, passing on the caller's split flag.
     */
    private void openFormForCluster(boolean viewType, boolean edit, String splitFlag) {
        String clusterChildId = String.valueOf(surveyModel.getClusterChildId());
        openFormActivity(viewType, edit, clusterChildId, "E", false, splitFlag);
    }

    /**
     * The intent itself comes from `FormManager.createResponderIntent`. The host activity is
     * finished only in edit mode, so view mode returns to this screen.
     */
    private void openFormActivity(boolean viewType, boolean edit, String clusterChildId, String actionType, boolean admin, String splitFlag) {
        startActivity(FormManager.createResponderIntent(context, viewType, actionType, clusterChildId, surveyModel, admin, splitFlag));
        if (edit) {
            ((Activity) context).finish();
        }
    }

    /**
     * Asks the server to take the edit lock on a cluster (`updateLockStatus`) and opens the
     * responder only when the status is OK. A non-OK status with a `response` field shows that
     * text as a toast.
     */
    private void submitFormAction(final boolean viewType, final boolean edit, final String clusterChildId, final boolean admin) {
        FormService service = ServiceFactory.INSTANCE.createService(context,FormService.class);
        String actionType = "";
        showProgress("");
        // Owners with an option list send the selected option's key; owners whose option list has
        // no selection send an empty action type; non-owners, and owners with no option list
        // loaded, send "E".
        if (surveyModel.isOwner() && optionAdapter != null) {
            SurveyOption selectedOption = optionAdapter.getSelectedOption();
            if (selectedOption != null) {
                actionType = selectedOption.getKey();
            }
        } else {
            actionType = "E";
        }
        // A separate final copy is needed because `actionType` is reassigned above, and the
        // anonymous callback can capture only effectively final locals.
        String finalActionType = actionType;
        Call<String> call = service.updateLockStatus(UserSession.getInstance().getDomainId(), UserSession.getInstance().getUserId(),
                clusterChildId, UserSession.getInstance().getAuthToken(), String.valueOf(surveyModel.getFormTraceId()), UserSession.getInstance().getLangCode(),
                String.valueOf(surveyModel.isOwner()),actionType);
        call.enqueue(new Callback<String>() {
            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                stopProgress();
                AppUtils.showToast(context, R.string.ART_ERROR);
            }

            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                stopProgress();
                if (response.isSuccessful()) {
                    JSONObject jsonObject;
                    try {
                        jsonObject=new JSONObject(response.body());
                        if(jsonObject.has("status") && "OK".equals(jsonObject.getString("status"))){
                            // The sticky `FormLoadEvent` stays on the bus, so subscribers that
                            // register later, such as a list screen reached after the responder
                            // closes, still receive it.
                            EventBus.getDefault().postSticky(new FormLoadEvent(""));
                            openFormActivity(viewType, edit, clusterChildId, finalActionType, admin, "Y");
                        }else if(jsonObject.has("response")){
                            String message=jsonObject.getString("response");
                            AppUtils.showToastMessage(context,message);
                        }
                    } catch (Exception ex) {
                        Logger.INSTANCE.logException(TAG, ex);
                    }

                } else {
                    AppUtils.showToast(context, R.string.ART_ERROR);
                }
            }
        });

    }

    /**
     * Unlocks one cluster, or all of them when the id is "-1", through `unlockInstance`.
     * `vertical` chooses between closing a hosting `FormDetailsActivity` and reloading the cluster
     * list in place.
     */
    private void completeCluster(final String clusterChildId, final boolean vertical) {
        FormService service = ServiceFactory.INSTANCE.createService(context,FormService.class);
        showProgress("");


        HashMap<String,String> options=new HashMap<>();
        options.put("domainId",UserSession.getInstance().getDomainId());
        options.put("formTraceId",String.valueOf(surveyModel.getFormTraceId()));
        options.put("timeZone",UserSession.getInstance().getTimeZoneLong());
        options.put("authToken",UserSession.getInstance().getAuthToken());
        options.put("clusterChildId",clusterChildId);
        options.put("userId",UserSession.getInstance().getUserId());
        options.put("langCode",UserSession.getInstance().getLangCode());
        Call<String> call = service.unlockInstance(options);

        call.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                stopProgress();
                AppUtils.showToast(context, R.string.ART_ERROR);
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                stopProgress();

                String statusMessage = "";
                if (response.isSuccessful()) {
                    try {
                        // The sticky refresh event is posted for every successful HTTP reply,
                        // before the body is parsed or its status checked.
                        EventBus.getDefault().postSticky(new FormLoadEvent(""));
                        String responseString = response.body();
                        JSONObject jsonObject = new JSONObject(responseString);
                        if(jsonObject.has("status") && "OK".equalsIgnoreCase(jsonObject.getString("status"))){
                            // Example: `onLock("42")` passes `vertical=false`, so an OK reply
                            // reloads clusters; the unlock-all confirmation passes "-1" and true,
                            // so it shows the server text and closes a hosting
                            // `FormDetailsActivity`.
                            if (vertical) {
                                if(jsonObject.has("response")){
                                    statusMessage = jsonObject.getString("response");
                                    AppUtils.showToastMessage(context, statusMessage);
                                }
                                if (context instanceof FormDetailsActivity) {
                                    ((FormDetailsActivity) context).finish();
                                }
                            } else {
                                loadWalkClusters();
                            }
                        }
                    } catch (Exception e) {
                        Logger.INSTANCE.logException(TAG, e);
                    }

                } else {
                    AppUtils.showToast(context,R.string.ART_ERROR);
                }
            }
        });
    }


    /**
     * Picks the geofence status for a walk's assigned unit or, for a form, the session's unit.
     */
    private void continueByStatus(boolean isWalk, boolean edit) {
        int status = -1;
        // A walk with the reject flag set skips the geofence lookup; status stays -1 and the final
        // else routes straight on.
        if (isWalk && !surveyModel.getRejectFlag()) {
            status = GeofenceManager.INSTANCE.getGeofenceStatus(((WalkModel) surveyModel).getAssignUnit());
        } else if (!isWalk) {
            status = GeofenceManager.INSTANCE.getGeofenceStatus(UserSession.getInstance().getUnitId());
        }
        // 1: geofence details are fetched first, 2: the current location is checked directly
        if (status == 1) {
            runBackgroundThenCheck(isWalk, edit);
        } else if (status == 2) {
            checkLocationThenRun(isWalk, edit);
        } else {
            // Any status other than 1 or 2, including the initial -1, proceeds without a location
            // check.
            routeStartOrEdit(edit);
        }
    }

    /**
     * Reuses the cluster list view to show linked forms. The confirm button is hidden, and a null
     * or empty list shows the no-data text instead.
     */
    private void showLinkedForms(List<ModelLinkedFormListItem> linkedForms) {
        confirmButton.setVisibility(View.GONE);
        clusterDetailsContainer.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.VISIBLE);
        if (!AppUtils.isNullOrEmptyList(linkedForms)) {
            noDataText.setVisibility(View.GONE);
            clusterList.setVisibility(View.VISIBLE);
            clusterList.setAdapter(new LinkedFormAdapter(linkedForms));
        } else {
            clusterList.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decision order: an edit from a cluster row first, then record-response (start the walk),
     * then form edit. If none applies, nothing happens.
     */
    private void routeStartOrEdit(boolean edit) {
        if (edit) {
            handleEditWalk();
        } else if (isRecordResponse) {
            startWalkActivity();
        } else if (isEditForm) {
            handleEditForm();
        }
    }

    /**
     * Refreshes geofence details for the session unit on a pool thread, then runs the location
     * check on the main thread in `onPostExecute`. The loading dialog covers the gap between the
     * two.
     */
    private void runBackgroundThenCheck(final boolean isWalk, boolean edit) {
        final boolean isEdit = edit;
        LoadingDialogManager.INSTANCE.showLoadingMessage(context, getString(R.string.LOADING_TITLE));
        new BackgroundTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                GeofenceManager.INSTANCE.fetchGeofenceDetails(context, UserSession.getInstance().getUnitId(), false, isWalk, TAG);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                LoadingDialogManager.INSTANCE.hideLoading(context);
                checkLocationThenRun(isWalk, isEdit);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Affects only the linked-forms tab with a form model. Showing the toolbar's second utility
     * button also routes its clicks to this fragment's `onClick`; hiding it leaves the listener in
     * place.
     */
    private void setToolbarButtonVisible(boolean visible) {
        if (getActivity() != null && surveyModel != null) {
            if (isFormListener && surveyModel instanceof FormModel) {
                View v = getActivity().findViewById(R.id.toolbar);
                if (v != null) {
                    View reset = v.findViewById(R.id.ibUtilityBtn2);
                    if (reset != null) {
                        reset.setVisibility(visible ? View.VISIBLE : View.GONE);
                        if (visible) {
                            reset.setVisibility(View.VISIBLE);
                            reset.setOnClickListener(this);
                        } else {
                            reset.setVisibility(View.GONE);
                        }
                    }
                }
            }

        }
    }

    /**
     * Fetches the record's clusters. Transport failures and unsuccessful HTTP codes both end in
     * `showClusterResponse(null)`, which hides the cluster containers.
     */
    private void loadWalkClusters() {
        FormService formService = ServiceFactory.INSTANCE.createService(context,FormService.class);
        showProgress("");
        Call<WalkClusterResponse> call = formService.getClusterRecords(UserSession.getInstance().getDomainId(),
                UserSession.getInstance().getTimeZoneLong(),
                UserSession.getInstance().getAuthToken(), String.valueOf(surveyModel.getFormTraceId()),
                UserSession.getInstance().getLangCode(),UserSession.getInstance().getUserId());
        call.enqueue(new Callback<WalkClusterResponse>() {
            @Override
            public void onFailure(Call<WalkClusterResponse> call, Throwable t) {
                stopProgress();
                showClusterResponse(null);
            }

            @Override
            public void onResponse(@NonNull Call<WalkClusterResponse> call, @NonNull Response<WalkClusterResponse> response) {
                WalkClusterResponse walkClusterResponse = null;
                if (response.isSuccessful()) {
                    walkClusterResponse = response.body();
                }
                stopProgress();

                showClusterResponse(walkClusterResponse);
            }
        });


    }

    /**
     * Fetches geofence details for `unitId` in the background only when it differs from the value
     * stored under preference key "176"; an equal value skips the work and shows no loading
     * dialog.
     */
    private void loadUnitInfo(final String unitId) {
        String lastUnitId = PreferenceStore.getInstance().getString("176", "");
        if (!lastUnitId.equals(unitId)) {
            // The activity is captured once, so the same context shows and hides the loading
            // dialog even though the task finishes later.
            Context activityContext = getActivity();
            LoadingDialogManager.INSTANCE.showLoadingMessage(activityContext, getString(R.string.LOADING_TITLE));
            new BackgroundTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    GeofenceManager.INSTANCE.fetchGeofenceDetails(activityContext, unitId, false, true, TAG);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    LoadingDialogManager.INSTANCE.hideLoading(activityContext);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Loads forms linked to this form by its access key; only called for form models, as the cast
     * shows.
     */
    private void loadLinkedForms() {
        FormModel formModel = (FormModel) surveyModel;
        showProgress(getString(R.string.LOADING_TITLE));
        ServiceFactory.INSTANCE.createService(context, FormService.class)
                .retrieveLinkedForm(UserSession.getInstance().getDomainId(), UserSession.getInstance().getAuthToken(), UserSession.getInstance().getLangCode(), formModel.getFormSummary().getFormAccessKey())
                .enqueue(new Callback<LinkedForm>() {
                    @Override
                    public void onFailure(@NonNull Call<LinkedForm> call, @NonNull Throwable t) {
                        Logger.INSTANCE.logException(TAG, t);
                        showLinkedForms(null);
                        stopProgress();
                    }

                    @Override
                    public void onResponse(@NonNull Call<LinkedForm> call, @NonNull Response<LinkedForm> response) {
                        LinkedForm linkedForm;
                        // Any failure along the chain (HTTP error, null body, non-OK status,
                        // missing response or empty list) falls through to the no-data view.
                        if (response.isSuccessful() && ((linkedForm = response.body()) != null) && AppConstants.STATUS_OK.equalsIgnoreCase(linkedForm.getStatus()) &&
                                linkedForm.getLinkedFormResponse() != null && !AppUtils.isNullOrEmptyList(linkedForm.getLinkedFormResponse().getModelLinkedFormList())) {
                            showLinkedForms(linkedForm.getLinkedFormResponse().getModelLinkedFormList());
                        } else {
                            showLinkedForms(null);
                        }
                        stopProgress();
                    }
                });
    }

    /**
     * Starts the walk screen with the walk's fields and finishes the host activity. The model must
     * be a `WalkModel`.
     */
    private void startWalkActivity() {
        Intent intent = new Intent(context, StartWalkActivity.class);
        WalkModel walkModel = (WalkModel) surveyModel;
        // The reschedule flag wins over everything else. Otherwise the continue flag adds both
        // `recordResponse` and `continueFlag`, and plain record-response adds only
        // `recordResponse`.
        if (isReschedule) {
            intent.putExtra("rescheduleWalk", "");
        } else {
            if (walkModel.isContinueBtnFlag()) {
                intent.putExtra("recordResponse", "");
                intent.putExtra("continueFlag", "");
            } else if (isRecordResponse) {
                intent.putExtra("recordResponse", "");
            }

        }
        intent.putExtra("modelId", walkModel.getModelId());
        intent.putExtra("announcedVisit", walkModel.getAnnouncedVisit());

        intent.putExtra("walkName", walkModel.getWalkName());
        intent.putExtra("walkDesc", walkModel.getWalkDescription());
        intent.putExtra("walkParticipant", walkModel.getWalkParticipants());
        intent.putExtra("startDate", walkModel.getStartDate());
        intent.putExtra("startTime", walkModel.getStartTime());

        intent.putExtra("formTraceId", String.valueOf(walkModel.getFormTraceId()));
        // The schedule type is always sent as the fixed list "S,SA", whatever the walk's own
        // schedule category is.
        intent.putExtra("scheduleType", "S,SA");
        intent.putExtra("store", walkModel.getAssignUnit());
        intent.putExtra("profileId", walkModel.getProfileId());
        intent.putExtra("departmentId", walkModel.getDepartmentId());
        intent.putExtra("userId", walkModel.getUserId());
        intent.putExtra("rowId", walkModel.getRowId());
        startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * Listen to change in WalkModel and refresh.
     */
    private void observeWalkModel() {
        // For walks, `refreshView` runs on every emission of the view model's `LiveData`, tied to
        // this fragment's lifecycle. Forms are drawn once. Any exception, such as a failed cast,
        // is logged rather than thrown.
        try {
            WalkViewModel viewModel = ViewModelProviders.of(this).get(WalkViewModel.class);
            if (surveyModel != null && !isForm) {
                viewModel.loadWalk(((WalkModel) surveyModel)).observe(this, new Observer<WalkModel>() {
                    @Override
                    public void onChanged(@Nullable WalkModel walkModel) {
                        refreshView();
                    }
                });
            } else {
                refreshView();
            }
        } catch (Exception ex) {
            Logger.INSTANCE.logException(TAG, ex);
        }
    }

    /**
     * For profile-based walks the lock must be taken through `submitFormAction` (admin mode). For
     * other records the responder opens directly in admin edit mode with split flag "Y".
     */
    private void handleEditWalk() {
        if (surveyModel instanceof  WalkModel && surveyModel.isProfileBasedWalk()) {
            // Asks for confirmation only when the cluster is held by a real user ("-1" means
            // none), that user is not the current session user, and the lock flag is neither 0 nor
            // 2; in every other case the lock request goes out at once.
            if ((!"-1".equalsIgnoreCase(selectedCluster.getUserId()))
                    && (!UserSession.getInstance().getUserId().equalsIgnoreCase(selectedCluster.getUserId()))
                    && (selectedCluster.getLockFlag() != 2)
                    && (selectedCluster.getLockFlag() != 0)) {
                StringBuilder message = new StringBuilder();
                message.append(getString(R.string.WALK_EDIT_ANOTHER_USER));
                message.append(" ");
                message.append(selectedCluster.getUser());
                message.append(" ");
                message.append(getString(R.string.CLICK_OK_OVERRIDE));
                AppUtils.showConfirmDialog(context, getString(R.string.EDIT), message.toString()
                        , getString(R.string.OK), getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitFormAction(false, true, String.valueOf(selectedCluster.getClusterChildId()), true);
                            }
                        }, null, false);
            } else {
                submitFormAction(false, true, String.valueOf(selectedCluster.getClusterChildId()), true);
            }
        } else {
            openFormActivity(false, true, String.valueOf(selectedCluster.getClusterChildId()), "E", true, "Y");
        }
    }

    /**
     * Profile-based walks in edit mode lock the record's own cluster first. Everything else opens
     * the responder directly, with split flag "Y" unless an action option is selected, in which
     * case its key is used.
     */
    private void handleEditForm() {
        if (surveyModel instanceof WalkModel && surveyModel.isProfileBasedWalk() && isEditForm) {
            submitFormAction(isViewForm, isEditForm, String.valueOf(surveyModel.getClusterChildId()), false);
        } else {

            String splitFlag = "Y";
            if (optionAdapter != null && optionAdapter.getSelectedOption() != null) {
                splitFlag = optionAdapter.getSelectedOption().getKey();
            }
            openFormForCluster(isViewForm, isEditForm, splitFlag);
        }
    }

    /**
     * Fills the category spinner from the JSON key/value array stored under preference key "117"
     * and shows its container only when that array is non-empty. Parse or cast failures are only
     * printed.
     */
    private void loadCategoryOptions() {
        try {
            Gson gson = AppUtils.createGson();
            String categorization = PreferenceStore.getInstance().getString("117");
            KeyValuePair[] keyValuePairList = gson.fromJson(categorization, KeyValuePair[].class);
            if (keyValuePairList != null && keyValuePairList.length > 0) {
                categoryContainer.setVisibility(View.VISIBLE);
                List<KeyValuePair> keyValueList = Arrays.asList(keyValuePairList);
                categorySpinner.setAdapter(new KeyValueSpinnerAdapter(keyValueList));
                if (!TextUtils.isEmpty( ((FormModel) surveyModel).getCategorization())) {
                    // The probe pair has an empty key and the stored categorization as its second
                    // argument; the match comes from `KeyValuePair`'s `equals`. A match at
                    // position 0 needs no call, since the spinner already starts there.
                    int index = keyValueList.indexOf(new KeyValuePair("", ((FormModel) surveyModel).getCategorization()));
                    if (index > 0) {
                        categorySpinner.setSelection(index);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A single-button information dialog; pressing OK only dismisses it.
     */
    private void showDialog(String title, String message) {
        AppUtils.showConfirmDialog(getActivity(),title,message,getString(R.string.OK),"", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }, null, false);
    }

    /**
     * Remembers the row for `handleEditWalk`. With walk geofencing enabled, it goes through the
     * geofence and location checks with edit set true; otherwise it edits at once.
     */
    @Override
    public void onEdit(WalkCluster walkCluster) {
        this.selectedCluster = walkCluster;
        if (AppConfigManager.getInstance().isGeoFenceTeldalioEnabled()) {
            continueByStatus(true, true);
        } else {
            handleEditWalk();
        }
    }

    /**
     * Shows the option picker only when options exist; picking one sends a reassign ("T") for that
     * row.
     */
    @Override
    public void onReassign(final WalkCluster walkCluster, ArrayList<ReassignOption> reassignOptions) {
        if (reassignOptions != null && !reassignOptions.isEmpty()) {
            ReassignOptionDialog dialog = ReassignOptionDialog.newInstance(reassignOptions);
            dialog.setListener(new ReassignOptionDialog.OptionSelectedListener() {
                @Override
                public void onOptionSelected(ReassignOption option) {
                    reassignCluster("T", walkCluster, option);
                }
            });
            dialog.show(getChildFragmentManager(), "REASSIGN");
        }
    }

    /**
     * Rejects one cluster's response with an optional comment; null or empty comments are sent as
     * "".
     */
    @Override
    public void onReject(String clusterUniqueId, String comment) {
        comment = TextUtils.isEmpty(comment) ? "" : comment;
        FormService formService = ServiceFactory.INSTANCE.createService(context,FormService.class);
        showProgress("");
        WalkModel walkModel = (WalkModel) surveyModel;
        Call<WalkClusterResponse> call = formService.rejectResponse(UserSession.getInstance().getDomainId(), UserSession.getInstance().getUserId(),
                clusterUniqueId, UserSession.getInstance().getAuthToken(), String.valueOf(walkModel.getFormTraceId()),
                UserSession.getInstance().getLangCode(),
                UserSession.getInstance().getTimeZoneLong(), comment);
        call.enqueue(new Callback<WalkClusterResponse>() {
            @Override
            public void onFailure(Call<WalkClusterResponse> call, Throwable t) {
                // Callbacks can arrive after the fragment is detached, when `getString` and the
                // view calls would fail, so detached results are dropped.
                if (isAdded()) {
                    stopProgress();
                    finishWithMessage(getString(R.string.ART_ERROR), false);
                }
            }

            @Override
            public void onResponse(Call<WalkClusterResponse> call, Response<WalkClusterResponse> response) {
                if (!isAdded()) {
                    return;
                }
                stopProgress();
                String message = getString(R.string.ART_ERROR);
                boolean finish = false;
                WalkClusterResponse walkClusterResponse = null;
                // Success requires an OK status and a non-empty cluster list; only then does the
                // host finish. Every other outcome shows the generic error and keeps the screen
                // open.
                if (response.isSuccessful() && ((walkClusterResponse = response.body()) != null) && "OK".equals(walkClusterResponse.getStatus())) {
                    if (!AppUtils.isNullOrEmptyList(walkClusterResponse.getClusterList())) {
                        message = getString(R.string.ACTION_INITIATED_SUCCESSFULLY);
                        finish = true;
                    }
                }
                finishWithMessage(message, finish);
            }
        });

    }

    /**
     * Finishing posts a non-sticky refresh event and closes the host activity. The toast is queued
     * through the confirm button's view so it runs on the main thread, even for network callbacks
     * that arrive off it, as in `submitWalkAction`.
     */
    public void finishWithMessage(final String message, final boolean finish) {
        if (finish) {
            EventBus.getDefault().post(new FormLoadEvent(""));
            activity.finish();
        }
        confirmButton.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A claim is a cluster action of type "U" with no reassign option.
     */
    @Override
    public void onClaim(WalkCluster walkCluster) {
        reassignCluster("U", walkCluster, (null));
    }

    /**
     * Opens the chosen cluster read-only ("E" action, no admin, split "Y"); the host activity
     * stays open.
     */
    @Override
    public void onView(String clusterId) {
        openFormActivity(true, false, clusterId, "E", false, "Y");
    }

    /**
     * Locking from a row unlocks or locks that single cluster and then reloads the cluster list,
     * because `vertical` is false.
     */
    @Override
    public void onLock(String clusterUniqueId) {
        completeCluster(clusterUniqueId, false);
    }

    /**
     * Discards the record through a generic service path. Forms use the form discard path with the
     * base parameters, while walks add the time zone, organisation level, login token and creator
     * unit.
     */
    public void discardForm() {
        final FormService formService = ServiceFactory.INSTANCE.createService(context,FormService.class);
        final HashMap<String, String> options = new HashMap<>();
        options.put("domainId", UserSession.getInstance().getDomainId());
        options.put("formTraceId", String.valueOf(surveyModel.getFormTraceId()));
        options.put("langCode", UserSession.getInstance().getLangCode());
        options.put("authToken", UserSession.getInstance().getAuthToken());
        options.put("userId", UserSession.getInstance().getUserId());
        final String url;
        if (isForm) {
            url = "feedForm/discardForm";
        } else {
            options.put("timeZoneLong", UserSession.getInstance().getTimeZoneLong());
            options.put("maxOrgLevel", UserSession.getInstance().getMaxOrgLevel());
            options.put("loginAuthToken", UserSession.getInstance().getLoginAuthToken());
            options.put("creatorUnit", UserSession.getInstance().getUnitId());
            url = "walk/discardWalk";
        }
        LoadingDialogManager.INSTANCE.showLoading(context);
        Call<String> call = formService.callServicePath(url, options);
        call.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (isAdded()) {
                    LoadingDialogManager.INSTANCE.hideLoading(context);
                    finishWithMessage(getString(R.string.ART_ERROR), false);
                }
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!isAdded()) {
                    return;
                }
                // Starts from the generic error text; the server's `response` field, or a fixed
                // success text, replaces it only when status equals OK ignoring case.
                LoadingDialogManager.INSTANCE.hideLoading(context);
                String message = getString(R.string.ART_ERROR);
                try {
                    if (response.isSuccessful()) {
                        JSONObject object = new JSONObject(response.body());
                        if (object.has("status")) {
                            if (object.getString("status").equalsIgnoreCase(AppConstants.STATUS_OK)) {
                                message = object.has("response") ? object.getString("response") : getString(R.string.ACTION_INITIATED_SUCCESSFULLY);
                            }
                        }
                    }
                } catch (Exception ex) {
                    Logger.INSTANCE.logException(TAG, ex);
                } finally {
                    // Because this call sits in `finally` with `finish=true`, the host activity
                    // closes on every reply that reaches here, including parse errors and non-OK
                    // statuses; only transport failures leave it open.
                    finishWithMessage(message, true);
                }
            }
        });
    }

    /**
     * Reads the arguments written by `newInstance` and sets one action flag, taking its value from
     * the model's matching permission. If the model is null, every flag stays false.
     */
    public void readArguments() {
        Bundle arg = getArguments();
        surveyModel = (SurveyModel) arg.getSerializable("formModel");
        selectedTab = arg.getInt("selectedTab");
        tabId = arg.getInt("tabId");
        tabCode = arg.getString("tabCode");
        if (surveyModel != null) {
            isForm = surveyModel instanceof FormModel;

            // Example: tab 111 sets `isEditForm` from `canEdit()` and returns. Tab 119 marks
            // details, adds record-response and reschedule for walks, and falls to
            // `isUserAction=true`, as does 122. Unknown tabs set nothing.
            switch (selectedTab) {
                case 111:
                    isEditForm = surveyModel.canEdit();
                    return;
                case 112:
                    isViewForm = surveyModel.canView();
                    return;
                case 113:
                    isDiscardForm = surveyModel.canDiscard();
                    return;
                case 114:
                    isWithdrawForm = surveyModel.canWithdraw();
                    return;
                case 115:
                    isRecall = surveyModel.canRecall();
                    return;
                case 116:
                    isEscalate = surveyModel.canEscalate();
                    return;
                case 117:
                    isApprove = surveyModel.canApprove();
                    return;
                case 118:
                    isReject = surveyModel.getRejectFlag();
                    return;
                case 119:
                    isDetails = true;
                    if (surveyModel instanceof WalkModel) {
                        isRecordResponse = surveyModel.canRecordResponse();
                        isReschedule = surveyModel.canReschedule();
                    }
                    break;
                case 120:
                    isFormListener = true;
                    return;
                case 121:
                    isTransfer = true;
                    return;
                case 122:
                    break;
                default:
                    return;
            }
            isUserAction = true;
        }
    }

    /**
     * Sends the chosen action to the form or walk action endpoint as a multipart request through
     * `uploadFilesAsync`. On an OK reply carrying a model, it stores that model locally for the
     * current tab and finishes the host.
     */
    public void submitWalkAction(final String actionType) {
        HashMap<String, String> options = new HashMap<>(0);
        String url;
        showProgress("");
        // Populate options
        if (commentEdit != null && (isEditForm ? !isForm : (isEscalate || isRecall || isApprove || isReject))) {
            final String comment = commentEdit.getText().toString();
            if (!TextUtils.isEmpty(comment)) {
                options.put("comments", comment);
            }
        }
        if (surveyModel instanceof FormModel) {
            FormModel formModel = (FormModel) surveyModel;
            options.put("modelId", formModel.getModelId());
            options.put("modelName", formModel.getModelName());
            options.put("modelDesc", "undefined");
            options.put("formTraceId", String.valueOf(formModel.getFormTraceId()));
            options.put("categoryId", formModel.getCategoryId());
            options.put("cycleNo", String.valueOf(formModel.getCycleNo()));
            options.put("txnCategory", formModel.getTxnCategory());
            // The spinner's category key is sent only when the form's show-categorization string
            // contains this action code, e.g. "A" when approving with categorization shown for
            // approval.
            if (formModel.getShowCategorization() != null && formModel.getShowCategorization().contains(actionType)) {
                Object object = categorySpinner.getSelectedItem();
                if (object != null && object instanceof KeyValuePair) {
                    String categorization = ((KeyValuePair) object).getKey();
                    options.put("categorization", categorization);
                }
            }
            url = "service/feedForm/formAction";
        } else {
            WalkModel walkModel = (WalkModel) surveyModel;
            options.put("modelId", walkModel.getModelId());
            options.put("walkName", walkModel.getWalkName());
            options.put("walkDesc", walkModel.getWalkDescription());
            options.put("formTraceId", String.valueOf(walkModel.getFormTraceId()));
            options.put("categoryId", walkModel.getCategoryId());
            options.put("txnCategory", "R");
            // Claim ("U") and reassign ("T") also carry the cluster ids and the tab filter's view
            // type, which defaults to "M" when the filter gives none.
            if ("U".equalsIgnoreCase(actionType) || "T".equalsIgnoreCase(actionType)) {
                options.put("clusterChildId", String.valueOf(walkModel.getClusterChildId()));
                options.put("clusterId", String.valueOf(walkModel.getClusterId()));
                options.put("viewType", !TextUtils.isEmpty(RSPSurveyFilter.getSurveyFilter(tabCode).viewType)
                        ? RSPSurveyFilter.getSurveyFilter(tabCode).viewType : "M");
                // A reassign with an option list loaded needs a selection: without one, the
                // request is abandoned, progress stops, and an error toast explains it.
                if ("T".equalsIgnoreCase(actionType) && optionAdapter != null) {
                    SurveyOption selectedOption = optionAdapter.getSelectedOption();
                    if (selectedOption == null) {
                        stopProgress();
                        Toast.makeText(context, context.getString(R.string.REASSIGNMENT_ERROR), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    options.put("profileDept", selectedOption.getKey());
                    options.put("profileDeptName", selectedOption.getDesc());
                }
            }
            url = "service/walk/walkAction";
        }
        // The path is joined to the base URL here, after the form or walk branch has chosen it.
        url = AppUtils.getBaseUrl(context) + url;
        options.put("tabId", String.valueOf(tabId));
        options.put("langCode", UserSession.getInstance().getLangCode());
        options.put("authToken", UserSession.getInstance().getAuthToken());
        options.put("domainId", UserSession.getInstance().getDomainId());
        options.put("actionType", actionType);

        // Stopping progress is marshalled to the UI thread with `runOnUiThread`, which covers
        // callbacks that are not delivered on it; the toast goes through `finishWithMessage`'s
        // view post.
        ServiceFactory.INSTANCE.uploadFilesAsync(context, url, null, options, new ResponseCallback(context) {
            @Override
            public void onFailure(String responseMsg, boolean tokenExpired) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopProgress();
                    }
                });
                // An empty failure message is replaced by the generic error text before it is
                // shown.
                if (TextUtils.isEmpty(responseMsg)) {
                    responseMsg = getString(R.string.ART_ERROR);
                }
                finishWithMessage(responseMsg, false);
            }

            @Override
            public void onSuccessResponse(String responseMsg) {
                String userMessage = getString(R.string.ART_ERROR);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopProgress();
                    }
                });
                // An empty success body stops progress but shows no message and leaves the screen
                // open.
                if (!TextUtils.isEmpty(responseMsg)) {
                    boolean finish = false;
                    try {
                        SurveyResponseDeserializer deserializer = new SurveyResponseDeserializer();
                        SurveyResponse response = deserializer.parseSurveyResponse(responseMsg);
                        JSONObject jsonObject = new JSONObject(responseMsg);
                        // The reply is parsed twice: once by the deserializer for the model list,
                        // and once as raw JSON for `status` and `message`.
                        if ("OK".equalsIgnoreCase(jsonObject.getString("status"))) {
                            if (response != null && response.getResponse() != null && !AppUtils.isNullOrEmptyList(response.getResponse().getModelList())) {
                                SurveyModel model = response.getResponse().getModelList().get(0);
                                if (model != null) {
                                    userMessage = getString(R.string.ACTION_INITIATED_SUCCESSFULLY);
                                    finish = true;
                                    // Submitted and created tabs (including the act-on variants)
                                    // re-upload the model through `SurveyUploadJob`; other tabs
                                    // save it through a `TabUploadJob` keyed "REFRESH_" plus the
                                    // tab code.
                                    if (!TextUtils.isEmpty(tabCode)) {
                                        model.setShowCommentBox(tabCode);
                                        if (tabCode.contains("tab-form-submitted") || tabCode.contains("tab-form-created") ||
                                                tabCode.contains("tab-form-act-submit-on") || tabCode.contains("tab-form-act-create-on")) {
                                            SurveyData data = new SurveyData();
                                            ArrayList<SurveyModel> list = new ArrayList<>();
                                            list.add(model);
                                            data.setModelList(list);
                                            new SurveyUploadJob(tabCode, data).uploadSurveys();
                                        } else {
                                            if (model instanceof WalkModel) {
                                                TabUploadJob tabUploadJob = new TabUploadJob("REFRESH_" + tabCode);
                                                tabUploadJob.saveWalk((WalkModel) model);
                                            } else {
                                                TabUploadJob tabUploadJob = new TabUploadJob("REFRESH_" + tabCode);
                                                tabUploadJob.saveForm((FormModel) model);
                                            }
                                        }
                                    }
                                }
                            } else {
                                String statusMessage = getString(R.string.ART_ERROR);
                                if (response != null && !TextUtils.isEmpty(response.getStatusMessage())) {
                                    statusMessage = response.getStatusMessage();
                                }
                                userMessage = statusMessage;
                            }
                        } else {
                            String errorMessage = getString(R.string.ART_ERROR);
                            if (jsonObject.has("message")) {
                                errorMessage = jsonObject.getString("message");
                            }
                            userMessage = errorMessage;
                        }
                    } catch (Exception ex) {
                        // An exception keeps the message chosen so far. If it happens after
                        // `finish` became true, such as inside a save job, the host still finishes
                        // with the success message.
                        Logger.INSTANCE.logException(TAG, ex);
                    }
                    finishWithMessage(userMessage, finish);
                }
            }
        });
    }

    /**
     * Rebuilds the screen from the flags. The details tab shows a key/value list and, for walks,
     * clusters and a start button. Other tabs pick an action code and ask `loadActionState`
     * whether the action is allowed.
     */
    public void refreshView() {
        // The model's comment-box codes; an action's comment field appears only when this string
        // contains that action's code.
        String actionType = surveyModel.getShowCommentBox();
        clusterRecycler.setVisibility(View.GONE);
        String splitFlag = "R";
        if (isDetails) {
            clusterRecycler.setVisibility(View.VISIBLE);
            if (!isForm) {
                ArrayList<DetailRow> rowList = new ArrayList<>();
                WalkModel walkModel = (WalkModel) surveyModel;
                SurveySummary walkSummary = walkModel.getWalkSummary();
                if (walkSummary != null) {
                    DetailRow row;
                    row = new DetailRow(getString(R.string.WALK_START_DATE), walkSummary.getStartDate() != null ? walkSummary.getStartDate() : "");
                    rowList.add(row);
                    row = new DetailRow(getString(R.string.WALK_END_DATE), walkSummary.getWalkEndDate() != null ? walkSummary.getWalkEndDate() : "");
                    rowList.add(row);
                    row = new DetailRow(getString(R.string.CLAIM_DATE), walkSummary.getWalkClaimDate() != null ? walkSummary.getWalkClaimDate() : "");
                    rowList.add(row);
                    row = new DetailRow(getString(R.string.ASSIN_UNIT), walkSummary.getAssignUnit() != null ? walkSummary.getAssignUnit() : "");
                    rowList.add(row);

                    // Example: schedule category "s" shows Scheduled (the test ignores case), "R"
                    // shows Repeating, and any other value, including null, shows Ad hoc.
                    row = new DetailRow(getString(R.string.TYPE_OF_VISIT), getString(
                            "S".equalsIgnoreCase(walkModel.getScheduleCategory()) ? R.string.SCHEDULED
                                    : ("R".equalsIgnoreCase(walkModel.getScheduleCategory())) ? R.string.REPEATING : R.string.ADHOC));
                    rowList.add(row);
                    if (!TextUtils.isEmpty(walkSummary.getAssignTo())) {
                        row = new DetailRow(getString(R.string.ASSIGNTO), walkSummary.getAssignTo());
                        rowList.add(row);
                    }
                    row = new DetailRow(getString(R.string.TITLE_USERID), walkSummary.getUserName() != null ? walkSummary.getUserName() : "");
                    rowList.add(row);
                    row = new DetailRow(getString(R.string.PARTICIPANTS), walkSummary.getWalkParticipants() != null ? walkSummary.getWalkParticipants() : "");
                    rowList.add(row);
                    row = new DetailRow(getString(R.string.ANNOUNCED_VISIT), walkSummary.getAnnouncedVisit() != null ? walkSummary.getAnnouncedVisit() : "");
                    rowList.add(row);
                    if (!TextUtils.isEmpty(walkSummary.getFormUniqueId())) {
                        row = new DetailRow(getString(R.string.WALK_UNIQUE_ID), walkSummary.getFormUniqueId());
                        rowList.add(row);
                    }
                    clusterRecycler.setAdapter(new DetailRowAdapter(context, rowList));
                    listContainer.setVisibility(View.VISIBLE);
                    // With walk geofencing on, the assigned unit's geofence details are refreshed
                    // when they differ from the stored unit.
                    if (AppConfigManager.getInstance().isGeoFenceTeldalioEnabled()) {

                        if (surveyModel != null && surveyModel instanceof WalkModel && !TextUtils.isEmpty(((WalkModel) surveyModel).getAssignUnit())) {
                            loadUnitInfo(((WalkModel) surveyModel).getAssignUnit());
                        }
                    }
                }
                // Clusters are loaded only for owners whose walk is claimable ("Y") or can be
                // continued.
                if (((WalkModel) surveyModel).isOwner() && ("Y".equalsIgnoreCase(walkModel.getClaimFlag()) || walkModel.isContinueBtnFlag())) {
                    loadWalkClusters();
                }

                // Button priority: reschedule, then continue, then record responses; with none of
                // them set, the button is hidden.
                if(isReschedule){
                    confirmButton.setVisibility(View.VISIBLE);
                    AndroidUtils.setTextRes(confirmButton,R.string.RESCHEDULE);
                }else if (walkModel.isContinueBtnFlag()) {
                    confirmButton.setVisibility(View.VISIBLE);
                    AndroidUtils.setTextRes(confirmButton, R.string.CONTINUE);
                } else {
                    if (isRecordResponse) {
                        confirmButton.setVisibility(View.VISIBLE);
                        AndroidUtils.setTextRes(confirmButton, R.string.RECORD_RESPONSES);
                    } else {
                        confirmButton.setVisibility(View.GONE);
                    }
                }
            } else {
                FormModel formModel = (FormModel) surveyModel;
                SurveySummary summary = formModel.getFormSummary();

                if (summary != null) {
                    ArrayList<DetailRow> rowList = new ArrayList<DetailRow>(0);
                    DetailRow row;
                    row = new DetailRow(getString(R.string.FORM_UNIQUE_ID), !TextUtils.isEmpty(summary.getFormUniqueId()) ? summary.getFormUniqueId() : "");
                    rowList.add(row);
                    row = new DetailRow(getString(R.string.TITLE_USERID), !TextUtils.isEmpty(summary.getUserName()) ? summary.getUserName() : "");
                    rowList.add(row);
                    row = new DetailRow(getString(R.string.UNIT_NAME), !TextUtils.isEmpty(summary.getUnitName()) ? summary.getUnitName() : "");
                    rowList.add(row);
                    row = new DetailRow(getString(R.string.FORM_START_DATE), !TextUtils.isEmpty(summary.getStartDate()) ? summary.getStartDate() : "");
                    rowList.add(row);
                    row = new DetailRow(getString(R.string.SUBMITTED_AT), summary.getSubmittedTime());
                    rowList.add(row);
                    // The categorization row appears only when categorization is on ("Y") and the
                    // form has a category name.
                    if ("Y".equalsIgnoreCase(formModel.getIsCategorization()) &&  ! TextUtils.isEmpty(summary.getCategorizationName())) {
                        row = new DetailRow(getString(R.string.CATEGORIZATION), summary.getCategorizationName());
                        rowList.add(row);
                    }
                    DetailRowAdapter adapter = new DetailRowAdapter(context, rowList);
                    clusterRecycler.setAdapter(adapter);
                    listContainer.setVisibility(View.VISIBLE);
                    if (AppConfigManager.getInstance().isGeoFenceFormEnabled()) {
                        // Geofence details come from the summary's assigned unit, or the session's
                        // unit when the summary has none.
                        loadUnitInfo(!TextUtils.isEmpty(summary.getAssignUnit()) ? summary.getAssignUnit() : UserSession.getInstance().getUnitId());
                    }
                }
                if ("Y".equalsIgnoreCase(formModel.getIsCategorization())) {
                    // The "DT" code turns the confirm button into an Update button for
                    // categorization; `onClick` recognises this mode by comparing the button's
                    // text with the Update string.
                    if (formModel.getShowCategorization().contains("DT")) {
                        confirmButton.setVisibility(View.VISIBLE);
                        confirmButton.setText(R.string.UPDATE);
                        loadCategoryOptions();
                    } else {
                        confirmButton.setVisibility(View.GONE);
                    }
                } else {
                    confirmButton.setVisibility(View.GONE);
                }
            }
        } else {
            /*
             * Load bottom button text
             */
            if (isEditForm) {
                // Walk edits start with the button disabled until `loadActionState` reports the
                // action flag; form edits leave it as it is.
                if (!isForm) {
                    confirmButton.setEnabled(false);
                    if (!TextUtils.isEmpty(actionType) && actionType.contains("ED")) {
                        commentEdit.setVisibility(View.VISIBLE);
                        commentEdit.setHint(getString(R.string.ADD_COMMENT));
                    }
                }
                splitFlag = "ED";
            } else if (isDiscardForm) {
                splitFlag = "D";
            } else if (isTransfer) {
                splitFlag = "T";
            } else if (isUserAction) {
                splitFlag = "U";
            } else if (isViewForm) {
                splitFlag = "V";
                confirmButton.setText(getString(R.string.FORMS_DETAILS_ACTION_BTN));
            } else if (isEscalate) {
                splitFlag = "E";
                confirmButton.setText(getString(R.string.ESCALATE));

                if (!TextUtils.isEmpty(actionType) && actionType.contains("E")) {
                    commentEdit.setVisibility(View.VISIBLE);
                    commentEdit.setHint(getString(R.string.ADD_COMMENT));
                }
            }else if (isApprove) {
                splitFlag = "A";
                confirmButton.setText(getString(R.string.APPROVE));
                if (!TextUtils.isEmpty(actionType) && actionType.contains("A")) {
                    commentEdit.setVisibility(View.VISIBLE);
                    commentEdit.setHint(getString(R.string.ADD_COMMENT));
                }
                if (surveyModel instanceof FormModel && "Y".equalsIgnoreCase(((FormModel) surveyModel).getIsCategorization())) {
                    if (((FormModel) surveyModel).getShowCategorization().contains("A")) {
                        loadCategoryOptions();
                    }
                }
            }else if (isReject) {
                splitFlag = "R";
                confirmButton.setText(getString(R.string.REJECT));
                if (!TextUtils.isEmpty(actionType) && actionType.contains("R")) {
                    commentEdit.setVisibility(View.VISIBLE);
                    commentEdit.setHint(getString(R.string.ADD_COMMENT));
                }

                if (surveyModel instanceof FormModel && "Y".equalsIgnoreCase(((FormModel) surveyModel).getIsCategorization())) {
                    if (((FormModel) surveyModel).getShowCategorization().contains("R")) {
                        loadCategoryOptions();
                    }
                }
            } else if (isRecall) {
                splitFlag = "RC";
                confirmButton.setText(getString(R.string.RECALL));
                if (!TextUtils.isEmpty(actionType) && actionType.contains("RC")) {
                    commentEdit.setVisibility(View.VISIBLE);
                    commentEdit.setHint(getString(R.string.ADD_COMMENT));
                }


            } else if (isWithdrawForm) {
                splitFlag = "W";
                confirmButton.setEnabled(false);
                confirmButton.setAlpha(0.5f);
            } else if (isFormListener) {
                // The linked-forms tab fetches its list and stops here, without an action-state
                // query.
                loadLinkedForms();
                return;
            } else {
                // With no action flag set, the button is enabled at full alpha and no action-state
                // query is made.
                confirmButton.setEnabled(true);
                confirmButton.setAlpha(1.0f);
                return;
            }
            // Every branch that reaches here has set `splitFlag` to its action code, e.g. "E" for
            // escalate or "W" for withdraw.
            loadActionState(splitFlag);
        }
    }


    /**
     * Asks `ActionInfoWorker` whether `actionType` is allowed for this record. The reply sets the
     * info text, enables or dims the confirm button, and can install a new option list, which
     * later steps read through `optionAdapter`.
     */
    public void loadActionState(String actionType) {
        String clusterChildId = String.valueOf(surveyModel.getClusterChildId());
        boolean isForm = surveyModel instanceof FormModel;
        showProgress(getString(R.string.LOADING_TITLE));
        HashMap<String, String> options = new HashMap<>();
        options.put("domainId", UserSession.getInstance().getDomainId());
        options.put("formTraceId", String.valueOf(surveyModel.getFormTraceId()));
        options.put("actionType", actionType);
        options.put("authToken", UserSession.getInstance().getAuthToken());
        // Forms send their own transaction category and model type "F"; walks send category "R"
        // and model type "W", plus the owner and admin-edit flags.
        options.put("txnCategory", isForm ? ((FormModel) surveyModel).getTxnCategory() : "R");
        options.put("modelId", surveyModel.getModelId());
        options.put("categoryId", surveyModel.getCategoryId());
        options.put("modelType", isForm ? "F" : "W");
        options.put("langCode", UserSession.getInstance().getLangCode());
        if (!isForm) {
            String flag = surveyModel.isOwner() ? "Y" : "N";
            options.put("isOwnerFlag", flag);
            flag = surveyModel.getIsAdminEdit();
            options.put("isAdminEdit", flag);
        }
        if (!TextUtils.isEmpty(clusterChildId)) {
            options.put("clusterChildId", clusterChildId);
        }

        new ActionInfoWorker(context, options, actionType, new TaskCallback<ActionInfoWorker.ActionInfo>() {
            @Override
            public void onSuccess(ActionInfoWorker.ActionInfo data) {
                String response = data.getResponse();

                try {
                    JSONObject jObject = new JSONObject(response);
                    if (jObject.getString("status").equalsIgnoreCase(AppConstants.STATUS_OK)) {
                        String message = jObject.getString("response");
                        String flag = jObject.getString("actionFlag");
                        // For reassign, the info text is replaced by a fixed "Reassign to" label
                        // rather than the server message.
                        if ("T".equalsIgnoreCase(data.getType())) {
                            actionInfoText.setText(String.format("%s %s", getString(R.string.REASSIGN), getString(R.string.TO)));
                        } else {
                            actionInfoText.setText(message);
                        }
                        // Only an `actionFlag` of "Y" enables the button; any other value disables
                        // it and sets alpha to 0.5.
                        if ("Y".equalsIgnoreCase(flag)) {
                            confirmButton.setAlpha(1.0f);
                            confirmButton.setEnabled(true);
                        } else {
                            confirmButton.setAlpha(0.5f);
                            confirmButton.setEnabled(false);
                        }
                        if (jObject.has("actionOptions")) {
                            Gson gson = new Gson();
                            String actionOptions = jObject.getString("actionOptions");
                            ArrayList<SurveyOption> options = gson.fromJson(actionOptions, new TypeToken<ArrayList<SurveyOption>>() {
                            }.getType());
                            if (!AppUtils.isNullOrEmptyList(options)) {
                                ArrayList<SurveyOption> filteredOptions = new ArrayList<>(0);
                                // Options with an empty key are dropped. If none remain, the
                                // previous adapter and option-list visibility are kept.
                                for (SurveyOption option : options) {
                                    if (!TextUtils.isEmpty(option.getKey())) {
                                        filteredOptions.add(option);
                                    }
                                }
                                if (!AppUtils.isNullOrEmptyList(filteredOptions)) {
                                    optionList.setVisibility(View.VISIBLE);
                                    optionAdapter = new SurveyOptionAdapter(context, filteredOptions);
                                    optionList.setAdapter(optionAdapter);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    Logger.INSTANCE.logException(TAG, ex);
                }
                // Progress stops after the try block, so it also stops when the reply fails to
                // parse or lacks a field.
                stopProgress();
            }

            @Override
            public void onFail(TaskError error) {
                stopProgress();
            }
        }).start();
    }

    /**
     * Saves the spinner's category key (or "" when nothing is chosen) with a comment, using a
     * product-specific service instance. On a reply with models, it re-uploads the current model
     * for this tab.
     */
    public void updateFormComments(final String comment) {
        Object object = categorySpinner.getSelectedItem();
        String categorization = "";
        if (object != null && object instanceof KeyValuePair) {
            categorization = ((KeyValuePair) object).getKey();
        }
        showProgress("");
        FormService formService = ServiceFactory.INSTANCE.createServiceForProduct(context, FormService.class, 512);
        FormModel formModel = (FormModel) surveyModel;
        Call<SurveyResponse> call = formService.updateCategorization(UserSession.getInstance().getDomainId(), UserSession.getInstance().getLangCode(),
                UserSession.getInstance().getAuthToken(), String.valueOf(formModel.getFormTraceId()), categorization, comment);

        call.enqueue(new Callback<SurveyResponse>() {
            @Override
            public void onFailure(Call<SurveyResponse> call, Throwable t) {
                stopProgress();
                AppUtils.showToastMessage(context, context.getString(R.string.ART_ERROR));

            }

            @Override
            public void onResponse(Call<SurveyResponse> call, Response<SurveyResponse> response) {
                stopProgress();
                if (response.isSuccessful()) {
                    SurveyResponse surveyResponse = response.body();
                    if (surveyResponse != null && surveyResponse.getResponse() != null &&
                            !AppUtils.isNullOrEmptyList(surveyResponse.getResponse().getModelList())) {
                        SurveyData data = new SurveyData();
                        ArrayList<SurveyModel> list = new ArrayList<>();
                        list.add(surveyModel);
                        data.setModelList(list);
                        new SurveyUploadJob(tabCode, data).uploadSurveys();
                        AppUtils.showToastMessage(context, context.getString(R.string.UPDATED_SUCCESSFULLY));
                    } else {
                        AppUtils.showToastMessage(context, context.getString(R.string.ART_ERROR));
                    }
                } else {
                    AppUtils.showToastMessage(context, context.getString(R.string.ART_ERROR));
                }
            }
        });
    }

    /**
     * Only the linked-forms tab subscribes to `FormLoadEvent`s, and the registration check keeps a
     * repeated call from registering twice. The walk observer, or a single refresh, starts
     * afterwards.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isFormListener) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
        observeWalkModel();
    }

    /**
     * Routes the toolbar button to link search, and the Update-mode confirm button to a comment
     * dialog. Any other confirm click goes to the geofence, start, edit, discard or server action
     * step that matches the active flag.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibUtilityBtn2) {
            if (surveyModel instanceof FormModel) {
                Intent intent = new Intent(context, SearchLinkFromActivity.class);
                intent.putExtra("model", (FormModel) surveyModel);
                startActivity(intent);
            }
        } else if (isDetails && !(surveyModel instanceof WalkModel) && v.getId() == R.id.confirm_ok && confirmButton.getText().equals(getString(R.string.UPDATE))) {
            // Reached only on the form details tab when the button text equals Update. Cancelling
            // reloads the category options, which resets the spinner to the stored categorization.
            final EditText editText = new EditText(context);
            editText.setHint("Comments");
            new AlertDialog.Builder(context)
                    .setTitle("Enter Comment")
                    .setMessage("")
                    .setView(editText)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.UPDATE), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String categorizationComment = editText.getText().toString();
                            updateFormComments(categorizationComment);
                        }
                    })
                    .setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            loadCategoryOptions();
                        }
                    }).show();
        } else {
            String splitFlag;
            // The form details tab submits the "DT" action directly through `submitWalkAction`.
            if (isDetails && !(surveyModel instanceof WalkModel)) {
                splitFlag = "DT";
            } else if (isRecordResponse || isReschedule || surveyModel instanceof WalkModel && ((WalkModel) surveyModel).isContinueBtnFlag() && !isWithdrawForm) {
                boolean isGeoFenceEnabled = surveyModel instanceof WalkModel ? AppConfigManager.getInstance().isGeoFenceTeldalioEnabled()
                        : AppConfigManager.getInstance().isGeoFenceFormEnabled();
                // Only record-response goes through the geofence check; reschedule and continue
                // always start the walk screen directly.
                if (isRecordResponse && isGeoFenceEnabled) {
                    continueByStatus(surveyModel instanceof WalkModel, false);
                } else {
                    startWalkActivity();
                }
                return;
            } else if (isEditForm || isViewForm) {
                // Walks use the walk geofencing setting and forms the form one; only edits are
                // checked, while views open directly.
                boolean isGeoFenceEnabled = surveyModel instanceof WalkModel ? AppConfigManager.getInstance().isGeoFenceTeldalioEnabled()
                        : AppConfigManager.getInstance().isGeoFenceFormEnabled();
                if (isEditForm && isGeoFenceEnabled) {
                    continueByStatus(surveyModel instanceof WalkModel, false);
                } else {
                    handleEditForm();
                }

                return;
            } else {
                // Discard uses its own endpoint and bypasses `submitWalkAction`.
                if (isDiscardForm) {
                    discardForm();
                    return;
                }
                // Order matters if several flags were set together: recall, escalate, approve,
                // reject, withdraw, transfer, then the generic user action. If no flag is set, the
                // click does nothing.
                if (isRecall) {
                    splitFlag = "RC";
                } else if (isEscalate) {
                    splitFlag = "E";
                } else if (isApprove) {
                    splitFlag = "A";
                } else if (isReject) {
                    splitFlag = "R";
                } else if (isWithdrawForm) {
                    splitFlag = "W";
                } else if (isTransfer) {
                    splitFlag = "T";
                } else if (isUserAction) {
                    splitFlag = "U";
                } else {
                    return;
                }
            }
            submitWalkAction(splitFlag);
        }
    }

    /**
     * Runs only when `onCreateView` enabled the options menu, that is for forms with the link-add
     * flag; it then shows the toolbar utility button.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        setToolbarButtonVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Binds every view that later methods use, then reads the arguments, so the flags are known
     * before `onActivityCreated` calls `refreshView`.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_form_info, container, false);
        view = addIntoMainView(inflater, container, view);
        listContainer = view.findViewById(R.id.listContainer);
        clusterDetailsContainer = view.findViewById(R.id.clusterDetailsListContainer);
        categoryContainer = view.findViewById(R.id.categorySpinnerContainer);
        claimRecordsContainer = view.findViewById(R.id.claim_records_ll);
        unlockAllButton = view.findViewById(R.id.unlock_all_ib);
        clusterRecycler = view.findViewById(R.id.keyDetailsList);
        clusterRecycler.setLayoutManager(new LinearLayoutManager(context));

        clusterRecycler.addItemDecoration(new DividerItemDecoration(context, R.drawable.bg_diver));
        clusterList = view.findViewById(R.id.clusterDetailsList);
        clusterList.setLayoutManager(new LinearLayoutManager(context));
        clusterList.addItemDecoration(new DividerItemDecoration(context, R.drawable.bg_diver));
        optionList = view.findViewById(R.id.optionList);
        optionList.setLayoutManager(new LinearLayoutManager(context));
        commentEdit = view.findViewById(R.id.reject_edit_text);
        actionInfoText = view.findViewById(R.id.actionInfoText);
        categorySpinner = view.findViewById(R.id.categoryOptions);
        noDataText = view.findViewById(R.id.noDataTxt);
        confirmButton = view.findViewById(R.id.confirm_ok);
        confirmButton.setOnClickListener(this);
        readArguments();
        // The options menu, and so the toolbar link button, is requested only for forms whose
        // model allows adding links.
        if(isForm){
            if(surveyModel instanceof FormModel && ((FormModel) surveyModel).isLinkAddFlag()){
                setHasOptionsMenu(true);
            }
        }
        return view;
    }

    /**
     * Unregisters from the EventBus to match the registration in `onActivityCreated`; the
     * `isRegistered` check makes this harmless for tabs that never registered.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread. Only events that report a refresh redraw the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLinkedFormUpdate(FormLoadEvent linkedFormUpdateEvent) {
        if (linkedFormUpdateEvent.isRefresh()) {
            refreshView();
        }
    }

    /**
     * Reads back the values written in `onSaveInstanceState`; the keys, including "isDiscardFrom",
     * "isViewFrom" and "mSelectedTab", must match that method exactly. Missing booleans and ints
     * keep their current values.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isForm = savedInstanceState.getBoolean("isForm", isForm);
        isEditForm = savedInstanceState.getBoolean("isEditForm", isEditForm);
        isDiscardForm = savedInstanceState.getBoolean("isDiscardFrom", isDiscardForm);
        isViewForm = savedInstanceState.getBoolean("isViewFrom", isViewForm);
        isWithdrawForm = savedInstanceState.getBoolean("isWithdrawForm", isWithdrawForm);
        isRecall = savedInstanceState.getBoolean("isRecall", isRecall);
        isEscalate = savedInstanceState.getBoolean("isEscalate", isEscalate);
        isReject = savedInstanceState.getBoolean("isReject", isReject);
        isApprove = savedInstanceState.getBoolean("isApprove", isApprove);
        isDetails = savedInstanceState.getBoolean("details", isDetails);
        isRecordResponse = savedInstanceState.getBoolean("recordResponse", isRecordResponse);
        isReschedule=savedInstanceState.getBoolean("rescheduleWalk", isReschedule);
        selectedTab = savedInstanceState.getInt("mSelectedTab", selectedTab);
        tabId = savedInstanceState.getInt("tabId", tabId);
        surveyModel = (SurveyModel) savedInstanceState.getSerializable("surveyModel");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!attached) {
            attached = true;
        }
    }

    /**
     * Saves the flags and model so that `onRestoreInstanceState` can rebuild the same action
     * screen.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isForm", isForm);
        outState.putBoolean("isEditForm", isEditForm);
        outState.putBoolean("isDiscardFrom", isDiscardForm);
        outState.putBoolean("isViewFrom", isViewForm);
        outState.putBoolean("isWithdrawForm", isWithdrawForm);
        outState.putBoolean("isRecall", isRecall);
        outState.putBoolean("isEscalate", isEscalate);
        outState.putBoolean("isReject", isReject);
        outState.putBoolean("isApprove", isApprove);
        outState.putBoolean("details", isDetails);
        outState.putBoolean("recordResponse", isRecordResponse);
        outState.putBoolean("rescheduleWalk", isReschedule);
        outState.putInt("mSelectedTab", selectedTab);
        outState.putInt("tabId", tabId);
        outState.putSerializable("surveyModel", surveyModel);
    }

    /**
     * When the page becomes hidden, the toolbar link button is hidden too; becoming visible leaves
     * showing it to `onCreateOptionsMenu`.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (!visible) {
            setToolbarButtonVisible(visible);
        }
    }

    /**
     * Spinner adapter over the category pairs: each row shows a pair's value, while `getItem`
     * returns the whole pair so callers can read its key.
     */
    private class KeyValueSpinnerAdapter extends BaseAdapter {
        List<KeyValuePair> keyValues;

        KeyValueSpinnerAdapter(List<KeyValuePair> keyValues) {
            this.keyValues = keyValues;
        }

        @Override
        public int getCount() {
            return keyValues.size();
        }

        @Override
        public Object getItem(int position) {
            return keyValues.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled row when one is given, and inflates a dropdown row only when
         * `convertView` is null.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.spinner_dropdown_item, parent, false);
            }
            TextView textView = convertView.findViewById(R.id.text1);
            textView.setGravity(Gravity.CENTER);
            textView.setText(keyValues.get(position).getValue());
            return convertView;
        }
    }

}
