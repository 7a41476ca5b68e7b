/*
 * Renders one question's attachments as rows with an icon, a title and optional delete and edit
 * buttons, and routes taps on them. onBindViewHolder picks the icon, the title colors and which
 * buttons show from each KeyPair's type and file. The click listeners are set up once in
 * ViewHolder and read the row's current adapter position when tapped. Delete and edit go to
 * ResponderAttachmentRequest, while a row tap opens the attachment as a link, a remote file, a
 * local image preview or through AttachmentUtils. The backing list is kept by reference and never
 * changed here, so callers that change it must notify the adapter themselves.
 */
package com.valmeza.android.teldalio.responder.adapters;

import app.attachment.LinkChecker;
import app.core.base.util.attachment.files.AttachmentUtils;
import app.log.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.interfaces.ResponderAttachmentRequest;
import com.valmeza.android.teldalio.responder.model.KeyPair;
import com.valmeza.android.teldalio.responder.utils.ResponderUtils;
import com.valmeza.android.utils.activities.ImagePreviewActivity;
import com.valmeza.android.utils.imagepicker.model.LocalMedia;

import java.util.ArrayList;

public class ResponderQueAttachAdapter extends RecyclerView.Adapter<ResponderQueAttachAdapter.ViewHolder> {


    private static final String TAG = "ResponderQueAttachAdapter";

    private ArrayList<KeyPair> attchmentKeyPair;
    private Context context;
    /**
     * Index passed to deleteAttachments and editAttachments for every row, unless it equals
     * ITEM_POS.
     */
    private int qnPosition;
    /**
     * When true, delete and edit are hidden and their listeners do nothing; row taps still open
     * attachments.
     */
    private boolean isReview;
    /**
     * Sentinel for qnPosition: when the adapter is built with this value, delete and edit
     * callbacks report the tapped row's adapter position instead of a fixed position.
     */
    public static final int ITEM_POS = -111;
    private ResponderAttachmentRequest attachmentRequest;

    public ResponderQueAttachAdapter(int qnPosition, boolean isReview, ArrayList<KeyPair> attchmentKeyPair, Context context, ResponderAttachmentRequest attachmentRequest) {
        this.qnPosition = qnPosition;
        this.isReview = isReview;
        this.attchmentKeyPair = attchmentKeyPair;
        this.context = context;
        this.attachmentRequest = attachmentRequest;
    }

    @Override
    public int getItemCount() {
        return attchmentKeyPair.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int pos = holder.getAdapterPosition();
        KeyPair keyPair = attchmentKeyPair.get(pos);

        // Type "U" in any case is drawn as a link: accent-tinted link icon, and a title taken from
        // the file field with the key as fallback; if both are empty the title text is not set in
        // this bind.
        if ("U".equalsIgnoreCase(keyPair.getType())) {
            holder.ivIcon.setImageResource(R.drawable.ic_link);
            holder.ivIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);

            if (!TextUtils.isEmpty(keyPair.getFile())) {
                holder.tvTitle.setText(keyPair.getFile());
            } else if (!TextUtils.isEmpty(keyPair.getKey())) {
                holder.tvTitle.setText(keyPair.getKey());
            }

            holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            // The icon comes from the key's last dot-separated part, e.g. "report.final.pdf" gives
            // "pdf" and a key with no dot gives the whole key; a null key throws inside the try
            // and leaves "png".
            String extension = "png";

            try {
                String[] str = keyPair.getKey().split("\\.");
                extension = (str[str.length - 1]);
            } catch (Exception e) {
                // keep the default extension
            }

            holder.ivIcon.setImageBitmap(AppUtils.loadAttachmentIcon(context, extension));
            holder.tvTitle.setText(AppUtils.decodeHtmlText(keyPair.getKey()));
            // Link rows tint the icon and recolor the title, so both are reset here; otherwise a
            // recycled holder that last showed a link would keep the accent color.
            holder.ivIcon.clearColorFilter();
            holder.tvTitle.setTextColor(holder.defaultTitleColors);
        }

        // Edit starts hidden on every bind and is shown only outside review, for a non-empty file
        // not starting with "http" that AttachmentUtils reports as local.
        holder.ivEditAttach.setVisibility(View.GONE);
        if (!isReview) {
            holder.ivDeleteAttach.setVisibility(View.VISIBLE);
            holder.ivDeleteAttach.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);

