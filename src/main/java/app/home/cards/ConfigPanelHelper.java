/*
 * Drives the status and action panel of one pulse feed row. The constructor finds the row's views,
 * registers itself as their click listener and dims or enables the controls by the feed's action
 * flag. refreshPanel then lays out either a dynamic panel (image button plus text) or a
 * status/acknowledge display. Clicks come back through onClick, which either sends an acknowledge
 * request for the toggle or, once refreshPanel has set panelIndex, dispatches the feed's default
 * panel. That dispatch either opens a popup of options from the data service or posts to the
 * execute service, whose post action picks the follow-up: responder or survey, take-action screen,
 * row refresh or removal, snackbar, or web view. Every Retrofit request is enqueued, and its
 * callback updates the shared feed, views, popup and busy state.
 */
package app.home.cards;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.valmeza.android.account.managers.models.usersession.RSPUserData;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.activities.RflxActivity;
import com.valmeza.android.components.activities.TakeActionActivity;
import com.valmeza.android.components.activities.WebViewActivity;
import com.valmeza.android.components.api.PulseApi;
import com.valmeza.android.components.api.PulseFeedApi;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.pulse.RSPPulseFeedDetailsData;
import com.valmeza.android.storepulse.model.pulse.RSPPulseFeedDetailsResponse;
import com.valmeza.android.storepulse.model.pulse.pulsedetails.PanelDataModel;
import com.valmeza.android.storepulse.model.pulse.pulsedetails.StatusDataModel;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.dynamiceventpanel.DataServiceResponse;
import com.valmeza.android.storepulse.project.dynamiceventpanel.ExecuteData;
import com.valmeza.android.storepulse.project.dynamiceventpanel.ExecuteServiceResponse;
import com.valmeza.android.storepulse.project.dynamiceventpanel.KeyValuePair;
import com.valmeza.android.storepulse.project.dynamiceventpanel.PanelConfig;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.storepulse.utils.AuthGlideUrlFactory;
import com.valmeza.android.storepulse.utils.PulseActionLauncher;
import com.valmeza.android.utils.views.RSPTextView;
import com.valmeza.android.mywork1611.R;

import app.log.Logger;
import app.solberio.FeedClickListener;
import app.pulse.takeaction.TakeActionHelper;
import app.ui.LoadingDialogManager;
import app.util.codec.UrlCodec;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance serves as the click listener for the acknowledge toggle, the status view and the
 * optional status text view; onClick tells them apart by the toggle's id and treats any other
 * click as a panel tap.
 */
public class ConfigPanelHelper implements View.OnClickListener {

    /**
     * Feed whose panel is shown; it is assigned only in the constructor and read by every request
     * builder, while its acknowledge flag is updated after a successful acknowledge call.
     */
    private RSPPulseFeed feed;
    /**
     * Used for resources, service creation and starting activities; the snackbar and web-view
     * paths cast it to RflxActivity, and the loading dialog is used only when it is one.
     */
    private Context context;
    /**
     * All are looked up once in the constructor; statusViewText is the only one null-checked
     * there, and setStatusViewVisibility also checks statusView.
     */
    private View statusView, statusContainer, dynamicContainer, progressView, feedRow;
    private ToggleButton acknowledgeToggle;
    private ImageView statusIcon, panelImageButton, dropDownArrow;
    private RSPTextView statusText, panelText;
    /**
     * Holds the last popup created by showPanelMenu, so the async callback can fill or dismiss it
     * and dismissMenu can close it from outside; it stays null until the first dropdown opens.
     */
    private PopupMenu popupMenu;
    /**
     * Starts at -1 and is only ever set to 1, by refreshPanel; onClick dispatches the default
     * panel only while it is zero or more, and nothing resets it to -1 once set.
     */
    private int panelIndex = -1;
    /**
     * Chooses the busy indicator during execute calls: true shows progressView and disables
     * feedRow, false shows the loading dialog when the context is an RflxActivity.
     */
    private boolean compact;
    /**
     * Optional; openFeedDetails hands the feed to it when there are no button ids, and does
     * nothing if it was never set.
     */
    private FeedClickListener listener;
    private View statusViewText;

