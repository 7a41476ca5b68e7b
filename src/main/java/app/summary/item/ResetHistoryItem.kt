/*
 * Summary entry for one reset history record, with optional reset options as a TaskDescription and
 * an active flag.
 */
package app.summary.item

import com.valmeza.android.storepulse.project.summary.data.ResetHistory
import com.valmeza.android.storepulse.project.summary.data.TaskDescription

class ResetHistoryItem(
    val resetHistory: ResetHistory, val resetOptions: TaskDescription?,
    val isActive: Boolean, kind: Int
) :
    SummaryItem(
        null,
        kind
    )
