/*
 * Binds a QuestionItem into a row with its question and answer texts, styled by the item's index.
 * Index 0 gets a light gray background with very small, black, semi-bold text. Every other index
 * gets the custom background with small, dark gray, regular text. Each branch resets background,
 * size, color and font for both views, since the holder may be reused for a row with a different
 * index.
 */
package app.project.summary.holder

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.summary.item.QuestionItem
import com.valmeza.android.mywork1611.R

class QuestionAnswerHolder(itemView: View) : WebItemViewHolder(itemView) {
    private val answerView: TextView = itemView.findViewById<View>(R.id.answer) as TextView
    private val questionView: TextView = itemView.findViewById<View>(R.id.question) as TextView

    override fun bind(item: Any?) {
        // A null item or any type other than QuestionItem throws here, before anything is shown.
        item as QuestionItem
        questionView.text = item.question
        answerView.text = item.answer

        // Example: index 0 shows semi-bold black text on light gray, while index 1 or 5 falls to
        // the else branch with regular dark gray text.
        if (item.index == 0) {
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.light_gray))

            // Sizes come from getDimension in pixels, hence COMPLEX_UNIT_PX; this branch uses
            // font_v_small, the other font_small.
            questionView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                itemView.context.resources.getDimension(R.dimen.font_v_small)
            )

            answerView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                itemView.context.resources.getDimension(R.dimen.font_v_small)
            )

            questionView.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
            answerView.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))

            questionView.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_semi_bold)
            answerView.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_semi_bold)
        } else {
            try {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.custom_background))

                questionView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    itemView.context.resources.getDimension(R.dimen.font_small)
                )

                answerView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    itemView.context.resources.getDimension(R.dimen.font_small)
                )

                questionView.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray))
                answerView.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray))

                questionView.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_regular)
                answerView.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_regular)
            } catch (e: Exception) {
            }
        }
    }
}
