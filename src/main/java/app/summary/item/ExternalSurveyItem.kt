/*
 * Summary entry for an external survey trace, with a visibility flag and its index.
 */
package app.summary.item

import com.valmeza.android.storepulse.project.summary.data.SurveyTaskTrace

class ExternalSurveyItem(
  val isVisible: Boolean,
  val externalSurvey: SurveyTaskTrace,
  kind: Int,
  val index: Int
) :
  SummaryItem(
    null,
    kind
  )
