/*
 * Summary entry pairing an ExecutionDetail with its init id, without summary data.
 */
package app.summary.item

import com.valmeza.android.storepulse.project.summary.data.ExecutionDetail

class ExecutionDetailItem(val executionDetail: ExecutionDetail, val initId: String, kind: Int) :
    SummaryItem(
        null,
        kind
    )
