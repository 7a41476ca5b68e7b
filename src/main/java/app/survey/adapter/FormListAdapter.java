package app.survey.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.FormModel;
import com.valmeza.android.storepulse.data.entities.WalkModel;
import com.valmeza.android.storepulse.project.surveys.models.SurveyModel;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of forms or walks (SurveyModel) for the form and walk tabs and the search results: name,
 * description, creation time, status and, for walks, the store. A tap goes to the FormClickListener
 * with the row's position and model. The adapter keeps its own list, which addItems (next page)
 * and setItems (reload) change.
 */
public class FormListAdapter extends RecyclerView.Adapter<FormListAdapter.FormViewHolder> {

    /** Receives the tapped row. */
    public interface FormClickListener {
        void onFormClick(int position, SurveyModel surveyModel);
    }

    private final Context context;
    private final List<SurveyModel> items;
    private FormClickListener formClickListener;

    public FormListAdapter(List<? extends SurveyModel> items, Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setFormClickListener(FormClickListener formClickListener) {
        this.formClickListener = formClickListener;
    }

    public List<SurveyModel> getItems() {
        return items;
    }

    public void setItems(List<? extends SurveyModel> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    /** Appends a further page and shows it. */
    public void addItems(List<? extends SurveyModel> moreItems) {
        int start = items.size();
        items.addAll(moreItems);
        notifyItemRangeInserted(start, moreItems.size());
    }

    /** The walk tabs' name for setItems. */
    public void setForms(List<? extends SurveyModel> newItems) {
        setItems(newItems);
    }

    /** The walk tabs' name for addItems. */
    public void addForms(List<? extends SurveyModel> moreItems) {
        addItems(moreItems);
    }

    @NonNull
    @Override
    public FormViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FormViewHolder(LayoutInflater.from(context).inflate(R.layout.item_form_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FormViewHolder holder, int position) {
        SurveyModel model = items.get(position);
        String description = null;
        String unit = null;
        String flow;
        String txnCategory = null;
        if (model instanceof FormModel) {
            description = ((FormModel) model).getModelDescription();
            txnCategory = ((FormModel) model).getTxnCategory();
            flow = "F";
        } else {
            flow = "W";
            if (model instanceof WalkModel) {
                description = ((WalkModel) model).getWalkDescription();
                unit = ((WalkModel) model).getAssignUnitName();
            }
        }
        holder.name.setText(model.getActionValue());
        setOptional(holder.description, description);
        setOptional(holder.creationTime, model.getCreationTime());
        setOptional(holder.status, AppUtils.findSurveyStatus(flow, txnCategory, model.getStatus()));
        setOptional(holder.unit, unit);
        holder.tick.setVisibility(View.GONE);
        holder.logo.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (formClickListener != null && pos != RecyclerView.NO_POSITION) {
                formClickListener.onFormClick(pos, items.get(pos));
            }
        });
    }

    private static void setOptional(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class FormViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView description;
        final TextView creationTime;
        final TextView status;
        final TextView unit;
        final ImageView tick;
        final ImageView logo;

        FormViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvModelName);
            description = itemView.findViewById(R.id.tvModelDesc);
            creationTime = itemView.findViewById(R.id.tvCreationTime);
            status = itemView.findViewById(R.id.tvStatus);
            unit = itemView.findViewById(R.id.tvUnit);
            tick = itemView.findViewById(R.id.tick);
            logo = itemView.findViewById(R.id.ivLogo);
        }
    }
}
