/*
 * Summary entry that exposes one SurveyQuestion through the surveyQuestion property.
 */
package app.summary.item

import com.valmeza.android.storepulse.project.summary.data.SurveyQuestion

class SurveyQuestionItem(sueveyQuestion: SurveyQuestion, kind: Int) : SummaryItem(null, kind) {
    val surveyQuestion = sueveyQuestion
}
