/*
 * Binds one FYI rollout row from the item's rollOut details. It fills the TO, CC and BCC columns
 * from the read map, shows the total count, and sets the preview icon to submit a store task
 * through StoreListLauncher.
 */
package app.project.summary.holder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.store.list.StoreListLauncher
import app.summary.item.RollOutItem
import com.valmeza.android.mywork1611.R

class FyiRolloutViewHolder(itemView: View) : WebItemViewHolder(itemView) {
    private val toText: TextView = itemView.findViewById(R.id.to)
    private val ccText: TextView = itemView.findViewById(R.id.cc)
    private val bccText: TextView = itemView.findViewById(R.id.bcc)
    private val totalText: TextView = itemView.findViewById(R.id.total)
    private val readHeaderText: TextView = itemView.findViewById(R.id.read_header)
    private val previewIcon: ImageView = itemView.findViewById(R.id.preview)
    override fun bind(o: Any?) {
        val fyiRolloutItem = o as RollOutItem
        val fyiRolloutDetail = fyiRolloutItem.rollOut
        val readFyiRolloutStats = fyiRolloutDetail.read
        readHeaderText?.text = itemView.context.getString(R.string.READ) + "%"
        // The read map must be non-null; a missing "TO" key leaves this TextView empty, because it
        // treats null text as "".
        toText?.text = readFyiRolloutStats!!["TO"]
        // A missing "CC" or "BCC" key shows "0" instead of an empty cell.
        ccText?.text = if (readFyiRolloutStats["CC"] != null) readFyiRolloutStats["CC"] else "0"
        bccText?.text = if (readFyiRolloutStats["BCC"] != null) readFyiRolloutStats["BCC"] else "0"
        totalText?.text = fyiRolloutDetail.totCnt.toString()
        previewIcon?.setOnClickListener {
            // initId must be non-null when the icon is clicked. An empty or null rolloutId is sent
            // as "-1".
            StoreListLauncher(itemView.context).submitTaskStore("", "1", fyiRolloutDetail.initId!!, "", "", if (!TextUtils.isEmpty(fyiRolloutDetail.rolloutId)) fyiRolloutDetail.rolloutId!! else "-1")
        }
    }
}
