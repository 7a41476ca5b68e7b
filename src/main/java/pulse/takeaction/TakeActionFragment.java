/*
 * Runs a multi-level "take action" screen for one pulse feed. It fetches a box of action buttons,
 * lets the user drill into child buttons, shows a server-supplied form with answers and
 * attachments, then submits everything. Each button list or form response is pushed onto
 * mBoxBtnFormRespList, which works as a navigation stack: showResponse renders the top entry and
 * the back button pops it. Answers and attachment paths collect in two static maps, cleared on
 * submit, on error, on back navigation and on fresh view creation. An optional list of button ids,
 * keys or names from the arguments walks the tree automatically, matching its first entry at each
 * level.
 */
package pulse.takeaction;

import app.feed.model.BadgeEvent;
import app.device.ui.InputLauncher;
import app.device.ui.InputReporter;
import app.home.cards.FeedRefreshManager;
import app.home.cards.PulseActionHandler;
import app.home.cards.PulseFeedUtils;
import app.pulse.takeaction.TakeActionHelper;
import app.mobile.core.features.pulse.action.takeaction.adapters.ButtonAdapter;
import app.mobile.core.features.pulse.action.takeaction.adapters.FormAdapter;
import app.attachment.adapters.AttachmentListAdapter;
import app.login.AppConfigManager;
import app.util.codec.UrlCodec;
import app.log.Logger;
import app.prefs.PreferenceStore;
import app.ui.LoadingDialogManager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.PulseApi;
import com.valmeza.android.components.activities.BaseActivity;
import com.valmeza.android.components.activities.RflxActivity;
import com.valmeza.android.components.activities.TakeActionActivity;
import com.valmeza.android.components.activities.WebViewActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.pulse.RSPPulseFeedDetailsData;
import com.valmeza.android.storepulse.model.pulse.pannel.RSPPanelEntry;
import com.valmeza.android.storepulse.model.pulse.takeaction.RSPPulseActionBoxButton;
import com.valmeza.android.storepulse.model.pulse.takeaction.RSPPulseActionBoxButtonResponse;
import com.valmeza.android.storepulse.model.pulse.takeaction.RSPPulseActionForm;
import com.valmeza.android.storepulse.model.pulse.takeaction.RSPPulseActionFormResponse;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.surveys.responder.FormManager;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.storepulse.utils.PulseActionLauncher;
import com.valmeza.android.utils.activities.DocumentBrowserActivity;
import com.valmeza.android.utils.activities.ImageEditActivity;
import com.valmeza.android.utils.activities.ImagePreviewActivity;
import com.valmeza.android.utils.activities.ImageSelectorActivity;
import com.valmeza.android.utils.base.BaseActivity2;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.base.RSPServerResponse;
import com.valmeza.android.utils.imagepicker.model.LocalMedia;
import com.valmeza.android.utils.models.AttachmentModel;
import com.valmeza.android.utils.views.RSPAttachButton;
import com.valmeza.android.utils.views.RSPSearchView;
import com.valmeza.android.utils.views.recycler.RSPEmptySupportRecyclerView;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener for the back and take-action buttons, InputReporter for
 * startInputActivity, the search listener for filtering button lists, and the attach-button
 * listener through onClick(View, int).
 */
@SuppressWarnings("Convert2Lambda")
public class TakeActionFragment extends BasePagerFragment implements View.OnClickListener, InputReporter, RSPSearchView.SearchTextListener, RSPAttachButton.AttachButtonListener {
    /**
     * Both maps are static, so every instance of this fragment reads and writes the same entries;
     * they are written into the saved state in onSaveInstanceState and merged back in
     * onRestoreInstanceState.
     */
    public static final HashMap<String, String> takeActionDataMap = new HashMap<>(); // form answers, keyed by "Form_" + field id
    public static final HashMap<String, String> takeActionFileMap = new HashMap<>(); // attachment file paths, keyed by field id or generated file key
    public static final String TAG = "a";
    /**
     * Static row index of the form field that last asked for an attachment or input, or -1 when
     * none has; picker results use it to decide whether the new file also belongs to a form row.
     */
    private static int currentFormPosition = -1;
    /**
     * Files added through the free-standing attach button, separate from per-field attachments;
     * each entry is mirrored in takeActionFileMap under a key "file<index>_<name2>", and the count
     * is capped by maxAttachments.
     */
    private final ArrayList<AttachmentModel> attachments = new ArrayList<>(0);
    private RSPEmptySupportRecyclerView buttonList;
    private ArrayList<String> mButtonIdNameList;
    private RSPAttachButton mAttachButton;
    private Button backButton;
    private Button takeActionButton;
    private RecyclerView attachmentList;
    /**
     * Navigation stack of server responses: the last entry is the screen on display, and a size of
     * 1 means the root button box, where the back button is hidden.
     */
    private ArrayList<RSPServerResponse> mBoxBtnFormRespList = new ArrayList<>(0);
    private RSPPanelEntry panelEntry;
    private int maxAttachments;
    private RSPPulseFeed feed;
    /**
     * The form edit text that was focused last; onActivityResult refocuses it or clears its focus
     * after the input-mode choice.
     */
    EditText activeEditText;
    private FormAdapter formAdapter;
    /**
     * Keypad height seen on the previous layout pass, so the footer is only toggled when the
     * height changes.
     */
    private int lastKeyboardHeight;
    /**
     * Token from the root button response, passed to every child-button, form, info and submit
     * request; when set together with a non-empty stack, loadInitialActions re-renders instead of
     * fetching again.
     */
    private String actionToken;
    /**
     * Set when a button is auto-processed from mButtonIdNameList in showResponse; the back button
     * then closes the activity instead of popping the stack.
     */
    private boolean finishOnBack;
    private boolean fromReport;
    private RSPPulseFeedDetailsData mFeedDetailsData;
    private RSPSearchView searchView;
    private View takeActionBtnLayout;
    FormManager.AttachmentListener attachmentCallbacks;
    FormAdapter.FormListener formListener;
    /**
     * Button whose form is on display; the take-action button submits with it once validation
     * passes.
     */
    RSPPulseActionBoxButton mTakeActionBoxButton;
    /**
     * While true, showResponse does not push the button name onto the title stack, so re-rendering
     * during a pending action or a cancelled dialog does not add a duplicate title.
     */
    private boolean actionInitiated;

    /**
     * Set while a submit request is in flight so a second submitAction call does nothing until the
     * success or error callback resets it.
     */
    private boolean processing;

    public static TakeActionFragment newInstance(Bundle args) {
        TakeActionFragment fragment = new TakeActionFragment();
        fragment.setArguments(args);
        return fragment;
    }



    /**
     * Handles a result from the image selector, whose paths arrive in the "outputList" extra. Two
     * independent paths can both run: if a form row is targeted, only the first image is handed to
     * that row through saveAttachments; if the free attach button is visible, every image is
     * size-checked and appended to attachments. A null or empty list ends the method early.
     */
    private void onImagePickResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            if (images == null || images.size() <= 0) {
                return;
            }

            if (attachmentCallbacks != null && currentFormPosition != -1) {
                ArrayList<AttachmentModel> attachmentList = new ArrayList<>();
                AttachmentModel a = new AttachmentModel(images.get(0));
                attachmentList.add(a);
                attachmentCallbacks.saveAttachments(currentFormPosition, attachmentList);
            }

