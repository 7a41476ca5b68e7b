/*
 * Fills one violation row: the project title, a line built from the permit description map, a
 * nested list of the violation's walk tasks, and either an add-task button or a status label. The
 * permit description is JSON parsed by Gson into a string map. The add button builds a new
 * WalkTask from the project data and opens AddViolationTaskActivity. The launch goes through the
 * task launcher or straight through the context, depending on which screen hosts the list.
 */
package com.valmeza.android.teldalio.responder.viewholders;

import app.teldalio.adapter.WalkTaskAdapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.activities.AddViolationTaskActivity;
import com.valmeza.android.components.activities.TaskListActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.responder.FormManager;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.ProjectData;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.TaskEvent;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.Violation;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkTask;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.views.chips.ChipTextView;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;

public class ViolationViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private ChipTextView projectTitle;
    private TextView projExcLevel, status;
    private ImageButton addTask;
    private RecyclerView taskList;
    private FormManager.TaskLauncher addTaskListener;
    /**
     * One Gson instance per holder, reused on every configure call.
     */
    private Gson gson = new Gson();

    public ViolationViewHolder(Context context, View itemView, FormManager.TaskLauncher addTaskListener) {
        super(itemView);
        projectTitle = itemView.findViewById(R.id.projectTitle);
        projExcLevel = itemView.findViewById(R.id.projExcLevel);
        addTask = itemView.findViewById(R.id.ibAddTask);
        status = itemView.findViewById(R.id.status);
        taskList = itemView.findViewById(R.id.taskList);
        // The layout manager and divider are set once here; adding the decoration in configure
        // would stack a new divider on each rebind.
        taskList.setLayoutManager(new LinearLayoutManager(context));
        taskList.addItemDecoration(new DividerItemDecoration(context, R.drawable.bg_diver));
        this.context = context;
        this.addTaskListener = addTaskListener;
    }

    public void configure(Violation violation, String clusterChildId, boolean canAddTask, boolean isEditable) {
        final ProjectData projectData = violation.getProjectData();
        projectTitle.setHTML(projectData.getProjectTitle());
        // Gson returns null for a null JSON string, which skips the line. A key missing from the
        // map is passed to String.format as null and shows as the text "null".
        HashMap<String, String> permitDesc = gson.fromJson(projectData.getPermitDesc(), new TypeToken<HashMap<String, String>>(){}.getType());
        if (permitDesc != null) {
            projExcLevel.setText(String.format("%s - %s " + context.getString(R.string.IN) + " %s",
                    permitDesc.get("PROFILE-"+projectData.getAssignedProfile()),
                    permitDesc.get("DEPT-"+projectData.getDepartment()),
                    permitDesc.get("ORG-"+projectData.getExecutionLevel())));
        }

        final ArrayList<WalkTask> walkTasks = violation.getWalkTasks();

        // A new adapter is made on every bind, so a recycled holder never shows the previous
        // violation's tasks.
        WalkTaskAdapter walkTaskAdapter = new WalkTaskAdapter(context, walkTasks, isEditable, addTaskListener, projectData.formTraceId);
        taskList.setAdapter(walkTaskAdapter);

        // Status starts hidden. It appears only when tasks cannot be added and the project has a
        // status code.
        status.setVisibility(View.GONE);
        if (canAddTask) {
            addTask.setVisibility(View.VISIBLE);
            addTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskEvent taskEvent = new TaskEvent();
                    taskEvent.setEdit(false);
                    WalkTask newTask = new WalkTask();
                    // The new task takes its creator from the current session and its domain,
                    // level, model, trace id and permit map from the project. A cluster child id
                    // that cannot be parsed goes through parseIntOrMinusOne.
                    newTask.setCreatedBy(UserSession.getInstance().getUserId());
                    newTask.setDomainId(projectData.getDomainId());
                    newTask.setExecutionLevel(projectData.getExecutionLevel());
                    newTask.setModelId(projectData.getModelId());
                    newTask.setFormTraceId(projectData.getFormTraceId());
                    newTask.setPermitDesc(projectData.getPermitDesc());
                    newTask.setClusterChildId(AppUtils.parseIntOrMinusOne(clusterChildId));
                    newTask.setCategory("M");
                    taskEvent.setWalkTask(newTask);

                    Intent intent = new Intent(context,
                            AddViolationTaskActivity.class);

                    // The task event goes in with edit set to false, along with the ids the task
                    // screen reads back.
                    intent.putExtra("taskEvent", taskEvent);
                    intent.putExtra("newTask", "");
                    intent.putExtra("formTraceId", projectData.formTraceId);
                    intent.putExtra("modelId", projectData.modelId);
                    intent.putExtra("domainId", projectData.domainId);

                    // Outside the task list screen, the listener starts the task screen when one is set
                    if (!(context instanceof TaskListActivity) && addTaskListener != null) {
                        addTaskListener.startTaskActivity(intent, true);
                    } else {
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            addTask.setVisibility(View.GONE);
            // Visibility depends on the status code, but the text shown is the status description.
            if (!TextUtils.isEmpty(projectData.getStatus())) {
                status.setText(projectData.getStatusDesc());
                status.setVisibility(View.VISIBLE);
            }
        }
    }
}
