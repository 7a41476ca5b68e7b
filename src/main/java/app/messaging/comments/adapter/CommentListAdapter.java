/*
 * Shows comments as rows with a checkbox, a "reason - comment" title and a sender name read from
 * each comment's JSON key description. The caller owns the comment list and the selected-comment
 * set. The adapter only reads the set, and only when binding a row, to check or uncheck that row's
 * box. A tap on the row or on its checkbox passes the comment and its current position to an
 * optional listener. A selection change shows up on a row only after that row is bound again.
 */
package app.messaging.comments.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import app.log.Logger;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.pulse.messaging.RSPComment;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.views.RSPTextView;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.CommentViewHolder> {

    /**
     * Held by reference. Adapter positions index straight into this list, so the owner must notify
     * the adapter after changing it.
     */
    ArrayList<RSPComment> comments;
    /**
     * Membership is tested with contains, so it depends on RSPComment's equals and hashCode. This
     * adapter never adds or removes entries.
     */
    HashSet<RSPComment> selectedComments;
    CommentClickListener clickListener;

    public CommentListAdapter(ArrayList<RSPComment> comments, HashSet<RSPComment> selectedComments) {
        this.comments = comments;
        this.selectedComments = selectedComments;
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        AppCompatCheckBox checkBox;
        RSPTextView nameText, detailText;
        private final View rootView;
        public CommentViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.ivTick);
            rootView = view;
            nameText = view.findViewById(R.id.pulse_msg_comment_name_tv);
            detailText = view.findViewById(R.id.pulse_msg_detail_tv);
        }
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, final int position) {
        RSPComment comment = this.comments.get(position);
        // Both parts are HTML-decoded and joined with " - ". For example, reason "Late" and
        // comment "Called" give "Late - Called".
        holder.nameText.setText(String.format("%s - %s", AppUtils.decodeHtmlText(comment.getReasonText()), AppUtils.decodeHtmlText(comment.getPlainComment())));
        String fromPerson = "";
        // If the key description does not parse as a JSON object, the exception is logged and the
        // detail line is left empty. optString also yields an empty string when "From" is missing.
        try {
            String rawKeyString = comment.getKeyDescription();
            JSONObject jsonObject = new JSONObject(rawKeyString);
            fromPerson = jsonObject.optString("From");
        } catch (Exception e) {
            Logger.INSTANCE.logException(CommentListAdapter.class.getSimpleName(), e);
        }
        // Both branches are needed because holders are recycled. Without the else, a reused row
        // would keep the previous comment's check state.
        if(selectedComments.contains(comment)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.detailText.setText(fromPerson);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured from the bind call, so
                // the listener gets the row's current index even if items moved after binding.
                notifyItemClicked(holder.getAdapterPosition());
            }

        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemClicked(holder.getAdapterPosition());
            }
        });
    }

    private void notifyItemClicked(int position) {
        // NO_POSITION occurs when the holder's item was removed or the layout is pending. In that
        // case, and when no listener is set, the click is dropped.
        if (clickListener != null && position != RecyclerView.NO_POSITION) {
            clickListener.onItemClicked(this.comments.get(position), position);
        }
    }

    /**
     * Does not notify, so visible rows keep their old check states until the caller triggers a
     * rebind.
     */
    public void setSelectedComments(HashSet<RSPComment> selectedComments) {
        this.selectedComments = selectedComments;
    }

    public void setClickListener(CommentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return this.comments.size();
    }

    public interface CommentClickListener {
        void onItemClicked(RSPComment comment, int position);
    }
}
