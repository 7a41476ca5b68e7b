/*
 * Wraps a project's summary data, its detail, an optional list of graph data and an init id as one
 * summary entry. It also carries a ProjectDetailHolder.FavoriteActionListener, so the holder that
 * binds it can report favorite actions back.
 */
package app.summary.item

import app.project.summary.holder.ProjectDetailHolder
import com.valmeza.android.storepulse.project.summary.data.GraphData
import com.valmeza.android.storepulse.project.summary.data.ProjectDetail
import com.valmeza.android.storepulse.project.summary.data.SummaryData

class ProjectSummaryItem(
        summaryData: SummaryData, val projectDetail: ProjectDetail,
        val graphData: ArrayList<GraphData>?, kind: Int,
        val initId: String,
        val onFavoriteClickListener: ProjectDetailHolder.FavoriteActionListener
    ) :
        SummaryItem(
            summaryData,
            kind
        )
