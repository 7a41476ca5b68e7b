/*
 * Draws a status breakdown as a static pie chart. bind turns each StatusGraphData into a slice
 * with its value, label and color. It then strips labels, values, the center hole and touch
 * handling, leaving a vertical legend at the right to name the slices.
 */
package app.project.summary.holder

import android.graphics.Color
import android.view.View
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import app.summary.item.StatusGraphItem
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.project.summary.data.StatusGraphData

class GraphViewHolder(itemView: View) : WebItemViewHolder(itemView) {
    private val pieChart: PieChart = itemView.findViewById(R.id.pieChart)

    override fun bind(item: Any?) {
        val graphItem: StatusGraphItem = item as StatusGraphItem
        val statusGraphData: List<StatusGraphData> = graphItem.statusGraphData

        // Initialize lists for data
        val entries: MutableList<PieEntry> = ArrayList()
        val colors: MutableList<Int> = ArrayList()

        // Populate data from statusGraphData
        for (data in statusGraphData) {
            // value must be non-null and color must be a string Color.parseColor accepts, such as
            // "#FF0000"; otherwise bind throws.
            val value: Float = data.value!!.toFloat()
            entries.add(PieEntry(value, data.label))
            colors.add(Color.parseColor(data.color))
        }

        // Configure the PieDataSet
        val dataSet: PieDataSet = PieDataSet(entries, "")
        dataSet.setColors(colors)
        dataSet.setDrawValues(false)

        // Configure the PieData
        val pieData: PieData = PieData(dataSet)
        pieChart.data = pieData

        // Configure the PieChart
        pieChart.setDrawCenterText(false)
        pieChart.setDrawEntryLabels(false)
        pieChart.setDrawHoleEnabled(false)
        pieChart.isClickable = false; // Disable interaction
        pieChart.setTouchEnabled(false); // Disable touch

        // Configure the Legend
        val legend: Legend = pieChart.legend
        legend.verticalAlignment = Legend.LegendVerticalAlignment.CENTER
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        legend.orientation = Legend.LegendOrientation.VERTICAL
        legend.setDrawInside(false)
        // Zero spacing and zero offset pack the legend rows tightly beside the chart.
        legend.xEntrySpace = 0f
        legend.yEntrySpace = 0f
        legend.yOffset = 0f

        // Configure the Description
        val description: Description = Description()
        description.text = ""
        pieChart.description = description
    }
}
