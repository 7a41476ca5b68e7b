/*
 * Shows a history list in one of two modes, chosen by the arguments. In form mode, when the isForm
 * or isTeldaLio flag is set, the history is fetched through FormService; otherwise feed-thread
 * history is fetched through PulseApi for a serialized RSPPulseFeed. onCreateView binds the
 * RecyclerView and the empty TextView, then calls loadArguments, which either records the form
 * flags or starts the feed request at once. The form request waits for onActivityCreated, which
 * the fragment lifecycle calls after onCreateView. Both requests are asynchronous, show a loading
 * indicator first, and end in showFormHistory or showHistoryResponse, which either install a
 * HistoryAdapter or put a message in the empty view.
 */
package app.feeddetails;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.Logger;
import app.solberio.HistoryAdapter;
import app.prefs.PreferenceStore;
import app.survey.launcher.SurveyLauncher;
import com.valmeza.android.account.managers.models.usersession.RSPUserData;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.activities.RflxActivity;
import com.valmeza.android.components.api.FormService;
import com.valmeza.android.components.api.PulseApi;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.pulse.history.RSPPulseHistoryResponse;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.surveys.types.forms.models.FormHistoryDetail;
import com.valmeza.android.storepulse.project.surveys.types.forms.models.HistoryDetail;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class PulseHistoryFragment extends BasePagerFragment {
    /**
     * Tag for every Logger call in this class; it holds the simple class name.
     */
    private String logTag = PulseHistoryFragment.class.getSimpleName();
    /**
     * Bound in onCreateView before loadArguments runs, because the feed branch of loadArguments
     * starts a request whose handlers use this list and emptyView.
     */
    RecyclerView historyList;
    TextView emptyView;
    /**
     * Set only in feed mode, from the serialized arguments; it stays null in form mode.
     */
    private RSPPulseFeed feed;
    /**
     * Form identifier passed to retrieveModelHistory; it is also kept across instance state save
     * and restore.
     */
    private String formTraceId;
    /**
     * Not saved in instance state; loadArguments reads it again from the arguments each time the
     * view is created.
     */
    private int clusterChildId;
    private boolean isTeldaLio;
    /**
     * Selects the preference key and the SurveyLauncher mode in showFormHistory, is passed to
     * HistoryAdapter, and in showHistoryResponse stops a non-OK status from replacing the list
     * with a message.
     */
    boolean isForm;

    /**
     * With isTeldaLio false, a clusterChildId of -1 keeps that query parameter out of the form
     * history request.
     */
    public static PulseHistoryFragment newInstance(String title, int icon, int clusterChildId, String formTraceId, boolean isForm, boolean isTeldaLio) {

        Bundle arg = new Bundle();
        PulseHistoryFragment sampleFragment = new PulseHistoryFragment();
        sampleFragment.setTitle(title);
        sampleFragment.setIcon(icon);
        arg.putString("formTraceId", formTraceId);
        // The isForm key is written even when false, so loadArguments takes the form branch for
        // every fragment built here; feed mode comes only from newFeedInstance.
        arg.putBoolean("isForm", isForm);
        // Stored under mIsTeldaLio, the same key onSaveInstanceState uses for this flag.
        arg.putBoolean("mIsTeldaLio", isTeldaLio);
        arg.putInt("clusterChildId", clusterChildId);
        sampleFragment.setArguments(arg);
        return sampleFragment;
    }

    /**
     * Builds the feed-mode fragment: its arguments hold no isForm key, so loadArguments reads the
     * feed and starts loadHistory directly from onCreateView.
     */
    public static PulseHistoryFragment newFeedInstance(String title, RSPPulseFeed feed) {
        Bundle arg = new Bundle();
        arg.putSerializable("feed_details", feed);

        PulseHistoryFragment pulseHistoryFragment = new PulseHistoryFragment();
        pulseHistoryFragment.setArguments(arg);
        pulseHistoryFragment.setTitle(title);
        return pulseHistoryFragment;
    }

    /**
     * Renders the form history result. It shows the empty state when the detail, its response or
     * its question group is null or empty. It does nothing once the fragment is detached, because
     * late network callbacks still reach it.
     */
    private void showFormHistory(FormHistoryDetail formHistoryDetail) {
        if (isAdded()) {
            // single-element holder so the callbacks below can set the adapter
            HistoryAdapter[] historyAdapterHolder = new HistoryAdapter[1];
            if (formHistoryDetail != null && formHistoryDetail.getResponse() != null && !AppUtils.isEmpty(formHistoryDetail.getResponse().getQuestionGroup())) {
                // A false stored flag for the current mode (one key when isForm, another
                // otherwise) means a SurveyLauncher must run first. The list appears only after
                // its onSuccess, while onFailed shows an error toast and the empty view instead.
                if (isForm ? !PreferenceStore.getInstance().getBoolean("31") : !PreferenceStore.getInstance().getBoolean("32")) {
                    new SurveyLauncher(context, isForm).launchWithListener(true, true, new SurveyLauncher.LauncherListener() {
                        @Override
                        public void onFailed() {
                            stopProgress();
                            AppUtils.showToast(context, R.string.ART_ERROR);

                            historyAdapterHolder[0] = null;
                            emptyView.setVisibility(View.VISIBLE);
                            // Falls back to NO_DATA_MSG when the response carries no info text.
                            emptyView.setText((formHistoryDetail.getResponse() == null || TextUtils.isEmpty(formHistoryDetail.getResponse().getInfoMsg())) ? getString(R.string.NO_DATA_MSG) : formHistoryDetail.getResponse().getInfoMsg());
                        }

                        @Override
                        public void onSuccess(boolean result) {
                            ArrayList<HistoryDetail> questionList = formHistoryDetail.getResponse().getQuestionGroup();
                            historyAdapterHolder[0] = new HistoryAdapter(context, questionList, isForm);
                            emptyView.setVisibility(View.GONE);
                            // Posting defers setAdapter to the list's message queue. stopProgress
                            // sits inside the Runnable so the indicator stays until the adapter is
                            // attached.
                            historyList.post(new Runnable() {
                                public void run() {
                                    if (historyAdapterHolder[0] != null) {
                                        historyList.setAdapter(historyAdapterHolder[0]);
                                    }
                                    stopProgress();
                                }
                            });
                        }
                    });
                } else {
                    // The flag is already set, so the survey step is skipped and the list is shown
                    // directly, the same way as in onSuccess above.
                    ArrayList<HistoryDetail> questionList = formHistoryDetail.getResponse().getQuestionGroup();
                    historyAdapterHolder[0] = new HistoryAdapter(context, questionList, isForm);
                    emptyView.setVisibility(View.GONE);
                    historyList.post(new Runnable() {
                        public void run() {
                            if (historyAdapterHolder[0] != null) {
                                historyList.setAdapter(historyAdapterHolder[0]);
                            }
                            stopProgress();
                        }
                    });
                }
            } else {
                stopProgress();
                historyAdapterHolder[0] = null;
                emptyView.setVisibility(View.VISIBLE);
                // Example: a null detail, or one whose response has an empty infoMsg, shows
                // NO_DATA_MSG; otherwise the server's infoMsg is shown.
                emptyView.setText((formHistoryDetail == null || formHistoryDetail.getResponse() == null || TextUtils.isEmpty(formHistoryDetail.getResponse().getInfoMsg())) ? getString(R.string.NO_DATA_MSG) : formHistoryDetail.getResponse().getInfoMsg());
            }

        }
    }

    /**
     * Requests the feed thread history using the feed's transaction key, its feed key as text, the
     * cached user's parent unit id and the session unit id. A non-2xx reply and a network failure
     * both reach showHistoryResponse with null, which opens a no-data dialog. The isAdded checks
     * drop results that arrive after the fragment is detached.
     */
    private void loadHistory(RSPPulseFeed feed) {
        final String channelKey = feed.getTransactionKey();
        // Concatenating with an empty string turns the key into its text form.
        final String feedMasterId = "" + feed.getFeedKey();
        showProgress(getString(R.string.LOADING_TITLE));
        // The cached user data must have user info here, because getParentUnitId is read from it
        // without a null check.
        RSPUserData userData = RSPUserData.getCachedUserData();
        PulseApi service = ServiceFactory.INSTANCE.createServiceForProduct(context, PulseApi.class, 512);
        service.getPulseHistory(channelKey, String.valueOf(userData.getUserInfo().getParentUnitId()), feedMasterId, UserSession.getInstance().getUnitId(), AppUtils.loadSessionMap()).enqueue(new retrofit2.Callback<RSPPulseHistoryResponse>() {
            @Override
            public void onResponse(@NonNull Call<RSPPulseHistoryResponse> call, @NonNull Response<RSPPulseHistoryResponse> response) {
                RSPPulseHistoryResponse historyResponse = response.body();
                if (isAdded()) {
                    showHistoryResponse(response.isSuccessful() ? historyResponse : null);
                }
            }

            @Override
            public void onFailure(@Nullable Call<RSPPulseHistoryResponse> call, @NonNull Throwable t) {
                Logger.INSTANCE.logException(logTag, t);
                if (isAdded()) {
                    showHistoryResponse(null);
                }
            }
        });
    }

    /**
     * Replaces the list adapter with one over the response's feed threads. It is called only for
     * an OK status, so the history data is read without a null check.
     */
    private void showFeedThreads(RSPPulseHistoryResponse historyResponse) {
        if (getActivity() != null && isAdded()) {
            HistoryAdapter feedThreadAdapter = new HistoryAdapter(context, historyResponse.getHistoryData().getFeedThreads(), false);
            historyList.setAdapter(feedThreadAdapter);
        }
    }

    private void loadFormHistory() {
        // clusterChildId is included whenever isTeldaLio is true, even as "-1", or whenever it
        // differs from -1. The auth token is always added.
        HashMap<String, String> queries = new HashMap<>(1, 1f);
        if (isTeldaLio || clusterChildId != -1)
            queries.put("clusterChildId", String.valueOf(clusterChildId));
        queries.put("authToken", UserSession.getInstance().getAuthToken());
        FormService formService = ServiceFactory.INSTANCE.createServiceForProduct(context, FormService.class, 512);
        showProgress(getString(R.string.LOADING_TITLE));
        // Success and failure both go to showFormHistory, which receives null for a non-2xx reply
        // or a transport failure and then shows the no-data state.
        formService.retrieveModelHistory(UserSession.getInstance().getDomainId(), String.valueOf(formTraceId), UserSession.getInstance().getTimeZoneLong(), UserSession.getInstance().getLangCode(), queries)
                .enqueue(new retrofit2.Callback<FormHistoryDetail>() {
                    @Override
                    public void onResponse(@NonNull Call<FormHistoryDetail> call, @NonNull final Response<FormHistoryDetail> response) {
                        Logger.INSTANCE.log(logTag, "History");
                        showFormHistory(response.isSuccessful() ? response.body() : null);
                    }

                    @Override
                    public void onFailure(@Nullable Call<FormHistoryDetail> call, @NonNull Throwable t) {
                        Logger.INSTANCE.log(logTag, "History");
                        showFormHistory(null);
                    }
                });
    }

    /**
     * Handles the feed history result and stops the progress first on every path. A status of
     * "OK", compared case-insensitively, fills the list. Any other status is logged and, outside
     * form mode, hides the list and shows the status message, then the history info message, then
     * NO_DATA_MSG, whichever is first non-empty. A null response opens a confirm dialog with the
     * no-data text.
     */
    public void showHistoryResponse(RSPPulseHistoryResponse response) {
        stopProgress();
        if (response != null) {
            if ("OK".equalsIgnoreCase(response.getStatus())) {
                showFeedThreads(response);
                emptyView.setVisibility(View.GONE);
            } else {
                Logger.INSTANCE.log(logTag, response.getStatusMessage());
                if (!isForm) {
                    historyList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    // Example: status "FAIL" with an empty status message and history info "No
                    // posts" shows "No posts".
                    emptyView.setText(!TextUtils.isEmpty(response.getStatusMessage()) ? response.getStatusMessage() : ((response.getHistoryData() == null || TextUtils.isEmpty(response.getHistoryData().getInfoMsg())) ? getString(R.string.NO_DATA_MSG) : response.getHistoryData().getInfoMsg()));
                }
            }

        } else {
            AppUtils.showConfirmDialog(getContext(), "", getString(R.string.NO_DATA_MSG), getContext().getString(R.string.OK), "", null, null, false);
        }
    }

    /**
     * Must run after historyList and emptyView are bound, because the feed branch hides emptyView
     * and starts a request whose handlers use both views. The presence of the isForm key alone
     * decides the mode.
     */
    public void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("isForm")) {
                isForm = bundle.getBoolean("isForm");
                isTeldaLio = bundle.getBoolean("mIsTeldaLio");
                formTraceId = bundle.getString("formTraceId");
                clusterChildId = bundle.getInt("clusterChildId");
            } else {
                emptyView.setVisibility(View.GONE);
                // The lookup key comes from a string resource; if it finds nothing, feed stays
                // null and no request starts.
                feed = (RSPPulseFeed) bundle.getSerializable(getString(R.string.mwconfig_feed_details));
                if (feed != null) {
                    loadHistory(feed);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadArguments has already set these flags from onCreateView; a feed-mode fragment leaves
        // both false, so it never requests form history.
        if (isForm || isTeldaLio) {
            loadFormHistory();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View main = inflater.inflate(R.layout.fragment_pulse_history, container, false);
        View view = addIntoMainView(inflater, container, main);
        ((RflxActivity) context).onUserInteraction();
        //time to initialize view
        historyList = view.findViewById(R.id.pulse_history_list);
        // Vertical linear list with a drawable divider between rows.
        historyList.setLayoutManager(new LinearLayoutManager(context));
        historyList.addItemDecoration(new DividerItemDecoration(context, R.drawable.bg_diver));
        emptyView = view.findViewById(R.id.empty_tv);
        loadArguments();
        return view;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Each read falls back to the current field value when the key is absent.
        formTraceId = savedInstanceState.getString("mFormTraceId", formTraceId);
        isForm = savedInstanceState.getBoolean("mIsForm", isForm);
        isTeldaLio = savedInstanceState.getBoolean("mIsTeldaLio", isTeldaLio);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match those read back in onRestoreInstanceState; clusterChildId is left out
        // because loadArguments restores it from the arguments.
        outState.putString("mFormTraceId", formTraceId);
        outState.putBoolean("mIsForm", isForm);
        outState.putBoolean("mIsTeldaLio", isTeldaLio);
    }
}
