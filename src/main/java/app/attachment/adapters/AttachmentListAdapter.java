/*
 * Shows a list of attachments, each row with a name, an optional size and a thumbnail or icon, and
 * hands row taps to subclass callbacks. onBindViewHolder picks the row content from the attachment
 * type: type "U" rows get a link icon and no size, while other rows get a formatted size and
 * either a Glide-loaded image or a generic file icon. Click, delete and edit taps are resolved to
 * the holder's current adapter position and passed, with the item at that position, to the three
 * abstract methods. The list given to the constructor is kept by reference and read on every bind
 * and tap.
 */
package app.attachment.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.utils.models.AttachmentModel;

import app.core.base.util.attachment.files.AttachmentUtils;

import java.util.ArrayList;

public abstract class AttachmentListAdapter extends RecyclerView.Adapter<AttachmentListAdapter.AttachmentViewHolder> {

    /**
     * Backing list shared with the caller; the item count and every lookup by position read it
     * directly.
     */
    private ArrayList<AttachmentModel> mAttachmentList;

    public AttachmentListAdapter(ArrayList<AttachmentModel> attachmentList) {
        mAttachmentList = attachmentList;
    }

    /**
     * Only reached for attachments whose path isImageFile accepts; makes the thumbnail and the
     * remove button visible before Glide starts loading into the image view.
     */
    private void setAttachmentImage(String filePath, AttachmentViewHolder viewHolder) {
        viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        viewHolder.imageView.setVisibility(View.VISIBLE);
        viewHolder.removeButton.setVisibility(View.VISIBLE);

        // The signature is the current time in milliseconds, so every bind gives a new Glide cache
        // key and the file at the same path is read again rather than served from cache; the same
        // drawable is shown while loading and on error.
        RequestOptions requestOptionsOther = new RequestOptions()
                .signature(new com.bumptech.glide.signature.ObjectKey(String.valueOf(System.currentTimeMillis())))
                .centerCrop()
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_placeholder)
                .dontAnimate();

        Glide.with(viewHolder.imageView.getContext())
                .asBitmap()
                .load(filePath)
                .apply(requestOptionsOther)
                .thumbnail(0.5f)
                .into(viewHolder.imageView);
    }

    /**
     * Every view type inflates the same row layout.
     */
    @Override public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.task_attachment_layout, parent, false);
        return new AttachmentViewHolder(view);
    }

    class AttachmentViewHolder extends RecyclerView.ViewHolder {
        TextView fileNameView;
        TextView fileSizeView;
        ImageView imageView, removeButton, editButton;

        AttachmentViewHolder(View itemView) {
            super(itemView);
            itemView.setLongClickable(true);
            fileNameView = itemView.findViewById(R.id.attachment_file_name_tv);
            fileSizeView = itemView.findViewById(R.id.attachment_file_size_tv);
            removeButton = itemView.findViewById(R.id.remove_attach);
            imageView = itemView.findViewById(R.id.survey_attachment_image);
            editButton = itemView.findViewById(R.id.edit_attach);
        }
    }

    @Override
    public int getItemCount() {
        return mAttachmentList.size();
    }

    @Override
    public void onBindViewHolder(AttachmentViewHolder holder, int position) {
        AttachmentModel data = mAttachmentList.get(position);

        // Type "U" entries carry no file size, so the size view is hidden; all other types show
        // the size formatted by formatFileSize with its second argument true.
        if ("U".equals(data.getType())) {
            holder.fileSizeView.setVisibility(View.GONE);
        } else {
            long fileLength = data.getFileSize();
            holder.fileSizeView.setVisibility(View.VISIBLE);
            holder.fileSizeView.setText(AttachmentUtils.ContextHelper.formatFileSize(fileLength, true));
        }

        holder.fileNameView.setText(data.getName2());

        // Type "U" rows clear any click listener left on a recycled image view, so tapping a link
        // icon does nothing.
        if ("U".equals(data.getType())) {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(holder.imageView.getContext(),
                    R.drawable.ic_link));
            holder.imageView.setOnClickListener(null);
        } else {
            String filePath = data.getFile();
            boolean validImage = AttachmentUtils.ContextHelper.isImageFile(filePath);

            if (validImage) {
                setAttachmentImage(filePath, holder);
            } else {
                holder.imageView.setImageDrawable(
                        ContextCompat.getDrawable(holder.imageView.getContext(),
                                R.drawable.ic_attach_file));
            }

            // The tap tests the file path again: images go to onItemClicked with the row's current
            // position, and other files are opened through openFile with the display name.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    boolean valid = AttachmentUtils.ContextHelper.isImageFile(data.getFile());
                    if (valid) {
                        // The position is read at tap time, not captured at bind time, so rows
                        // moved by inserts or removals report where they are now; NO_POSITION
                        // means the row is being removed or not yet laid out, and the tap is
                        // dropped.
                        int pos = holder.getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) {
                            return;
                        }
                        onItemClicked(pos, mAttachmentList.get(pos));
                    } else {
                        AttachmentUtils.ContextHelper.openFile(data.getFile(), data.getName2(),
                                holder.imageView.getContext());
                    }

                }
            });
        }

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                onItemDelete(pos, mAttachmentList.get(pos));
            }
        });

        // The edit button is shown only for image paths, and the check runs for type "U" entries
        // too.
        if (AttachmentUtils.ContextHelper.isImageFile(data.getFile())) {
            holder.editButton.setVisibility(View.VISIBLE);
        } else {
            holder.editButton.setVisibility(View.GONE);
        }

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                onItemEdit(pos, mAttachmentList.get(pos));
            }
        });
    }

    /**
     * Implemented by subclasses; the position is the adapter position at tap time and the model is
     * the list entry at that position.
     */
    public abstract void onItemClicked(int position, AttachmentModel bundle);

    public abstract void onItemDelete(int position, AttachmentModel bundle);

    public abstract void onItemEdit(int adapterPosition, AttachmentModel attachmentModel);
}