            // The attachment adapter is rebuilt once per image inside this loop, whether or not
            // the size check accepted it.
            if(mAttachButton.getVisibility()== View.VISIBLE) {
                AttachmentModel attachModel;
                for (String imagePath : images) {
                    attachModel = new AttachmentModel(imagePath);
                    if (!attachments.contains(imagePath)) {
                        if (checkAttachmentSize(attachModel)) {
                            if (!attachments.contains(attachModel)) {
                                int ind = attachments.size();
                                attachments.add(attachModel);
                                // The index is the list size before adding. Example: with two
                                // attachments already present, an image whose getName2() is
                                // "x.jpg" gets the key "file2_x.jpg".
                                String key = String.format(Locale.ENGLISH, "%s%d_%s", "file", ind, attachModel.getName2());
                                takeActionFileMap.put(key, attachModel.getFile());
                            }
                        }
                    }

                    refreshAttachmentList();
                }
            }
        }
    }

    /**
     * The loading dialog is shown before the processing check, so a call that is blocked by the
     * guard still shows it.
     */
    private void submitAction(RSPPulseActionBoxButton button, HashMap<String, String> actionDataMap, HashMap<String, String> actionFileMap) {
        LoadingDialogManager.INSTANCE.showLoading(context);
        if (button != null && !processing) {
            processing = true;

            // Adds the feed, button and token parameters to the same map that carries the form
            // answers, so the submitted data is the answers plus these parameters.
            PulseFeedUtils.putFeedParams(actionDataMap, context, button, feed, actionToken);

            TakeActionHelper actionHelper = null;
            actionHelper.submitTakeAction("service/actionBox/takeAction", feed, actionDataMap, actionFileMap, context, new TakeActionHelper.ActionCallback() {
                // A list result is read by position: index 0 is the row URL, index 1 the row
                // action, and index 2 a "true" or "false" string for the close button, which
                // defaults to true. Example: ["u", "a", "false"] gives rowUrl "u", rowAction "a"
                // and no close button. Missing or non-string entries keep their defaults.
                @Override
                public void onSuccess(Object object, Response response) {
                    LoadingDialogManager.INSTANCE.hideLoading(context);
                    FeedRefreshManager.getInstance().handleRowAction(context, feed, button.getBtnPostAction());
                    // The shared maps are only cleared when the result is a list; any other result
                    // leaves them and only resets processing.
                    if (object instanceof ArrayList) {
                        takeActionDataMap.clear();
                        takeActionFileMap.clear();
                        ArrayList<?> responseList = (ArrayList<?>) object;
                        String rowUrl = null;
                        if (!responseList.isEmpty() && responseList.get(0) != null && responseList.get(0) instanceof String) {
                            rowUrl = (String) responseList.get(0);
                        }

                        String rowAction = null;
                        if (responseList.size() >= 2 && responseList.get(1) != null && responseList.get(1) instanceof String) {
                            rowAction = (String) responseList.get(1);
                        }

                        boolean showCloseButton = true;
                        if (responseList.size() >= 3 && responseList.get(2) != null && responseList.get(2) instanceof String) {
                            showCloseButton = Boolean.parseBoolean((String) responseList.get(2));
                        }

                        // Both launcher callbacks finish the hosting activity, so a successful
                        // submit that reaches the launcher ends this screen whether the action
                        // starts a view or completes directly.
                        PulseActionLauncher.launchFeedAction(feed, rowAction, rowUrl, context, showCloseButton, new PulseActionLauncher.ActionListener() {
                            @Override
                            public void onStart() {
                                Logger.INSTANCE.debug(TAG, "showWebView");
                                ((Activity) context).finish();
                            }

                            @Override
                            public void onFinish() {
                                Logger.INSTANCE.debug(TAG, "onActionInitiated");
                                ((Activity) context).finish();
                            }
                        });
                    }
                    processing = false;
                }

                @Override
                public void onError(Throwable throwable, boolean internetBroken) {
                    LoadingDialogManager.INSTANCE.hideLoading(context);
                    processing = false;
                    takeActionDataMap.clear();
                    takeActionFileMap.clear();
                    AppUtils.showToastMessage(context, throwable.getMessage());
                }
            });
        }
    }

    /**
     * Renders one stack entry. A non-null button whose name can be URL-decoded adds that name to
     * TakeActionActivity.titles unless actionInitiated is set, and the last title becomes the
     * activity title, with TAKE_ACTION as the default. A button response becomes a searchable
     * ButtonAdapter; a form response becomes a FormAdapter and shows the take-action button. The
     * loading dialog is hidden on every path, including a null response.
     */
    private void showResponse(RSPServerResponse serverResponse, RSPPulseActionBoxButton actionBoxButton) {
        if (serverResponse != null) {
            if (actionBoxButton != null && actionBoxButton.getBtnName() != null && !actionInitiated) {
                try {
                    String title = URLDecoder.decode(actionBoxButton.getBtnName(),"UTF-8");
                    TakeActionActivity.titles.add(title);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (!TakeActionActivity.titles.isEmpty()) {
                getActivity().setTitle(TakeActionActivity.titles.get(TakeActionActivity.titles.size() - 1));
            } else {
                getActivity().setTitle(getString(R.string.TAKE_ACTION));
            }
            updateBackButtonVisibility();
            if (serverResponse instanceof RSPPulseActionBoxButtonResponse) {
                searchView.setVisibility(View.VISIBLE);
                RSPPulseActionBoxButtonResponse response = (RSPPulseActionBoxButtonResponse) serverResponse;
                if (response.getRspPulseActionBoxButtonData() != null && !AppUtils.isNullOrEmptyList(response.getRspPulseActionBoxButtonData()
                        .getActionBoxButtonList())) {
                    ArrayList<RSPPulseActionBoxButton> actionBoxButtonList = response.getRspPulseActionBoxButtonData().getActionBoxButtonList();
                    // The adapter is created anew for each render; its two handlers call back into
                    // this fragment for info links and selections.
                    ButtonAdapter adapter = new ButtonAdapter(actionBoxButtonList) {
                        @Override
                        public void onInfoClick(RSPPulseActionBoxButton button) {
                            // The button's info handler is offered to PulseActionHandler first.
                            // Only when that does not handle it does the code build a redirect URL
                            // from the button fields, the session and the action token, and open
                            // it in the web view titled with the decoded track text.
                            PulseActionHandler handler = new PulseActionHandler(
                                    feed, mFeedDetailsData, button, actionToken);
                            if (!handler.handleSimple(context, button.getInfoLinkMobHandler(), true)) {
                                HashMap<String, String> requestMap = new HashMap<>();
                                requestMap.put("feedKey", String.valueOf(feed.getFeedKey()));
                                requestMap.put("type", "AB_INFO");
                                requestMap.put("domainId", UserSession.getInstance().getDomainId());
                                requestMap.put("btnId", button.getBtnId());
                                requestMap.put("boxId", button.getBoxId());
                                requestMap.put("trackId", button.getTrackId());
                                requestMap.put("trackText", button.getTrackText());
                                requestMap.put("actionToken", actionToken);
                                requestMap.put("btnKey", button.getBtnKey());
                                requestMap.put("btnSvcKey", button.getBtnSvcKey());
                                requestMap.put("btnSvcVal", button.getBtnSvcVal());
                                requestMap.put("authToken", UserSession.getInstance().getAuthToken());
                                String mURL = AppUtils.getBaseUrl(context) + "service/redirect/redirectUrl?" + UrlCodec.INSTANCE.buildQuery(requestMap);
                                Intent infoIntent = new Intent(context, WebViewActivity.class);
                                infoIntent.putExtra("Web_URL", mURL);
                                infoIntent.putExtra("TITLE", AppUtils.decodeHtmlText(button.getTrackText()));
                                startActivity(infoIntent);
                            }
                        }

                        @Override
                        public void onItemSelected(RSPPulseActionBoxButton button) {
                            // The search text is cleared before processing so a filter typed at
                            // this level does not carry over to the next list.
                            searchView.setText("");
                            processButton(button);
                        }
                    };
                    buttonList.setAdapter(adapter);
                    // Auto-walk for deep links: every button whose key ends with any entry of
                    // mButtonIdNameList is processed, once per matching entry, and marks the
                    // screen to close on back.
                    for (int i = 0; i < actionBoxButtonList.size(); i++) {
                        RSPPulseActionBoxButton actionButton = actionBoxButtonList.get(i);
                        if (!AppUtils.isNullOrEmptyList(mButtonIdNameList)) {
                            for (int j = 0; j < mButtonIdNameList.size(); j++) {
                                if (actionButton.getBtnKey().endsWith(mButtonIdNameList.get(j))) {
                                    finishOnBack = true;
                                    processButton(actionButton);
                                }
                            }
                        }
                    }
                }
            } else if (serverResponse instanceof RSPPulseActionFormResponse) {
                searchView.setVisibility(View.GONE);
                RSPPulseActionFormResponse response = (RSPPulseActionFormResponse) serverResponse;
                if (response.getRspPulseActionFormData() != null && !AppUtils.isNullOrEmptyList(response.getRspPulseActionFormData()
                        .getActionFormList())) {
                    ArrayList<RSPPulseActionForm> resultFormList = response.getRspPulseActionFormData().getActionFormList();
                    int sequenceCounter = 0;
                    for (int i = 0; i < resultFormList.size(); i++) {
                        RSPPulseActionForm mFormItem = resultFormList.get(i);
                        // Fields of type "LB" get no sequence number; the others are numbered from
                        // 1. Example: types TX, LB, NM end up with sequences 1, unchanged, 2.
                        if (!"LB".equals(mFormItem.getFldType())) {
                            sequenceCounter++;
                            mFormItem.setFldSeq(String.valueOf(sequenceCounter));
                        }
                    }
                    formAdapter = new FormAdapter(resultFormList);
                    // Both listeners are created once per fragment and reused for later forms;
                    // they read the formAdapter field when they run, so they always act on the
                    // form shown last.
                    if (attachmentCallbacks == null) {
                        attachmentCallbacks = new FormManager.AttachmentListener() {
                            @Override
                            public void showAttachments(int position) {

                            }

                            @Override
                            public void addAttachments(int position, boolean multiSelect, boolean isIns, boolean phoneOnly) {
                                // The position is stored before any picker starts so the result
                                // can be routed back to this row. phoneOnly opens the video
                                // selector; isIns opens the document browser with request 717 and
                                // returns early; anything else opens the image selector. Both
                                // selectors use request 66.
                                currentFormPosition = position;
                                Intent intent;
                                if (phoneOnly) {
                                    intent = ImageSelectorActivity.createVideoIntent((Activity) context, AppConfigManager.getInstance().getMaxUploadSize());
                                } else {
                                    if (isIns) {
                                        ArrayList<String> selectedList = new ArrayList<>(0);
                                        Intent browserIntent = DocumentBrowserActivity.createIntent(context, selectedList, AppConfigManager.getInstance().getMaxUploadSize());
                                        startActivityForResult(browserIntent, 717);
                                        return;
                                    } else {
                                        intent = ImageSelectorActivity.createIntent((Activity) context, 1, 2, multiSelect,
                                                true, false, (multiSelect || PreferenceStore.getInstance().getBoolean("94")));
                                    }
                                }
                                startActivityForResult(intent, 66);
                            }

                            @Override
                            public void editAttachments(int position, ArrayList<AttachmentModel> attachments) {
                                RSPPulseActionForm form = formAdapter.getItems().get(position);
                                ImageEditActivity.launch(context, new LocalMedia(form.getAttachFilePath()), position, 231);
                            }

                            @Override
                            public void saveAttachments(int position, ArrayList<AttachmentModel> attachments) {
                                RSPPulseActionForm form = formAdapter.getItems().get(position);
                                form.setAttachFilePath(attachments.get(0).getFile());
                                takeActionFileMap.put(form.getFldId(), attachments.get(0).getFile());
                                formAdapter.notifyItemChanged(position);

                            }

                            @Override
                            public void deleteAttachments(int position, ArrayList<AttachmentModel> attachments) {
                                RSPPulseActionForm form = formAdapter.getItems().get(position);
                                form.setAttachFilePath(null);
                                takeActionFileMap.remove(form.getFldId());
                                formAdapter.notifyItemChanged(position);

                            }
                        };
                    }
                    if (formListener == null) {
                        formListener = new FormAdapter.FormListener() {
                            // Field id carried from onFieldFocused to the next onAnswered, then
                            // reset to null. An answer with no focus in between is therefore
                            // stored under the key "Form_null".
                            String fldId;
                            @Override
                            public void onAnswered(int position, String result) {
                                takeActionDataMap.put("Form_" + fldId, result);
                                RSPPulseActionForm form = formAdapter.getItems().get(position);
                                form.setAnswerValue(result);
                                formAdapter.notifyItemChanged(position);
                                fldId = null;
                            }

                            @Override
                            public void onFieldFocused(EditText editText, int position, String fld) {
                                currentFormPosition = position;
                                activeEditText = editText;
                                fldId = fld;
                                InputLauncher.launchFieldSelector(TakeActionFragment.this);
                            }
                        };
                    }
                    formAdapter.setAttachmentRequest(attachmentCallbacks);
                    formAdapter.setFormListener(formListener);
                    buttonList.setAdapter(formAdapter);
                    // Remembers which button this form belongs to, so the take-action button can
                    // submit it.
                    mTakeActionBoxButton = actionBoxButton;
                    takeActionButton.setVisibility(View.VISIBLE);
                }
            }
        }
        LoadingDialogManager.INSTANCE.hideLoading(context);
    }

    /**
     * Accepts a file when the sizes of all current attachments plus the new one stay within
     * AppConfigManager's max upload size; otherwise a toast is shown and false is returned.
     * Example: with a 5 MB limit, existing 3 MB plus a new 3 MB file is rejected.
     */
    private boolean checkAttachmentSize(AttachmentModel model) {
        long sizeSum = 0L;
        // configured upload limit in MB, shown in the validation message
        final double maxFileSize = PreferenceStore.getInstance().getInt("108") / 1048576f;
        if (attachments.size() > 0) {
            for (AttachmentModel attachment : attachments) {
                sizeSum += attachment.getFileSize();
            }

            if (sizeSum + model.getFileSize() > AppConfigManager.getInstance().getMaxUploadSize()) {
                Toast.makeText(context, getString(R.string.ATTACH_MAXSIZE_VALIDATE) + String.format("%.2f", maxFileSize) + "MB", Toast.LENGTH_SHORT).show();
                return false;
            }

        } else if (model.getFileSize() > AppConfigManager.getInstance().getMaxUploadSize()) {
            Toast.makeText(context, getString(R.string.ATTACH_MAXSIZE_VALIDATE) + String.format("%.2f", maxFileSize) + "MB", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Hides the keyboard, removes focus from whichever child of the list holds it, and moves focus
     * onto the list itself, so no form field keeps focus. It is triggered by a BadgeEvent.
     */
    private void clearFocus() {
        ((RflxActivity) activity).hideSoftKeyboard();
        if (buttonList != null) {
            View view = buttonList.findFocus();
            if (view != null) {
                view.clearFocus();
            }
            buttonList.requestFocus();
        }
    }

    /**
     * Routes a tapped button. The button's mobile handler is offered to PulseActionHandler first.
     * If that handles it, the button is marked selected and actionInitiated is set. When its
     * callback fires, the last title is popped and the top of the stack is re-rendered without
     * pushing a title; this needs a non-empty stack. Otherwise a final button goes to handleAction
     * and any other button fetches its children.
     */
    private void processButton(RSPPulseActionBoxButton button) {
        PulseActionHandler handler = new PulseActionHandler(feed, mFeedDetailsData, button, actionToken);
        String lastTitle = getString(R.string.TAKE_ACTION);
        if (TakeActionActivity.titles.size()>0) {
            lastTitle = TakeActionActivity.titles.get(TakeActionActivity.titles.size() - 1);
        }
        if (handler.handleAction(context, button.getMobileHandler(), lastTitle, true, new PulseActionHandler.ActionCallback() {
            @Override
            public void onAction() {
                if (!TakeActionActivity.titles.isEmpty()) {
                    TakeActionActivity.titles.remove(TakeActionActivity.titles.size()-1);
                }
                actionInitiated = false;
                button.setSelected(false);
                showResponse(mBoxBtnFormRespList.get(mBoxBtnFormRespList.size()-1), null);
            }
        })) {
            actionInitiated = true;
            button.setSelected(true);
            return;
        }
        if (AppConstants.FLAG_ENABLED.equalsIgnoreCase(button.getBtnFinal())) {
            // process button as a final click
            handleAction(button);
        } else {
            // process as a child: request its sub-buttons
            ((RflxActivity) activity).setSubTitle("");
            requestButtonAction(button);
        }
    }

    /**
     * Builds the query for the root request. In report mode the "reportParam" map from the
     * arguments is copied first, then feedKey and profileId are added, overriding any copies of
     * those keys. Outside report mode the map holds the feed, the session user, the device info
     * and the language.
     */
    private HashMap<String, String> buildRequestParams() {
        HashMap<String, String> params = new HashMap<>(0);
        if (fromReport) {
            Bundle arguments = getArguments();
            HashMap<String, String> reportParams = (HashMap<String, String>) arguments.getSerializable("reportParam");
            if (!AppUtils.isNullOrEmptyMap(reportParams)) {
                params.putAll(reportParams);
            }
            params.put("feedKey", String.valueOf(feed.getFeedKey()));
            params.put("profileId", UserSession.getInstance().getProfileId());
        } else {
            params.put("feedKey", String.valueOf(feed.getFeedKey()));
            params.put("msgType", feed.getMessageType());
            params.put("svcUserId", UserSession.getInstance().getUserId());
            String domainKey = AppUtils.getDeviceInfo(context);
            params.put("domainKey", domainKey);
            params.put("pulseAuthToken", UserSession.getInstance().getAuthToken());
            params.put("authToken", UserSession.getInstance().getAuthToken());
            params.put("langCode", UserSession.getInstance().getLangCode());
        }
        return params;
    }

    /**
     * Reads the feed, its details, the report flag and the optional panel entry from the
     * arguments. The button list is only taken from the arguments while the field is still null,
     * so a list already set keeps its state on later view creations.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        feed = (RSPPulseFeed) arguments.getSerializable(getString(R.string.mwconfig_feed_details));
        mFeedDetailsData = (RSPPulseFeedDetailsData) arguments.getSerializable("feedDetailsData");
        fromReport = arguments.getBoolean("fromReport");
        if (mButtonIdNameList == null) {
            mButtonIdNameList = arguments.getStringArrayList("ButtonIdNameList");
        }
        if (arguments.containsKey("rspPanelEntry")) {
            panelEntry = (RSPPanelEntry) arguments.getSerializable("rspPanelEntry");
        }
    }

    /**
     * The back button is hidden whenever the stack has zero or one entry, since there is no parent
     * screen to return to.
     */
    private void updateBackButtonVisibility() {
        if (AppUtils.isNullOrEmptyList(mBoxBtnFormRespList) ||
                (!AppUtils.isNullOrEmptyList(mBoxBtnFormRespList) &&
                        mBoxBtnFormRespList.size() == 1)) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new adapter over the shared attachments list. A click previews every attachment
     * starting at the clicked one, edit opens the editor with request 231, and delete removes both
     * the list entry and its file-map entry.
     */
    private void refreshAttachmentList() {
        final AttachmentListAdapter adapter = new AttachmentListAdapter(attachments) {

            @Override
            public void onItemClicked(int position, AttachmentModel model) {
                if (!AppUtils.isNullOrEmptyList(attachments)) {
                    ArrayList<LocalMedia> currently = new ArrayList<>(0);
                    for (AttachmentModel m : attachments) {
                        currently.add(new LocalMedia(m.getFile()));
                    }
                    Intent intent = ImagePreviewActivity.createIntent((BaseActivity2) context, currently, currently, currently.size(), position, true, false);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemDelete(int position, AttachmentModel model) {
                // Entries are matched by prefix "file", suffix "_" plus name2 and an equal path,
                // not by index. Keys keep the index they were created with. Example: deleting
                // "file0_a" from two entries leaves "file1_b", and the next add computes index 1
                // again; "file1_c" differs only because the name differs.
                for (Iterator<Map.Entry<String, String>> it = takeActionFileMap.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, String> entry = it.next();
                    if (entry.getKey().startsWith("file") && entry.getKey().endsWith("_" + model.getName2())
                            && TextUtils.equals(entry.getValue(), model.getFile())) {
                        it.remove();
                        break;
                    }
                }
                attachments.remove(position);
                notifyItemRemoved(position);
            }

            @Override
            public void onItemEdit(int position, AttachmentModel model) {
                if (!AppUtils.isNullOrEmptyList(attachments)) {
                    ArrayList<LocalMedia> currently = new ArrayList<>(0);
                    for (AttachmentModel m : attachments) {
                        currently.add(new LocalMedia(m.getFile()));
                    }
                    ImageEditActivity.launch(context, currently.get(position), position, 231);
                }
            }
        };
        setAttachmentAdapter(adapter);
    }

    /**
     * The first argument receives the activity result code and is compared to RESULT_OK. The first
     * string from getAllowedExtensions is used as the attachment's file path. As with images, it
     * may go to the targeted form row and to the free attachment list, but here there is no
     * duplicate check.
     */
    private void setAttachmentForFileBrowser(int requestCode, Intent data) {
        if (requestCode == Activity.RESULT_OK) {
            ArrayList<String> selectedExts = DocumentBrowserActivity.getAllowedExtensions(data);
            String extType = null;
            if (!AppUtils.isNullOrEmptyList(selectedExts)) {
                extType = selectedExts.get(0);
            }
            ArrayList<String> list = new ArrayList<>(0);
            if (extType != null && !extType.isEmpty()) {
                list.add(extType);
            }
            if (list.size() > 0) {
                AttachmentModel attachmentModel;
                if (attachmentCallbacks != null && currentFormPosition != -1) {
                    ArrayList<AttachmentModel> attachmentList = new ArrayList<>();
                    AttachmentModel a = new AttachmentModel(list.get(0));
                    attachmentList.add(a);
                    attachmentCallbacks.saveAttachments(currentFormPosition, attachmentList);
                }

                if(mAttachButton.getVisibility()== View.VISIBLE) {

                    attachmentModel = new AttachmentModel(list.get(0));
                    if (checkAttachmentSize(attachmentModel)) {
                        int ind = attachments.size();
                        attachments.add(attachmentModel);
                        String key = String.format(Locale.ENGLISH, "%s%d_%s", "file", ind, attachmentModel.getName2());
                        takeActionFileMap.put(key, attachmentModel.getFile());
                        refreshAttachmentList();
                    }
                }
            }
        }
    }

    /**
     * Returns the first form field that fails, or null when all pass or no form is loaded. Text
     * mode reads answers under "Form_" plus the field id; attachment mode reads file paths under
     * the raw field id. Range checks run before the mandatory check, so an empty optional value
     * skips every range.
     */
    public RSPPulseActionForm validateForm(HashMap<String, String> formDataMap, boolean isAttachment) {
        if(formAdapter != null && !AppUtils.isNullOrEmptyList(formAdapter.getItems())) {
            for (int i = 0; i < formAdapter.getItems().size(); i++) {
                RSPPulseActionForm form = formAdapter.getItems().get(i);
                if (!isAttachment) {
                    String mandatory = form.getFldMandatory();
                    String value = formDataMap.get("Form_" + form.getFldId());
                    String type = form.getFldType();
                    String range;
                    String errMsg;
                    // field kind 2: numeric field
                    if(FormAdapter.getFieldKind(type) == 2) {
                        // fldRange bounds the numeric value itself; only when it is empty does
                        // numSizeRange bound the number of characters. Each range string is split
                        // at "-" and its first two parts parsed as min and max. Example: range
                        // "1-10" with value "12" yields the error "<ERROR_NUM_RANGE> 1-10".
                        range = form.getFldRange();
                        if (!TextUtils.isEmpty(range)) {
                            String[] values = range.split("-");
                            double min = Double.parseDouble(values[0]);
                            double max = Double.parseDouble(values[1]);
                            if (!TextUtils.isEmpty(value)) {
                                double newValue = Double.parseDouble(value);
                                if (newValue < min || newValue > max) {
                                    errMsg = String.format("%s %s", getString(R.string.ERROR_NUM_RANGE), range);
                                    form.setErrorMessage(errMsg);
                                    return form;
                                }
                            }
                        } else {
                            range = form.getNumSizeRange();
                            if (!TextUtils.isEmpty(range)) {
                                String[] values = range.split("-");
                                double min = Double.parseDouble(values[0]);
                                double max = Double.parseDouble(values[1]);
                                if (!TextUtils.isEmpty(value)) {
                                    double length = value.length();
                                    if (length < min || length > max) {
                                        errMsg = String.format("%s %s", getString(R.string.ERROR_NUM_SIZE_RANGE), range);
                                        form.setErrorMessage(errMsg);
                                        return form;
                                    }
                                }
                            }
                        }
                    }
                    // field kind 1: text field
                    if(FormAdapter.getFieldKind(type) == 1) {
                        // For text fields the character count must lie within the inclusive range.
                        // Example: range "3-8" rejects "ab" (2) and accepts "abc".
                        range = form.getCharSizeRange();
                        if (range != null && !TextUtils.isEmpty(range)) {
                            String[] values = range.split("-");
                            double min = Double.parseDouble(values[0]);
                            double max = Double.parseDouble(values[1]);
                            if (!TextUtils.isEmpty(value)) {
                                double length = value.length();
                                if (length > max || length < min) {
                                    errMsg = String.format("%s : %s", getString(R.string.TAKE_ACTION_ERROR_TEXT_BOX_RANG), range);
                                    form.setErrorMessage(errMsg);
                                    return form;
                                }
                            }
                        }
                    }
                    if (AppConstants.FLAG_ENABLED.equalsIgnoreCase(mandatory)) {
                        if (TextUtils.isEmpty(value)) {
                            errMsg = String.format("%s", getString(R.string.FIELD_MANDATORY));
                            form.setErrorMessage(errMsg);
                            return form;
                        }
                    }
                } else {
                    // Attachment mode returns a field in two cases. First, a mandatory image has
                    // no file; attachmentAdded stays false and onClick shows ATTACH_MANDATORY.
                    // Second, a non-mandatory field has a file but no text answer in
                    // takeActionDataMap; it is marked attachmentAdded and onClick shows
                    // FIELD_MANDATORY.
                    String mandatory = form.getFldImgMandatory();
                    String value = formDataMap.get(form.getFldId());
                    String type = takeActionDataMap.get("Form_" + form.getFldId());
                    if (AppConstants.FLAG_ENABLED.equalsIgnoreCase(mandatory)) {
                        if (TextUtils.isEmpty(value)) {
                            return form;
                        }
                    } else if (TextUtils.isEmpty(type)) {
                        if(!TextUtils.isEmpty(value)) {
                            form.setAttachmentAdded(true);
                            return form;
                        }
                    }
                }
            }
        }
        return null;
    }

    public void setAttachmentAdapter(AttachmentListAdapter adapter) {
        attachmentList.setVisibility(View.VISIBLE);
        attachmentList.setAdapter(adapter);
    }

    /**
     * Handles a final button. A comment flag of "Y" pushes a locally built comment form. A panel
     * of type "Q" submits at once with no data and no confirmation. A button without input asks
     * for confirmation. A button with input fetches its form from the server.
     */
    public void handleAction(RSPPulseActionBoxButton button) {
        if ("Y".equalsIgnoreCase(button.getBtnComment())) {
            RSPServerResponse commentData = RSPPulseActionFormResponse.getCommentData(context);
            mBoxBtnFormRespList.add(commentData);
            showResponse(mBoxBtnFormRespList.get(mBoxBtnFormRespList.size() - 1), button);
        } else {
            if (panelEntry != null && "Q".equalsIgnoreCase(panelEntry.getPanelType())) {
                submitAction(button, new HashMap<String, String>(0), null);
            } else {
                if (!"Y".equals(button.getBtnInput())) {
                    confirmAndSubmit(button);
                } else {
                    LoadingDialogManager.INSTANCE.showLoading(context);
                    PulseApi pulseApi = ServiceFactory.INSTANCE.createService(context, PulseApi.class);
                    Call<RSPPulseActionFormResponse> formRespCall = pulseApi.fetchActionForm(actionToken,
                            button.getBoxId(),button.getBtnId(), button.getBtnKey(), button.getBtnName(), button.getBtnSvcKey(), button.getBtnSvcVal(),
                            UserSession.getInstance().getDomainId(), String.valueOf(feed.getFeedKey()),
                            button.getTrackId(), button.getTrackText(), AppUtils.loadSessionMap());

                    formRespCall.enqueue(new Callback<RSPPulseActionFormResponse>() {
                        @Override
                        public void onFailure(Call<RSPPulseActionFormResponse> call, Throwable t) {
                            Logger.INSTANCE.logThrowable(TAG, t);
                            LoadingDialogManager.INSTANCE.hideLoading(context);
                        }

                        @Override
                        public void onResponse(Call<RSPPulseActionFormResponse> call, Response<RSPPulseActionFormResponse> response) {
                            LoadingDialogManager.INSTANCE.hideLoading(context);
                            RSPPulseActionFormResponse rspPulseActionFormResponse = response.body();
                            if (rspPulseActionFormResponse != null) {
                                // An "ER" status with a message shows it as a toast and stops. An
                                // "ER" status with an empty message falls through to the
                                // confirmation dialog, as does a response with no form fields. A
                                // null body does nothing beyond hiding the loading dialog.
                                if ("ER".equalsIgnoreCase(rspPulseActionFormResponse.getStatus())) {
                                    if (!TextUtils.isEmpty(rspPulseActionFormResponse.getErrorMsg())) {
                                        AppUtils.showToastMessage(context, rspPulseActionFormResponse.getErrorMsg());
                                        return;
                                    }
                                } else if (rspPulseActionFormResponse.getRspPulseActionFormData() != null && !AppUtils.isNullOrEmptyList(rspPulseActionFormResponse.getRspPulseActionFormData().getActionFormList())) {
                                    // The free attach button is only revealed for buttons whose
                                    // attach flag is "Y", with camera, gallery, browse and
                                    // multi-select on and video off; onImagePickResult and
                                    // setAttachmentForFileBrowser check this visibility.
                                    if("Y".equals(button.getBtnAttach())){
                                        mAttachButton.setVisibility(View.VISIBLE);
                                        mAttachButton.showVideoOption(false);
                                        mAttachButton.showCameraOption(true);
                                        mAttachButton.showGalleryOption(true);
                                        mAttachButton.showBrowseOption(true);
                                        mAttachButton.showMultiSelect(true);
                                    }
                                    mBoxBtnFormRespList.add(rspPulseActionFormResponse);
                                    showResponse(mBoxBtnFormRespList.get(mBoxBtnFormRespList.size() - 1), button);
                                    return;
                                }
                                confirmAndSubmit(button);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Fetches the child buttons of a non-final button. A non-empty response string is shown as a
     * message instead of a list. Otherwise the response is pushed and either auto-walked further
     * or rendered, with the tapped button passed on so its name becomes the new title.
     */
    public void requestButtonAction(final RSPPulseActionBoxButton button) {
        LoadingDialogManager.INSTANCE.showLoading(context);
        PulseApi pulseApi = ServiceFactory.INSTANCE.createService(context, PulseApi.class);
        Call<RSPPulseActionBoxButtonResponse> mCallButtonResponse
                = pulseApi.fetchChildButtons(actionToken,
                button.getBoxId(),button.getBtnId(), button.getBtnKey(),
                button.getBtnName(), button.getBtnSvcKey(), button.getBtnSvcVal(),
                String.valueOf(feed.getFeedKey()), button.getTrackId(),
                button.getTrackText(), AppUtils.loadSessionMap());
        mCallButtonResponse.enqueue(new Callback<RSPPulseActionBoxButtonResponse>() {

            @Override
            public void onResponse(Call<RSPPulseActionBoxButtonResponse> call,
                                   Response<RSPPulseActionBoxButtonResponse> response) {
                RSPPulseActionBoxButtonResponse serverResponse = response.body();
                if (serverResponse != null) {
                    if (!TextUtils.isEmpty(serverResponse.getResponseString())) {
                        String responseString = serverResponse.getResponseString();
                        // A message is split at "|": with at most two parts the second part is
                        // shown, e.g. "ER|No items" shows "No items". A single-part string has no
                        // second part, so the exception path shows the whole string. Three or more
                        // parts are also shown whole.
                        String[] msgList = responseString.split("\\|");
                        try {
                            if (msgList.length <= 2) {
                                AppUtils.showSnackbar(getActivity(), msgList[1], 0);
                            } else {
                                AppUtils.showSnackbar(getActivity(),responseString, 0);
                            }
                        } catch (Exception e) {
                            Logger.INSTANCE.logException(TAG, e);
                            AppUtils.showSnackbar(getActivity(),responseString, 0);
                        }
                    } else {
                        try {
                            mBoxBtnFormRespList.add(serverResponse);
                            if (!AppUtils.isNullOrEmptyList(mButtonIdNameList) && serverResponse != null && serverResponse.getRspPulseActionBoxButtonData() != null && !AppUtils.isNullOrEmptyList(serverResponse.getRspPulseActionBoxButtonData().getActionBoxButtonList())) {
                                for (RSPPulseActionBoxButton button : serverResponse.getRspPulseActionBoxButtonData()
                                        .getActionBoxButtonList()) {
                                    // Here a pending entry matches a button only by id or key,
                                    // ignoring case; name matching is used only at the root level
                                    // in loadInitialActions. A match consumes the entry and
                                    // returns without rendering this level, so only the level
                                    // where the walk stops is shown.
                                    if (mButtonIdNameList.get(0).equalsIgnoreCase(button.getBtnId())
                                            || mButtonIdNameList.get(0).equalsIgnoreCase(button.getBtnKey())) {
                                        mButtonIdNameList.remove(0);
                                        if (AppConstants.FLAG_ENABLED.equalsIgnoreCase(button.getBtnFinal())) {
                                            handleAction(button);
                                        } else {
                                            requestButtonAction(button);
                                        }
                                        return;
                                    }
                                }
                                Logger.INSTANCE.debug(TAG, "");
                            }
                            // The loop variable named button goes out of scope after the loop, so
                            // this passes the parent button given to requestButtonAction.
                            showResponse(serverResponse, button);
                        } catch (Exception e) {
                            Logger.INSTANCE.logException(TAG, e);
                        }
                    }
                }
                LoadingDialogManager.INSTANCE.hideLoading(context);
            }

            @Override
            public void onFailure(Call<RSPPulseActionBoxButtonResponse> call, Throwable t) {
                LoadingDialogManager.INSTANCE.hideLoading(context);
            }
        });
    }

    /**
     * Asks for confirmation before submitting a button with no form. actionInitiated is set first,
     * so re-renders while the dialog is open push no title. OK submits with empty data when the
     * stack is non-empty. Cancel deselects the button and re-renders the top entry, and only then
     * clears actionInitiated, so the cancelled button's name is not pushed as a title. Any
     * exception resets both flags.
     */
    public void confirmAndSubmit(final RSPPulseActionBoxButton button) {
        try {
            actionInitiated = true;
            button.setSelected(true);
            if (buttonList.getAdapter() instanceof ButtonAdapter) {
                ((ButtonAdapter) buttonList.getAdapter()).notifyDataSetChanged();
            }
            String title = button.getBtnName() != null ? button.getBtnName() : "";
            try {
                title = URLDecoder.decode(title, "UTF-8");
            } catch (Exception e) {
                Logger.INSTANCE.logException(TAG, e);
            }
            AppUtils.showConfirmDialog(context, title, getString(R.string.CONFIRM_ACTION), getString(R.string.OK), getString(R.string.CANCEL)
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!AppUtils.isNullOrEmptyList(mBoxBtnFormRespList)) {
                                submitAction(button, new HashMap<String, String>(0), null);

                            }

                        }

                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            button.setSelected(false);
                            showResponse(mBoxBtnFormRespList.get(mBoxBtnFormRespList.size()-1), button);
                            actionInitiated = false;
                        }
                    }, false);
        }
        catch(Exception e) {
            Logger.INSTANCE.logException(TAG, e);
            actionInitiated = false;
            button.setSelected(false);
        }
    }

    /**
     * Starts the screen. When a token and a stack are present, as after a restore, the top entry
     * is shown without a network call. Otherwise the stack is cleared and the root box is fetched
     * from "actionBox" in report mode or from "execute" otherwise. The response's token is kept
     * for all later calls.
     */
    public void loadInitialActions() {
        if (!TextUtils.isEmpty(actionToken) && !AppUtils.isNullOrEmptyList(mBoxBtnFormRespList)) {
            showResponse(mBoxBtnFormRespList.get(mBoxBtnFormRespList.size()-1), null);
        } else {
            LoadingDialogManager.INSTANCE.showLoading(context);
            mBoxBtnFormRespList.clear();
            PulseApi pulseApi = ServiceFactory.INSTANCE.createService(context, PulseApi.class);
            Call<RSPPulseActionBoxButtonResponse> boxResponseCall = pulseApi.fetchActionButtons(fromReport ? "actionBox" : "execute", buildRequestParams());
            boxResponseCall.enqueue(new Callback<RSPPulseActionBoxButtonResponse>() {
                @Override
                public void onFailure(Call<RSPPulseActionBoxButtonResponse> call, Throwable t) {
                    LoadingDialogManager.INSTANCE.hideLoading(context);
                }

                @Override
                public void onResponse(@NonNull Call<RSPPulseActionBoxButtonResponse> request, @NonNull Response<RSPPulseActionBoxButtonResponse> response) {
                    RSPPulseActionBoxButtonResponse serverResponse;
                    try {
                        serverResponse = response.body();
                        if (serverResponse != null && serverResponse.getRspPulseActionBoxButtonData() != null) {
                            actionToken = serverResponse.getRspPulseActionBoxButtonData().getActionToken();
                            mBoxBtnFormRespList.add(serverResponse);
                            if (!AppUtils.isNullOrEmptyList(mButtonIdNameList) && serverResponse != null && serverResponse.getRspPulseActionBoxButtonData() != null && !AppUtils.isNullOrEmptyList(serverResponse.getRspPulseActionBoxButtonData().getActionBoxButtonList())) {
                                for (RSPPulseActionBoxButton button : serverResponse.getRspPulseActionBoxButtonData()
                                        .getActionBoxButtonList()) {
                                    // At the root a pending entry may match the button id, the
                                    // key, or the HTML-decoded name, all ignoring case.
                                    boolean found = mButtonIdNameList.get(0).equalsIgnoreCase(button.getBtnId()) ||
                                            mButtonIdNameList.get(0).equalsIgnoreCase(button.getBtnKey()) ||
                                            mButtonIdNameList.get(0).equalsIgnoreCase(AppUtils.decodeHtmlText(button.getBtnName()));
                                    if (found) {
                                        mButtonIdNameList.remove(0);
                                        if (AppConstants.FLAG_ENABLED.equalsIgnoreCase(button.getBtnFinal())) {
                                            // A matched final button is offered to
                                            // PulseActionHandler's simple handler first and only
                                            // falls back to handleAction when that returns false.
                                            PulseActionHandler handler = new PulseActionHandler(feed, mFeedDetailsData, button, actionToken);
                                            if (!handler.handleSimple(context, button.getMobileHandler(), true)) {
                                                handleAction(button);
                                            }
                                        } else {
                                            requestButtonAction(button);
                                        }
                                        return;
                                    }
                                }
                                Logger.INSTANCE.debug(TAG, "");
                            }
                            // Renders with no button, so the root level pushes no title. A null
                            // body or missing data renders nothing, but the loading dialog is
                            // still hidden.
                            showResponse(serverResponse, null);
                        }
                    } catch (Exception e) {
                        Logger.INSTANCE.logException(TAG, e);
                    }
                    LoadingDialogManager.INSTANCE.hideLoading(context);
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadInitialActions();
    }

    /**
     * Routes picker and input results by request code. 66 is the image or video selector. 231 is
     * the image editor and only refreshes the list on display. 3333 passes the "RESULT" string to
     * the form listener as the answer for the current row. 4444 carries the chosen input mode. 717
     * is the document browser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 66:
                if (data == null) {
                    return;
                }
                data.getExtras();
                onImagePickResult(resultCode, data);
                break;
            case 231:
                if (buttonList != null) {
                    if (buttonList.getAdapter() != null) {
                        buttonList.getAdapter().notifyDataSetChanged();
                    }
                }
                break;
            case 3333:
                onImagePickResult(resultCode, data);
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String capturedImagePath = bundle.getString("RESULT");
                    formListener.onAnswered(currentFormPosition,capturedImagePath);
                }

                break;
            case 4444:
                if (data == null) {
                    return;
                }
                data.getExtras();
                if (resultCode == Activity.RESULT_OK) {
                    int inputType = data.getExtras().getInt("INPUT_MODE");
                    // Input modes are identified by drawable resource ids: any mode other than the
                    // keyboard icon starts that input screen, while the keyboard mode refocuses
                    // the stored field.
                    if (inputType != R.drawable.ic_keyboard_icon) {
                        InputLauncher.launchInput(this, inputType);
                    } else if (activeEditText != null) {
                        activeEditText.requestFocus();
                        // Showing the keyboard is deferred 300 ms, after the focus request has
                        // been made.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((BaseActivity) context).showSoftKeyboard();
                            }
                        }, 300L);
                    }
                } else if (activeEditText != null) {
                    activeEditText.clearFocus();
                }
                break;
            case 717:
                if (data == null) {
                    return;
                }
                setAttachmentForFileBrowser(resultCode, data);
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.back_action_btn) {
            if (!TakeActionActivity.titles.isEmpty()) {
                TakeActionActivity.titles.remove(TakeActionActivity.titles.size()-1);
            }
            if (!TakeActionActivity.titles.isEmpty()) {
                getActivity().setTitle(TakeActionActivity.titles.get(TakeActionActivity.titles.size() - 1));
            } else {
                getActivity().setTitle(getString(R.string.TAKE_ACTION));
            }
            if (finishOnBack) {
                getActivity().finish();
            } else {
                ((RflxActivity) activity).setSubTitle("");
                // back to the parent if possible
                if (mBoxBtnFormRespList.size() != 1) {
                    takeActionDataMap.clear();
                    takeActionFileMap.clear();
                    takeActionButton.setVisibility(View.GONE);
                    // The parent is read before the last entry is removed; the button is only
                    // visible with two or more entries, so index size - 2 exists on that path.
                    RSPServerResponse boxBtnFormResp = mBoxBtnFormRespList.get(mBoxBtnFormRespList.size() - 2);
                    mBoxBtnFormRespList.remove(mBoxBtnFormRespList.size() - 1);
                    showResponse(boxBtnFormResp, null);
                }
            }
        }
        if (id == R.id.take_action_btn) {
            RSPPulseActionForm validateForm = validateForm(takeActionDataMap, false);
            String message;
            if (validateForm != null) {
                message = validateForm.getErrorMessage();
                AppUtils.showWarningDialog(context, getString(R.string.ERROR), validateForm.getFldName(), message, getContext().getString(R.string.OK), "", null, null, false);
            } else {
                RSPPulseActionForm attachmentValidate = validateForm(takeActionFileMap, true);
                if (attachmentValidate != null) {
                    if (attachmentValidate.isAttachmentAdded()) {
                        message = String.format("%s", getString(R.string.FIELD_MANDATORY));
                    } else {
                        message = String.format("%s", getString(R.string.ATTACH_MANDATORY));
                    }
                    AppUtils.showWarningDialog(context, getString(R.string.ERROR), attachmentValidate.getFldName(), message, getContext().getString(R.string.OK), "", null, null, false);
                } else {
                    if (mTakeActionBoxButton != null) {
                        submitAction(mTakeActionBoxButton, takeActionDataMap, takeActionFileMap);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view, int id) {
        int max = maxAttachments;
        if (!attachments.isEmpty()) {
            if (attachments.size() >= maxAttachments) {
                AppUtils.showToast(context, R.string.MAX_ATTACH_MSG);
                return;
            } else {
                max = maxAttachments - attachments.size();
            }
        }
        Intent intent;
        if (id == R.id.browseView) {
            ArrayList<String> mSelectedFileList = new ArrayList<>(0);
            intent = DocumentBrowserActivity.createIntent(context, mSelectedFileList, AppConfigManager.getInstance().getMaxUploadSize());
            startActivityForResult(intent, 717);
        } else {
            if (id == R.id.videoView) {
                intent = ImageSelectorActivity.createVideoIntent((BaseActivity2) context, AppConfigManager.getInstance().getMaxUploadSize());
            } else {
                intent = ImageSelectorActivity.createIntent((BaseActivity2) context, max, 1, (id == R.id.cameraView), true, false, (id == R.id.cameraView));
            }
            startActivityForResult(intent, 66);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_take_action, container, false);
        readArguments();
        maxAttachments = 10;
        buttonList = rootView.findViewById(R.id.subItemList);
        mAttachButton = rootView.findViewById(R.id.formAttachmentBtn);
        mAttachButton.setClickListener(this);
        attachmentList = rootView.findViewById(R.id.attachment_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        attachmentList.setLayoutManager(layoutManager);
        attachmentList.addItemDecoration(new DividerItemDecoration(context, R.drawable.bg_diver));
        buttonList.setLayoutManager(new LinearLayoutManager(context));
        buttonList.addItemDecoration(new DividerItemDecoration(context, R.drawable.bg_diver));
        backButton = rootView.findViewById(R.id.back_action_btn);
        takeActionButton = rootView.findViewById(R.id.take_action_btn);
        backButton.setOnClickListener(this);
        takeActionButton.setOnClickListener(this);
        takeActionBtnLayout = rootView.findViewById(R.id.take_action_btn_layout);
        searchView = rootView.findViewById(R.id.searchView);
        searchView.setTextListener(this);
        buttonList.setEmptyView(rootView.findViewById(R.id.emptyView));
        final View outer = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                View rootView = outer;
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom - r.top;

                if (lastKeyboardHeight != keypadHeight) {
                    if (keypadHeight > 100) {
                        // Keyboard is opened. Hide use defined footer.
                        takeActionBtnLayout.setVisibility(View.GONE);
                    } else {
                        // Keyboard is closed. Show use defined footer.
                        takeActionBtnLayout.setVisibility(View.VISIBLE);
                    }
                }
                lastKeyboardHeight = keypadHeight;
            }
        });
        if (savedInstanceState == null) {
            takeActionDataMap.clear();
            takeActionFileMap.clear();
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        actionToken = savedInstanceState.getString("actionToken");
        if (savedInstanceState.getSerializable("rspPanelEntry") != null) {
            panelEntry = (RSPPanelEntry) savedInstanceState.getSerializable("rspPanelEntry");
        }
        ArrayList<RSPServerResponse> responses = (ArrayList<RSPServerResponse>) savedInstanceState.getSerializable("mBoxBtnFormRespList");
        if (savedInstanceState.getSerializable("mTakeActionFileMap") != null) {
            HashMap<String, String> pictureMap = (HashMap<String, String>) savedInstanceState.getSerializable("mTakeActionFileMap");
            takeActionFileMap.putAll(pictureMap);
        }
        if (savedInstanceState.getSerializable("mTakeActionDataMap") != null) {
            HashMap<String, String> dataMap = (HashMap<String, String>) savedInstanceState.getSerializable("mTakeActionDataMap");
            takeActionDataMap.putAll(dataMap);
        }
        mButtonIdNameList = savedInstanceState.getStringArrayList("mButtonIdNameList");
        if (!AppUtils.isNullOrEmptyList(responses)) {
            mBoxBtnFormRespList.addAll(responses);
        }
        mTakeActionBoxButton = (RSPPulseActionBoxButton) savedInstanceState.getSerializable("mTakeActionBoxButton");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (TakeActionActivity.titles != null) {
            TakeActionActivity.titles.clear();
        }
        if (attachmentList.getAdapter() != null) {
            attachmentList.getAdapter().notifyDataSetChanged();
        }
        // Registered while resumed, so updateBadge hears the touch-outside events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("actionToken", actionToken);
        outState.putSerializable("mBoxBtnFormRespList", mBoxBtnFormRespList);
        outState.putStringArrayList("mButtonIdNameList", mButtonIdNameList);
        outState.putSerializable("mTakeActionDataMap", takeActionDataMap);
        outState.putSerializable("mTakeActionFileMap", takeActionFileMap);
        outState.putSerializable("mTakeActionBoxButton", mTakeActionBoxButton);
        outState.putSerializable("rspPanelEntry", panelEntry);
    }

    @Override
    public void onSearchText(String query) {
        if(buttonList.getAdapter() instanceof  ButtonAdapter) {
            ((ButtonAdapter) buttonList.getAdapter()).getFilter().filter(query);
        }
    }

    @Override
    public void startInputActivity(final Intent intent, final int resultCode) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) context).hideSoftKeyboard();
                startActivityForResult(intent, resultCode);
            }
        }, 300L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateBadge(BadgeEvent badgeEvent) {
        if (badgeEvent.shouldClearFocus()) {
            clearFocus();
        }
    }
}
