/*
 * Shows a list of attachments as rows with a name, a size and either an image thumbnail or a
 * file-type icon, and lets the user open each one and, if allowed, delete it. The list passed in
 * is sorted in place and then used directly, so removals made here also change the caller's list.
 * Rows of type "U" show only the name in the accent color; other rows load images with Glide or
 * show an icon chosen by extension. Deleting posts the removed item on the default EventBus, and
 * tapping a row opens a local file in ImagePreviewActivity or hands a remote one to
 * ResponderUtils.openFile.
 */
package com.valmeza.android.teldalio.responder.adapters;

import app.core.base.util.attachment.files.AttachmentUtils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.utils.ResponderUtils;
import com.valmeza.android.utils.activities.ImagePreviewActivity;
import com.valmeza.android.utils.imagepicker.model.LocalMedia;
import com.valmeza.android.utils.models.AttachmentModel;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

import app.feed.model.AttachmentList;
import app.log.Logger;

public class AttachmentPreviewAdapter extends RecyclerView.Adapter<AttachmentPreviewAdapter.ViewHolder> {
    private static final String TAG = "AttachmentPreviewAdapter";
    /**
     * This is the same list object the caller passed in; it is sorted once in the constructor and
     * shrunk by the delete button.
     */
    private ArrayList<AttachmentModel> attachments;
    private Context context;
    /**
     * Set once at construction; each ViewHolder reads it when it is created to show or hide its
     * delete button.
     */
    private final boolean allowDelete;

    public AttachmentPreviewAdapter(Context context, ArrayList<AttachmentModel> attachments, boolean allowDelete) {
        this.attachments = attachments;
        // Sorting uses AttachmentModel's natural order and reorders the caller's list, not a copy.
        Collections.sort(attachments);
        this.allowDelete = allowDelete;
        this.context = context;
    }


    @Override
    public void onBindViewHolder(@NonNull final AttachmentPreviewAdapter.ViewHolder holder, int position) {
        // Any exception while binding is caught and logged below, so a failing row stays partly
        // bound instead of crashing the list.
        try {
            // Binding uses the holder's current adapter position rather than the position
            // argument.
            int id = holder.getAdapterPosition();
            AttachmentModel attachmentModel = attachments.get(id);
            String path = attachmentModel.getFile();

            // Type "U" rows hide both the size and the image and keep only the name. Every other
            // type turns those views back on, because a recycled holder may come from a "U" row.
            if ("U".equals(attachmentModel.getType())) {
                holder.tvImageSize.setVisibility(View.GONE);
                holder.ivAttachment.setVisibility(View.GONE);
                holder.tvImageName.setTextColor(ContextCompat.getColor(context,R.color.colorAccent));
            } else {
                holder.tvImageName.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
                holder.tvImageSize.setVisibility(View.VISIBLE);
                holder.ivAttachment.setVisibility(View.VISIBLE);
                // The extension is the text after the last dot. "scan.final.JPG" splits into three
                // parts and gives "JPG", while a name with no dot gives the whole name.
                String[] extn = attachmentModel.getName2().split("\\.");
                // A path starting with "http" has no local size, so a fixed label is shown; a
                // local path formats getFileSize().
                holder.tvImageSize.setText(path.startsWith("http") ? context.getString(R.string.SIZE_UNKNOWN) : AttachmentUtils.ContextHelper.formatFileSize(attachmentModel.getFileSize(), true));
                String ext = extn[extn.length - 1];
                // The extension check ignores case, so "JPG" and "jpg" both take the Glide branch.
                if ("png".equalsIgnoreCase(ext) || "jpg".equalsIgnoreCase(ext) || "jpeg".equalsIgnoreCase(ext)
                        || "bmp".equalsIgnoreCase(ext) || "gif".equalsIgnoreCase(ext)) {
                    holder.ivAttachment.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The scale is reset to 1 because a recycled holder may still carry the shrunk
                    // scale set for icons below.
                    holder.ivAttachment.setScaleX(1f);
                    holder.ivAttachment.setScaleY(1f);
                    RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(R.drawable.image_placeholder).error(R.drawable.image_placeholder);
                    Glide.with(context).load(path).apply(requestOptions).thumbnail(0.5f).into(holder.ivAttachment);
                } else {
                    holder.ivAttachment.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Icons are drawn stretched to the view and then shrunk to 45% of its width
                    // and 50% of its height.
                    holder.ivAttachment.setScaleX(.45f);
                    holder.ivAttachment.setScaleY(.5f);
                    holder.ivAttachment.setImageBitmap(AppUtils.loadAttachmentIcon(context,ext));
                }
            }
            holder.tvImageName.setText(attachmentModel.getName2());
        } catch (Exception ex) {
            Logger.INSTANCE.logException(TAG, ex);
        }
    }

    @NonNull
    @Override
    public AttachmentPreviewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_attachment_preview, parent, false);
        return new AttachmentPreviewAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    /**
     * As an inner class, its listeners read the adapter's attachments list, allowDelete flag and
     * context directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAttachment;
        TextView tvImageName;
        TextView tvImageSize;
        Button btnDelete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAttachment = itemView.findViewById(R.id.ivAttachment);
            tvImageName = itemView.findViewById(R.id.tvImageName);
            tvImageSize = itemView.findViewById(R.id.tvImageSize);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            if (allowDelete) {
                btnDelete.setVisibility(View.VISIBLE);
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row that is already being removed reports NO_POSITION, so a tap on it
                        // during removal does nothing.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        ArrayList<AttachmentModel> newAttachments = new ArrayList<>();
                        // The removed item is wrapped alone in a new list and sent as an
                        // AttachmentList event, so listeners receive only what was deleted, not
                        // what remains.
                        newAttachments.add(attachments.remove(getAdapterPosition()));
                        EventBus.getDefault().post(new AttachmentList(newAttachments));
                        notifyItemRemoved(getAdapterPosition());
                    }
                });
            } else {
                btnDelete.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    AttachmentModel attachment = attachments.get(position);
                    // Empty paths and any path not starting with "http" are treated as local and
                    // previewed. The cast requires the adapter's context to be an Activity.
                    if (TextUtils.isEmpty(attachment.getFile()) || !attachment.getFile().startsWith("http")) {
                        LocalMedia localMedia = new LocalMedia(attachment.getFile());
                        ArrayList<LocalMedia> localMediaList = new ArrayList<>();
                        localMediaList.add(localMedia);
                        context.startActivity(ImagePreviewActivity.newIntent((Activity) context, localMediaList, localMediaList, 1, 0,true,false));
                    } else
                        ResponderUtils.openFile(context, attachment.getName2(), attachment.getFile(), "");
                }
            });
        }

    }
}
