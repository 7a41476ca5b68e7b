/*
 * Fills one task row from a TaskListModel and wires its taps. bind reads the model's task detail,
 * summary flags, graph entries and init id. It sets text and the priority image, and it shows or
 * hides the predefined-task icon, the preview icon, the progress ring with its count, and the
 * status label. Each branch sets visibility both ways, so a reused row does not keep the previous
 * task's state. A row tap hands the model to the detail screen through PreferenceStore. The icon
 * taps go to TaskListLauncher and StoreListLauncher.
 */
package app.project.summary.holder

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.prefs.PreferenceStore
import app.store.list.StoreListLauncher
import app.store.list.TaskListLauncher
import app.summary.item.TaskListModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valmeza.android.components.activities.TaskDetailSummaryActivity
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.utils.views.RSPCircularProgress

/**
 * View references are looked up once in init and filled again on every bind call.
 */
class TaskViewHolder(itemView: View) : WebItemViewHolder(itemView) {
    private val priorityIcon: ImageView?
    private val preTaskIcon: ImageView?
    private val previewIcon: ImageView?
    private val titleText: TextView?
    private val dateText: TextView?
    private val completionCount: TextView?
    private val statusText: TextView?
    private val progressValueText: TextView?
    private val progressLayout: RelativeLayout?

    private val keyDetail: TextView?
    private val progressBar: RSPCircularProgress?


    init {
        // Every id must exist in the inflated layout with the matching view type, because the
        // plain `as` cast throws on null or on a different type.
        priorityIcon = itemView.findViewById<View>(R.id.pulse_priority_iv) as ImageView
        preTaskIcon = itemView.findViewById<View>(R.id.pulse_pre_task_iv) as ImageView
        previewIcon = itemView.findViewById<View>(R.id.preview) as ImageView
        titleText = itemView.findViewById<View>(R.id.task_title_tv) as TextView
        dateText = itemView.findViewById<View>(R.id.pulse_date_tv) as TextView
        completionCount = itemView.findViewById<View>(R.id.completionCount) as TextView
        statusText = itemView.findViewById<View>(R.id.status) as TextView
        progressValueText = itemView.findViewById<View>(R.id.progressValue) as TextView
        progressLayout = itemView.findViewById<View>(R.id.progressLL) as RelativeLayout
        keyDetail = itemView.findViewById<View>(R.id.keyDetail_tv) as TextView
        progressBar = itemView.findViewById<View>(R.id.progressBar) as RSPCircularProgress
        itemView.context
    }

    override fun bind(webItem: Any?) {
        // The item must be a TaskListModel, or this cast throws.
        val taskModel = webItem as TaskListModel
        val taskDetail = taskModel.taskDetail
        // A null graph list becomes an empty one, so the check below treats it as having no
        // progress to show.
        val graphDataList = taskModel.graphData ?: ArrayList()
        val summaryData = taskModel.summaryData
        val initId = taskModel.initId

        // The placeholder drawable is shown while the image loads.
        Glide.with(itemView.context)
            .load(taskDetail.taskPriorityImgPath)
            .apply(RequestOptions().placeholder(R.drawable.priority_icon))
            .into(priorityIcon!!)
        if (titleText != null) titleText.text = taskDetail.taskDesc
        // Only the exact string "Y" marks a task as predefined.
        if ("Y" == taskDetail.predeDefined) {
            preTaskIcon?.visibility = View.VISIBLE
            preTaskIcon?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The tap does nothing when initId is null.
                    if (initId != null) {
                        TaskListLauncher(itemView.context).launch(
                            initId,
                            taskDetail.taskId!!
                        )
                    }
                }
            })
        } else {
            preTaskIcon?.visibility = View.GONE
        }
        if (dateText != null) dateText.text = taskDetail.taskSpan
        itemView.setOnClickListener(object : View.OnClickListener {
            @Override
            override fun onClick(v: View?) {
                // The model is stored under "TASK" before the activity starts, and the intent
                // carries no extras, so the task reaches the detail screen only through this
                // store.
                PreferenceStore.getInstance().put("TASK", taskModel)
                val intent = Intent(itemView.context, TaskDetailSummaryActivity::class.java)
                itemView.context.startActivity(intent)
            }
        })
        // Progress is hidden without graph data and for pre-launch or non-store projects
        if (AppUtils.isNullOrEmptyList(graphDataList)
            || summaryData!!.preLaunch!!
            || summaryData.nonStoreProject!!
        ) {
            progressLayout?.visibility = View.GONE
            completionCount?.visibility = View.GONE
        } else {
            progressLayout?.visibility = View.VISIBLE
            completionCount?.visibility = View.VISIBLE
            // For example, 3 completed stores out of 10 gives "3/10".
            completionCount?.text = String.format(
                "%s/%s", graphDataList!![0].completStoreCount,
                graphDataList[0].totalStoreCount
            )
            progressBar?.progress = graphDataList[0].value
            // For example, a value of 45 shows as "45%".
            progressValueText?.text = graphDataList[0].value.toString() + "%"
            // An empty colour leaves the ring's current colour unchanged. A non-empty colour must
            // be a string Color.parseColor accepts, such as "#RRGGBB".
            if (!TextUtils.isEmpty(graphDataList[0].color)) {
                progressBar?.setColor(Color.parseColor(graphDataList[0].color!!))
            }
            // The second graph entry, when present, supplies the background colour.
            if (graphDataList.size > 1 && !TextUtils.isEmpty(graphDataList[1].color)) {
                progressBar?.setBackgroundColor(Color.parseColor(graphDataList[1].color))
            }
        }

        // showPreviewBtn must be non-null here.
        if (taskDetail.showPreviewBtn!!) {
            previewIcon?.visibility = View.VISIBLE
            previewIcon?.setOnClickListener(View.OnClickListener {
                StoreListLauncher(itemView.context).submitTaskStore(
                    "T", "1",
                    initId!!, taskDetail.taskId!!, "", "-1"
                )
            })
        } else {
            previewIcon?.visibility = View.GONE
        }
        // For example, profile "Manager" and department "Sales" give "Manager - Sales". An empty
        // department gives just "Manager".
        val details: StringBuilder = StringBuilder()
        details.append(taskDetail.taskProfile)
        if (!TextUtils.isEmpty(taskDetail.taskDept)) {
            details.append(" - ").append(taskDetail.taskDept)
        }
        keyDetail?.text = details.toString()


        // The status is only shown for store-level units or non-store projects
        if (summaryData?.storeLevelUnit!! || summaryData.nonStoreProject!!) {
            if (!TextUtils.isEmpty(taskDetail.taskStatus)) {
                statusText?.visibility = View.VISIBLE
                statusText?.text = taskDetail.taskStatus
                // Returning early keeps the status visible. Every other case falls through and
                // hides it, including an empty status.
                return
            }
        }
        statusText?.visibility = View.GONE
    }


}
