/*
 * Summary entry holding a list of status strings and an init id.
 */
package app.summary.item

class StatusSummaryItem(val statusSummary: ArrayList<String>, val initId: String, kind: Int) :
    SummaryItem(
        null,
        kind
    )
