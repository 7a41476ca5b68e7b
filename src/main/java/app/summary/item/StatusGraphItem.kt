/*
 * Summary entry holding a list of StatusGraphData for a graph row.
 */
package app.summary.item

import com.valmeza.android.storepulse.project.summary.data.StatusGraphData

class StatusGraphItem(val statusGraphData: ArrayList<StatusGraphData>, value: Double, kind: Int) :
    SummaryItem(
        null,
        kind
    )
