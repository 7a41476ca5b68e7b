/*
 * Binds one execution-detail row by casting the bound object to ExecutionDetailItem and filling
 * the priority icon, level, date, assignee and a circular progress block from its executionDetail.
 * The progress block is shown only when cmplData has entries. Its first entry gives the value and
 * the foreground colour, and an optional second entry gives the background colour. The preview
 * image starts a store-list fetch through StoreListLauncher when clicked. Views are looked up once
 * at construction and refilled on every bind call.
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
import app.summary.item.ExecutionDetailItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.utils.views.RSPCircularProgress

class ExecutionDetailViewHolder(itemView: View) : WebItemViewHolder(itemView) {
    private val priorityIcon: ImageView = itemView.findViewById(R.id.pulse_priority_iv)
    private val previewImage: ImageView = itemView.findViewById(R.id.preview)
    private val unitText: TextView = itemView.findViewById(R.id.unit)
    private val dateText: TextView = itemView.findViewById(R.id.date)
    private val deptText: TextView = itemView.findViewById(R.id.dept)
    private val progressValueText: TextView = itemView.findViewById(R.id.progressValue)
    private val progressLayout: RelativeLayout = itemView.findViewById(R.id.progressLL)
    private val progressBar: RSPCircularProgress = itemView.findViewById(R.id.progressBar)
    private val context: Context = itemView.context
    override fun bind(o: Any?) {
        // The cast requires an ExecutionDetailItem; a null or any other type throws
        // ClassCastException here.
        val executionItem = o as ExecutionDetailItem
        val executionDetail = executionItem.executionDetail

        val cmpData = executionDetail.cmplData
        // Glide loads priorityImage asynchronously into the icon and shows the priority_icon
        // placeholder until the load finishes.
        Glide.with(itemView.context)
                .load(executionDetail.priorityImage)
                .apply(RequestOptions().placeholder(R.drawable.priority_icon))
                .into(priorityIcon)
        unitText?.text = executionDetail.execLevel
        dateText?.text = executionDetail.stEndDate
        deptText?.text = executionDetail.assignTo
        // The block is shown or hidden on every bind, so a row without data never keeps progress
        // values from an earlier bind.
        if (!AppUtils.isNullOrEmptyList(cmpData)) {
            progressLayout.visibility = View.VISIBLE

            // Set the progress value
            progressBar?.progress = cmpData?.get(0)?.value!!
            progressValueText.text = cmpData?.get(0)?.value!!.toString()
            if (!TextUtils.isEmpty(cmpData[0].color)) {//Set the Color of the Progress
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException on any other string.
                progressBar?.setColor(Color.parseColor(cmpData[0].color!!))
            }
            // The size check guards index 1, so a one-entry list keeps the bar's existing
            // background.
            if (cmpData.size > 1 && !TextUtils.isEmpty(cmpData[1].color)) {//Background Color of the Progress Bar
                progressBar?.setBackgroundColor(Color.parseColor(cmpData[1].color))
            }
        } else {
            progressLayout.visibility = View.GONE
        }
        if (previewImage != null) {
            // Each bind replaces the listener, which captures this bind's item; execOrgLevel and
            // storeCount must be non-null when the click happens, or it throws.
            previewImage.setOnClickListener {
                StoreListLauncher(itemView.context).fetchRolloutStores("P", "1", executionItem.initId, executionDetail.execOrgLevel!!, executionDetail.storeCount!!, "-1")
            }
        }
    }
}
