/*
 * Shows the details screen for one feed item taken from the arguments under "FEED": a tab pager of
 * child fragments and three buttons for take action, add message and quick action. On create it
 * reads the feed, pulls any button ids out of its post action data and starts a details request.
 * Once the activity exists it requests the action box or panel list, builds the tab list and asks
 * for store attributes, which may add one more tab before the pager is set up. Quick action merges
 * panel entries from the loaded panel list with the feed's non-default panel configs, and the
 * reply to a picked item decides whether a form, survey, web view, take action screen or feed
 * refresh follows. The panel list and the action box reply survive instance state saves.
 */
package app.feeddetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.activities.AddMessageActivity;
import com.valmeza.android.components.activities.LandingActivity;
import com.valmeza.android.components.activities.RflxActivity;
import com.valmeza.android.components.activities.TakeActionActivity;
import com.valmeza.android.components.activities.WebViewActivity;
import com.valmeza.android.components.api.PulseApi;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.pulse.RSPPulseFeedDetailsData;
import com.valmeza.android.storepulse.model.pulse.RSPPulseFeedDetailsResponse;
import com.valmeza.android.storepulse.model.pulse.pannel.RSPPanelEntry;
import com.valmeza.android.storepulse.model.pulse.pannel.RSPPanelListResponse;
import com.valmeza.android.storepulse.model.pulse.pulsedetails.PanelDataModel;
import com.valmeza.android.storepulse.model.pulse.takeaction.RSPPulseActionBoxButton;
import com.valmeza.android.storepulse.model.pulse.takeaction.RSPPulseActionBoxButtonResponse;
import com.valmeza.android.storepulse.model.pulse.takeaction.RSPPulseActionBoxResponse;
import com.valmeza.android.storepulse.model.pulse.yourstore.StoreAttrModel;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.dynamiceventpanel.ExecuteData;
import com.valmeza.android.storepulse.project.dynamiceventpanel.ExecuteServiceResponse;
import com.valmeza.android.storepulse.project.dynamiceventpanel.PanelConfig;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.storepulse.utils.PulseActionLauncher;
import com.valmeza.android.utils.base.BasePagerFragment;

