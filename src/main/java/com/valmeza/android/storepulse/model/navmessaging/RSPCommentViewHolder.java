package com.valmeza.android.storepulse.model.navmessaging;

import app.attachment.LinkChecker;
import app.attachment.LinkOpener;
import app.log.Logger;
import app.messaging.comments.adapter.CommentTag;
import app.messaging.comments.service.MessagingService;
import app.util.AndroidUtils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.components.activities.AddMessageActivity;
import com.valmeza.android.components.activities.MessageAttachmentActivity;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.jobqueue.jobs.FetchUnreadMessageCountJob;
import com.valmeza.android.storepulse.jobqueue.jobs.MessageRefreshJob;
import com.valmeza.android.storepulse.model.pulse.messaging.RSPComment;
import com.valmeza.android.storepulse.project.surveys.models.SurveyModel;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RSPCommentViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = RSPCommentViewHolder.class.getSimpleName();

    private HtmlTextView msgText;
    private TextView origId;
    private TextView msgDate;
    private HtmlTextView replyMsgText;
    private TextView replyOrigId;
    private TextView replyMsgDate;
    private RelativeLayout layoutComment;
    private RelativeLayout layoutReply;
    private ImageView replyButton;
    private View unreadView;
    private TextView replyCreatedBy;
    private ImageView replyMsgAttach;
    private ImageView replyMsgLink;
    private ImageView msgAttach;
    private ImageView msgLink;
    private View msg_layout;
    private TextView msgCreatedBy;
    private View reasonView;
    private TextView reasonTv;
    private ImageView closeMessage;
    private ImageView ivReassign;

    private View msgParentView;
    private View replyParentView;
    private TextView msgParentFrom;
    private HtmlTextView msgParentText;
    private TextView replyParentFrom;
    private HtmlTextView replyParentText;

    public RSPCommentViewHolder(View view) {
        super(view);
        replyMsgLink = view.findViewById(R.id.rmsg_link_iv);
        msg_layout = view.findViewById(R.id.msg_layout);
        replyMsgAttach = view.findViewById(R.id.rmsg_attach_iv);
        msgLink = view.findViewById(R.id.msg_link_iv);
        msgAttach = view.findViewById(R.id.msg_attach_iv);
        msgText = view.findViewById(R.id.msgText);
        origId = view.findViewById(R.id.origId);
        msgDate = view.findViewById(R.id.msgDate);
        replyMsgText = view.findViewById(R.id.rmsgText);
        replyOrigId = view.findViewById(R.id.rorigId);
        replyMsgDate = view.findViewById(R.id.rmsgDate);
        layoutComment = view.findViewById(R.id.layoutComment);
        layoutReply = view.findViewById(R.id.layoutReply);
        replyButton = view.findViewById(R.id.msg_reply_btn);
        unreadView = view.findViewById(R.id.unreadView);

        reasonView = view.findViewById(R.id.reasonView);
        reasonTv = view.findViewById(R.id.reasontv);

        closeMessage = view.findViewById(R.id.closeMessage);
        ivReassign = view.findViewById(R.id.ivReassign);


        msgParentView = view.findViewById(R.id.msgParentView);
        replyParentView = view.findViewById(R.id.replyParentView);
        msgParentFrom = view.findViewById(R.id.msgParentFrom);
        msgParentText = view.findViewById(R.id.msgParentText);
        replyParentFrom = view.findViewById(R.id.replyParentFrom);
        replyParentText = view.findViewById(R.id.replyParentText);

        replyCreatedBy = view.findViewById(R.id.reply_created_by);
        msgCreatedBy = view.findViewById(R.id.msg_created_by);
    }


    private void openAttachment(Context context, CommentTag tag, boolean isAttachment, boolean isForm) {
        if (isAttachment) {
            String url = null;
            String displayName = null;
            String fileSource = isForm ? "FORM-COMMENT" : "COMMENT";
            try {
                JSONArray arr = new JSONArray(tag.data);
                if (arr.length() > 1) {
                    Intent attachmentsIntent = new Intent(context, MessageAttachmentActivity.class);
                    attachmentsIntent.putExtra("attachmentData", arr.toString());
                    attachmentsIntent.putExtra("fileSource", fileSource);
                    attachmentsIntent.putExtra("messageId", String.valueOf(tag.msgId));
                    context.startActivity(attachmentsIntent);
                    return;
                } else {
                    JSONObject obj = arr.getJSONObject(0);
                    url = obj.optString("fileName");
                    displayName = obj.optString("displayName");
                }
            } catch (Exception e) {
                // not a JSON list: the raw value is used as both file name and display name
                url = tag.data;
                displayName = url;
                Logger.INSTANCE.logException(TAG, e);
            }
            LinkOpener.openAttachment(context, url, displayName, fileSource, String.valueOf(tag.msgId));
        } else {
            String link = tag.data;
            LinkChecker linkChecker = new LinkChecker(context);
            if (linkChecker.isDownloadable(link)) {
                LinkOpener linkOpener = new LinkOpener(context);
                linkOpener.openInWebView(link);
            }
        }

    }



    private void setMessageText(RSPComment msg, HtmlTextView tv) {
        StringBuilder text = new StringBuilder();
        if (msg.getComment().startsWith("<ol>") || msg.getComment().startsWith("<ul>")) {
            text.append(" <br> \u0002 ");
        }
        text.append(msg.getComment());
        tv.setHtml(text.toString());
    }



    public void configureView(Context context, RSPComment commentData, final SurveyModel form) {
        JSONObject keyDescription;
        String from = "";
        String to = "";
        boolean isReassign = "Y".equalsIgnoreCase(commentData.getReassign());
        StringBuilder cBy = new StringBuilder();
        cBy.append(context.getString(R.string.CREATED_BY)).append(": ");

        if("M".equals(commentData.getMessageType())) {
            reasonView.setVisibility(View.VISIBLE);
            reasonTv.setText(AppUtils.decodeHtmlText(commentData.getReasonText()));
            if(commentData.isShowReply() && form == null) {
                ivReassign.setVisibility(View.VISIBLE);

                RSPPulseFeed pulseFeed = new RSPPulseFeed();
                pulseFeed.setFeedKey(String.valueOf(commentData.getFeedKey()));
                pulseFeed.setClusterId(commentData.getClusterId());
                ivReassign.setTag(new CommentTag(pulseFeed, commentData, true));

                ivReassign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final CommentTag data = (CommentTag) view.getTag();
                        Serializable modelTemp = data.feed;
                        String modelName = context.getString(R.string.mwconfig_feed_details);
                        final RSPComment com = data.comment;

                        final Intent mIntent = new Intent(context, AddMessageActivity.class);
                        if(form != null) {
                            mIntent.putExtra("isForm", true);
                            modelTemp = form;
                            modelName = "FormModel";
                        }

                        mIntent.putExtra(modelName, modelTemp);
                        mIntent.putExtra(context.getString(R.string.mwconfig_comment_data), com);
                        mIntent.putExtra(context.getString(R.string.mwconfig_is_reassign), true);
                        AndroidUtils.withActivity(context, new AndroidUtils.ActivityCallback() {
                            @Override
                            public void onResult(Activity activity) {
                                activity.startActivityForResult(mIntent, 222);
                            }
                        });
                    }
                });
            } else {
                ivReassign.setVisibility(View.GONE);
            }

            if (commentData.getMsgParentId() == 0  && !"C".equalsIgnoreCase(commentData.getMessageStatus())
                    && !"F".equalsIgnoreCase(commentData.getMessageStatus())
                    && commentData.getUserId().equalsIgnoreCase(UserSession.getInstance().getUserId())) {
                closeMessage.setVisibility(View.VISIBLE);
                closeMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MessagingService.getInstance().showCloseConfirmation(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                String methodId = form != null ? "formMessage" : "messaging";
                                Map<String, String> requestParams = new HashMap<>(AppUtils.loadSessionMap());
                                if(form != null) {
                                    requestParams.put("formTraceId", form.getFormTraceId());
                                }
                                MessagingService.getInstance().closeMessage(methodId,
                                        String.valueOf(commentData.getMsgId()),
                                        requestParams, new Callback<String>() {
                                            @Override
                                            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                                                Logger.INSTANCE.logException(TAG, t);
                                                AppUtils.showToastMessage(context, context.getString(R.string.ART_ERROR));
                                            }

                                            @Override
                                            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                                                String body;
                                                if (!(response.isSuccessful() && !TextUtils.isEmpty((body = response.body())) && body.startsWith(AppConstants.CLOSE_RESPONSE_PREFIX))) {
                                                    AppUtils.showToastMessage(context, context.getString(R.string.ART_ERROR));
                                                    return;
                                                }
                                                RSPApplication.getJobManager().addJob(new MessageRefreshJob(false));
                                            }
                                        });
                            }});
                        }});
            } else {
                closeMessage.setVisibility(View.GONE);
            }
        } else {
            reasonView.setVisibility(View.GONE);
        }


        try {
            keyDescription = new JSONObject(commentData.getKeyDescription());
            if (keyDescription.has("From")) {
                from = keyDescription.getString("From");
            }
            if (keyDescription.has("To")) {
                to = keyDescription.getString("To");
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG,e);
        }

        String creatorId = TextUtils.isEmpty(commentData.getCreatorId()) ? commentData.getUserId() : commentData.getCreatorId();
        if (UserSession.getInstance().getUserId().equals(creatorId) || isReassign) {
            getLayoutReply().setVisibility(View.GONE);
            getLayoutComment().setVisibility(View.VISIBLE);
            msg_layout.setBackground(ContextCompat.getDrawable(context, isReassign ? R.drawable.message_reassign : R.drawable.message_right));
            if(commentData.getParent() != null) {
                msgParentView.setVisibility(View.VISIBLE);
                msgParentFrom.setText(commentData.getParent().getFrom());
                setMessageText(commentData.getParent(), msgParentText);
            } else {
                msgParentView.setVisibility(View.GONE);
            }
            this.setMessageText(commentData, this.getMsgText());
            getMsgText().setTag(getAdapterPosition());
            getOrigId().setText(String.format("%s %s %s", from, isReassign ? context.getString(R.string.REASSIGN_TO) : context.getString(R.string.TO), to));
            getMsgDate().setText(commentData.getDisplayDate());

            if (!TextUtils.isEmpty(commentData.getAttachmentNames())) {
                msgAttach.setVisibility(View.VISIBLE);
                final CommentTag commentTag = new CommentTag(commentData.getAttachmentNames(), commentData.getMsgId());
                msgAttach.setTag(commentTag);
                msgAttach.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Attachment view
                        CommentTag clickedTag = (CommentTag) view.getTag();
                        Logger.INSTANCE.debug("$$ MessagingCommentAdaptor $$", "Message id " + clickedTag.msgId);
                        openAttachment(context, clickedTag, true, form != null);
                    }
                });
            } else {
                msgAttach.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(commentData.getLink())) {
                msgLink.setVisibility(View.VISIBLE);
                CommentTag tagLink = new CommentTag(commentData.getLink(), commentData.getMsgId());
                msgLink.setTag(tagLink);
                msgLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Link view
                        CommentTag clickedTag = (CommentTag) view.getTag();
                        Logger.INSTANCE.debug("$$ MessagingCommentAdaptor $$", "Message id " + clickedTag.msgId);
                        openAttachment(context, clickedTag, false, form != null);
                    }
                });
            } else {
                msgLink.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(commentData.getCreatedBy())) {
                msgCreatedBy.setVisibility(View.VISIBLE);
                msgCreatedBy.setText(cBy.append(commentData.getCreatedBy()));
            } else {
                msgCreatedBy.setVisibility(View.INVISIBLE);
            }
        } else {
            //other ppls msg
            getLayoutReply().setVisibility(View.VISIBLE);
            getLayoutComment().setVisibility(View.GONE);
            if(commentData.getParent() != null) {
                replyParentView.setVisibility(View.VISIBLE);
                replyParentFrom.setText(commentData.getParent().getFrom());
                setMessageText(commentData.getParent(), replyParentText);
            } else {
                replyParentView.setVisibility(View.GONE);
            }

            setMessageText(commentData, this.replyMsgText);

            if (form != null ? "N".equals(commentData.getMessageStatus()) : commentData.isShowUnread()) {
                unreadView.setVisibility(View.VISIBLE);
            } else {
                unreadView.setVisibility(View.INVISIBLE);
            }

            replyOrigId.setText(String.format("%s %s %s", from, context.getString(R.string.TO), to));
            replyMsgDate.setText(commentData.getDisplayDate());

            if (!TextUtils.isEmpty(commentData.getAttachmentNames())) {
                replyMsgAttach.setVisibility(View.VISIBLE);
                final CommentTag commentTag = new CommentTag(commentData.getAttachmentNames(), commentData.getMsgId());
                replyMsgAttach.setTag(commentTag);
                replyMsgAttach.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Attachment view
                        CommentTag clickedTag = (CommentTag) view.getTag();
                        Logger.INSTANCE.debug("$$ MessagingCommentAdaptor $$", "Message id " + clickedTag.msgId);
                        openAttachment(context, clickedTag, true, form != null);
                    }
                });
            } else {
                replyMsgAttach.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(commentData.getCreatedBy())) {
                replyCreatedBy.setVisibility(View.VISIBLE);
                replyCreatedBy.setText(cBy.append(commentData.getCreatedBy()));
            } else {
                replyCreatedBy.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(commentData.getLink())) {
                replyMsgLink.setVisibility(View.VISIBLE);
                CommentTag tagLink = new CommentTag(commentData.getLink(), commentData.getMsgId());
                replyMsgLink.setTag(tagLink);
                replyMsgLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Link view
                        CommentTag clickedTag = (CommentTag) view.getTag();
                        Logger.INSTANCE.debug("$$ MessagingCommentAdaptor $$", "Message id " + clickedTag.msgId);
                        openAttachment(context, clickedTag, false, form != null);
                    }
                });
            } else {
                replyMsgLink.setVisibility(View.GONE);
            }

            if ((form == null && commentData.isShowReply())
                    || (form != null && form.getEnableAddComment()
                    && !commentData.getMessageStatus().equalsIgnoreCase(AppConstants.CLOSED_STATUS)
                    && !commentData.getMessageStatus().equalsIgnoreCase("E")
                    && !commentData.getMessageStatus().equalsIgnoreCase("F")
                    && !UserSession.getInstance().getUserId().equalsIgnoreCase(commentData.getUserId()))) {
                replyButton.setVisibility(View.VISIBLE);
                if(form != null) {
                    CommentTag cTag = new CommentTag(null, commentData, true);
                    replyButton.setTag(cTag);
                } else {
                    RSPPulseFeed pulseFeed = new RSPPulseFeed();
                    pulseFeed.setFeedKey(String.valueOf(commentData.getFeedKey()));
                    pulseFeed.setClusterId(commentData.getClusterId());

                    CommentTag cTag = new CommentTag(pulseFeed, commentData, true);
                    replyButton.setTag(cTag);
                }
                replyButton.setClickable(true);
                replyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final CommentTag data = (CommentTag) view.getTag();

                        Serializable modelTemp = data.feed;
                        String modelName = context.getString(R.string.mwconfig_feed_details);
                        final RSPComment com = data.comment;

                        final Intent mIntent = new Intent(context, AddMessageActivity.class);
                        if(form != null) {
                            mIntent.putExtra("isForm", true);
                            modelTemp = form;
                            modelName = "FormModel";
                        }

                        mIntent.putExtra(modelName, modelTemp);
                        mIntent.putExtra(context.getString(R.string.mwconfig_comment_data), com);
                        mIntent.putExtra(context.getString(R.string.mwconfig_is_reply), true);
                        AndroidUtils.withActivity(context, new AndroidUtils.ActivityCallback() {
                            @Override
                            public void onResult(Activity activity) {
                                activity.startActivityForResult(mIntent, 222);
                            }
                        });

                    }
                });
            } else {
                replyButton.setVisibility(View.GONE);
            }
        }


        if (commentData.isNew(UserSession.getInstance().getUserId())) {
            Map<String,String> params = new HashMap<>();
            params.put("msgStatus","R");
            params.put("localCode", String.valueOf(100840));
            params.put("userId",UserSession.getInstance().getUserId());
            params.put("timeZone",UserSession.getInstance().getTimeZoneLong());
            params.put("domainId",UserSession.getInstance().getDomainId());
            params.put("loggedUnitId",UserSession.getInstance().getUnitId());
            params.put("authToken",UserSession.getInstance().getAuthToken());
            params.put("msgId", String.valueOf(commentData.getMsgId()));
            params.put("msgParentId", String.valueOf(commentData.getMsgParentId()));

            if(form != null) {
                params.put("formTraceId", form.getFormTraceId());
            }
            String methodId = form != null ? "formMessage" : "messaging";
            MessagingService.getInstance().sendMessageRead(params, methodId, new Callback<String>() {
                @Override
                public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        String result = AppUtils.decodeHtmlText(response.body());
                        if( form != null && !TextUtils.isEmpty(result) && result.contains(AppConstants.FORM_RESPONSE_MARKER)) {
                            form.removeUnreadComment(String.valueOf(commentData.getMsgMainId()));
                        } else {
                            // mark as read
                            DataFactory.getInstance().storeDetailsDao().updateUnread(commentData.getMsgId(), false);
                            RSPApplication.getJobManager().addJob(new FetchUnreadMessageCountJob());
                        }
                    }
                }

                @Override
                public void onFailure(@Nullable Call<String> call, @NonNull Throwable t) {
                    Logger.INSTANCE.logException(TAG, t);
                }
            });
        }


    }


    public RelativeLayout getLayoutComment() {
        return layoutComment;
    }

    public RelativeLayout getLayoutReply() {
        return layoutReply;
    }

    public TextView getMsgDate() {
        return msgDate;
    }

    public HtmlTextView getMsgText() {
        return msgText;
    }

    public TextView getOrigId() {
        return origId;
    }

}