            if (!TextUtils.isEmpty(keyPair.getFile()) && !keyPair.getFile().startsWith("http") && AttachmentUtils.ContextHelper.isLocalFile(keyPair.getFile())) {
                holder.ivEditAttach.setVisibility(View.VISIBLE);
                holder.ivEditAttach.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
            }
        } else {
            holder.ivDeleteAttach.setVisibility(View.GONE);
        }
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_qn_attach, parent, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        ImageView ivDeleteAttach;
        TextView tvTitle;
        ImageView ivEditAttach;
        ColorStateList defaultTitleColors;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            ivDeleteAttach = itemView.findViewById(R.id.ivDeleteAttach);
            ivEditAttach = itemView.findViewById(R.id.ivEditAttach);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            // Captures the layout's own title colors once, so non-link rows can restore them after
            // a link bind changed them.
            defaultTitleColors = tvTitle.getTextColors();

            ivDeleteAttach.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only outside review, with a listener present and the row still bound;
                    // the size check keeps get() in range if the list shrank before the tap.
                    if (attachmentRequest != null && !isReview && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        ArrayList<KeyPair> mediaList = new ArrayList<>();

                        if (!AppUtils.isNullOrEmptyList(attchmentKeyPair) && attchmentKeyPair.size() > getAdapterPosition()) {
                            attachmentRequest.deleteAttachments(qnPosition == ITEM_POS ? getAdapterPosition() : qnPosition, attchmentKeyPair.get(getAdapterPosition()));
                        }
                    }
                }
            });

            ivEditAttach.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same guards as delete; the tapped KeyPair goes to editAttachments with the
                    // same position rule.
                    if (attachmentRequest != null && !isReview && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        ArrayList<KeyPair> mediaList = new ArrayList<>(0);

                        if (!AppUtils.isNullOrEmptyList(attchmentKeyPair) && attchmentKeyPair.size() > getAdapterPosition()) {
                            attachmentRequest.editAttachments(qnPosition == ITEM_POS ? getAdapterPosition() : qnPosition, attchmentKeyPair.get(getAdapterPosition()));
                        }
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        KeyPair currentPair = attchmentKeyPair.get(getAdapterPosition());

                        // Three routes: link types go to LinkChecker with the key, files starting
                        // with "http" go to ResponderUtils.openFile, and everything else is
                        // handled as a local attachment.
                        if ("U".equalsIgnoreCase(currentPair.getType())) {
                            LinkChecker linkChecker = new LinkChecker(context);
                            linkChecker.openLink(currentPair.getKey());
                        } else if (!TextUtils.isEmpty(currentPair.getFile()) && currentPair.getFile().startsWith("http")) {
                            ResponderUtils.openFile(context, currentPair.getKey(), currentPair.getFile(), "");
                        } else {
                            // currentImagePosition is the tapped item's index among local files
                            // only, e.g. rows [local A, link, local B] with B tapped give
                            // localMedias [A, B] and index 1.
                            int currentImagePosition = 0;
                            int imagePosition = 0;
                            // collect the local images for the preview and remember where the clicked one sits
                            ArrayList<LocalMedia> localMedias = new ArrayList<>();
                            for (int i = 0; i < attchmentKeyPair.size(); i++) {
                                // currentPair is reused as the loop variable, so after the loop it
                                // no longer holds the tapped row; the code below reads the tapped
                                // row again by adapter position.
                                currentPair = attchmentKeyPair.get(i);

                                if (!"U".equals(currentPair.getType()) && !TextUtils.isEmpty(currentPair.getFile()) && !currentPair.getFile().startsWith("http") && AttachmentUtils.ContextHelper.isLocalFile(currentPair.getFile())) {
                                    // The identity comparison finds the tapped entry even when
                                    // another entry has equal fields.
                                    if (currentPair == attchmentKeyPair.get(getAdapterPosition())) {
                                        currentImagePosition = imagePosition;
                                    }
                                    imagePosition++;

                                    localMedias.add(new LocalMedia(currentPair.getFile()));
                                }
                            }

                            // The preview opens only when the tapped file itself is local; the
                            // context is cast to Activity, so a non-Activity context throws and
                            // ends in the catch below.
                            if (!AppUtils.isNullOrEmptyList(localMedias) && AttachmentUtils.ContextHelper.isLocalFile(attchmentKeyPair.get(getAdapterPosition()).getFile())) {
                                ((Activity) context).startActivityForResult(
                                        ImagePreviewActivity.createIntent((Activity) context, localMedias, localMedias, 1, currentImagePosition, true, false),
                                        69);
                            } else {
                                AttachmentUtils.ContextHelper.openAttachment(attchmentKeyPair.get(getAdapterPosition()).getFile(),attchmentKeyPair.get(getAdapterPosition()).getKey(), context);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in handling the tap, such as an out-of-range position or a
                        // failed cast, is logged and the tap is dropped.
                        Logger.INSTANCE.logThrowable(TAG, e);
                    }
                }
            });
        }
    }


}
