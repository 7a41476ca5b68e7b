/*
 * Summary entry carrying a single title string.
 */
package app.summary.item

class TitleItem(val title: String, kind: Int) :
    SummaryItem(
        null,
        kind
    )
