/*
 * Holds a multi-assignment and its header counterpart, the same pair the dialog displays, together
 * with a Context and a count.
 */
package app.summary.item

import android.content.Context
import com.valmeza.android.storepulse.project.summary.data.MultiAssignment

class MultiAssignmentItem(
    val context: Context,
    val multiAssignment: MultiAssignment,
    val multiAssignmentHeader: MultiAssignment,
    val count: Int,
    kind: Int
) :
    SummaryItem(
        null,
        kind
    )
