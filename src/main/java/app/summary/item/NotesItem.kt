/*
 * Summary entry carrying a notes string, with no summary data.
 */
package app.summary.item

class NotesItem(val notes: String, kind: Int) :
    SummaryItem(
        null,
        kind
    )
