/*
 * Lists form templates as single-choice rows and ticks the one equal to the selected template.
 * Each row's info icon opens a preview screen. Tapping a row replaces the selected template and
 * redraws the whole list so the old tick clears. The selection can also be set or read from
 * outside; setting it alone does not redraw.
 */
package app.survey.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.components.activities.WalkPreviewActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkType;
import com.valmeza.android.teldalio.responder.model.FormTemplate;

import java.util.ArrayList;

public class FormTemplateAdapter extends RecyclerView.Adapter<FormTemplateAdapter.FormTemplateViewHolder> {

    private Context context;
    private ArrayList<FormTemplate> templates;
    private FormTemplate selectedTemplate;

    public FormTemplateAdapter(Context context, ArrayList<FormTemplate> allItems, FormTemplate selectedItem) {
        this.context = context;
        this.templates = allItems;
        this.selectedTemplate = selectedItem;
    }

    private void openPreview(WalkType type) {
        final Intent intent = new Intent(context, WalkPreviewActivity.class);
        // The template travels as a WalkType intent extra under the key walkType, and the activity
        // is started from the adapter's context.
        intent.putExtra("walkType", type);
        context.startActivity(intent);
    }

    @Override
    public FormTemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_entity_group_type, parent, false);
        return new FormTemplateViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FormTemplateViewHolder holder, int position) {
        final FormTemplate template = templates.get(position);
        holder.nameText.setText(template.getFormName());
        // Selection is tested with equals, so a different but equal object still gets the tick; a
        // null selection ticks nothing.
        holder.checkIcon.setVisibility(template.equals(selectedTemplate) ? View.VISIBLE : View.INVISIBLE);
        holder.infoIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.information));
        // The info icon's drawable and tint are reapplied on every bind.
        holder.infoIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        // Each bind sets a new listener that captures this row's template, so a recycled row
        // previews the template it now shows.
        holder.infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview type is built from the template's form id, name and category id.
                WalkType type = new WalkType(template.getFormId(), template.getFormName(),template.getCategoryId());
                openPreview(type);
            }
        });
    }

    /**
     * Only stores the value; no row is redrawn until the adapter is notified.
     */
    public void setSelectedTemplate(FormTemplate selectedTemplate) {
        this.selectedTemplate = selectedTemplate;

    }

    public FormTemplate getSelectedTemplate() {
        return selectedTemplate;
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    class FormTemplateViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView checkIcon, infoIcon;

        public FormTemplateViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_entity_group_type);
            checkIcon = itemView.findViewById(R.id.iv_tick);
            infoIcon = itemView.findViewById(R.id.iv_image);
            // This adapter shows the row layout's image slot and uses it as the info icon.
            infoIcon.setVisibility(View.VISIBLE);

            itemView.setTag(getAdapterPosition());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    // Taps that arrive during a layout change, when the row has no position, are
                    // ignored.
                    if (pos == RecyclerView.NO_POSITION) return;
                    selectedTemplate = templates.get(pos);
                    // The whole list is refreshed because the position of the previously ticked
                    // row is not tracked.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
