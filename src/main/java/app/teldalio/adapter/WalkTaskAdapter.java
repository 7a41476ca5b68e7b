/*
 * Shows walk tasks through WalkTaskViewHolder and, when editing is allowed, opens the
 * add-violation task screen for a tapped edit icon. The screen gets a TaskEvent marked as an edit
 * plus the form trace id. It starts through the task launcher when the context is not a
 * TaskListActivity and a launcher exists, and otherwise through the context as an Activity
 * expecting a result.
 */
package app.teldalio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valmeza.android.components.activities.AddViolationTaskActivity;
import com.valmeza.android.components.activities.TaskListActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.responder.FormManager;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.TaskEvent;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkTask;
import com.valmeza.android.teldalio.responder.viewholders.WalkTaskViewHolder;

import java.util.ArrayList;

public class WalkTaskAdapter extends RecyclerView.Adapter<WalkTaskViewHolder> {

    Context context;
    ArrayList<WalkTask> tasks;
    boolean editable;
    private FormManager.TaskLauncher taskListener;
    Gson gson = new Gson();
    private String formTraceId;

    public WalkTaskAdapter(Context ctx, ArrayList<WalkTask> list, boolean editable, FormManager.TaskLauncher taskListener, String formTraceId) {
        this.context = ctx;
        this.tasks = list;
        this.editable = editable;
        this.taskListener = taskListener;
        this.formTraceId = formTraceId;
    }


    @Override
    public WalkTaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WalkTaskViewHolder(LayoutInflater.from(context).inflate(R.layout.item_task_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final WalkTaskViewHolder holder, int position) {
        int index = holder.getAdapterPosition();
        final WalkTask task = tasks.get(index);

        // The holder fills its own views from the task, using the shared Gson instance and the
        // editable flag.
        holder.configureView(context, task, gson, editable);
        // The edit listener is attached only when the holder reports an item view.
        if (holder.mItemView != null) {
            holder.iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event carries the task with its edit flag set, so the opened screen can
                    // tell an edit from a new task.
                    TaskEvent taskEvent = new TaskEvent();
                    taskEvent.setEdit(true);
                    taskEvent.setWalkTask(task);

                    Intent intent = new Intent(context, AddViolationTaskActivity.class);
                    intent.putExtra("taskEvent", taskEvent);
                    intent.putExtra("formTraceId", formTraceId);
                   // When the list is not editable the tap builds the intent but starts nothing.
                   if(editable) {
                       // Outside TaskListActivity a non-null launcher handles the start with true.
                       // Otherwise the context is cast to Activity, so it must be one, and the
                       // result arrives with request code 1111, which the receiving handler must
                       // match.
                       if (!(context instanceof TaskListActivity) && taskListener != null) {
                           taskListener.startTaskActivity(intent, true);
                       } else {
                           ((Activity) context).startActivityForResult(intent, 1111);
                       }
                   }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return tasks != null ? tasks.size() : 0;
    }
}
