/*
 * Lets the user write a message comment on a feed item or a form, as a new message, a reply, a
 * reply to several selected comments, or a reassignment, with optional file attachments and one
 * link, and then uploads it. onCreate reads the launch extras into mode flags, shows the views
 * each mode needs and, unless replying, loads the send-to and reason options through retrieveData
 * and populateData, which cache them in PreferenceStore until onDestroy removes them. Choices made
 * in other activities come back through onActivityResult and fill selectedSendTo,
 * selectedReasonCode and allAttachmentList, which the attachment adapter, the size and count
 * checks and the upload all read. The send button runs submitData, which validates the input,
 * builds a form or feed parameter map and hands it to sendRequest, whose callback sets a result
 * and finishes the activity.
 */
package com.valmeza.android.components.activities;

import app.attachment.adapters.AttachmentListAdapter;
import app.login.AppConfigManager;
import app.log.Logger;
import app.core.base.util.attachment.files.AttachmentUtils;
import app.messaging.comments.adapter.CommentListAdapter;
import app.messaging.comments.view.MessagingFragment;
import app.prefs.PreferenceStore;
import app.ui.AddUrlDialog;
import app.ui.AlertDialogHelper;
import app.ui.LoadingDialogManager;
import app.ui.animation.ShakeAnimator;
import app.util.codec.UrlCodec;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.CommentCodeService;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.FormModel;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.jobqueue.jobs.MessageRefreshJob;
import com.valmeza.android.storepulse.model.pulse.messaging.CommentCodeData;
import com.valmeza.android.storepulse.model.pulse.messaging.CommentCodes;
import com.valmeza.android.storepulse.model.pulse.messaging.RSPComment;
import com.valmeza.android.storepulse.model.pulse.messaging.ReasonCode;
import com.valmeza.android.storepulse.model.pulse.messaging.SentTo;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.activities.DocumentBrowserActivity;
import com.valmeza.android.utils.activities.ImageEditActivity;
import com.valmeza.android.utils.activities.ImagePreviewActivity;
import com.valmeza.android.utils.activities.ImageSelectorActivity;
import com.valmeza.android.utils.imagepicker.model.LocalMedia;
import com.valmeza.android.utils.models.AttachmentModel;
import com.valmeza.android.utils.network.ResponseCallback;
import com.valmeza.android.utils.views.RSPAttachButton;
import com.valmeza.android.utils.views.RSPTextView;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity for user to add reassign, reply and reply all message comments
 * for feed and Proj action
 */

public class AddMessageActivity extends RflxActivity implements View.OnClickListener, RSPAttachButton.AttachButtonListener {

    /**
     * Request code for the system camera capture intent, which onRequestPermissionsResult starts
     * once the camera permission is granted.
     */
    public static final int REQUEST_CODE_SET_ATTACH = 1555;
    private static final String TAG = "AddMessageActivity";
    /**
     * Request codes that onActivityResult matches to route results from
     * CommentDataSelectionActivity into selectedSendTo or selectedReasonCode.
     */
    private static final int SEND_TO_REQUEST_CODE = 111;
    private static final int REASON_REQUEST_CODE = 222;
    private static final int CAMERA_REQUEST_CODE = 11111;
    /**
     * A send-to display name equal to this, ignoring case, makes the "internal" parameter "I"
     * instead of "".
     */
    private static final String INTERNAL_COMMENT = "Internal";
    /**
     * Select-all checkbox for reply-all mode; the row click listener and the container click keep
     * it in step with selectedCommentDataList.
     */
    AppCompatCheckBox replyAllCB;
    private RSPPulseFeed mRspPulseFeed;
    private LinearLayout rplyAllContainerlayout;
    private EditText edtComment, edtReason;
    private TextView edtUrl;
    private LinearLayout mAttachLayout;
    private ImageView clearImageView;
    private TextView imageName, imageSize;
    private RSPAttachButton attachmentButton;
    private SentTo selectedSendTo;
    private ReasonCode selectedReasonCode;
    private RSPTextView sendTo_TV, reason_TV;
    private RecyclerView messageRecyclerView;
    /**
     * Comments chosen in reply-all mode. getIntentData creates it only in reply-all mode with the
     * comment data extra present, and onRestoreInstanceState may replace it with the saved set.
     */
    private HashSet<RSPComment> selectedCommentDataList;
    /**
     * Candidate comments in reply-all mode, read from the comment data extra as a list.
     */
    private ArrayList<RSPComment> commentDataList;
    private boolean isReply = false;
    private boolean isReplyAll = false;
    private boolean isReassign = false;
    private boolean isForm = false;
    private CommentListAdapter messagingListAdaptor;
    private RecyclerView msgListRV;
    /**
     * The single comment being replied to or reassigned, read from the same extra when reply-all
     * is off.
     */
    private RSPComment commentData;
    /**
     * Cap on file attachments, set by initialized to 1 for forms and 10 for feed messages; link
     * entries don't count toward it.
     */
    private int MAX_NUM_ATTACH;
    /**
     * True while a link attachment is in use. Set when a URL is accepted and cleared when a link
     * entry is deleted or cleared; submitData sends a "link" parameter only while it is true.
     */
    private boolean isLink;
    /**
     * Number of picks offered to the image selector while no attachment exists yet; initialized
     * lowers it to 1 for forms.
     */
    private int NUM_ATTACH = 10;
    private View urlView;
    /**
     * Attachments shared with the adapter built in setImageAttachment, the size and count checks
     * and the upload. Entries of type "U" hold a URL, not a file, and are left out of size totals
     * and file uploads.
     */
    private final ArrayList<AttachmentModel> allAttachmentList = new ArrayList<>(0);
    private FormModel formModel;
    /**
     * Defaults to 1 unless the launch intent carries a "tabId" extra; sent with the form comment
     * code request.
     */
    private int tabId = 1;
    private ArrayList<SentTo> sendToList = new ArrayList<>(0);

