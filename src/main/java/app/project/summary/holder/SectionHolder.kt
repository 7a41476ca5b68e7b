/*
 * Shows a TitleItem's title in the row's title view; any exception from the cast or the assignment
 * is caught, and the row is left as it was.
 */
package app.project.summary.holder

import android.view.View
import android.widget.TextView
import androidx.media.R
import app.summary.item.TitleItem

class SectionHolder(itemView: View) :
    WebItemViewHolder(itemView) {
    private var titleText: TextView? = itemView.findViewById<View>(R.id.title) as TextView
    override fun bind(item: Any?) {
        try {
            val data = item as TitleItem
            titleText?.text = data.title
        } catch (e: Exception) {
        }
    }
}
