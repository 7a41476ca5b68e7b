/*
 * Shows form attachments in two kinds of row. Type "F" (ignoring case) gets a file layout with a
 * preview image, and every other type gets a link layout that shows the stored file string. File
 * rows load jpeg, jpg, png, bmp and gif names through Glide and show an extension icon on a boxed
 * background for the rest. A tap on any row reports the same single position, set from outside
 * with setPosition, to a FormManager.AttachmentListener, or falls back to onAttachmentClicked when
 * no listener is set.
 */
package com.valmeza.android.teldalio.responder.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.responder.FormManager;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.models.AttachmentModel;
import com.valmeza.android.utils.views.RSPTextView;

import java.util.ArrayList;

public class FormAttachmentsAdapter extends RecyclerView.Adapter<FormAttachmentsAdapter.ViewHolder> {
    private ArrayList<AttachmentModel> attachments;
    private Context context;
    private FormManager.AttachmentListener attachmentRequest;
    /**
     * Holds one value for the whole adapter, not one per row; showAttachments receives it
     * whichever row is tapped.
     */
    private int position;

    public FormAttachmentsAdapter(Context context, ArrayList<AttachmentModel> attachments) {
        this.attachments = attachments;
        this.context = context;
    }


    public void onAttachmentClicked() {

    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setAttachmentRequest(FormManager.AttachmentListener attachmentRequest) {
        this.attachmentRequest = attachmentRequest;
    }

    @Override
    public void onBindViewHolder(@NonNull final FormAttachmentsAdapter.ViewHolder holder, int position) {
        int id = holder.getAdapterPosition();
        AttachmentModel attachmentModel = attachments.get(id);
        // The inflated layout decides the branch. Only the file layout yields an ivAttachment, so
        // link rows land in the else branch and show getFile() as text.
        if (holder.ivAttachment != null) {
            String path = attachmentModel.getFile();
            // The name's suffix is matched after lowercasing, so "Photo.JPG" counts as an image
            // while a name with no extension does not.
            if (!TextUtils.isEmpty(attachmentModel.getName2()) && (attachmentModel.getName2().toLowerCase().endsWith(".jpeg")
                    || attachmentModel.getName2().toLowerCase().endsWith(".jpg") || attachmentModel.getName2().toLowerCase().endsWith(".png") || attachmentModel.getName2()
                    .toLowerCase().endsWith(".bmp") || attachmentModel.getName2().toLowerCase().endsWith(".gif"))) {
                holder.ivAttachment.setScaleX(1);
                holder.ivAttachment.setScaleY(1);
                // Image rows clear the edit_box background and reset the scale, undoing what a
                // recycled icon row may have set.
                holder.itemView.setBackground(null);
                RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(R.drawable.image_placeholder).error(R.drawable.image_placeholder).dontAnimate();
                Glide.with(context).load(path).thumbnail(0.5f).apply(requestOptions).into(holder.ivAttachment);
            } else {
                // This default is used when the name cannot be split, for example when it is null.
                String ext = "png";
                try {
                    String[] extn = attachmentModel.getName2().split("\\.");
                    ext = extn[extn.length - 1];
                } catch (Exception ignored) {
                }
                holder.ivAttachment.setImageBitmap(AppUtils.loadAttachmentIcon(context,ext));
                holder.itemView.setBackgroundResource(R.drawable.edit_box);
                // Icons are drawn at 70% of the view size inside the boxed background.
                holder.ivAttachment.setScaleX(0.7f);
                holder.ivAttachment.setScaleY(0.7f);

            }
        } else {
            holder.textLink.setText(attachmentModel.getFile());
        }
    }

    @NonNull
    @Override
    public FormAttachmentsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // viewType comes from getItemViewType: 0 for type "F" and 1 otherwise.
        if (viewType == 0)
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_forms_file_attachment, parent, false);
        else
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_forms_link_attachment, parent, false);
        return new FormAttachmentsAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    @Override
    public int getItemViewType(int position) {
        AttachmentModel attachmentModel = attachments.get(position);
        // Any type other than "F", including null, maps to the link layout.
        return !"F".equalsIgnoreCase(attachmentModel.getType()) ? 1 : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAttachment;
        RSPTextView textLink;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAttachment = itemView.findViewById(R.id.ivAttachment);
            textLink = itemView.findViewById(R.id.textLink);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (attachmentRequest != null)
                        attachmentRequest.showAttachments(position);
                    else
                        onAttachmentClicked();
                }
            });
        }

    }
}
