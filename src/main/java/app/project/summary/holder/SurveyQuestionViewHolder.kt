/*
 * Fills one survey-question row from a SurveyQuestionItem. The question and type text are set on
 * every bind, the marker shows only when the mandatory flag is "Y", and the option and answer rows
 * appear only when their text is non-empty.
 */
package app.project.summary.holder

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.summary.item.SurveyQuestionItem
import com.valmeza.android.mywork1611.R

class SurveyQuestionViewHolder(itemView: View) : WebItemViewHolder(itemView) {

    /**
     * The views are looked up once, when the holder is built, so each bind only sets text and
     * visibility.
     */
    private val mandatoryView = itemView.findViewById<View>(R.id.mandatoryView) as View
    private val questionText = itemView.findViewById<View>(R.id.question) as TextView
    private val questionTypeText = itemView.findViewById<View>(R.id.questionType) as TextView
    private val answerText = itemView.findViewById<View>(R.id.answer) as TextView
    private val optionText = itemView.findViewById<View>(R.id.option) as TextView
    private val optionLayout = itemView.findViewById<View>(R.id.optionLL) as LinearLayout
    private val answerLayout = itemView.findViewById<View>(R.id.answerLL) as LinearLayout

    override fun bind(order: Any?) {
        val item = order as SurveyQuestionItem
        val question = item.surveyQuestion

        // INVISIBLE keeps the marker's layout space, so rows with and without it keep the same
        // layout.
        if ("Y" == question.mandatoryStr) {
            mandatoryView.visibility = View.VISIBLE
        } else {
            mandatoryView.visibility = View.INVISIBLE
        }

        questionText.text = question.queText

        // TextUtils.isEmpty treats null and "" alike. GONE removes the row's space, and the stale
        // text left by a recycled view stays hidden.
        if (!TextUtils.isEmpty(question.optDesc)) {
            optionText.text = question.optDesc
            optionLayout.visibility = View.VISIBLE
        } else {
            optionLayout.visibility = View.GONE
        }

        // This follows the same rule as the option row, so an unanswered question shows no answer
        // row at all.
        if (!TextUtils.isEmpty(question.response)) {
            answerText.text = question.response
            answerLayout.visibility = View.VISIBLE
        } else {
            answerLayout.visibility = View.GONE
        }

        questionTypeText.text = question.quesTypeDesc
    }
}
