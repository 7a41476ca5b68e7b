/*
 * Shows one approval entry as four text fields (reviewer name, comments, status description and
 * date), all read from the ApprovalSummary inside the ApprovalSummaryItem passed to bind.
 */
package app.project.summary.holder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.summary.item.ApprovalSummaryItem
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.project.summary.data.ApprovalSummary

class ApprovalViewHolder(itemView: View) : WebItemViewHolder(itemView) {
    private val reviewerView: TextView = itemView.findViewById(R.id.reviewer)
    private val commentView: TextView = itemView.findViewById(R.id.comment)
    private val statusView: TextView = itemView.findViewById(R.id.status)
    private val dateView: TextView = itemView.findViewById(R.id.date)

    override fun bind(item: Any?) {
        // The item must be an ApprovalSummaryItem whose approvalSummary is non-null, or the cast
        // or the !! below throws.
        val approvalItem: ApprovalSummaryItem = item as ApprovalSummaryItem
        val approvalSummary: ApprovalSummary? = approvalItem.approvalSummary
        reviewerView.text = approvalSummary!!.reviewerName
        // Null and empty comments both leave the view empty.
        if (!TextUtils.isEmpty(approvalSummary.comments)) {
            commentView.text = approvalSummary.comments
        } else {
            // Clearing the text explicitly means a comment from an earlier bind of this holder
            // does not remain.
            commentView.text = ""
        }
        statusView.text = approvalSummary.actionDesc
        dateView.text = approvalSummary.dateAppend
    }
}
