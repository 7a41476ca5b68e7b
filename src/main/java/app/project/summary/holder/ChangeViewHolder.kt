/*
 * Renders one row of a change-history table whose look depends on the item's getCount(). A count
 * of 0 marks the header row: gray background, localized column labels, and medium semi-bold text.
 * Any other count marks a data row, whose first three strings fill the edited-on, edited-by and
 * comments columns in small regular text. Background, text, size and typeface are set in both
 * branches, so a reused holder never keeps styling from its previous row.
 */
package app.project.summary.holder

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.summary.item.StringListItem
import com.valmeza.android.mywork1611.R

class ChangeViewHolder(itemView: View) : WebItemViewHolder(itemView) {
    private val editedOnView: TextView = itemView.findViewById(R.id.editedOn)
    private val editedByView: TextView = itemView.findViewById(R.id.editedBy)
    private val commentsView: TextView = itemView.findViewById(R.id.comments)

    override fun bind(item: Any?) {
        val changesItem: StringListItem = item as StringListItem
        // Holds the font chosen by the branch so the comments view, styled after the if, matches
        // the other two columns; both branches assign it.
        val font: Int
        // A count of 0 selects the header styling regardless of what getStrings() holds.
        if (changesItem.getCount() == 0) {
            itemView.setBackgroundColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.light_gray
                )
            )
            editedOnView.text = itemView.context.getString(R.string.EDITED_ON)
            editedByView.text = itemView.context.getString(R.string.EDITED_BY)
            commentsView.text = itemView.context.getString(R.string.COMMENTS)
            // getDimension returns pixels, hence COMPLEX_UNIT_PX; passing the value as sp would
            // scale it a second time.
            editedOnView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                itemView.context.resources.getDimension(R.dimen.font_medium)
            )
            editedByView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                itemView.context.resources.getDimension(R.dimen.font_medium)
            )
            commentsView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                itemView.context.resources.getDimension(R.dimen.font_medium)
            )
            font = R.font.open_sans_semi_bold
            editedOnView.typeface =
                ResourcesCompat.getFont(itemView.context, R.font.open_sans_semi_bold)
            editedByView.typeface =
                ResourcesCompat.getFont(itemView.context, R.font.open_sans_semi_bold)
        } else {
            itemView.setBackgroundColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.custom_background
                )
            )
            // Needs a non-null list with at least three strings: index 0 is the edited-on value, 1
            // the editor and 2 the comments. Fewer entries make get throw.
            val changes: List<String>? = changesItem.getStrings()
            editedOnView.text = changes!!.get(0)
            editedByView.text = changes.get(1)
            commentsView.text = changes.get(2)
            editedOnView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                itemView.context.resources.getDimension(R.dimen.font_small)
            )
            editedByView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                itemView.context.resources.getDimension(R.dimen.font_small)
            )
            commentsView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                itemView.context.resources.getDimension(R.dimen.font_small)
            )
            font = R.font.open_sans_regular
            editedOnView.typeface =
                ResourcesCompat.getFont(itemView.context, R.font.open_sans_regular)
            editedByView.typeface =
                ResourcesCompat.getFont(itemView.context, R.font.open_sans_regular)
        }
        commentsView.typeface = ResourcesCompat.getFont(itemView.context, font)
    }
}
