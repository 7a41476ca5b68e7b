package app.solberio;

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

import app.feeddetails.DetailRow;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.storepulse.utils.ClipboardHelper;

import java.util.List;

/**
 * Shows key details (feed key details, walk summary) as description and value pairs rendered from
 * HTML; a long press copies the value.
 */
public class DetailRowAdapter extends RecyclerView.Adapter<DetailRowAdapter.DetailRowHolder> {

    private final Context context;
    private final List<DetailRow> rows;

    public DetailRowAdapter(Context context, List<DetailRow> rows) {
        this.context = context;
        this.rows = rows;
    }

    @NonNull
    @Override
    public DetailRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DetailRowHolder(LayoutInflater.from(context).inflate(R.layout.grid_item_details, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DetailRowHolder holder, int position) {
        DetailRow row = rows.get(holder.getAdapterPosition());
        holder.descriptionView.setText(fromHtml(row.description), TextView.BufferType.SPANNABLE);
        holder.valueView.setText(fromHtml(row.value), TextView.BufferType.SPANNABLE);
    }

    private static Spanned fromHtml(String text) {
        String html = text != null ? text : "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    class DetailRowHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        final TextView descriptionView, valueView;

        DetailRowHolder(@NonNull View itemView) {
            super(itemView);
            descriptionView = itemView.findViewById(R.id.desc_tv);
            valueView = itemView.findViewById(R.id.value_tv);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            DetailRow row = rows.get(getAdapterPosition());
            Context c = v.getContext();
            if (ClipboardHelper.getInstance().copyToClipboard(c, AppUtils.decodeText(row.value, true))) {
                AppUtils.showToastMessage(c, c.getString(R.string.COPY_CLIP_MESSAGE));
            }
            return false;
        }
    }
}
