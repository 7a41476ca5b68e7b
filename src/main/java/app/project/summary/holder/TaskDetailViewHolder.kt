/*
 * Binds one task row from a TaskItem and the project flags in its summaryData. It loads the
 * priority icon through Glide and sets the title and date. It shows either a circular progress
 * ring, which needs graph data and all three flags false, or a status text, which needs
 * storeLevelUnit or nonStoreProject. It joins the optional task fields into a multi-line detail
 * text. The predefined-task and preview icons get click listeners that start TaskListLauncher and
 * StoreListLauncher with this row's ids.
 */
package app.project.summary.holder

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.store.list.StoreListLauncher
import app.store.list.TaskListLauncher
import app.summary.item.TaskItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.utils.views.RSPCircularProgress

class TaskDetailViewHolder(itemView: View) : WebItemViewHolder(itemView) {

    private val priorityIcon = itemView.findViewById<View>(R.id.pulse_priority_iv) as ImageView
    private val preTaskIcon = itemView.findViewById<View>(R.id.pulse_pre_task_iv) as ImageView
    private val previewIcon = itemView.findViewById<View>(R.id.preview) as ImageView
    private val titleText = itemView.findViewById<View>(androidx.media.R.id.title) as TextView
    private val dateText = itemView.findViewById<View>(R.id.date) as TextView
    private val statusText = itemView.findViewById<View>(R.id.status) as TextView
    private val detailText = itemView.findViewById<View>(R.id.detail) as TextView
    private val progressValueText = itemView.findViewById<View>(R.id.progressValue) as TextView
    private val progressLayout = itemView.findViewById<View>(R.id.progressLL) as RelativeLayout
    private val progressBar = itemView.findViewById<View>(R.id.progressBar) as RSPCircularProgress

    /**
     * This context is used only to read the label strings for the detail text.
     */
    private val context: Context? = itemView.context

    override fun bind(order: Any?) {

        val item = order as TaskItem
        val task = item.taskDetail
        val graphData = item.graphData
        val summaryData = item.summaryData
        val initId = item.initId

        // The placeholder shows until the image loads. Loading into the same ImageView replaces
        // the earlier request left from a recycled row.
        Glide.with(itemView.context).load(task.taskPriorityImgPath)
            .apply(RequestOptions().placeholder(R.drawable.priority_icon))
            .into(priorityIcon)

        titleText.text = task.taskDesc
        dateText.text = task.taskSpan

        if ("Y" == task.predeDefined) {
            preTaskIcon.visibility = View.VISIBLE
            // A View holds a single click listener, so each bind replaces the previous row's
            // listener. A click with a null initId does nothing.
            preTaskIcon.setOnClickListener {
                if (initId != null) {
                    TaskListLauncher(itemView.context).launch(initId, task.taskId!!)
                }
            }
        } else {
            preTaskIcon.visibility = View.GONE
        }

        // For example, graphData [{value 40, color "#00FF00"}] with all three flags false shows
        // "40%" and fills the ring to 40.
        if (!AppUtils.isEmpty(graphData) && !summaryData!!.preLaunch!! && !summaryData.storeLevelUnit!! && !summaryData.nonStoreProject!!) {
            progressLayout.visibility = View.VISIBLE
            progressValueText.text = graphData!![0].value.toString() + "%"
            progressBar.progress = graphData[0].value
            if (!TextUtils.isEmpty(graphData[0].color)) {
                progressBar.setColor(Color.parseColor(graphData[0].color!!))
            }
            // This reads a second graphData entry, when there is one, for the track colour; the
            // first sets the value and fill colour.
            if (graphData.size > 1 && !TextUtils.isEmpty(graphData[1].color)) {
                progressBar.setBackgroundColor(Color.parseColor(graphData[1].color))
            }
        } else {
            progressLayout.visibility = View.GONE
        }

        // When either of these flags is true the progress ring above is hidden, so the status text
        // takes its place.
        if ((summaryData?.storeLevelUnit!! || summaryData.nonStoreProject!!) && !TextUtils.isEmpty(task.taskStatus)) {
            statusText.visibility = View.VISIBLE
            statusText.text = task.taskStatus
        } else {
            statusText.visibility = View.GONE
        }

        // For example, profile "A", department "B" and effort "2" give "A - B" followed by a new
        // line with the effort label, " : 2".
        val builder = StringBuilder()

        if (!TextUtils.isEmpty(task.taskProfile)) {
            builder.append(task.taskProfile)
        }
        // If the profile is empty, the text starts with " - " before the department.
        if (!TextUtils.isEmpty(task.taskDept)) {
            builder.append(" - ").append(task.taskDept)
        }
        if (!TextUtils.isEmpty(task.taskEffort)) {
            builder.append("\n")
            builder.append(context?.getString(R.string.EFFORT)).append(" : ").append(task.taskEffort)
        }
        if (!TextUtils.isEmpty(task.taskDuration)) {
            builder.append("\n")
            builder.append(context?.getString(R.string.DAYS_REQ_FOR_TASK)).append(" : ").append(task.taskDuration)
        }
        if (!TextUtils.isEmpty(task.lastUpdatedBy)) {
            builder.append("\n")
            builder.append(context?.getString(R.string.UPDATED_BY)).append(" : ").append(task.lastUpdatedBy)
        }
        // The timestamp goes on the updater's line. If there is no updater, it joins whatever line
        // came before.
        if (!TextUtils.isEmpty(task.lastUpdatedAt)) {
            builder.append(" - ").append(task.lastUpdatedAt)
        }
        // A total of 0 skips this line. Otherwise 3 completed of 10 adds the completion label, " :
        // 3/10".
        if (!AppUtils.isEmpty(graphData) && graphData!![0].totalStoreCount > 0 && !summaryData.storeLevelUnit!! && !summaryData.nonStoreProject!!) {
            builder.append("\n")
            builder.append(context?.getString(R.string.COMPLETION_COUNT)).append(" : ").append(graphData[0].completStoreCount).append("/").append(graphData[0].totalStoreCount)
        }

        detailText.text = builder.toString()

        if (task.showPreviewBtn!!) {
            previewIcon.visibility = View.VISIBLE
            // The click passes this row's initId and taskId together with fixed literal arguments.
            previewIcon.setOnClickListener {
                StoreListLauncher(itemView.context)
                    .submitTaskStore("T", "1", item.initId!!, task.taskId!!, "", "-1")
            }
        } else {
            previewIcon.visibility = View.GONE
        }
    }

}
