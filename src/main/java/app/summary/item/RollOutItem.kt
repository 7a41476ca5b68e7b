/*
 * Summary entry wrapping one FyiRolloutDetail, with no summary data.
 */
package app.summary.item

import com.valmeza.android.storepulse.project.summary.data.FyiRolloutDetail

class RollOutItem(val rollOut: FyiRolloutDetail, kind: Int) :
    SummaryItem(
        null,
        kind
    )