    /**
     * Spinner listener that gives the chosen item view 5dp of left padding and a transparent
     * background.
     */
    private AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The selected view may be null, so styling is skipped then.
            if (view != null) {
                view.setPadding(AppUtils.dpToPx(5), 0, 0, 0);
                view.setBackgroundColor(ContextCompat.getColor(AddMessageActivity.this, R.color.transparent));
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    /**
     * Remaining upload budget in bytes: the configured maximum minus the sizes of all non-link
     * attachments. Example: a maximum of 10,485,760 with files of 3,000,000 and 2,000,000 bytes
     * leaves 5,485,760. The document browser and the video selector get this value.
     */
    private long allowedMaxSize() {
        long totalFileSize = 0;
        for (AttachmentModel attachmentModel : allAttachmentList) {
            if ("U".equals(attachmentModel.getType())) {
                continue;
            }
            totalFileSize += attachmentModel.getFileSize();
        }
        return AppConfigManager.getInstance().getMaxUploadSize() - totalFileSize;
    }

    /**
     * Blanks the single-attachment name and size fields and hides that layout and its clear icon.
     */
    private void clearData() {
        imageName.setText("");
        imageSize.setText("");
        mAttachLayout.setVisibility(View.INVISIBLE);
        clearImageView.setVisibility(View.INVISIBLE);
    }


    /**
     * Builds the HTML form of the comment: each newline becomes "<br/>", so "a\nb" becomes
     * "a<br/>b". submitData sends this as "comment" and the raw text as "plainText".
     */
    private String getFormattedCommentData(String commentStr) {
        return commentStr.replaceAll("\\n", "<br/>");
    }

    /**
     * Reads each extra only when present, so the field defaults stay otherwise. The reply-all flag
     * must be read before the comment data, because it decides whether that extra is a list or a
     * single comment. Form mode needs the "FormModel" extra and feed mode needs the feed details,
     * since later requests dereference them.
     */
    private void getIntentData() {
        if (getIntent().hasExtra(getString(R.string.mwconfig_feed_details))) {
            mRspPulseFeed = (RSPPulseFeed) getIntent().getSerializableExtra(getString(R.string.mwconfig_feed_details));
        }
        if (getIntent().hasExtra(getString(R.string.mwconfig_is_reply))) {
            isReply = getIntent().getBooleanExtra(getString(R.string.mwconfig_is_reply), false);
        }
        if (getIntent().hasExtra(getString(R.string.mwconfig_is_reassign))) {
            isReassign = getIntent().getBooleanExtra(getString(R.string.mwconfig_is_reassign), false);
        }
        if (getIntent().hasExtra(getString(R.string.mwconfig_is_reply_all))) {
            isReplyAll = getIntent().getBooleanExtra(getString(R.string.mwconfig_is_reply_all), false);
        }
        if (getIntent().hasExtra(getString(R.string.mwconfig_comment_data))) {
            if (isReplyAll) {
                commentDataList = (ArrayList<RSPComment>) getIntent().getSerializableExtra(getString(R.string.mwconfig_comment_data));
                selectedCommentDataList = new HashSet<>();
            } else {
                commentData = (RSPComment) getIntent().getSerializableExtra(getString(R.string.mwconfig_comment_data));
            }
        }
        if(getIntent().hasExtra("isForm")){
            isForm = getIntent().getBooleanExtra("isForm", false);
        }
        if(getIntent().hasExtra("FormModel")){
            formModel = (FormModel) getIntent().getSerializableExtra("FormModel");
        }
        if(getIntent().hasExtra("tabId")){
            tabId = (int) getIntent().getSerializableExtra("tabId");
        }
    }

    /**
     * Builds a JSON object with "From" set to the given source plus the user name and "To" set to
     * the target, then returns it encoded by UrlCodec. Example: from "North" for user "u1" gives
     * "From": "North - u1". If put throws, the exception is logged and the partly filled object is
     * still encoded.
     */
    private String getKeyDescription(String from, String to) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("From", String.format("%s - %s", from, UserSession.getInstance().getUserName()));
            jsonObj.put("To", to);
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }
        String jsonString = jsonObj.toString();
        return UrlCodec.INSTANCE.encrypt(jsonString);

    }

    /**
     * Turns the third toolbar utility button into the send button, which calls submitData. The
     * null check covers a toolbar layout without that button.
     */
    private void initToolbar() {
        setTitle(getString(R.string.ADD_MESSAGE));
        ImageButton imgBtnSend = findViewById(R.id.ibUtilityBtn3);
        if (imgBtnSend != null) {
            imgBtnSend.setVisibility(View.VISIBLE);
            imgBtnSend.setImageResource(R.drawable.send_white);
            imgBtnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitData();
                }
            });
        }
    }

    /**
     * Binds the views and sets them up for the current mode, so getIntentData must run first. The
     * visibility blocks run in order, and later ones override earlier ones. Example: a reassign on
     * a form first shows the free-text reason row, then hides both reason rows and shows the
     * send-to row. The reply-all block wires the selectable comment list last, and initToolbar
     * adds the send action.
     */
    private void initialized() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        sendTo_TV = findViewById(R.id.sendTo_tv);
        reason_TV = findViewById(R.id.reason_tv);
        LinearLayout sendTo_layout = findViewById(R.id.sendTo_ll);
        LinearLayout reason_layout = findViewById(R.id.reason_ll);
        attachmentButton = findViewById(R.id.attachmentBtn);
        LinearLayout reason_layout_normal = findViewById(R.id.reason_ll_1);
        LinearLayout containerLL = findViewById(R.id.msgListRV_ll);
        replyAllCB = findViewById(R.id.reply_all_cb);
        edtComment = findViewById(R.id.edt_comment);
        urlView = findViewById(R.id.urlView);
        edtReason = findViewById(R.id.edt_reason);
        edtUrl = findViewById(R.id.edt_url);
        edtComment.setSelected(false);

        clearImageView = findViewById(R.id.clear_imageView);
        mAttachLayout = findViewById(R.id.survey_attachment_layout);
        imageName = findViewById(R.id.attachment_file_name_tv);
        imageSize = findViewById(R.id.attachment_file_size_tv);

        rplyAllContainerlayout = findViewById(R.id.rplyAllContainerlayout);
        messageRecyclerView = findViewById(R.id.messageRecyclerView);
        msgListRV = findViewById(R.id.msgListRV);
        // Both lists stack vertically; the attachment list gets dividers and the reply-all comment
        // list doesn't.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        messageRecyclerView.setLayoutManager(mLayoutManager);
        msgListRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        messageRecyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.bg_diver));

        // The same comma-separated preference string sets both the capture and browse file types;
        // onClick also splits it for the document browser.
        attachmentButton.setCaptureFileTypes(PreferenceStore.getInstance().getString("146"));
        attachmentButton.setBrowseFileTypes(PreferenceStore.getInstance().getString("146"));
        // Form and feed messages read different preference flags. When the flag is true, the video
        // and camera options are hidden.
        boolean isVisible = isForm ? !PreferenceStore.getInstance().getBoolean("93") :
                !PreferenceStore.getInstance().getBoolean("92");
        attachmentButton.setVideoVisible(isVisible);
        attachmentButton.setCameraVisible(isVisible);
        attachmentButton.setClickListener(this);

        clearImageView.setOnClickListener(this);
        sendTo_layout.setOnClickListener(this);
        reason_layout.setOnClickListener(this);
        // Forms allow a single attachment and use the free-text reason field that
        // setFromMessageParam reads. Feed messages use the reason picker row instead.
        if(isForm){
            MAX_NUM_ATTACH = 1;
            NUM_ATTACH = 1;
            reason_layout.setVisibility(View.GONE);
            reason_layout_normal.setVisibility(View.VISIBLE);
        } else{
            MAX_NUM_ATTACH = 10;
            reason_layout_normal.setVisibility(View.GONE);
            reason_layout.setVisibility(View.VISIBLE);
        }
        // Replies target an existing comment, so neither a recipient nor a reason is asked for.
        if (isReply) {
            sendTo_layout.setVisibility(View.GONE);
            reason_layout.setVisibility(View.GONE);
            reason_layout_normal.setVisibility(View.GONE);
        }
        // Reassign needs a new recipient but takes its reason from the original comment in
        // setFeedMessageParam.
        if (isReassign) {
            sendTo_layout.setVisibility(View.VISIBLE);
            reason_layout.setVisibility(View.GONE);
            reason_layout_normal.setVisibility(View.GONE);
        }
        if (isReplyAll) {
            containerLL.setVisibility(View.VISIBLE);
            // The adapter gets the same set instance, so changes to selectedCommentDataList show
            // up after each notify call.
            messagingListAdaptor = new CommentListAdapter(commentDataList, selectedCommentDataList);
            messagingListAdaptor.setClickListener(new CommentListAdapter.CommentClickListener() {
                @Override
                public void onItemClicked(RSPComment commentData, int position) {
                    // Toggles the clicked comment in the selection. Removing one unchecks
                    // select-all; when the selection size reaches the list size, select-all is
                    // checked. Example: with 3 comments and 2 selected, selecting the third gives
                    // size 3 and checks it.
                    if (selectedCommentDataList.contains(commentData)) {
                        selectedCommentDataList.remove(commentData);
                        replyAllCB.setChecked(false);
                    } else {
                        selectedCommentDataList.add(commentData);
                    }
                    messagingListAdaptor.notifyItemChanged(position);
                    if (selectedCommentDataList.size() == commentDataList.size()) {
                        replyAllCB.setChecked(true);
                    }
                }
            });
            msgListRV.setAdapter(messagingListAdaptor);
            rplyAllContainerlayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Flips the checkbox first and then reads its new state, so a checked box
                    // selects every comment and an unchecked one clears the set.
                    replyAllCB.setChecked(!replyAllCB.isChecked());
                    if (replyAllCB.isChecked()) {
                        selectedCommentDataList.addAll(commentDataList);
                    } else {
                        selectedCommentDataList.clear();
                    }
                    messagingListAdaptor.notifyDataSetChanged();
                }
            });
        } else {
            containerLL.setVisibility(View.GONE);
        }
        initToolbar();
    }

    /**
     * Returns true when the non-link attachment total plus the candidate's size fits the
     * configured maximum upload size, and otherwise shows a toast and returns false. The MB figure
     * in the toast comes from a separate preference integer divided by 1,048,576, so 5,242,880
     * shows "5.00MB". With an empty list the candidate is checked alone, which equals the loop's
     * result with a zero total.
     */
    private boolean isSizeLimit(AttachmentModel attachmentModel) {
        int dataLimit = PreferenceStore.getInstance().getInt("108");
        float sizeLimitInMB = (dataLimit * 1.0f) / (1024 * 1024);
        if (allAttachmentList.size() > 0) {
            long totalFileSize = 0;
            for (AttachmentModel mediaFile : allAttachmentList) {
                if ("U".equals(mediaFile.getType())) {
                    continue;
                }
                totalFileSize += mediaFile.getFileSize();
            }
            if (totalFileSize + attachmentModel.getFileSize() <= AppConfigManager.getInstance().getMaxUploadSize()) {
                return true;
            } else {
                Toast.makeText(this, getString(R.string.ATTACH_MAXSIZE_VALIDATE) + String.format("%.2f", sizeLimitInMB) + "MB", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            if (attachmentModel.getFileSize() <= AppConfigManager.getInstance().getMaxUploadSize()) {
                return true;
            } else {
                Toast.makeText(this, getString(R.string.ATTACH_MAXSIZE_VALIDATE) + String.format("%.2f", sizeLimitInMB) + "MB", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }

    /**
     * Final step of loading comment codes, called from retrieveData's callback or directly when
     * the codes are cached. It hides the loader and resets both labels. A failure shows a toast
     * and an indefinite snackbar whose Back action finishes the activity.
     */
    private void populateData(boolean isSuccess) {
        LoadingDialogManager.INSTANCE.hideLoading(this);
        sendTo_TV.setText(getString(R.string.SEND_TO));
        reason_TV.setText(getString(R.string.REASON));
        if (!isSuccess) {
            AppUtils.showToastMessage(AddMessageActivity.this, getString(R.string.ART_ERROR));
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.ART_ERROR), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.BACK), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AddMessageActivity.this.finish();
                        }
                    })
                    .show();

            return;
        }
        // Non-null here: retrieveData passes true only after storing non-null codes or when it
        // found them already cached under this key.
        CommentCodes commentCodes = PreferenceStore.getInstance().get("113", CommentCodes.class);
        // A reassign with no recipients shows a dialog whose OK finishes the activity. There is no
        // return after it, so the preselection below still runs.
        if (isReassign && AppUtils.isEmpty(commentCodes.getSentTo())) {
            AlertDialogHelper.INSTANCE.showDialog(AddMessageActivity.this, "", getString(R.string.NO_REASSIGN), getString(R.string.OK), null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AddMessageActivity.this.finish();
                        }
                    }, null, false);

        }
        // A list with exactly one option is chosen automatically, so the user needn't open the
        // picker.
        if (commentCodes.getReasonCode() != null && commentCodes.getReasonCode().size() == 1) {
            selectedReasonCode = commentCodes.getReasonCode().get(0);
        }

        if (commentCodes.getSentTo() != null && commentCodes.getSentTo().size() == 1) {
            selectedSendTo = commentCodes.getSentTo().get(0);
        }
        // Also shows a value restored by onRestoreInstanceState, since this runs after the labels
        // are reset.
        if (selectedSendTo != null) {
            sendTo_TV.setText(selectedSendTo.getDisplayName());
        }

        if (selectedReasonCode != null) {
            reason_TV.setText(selectedReasonCode.getLabel());
        }
    }

    /**
     * Fetches send-to and reason codes unless they are already cached under the preference key.
     * onDestroy removes that key, so each new instance fetches again. Form requests identify the
     * form by trace id, cycle, category and tab; feed requests send unit, login token and cluster.
     * Both add the common session fields, and reassign adds "reassign"="Y". The path segment
     * chooses the form or messaging endpoint.
     */
    private void retrieveData() {

        if (PreferenceStore.getInstance().get("113", CommentCodes.class) == null) {
            CommentCodeService service = ServiceFactory.INSTANCE.createServiceForProduct(this, CommentCodeService.class, 512);
            LoadingDialogManager.INSTANCE.showLoading(AddMessageActivity.this);
            HashMap<String, String> params = new HashMap<>();
            String URL = "";
            if(isForm) {
                params.put("formTraceId", String.valueOf(formModel.getFormTraceId()));
                params.put("cycleNo", String.valueOf(formModel.getCycleNo()));
                params.put("txnCategory", formModel.getTxnCategory());
                params.put("tabId", String.valueOf(tabId));
                URL = "formMessage";
            } else{
                params.put("unitId", UserSession.getInstance().getUnitId());
                params.put("loginAuthToken", UserSession.getInstance().getLoginAuthToken());
                params.put("clusterId", mRspPulseFeed.getClusterId());
                URL = "messaging";
            }
            if (isReassign) {
                params.put("reassign", "Y");
            }
            params.put("domainId", UserSession.getInstance().getDomainId());
            params.put("userId", UserSession.getInstance().getUserId());
            params.put("langCode", UserSession.getInstance().getLangCode());
            params.put("authToken", UserSession.getInstance().getAuthToken());
            final String finalURL = URL;
            Call<CommentCodeData> commentCodeCall = service.fetchCommentCodes(finalURL, MessagingFragment.messageStatuses, params);
            commentCodeCall.enqueue(new Callback<CommentCodeData>() {
                @Override
                public void onResponse(@NonNull Call<CommentCodeData> call, @NonNull Response<CommentCodeData> response) {
                    // Success needs an HTTP success, a body with a response part and non-null
                    // comment codes. The codes are stored before the null check, so a null value
                    // is stored too.
                    boolean isSuccess = false;
                    if (response.isSuccessful()) {
                        CommentCodeData responseObj = response.body();
                        if (responseObj != null && responseObj.getResponse() != null) {
                            Logger.INSTANCE.debug(TAG, responseObj.toString());
                            CommentCodes commentCodes = responseObj.getResponse().getCommentCodes();
                            PreferenceStore.getInstance().put("113", commentCodes);
                            if (commentCodes != null) {
                                isSuccess = true;
                            }
                        }
                    }
                    populateData(isSuccess);
                }

                @Override
                public void onFailure(@Nullable Call<CommentCodeData> call, @NonNull Throwable t) {
                    Logger.INSTANCE.info(TAG, t.toString());
                    populateData(false);
                }
            });
        } else {
            populateData(true);
        }
    }

    /**
     * Uploads the parameters with the file attachments through ServiceFactory; the file map stays
     * null when there are no attachments. In form mode every file goes under the key "attachment"
     * with an "attachmentName" parameter, so a later file replaces an earlier one; forms allow one
     * attachment. Feed files are keyed by file name, with a parameter of the same name.
     */
    private void sendRequest(final String URL, final HashMap<String, String> param) {

        HashMap<String, File> fileList = null;
        if (!AppUtils.isEmpty((List) allAttachmentList)) {
            fileList = new HashMap<>();
            for (AttachmentModel attachmentModel : allAttachmentList) {
                if ("U".equals(attachmentModel.getType())) {
                    continue;
                }
                File file = new File(attachmentModel.getFile());
                if(isForm){
                    fileList.put("attachment", file);
                    param.put("attachmentName", file.getName());
                } else{
                    fileList.put(file.getName(), file);
                    param.put(file.getName(), file.getName());
                }
            }
        }
        ServiceFactory.INSTANCE.uploadFilesAsync(this, URL, fileList, param, new ResponseCallback(this) {
            @Override
            public void onSuccessResponse(String responseString) {
                // The loader started in submitData is hidden here. On a "status" equal to
                // AppConstants.SUCCESS, the attachment storage directory is deleted, feed messages
                // queue a MessageRefreshJob, and the result is set for MessagingFragment.
                LoadingDialogManager.INSTANCE.hideLoading(AddMessageActivity.this);
                try {
                    if (!TextUtils.isEmpty(responseString)) {
                        Logger.INSTANCE.debug(TAG, responseString);
                        JSONObject mResponseJsonObject = new JSONObject(responseString);
                        String status = mResponseJsonObject.getString("status");
                        if (AppConstants.SUCCESS.equals(status)) {
                            AppUtils.deleteRecursively(AttachmentUtils.ContextHelper.getStorageDir(AddMessageActivity.this));
                            if(!isForm) {
                                RSPApplication.getJobManager().addJob(new MessageRefreshJob(false));
                            }
                            AddMessageActivity.this.setResult(MessagingFragment.ADD_MESSAGE_REQUEST_CODE);
                        }
                    }
                } catch (Exception e) {
                    Logger.INSTANCE.logException(TAG, e);
                }
                // Runs on any successful response, including a non-success status or a JSON parse
                // error (caught above), so the screen closes in every case.
                AddMessageActivity.this.finish();
            }

            @Override
            public void onFailure(String errorMessage, boolean isHandled) {
                //lets refresh feed data
                AddMessageActivity.this.setResult(MessagingFragment.NAV_REQUEST_CODE);
                // Falls back to the generic error text when the message is empty. The activity
                // finishes only when isHandled is true; otherwise it stays open with the user's
                // input.
                LoadingDialogManager.INSTANCE.hideLoading(AddMessageActivity.this);
                errorMessage = TextUtils.isEmpty(errorMessage) ? AddMessageActivity.this.getString(R.string.ART_ERROR) : errorMessage;
                AppUtils.showToastMessage(AddMessageActivity.this, errorMessage);
                // activity terminate
                if (isHandled) {
                    AddMessageActivity.this.finish();
                }
            }
        });

    }

    /**
     * Adds files returned by the media selector under request code 66, but only on RESULT_OK, so a
     * cancelled pick never reads the intent. Each path becomes an AttachmentModel. Entries already
     * in the list, and files that would exceed the limit, are skipped before the adapter is
     * rebuilt. The limit is checked against the growing list: with a 10 MB maximum and files of 6,
     * 3 and 4 MB, the first two are added and the 4 MB file is rejected (13 > 10).
     */
    private void setAttachment(final int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<String> mediaFileList = (ArrayList<String>) data.getSerializableExtra("outputList");
            if (mediaFileList != null && mediaFileList.size() > 0) {
                for (String file : mediaFileList) {
                    AttachmentModel attachmentModel = new AttachmentModel(file);
                    if (allAttachmentList.contains(attachmentModel) || !isSizeLimit(attachmentModel)) {
                        continue;
                    }
                    if(!allAttachmentList.contains(attachmentModel)){
                        allAttachmentList.add(attachmentModel);
                    }
                }
                setImageAttachment();
            }
        }
    }

    /**
     * Takes only the first path returned by the document browser (request code 717) and adds it if
     * isSizeLimit accepts it. The list is redrawn either way whenever a path was returned.
     */
    private void setAttachmentForFileBrowser(final Intent data) {
        ArrayList<String> mediaFileList = DocumentBrowserActivity.getAllowedExtensions(data);
        String selectedFile = null;
        if (!AppUtils.isEmpty((List) mediaFileList)) {
            selectedFile = mediaFileList.get(0);
        }
        if (selectedFile != null && !selectedFile.isEmpty()) {
            AttachmentModel attachmentModel = new AttachmentModel(selectedFile);
            if (isSizeLimit(attachmentModel)) {
                allAttachmentList.add(attachmentModel);
            }
            setImageAttachment();
        }
    }

    /**
     * Fills feed message parameters: "R" for reply, "F" for reassign and "M" for a new message.
     * The feed key and cluster come from the feed details in every case.
     */
    private void setFeedMessageParam(HashMap<String, String> params) {
        if (isReply) {
            params.put("messageType", "R");
            if (isReplyAll) {
                // Reply-all joins ids with a trailing comma in HashSet iteration order. Parent and
                // main ids are appended in the same loop, so their positions match. Example:
                // comments with ids 7 and 9 and main id 3 give "7,9," and "3,3," or the same ids
                // in the other order.
                StringBuilder msgParentId = new StringBuilder();
                StringBuilder msgMainId = new StringBuilder();
                for (RSPComment mComment : selectedCommentDataList) {
                    msgParentId.append(mComment.getMsgId()).append(",");
                    msgMainId.append(mComment.getMsgMainId()).append(",");
                }
                params.put("msgParentId", msgParentId.toString());
                params.put("msgMainId", msgMainId.toString());
            } else {
                params.put("msgParentId", String.valueOf(commentData.getMsgId()));
                params.put("msgMainId", String.valueOf(commentData.getMsgMainId()));
            }
            params.put("internal", "");
        } else {
            if (isReassign) {
                // Reassign keeps the original comment's reason and ids. validateForm has already
                // ensured a recipient, which assignDetails below needs.
                params.put("messageType", "F");
                params.put("reasonCode", commentData.getReasonCode());
                params.put("reasonText", commentData.getReasonText());
                params.put("msgParentId", String.valueOf(commentData.getMsgId()));
                params.put("msgMainId", String.valueOf(commentData.getMsgMainId()));
            } else {
                // A new feed message uses 0 for both ids, the picked reason key and the encoded
                // label. validateForm guarantees selectedReasonCode and selectedSendTo are set on
                // this path. projectMsgType is added only when the feed has a message type.
                params.put("messageType", "M");
                params.put("storeId", UserSession.getInstance().getUnitId());
                params.put("reasonCode", selectedReasonCode.getKey());
                params.put("reasonText", UrlCodec.INSTANCE.encrypt(selectedReasonCode.getLabel()));
                params.put("msgParentId", String.valueOf(0));
                params.put("msgMainId", String.valueOf(0));
                if(!TextUtils.isEmpty(mRspPulseFeed.getMessageType())) {
                    params.put("projectMsgType", mRspPulseFeed.getMessageType());
                }
                params.put("internal", INTERNAL_COMMENT.equalsIgnoreCase(selectedSendTo.getDisplayName()) ? "I" : "");
                params.put("deptId", UserSession.getInstance().getDeptId());
                params.put("profileId", UserSession.getInstance().getProfileId());
            }
            params.put("assignDetails", selectedSendTo.getValue());
            params.put("assignText", selectedSendTo.getDisplayName());
        }
        params.put("unitCategory", UserSession.getInstance().getUnitCategory());
        params.put("feedKey", String.valueOf(mRspPulseFeed.getFeedKey()));
        params.put("clusterId", mRspPulseFeed.getClusterId());
    }

    /**
     * Fills form comment parameters. A reply targets the original comment's store, department and
     * profile, sends -1 for the assign profile, department and user, and sets "unitName" to "",
     * which submitData then encodes. A new form message takes the store, profile, department and
     * user from the chosen recipient, using -1 when it has no user. Its reason is the free text
     * typed in edtReason. The form trace id is always added.
     */
    private void setFromMessageParam(HashMap<String, String> params) {
        if (isReply) {
            params.put("assignStore", commentData.getStoreId());
            params.put("messageType", "R");
            params.put("msgParentId", String.valueOf(commentData.getMsgId()));
            params.put("msgMainId", String.valueOf(commentData.getMsgMainId()));
            params.put("keyDescription", getKeyDescription(UserSession.getInstance().getUnitName(), commentData.getFrom()));
            params.put("reasonText", UrlCodec.INSTANCE.encrypt(commentData.getReasonText()));
            params.put("assignProfile", String.valueOf(-1));
            params.put("assignDept", String.valueOf(-1));
            params.put("assignUser", String.valueOf(-1));
            params.put("internal", "");
            params.put("unitName", "");
            params.put("deptId", commentData.getAssignDept());
            params.put("profileId", commentData.getAssignProfile());
        } else {
            params.put("assignStore", selectedSendTo.getUNIT());
            params.put("assignUser", TextUtils.isEmpty(selectedSendTo.getUSER()) ? String.valueOf(-1) : selectedSendTo.getUSER());
            params.put("reasonText", UrlCodec.INSTANCE.encrypt(edtReason.getText().toString()));
            params.put("assignProfile", selectedSendTo.getPROFILE());
            params.put("assignDept", selectedSendTo.getDEPT());
            params.put("keyDescription", getKeyDescription(UserSession.getInstance().getUnitName(), selectedSendTo.getDisplayName()));
            params.put("internal", INTERNAL_COMMENT.equalsIgnoreCase(selectedSendTo.getDisplayName()) ? "I" : "");
            params.put("messageType", "M");
            params.put("msgParentId", String.valueOf(0));
            params.put("msgMainId", String.valueOf(0));
        }
        params.put("formTraceId", String.valueOf(formModel.getFormTraceId()));
    }

    /**
     * Binds a new adapter over the shared attachment list each time the list changes. Clicking an
     * item previews all entries starting at that position. Deleting removes the entry from the
     * shared list and clears isLink for a link entry. Editing opens the URL dialog for a link, or
     * ImageEditActivity with request code 231 for the file at that position.
     */
    private void setImageAttachment() {
        AttachmentListAdapter attchmentAdapter = new AttachmentListAdapter(allAttachmentList) {

            @Override
            public void onItemClicked(final int position, AttachmentModel mData) {
                if (!AppUtils.isEmpty((List) allAttachmentList)) {
                    ArrayList<LocalMedia> localMediaArrayList = new ArrayList<>(0);
                    for (AttachmentModel attachmentModel : allAttachmentList) {
                        LocalMedia media = new LocalMedia(attachmentModel.getFile());
                        localMediaArrayList.add(media);
                    }
                    Intent intent = ImagePreviewActivity.createIntent(AddMessageActivity.this, localMediaArrayList, localMediaArrayList, localMediaArrayList.size(), position,
                            true, false);
                    AddMessageActivity.this.startActivity(intent);
                }
            }

            @Override
            public void onItemDelete(int position, AttachmentModel mData) {
                allAttachmentList.remove(position);
                if ("U".equals(mData.getType())) {
                    isLink = false;
                }
                notifyItemRemoved(position);
            }

            @Override
            public void onItemEdit(int position, AttachmentModel mData) {
                if (!AppUtils.isEmpty((List) allAttachmentList)) {
                    ArrayList<LocalMedia> attachMedias = new ArrayList<>(0);
                    for (AttachmentModel attachmentModel : allAttachmentList) {
                        LocalMedia localMedia = new LocalMedia(attachmentModel.getFile());
                        attachMedias.add(localMedia);
                    }
                    if ("U".equals(mData.getType())) {
                        setUpAttachEditText(mData.getFile(), mData);
                    } else {
                        ImageEditActivity.startEdit(AddMessageActivity.this, attachMedias.get(position), position, 231);
                    }
                }
            }
        };
        messageRecyclerView.setAdapter(attchmentAdapter);
    }

    /**
     * Opens the URL dialog prefilled with oldurl; an empty oldurl with a null entry means a new
     * link. The text is checked by building a URL and converting it to a URI; a malformed value
     * throws, is logged and shows the valid-URL toast. When editing, the new link entry replaces
     * mData in place; otherwise it is appended unless an equal entry exists.
     */
    private void setUpAttachEditText(final String oldurl, final AttachmentModel mData) {
        AddUrlDialog.Factory.newInstanceWithUrl(false, oldurl).setValidUrlListener(new AddUrlDialog.OnValidUrlListener() {
            @Override
            public void onValidUrl(@NonNull String url) {
                try {
                    if (!TextUtils.isEmpty(url)) {
                        URL endPoint = new URL(url);
                        endPoint.toURI();
                        isLink = true;
                        AttachmentModel attachmentModel = new AttachmentModel();
                        attachmentModel.setType("U");
                        attachmentModel.setFile(url);
                        if (url != null) {
                            if (!oldurl.equals("")) {
                                allAttachmentList.set(allAttachmentList.indexOf(mData), attachmentModel);
                            }
                            if(!allAttachmentList.contains(attachmentModel)) {
                                allAttachmentList.add(attachmentModel);
                            }
                            setImageAttachment();
                        }
                    }
                } catch (Exception e) {
                    Logger.INSTANCE.logException(TAG, e);
                    AppUtils.showToastMessage(AddMessageActivity.this, getString(R.string.VALID_URL));
                }
            }
        }).show(getSupportFragmentManager());
    }

    /**
     * Runs when the send button is pressed. After validation it shows the loader, which
     * sendRequest's callbacks hide. Form comments start from a copy of the session map and feed
     * comments from explicit session fields. Both then get the encoded plain and HTML comment
     * text, the language code, "messageStatus"="N" except on reassign, any link, and
     * "multiPart"="Y". The service path is set on both branches.
     */
    private void submitData() {
        if (validateForm()) {
            LoadingDialogManager.INSTANCE.showLoading(AddMessageActivity.this);
            HashMap<String, String> mSessionDetails = AppUtils.loadSessionMap();
            String url = "";
            HashMap<String, String> params;
            if(isForm) {
                params = new HashMap<>(mSessionDetails);
                setFromMessageParam(params);
                // setFromMessageParam puts "unitName" only on the reply path, as an empty string,
                // though the session map may also carry it; whatever value is present is replaced
                // by its encoded form.
                if(params.containsKey("unitName")) {
                    params.put("unitName", UrlCodec.INSTANCE.encrypt(params.get("unitName")));
                }
                url = "service/formMessage/addComment";
            } else{
                params = new HashMap<>(0);
                params.put("userId", UserSession.getInstance().getUserId());
                params.put("authToken", UserSession.getInstance().getAuthToken());
                params.put("domainId", UserSession.getInstance().getDomainId());
                params.put("timeZone", UserSession.getInstance().getTimeZoneLong());
                setFeedMessageParam(params);
                url = "service/messaging/addComment";
            }
            params.put("plainText", UrlCodec.INSTANCE.encrypt(edtComment.getText().toString()));
            params.put("comment", UrlCodec.INSTANCE.encrypt(getFormattedCommentData(edtComment.getText().toString())));
            params.put("localCode", UserSession.getInstance().getLangCode());
            if (!isReassign) {
                params.put("messageStatus", "N");
            }
            // Only link entries are read here. While isLink is true, each one writes "link", so
            // the last link in the list wins.
            for (AttachmentModel attachmentModel : allAttachmentList) {
                if (!"U".equals(attachmentModel.getType())) {
                    continue;
                }
                if(isLink) {
                    params.put("link", attachmentModel.getFile());
                }
            }

            params.put("multiPart", "Y");

            if (!TextUtils.isEmpty(url)) {
                sendRequest(url, params);
                // only the parameter names are logged, the values hold session tokens
                Logger.INSTANCE.debug(TAG, params.keySet().toString());
            }
        }
    }

    /**
     * Checks run in order, and the first failure returns false with feedback: reply-all with
     * nothing selected gives a toast; any non-reply without a recipient shakes the send-to label;
     * a new feed message without a reason shakes the reason label; an empty comment shakes the
     * comment field. Each shake shows the mandatory text in red for 800 ms and then restores the
     * label. Forms have no reason check because their reason is free text.
     */
    private boolean validateForm() {
        if (isReplyAll && selectedCommentDataList.size() <= 0) {
            AppUtils.showToast(this, R.string.SELECT_MSG_TO_REPLY);
            return false;
        } else if (!isReply && selectedSendTo == null) {
            new ShakeAnimator(this, sendTo_TV) {
                @Override
                public void onAnimationStart(@NonNull Animation animation) {
                    super.onAnimationStart(animation);
                    sendTo_TV.setTextColor(Color.RED);
                    sendTo_TV.setText(getString(R.string.FIELD_MANDATORY));
                }

                @Override
                public void onAnimationEnd(@NonNull Animation animation) {
                    super.onAnimationEnd(animation);
                    sendTo_TV.setTextColor(ContextCompat.getColor(AddMessageActivity.this, R.color.black));
                    sendTo_TV.setText(getString(R.string.SEND_TO));
                }
            }.setDuration(800).start();
            return false;
        } else if (!isReassign && !isReply && !isForm && selectedReasonCode == null) {
            new ShakeAnimator(this, reason_TV) {
                @Override
                public void onAnimationStart(@NonNull Animation animation) {
                    super.onAnimationStart(animation);
                    reason_TV.setTextColor(Color.RED);
                    reason_TV.setText(getString(R.string.FIELD_MANDATORY));
                }

                @Override
                public void onAnimationEnd(@NonNull Animation animation) {
                    super.onAnimationEnd(animation);
                    reason_TV.setTextColor(ContextCompat.getColor(AddMessageActivity.this, R.color.black));
                    reason_TV.setText(getString(R.string.REASON));
                }
            }.setDuration(800).start();
            return false;
        } else if (TextUtils.isEmpty(edtComment.getText().toString())) {
            // Here the mandatory text is written into the comment field itself. Clearing it when
            // the animation ends stops that text from being taken as the comment.
            new ShakeAnimator(this, edtComment) {
                @Override
                public void onAnimationStart(@NonNull Animation animation) {
                    super.onAnimationStart(animation);
                    edtComment.setTextColor(Color.RED);
                    edtComment.setText(getString(R.string.FIELD_MANDATORY));
                }

                @Override
                public void onAnimationEnd(@NonNull Animation animation) {
                    super.onAnimationEnd(animation);
                    edtComment.setTextColor(ContextCompat.getColor(AddMessageActivity.this, R.color.black));
                    edtComment.setText("");
                }
            }.setDuration(800).start();
            return false;
        }
        return true;
    }

    /**
     * Routes results by request code: 66 from the media selector, 717 from the document browser,
     * and the two selection codes, whose chosen value arrives in the "item" extra and is shown at
     * once. The selection cases use the intent only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 66:
                setAttachment(resultCode, data);
                break;
            case 717:
                setAttachmentForFileBrowser(data);
                break;
            case SEND_TO_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    selectedSendTo = (SentTo) data.getSerializableExtra("item");
                    sendTo_TV.setText(selectedSendTo.getDisplayName());
                }
                break;
            case REASON_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    selectedReasonCode = (ReasonCode) data.getSerializableExtra("item");
                    reason_TV.setText(selectedReasonCode.getLabel());
                }
                break;
        }
    }

    /**
     * The extras must be read before views are configured, because initialized depends on the mode
     * flags. Replies skip loading comment codes because they need neither a recipient nor a
     * reason.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_message);
        getIntentData();
        initialized();
        if (!isReply) {
            retrieveData();
        }
    }

    /**
     * Drops the cached comment codes so the next instance fetches options for its own feed or
     * form.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PreferenceStore.getInstance().remove("113");
    }

    /**
     * When the camera permission is granted, starts the system image capture; otherwise explains
     * that the permission is required.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_SET_ATTACH);
                else {
                    AppUtils.showConfirmDialog(AddMessageActivity.this, getString(R.string.ERROR),
                            getString(R.string.CAMERA_PERMISSION),
                            getString(R.string.OK),
                            "", null, null, false);
                }
                break;
        }
    }

    /**
     * Called by the framework after onCreate when recreating. It restores the selections, link
     * flag and attachment list, then rebuilds the attachment adapter. The restored comment set
     * replaces the one the reply-all adapter was given, so onResume passes it back to the adapter.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        selectedCommentDataList = (HashSet<RSPComment>) savedInstanceState.getSerializable("selectedCommentDataList");
        selectedReasonCode = (ReasonCode) savedInstanceState.getSerializable("selectedReasonCode");
        selectedSendTo = (SentTo) savedInstanceState.getSerializable("selectedSendTo");
        isLink = savedInstanceState.getBoolean("isLink", false);
        if (!AppUtils.isEmpty((List) savedInstanceState.getParcelableArrayList("filePathList"))) {
            allAttachmentList.addAll(savedInstanceState.getParcelableArrayList("filePathList"));
        }
        setImageAttachment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the attachment list on every resume so it matches the current contents of
        // allAttachmentList.
        if (messageRecyclerView.getAdapter() != null) {
            messageRecyclerView.getAdapter().notifyDataSetChanged();
        }
        if (messagingListAdaptor != null) {
            messagingListAdaptor.setSelectedComments(selectedCommentDataList);
        }
    }

    /**
     * Saves what the user chose so onRestoreInstanceState can rebuild it. The attachment list is
     * saved only when non-empty, matching the emptiness check on restore.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selectedCommentDataList", selectedCommentDataList);
        outState.putSerializable("selectedReasonCode", selectedReasonCode);
        outState.putSerializable("selectedSendTo", selectedSendTo);
        outState.putBoolean("isLink", isLink);
        for (AttachmentModel attachmentModel : allAttachmentList) {
            if ("U".equals(attachmentModel.getType())) {
                outState.putString("addUrl", attachmentModel.getFile());
                break;
            }
        }
        if (!AppUtils.isEmpty((List) allAttachmentList)) {
            outState.putParcelableArrayList("filePathList", allAttachmentList);
        }
    }

    /**
     * Send-to and reason rows open the same selection activity, marked with IS_SEND_TO only for
     * recipients, and their results return through onActivityResult. Clearing the link resets
     * isLink and hides the URL view.
     */
    @Override
    public void onClick(final View v) {

        switch (v.getId()) {
            case R.id.sendTo_ll:
                Intent sendToIntent = new Intent(this, CommentDataSelectionActivity.class);
                sendToIntent.putExtra("IS_SEND_TO", true);
                sendToIntent.putExtra("TITLE", getString(R.string.SEND_TO));
                startActivityForResult(sendToIntent, SEND_TO_REQUEST_CODE);
                break;
            case R.id.clear_imageView:
                isLink = false;
                edtUrl.setText("");
                urlView.setVisibility(View.GONE);
                break;
            case R.id.reason_ll:
                Intent reasonIntent = new Intent(this, CommentDataSelectionActivity.class);
                reasonIntent.putExtra("TITLE", getString(R.string.REASON));
                startActivityForResult(reasonIntent, REASON_REQUEST_CODE);
                break;
            case R.id.survey_attachment_image_cancel:
                clearData();
                break;
        }
    }

    /**
     * Handles the attach button's options. Any option other than link first counts file
     * attachments, excluding one link, and stops with a toast once the cap is reached. Example:
     * with a cap of 10 and 4 entries including a link, 3 files count and 7 remain for the image
     * selector. Browse passes the allowed types and the remaining byte budget, video passes the
     * budget, and the camera and gallery use the remaining count.
     */
    @Override
    public void onClick(final View v, final int viewId) {
        if (viewId != R.id.linkView) {
            // This local flag only drives the count below; the isLink field is left unchanged.
            boolean isLink = false;
            int remainingSize = 0;
            for (int i = 0; i < allAttachmentList.size(); i++) {
                if ("U".equals(allAttachmentList.get(i).getType())) {
                    isLink = true;
                    break;
                }
            }
            remainingSize = NUM_ATTACH;
            if (!allAttachmentList.isEmpty()) {
                int calculatedSize = allAttachmentList.size() - (isLink ? 1 : 0);
                if (calculatedSize >= MAX_NUM_ATTACH) {
                    AppUtils.showToast(AddMessageActivity.this, R.string.MAX_ATTACH_MSG);
                    return;
                }
                remainingSize = MAX_NUM_ATTACH - calculatedSize;
                // Keeps the selector's pick count at least 1.
                if (remainingSize <= 0) {
                    remainingSize = 1;
                }

            }
            if (viewId == R.id.browseView) {
                ArrayList<String> allowedContentTypes = new ArrayList<>(0);
                if (!TextUtils.isEmpty(PreferenceStore.getInstance().getString("146"))) {
                    List<String> list = Arrays.asList(PreferenceStore.getInstance().getString("146").
                            split(","));
                    allowedContentTypes = new ArrayList<>(list.size());
                    allowedContentTypes.addAll(list);
                }
                Intent intent = DocumentBrowserActivity.createIntent(this, allowedContentTypes, allowedMaxSize());
                startActivityForResult(intent, 717);
                return;
            }
            Intent mIntent = null;
            if (viewId == R.id.videoView) {
                mIntent = ImageSelectorActivity.createVideoIntent(this, allowedMaxSize());
            } else {
                mIntent = ImageSelectorActivity.createIntent(this, remainingSize, 1, viewId == R.id.cameraView, true, false, viewId == R.id.cameraView);
            }
            startActivityForResult(mIntent, 66);
            return;
        }
        // The link option edits the first link entry if one exists. Otherwise it reaches the last
        // index without finding one, or the list is empty, and opens the dialog for a new link.
        if (!allAttachmentList.isEmpty()) {
            for (int i = 0; i < allAttachmentList.size(); i++) {
                AttachmentModel model = allAttachmentList.get(i);
                if ("U".equals(model.getType())) {
                    setUpAttachEditText(model.getFile(), model);
                    break;
                }
                if (i == allAttachmentList.size() - 1) {
                    setUpAttachEditText("", null);
                }
            }
        } else {
            setUpAttachEditText("", null);
        }
    }

    @Override
    @Nullable
    public void onBackPressed() {
        // After the default back handling, toggles the soft keyboard; HIDE_IMPLICIT_ONLY limits
        // hiding to a keyboard that was shown implicitly.
        super.onBackPressed();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
}
