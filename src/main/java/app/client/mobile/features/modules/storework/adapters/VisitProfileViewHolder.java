package app.client.mobile.features.modules.storework.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.models.StoreSelectionModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The visit profile section of the walk start screen: for an announced visit, one row per
 * selected store with the profile chosen for it. The section is added at the end of the given
 * container. A row tap goes to Listener.onVisitProfileItemClick with the row's index (in
 * reschedule and schedule mode only; starting a walk shows the rows read-only).
 */
public class VisitProfileViewHolder {

    /** Receives row taps of the visit profile section. */
    public interface Listener {
        void onVisitProfileItemClick(int index);

        void onVisitProfileDeleteClick(int index);
    }

    private final Context context;
    private final Listener listener;
    private final LinearLayout section;
    private final LinearLayout rows;
    private final List<StoreSelectionModel> shown = new ArrayList<>();
    private boolean editable;
    private boolean announced = true;

    public VisitProfileViewHolder(View container, boolean reschedule, boolean scheduleMode, Listener listener, Context context) {
        this.context = context;
        this.listener = listener;
        this.editable = reschedule || scheduleMode;
        section = new LinearLayout(context);
        section.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(R.string.PROFILE);
        section.addView(title);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        section.addView(rows);
        section.setVisibility(View.GONE);
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).addView(section, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Schedule mode lets the user pick a profile for each store. */
    public void enableScheduleMode() {
        editable = true;
        rebind();
    }

    /** The section shows only for an announced visit. */
    public void setAnnouncedVisit(boolean announced) {
        this.announced = announced;
        updateVisibility();
    }

    /** Shows one row per store of the map (keyed by unit id). */
    public void setVisitProfiles(HashMap<String, StoreSelectionModel> visitProfiles) {
        shown.clear();
        if (visitProfiles != null) {
            shown.addAll(visitProfiles.values());
        }
        rebind();
    }

    /** Shows the store's current profile, adding its row when it has none yet. */
    public void updateVisitProfile(StoreSelectionModel model) {
        if (model == null) {
            return;
        }
        int index = indexOf(model.getAssignUnit());
        if (index == -1) {
            shown.add(model);
        } else {
            shown.set(index, model);
        }
        rebind();
    }

    private int indexOf(String unitId) {
        for (int i = 0; i < shown.size(); i++) {
            if (TextUtils.equals(shown.get(i).getAssignUnit(), unitId)) {
                return i;
            }
        }
        return -1;
    }

    private void rebind() {
        rows.removeAllViews();
        for (int i = 0; i < shown.size(); i++) {
            final int index = i;
            StoreSelectionModel model = shown.get(i);
            TextView row = new TextView(context);
            String store = !TextUtils.isEmpty(model.getAssignUnitName()) ? model.getAssignUnitName() : model.getAssignUnit();
            String profile = model.getSelectedProfileDept() != null ? model.getSelectedProfileDept().getProfileName() : "";
            row.setText(TextUtils.isEmpty(profile) ? store : String.format("%s - %s", store, profile));
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            if (editable && listener != null) {
                row.setOnClickListener(v -> listener.onVisitProfileItemClick(index));
            }
            rows.addView(row);
        }
        updateVisibility();
    }

    private void updateVisibility() {
        section.setVisibility(announced && !shown.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
