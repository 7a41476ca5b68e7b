/*
 * Fills one reset history row from a ResetHistoryItem. The reset type shows only for active items
 * and the task only when reset options exist. The review detail line is either plain store text or
 * a tappable link. Tapping the link runs StoreListWorker on the history's link, showing a loading
 * dialog first. On success the returned text opens ListActivity, and on failure an error toast
 * appears. In both cases the dialog is hidden. Listeners and clickability are cleared in the
 * non-link branches so a reused holder drops an earlier row's tap action.
 */
package app.project.summary.holder

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.store.list.StoreListWorker
import app.summary.item.ResetHistoryItem
import app.ui.LoadingDialogManager
import com.valmeza.android.components.activities.ListActivity
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.utils.style.RSPColor
import com.valmeza.android.utils.style.RSPStyle
import com.valmeza.android.utils.threading.TaskCallback
import com.valmeza.android.utils.threading.TaskError

class ResetHistoryHolder(itemView: View) : WebItemViewHolder(itemView) {
    private val resetTypeText = itemView.findViewById<View>(R.id.resetType) as TextView
    private val reasonText = itemView.findViewById<View>(R.id.reason) as TextView
    private val taskText = itemView.findViewById<View>(R.id.task) as TextView
    private val reviewByText = itemView.findViewById<View>(R.id.reviewBy) as TextView
    private val reviewDetailText = itemView.findViewById<View>(R.id.reviewDetail) as TextView

    override fun bind(o: Any?) {
        val item = o as ResetHistoryItem
        val history = item.resetHistory
        // Inactive items hide the reset type entirely instead of showing an empty label.
        if (item.isActive) {
            resetTypeText.visibility = View.VISIBLE
            resetTypeText.text = String.format("%s - %s", itemView.context.getString(R.string.RESET_TYPE), history.resetTypeDesc)
        } else {
            resetTypeText.visibility = View.GONE
        }
        reasonText.text = history.reasonStr
        if (item.resetOptions != null) {
            taskText.text = item.resetOptions!!.taskDesc
            taskText.visibility = View.VISIBLE
        } else {
            taskText.visibility = View.GONE
        }
        // Shown as "updatedBy - updatedAt". A null field is formatted as the text "null".
        reviewByText.text = String.format("%s - %s", history.updatedBy, history.updatedAt)
        // Store rollouts ("S") show the store id and name in gray, with the click action removed.
        if (history.rolloutType == "S") {
            reviewDetailText.text = history.storeIdName
            reviewDetailText.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray))
            reviewDetailText.setOnClickListener(null)
            reviewDetailText.isClickable = false
        } else {
            // Other rollouts become a link only when a history link is present.
            if (!TextUtils.isEmpty(history.projViewHsLink)) {
                reviewDetailText.text = history.rollDesc
                reviewDetailText.setTextColor(RSPStyle.getCachedColor(RSPColor.POSITIVE_ACTION_COLOR))
                reviewDetailText.setOnClickListener {
                    // The loading message is shown before the worker starts and is hidden in both
                    // callbacks, so it never stays open.
                    LoadingDialogManager.showLoadingMessage(itemView.context, "")
                    StoreListWorker(itemView.context, history.projViewHsLink!!, object : TaskCallback<String> {
                        override fun onSuccess(result: String?) {
                            itemView.context.startActivity(Intent(itemView.context,
                                    ListActivity::class.java).putExtra("STORE_LIST", result))
                            LoadingDialogManager.hideLoading(itemView.context)
                        }

                        override fun onFail(error: TaskError?) {
                            LoadingDialogManager.hideLoading(itemView.context)
                            AppUtils.showToast(itemView.context, R.string.ART_ERROR)
                        }
                    }).start()
                }
            } else {
                // With no link, the text is blanked and any listener left from a reused row is
                // removed.
                reviewDetailText.text = ""
                reviewDetailText.setOnClickListener(null)
                reviewDetailText.isClickable = false
            }
        }
    }
}
