/*
 * Fills one resource detail row from a SummaryDetailsItem. Five value fields are copied straight
 * from the item's title, subtitle, description, detail and note, and three column headers are each
 * built by joining two localized strings. The comment block is shown only when the item's footer
 * has text. Views are looked up once, when the holder is created, and reused on every bind.
 */
package app.project.summary.holder

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.summary.item.SummaryDetailsItem
import com.valmeza.android.mywork1611.R

class ResourceDetailHolder(itemView: View) : WebItemViewHolder(itemView) {
    private var typeText: TextView? = itemView.findViewById<View>(R.id.resourceType) as TextView
    private var deptText: TextView? = itemView.findViewById<View>(R.id.resourceDept) as TextView
    private var dateText: TextView? = itemView.findViewById<View>(R.id.date) as TextView
    private var levelText: TextView? = itemView.findViewById<View>(R.id.resLevel) as TextView
    private var hoursText: TextView? = itemView.findViewById<View>(R.id.hrs) as TextView
    private var dateHeaderText: TextView? = itemView.findViewById<View>(R.id.dateHeader) as TextView
    private var levelHeaderText: TextView? = itemView.findViewById<View>(R.id.resLevelHeader) as TextView
    private var hoursHeaderText: TextView? = itemView.findViewById<View>(R.id.hrsHeader) as TextView
    private var commentText: TextView? = itemView.findViewById<View>(R.id.comment) as TextView
    private var commentLayout: LinearLayout? = itemView.findViewById<View>(R.id.commentLL) as LinearLayout

    override fun bind(item: Any?) {
        // The unchecked cast fails at run time for null or for any other item type, so the adapter
        // must route only SummaryDetailsItem instances to this holder.
        val data = item as SummaryDetailsItem
        typeText?.text = data.title
        deptText?.text = data.subtitle
        dateText?.text = data.description
        levelText?.text = data.detail
        hoursText?.text = data.note
        // Headers are rebuilt on every bind by pairing two resource strings around a separator, so
        // START_DATE and FINISH_DATE give "<start label> - <finish label>".
        dateHeaderText?.text = String.format(
            "%s - %s", itemView.context.getString(R.string.START_DATE),
            itemView.context.getString(R.string.FINISH_DATE)
        )

        levelHeaderText?.text = String.format(
            "%s - %s", itemView.context.getString(R.string.RES_LEVEL),
            itemView.context.getString(R.string.NO_OF_RES)
        )

        // This header joins its two labels with " / ", where the other two headers use " - ".
        hoursHeaderText?.text = String.format(
            "%s / %s", itemView.context.getString(R.string.HRS),
            itemView.context.getString(R.string.RES)
        )

        // Both branches set visibility because holders are recycled: a row without a footer must
        // hide a layout that an earlier bind may have made visible. A null or empty footer counts
        // as missing, and the old comment text stays in the view but hidden.
        if (!TextUtils.isEmpty(data.footer)) {
            commentText?.text = data.footer
            commentLayout?.visibility = View.VISIBLE
        } else {
            commentLayout?.visibility = View.GONE
        }

    }
}
