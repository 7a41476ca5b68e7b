/*
 * Binds a MultiAssignmentItem into a list row that shows the profile name, start date and end
 * date, and styles the row by the item's count. A count of 0 gets the emphasized style with the
 * info icon hidden. Any other count gets the regular style and an info icon whose click opens the
 * assignment dialog through InfoClickListener. Both branches set every styled property, so a
 * recycled row never keeps the previous item's look.
 */
package app.project.summary.holder

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.summary.item.MultiAssignmentItem
import com.valmeza.android.mywork1611.R

class MultiAssignmentHolder(itemView: View) : WebItemViewHolder(itemView) {
    /**
     * Each view is looked up once when the holder is built and reused on every bind.
     */
    private val profileView: TextView = itemView.findViewById<View>(R.id.profile) as TextView
    private val startDateView: TextView = itemView.findViewById<View>(R.id.startDate) as TextView
    private val endDateView: TextView = itemView.findViewById<View>(R.id.endDate) as TextView
    private val infoView: ImageView = itemView.findViewById<View>(R.id.info) as ImageView

    override fun bind(item: Any?) {
        // Smart-casts item for the rest of the method; a null item or any other type throws here.
        item as MultiAssignmentItem
        val assignment = item.multiAssignment
        val assignmentHeader = item.multiAssignmentHeader

        startDateView.text = assignment.startDate
        endDateView.text = assignment.endDate
        profileView.text = assignment.profName

        // Example: count 0 gives a light gray background with black, semi-bold, medium text, while
        // count 3 gives the custom background with dark gray, regular, small text.
        if (item.count == 0) {
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.light_gray))
            profileView.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
            startDateView.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
            endDateView.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))

            // getDimension already returns pixels for the current density, so the size is applied
            // with COMPLEX_UNIT_PX to avoid scaling it twice.
            profileView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                itemView.context.resources.getDimension(R.dimen.font_medium)
            )

            startDateView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                itemView.context.resources.getDimension(R.dimen.font_medium)
            )

            endDateView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                itemView.context.resources.getDimension(R.dimen.font_medium)
            )

            profileView.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_semi_bold)
            startDateView.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_semi_bold)
            endDateView.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_semi_bold)

            // INVISIBLE keeps the icon's space in the layout, unlike GONE.
            infoView.visibility = View.INVISIBLE
        } else {
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.custom_background))
            profileView.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray))

            profileView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                itemView.context.resources.getDimension(R.dimen.font_small)
            )

            profileView.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_regular)
            startDateView.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_regular)
            startDateView.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray))

            startDateView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                itemView.context.resources.getDimension(R.dimen.font_small)
            )

            endDateView.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_regular)
            endDateView.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray))

            endDateView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                itemView.context.resources.getDimension(R.dimen.font_small)
            )

            infoView.visibility = View.VISIBLE
            // A new listener is set on each bind, so a recycled row opens the dialog for its
            // current assignment and not the one it showed before.
            infoView.setOnClickListener(InfoClickListener(assignment, assignmentHeader, item))
        }
    }
}
