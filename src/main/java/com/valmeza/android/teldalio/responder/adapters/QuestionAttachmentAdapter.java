/*
 * Shows a question's attachments as RecyclerView rows, each with an icon, a title and optional
 * delete and edit buttons. Binding styles models of type "U" as links and gives other models an
 * icon chosen by file extension. Delete and edit appear only outside review mode, and edit appears
 * only for a local file that exists. Delete and edit taps pass a one-element list to the
 * FormManager.AttachmentListener set through setAttachmentRequest. A row tap opens a link, a web
 * view, a local image preview or the file itself, depending on the flags and the model's fields.
 */
package com.valmeza.android.teldalio.responder.adapters;

import app.attachment.LinkChecker;
import app.core.base.util.attachment.files.AttachmentUtils;
import app.log.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.components.activities.WebViewActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.responder.FormManager;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.utils.ResponderUtils;
import com.valmeza.android.utils.activities.ImagePreviewActivity;
import com.valmeza.android.utils.imagepicker.model.LocalMedia;
import com.valmeza.android.utils.models.AttachmentModel;

import java.util.ArrayList;
import java.util.Collections;

public class QuestionAttachmentAdapter extends RecyclerView.Adapter<QuestionAttachmentAdapter.ViewHolder> {
    /**
     * Sentinel for qnPosition: while it holds, listener callbacks receive the tapped row's adapter
     * position instead of a question position.
     */
    public static final int ITEM_POS = -111;
    private static final String TAG = "QuestionAttachmentAdapt";
    /**
     * Position handed to deleteAttachments and editAttachments, or ITEM_POS to use the row
     * position instead.
     */
    private final int qnPosition;
    private final boolean isViolationTask;
    private Context context;
    /**
     * Sorted in place by every constructor, so the caller's list is reordered too; every position
     * lookup below indexes this sorted order.
     */
    private ArrayList<AttachmentModel> models;
    /**
     * Stays null until setAttachmentRequest is called; while null, delete and edit taps do nothing
     * and messaging rows fall back to the normal open path.
     */
    private FormManager.AttachmentListener attachmentRequest;
    private final boolean isReview;
    private final boolean isFromMessaging;

    /**
     * Plain list mode: no review, no messaging, no violation task, and callbacks use row
     * positions.
     */
    public QuestionAttachmentAdapter(Context context, ArrayList<AttachmentModel> models) {
        this.context = context;
        this.models = models;
        this.qnPosition = ITEM_POS;
        this.isReview = false;
        this.isFromMessaging = false;
        isViolationTask = false;
        // Sorts by AttachmentModel's natural ordering before any row is bound.
        Collections.sort(models);
    }

    public QuestionAttachmentAdapter(Context context, ArrayList<AttachmentModel> models, int qnPosition, boolean isReview) {
        this.context = context;
        this.models = models;
        this.qnPosition = qnPosition;
        this.isReview = isReview;
        this.isFromMessaging = false;
        isViolationTask = false;
        Collections.sort(models);
    }

    public QuestionAttachmentAdapter(Context context, ArrayList<AttachmentModel> models, int qnPosition, boolean isReview, boolean isFromMessaging) {
        this.context = context;
        this.models = models;
        this.qnPosition = qnPosition;
        this.isReview = isReview;
        this.isFromMessaging = isFromMessaging;
        isViolationTask = false;
        Collections.sort(models);
    }


