/*
 * Fills one walk task row: an HTML task name, either an edit icon or a status label, a line built
 * from the task's permit description map, and the duration in days. The caller supplies the Gson
 * instance and the editable flag on each bind.
 */
package com.valmeza.android.teldalio.responder.viewholders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkTask;
import com.valmeza.android.utils.views.chips.ChipTextView;

import java.util.HashMap;

public class WalkTaskViewHolder extends RecyclerView.ViewHolder {

    public View mItemView;
    private ChipTextView taskName;
    public TextView excLevel;
    public TextView durationDateTv;
    public View iv_edit;
    public TextView status;

    public WalkTaskViewHolder(View itemView) {
        super(itemView);
        taskName = itemView.findViewById(R.id.taskName);
        excLevel = itemView.findViewById(R.id.excLevel);
        durationDateTv = itemView.findViewById(R.id.durationDateTv);
        iv_edit = itemView.findViewById(R.id.iv_edit);
        status = itemView.findViewById(R.id.status);
        mItemView = itemView;
    }

    public void configureView(Context context, WalkTask walkTask, Gson gson, boolean isEditable) {
        taskName.setHTML(walkTask.getTaskName());

        // Editable rows always hide the status. Read-only rows show the status description only
        // when the status code is non-empty.
        if (isEditable) {
            iv_edit.setVisibility(View.VISIBLE);
            status.setVisibility(View.GONE);
        } else {
            iv_edit.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(walkTask.getStatus())) {
                status.setVisibility(View.VISIBLE);
                status.setText(walkTask.getStatusDesc());
            } else {
                status.setVisibility(View.GONE);
            }
        }

        // The same permit map format as the violation row, but in a different order: ORG first,
        // then PROFILE, then DEPT from the responsible department.
        HashMap<String, String> permitDesc = gson.fromJson(walkTask.getPermitDesc(), new TypeToken<HashMap<String, String>>(){}.getType());
        if (permitDesc != null) {
            excLevel.setText(String.format("%s - %s " + context.getString(R.string.IN) + " %s",
                    permitDesc.get("ORG-"+walkTask.getExecutionLevel()),
                    permitDesc.get("PROFILE-"+walkTask.getAssignedProfile()),
                    permitDesc.get("DEPT-"+walkTask.getRespDepartment())));

            // The duration is written only when the permit map parses, for example 5 followed by
            // the days string.
            durationDateTv.setText(String.format("%s %s", walkTask.duration, context.getString(R.string.DAYS)));
        }

    }
}