    /**
     * Any exception while finding views or reading the feed is logged and swallowed, leaving later
     * fields null; refreshPanel still has to be called to fill the panel.
     */
    public ConfigPanelHelper(Context context, RSPPulseFeed rspPulseFeed, View view, boolean compact) {
        try {
            this.context = context;
            feed = rspPulseFeed;
            this.compact = compact;
            statusView = view.findViewById(R.id.statusView);
            statusViewText = view.findViewById(R.id.statusViewText);
            dropDownArrow = view.findViewById(R.id.dropDownArrow);
            statusIcon = view.findViewById(R.id.pulse_status_iv);
            panelImageButton = view.findViewById(R.id.panel_imageButton);
            statusText = view.findViewById(R.id.statusText);
            panelText = view.findViewById(R.id.panelText);
            progressView = view.findViewById(R.id.progressView);
            feedRow = view.findViewById(R.id.feedRow);
            dynamicContainer = view.findViewById(R.id.dynamicContainer);
            statusContainer = view.findViewById(R.id.statusContainer);
            acknowledgeToggle = view.findViewById(R.id.pulse_acknowledge_tb);

            // The same listener serves all three views, so onClick separates the toggle from panel
            // taps by view id.
            acknowledgeToggle.setOnClickListener(this);
            statusView.setOnClickListener(this);
            if (statusViewText != null) {
                statusViewText.setOnClickListener(this);
            }

            // Dim and disable the panel controls when no action is available on the feed
            float alpha = 0;
            // Action enabled gives alpha 1, otherwise 0.5, and the initial 0 is always
            // overwritten; only the containers and image button are enabled or disabled here, the
            // acknowledge toggle is handled at the end of refreshPanel.
            if (rspPulseFeed.isEnableAction()) {
                dynamicContainer.setEnabled(true);
                statusContainer.setEnabled(true);
                panelImageButton.setEnabled(true);
                alpha = 1f;
                panelImageButton.setAlpha(alpha);
                panelText.setAlpha(alpha);
                dynamicContainer.setAlpha(alpha);
                statusContainer.setAlpha(alpha);
            } else {
                dynamicContainer.setEnabled(false);
                statusContainer.setEnabled(false);
                panelImageButton.setEnabled(false);
                alpha = 0.5f;
                panelImageButton.setAlpha(alpha);
                panelText.setAlpha(alpha);
                dynamicContainer.setAlpha(alpha);
                statusContainer.setAlpha(alpha);
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException("ConfigPanelHelper", e);
        }
    }

    /**
     * Posts the acknowledge flag (1 or 0, as passed by onClick) for the feed and transaction,
     * sending the user id both as a string and as its raw value along with the session map. The
     * feed's stored flag changes only after a successful response, while the toggle and its text
     * already show the new state.
     */
    private void acknowledgeFeed(final int flag, String feedKey, String txnId) {
        try {
            // If the cached user data or its user info is missing, the exception lands in the
            // outer catch and no request is queued.
            final RSPUserData userData = RSPUserData.getCachedUserData();
            Call<String> call = ServiceFactory.INSTANCE.
                    createServiceForProduct(context, PulseApi.class, 512).acknowledgeFeed(
                    String.valueOf(flag), feedKey,
                    String.valueOf(userData.getUserInfo().getUserId()),
                    txnId, userData.getUserInfo().getUserId(), AppUtils.loadSessionMap());
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, @NonNull Response<String> response) {
                    // Error responses are ignored without a message; only success logs and stores
                    // the flag on the feed.
                    if (response.isSuccessful()) {
                        Logger.INSTANCE.logMessage("Acknowledge Feed", "OK");
                        markAcknowledged(flag);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Logger.INSTANCE.logThrowable("Acknowledge Feed", t);
                }
            });
        } catch (Exception e) {
            Logger.INSTANCE.logException("ConfigPanelHelper", e);
        }
    }

    /**
     * Picks the feed's panel the same way refreshPanel does and routes by category: "D" opens the
     * option popup, "RD" executes with web true, any other category executes with web false.
     * Example: with a single panel entry, that entry is used whatever the defaults; with three
     * entries and a config marked default "1" with panel id P2, the entry whose id is P2 is used.
     */
    private void dispatchDefaultPanel(View v) {
        try {
            PanelDataModel panelDataModel = null;
            String defaultPanelId = "";
            // Takes the first config whose default flag is "1", ignoring case; if none has it,
            // defaultPanelId stays empty and no entry can match in the multi-entry loop.
            for (PanelConfig panelConfig : feed.getPanelConfigs()) {
                if ("1".equalsIgnoreCase(panelConfig.getDefault())) {
                    defaultPanelId = panelConfig.getPanelId();
                    break;
                }
            }
            // With more than one entry only an id match counts; with exactly one it is taken
            // without a default config. If nothing matches, or the list is empty, the category
            // lookup throws and the catch below logs it, so the tap does nothing.
            if (feed.getAdditionalAttributes().getPanelData().size() > 1) {
                for (PanelDataModel model : feed.getAdditionalAttributes().getPanelData()) {
                    if (!TextUtils.isEmpty(defaultPanelId) &&
                            !TextUtils.isEmpty(model.getPanelId()) &&
                            defaultPanelId.equals(model.getPanelId())) {
                        panelDataModel = model;
                        break;
                    }
                }
            } else {
                panelDataModel = feed.getAdditionalAttributes().getPanelData().get(0);
            }
            switch (panelDataModel.getPanelCategory()) {
                case "D":
                    showPanelMenu(v, panelDataModel);
                    break;
                case "RD":
                    submitPanel(panelDataModel, true);
                    break;
                default:
                    submitPanel(panelDataModel, false);
                    break;
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException("ConfigPanelHelper", e);
        }
    }

    /**
     * Shows the popup at once with a placeholder, then asks the data service for the panel's
     * options and replaces the placeholder with one item per returned value. Choosing an item
     * finds its pair by title and, unless the pair's key is "ER", executes the panel action with
     * that key and value.
     */
    private void showPanelMenu(View v, final PanelDataModel panelDataModel) {
        try {
            popupMenu = new PopupMenu(context, v);
            final ArrayList<KeyValuePair> options = new ArrayList<>();
            final Menu menu = popupMenu.getMenu();
            // Disabled so the loading placeholder cannot be picked while the request is pending.
            MenuItem item = menu.add(R.string.LOADING_TITLE);
            item.setEnabled(false);
            popupMenu.show();
            Call<DataServiceResponse> call = ServiceFactory.INSTANCE.
                    createServiceForProduct(context, PulseFeedApi.class, 512).
                    getDataService(UserSession.getInstance().getAuthToken(), UserSession.getInstance().getDomainId(),
                            String.valueOf(feed.getFeedKey()), feed.getMessageType(), panelDataModel.getPanelId()
                            , UserSession.getInstance().getLangCode());

            call.enqueue(new Callback<DataServiceResponse>() {
                @Override
                public void onResponse(Call<DataServiceResponse> call, Response<DataServiceResponse> response) {
                    if (response.isSuccessful()) {
                        final DataServiceResponse serviceResponse = response.body();
                        if (serviceResponse != null && serviceResponse.getDataServiceData() != null &&
                                serviceResponse.getDataServiceData().getDataServiceData() != null) {
                            ArrayList<KeyValuePair> keyValuePairs = response.body().getDataServiceData()
                                    .getDataServiceData();
                            // options is filled only here, once per popup, so the click listener
                            // below sees exactly the values added to the menu.
                            options.addAll(keyValuePairs);
                            menu.clear();
                            for (KeyValuePair pair : options) {
                                menu.add(pair.getValue());
                            }
                            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    if (options.size() > 0) {
                                        for (KeyValuePair pair : options) {
                                            // Matching is by displayed value and the loop does not
                                            // stop at the first hit, so two pairs with the same
                                            // value each start their own execute call with their
                                            // own key.
                                            if (pair.
                                                    getValue().
                                                    equals(item.getTitle())) {
                                                if (!pair.getKey().equals("ER")) {
                                                    HashMap<String, String> params = new HashMap<>();
                                                    params.put("feedKey", String.valueOf(feed.getFeedKey()));
                                                    params.put("msgType", feed.getMessageType());
                                                    params.put("panelId", panelDataModel.getPanelId());
                                                    params.put("btnDesc", pair.getValue());
                                                    params.put("btnKey", pair.getKey());
                                                    executePanelAction(params, feed, false);
                                                }
                                            }
                                        }
                                    }
                                    // Returning true marks the click as handled even when no pair
                                    // matched.
                                    return true;
                                }
                            });
                        } else {
                            // No options returned: the popup closes, and if the service response
                            // text has a second part after splitting on "|", that part is shown as
                            // a toast; for example "a|b" shows "b" while "a" alone shows nothing.
                            popupMenu.dismiss();
                            if (serviceResponse != null && serviceResponse.getDataServiceData() != null &&
                                    serviceResponse.getDataServiceData().getServiceResponse() != null) {
                                String[] msgs = serviceResponse.getDataServiceData().getServiceResponse().split("\\|");
                                if (msgs.length > 1) {
                                    AppUtils.showToastMessage(context, msgs[1]);
                                }
                            }
                        }
                    } else {
                        // An error status, like the onFailure path below, only closes the popup
                        // with no message.
                        popupMenu.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<DataServiceResponse> call, Throwable t) {
                    popupMenu.dismiss();
                }
            });
        } catch (Exception ex) {
            Logger.INSTANCE.logException("ConfigPanelHelper", ex);
        }
    }

    /**
     * Collects each buttonId from the feed's postActionData JSON array; with at least one id it
     * fetches feed details and opens the take-action screen, otherwise it passes the feed to the
     * listener with position 0. Example: [{"buttonId":"A"},{"x":1}] yields ["A"]; unparsable text
     * logs and yields an empty list, so the listener path runs. The details request is keyed by
     * the field feed, while feedData only supplies the ids.
     */
    private void openFeedDetails(RSPPulseFeed feedData) {
        final ArrayList<String> buttonIdNameList = new ArrayList<>(0);
        if (feedData != null && (!TextUtils.isEmpty(feedData.getPostActionData()))) {
            String value = feedData.getPostActionData();
            try {
                JSONArray jSONArray = new JSONArray(value);
                for (int i = 0; i < jSONArray.length(); i++) {
                    // A non-object element makes the cast throw, which ends the loop but keeps the
                    // ids already added.
                    JSONObject jsonObject = (JSONObject) jSONArray.get(i);
                    if (jsonObject.has("buttonId")) {
                        buttonIdNameList.add(jsonObject.getString("buttonId"));
                    }
                }
            } catch (Exception e) {
                Logger.INSTANCE.logException("ConfigPanelHelper", e);
            }
        }
        if (!AppUtils.isNullOrEmptyList(buttonIdNameList)) {
            Call<RSPPulseFeedDetailsResponse> call = ServiceFactory.INSTANCE.
                    createServiceForProduct(context, PulseApi.class, 512).
                    getFeedDetails(String.valueOf(feed.getFeedKey()), UserSession.getInstance().getUserId(),
                            UserSession.getInstance().getUnitId(), AppUtils.loadSessionMap());
            call.enqueue(new Callback<RSPPulseFeedDetailsResponse>() {
                @Override
                public void onFailure(Call<RSPPulseFeedDetailsResponse> call, Throwable t) {
                    // Only a non-empty failure message is logged; the user sees nothing.
                    if (!TextUtils.isEmpty(t.getMessage()))
                        Logger.INSTANCE.logMessage("ConfigPanelHelper", t.getMessage());
                }

                @Override
                public void onResponse(Call<RSPPulseFeedDetailsResponse> call, @NonNull Response<RSPPulseFeedDetailsResponse> response) {
                    RSPPulseFeedDetailsResponse feedsResponse = response.body();
                    // Both a success status and a body are needed; otherwise only a log line is
                    // written and no screen opens.
                    if (response.isSuccessful() && feedsResponse != null) {
                        openTakeActionScreen(feedsResponse.getPulseFeedDetailsData(), buttonIdNameList);
                    } else {
                        Logger.INSTANCE.logMessage("ConfigPanelHelper", "Responce is ");
                    }
                }
            });
        } else {
            // A null feedData, as passed after a failed clone, falls back to the field feed.
            if (listener != null) {
                listener.onFeedClick(0, feedData == null ? feed : feedData);
            }
        }
    }

    /**
     * Checks the id list again, then starts TakeActionActivity with the field feed under a key
     * read from resources, the fetched details and the button ids.
     */
    private void openTakeActionScreen(RSPPulseFeedDetailsData data, ArrayList<String> buttonIdNameList) {
        if (!AppUtils.isNullOrEmptyList(buttonIdNameList)) {
            Intent detailsIntent = new Intent(context, TakeActionActivity.class);
            detailsIntent.putExtra(context.getString(R.string.mwconfig_feed_details), feed);
            detailsIntent.putExtra("feedDetailsData", data);
            detailsIntent.putStringArrayListExtra("ButtonIdNameList", buttonIdNameList);
            context.startActivity(detailsIntent);
        }
    }

    /**
     * Executes a panel with no option chosen: btnDesc and btnKey are sent as empty strings, unlike
     * popup choices, which fill them from the chosen pair.
     */
    private void submitPanel(PanelDataModel panelDataModel, boolean web) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("feedKey", String.valueOf(feed.getFeedKey()));
            params.put("msgType", feed.getMessageType());
            params.put("panelId", panelDataModel.getPanelId());
            params.put("btnDesc", "");
            params.put("btnKey", "");
            executePanelAction(params, feed, web);
        } catch (Exception e) {
            Logger.INSTANCE.logException("ConfigPanelHelper", e);
        }
    }

    /**
     * Shows a long snackbar with bold text in the positive colour over the activity's content
     * view; an empty or null message shows nothing, and a context that is not an RflxActivity
     * throws into the catch, so nothing is shown.
     */
    private void showSnackbar(String message) {

        try {
            if (!TextUtils.isEmpty(message)) {
                Snackbar snakeBarMessage = Snackbar.make(((RflxActivity) context).findViewById(android.R.id.content),
                        message, Snackbar.LENGTH_LONG);
                int colorId = ContextCompat.getColor(context, R.color.snack_bar_positive_color);
                TextView txtView = snakeBarMessage.getView().findViewById(R.id.snackbar_text);
                txtView.setTextColor(colorId);
                txtView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                snakeBarMessage.show();
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException("ConfigPanelHelper", e);
        }
    }

    /**
     * Shows the busy state, adds session values to params and posts them to the execute service;
     * the caller's map is changed in place. Each callback path first clears the busy state, and on
     * success the response's post action picks one follow-up.
     */
    private void executePanelAction(HashMap<String, String> params, final RSPPulseFeed pulseFeedValue, final boolean web) {
        try {
            if (compact) {
                progressView.setVisibility(View.VISIBLE);
                AppUtils.setViewEnabled(feedRow, false);
            } else if (context instanceof RflxActivity) {
                LoadingDialogManager.INSTANCE.showLoading(context);
            }

            // Session values are put last, so they replace any caller entries with the same keys.
            params.put("authToken", UserSession.getInstance().getAuthToken());
            params.put("domainId", UserSession.getInstance().getDomainId());
            params.put("langCode", UserSession.getInstance().getLangCode());
            Call<ExecuteServiceResponse> call = ServiceFactory.INSTANCE.
                    createServiceForProduct(context, PulseFeedApi.class, 512).executeService(params);

            call.enqueue(new Callback<ExecuteServiceResponse>() {
                @Override
                public void onResponse(@NonNull Call<ExecuteServiceResponse> call, @NonNull Response<ExecuteServiceResponse> response) {
                    if (response.isSuccessful()) {
                        ExecuteServiceResponse serviceResponse = response.body();
                        if (compact) {
                            progressView.setVisibility(View.GONE);
                            AppUtils.setViewEnabled(feedRow, true);
                        } else if (context instanceof RflxActivity) {
                            LoadingDialogManager.INSTANCE.hideLoading(context);
                        }
                        if (serviceResponse != null && serviceResponse.getmServiceData() != null) {
                            ExecuteData executeData = serviceResponse.getmServiceData().getExecuteData();
                            // updatePanel with non-empty action data takes one of two paths:
                            // action type "RD", in any case, opens a responder or survey, and any
                            // other type reloads feed details from a cloned feed. updatePanel
                            // without action data falls through to the updateRow branch further
                            // down.
                            if ("updatePanel".equals(serviceResponse.getmServiceData().getPostAction()) &&
                                    serviceResponse.getmServiceData().getExecuteData() != null &&
                                    !(TextUtils.isEmpty(serviceResponse.getmServiceData().getExecuteData().getActionData()))) {
                                if (!TextUtils.isEmpty(executeData.getActionType()) &&
                                        executeData.getActionType().equalsIgnoreCase("RD")) {
                                    if (!TextUtils.isEmpty(executeData.getActionData())) {
                                        // Only the text between the first and second "?" is parsed
                                        // as a query string. Example:
                                        // "x?modelId=5&formTraceId=7&txnCategory=c" opens the
                                        // responder with 7, 5 and c and returns from onResponse;
                                        // without modelId, or with no "?", the survey launcher
                                        // gets the whole action data.
                                        final String[] splitColons = executeData
                                                .getActionData().split("\\?");
                                        if (splitColons.length >= 2) {
                                            HashMap<String, String> params = AppUtils.parseQueryString(splitColons[1]);
                                            if (params.containsKey("modelId")) {
                                                TakeActionHelper.openResponderActivity(context, params.get("formTraceId"),
                                                        params.get("modelId"), params.get("txnCategory"), pulseFeedValue);
                                                return;
                                            }
                                        }
                                    }
                                    // The listener's callbacks are empty, so no busy state is
                                    // shown or cleared around the survey.
                                    PulseActionLauncher.launchSurvey(executeData.getActionData(), pulseFeedValue.getDecodedFeedTitle(), context, new PulseActionLauncher.ActionListener() {
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onFinish() {

                                        }
                                    });
                                } else {
                                    // The action data is set on a clone rather than on feed; the
                                    // finally block calls openFeedDetails even when cloning
                                    // failed, and then the null it passes makes it use the field
                                    // feed.
                                    RSPPulseFeed pulseFeed = null;
                                    try {
                                        pulseFeed = (RSPPulseFeed) pulseFeedValue.clone();
                                        pulseFeed.setPostActionData(executeData.getActionData());
                                    } catch (CloneNotSupportedException e) {
                                        Logger.INSTANCE.logException("ConfigPanelHelper", e);
                                    } finally {
                                        openFeedDetails(pulseFeed);
                                    }
                                }
                            } else if ("removeRow".equals(serviceResponse.getmServiceData().getPostAction())
                                    || "hideRow".equals(serviceResponse.getmServiceData().getPostAction())) {
                                // removeRow and hideRow both ask FeedRefreshManager to remove the
                                // row for the field feed.
                                FeedRefreshManager.getInstance().handleRowAction(context, feed, "removeRow");
                            } else if ("updateRow".equals(serviceResponse.getmServiceData().getPostAction()) ||
                                    "updatePanel".equals(serviceResponse.getmServiceData().getPostAction())) {
                                // updateRow, and updatePanel without action data, ask
                                // FeedRefreshManager to update the row.
                                FeedRefreshManager.getInstance().handleRowAction(context, feed, "updateRow");
                            } else {
                                // Any other post action: without web the execute message is shown
                                // as a snackbar; with web, WebViewActivity opens with the action
                                // data as its URL and the decoded feed title, started for a result
                                // with request code 9999. A null executeData does nothing.
                                if (executeData != null && !web) {
                                    showSnackbar(executeData.getMessage());
                                } else if (executeData != null && web) {
                                    Intent intent = new Intent(context, WebViewActivity.class);
                                    intent.putExtra("Web_URL", executeData.getActionData());
                                    intent.putExtra("TITLE", pulseFeedValue.getDecodedFeedTitle());
                                    ((RflxActivity) context).startActivityForResult(intent, 9999);
                                }
                            }
                        }
                    } else {
                        // An error status only clears the busy state; no message is shown.
                        if (compact) {
                            progressView.setVisibility(View.GONE);
                            AppUtils.setViewEnabled(feedRow, true);
                        } else if (context instanceof RflxActivity) {
                            LoadingDialogManager.INSTANCE.hideLoading(context);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ExecuteServiceResponse> call, Throwable t) {
                    if (compact) {
                        progressView.setVisibility(View.GONE);
                        AppUtils.setViewEnabled(feedRow, true);
                    } else if (context instanceof RflxActivity) {
                        LoadingDialogManager.INSTANCE.hideLoading(context);
                    }
                }
            });
        } catch (Exception e) {
            Logger.INSTANCE.logException("ConfigPanelHelper", e);
        }
    }

    /**
     * Switches the row from panel mode to status mode. The acknowledge toggle is shown when show
     * is true or the feed's cluster id is empty or "-1" or its type is "F"; otherwise a status
     * icon and text take its place. refreshPanel passes true when panel data exists but no panel
     * matched, and false when there is no panel data.
     */
    private void updateStatusViews(boolean show) {
        try {
            dynamicContainer.setVisibility(View.GONE);
            panelText.setVisibility(View.GONE);
            statusContainer.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
            if (show || TextUtils.isEmpty(feed.getClusterId()) || "-1".equals(feed.getClusterId()) || ("F".equals(feed.getFeedType()))) {
                statusIcon.setVisibility(View.GONE);
                acknowledgeToggle.setVisibility(View.VISIBLE);
                // Any non-zero flag checks the toggle, but only flag 1 shows the acknowledged
                // text; for example flag 2 gives a checked toggle with the ACKNOWLEDGE text.
                acknowledgeToggle.setChecked((feed.getAcknowledgeFlag() != 0));
                statusText.setText((feed.getAcknowledgeFlag() == 1) ?
                        context.getString(R.string.ACKNOWLEDGED) :
                        context.getString(R.string.ACKNOWLEDGE));
                acknowledgeToggle.setAlpha(1);
                if (feed.isFutureFeed() || AppUtils.isClosedStatus(feed.getStatus())) {
                    acknowledgeToggle.setAlpha(0.4f);
                }
            } else {
                acknowledgeToggle.setVisibility(View.GONE);
                statusIcon.setVisibility(View.VISIBLE);

                if (feed.getAdditionalAttributes() != null && feed.getAdditionalAttributes().getStatusData() != null) {
                    StatusDataModel statusDataModel = feed.getAdditionalAttributes().getStatusData();
                    statusText.setText(statusDataModel.getDisplayText());
                    // The image URL is the app base URL plus the provider path, with the image
                    // path inserted as raw query text and the session auth token appended; base B
                    // and path p give B + "appView/dvcImgProvider.jsp?p&authToken=" + token.
                    String url = String.format("%sappView/dvcImgProvider.jsp?%s&authToken=%s",
                            AppUtils.getBaseUrl(context),
                            statusDataModel.getImgPath(),
                            UserSession.getInstance().getAuthToken());

                    // Loads a bitmap sized to the regular_image dimension, skipping the memory
                    // cache, and sets it on the status icon; a failed load shows the grey thumb
                    // instead.
                    com.bumptech.glide.Glide.with(context).asBitmap().load(AuthGlideUrlFactory.buildGlideUrl(url, false))
                            .apply(new com.bumptech.glide.request.RequestOptions().skipMemoryCache(true))
                            .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>((int) context.getResources()
                                    .getDimension(R.dimen.regular_image),
                                    (int) context.getResources().getDimension(R.dimen.regular_image)) {
                                @Override
                                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable
                                        com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                    statusIcon.setImageBitmap(bitmap);
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    statusIcon.setImageDrawable(ContextCompat.getDrawable
                                            (context, R.drawable.thumb_grey));
                                }
                            });
                } else {
                    // Without status data the raw status string becomes the text and AppUtils maps
                    // it to a built-in icon.
                    statusText.setText(feed.getStatus());
                    statusIcon.setImageResource(AppUtils.getStatusIconRes(feed.getStatus()));
                }
                // Non-owners always see the icon at 0.4; owners see it at 1 unless the feed is a
                // future feed or its status is closed.
                if (feed.isFeedOwner()) {
                    statusIcon.setAlpha(1);
                    if (feed.isFutureFeed() || AppUtils.isClosedStatus(feed.getStatus())) {
                        statusIcon.setAlpha(0.4f);
                    }
                } else {
                    statusIcon.setAlpha(0.4f);
                }
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException("ConfigPanelHelper", e);
        }
    }

    /**
     * Called only from the acknowledge success callback, so the feed keeps its old flag when the
     * request fails.
     */
    private void markAcknowledged(int flag) {
        try {
            if (feed != null) {
                feed.setAcknowledgeFlag(flag);
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException("ConfigPanelHelper", e);
        }
    }

    /**
     * Lays the panel out again on each call: hides the dropdown arrow, shows the status view, then
     * chooses the claim, dynamic-panel or status layout. At the end the acknowledge toggle is
     * enabled only when the feed allows actions, with alpha 1, or 0.2 when it does not, replacing
     * any alpha set in updateStatusViews.
     */
    public void refreshPanel() {
        dropDownArrow.setVisibility(View.GONE);
        setStatusViewVisibility(View.VISIBLE);
        try {
            String userId = feed.getUserId();

            // Claim layout: a non-zero showClaim with user id "-1" hides both the toggle and the
            // status icon and leaves the other views as they were; a null user id throws only when
            // showClaim is non-zero, which skips the rest of the refresh.
            if ((feed.getShowClaim() != 0) && userId.equals("-1")) {
                acknowledgeToggle.setVisibility(View.GONE);
                statusIcon.setVisibility(View.GONE);
            } else {
                statusContainer.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                if (feed.getAdditionalAttributes() != null && feed.getAdditionalAttributes().getPanelData() != null) {
                    dynamicContainer.setVisibility(View.VISIBLE);
                    panelText.setVisibility(View.VISIBLE);
                    // Same selection as dispatchDefaultPanel, so the panel drawn here is the one a
                    // tap executes.
                    PanelDataModel panelDataModel = null;
                    String defaultPanelId = "";
                    for (PanelConfig panelConfig : feed.getPanelConfigs()) {
                        if ("1".equalsIgnoreCase(panelConfig.getDefault())) {
                            defaultPanelId = panelConfig.getPanelId();
                            break;
                        }
                    }
                    if (feed.getAdditionalAttributes().getPanelData().size() > 1) {
                        for (PanelDataModel model : feed.getAdditionalAttributes().getPanelData()) {
                            if (!TextUtils.isEmpty(defaultPanelId) &&
                                    !TextUtils.isEmpty(model.getPanelId()) &&
                                    defaultPanelId.equals(model.getPanelId())) {
                                panelDataModel = model;
                                break;
                            }
                        }
                    } else {
                        panelDataModel = feed.getAdditionalAttributes().getPanelData().get(0);
                    }

                    if (panelDataModel != null) {
                        // The display text is decoded with UrlCodec before it is shown.
                        panelText.setText(UrlCodec.INSTANCE.decode(panelDataModel.getDisplayText()));
                        // Taps are enabled (panelIndex 1) only for an owner of an action-enabled
                        // feed whose status is not closed; all other cases dim the icon and
                        // container to 0.4.
                        if (feed.isFeedOwner() && feed.isEnableAction()) {
                            statusIcon.setAlpha(1);
                            dynamicContainer.setAlpha(1);
                            if (!AppUtils.isClosedStatus(feed.getStatus())) {
                                panelIndex = 1;
                            } else {
                                statusIcon.setAlpha(0.4f);
                                dynamicContainer.setAlpha(0.4f);
                            }
                        } else {
                            statusIcon.setAlpha(0.4f);
                            dynamicContainer.setAlpha(0.4f);
                        }

                        // Only category "D" shows the dropdown arrow, matching the popup path in
                        // dispatchDefaultPanel.
                        if ("D".equals(panelDataModel.getPanelCategory())) {
                            dropDownArrow.setVisibility(View.VISIBLE);
                        } else {
                            dropDownArrow.setVisibility(View.GONE);
                        }
                        String url = String.format("%sappView/dvcImgProvider.jsp?%s&authToken=%s",
                                AppUtils.getBaseUrl(context),
                                panelDataModel.getImgPath(),
                                UserSession.getInstance().getAuthToken());

                        // Same image URL scheme as the status icon, but the panel image uses the
                        // memory cache; a failed load shows the grey thumb.
                        com.bumptech.glide.Glide.with(context).asBitmap().load(AuthGlideUrlFactory.buildGlideUrl(url, false))
                                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>((int) context.getResources()
                                        .getDimension(R.dimen.regular_image), (int) context.getResources()
                                        .getDimension(R.dimen.regular_image)) {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable
                                            com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                        panelImageButton.setImageBitmap(bitmap);
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        panelImageButton.setImageDrawable(ContextCompat.getDrawable
                                                (context, R.drawable.thumb_grey));
                                    }
                                });
                    } else {
                        // Panel data exists but no panel matched: status mode with the acknowledge
                        // toggle forced visible.
                        updateStatusViews(true);
                    }
                } else {
                    // No panel data: status mode, where cluster id and feed type decide between
                    // the toggle and the status icon.
                    updateStatusViews(false);
                }
            }

            acknowledgeToggle.setEnabled(feed.isEnableAction());
            if (!feed.isEnableAction()) {
                acknowledgeToggle.setAlpha(0.2f);
            } else {
                acknowledgeToggle.setAlpha(1);
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException("ConfigPanelHelper", e);
        }
    }

    /**
     * Does nothing when the layout had no status view.
     */
    public void setStatusViewVisibility(int visibility) {
        if (statusView != null) {
            statusView.setVisibility(visibility);
        }
    }

    /**
     * Needed only for the openFeedDetails path taken when the feed has no button ids.
     */
    public void setListener(FeedClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing before the first popup has been created.
     */
    public void dismissMenu() {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    /**
     * The toggle's checked state has already flipped when this runs, so flag is the new state; the
     * text updates at once and the request follows, and a failed request leaves the toggle as
     * clicked. Other clicks dispatch the default panel only after refreshPanel has set panelIndex.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == acknowledgeToggle.getId()) {
            try {
                int flag = acknowledgeToggle.isChecked() ? 1 : 0;
                statusText.setText((flag == 1) ?
                        context.getString(R.string.ACKNOWLEDGED) :
                        context.getString(R.string.ACKNOWLEDGE));
                acknowledgeFeed(flag, String.valueOf(feed.getFeedKey()),
                        String.valueOf(feed.getTransactionKey()));
            } catch (Exception e) {
                Logger.INSTANCE.logException("ConfigPanelHelper", e);
            }
        } else if (panelIndex >= 0) {
            dispatchDefaultPanel(v);
        } else {
            Logger.INSTANCE.logInfo("ConfigPanelHelper", "empty onclick in ConfigPanelHelper");
        }
    }
}