import app.home.cards.ConfigPanelHelper;
import app.home.cards.FeedRefreshManager;
import app.home.cards.PulseActionHandler;
import app.home.cards.PulseFeedUtils;
import app.log.Logger;
import app.messaging.comments.view.MessagingFragment;
import app.permissions.PermissionManager;
import app.solberio.FeedClickListener;
import app.pulse.takeaction.TakeActionHelper;
import app.tabs.TabPagerAdapter;
import app.yourstore.YourStoreFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedDetailsFragment extends BasePagerFragment implements View.OnClickListener {

    public static final String TAG = "b";

    /**
     * Filled from the action text reply in loadStoreAttributes; a non-empty list adds the store
     * tab as the last page.
     */
    private ArrayList<StoreAttrModel> storeAttrs;

    private TabLayout tabLayout;
    /**
     * Tab pages in display order. It stays null until onActivityCreated builds it, and the null
     * check there keeps a second call on the same instance from adding the pages again.
     */
    private ArrayList<BasePagerFragment> fragments;
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    private Button takeActionButton;
    private Button addMessageButton;
    private Button quickActionButton;
    /**
     * Loading indicator for the panel request: showLoading shows it and onPanelDataReady hides it.
     * Both skip the work while it is still null, before initView has run.
     */
    ProgressBar progressBar;

    /**
     * Set only by a successful fetchFeedDetailsData reply, so it is null until that asynchronous
     * call returns. It is passed as is to the take action screen and to PulseActionHandler.
     */
    RSPPulseFeedDetailsData feedDetailsData;

    private RSPPulseFeed feed;
    /**
     * Button ids taken from the feed's post action data or from a quick panel's service data. When
     * it is non-empty, several paths open the take action screen and hand it the list as
     * "ButtonIdNameList". Callers clear it before a fresh parse, because parseButtonIds only
     * appends.
     */
    private ArrayList<String> buttonIds = new ArrayList<>(0);
    /**
     * Comes from the action box request or from restored state. When it is already set,
     * loadPanelDetails reuses it instead of asking the server again.
     */
    private RSPPanelListResponse panelListResponse;
    /**
     * Kept only when the action box reply has status "OK". onPanelListLoaded uses it to decide
     * whether the take action button is enabled.
     */
    private RSPPulseActionBoxResponse actionBoxResponse;

    /**
     * Both menus are kept in fields so onDetach can dismiss them.
     */
    private PopupMenu popupMenu;
    private ConfigPanelHelper feedPresenter;

    /**
     * The bundle must carry the feed under "FEED". onCreate reads it from there, and most methods
     * then use feed without a null check.
     */
    public static FeedDetailsFragment newInstance(Bundle bundle) {
        FeedDetailsFragment fragment = new FeedDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Accepts null, as the error path passes. It only ever enables the take action button and
     * never disables it, so the button otherwise keeps its layout state. It then always calls
     * onPanelDataReady, which hides the progress bar and may enable quick action.
     */
    private void onPanelListLoaded(RSPPanelListResponse panelListResponse) {
        this.panelListResponse = panelListResponse;
        if (feed.isActionAllowed()) {
            if (TakeActionHelper.hasActionData(actionBoxResponse)) {
                takeActionButton.setAlpha(1.0f);
                takeActionButton.setEnabled(true);
            }
        }

        if (this.panelListResponse != null) {
            this.panelListResponse.getRspPanelListData();
        }

        onPanelDataReady();
    }

    /**
     * Expects a JSON array of objects. For example, [{"buttonId":"b1"},{"label":"x"}] appends only
     * "b1". A failure part way keeps the ids added before it, and the exception is only logged.
     */
    private void parseButtonIds(RSPPulseFeed feed) {
        // With empty post action data nothing changes, and the arguments are not rewritten.
        if (!TextUtils.isEmpty(feed.getPostActionData())) {
            String buttonId = feed.getPostActionData();
            try {
                JSONArray jsonArray = new JSONArray(buttonId);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object element throws ClassCastException here, which lands in the
                    // broad catch below.
                    JSONObject obj = (JSONObject) jsonArray.get(i);
                    if (obj.has("buttonId")) {
                        buttonIds.add(obj.getString("buttonId"));
                    }
                }
            } catch (Exception e) {
                Logger.INSTANCE.log(TAG, e);
            } finally {
                // Runs after any parse attempt. It clears the data and writes the feed back under
                // "FEED", so a later readFeedArgument on the same arguments finds nothing to
                // parse. When executeService passes its clone, that clone is what ends up stored
                // in the arguments.
                feed.setPostActionData(null);
                getArguments().putSerializable("FEED", feed);
            }
        }
    }

    /**
     * The panel entry is null when called through openTakeAction and is set when called from
     * fetchActionBoxButtons after no matching button was found.
     */
    private void startTakeActionActivity(RSPPanelEntry rspPanelEntry) {
        Intent intent = new Intent(context, TakeActionActivity.class);
        intent.putExtra(getString(R.string.mwconfig_feed_details), feed);
        intent.putExtra("feedDetailsData", feedDetailsData);
        intent.putStringArrayListExtra("ButtonIdNameList", buttonIds);
        intent.putExtra("rspPanelEntry", rspPanelEntry);
        startActivity(intent);
    }

    /**
     * Posts the feed key, message type and panel id with the session map, and lets the reply's
     * post action choose the next step. "updatePanel" with action data either opens a form or
     * survey (type "RD") or treats the data as button id JSON. Otherwise the reply maps row
     * actions to FeedRefreshManager, or falls back to a web view for the action data.
     */
    private void executeService(String panelId) {
        ServiceFactory factory = ServiceFactory.INSTANCE;
        PulseApi serviceApi = factory.createService(context, PulseApi.class);

        Call<ExecuteServiceResponse> resultCall = serviceApi.executePanel(String.valueOf(feed.getFeedKey()), feed.getMessageType(), panelId, AppUtils.loadSessionMap());
        resultCall.enqueue(new Callback<ExecuteServiceResponse>(){

            @Override
            public void onResponse(@NonNull Call<ExecuteServiceResponse> call, @NonNull Response<ExecuteServiceResponse> response) {
                ExecuteServiceResponse executeServiceResponse = response.body();
                if ((executeServiceResponse != null) && (executeServiceResponse.getmServiceData() != null)) {
                    ExecuteData executionData = executeServiceResponse.getmServiceData().getExecuteData();
                    if ("updatePanel".equals(executeServiceResponse.getmServiceData().getPostAction()) && (executeServiceResponse.getmServiceData().getExecuteData() != null)
                            && !TextUtils.isEmpty(executeServiceResponse.getmServiceData().getExecuteData().getActionData())) {
                        if (!TextUtils.isEmpty(executionData.getActionType()) && executionData.getActionType().equalsIgnoreCase("RD")) {

                            String url = executionData.getActionData();
                            if (!TextUtils.isEmpty(url)) {
                                // Only the part after the first "?" is parsed. For example,
                                // "p?modelId=7&formTraceId=a" yields a map holding modelId, so the
                                // responder form opens. Data with no query, or with no modelId,
                                // falls through to the survey launch with the whole string.
                                String[] split = url.split("\\?");
                                if (split.length >= 2) {
                                    HashMap<String, String> queryMap = AppUtils.parseQueryString(split[1]);
                                    if (queryMap.containsKey("modelId")) {
                                        TakeActionHelper.openResponderActivity(context, queryMap.get("formTraceId"),
                                                queryMap.get("modelId"), queryMap.get("txnCategory"), feed);
                                        // Returning here keeps the survey launch below from also
                                        // running.
                                        return;
                                    }
                                }
                            }

                            // Both listener callbacks are empty, so nothing on this screen reacts
                            // to the survey starting or finishing.
                            PulseActionLauncher.launchSurvey(url, feed.getDecodedFeedTitle(), context, new PulseActionLauncher.ActionListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onFinish() {

                                }
                            });
                        } else {
                            try {
                                // The action data goes onto a clone, so the feed field's own post
                                // action data is left unchanged. parseButtonIds still clears the
                                // clone's data and stores the clone in the arguments.
                                RSPPulseFeed clone = (RSPPulseFeed) feed.clone();
                                clone.setPostActionData(executionData.getActionData());
                                buttonIds.clear();
                                parseButtonIds(clone);
                                // The take action screen opens only if the reply yielded at least
                                // one button id.
                                if (!AppUtils.isNullOrEmptyList(buttonIds)) {
                                    openTakeAction();
                                }
                            } catch (CloneNotSupportedException e) {
                                Logger.INSTANCE.log(TAG, e);
                            } finally {
                                // Runs whether or not the clone succeeded, re-requesting the
                                // details after the panel action. Because the request is
                                // asynchronous, a take action screen opened just above gets the
                                // details held before this call.
                                fetchFeedDetailsData();
                            }

                        }
                    }
                    else {
                        // Both "removeRow" and "hideRow" are reported to the refresh manager as
                        // "removeRow".
                        if ("removeRow".equals(executeServiceResponse.getmServiceData().getPostAction())
                                || "hideRow".equals(executeServiceResponse.getmServiceData().getPostAction())) {
                            FeedRefreshManager.getInstance().handleRowAction(context, feed, "removeRow");
                        }
                        else if ("updateRow".equals(executeServiceResponse.getmServiceData().getPostAction())
                                || "updatePanel".equals(executeServiceResponse.getmServiceData().getPostAction())) {
                            FeedRefreshManager.getInstance().handleRowAction(context, feed, "updateRow");
                        }
                        else if (executionData != null) {
                            // Fallback for any other post action with execute data. The cast below
                            // requires the host context to be a RflxActivity, and 9999 is the
                            // request code passed with it.
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("Web_URL", executionData.getActionData());
                            intent.putExtra("TITLE", feed.getDecodedFeedTitle());
                            ((RflxActivity) context).startActivityForResult(intent, 9999);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@Nullable Call<ExecuteServiceResponse> call, Throwable t) {
                // getString needs an attached fragment, so the failure toast is skipped once this
                // fragment is detached.
                if (isAdded()) {
                    AppUtils.showToastMessage(context, getString(R.string.ART_ERROR));
                }
            }
        });
    }


    /**
     * Shows the progress bar first. Either the panel handling runs at once on a list that is
     * already present, or it waits for the action box request, whose reply can be a panel list, an
     * action box response or something else that is only logged.
     */
    private void loadPanelDetails() {

        showLoading();

        if (this.panelListResponse != null) {
            // It was already loaded, show it when ready
            onPanelListLoaded(panelListResponse);

            // Button ids left over from the feed's post action data open the take action screen
            // once the panels are in place.
            if (!AppUtils.isNullOrEmptyList(buttonIds)) {
                openTakeAction();
            }
        }
        else {

            TakeActionHelper.requestActionBox(context, feed, new TakeActionHelper.ActionCallback() {
                @Override
                public void onSuccess(Object responseObject, Response responseResult) {
                    if (responseObject != null) {
                        if (responseObject instanceof RSPPanelListResponse) {
                            Logger.INSTANCE.log(TAG, "Server resp of RSPPanelListResponse");
                            onPanelListLoaded((RSPPanelListResponse) responseObject);

                            // Same pending button id handling as the cached path above, so both
                            // paths behave alike.
                            if (!AppUtils.isNullOrEmptyList(buttonIds)) {
                                openTakeAction();
                            }
                        }
                        else if (responseObject instanceof RSPPulseActionBoxResponse) {
                            RSPPulseActionBoxResponse response = (RSPPulseActionBoxResponse) responseObject;
                            // Any other status is ignored, so an earlier stored action box reply
                            // stays in place.
                            if ("OK".equals(response.getStatus())) {
                                actionBoxResponse = response;
                            }
                        }
                        else {
                            Logger.INSTANCE.log(TAG, "Check server resp in fetchActionBoxPanelDetails");
                        }
                    } else onPanelDataReady();
                }

                @Override
                public void onError(Throwable t, boolean showSnackbar) {
                    Logger.INSTANCE.log(TAG, t);
                    // On error the screen continues as if no panel list came back. Quick action
                    // can still be enabled by the feed's own panel configs, and pending button ids
                    // still open the take action screen.
                    onPanelListLoaded((RSPPanelListResponse) null);

                    if (!AppUtils.isNullOrEmptyList(buttonIds)) {
                        openTakeAction();
                    }
                    onPanelDataReady();
                }
            });
        }
    }


    /**
     * The feed stays null if the arguments lack "FEED", and only the button id parse is skipped in
     * that case.
     */
    private void readFeedArgument() {
        feed = (RSPPulseFeed) getArguments().getSerializable("FEED");
        if (feed != null) {
            parseButtonIds(feed);
        }
    }


    /**
     * The take action and quick action buttons always get the click listener. Their enabled state
     * and alpha come from the layout and are raised later by onPanelListLoaded and
     * onPanelDataReady.
     */
    private void initView(View view) {
        takeActionButton = view.findViewById(R.id.takeAction);
        takeActionButton.setOnClickListener(this);

        addMessageButton = view.findViewById(R.id.addMessage);

        // The add message button shows only when the feed allows comments and the user has
        // messaging permission; otherwise it is removed from layout.
        if (feed.isEnableComment() && PermissionManager.getInstance().isMessaging()) {
            addMessageButton.setEnabled(true);
            addMessageButton.setAlpha(1.0f);
            addMessageButton.setOnClickListener(this);
            addMessageButton.setVisibility(View.VISIBLE);
        }
        else {
            addMessageButton.setVisibility(View.GONE);
        }

        quickActionButton = view.findViewById(R.id.quickAction);
        quickActionButton.setOnClickListener(this);

        tabLayout = view.findViewById(R.id.tabLayout);
        view.findViewById(R.id.feedRow);
        viewPager = view.findViewById(R.id.viewPager);

        progressBar = view.findViewById(R.id.loadProgressQuickAction);
    }


    /**
     * Requests the feed details for the current user and unit. Only a successful reply with a body
     * replaces feedDetailsData, while a failure is only logged and keeps the previous value.
     */
    private void fetchFeedDetailsData() {
        final ServiceFactory factory = ServiceFactory.INSTANCE;
        PulseApi serviceApi = factory.createServiceForProduct(context, PulseApi.class, 512);

        Call<RSPPulseFeedDetailsResponse> resultCall = serviceApi.getFeedDetails(String.valueOf(feed.getFeedKey()), UserSession.getInstance().getUserId(), UserSession.getInstance().getUnitId(), AppUtils.loadSessionMap());
        resultCall.enqueue(new Callback<RSPPulseFeedDetailsResponse>() {
            @Override
            public void onResponse(Call<RSPPulseFeedDetailsResponse> call, Response<RSPPulseFeedDetailsResponse> response) {
                RSPPulseFeedDetailsResponse responseBody = response.body();
                if (response.isSuccessful() && responseBody != null) {
                    feedDetailsData = responseBody.getPulseFeedDetailsData();
                }
            }

            @Override
            public void onFailure(Call<RSPPulseFeedDetailsResponse> call, Throwable t) {
                Logger.INSTANCE.log(TAG, t.getMessage());
            }
        });
    }


    /**
     * Shows progress and asks for the action text, which arrives as a JSON string with "status"
     * and "response". The pager is set up on both success and error, so the tabs appear only after
     * this request finishes.
     */
    private void loadStoreAttributes() {
        showProgressBar("");
        TakeActionHelper.requestActionText(context, feed, new TakeActionHelper.ActionCallback() {
            @Override
            public void onSuccess(Object responseObject, Response responseResult) {
                stopProgressBar();
                if (responseObject != null) {
                    try {
                        JSONObject obj = new JSONObject((String) responseObject);

                        // optString gives an empty string when "status" is missing, so such a
                        // reply is treated as not OK and adds no store tab.
                        if (obj.optString("status").equalsIgnoreCase("OK")) {
                            storeAttrs = AppUtils.createGson().fromJson(obj.getString("response"), new TypeToken<ArrayList<StoreAttrModel>>() {
                            }.getType());
                            if (!AppUtils.isNullOrEmptyList(storeAttrs)) {
                                // The store tab is appended after all the tabs added in
                                // onActivityCreated.
                                fragments.add(YourStoreFragment.newInstance(getString(R.string.YOUR_STORE), storeAttrs));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs whether or not parsing succeeded, so a bad reply still shows the other
                // tabs.
                setupViewPager();
            }

            @Override
            public void onError(Throwable t, boolean showSnackbar) {
                Logger.INSTANCE.log(TAG, t);
                stopProgressBar();
                setupViewPager();
            }
        });

    }


    /**
     * Builds the quick action list: panel entries from the loaded list first, then the feed's
     * non-default panel configs, and only for RSP feeds. The list index becomes the menu item id,
     * so the order must match between building the menu and handling a click. On an exception it
     * returns whatever was gathered before it.
     */
    private ArrayList<Object> collectPanelItems() {
        ArrayList<Object> items = new ArrayList<>(0);

        try {
            // When any of these checks holds, no panel entries are added, but the configs below
            // are still considered.
            if (!feed.isRspFeed() || (panelListResponse == null)
                    || (panelListResponse.getRspPanelListData() == null)
                    || AppUtils.isNullOrEmptyList(panelListResponse.getRspPanelListData().getRspPanelLists())) {

            } else {

                ArrayList<RSPPanelEntry> rspPanelLists = (ArrayList<RSPPanelEntry>) panelListResponse.getRspPanelListData().getRspPanelLists();
                if (rspPanelLists != null && rspPanelLists.size() > 0) {
                    items.addAll(rspPanelLists);
                }
            }

            if (feed.isRspFeed() && (feed.getPanelConfigs() != null)) {
                ArrayList<PanelConfig> configPanels = feed.getPanelConfigs();
                if (!AppUtils.isNullOrEmptyList(configPanels)) {
                    for (PanelConfig panelConfig : configPanels) {
                        // Configs whose default flag is "1" stay out of the menu. For example,
                        // flags "1" and "0" leave only the second config.
                        if (!"1".equalsIgnoreCase(panelConfig.getDefault())) {
                            // The display text is copied from the first panel data entry with the
                            // same panel id; with no match the config keeps its own text. The copy
                            // changes the config object held in the feed.
                            if ((feed.getAdditionalAttributes() != null) && (feed.getAdditionalAttributes().getPanelData() != null)) {
                                for (PanelDataModel panelModel : feed.getAdditionalAttributes().getPanelData()) {
                                    if (panelModel.getPanelId().equals(panelConfig.getPanelId())) {
                                        panelConfig.setDisplayText(panelModel.getDisplayText());
                                        break;
                                    }
                                }
                            }
                            items.add(panelConfig);
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            Logger.INSTANCE.log(TAG, e);
        }
        return items;
    }

    /**
     * Rebuilds the item list on each tap, so the menu reflects the latest panel list and feed
     * configs.
     */
    private void showQuickActionMenu() {
        final ArrayList<Object> items = collectPanelItems();
        if (!AppUtils.isNullOrEmptyList(items)) {

            popupMenu = new PopupMenu(context, quickActionButton);
            Menu menu = popupMenu.getMenu();
            // A disabled header with id 0 comes first. Real items use ids equal to their list
            // index: for [entryA, configB] the ids are 0 and 1, and the click handler reads
            // items.get(id). The header shares id 0 but cannot be clicked.
            menu.add(0, 0, 0, getString(R.string.QUICK_ACTION)).setEnabled(false);
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                MenuItem menuItem = null;

                if (item instanceof RSPPanelEntry) {
                    String displayText = ((RSPPanelEntry) item).getDisplayText();
                    menuItem = menu.add(0, i, i, displayText);
                }
                else if (item instanceof PanelConfig) {
                    String displayText = ((PanelConfig) item).getDisplayText();
                    menuItem = menu.add(0, i, i, displayText);
                }

                if (menuItem != null) {
                    // Items are greyed out unless the feed allows actions, and the click handler
                    // checks the same flag again.
                    menuItem.setEnabled(feed.isActionAllowed());
                }
            }

            popupMenu.show();
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (feed.isActionAllowed()) {
                        Object panelItem = items.get(item.getItemId());
                        if (panelItem instanceof RSPPanelEntry) {
                            onPanelEntryClicked((RSPPanelEntry) panelItem);
                        }
                        else if (panelItem instanceof PanelConfig) {
                            executeService(((PanelConfig) panelItem).getPanelId());
                        }
                    }
                    return false;
                }
            });

        } else {
            // An empty list shows the generic error toast instead of an empty menu.
            AppUtils.showToastMessage(context, getString(R.string.ART_ERROR));
        }
    }


    /**
     * Called from asynchronous callbacks. The isAdded check skips the setup once the fragment is
     * detached, since getChildFragmentManager needs an attached fragment.
     */
    private void setupViewPager() {
        if (isAdded()) {
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), null, fragments);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    private void openTakeAction() {
        startTakeActionActivity(null);
    }

    /**
     * Handles a panel entry picked from the quick action menu. Type "Q" loads button ids and then
     * fetches action box buttons, waits for a snackbar before running the service, or opens the
     * take action screen. Type "S" runs the panel service directly, and any other type does
     * nothing.
     */
    public void onPanelEntryClicked(final RSPPanelEntry rspPanelEntry) {

        //It will be called on quick action click (only in case of RSP)
        if (!feed.isRspFeed()) {
            return;
        }

        if ("Q".equalsIgnoreCase(rspPanelEntry.getPanelType())) {

            String serviceData = rspPanelEntry.getServiceData();
            try {
                JSONArray jsonArray = new JSONArray(serviceData);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String btnId = obj.getString("buttonId");
                    // Inserting at index i puts the new ids before the existing ones, in their own
                    // order. For example, existing [x] with data [a,b] becomes [a,b,x]. An object
                    // without "buttonId" makes getString throw, which ends the loop and keeps the
                    // earlier ids.
                    buttonIds.add(i, btnId);
                }
            } catch (Exception e) {
                Logger.INSTANCE.log(TAG, e);
            }

            if (AppConstants.TAKE_ACTION_BUTTON.equalsIgnoreCase(rspPanelEntry.getTakeAction())) {
                fetchActionBoxButtons(rspPanelEntry);
            }
            else if (TextUtils.isEmpty(rspPanelEntry.getBoxId())) {
                // The snackbar attaches to the activity's content view. The panel service runs
                // only from onDismissed, so the request starts once the snackbar times out or is
                // dismissed early.
                final Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.ACTION_INITIATED), Snackbar.LENGTH_LONG);
                snackbar.setCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        executeService(rspPanelEntry.getPanelId());
                    }

                    @Override
                    public void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);
                    }
                });
                snackbar.show();
            }
            else {
                openTakeAction();
            }

        } else if ("S".equalsIgnoreCase(rspPanelEntry.getPanelType())) {
            executeService(rspPanelEntry.getPanelId());
        }
    }
    /**
     * First lets PulseActionHandler try the button's mobile handler locally. If that does not
     * handle it, the button is submitted to the take action service with parameters from
     * putFeedParams. A list reply is read as [url, title, showWebView]; for example,
     * ["u","T","false"] launches without a web view, and a missing third element leaves it true.
     */
    public void handleActionBoxButton(RSPPulseActionBoxButton rspPulseActionBoxButton, String actionToken) {
        final PulseActionHandler actionHandler = new PulseActionHandler(feed, feedDetailsData, rspPulseActionBoxButton, actionToken);
        if (!actionHandler.handleSimple(context, rspPulseActionBoxButton.getMobileHandler(), false)) {
            final String addr = "service/actionBox/takeAction";
            // This local copy refers to the same object as the feed field. It is declared final so
            // it can be passed on below.
            final RSPPulseFeed feed = FeedDetailsFragment.this.feed;
            final HashMap<String, String> map = new HashMap<>(0);
            PulseFeedUtils.putFeedParams(map, context, rspPulseActionBoxButton, this.feed, actionToken);

            TakeActionHelper.submitTakeAction(addr, feed, map, null, context, new TakeActionHelper.ActionCallback() {
                @Override
                public void onSuccess(Object responseObject, Response responseResult) {
                    // Ends the progress started in fetchActionBoxButtons for this submit.
                    stopProgressBar();

                    if (responseObject instanceof ArrayList<?>) {
                        ArrayList<?> objectArray = (ArrayList<?>) responseObject;

                        String url = null;
                        // The url stays null when the first element is not a String; the title
                        // likewise stays null below.
                        if ((objectArray.get(0) instanceof String)) {
                            url = (String) objectArray.get(0);
                        }

                        String title = null;
                        if ((objectArray.size() >= 2) && (objectArray.get(1) != null) && (objectArray.get(1) instanceof String)) {
                            title = (String) objectArray.get(1);
                        }

                        boolean showWebView = true;
                        if ((objectArray.size() >= 3) && (objectArray.get(2) != null) && (objectArray.get(2) instanceof String)) {
                            // parseBoolean gives true only for "true" in any letter case, so every
                            // other string gives false.
                            showWebView = Boolean.parseBoolean((String) objectArray.get(2));
                        }

                        PulseActionLauncher.launchFeedAction(FeedDetailsFragment.this.feed, title, url, context, showWebView, new PulseActionLauncher.ActionListener() {
                            @Override
                            public void onStart() {
                                Logger.INSTANCE.log(TAG, "showWebView");
                                // After the action starts or finishes, the host activity is
                                // closed, except when the host is LandingActivity. The cast needs
                                // the context to be an Activity.
                                if (!(context instanceof LandingActivity)){
                                    ((Activity) context).finish();
                                }
                            }

                            @Override
                            public void onFinish() {
                                Logger.INSTANCE.log(TAG, "onActionInitiated");
                                if (!(context instanceof LandingActivity)){
                                    ((Activity) context).finish();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(Throwable t, boolean showSnackbar) {
                    stopProgressBar();
                    AppUtils.showToastMessage(context, t.getMessage());
                }
            });
        }
    }

    /**
     * Asks the server for the action box buttons and looks for the one whose id matches the
     * entry's button id, ignoring case. A match is handled right away. No match, an empty list or
     * an unsuccessful reply falls through to the take action screen with this entry, while a
     * network failure only logs and hides the progress.
     */
    public void fetchActionBoxButtons(RSPPanelEntry rspPanelEntry) {
        showProgressBar(getString(R.string.LOADING_TITLE));
        ServiceFactory factory = ServiceFactory.INSTANCE;
        PulseApi serviceApi = factory.createServiceForProduct(context, PulseApi.class, 512);

        HashMap<String, String> map = new HashMap<>(0);
        map.put("feedKey", String.valueOf(feed.getFeedKey()));
        map.put("msgType", feed.getMessageType());
        map.put("svcUserId", UserSession.getInstance().getUserId());
        map.put("domainKey", AppUtils.getDeviceInfo(context));
        // The session auth token is sent under both "pulseAuthToken" and "authToken".
        map.put("pulseAuthToken", UserSession.getInstance().getAuthToken());
        map.put("authToken", UserSession.getInstance().getAuthToken());
        map.put("langCode", UserSession.getInstance().getLangCode());

        Call<RSPPulseActionBoxButtonResponse> resultCall = serviceApi.fetchActionButtons("execute", map);
        resultCall.enqueue(new Callback<RSPPulseActionBoxButtonResponse>() {
            @Override
            public void onResponse(Call<RSPPulseActionBoxButtonResponse> call, @NonNull Response<RSPPulseActionBoxButtonResponse> response) {
                try {
                    RSPPulseActionBoxButtonResponse rspPulseActionBoxButtonResponse = response.body();
                    if (response.isSuccessful() && rspPulseActionBoxButtonResponse != null) {
                        if ((rspPulseActionBoxButtonResponse.getRspPulseActionBoxButtonData() != null)) {
                            List<RSPPulseActionBoxButton> rspPulseActionBoxButtonList = rspPulseActionBoxButtonResponse.getRspPulseActionBoxButtonData().getActionBoxButtonList();

                            if (!AppUtils.isNullOrEmptyList(rspPulseActionBoxButtonList)) {
                                for (RSPPulseActionBoxButton actionBoxButton : rspPulseActionBoxButtonList) {
                                    if (rspPanelEntry.getButtonId().equalsIgnoreCase(actionBoxButton.getBtnId())) {
                                        handleActionBoxButton(actionBoxButton, rspPulseActionBoxButtonResponse.getRspPulseActionBoxButtonData().getActionToken());
                                        stopProgressBar();
                                        // Returning here skips the take action screen fallback
                                        // below.
                                        return;
                                    }
                                }
                            }
                        }
                    }

                    stopProgressBar();
                    startTakeActionActivity(rspPanelEntry);
                }
                catch (Exception e) {
                    Logger.INSTANCE.log(TAG, e);
                }
            }

            @Override
            public void onFailure(@Nullable Call<RSPPulseActionBoxButtonResponse> call, Throwable t) {
                Logger.INSTANCE.log(TAG, t);
                stopProgressBar();
            }
        });
    }


    /**
     * Does nothing before initView has set the progress bar. It hides the bar and enables quick
     * action only when actions are allowed and at least one item exists; it never disables the
     * button.
     */
    public void onPanelDataReady() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);

            if (feed.isActionAllowed()) {
                if (hasQuickActionItems()) {
                    quickActionButton.setAlpha(1.0f);
                    quickActionButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * Rebuilds the whole item list on each call, which also copies the display texts onto the
     * feed's panel configs again.
     */
    boolean hasQuickActionItems() {
        ArrayList<Object> items = collectPanelItems();
        return (items != null) && (items.size() > 0);
    }

    public void showLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after onCreateView, so the buttons and progress bar that loadPanelDetails touches
     * already exist. Details is always the first tab. Why and how are added when their URLs exist,
     * messaging when comments are on, the tab is not hidden and the user may message, and history
     * when the feed has a thread. A store tab may follow once loadStoreAttributes replies.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadPanelDetails();

        if (fragments == null) {
            fragments = new ArrayList<>();
            fragments.add(PulseDetailsFragment.newInstance(getArguments(), getString(R.string.DETAILS), feed));

            if (feed.hasWhyUrl()) {
                fragments.add(PulseWhyFragment.newInstance(getString(R.string.WHY), feed));
            }

            if (feed.hasHowUrl()) {
                fragments.add(PulseHowFragment.newInstance(getString(R.string.HOW), feed));
            }

            if (feed.isEnableComment() && !feed.isMessagingTabHidden() && PermissionManager.getInstance().isMessaging()) {
                fragments.add(MessagingFragment.newInstanceWithTitle(getString(R.string.MESSAGING), feed));
            }

            if (feed.hasThread()) {
                fragments.add(PulseHistoryFragment.newFeedInstance(getString(R.string.HISTORY), feed));
            }

            loadStoreAttributes();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    /**
     * Take action clears any pending ids, so the screen opens without preset buttons. Add message
     * opens only when the feed is not locked. Any other view id is just logged.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.takeAction:
                buttonIds.clear();
                openTakeAction();
                break;

            case R.id.addMessage:
                if (!feed.isLocked()) {
                    Intent intent = new Intent(context, AddMessageActivity.class);
                    intent.putExtra(getString(R.string.mwconfig_feed_details), feed);
                    startActivity(intent);
                }
                break;

            case R.id.quickAction:
                showQuickActionMenu();
                break;

            default:
                Logger.INSTANCE.log(TAG, "AttachmentEventListener is not implemented");

        }
    }


    /**
     * The feed must be read before the details request, because that request uses the feed key.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readFeedArgument();
        fetchFeedDetailsData();
    }

    /**
     * Wires the views and the panel helper for the feed. A feed click from the helper parses that
     * feed's post action data afresh and opens the take action screen when it yields button ids.
     * The status view is hidden for feeds of type "MASTER" and shown for all others.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = addIntoMainView(inflater, container, inflater.inflate(R.layout.fragment_feed_details_holder, container, false));
        initView(mainView);
        setHasOptionsMenu(true);

        View statusView = mainView.findViewById(R.id.statusView);
        feedPresenter = new ConfigPanelHelper(context, feed, mainView, false);
        feedPresenter.setListener(new FeedClickListener() {
            @Override
            public void onFeedClick(int position, RSPPulseFeed feed) {
                if (buttonIds != null) {
                    buttonIds.clear();
                }
                parseButtonIds(feed);
                if (!AppUtils.isNullOrEmptyList(buttonIds)) {
                    openTakeAction();
                }
            }
        });
        // Draws the helper's panel for this feed when the view is created.
        feedPresenter.refreshPanel();
        statusView.setVisibility(("MASTER".equalsIgnoreCase(feed.getFeedType()) ? View.GONE : View.VISIBLE));

        return mainView;
    }

    /**
     * Dismisses both menus so neither stays on screen after the fragment leaves its host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (popupMenu != null) {
            popupMenu.dismiss();
        }

        if (feedPresenter != null) {
            feedPresenter.dismissMenu();
        }
    }

    /**
     * Reads back the two replies stored by onSaveInstanceState under the same keys. When the panel
     * list is restored before loadPanelDetails runs, that method skips the network request.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        panelListResponse = (RSPPanelListResponse) savedInstanceState.getSerializable("rspPanelListData");
        actionBoxResponse = (RSPPulseActionBoxResponse) savedInstanceState.getSerializable("rspPulseActionBoxData");
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Stores both replies, which may be null, so a recreated fragment can show its panels without
     * requesting them again.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("rspPanelListData", panelListResponse);
        outState.putSerializable("rspPulseActionBoxData", actionBoxResponse);
    }


}
