/*
 * Base holder for a question row. It looks up the shared row views once and exposes them through
 * getters, so adapters can configure the header, comment, attachment and error areas. Subclasses
 * add their own answer UI through addAnswerView and fill it in configureAnswerView. The holder is
 * registered with the default EventBus only while its view is attached to a window. setComment
 * switches the comment area between the edit field and a one-line summary.
 */
package com.valmeza.android.teldalio.responder.viewholders;

import app.feed.model.AttachmentList;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.responder.FormManager;
import com.valmeza.android.teldalio.responder.interfaces.ResponderAttachmentRequest;
import com.valmeza.android.teldalio.responder.questions.Question;
import com.valmeza.android.utils.views.RSPAttachButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SuperQuestionViewHolder extends RecyclerView.ViewHolder implements FormManager.EmptyMarker {
    private final View mandatoryQueView;
    private final LinearLayout infoViews;
    private final RelativeLayout largeQuestionImageView;
    private final View mandatoryAttachView;
    private final View etFootNoteContainer;
    private final TextView tvSequenceNo;
    private final TextView tvQuestionText;
    private final TextView questionInfo;
    private final TextView tvFootText;
    private final TextView tvName;
    private final ViewGroup header;
    private final TextView tvError;
    private final TextView tvComment;
    private final TextView tvCommentCharText;
    private final ImageView ivQuestionLargePicture;
    private final ImageView ivQuestionPicture;
    private final ImageView ivQuestionAudio;
    private final ImageView commentIcon;
    private final ImageView ivQuestionInfo;
    private final ImageView ivQuestionAnnot;
    private final ImageView addQuestionViolation;
    private final ImageView ivDeleteComment;
    private final ViewGroup mAnswerLayout;
    private final ViewGroup commentView;
    private final RecyclerView attachList;
    private final EditText etComment;
    private final RSPAttachButton attachmentBtn;
    private final ProgressBar progressBar;
    private final LinearLayout previousAnsLl;
    private final View questionView;
    /**
     * Package-private and stored as given; this class does not call it.
     */
    ResponderAttachmentRequest attachmentRequest;

    /**
     * Set once in the constructor; subclasses read them to pick review and summary behaviour.
     */
    protected boolean isReview;
    protected boolean isSummary;


    public SuperQuestionViewHolder(View itemView, ResponderAttachmentRequest attachmentRequest, boolean isReview, boolean isSummary) {
        super(itemView);
        this.isReview = isReview;
        this.isSummary = isSummary;

        mandatoryQueView = itemView.findViewById(R.id.mandatoryView);
        infoViews = itemView.findViewById(R.id.infoViews);
        largeQuestionImageView = itemView.findViewById(R.id.largeQuestionImageView);
        mandatoryAttachView = itemView.findViewById(R.id.mandatoryAttachView);
        etFootNoteContainer = itemView.findViewById(R.id.etFootNoteContainer);
        tvSequenceNo = itemView.findViewById(R.id.tvSequenceNo);
        tvQuestionText = itemView.findViewById(R.id.tvQuestionText);
        questionInfo = itemView.findViewById(R.id.questionInfo);
        tvFootText = itemView.findViewById(R.id.tvFootText);
        tvName = itemView.findViewById(R.id.tvName);
        header = itemView.findViewById(R.id.header);
        tvError = itemView.findViewById(R.id.tvError);
        tvComment = itemView.findViewById(R.id.tvComment);
        tvCommentCharText = itemView.findViewById(R.id.tvCommentCharText);
        ivQuestionLargePicture = itemView.findViewById(R.id.ivQuestionLargePicture);
        ivQuestionPicture = itemView.findViewById(R.id.ivQuestionPicture);
        ivQuestionAudio = itemView.findViewById(R.id.ivQuestionAudio);
        commentIcon = itemView.findViewById(R.id.commentIcon);
        ivQuestionInfo = itemView.findViewById(R.id.ivQuestionInfo);
        ivQuestionAnnot = itemView.findViewById(R.id.ivQuestionAnnot);
        addQuestionViolation = itemView.findViewById(R.id.addQuestionViolation);
        ivDeleteComment = itemView.findViewById(R.id.ivDeleteComment);
        mAnswerLayout = itemView.findViewById(R.id.answerLayout);
        commentView = itemView.findViewById(R.id.commentView);
        attachList = itemView.findViewById(R.id.urlList);
        // Vertical list for the question's attachments.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
        attachList.setLayoutManager(linearLayoutManager);
        etComment = itemView.findViewById(R.id.etComment);
        // Lets a comment wrap over several lines, with at most 10 visible at once.
        etComment.setSingleLine(false);
        etComment.setMaxLines(10);
        attachmentBtn = itemView.findViewById(R.id.attachmentBtn);
        progressBar = itemView.findViewById(R.id.progressBar);
        previousAnsLl = itemView.findViewById(R.id.previousAnsLl);
        questionView = itemView.findViewById(R.id.questionView);


        this.attachmentRequest = attachmentRequest;

        // Registration follows the window attachment of the row. A recycled row that is off screen
        // stops receiving events and starts again when it is reattached. The isRegistered checks
        // matter because EventBus throws if the same subscriber is registered twice.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!EventBus.getDefault().isRegistered(SuperQuestionViewHolder.this)) {
                    EventBus.getDefault().register(SuperQuestionViewHolder.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (EventBus.getDefault().isRegistered(SuperQuestionViewHolder.this)) {
                    EventBus.getDefault().unregister(SuperQuestionViewHolder.this);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAttachments(AttachmentList attachmentList) {

    }

    /**
     * Subclass constructors call this to put their inflated answer view into the shared answer
     * container.
     */
    protected void addAnswerView(View view) {
        mAnswerLayout.addView(view);
    }

    public ImageView getAddQuestionViolation() {
        return addQuestionViolation;
    }

    public RecyclerView getAttachList() {
        return attachList;
    }

    public RSPAttachButton getAttachmentBtn() {
        return attachmentBtn;
    }

    public ImageView getCommentIcon() {
        return commentIcon;
    }

    public ViewGroup getCommentView() {
        return commentView;
    }

    public EditText getEtComment() {
        return etComment;
    }

    public View getEtFootNoteContainer() {
        return etFootNoteContainer;
    }

    public ViewGroup getHeader() {
        return header;
    }

    public LinearLayout getInfoViews() {
        return infoViews;
    }

    public ImageView getIvDeleteComment() {
        return ivDeleteComment;
    }

    public ImageView getIvQuestionAnnot() {
        return ivQuestionAnnot;
    }

    public ImageView getIvQuestionAudio() {
        return ivQuestionAudio;
    }

    public ImageView getIvQuestionInfo() {
        return ivQuestionInfo;
    }

    public ImageView getIvQuestionLargePicture() {
        return ivQuestionLargePicture;
    }

    public ImageView getIvQuestionPicture() {
        return ivQuestionPicture;
    }

    public RelativeLayout getLargeQuestionImageView() {
        return largeQuestionImageView;
    }

    public View getMandatoryAttachView() {
        return mandatoryAttachView;
    }

    public View getMandatoryQueView() {
        return mandatoryQueView;
    }

    public LinearLayout getPreviousAnsLl() {
        return previousAnsLl;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getQuestionInfo() {
        return questionInfo;
    }

    public View getQuestionView() {
        return questionView;
    }

    public TextView getTvComment() {
        return tvComment;
    }

    public TextView getTvCommentCharText() {
        return tvCommentCharText;
    }

    public TextView getTvError() {
        return tvError;
    }

    public TextView getTvFootText() {
        return tvFootText;
    }

    public TextView getTvName() {
        return tvName;
    }

    public TextView getTvQuestionText() {
        return tvQuestionText;
    }

    public TextView getTvSequenceNo() {
        return tvSequenceNo;
    }

    public ViewGroup getmAnswerLayout() {
        return mAnswerLayout;
    }

    /**
     * Hook for subclasses. The base holds no answer view of its own, so it sets nothing here.
     */
    public void configureAnswerView(final Question question, String answer) {
    }

    public boolean isReview() {
        return isReview;
    }

    /**
     * When the edit field is visible, the text is ignored and the field stays as it is. Otherwise
     * the field is hidden and tvComment shows a summary.
     */
    public void setComment(String text) {
        if (etComment.getVisibility() == View.VISIBLE) {
            etComment.setVisibility(View.VISIBLE);
        } else {
            etComment.setVisibility(View.GONE);
            // A non-empty comment is shown on one line, with each newline turned into a space, so
            // "a\nb" becomes "a b". It is drawn in dark gray with the icon shown.
            if (!TextUtils.isEmpty(text)) {
                tvComment.setText(text.replaceAll("\\n", " "));
                tvComment.setTextColor(ContextCompat.getColor(commentIcon.getContext(), R.color.dark_gray));
                commentIcon.setVisibility(View.VISIBLE);
                commentIcon.setColorFilter(ContextCompat.getColor(commentIcon.getContext(), R.color.dark_gray), PorterDuff.Mode.SRC_IN);

                // The delete button is offered only outside review mode.
                if (!isReview) {
                    ivDeleteComment.setVisibility(View.VISIBLE);
                    ivDeleteComment.setColorFilter(ContextCompat.getColor(commentIcon.getContext(), R.color.colorAccent),
                            PorterDuff.Mode.SRC_IN);
                } else {
                    ivDeleteComment.setVisibility(View.GONE);
                }
            } else {
                // An empty comment shows the add-comment prompt instead, in accent colour or in
                // dark gray when reviewing, with the icon and delete button hidden.
                tvComment.setText(tvComment.getContext().getString(R.string.ADD_COMMENT));
                tvComment.setTextColor(isReview ? ContextCompat.getColor(commentIcon.getContext(), R.color.dark_gray) :
                        ContextCompat.getColor(commentIcon.getContext(), R.color.colorAccent));
                ivDeleteComment.setVisibility(View.GONE);
                commentIcon.setVisibility(View.GONE);
            }
        }
    }
}
