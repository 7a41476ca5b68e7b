/*
 * Shows a single label in a TextView, coloured as an error or a warning according to the item's
 * value.
 */
package app.project.summary.holder

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.summary.item.LabelValueItem
import com.valmeza.android.mywork1611.R

class ErrorWarningViewHolder(itemView: View) : WebItemViewHolder(itemView){
    private var labelText: TextView? = null

    init {
        labelText = itemView.findViewById(R.id.tvLabel) as TextView
    }

    override fun bind(data: Any?) {
        try {
            // If data is null or not a LabelValueItem, this cast throws and the catch swallows it,
            // so the view keeps its previous text and colours.
            val item = data as LabelValueItem
            val label = item.label

            // Only the exact string "E" selects error colours. Any other value, including null, is
            // styled as a warning.
            if ("E" == item.value){
                labelText?.setTextColor(ContextCompat.getColor(itemView.context, R.color.red))
                labelText?.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.error_background))
            }else{
                labelText?.setTextColor(ContextCompat.getColor(itemView.context, R.color.warning_text_color))
                labelText?.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.warning_background))
            }

            labelText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(R.dimen.font_medium))

            labelText?.text = label

        }catch (e : Exception){

        }
    }
}
