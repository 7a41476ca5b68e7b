/*
 * Displays project key details as description and value pairs, rendering both fields from HTML
 * into spannable text. Long-pressing a row copies that row's value, first passed through
 * AppUtils.decodeText, to the clipboard, and shows a toast only when the copy succeeds.
 */
package app.zenvania.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.utils.ClipboardHelper;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.zenvania.models.responses.SWProjectKeyDetails;

import java.util.List;

public class ProjectDetailsAdapter extends RecyclerView.Adapter<ProjectDetailsAdapter.ProjectDetailsViewHolder> {

    /**
     * Package-visible, so the view holder's long-click handler reads it directly.
     */
    List<SWProjectKeyDetails> details;
    private Context context;

    public ProjectDetailsAdapter(Context context, List<SWProjectKeyDetails> details) {
        this.context = context;
        this.details = details;
    }

    @Override
    public void onBindViewHolder(ProjectDetailsViewHolder viewHolder, int position) {
        // Uses the holder's adapter position, not the position argument, to pick the detail.
        int adapterPosition = viewHolder.getAdapterPosition();
        SWProjectKeyDetails detail = details.get(adapterPosition);

        Spanned descSpannedHtml, valueSpannedHtml;

        // FROM_HTML_MODE_LEGACY exists only from Android N (API 24); older devices fall back to
        // the one-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            descSpannedHtml = Html.fromHtml(detail.getDescription(), Html.FROM_HTML_MODE_LEGACY);
            valueSpannedHtml = Html.fromHtml(detail.getValue(), Html.FROM_HTML_MODE_LEGACY);
        } else {
            descSpannedHtml = Html.fromHtml(detail.getDescription());
            valueSpannedHtml = Html.fromHtml(detail.getValue());
        }
        viewHolder.descriptionView.setText(descSpannedHtml, TextView.BufferType.SPANNABLE);
        viewHolder.valueView.setText(valueSpannedHtml, TextView.BufferType.SPANNABLE);
    }

    @Override
    public int getItemCount() {
        // The count is read straight from the list with no null check, so the list passed in must
        // be non-null.
        return details.size();
    }

    @NonNull
    @Override
    public ProjectDetailsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the context given to the constructor, not the parent's context.
        LayoutInflater inflater = LayoutInflater.from(context);
        return new ProjectDetailsViewHolder(inflater.inflate(R.layout.grid_item_details, viewGroup, false));
    }

    class ProjectDetailsViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {

        TextView descriptionView, valueView;

        public ProjectDetailsViewHolder(@NonNull View itemView) {
            super(itemView);
            descriptionView = itemView.findViewById(R.id.desc_tv);
            valueView = itemView.findViewById(R.id.value_tv);

            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            // Looks up the row by its adapter position at the moment of the press.
            SWProjectKeyDetails project = details.get(getAdapterPosition());
            // Copy value to clipboard
            Context c = v.getContext();
            boolean copied = ClipboardHelper.getInstance().copyToClipboard(c, AppUtils.decodeText(project.getValue(), true));
            if (copied) {
                AppUtils.showToastMessage(c, c.getString(R.string.COPY_CLIP_MESSAGE));
            }
            // Returning false leaves the long press unconsumed, so the view may still handle it
            // further.
            return false;
        }
    }
}