    /**
     * Violation-task mode, where row taps on models with a remote path open that path directly.
     */
    public QuestionAttachmentAdapter(Context context, boolean isViolationTask, ArrayList<AttachmentModel> models, int qnPosition) {
        this.context = context;
        this.models = models;
        this.qnPosition = qnPosition;
        this.isReview = false;
        this.isFromMessaging = false;
        this.isViolationTask = isViolationTask;
        Collections.sort(models);
    }


    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public void onBindViewHolder(QuestionAttachmentAdapter.ViewHolder holder, int position) {
        // Reads the holder's adapter position and uses it in place of the position parameter.
        int pos = holder.getAdapterPosition();
        AttachmentModel model = models.get(pos);

        // Link rows are tinted with the accent color; the title comes from the file field, or from
        // name2 when the file field is empty.
        if ("U".equalsIgnoreCase(model.getType())) {
            holder.ivIcon.setImageResource(R.drawable.ic_link);
            holder.ivIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
            if (!TextUtils.isEmpty(model.getFile())) {
                holder.tvTitle.setText(model.getFile());
            } else if (!TextUtils.isEmpty(model.getName2())) {
                holder.tvTitle.setText(model.getName2());
            }
            holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));

        } else {
            // Falls back to "png" when name2 is null and the split throws; for "report.final.pdf"
            // the last piece gives "pdf", and a name without a dot yields the whole name.
            String extension = "png";
            try {
                String[] path = model.getName2().split("\\.");
                extension = path[path.length - 1];
            } catch (Exception e) {
            }
            holder.ivIcon.setImageBitmap(AppUtils.loadAttachmentIcon(context, extension));
            // Recycled holders may still carry a link row's tint and accent title color, so both
            // are reset here.
            holder.ivIcon.clearColorFilter();
            holder.tvTitle.setText(AppUtils.decodeHtmlText(model.getName2()));
            holder.tvTitle.setTextColor(holder.defaultTitleColors);
        }

        // Hidden first so a recycled row cannot keep an edit button from an earlier bind.
        holder.ivEditAttach.setVisibility(View.GONE);
        if (!isReview) {
            holder.ivDeleteAttach.setVisibility(View.VISIBLE);
            holder.ivDeleteAttach.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
            // Handle non-URL file attachments
            if (!TextUtils.isEmpty(model.getFile()) && !model.getFile().startsWith("http")) {
                // Only local paths that exist on disk can be edited; remote "http" files never get
                // the edit button.
                if (AttachmentUtils.ContextHelper.fileExists(model.getFile())) {
                    holder.ivEditAttach.setVisibility(View.VISIBLE);
                    holder.ivEditAttach.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                }
            }
        } else {
            holder.ivDeleteAttach.setVisibility(View.GONE);
        }
    }

    @Override
    public QuestionAttachmentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's, without attaching to the
        // parent.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_qn_attach, parent, false));
    }

    public void setAttachmentRequest(FormManager.AttachmentListener attachmentRequest) {
        this.attachmentRequest = attachmentRequest;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        ImageView ivDeleteAttach;
        ImageView ivEditAttach;
        TextView tvTitle;
        ColorStateList defaultTitleColors;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            ivDeleteAttach = itemView.findViewById(R.id.ivDeleteAttach);
            ivEditAttach = itemView.findViewById(R.id.ivEditAttach);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            defaultTitleColors = tvTitle.getTextColors();
            ivDeleteAttach.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps in review mode and taps on rows without a position, for example
                    // while a row is being removed.
                    if (attachmentRequest != null && isReview == false && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        ArrayList<AttachmentModel> models = new ArrayList<>();
                        // Bounds check guards against a stale adapter position after the list
                        // shrinks.
                        if (!AppUtils.isNullOrEmptyList(QuestionAttachmentAdapter.this.models) && QuestionAttachmentAdapter.this.models.size() > getAdapterPosition()) {
                            models.add(QuestionAttachmentAdapter.this.models.get(getAdapterPosition()));
                            // With qnPosition equal to ITEM_POS, tapping row 2 calls
                            // deleteAttachments(2, [models[2]]); with qnPosition 5 the same tap
                            // calls deleteAttachments(5, [models[2]]).
                            attachmentRequest.deleteAttachments(qnPosition == ITEM_POS ? getAdapterPosition() : qnPosition, models);
                        }
                    }
                }
            });

            ivEditAttach.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (attachmentRequest != null && isReview == false && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        ArrayList<AttachmentModel> models = new ArrayList<>(0);
                        if (!AppUtils.isNullOrEmptyList(QuestionAttachmentAdapter.this.models) && QuestionAttachmentAdapter.this.models.size() > getAdapterPosition()) {
                            models.add(QuestionAttachmentAdapter.this.models.get(getAdapterPosition()));
                            // Uses the same position rule as delete, sending only the tapped
                            // model.
                            attachmentRequest.editAttachments(qnPosition == ITEM_POS ? getAdapterPosition() : qnPosition, models);
                        }
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // In messaging mode the listener handles every row tap by row position,
                        // and nothing else runs.
                        if (isFromMessaging && attachmentRequest != null) {
                            attachmentRequest.showAttachments(getAdapterPosition());
                            return;
                        }
                        // Resolves to the adapter's list; a NO_POSITION index throws here and is
                        // caught and logged below.
                        AttachmentModel model = models.get(getAdapterPosition());
                        // Violation tasks with a remote path open that path, named by name2.
                        if (isViolationTask && !TextUtils.isEmpty(model.getPath()) && model.getPath().startsWith("http")){
                            ResponderUtils.openFile(context, model.getName2(), model.getPath(), "");
                        }else {
                            if ("U".equalsIgnoreCase(model.getType())) {
                                // Link rows open name2 through LinkChecker and go no further.
                                new LinkChecker(context).openLink(model.getName2());
                                return;
                            }
                            // Handle non-URL file attachments
                            if (TextUtils.isEmpty(model.getFile()) || !model.getFile().startsWith("http")) {
                                // Handle URL attachments
                                if (!TextUtils.isEmpty(model.getImgSrc())) {
                                    // The web view opens only when openLink returns true; in
                                    // either case the tap ends here once imgSrc is set.
                                    boolean isOpen = new LinkChecker(context).openLink(model.getImgSrc());
                                    if (isOpen) {
                                        Intent intent = new Intent(context, WebViewActivity.class);
                                        intent.putExtra("Web_URL", model.getImgSrc());
                                        if (model.isSplit()) {
                                            intent.putExtra("forSplitAttachment", "");
                                        }
                                        intent.putExtra("FROM_STORE_WORK", true);
                                        intent.putExtra("TITLE", model.getDisplayName());
                                        intent.putExtra("ATTACHMENT_KEY", model.getName2());
                                        context.startActivity(intent);
                                    }
                                    return;
                                }
                                // Collects every non-link model whose file is an existing local
                                // path. selectedPosition counts only the collected entries, so it
                                // indexes this preview list. With models [A local, B link, C local
                                // but missing, D local] and a tap on D, the list is [A, D],
                                // selectedPosition is 1, and C goes to handleMissingFile.
                                ArrayList<LocalMedia> list = new ArrayList<>();
                                int selectedPosition = 0;
                                int count = 0;
                                for (int i = 0; i < models.size(); i++) {
                                    AttachmentModel attachmentModel = models.get(i);
                                    if (!"U".equals(attachmentModel.getType()) && !TextUtils.isEmpty(attachmentModel.getFile()) && !attachmentModel.getFile().startsWith("http")
                                            && AttachmentUtils.ContextHelper.fileExists(attachmentModel.getFile())) {
                                        // Matches the tapped model by reference identity, not by
                                        // equality.
                                        if (attachmentModel == model) {
                                            selectedPosition = count;
                                        }
                                        count++;
                                        list.add(new LocalMedia(attachmentModel.getFile()));
                                    }else if (!"U".equalsIgnoreCase(attachmentModel.getType()) && !TextUtils.isEmpty(attachmentModel.getFile()) && !attachmentModel.getFile().startsWith("http")) {
                                        AttachmentUtils.ContextHelper.handleMissingFile(attachmentModel.getFile(), attachmentModel.getName2(), context);
                                    }
                                }
                                // The preview opens only when the tapped model's own file exists;
                                // otherwise the tap just reports any missing files.
                                if (!AppUtils.isNullOrEmptyList(list) && AttachmentUtils.ContextHelper.fileExists(model.getFile())) {
                                    // Requires the context to be an Activity; any other context
                                    // throws, and the catch below logs it. The result returns
                                    // under request code 69.
                                    Intent intent = ImagePreviewActivity.newIntent((Activity) context, list, list, 1, selectedPosition, true, false);
                                    ((Activity)context).startActivityForResult(intent, 69);
                                }
                                return;
                            }
                            // Reached only for files with an "http" path, which open by file URL
                            // under the name2 title.
                            ResponderUtils.openFile(context, model.getName2(), model.getFile(), "");
                        }
                    } catch (Exception e) {
                        // Logs any exception from the tap instead of letting it crash the UI.
                        Logger.INSTANCE.logException(TAG, e);
                    }
                }
            });
        }
    }
}
