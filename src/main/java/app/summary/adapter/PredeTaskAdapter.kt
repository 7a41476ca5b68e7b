/*
 * Binds a nullable list of PredeTaskList entries to rows inflated from prede_task_layout, one row
 * per entry. onCreateViewHolder inflates a row and caches its four TextViews in
 * PredeTaskViewHolder. onBindViewHolder then copies one entry's fields into them, collapsing the
 * status and date views when their text is empty.
 */
package app.summary.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.media.R as MediaR
import androidx.recyclerview.widget.RecyclerView
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.project.summary.data.PredeTaskList

class PredeTaskAdapter(
    private val context: Context, private val predeTaskList: ArrayList<PredeTaskList>?
) :
    RecyclerView.Adapter<PredeTaskAdapter.PredeTaskViewHolder>() {

    /**
     * Looks up the four views once per inflated row, so rebinding a recycled row does not search
     * the view hierarchy again.
     */
    inner class PredeTaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val assignment: TextView
        val title: TextView
        val status: TextView
        val date: TextView

        init {
            assignment = itemView.findViewById(R.id.assignment)
            title = itemView.findViewById(MediaR.id.title)
            status = itemView.findViewById(R.id.status)
            date = itemView.findViewById(R.id.date)
        }

    }

    override fun onBindViewHolder(holder: PredeTaskViewHolder, position: Int) {

        // The list must be non-null here and in getItemCount, because the !! operator throws
        // NullPointerException otherwise.
        val task = predeTaskList!![position]
        holder.title.setText(task.title)
        holder.assignment.setText(task.assignment)
        // TextUtils.isEmpty is true for null or zero-length text. VISIBLE is set again in this
        // branch because a recycled holder may still be GONE from an earlier row.
        if (!TextUtils.isEmpty(task.status)) {
            holder.status.setVisibility(View.VISIBLE)
            holder.status.setText(task.status)
        } else {
            holder.status.setVisibility(View.GONE)
        }

        if (!TextUtils.isEmpty(task.taskSpan)) {
            holder.date.setVisibility(View.VISIBLE)
            holder.date.setText(task.taskSpan)
        } else {
            holder.date.setVisibility(View.GONE)
        }

    }

    override fun getItemCount(): Int {
        return predeTaskList!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PredeTaskViewHolder {

        var view = LayoutInflater.from(context).inflate(R.layout.prede_task_layout, parent, false)
        val viewHolder = PredeTaskViewHolder(view)
        return viewHolder
    }
}
