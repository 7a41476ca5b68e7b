/*
 * Binds one rollout table row from a SummaryModelItem, styling position 0 as a column-title row
 * and every other position as a data row. The title branch sets localized column names, a grey
 * background, medium semi-bold text and an invisible preview image. The data branch reads dates,
 * rollout and store count from the item's model and uses small regular text. In data rows the
 * image is visible, and tapping it opens a store list through StoreListLauncher. Text, size, font,
 * background and image visibility are set in both branches, so a recycled view does not keep those
 * settings from the other kind of row.
 */
package app.project.summary.holder

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.store.list.StoreListLauncher
import app.summary.item.SummaryModelItem
import com.valmeza.android.mywork1611.R

class RollOutHolder(itemView: View) : WebItemViewHolder(itemView) {
    private var datesText: TextView? = itemView.findViewById<View>(R.id.dates) as TextView
    private var rolloutText: TextView? = itemView.findViewById<View>(R.id.rollout) as TextView
    private var storeCountText: TextView? = itemView.findViewById<View>(R.id.store_count) as TextView
    private var previewImage: ImageView? = itemView.findViewById<View>(R.id.preview_image) as ImageView

    override fun bind(item: Any?) {
        val data = item as SummaryModelItem
        // The choice depends on the item's own position field, not the adapter position, so only
        // the item marked with position 0 gets title styling.
        if (data.position == 0) {
            // The first row holds the column titles
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.light_gray))

            datesText?.text = itemView.context.getString(R.string.DATES)
            rolloutText?.text = itemView.context.getString(R.string.ROLLOUT)
            storeCountText?.text = itemView.context.getString(R.string.STORES)
            // INVISIBLE hides the image but keeps its layout space, unlike GONE.
            previewImage?.visibility = View.INVISIBLE

            // getDimension returns pixels, hence COMPLEX_UNIT_PX; passing the value as sp would
            // scale it a second time.
            datesText?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(R.dimen.font_medium)
            )
            rolloutText?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(R.dimen.font_medium)
            )
            storeCountText?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(R.dimen.font_medium)
            )

            datesText?.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_semi_bold)
            rolloutText?.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_semi_bold)
            storeCountText?.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_semi_bold)
        } else {
            itemView.setBackgroundColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.custom_background
                )
            )
            val model = data.model
            // Every non-title row needs a non-null model; a null model throws here.
            datesText?.text = model!!.dates
            rolloutText?.text = model!!.rollout
            storeCountText?.text = model!!.storeCount
            previewImage?.visibility = View.VISIBLE

            datesText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(R.dimen.font_small))
            rolloutText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(R.dimen.font_small))
            storeCountText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(R.dimen.font_small))
            datesText?.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_regular)
            rolloutText?.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_regular)
            storeCountText?.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_regular)

            // Each bind sets a fresh listener that captures this row's data, replacing any
            // listener left by an earlier bind.
            previewImage?.setOnClickListener {
                val launchOptions = StoreListLauncher(itemView.context)
                // Passes the item's text and the model's rolloutId together with fixed literal
                // arguments. Both values are force-unwrapped when the tap happens, not at bind
                // time, so a null value throws only on click.
                launchOptions.submitTaskStore(
                    "P",
                    "1",
                    data.text!!,
                    "",
                    "",
                    model!!.rolloutId!!
                )
            }
        }

    }
}
