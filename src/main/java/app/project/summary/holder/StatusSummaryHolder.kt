/*
 * Binds a status row from a StatusSummaryItem whose statusSummary is read by index: 1 is the
 * description, 3 the count, 4 the percentage and 0 a status code. A positive count is colored as
 * an action and becomes clickable, opening a store list with that code.
 */
package app.project.summary.holder

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.store.list.StoreListLauncher
import app.summary.item.StatusSummaryItem
import com.valmeza.android.mywork1611.R
import com.valmeza.android.utils.style.RSPColor
import com.valmeza.android.utils.style.RSPStyle

class StatusSummaryHolder(itemView: View) : WebItemViewHolder(itemView) {
    private var descText: TextView? = itemView.findViewById<View>(R.id.desc) as TextView
    private var countText: TextView? = itemView.findViewById<View>(R.id.count) as TextView
    private var percentText: TextView? = itemView.findViewById<View>(R.id.percent) as TextView

    override fun bind(item: Any?) {
        val data = item as StatusSummaryItem
        val item = data.statusSummary

        descText?.text = item[1]
        countText?.text = item[3]

        // toInt throws NumberFormatException for a non-integer string. With "12" the link is
        // enabled; with "0" the count is greyed and its listener removed, so a recycled row does
        // not stay clickable.
        if (item[3].toInt() > 0) {
            countText?.setTextColor(RSPStyle.getCachedColor(RSPColor.POSITIVE_ACTION_COLOR))
            countText?.setOnClickListener(View.OnClickListener {
                if (item[3].toInt() > 0) {
                    val launchOptions = StoreListLauncher(
                        itemView.context
                    )
                    // A status code of "T" is sent as an empty string; any other code is passed
                    // unchanged.
                    launchOptions.submitTaskStore(
                        "P",
                        "1",
                        data.initId,
                        "",
                        if (item[0] == "T") "" else item[0],
                        "-1"
                    )
                }
            })
        } else {
            countText?.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray))
            countText?.setOnClickListener(null)
        }

        percentText?.text = String.format("%s%s", item[4], "%")
    }
}
