/*
 * Displays a form or work item's action history, one row per HistoryDetail, showing the time, the
 * action text, a "label - creator" line, the status and an optional comment. The constructor loads
 * two label maps from PreferenceStore under keys "40" and "41". It also copies the list, so later
 * changes to the caller's list do not reach the adapter.
 */
package app.solberio;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.types.forms.models.HistoryDetail;
import com.valmeza.android.storepulse.utils.AppUtils;
import app.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    private final ArrayList<HistoryDetail> historyList;
    private final boolean isFormView;
    private final Context context;
    private HashMap<String, String> reviewLabels;
    private HashMap<String, String> otherLabels;

    @SuppressWarnings("unchecked")
    public HistoryAdapter(Context context, List<HistoryDetail> historyList, boolean isFormView) {
        this.context = context;
        this.isFormView = isFormView;
        // Either map can be null if the store has nothing saved; getActionLabel allows for this.
        reviewLabels = (HashMap<String, String>) PreferenceStore.getInstance().get("40", new TypeToken<HashMap<String, String>>() {
        }.getType());
        otherLabels = (HashMap<String, String>) PreferenceStore.getInstance().get("41", new TypeToken<HashMap<String, String>>() {
        }.getType());

        this.historyList = new ArrayList<>(historyList);
    }

    @NonNull
    private String getActionLabel(String actionCategory, String actionType) {
        if ("R".equalsIgnoreCase(actionCategory)) {
            return reviewLabels != null ? reviewLabels.get(actionType) : "";
        } else {
            return otherLabels != null ? otherLabels.get(actionType) : "";
        }
    }

    @Override
    public void onBindViewHolder(final HistoryViewHolder holder, int position) {
        final HistoryDetail historyDetail = historyList.get(position);

        holder.date.setText(historyDetail.getActionTime());
        holder.actionSeq.setText(historyDetail.getActionText());
        if (TextUtils.isEmpty(historyDetail.getActionText())) {
            holder.actionSeq.setVisibility(View.GONE);
        } else {
            holder.actionSeq.setVisibility(View.VISIBLE);
        }

        String actionLabel = getActionLabel(historyDetail.getTxnCategory(),
                historyDetail.getActionType());

        // With no label the row shows only the creator name; otherwise it shows, for example,
        // "Approved - Jane".
        if (TextUtils.isEmpty(actionLabel)) {
            holder.result.setText(historyDetail.getCreatorName());
        } else {
            holder.result.setText(String.format("%s - %s", actionLabel,
                    historyDetail.getCreatorName()));
        }

        // The status is looked up with "F" in form view and "W" otherwise, together with the
        // category and the new status.
        String status = AppUtils.findSurveyStatus(isFormView ? "F" : "W", historyDetail.getTxnCategory(),
                historyDetail.getNewStatus());

        holder.userInfo.setText(String.format("%s : %s", context.getString(R.string.STATUS), status));

        // Both branches set visibility because recycled rows may keep the state from an earlier
        // item.
        if (!TextUtils.isEmpty(historyDetail.getComments())) {
            holder.userComment.setText(String.format("%s : %s", context.getString(R.string.MESSAGE), historyDetail.getComments()));
            holder.userComment.setVisibility(View.VISIBLE);
        } else {
            holder.userComment.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.list_form_history_item, parent, false);
        return new HistoryViewHolder(itemView);
    }


    class HistoryViewHolder extends RecyclerView.ViewHolder {
        final TextView userInfo;
        final TextView date;
        final TextView result;
        final TextView actionSeq;
        final TextView userComment;

        HistoryViewHolder(View view) {
            super(view);
            userInfo = view.findViewById(R.id.user_info);
            actionSeq = view.findViewById(R.id.action_seq);
            result = view.findViewById(R.id.result);
            date = view.findViewById(R.id.date);
            userComment = view.findViewById(R.id.user_comment);
        }
    }

}
