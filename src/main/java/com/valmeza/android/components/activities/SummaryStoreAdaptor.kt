/*
 * Binds TaskAssignmentStatus entries to rows of summary_store_layout in a RecyclerView. updateList
 * appends a batch to storeList and reports only the inserted range, so earlier rows are not
 * rebound. onBindViewHolder fills each row field from its entry and hides the field when its
 * source value is empty. ViewHolder looks up the row's TextViews once per inflated view.
 */
package com.valmeza.android.components.activities

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.project.summary.data.TaskAssignmentStatus

class SummaryStoreAdaptor(var context: Context, var storeList: ArrayList<TaskAssignmentStatus>) : RecyclerView.Adapter<SummaryStoreAdaptor.ViewHolder>() {

    /**
     * Appends rather than replaces; for example, 3 existing items plus 2 new ones report an
     * insertion at positions 3 to 4.
     */
    fun updateList(newStoreList: ArrayList<TaskAssignmentStatus>) {
        val start = storeList.size
        storeList.addAll(newStoreList)
        notifyItemRangeInserted(start, newStoreList.size)
    }

    override fun getItemCount(): Int {
        return storeList.size
    }

    /**
     * Every field sets its visibility in both branches, because a recycled holder keeps the
     * visibility of the row it showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val store = storeList.get(position)
        // showAssignUser must be non-null, and assignToUserName must be non-null whenever it is
        // true, or the !! throws.
        if(store.showAssignUser!!) {
            holder.assignUser.text = store.assignToUserName!!
            holder.assignUser.visibility = View.VISIBLE
        } else {
            holder.assignUser.visibility = View.GONE
        }

        if(TextUtils.isEmpty(store.statusDesc)) {
            holder.status.visibility = View.GONE
        } else {
            holder.status.text = store.statusDesc
            holder.status.visibility = View.VISIBLE
        }

        if(!TextUtils.isEmpty(store.fyiCat)) {
            holder.category.text = store.fyiCat
            holder.category.visibility = View.VISIBLE
        } else {
            holder.category.visibility = View.GONE
        }

        if(!TextUtils.isEmpty(store.person)) {
            holder.updatedBy.text = store.person
            holder.updatedBy.visibility = View.VISIBLE
        } else {
            holder.updatedBy.visibility = View.GONE
        }

        if(!TextUtils.isEmpty(store.date)) {
            holder.updatedOn.text = store.date
            holder.updatedOn.visibility = View.VISIBLE
        } else {
            holder.updatedOn.visibility = View.GONE
        }

        if(!TextUtils.isEmpty(store.hierarchy)) {
            holder.assignUnit.text = store.hierarchy
            holder.assignUnit.visibility = View.VISIBLE
        } else {
            holder.assignUnit.visibility = View.GONE
        }

        // The range is hidden only when both ends are empty; a null end prints as an empty string,
        // so a start of S alone shows "S - ".
        if(TextUtils.isEmpty(store.startDate) && TextUtils.isEmpty(store.endDate)) {
            holder.date.visibility = View.GONE
        } else {
            holder.date.text = String.format("%s - %s", store.startDate ?: "", store.endDate ?: "")
            holder.date.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated with attachToRoot false so that RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.summary_store_layout, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var assignUser: TextView
        var assignUnit: TextView
        var date: TextView
        var category: TextView
        var updatedBy: TextView
        var updatedOn: TextView
        var status: TextView

        /**
         * findViewById runs once per holder here, not on every bind.
         */
        init {
            assignUser = itemView.findViewById(R.id.assignUser) as TextView
            assignUnit = itemView.findViewById(R.id.assignUnit) as TextView
            date = itemView.findViewById(R.id.date) as TextView
            category = itemView.findViewById(R.id.category) as TextView
            updatedBy = itemView.findViewById(R.id.updatedBy) as TextView
            updatedOn = itemView.findViewById(R.id.updatedOn) as TextView
            status = itemView.findViewById(R.id.status) as TextView
        }
    }
}
