/*
 * Summary entry for one question with an optional answer and its index.
 */
package app.summary.item

class QuestionItem(
  val question: String,
  val answer: String?,
  kind: Int,
  val index: Int
) : SummaryItem(
  null,
  kind
)
