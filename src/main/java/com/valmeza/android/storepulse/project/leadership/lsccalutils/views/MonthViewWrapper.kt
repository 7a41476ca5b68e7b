/*
 * Shows a month as a grid of clickable cells laid over an inflated month_view child. Cells are
 * absolutely placed from the view's current width and height, so they can only be built once the
 * view has a size. Days come in through setDays, which builds at once if the view is measured;
 * otherwise the global-layout callback in the constructor builds the grid on the first layout. A
 * cell click posts a DaySelectedEvent to the default EventBus and then calls the stored callback.
 */
package com.valmeza.android.storepulse.project.leadership.lsccalutils.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.lsc.util.runOnGlobalLayout
import app.view.position.ViewPositioner
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.project.leadership.lsccalutils.helpers.CalendarConfig
import com.valmeza.android.storepulse.project.leadership.lsccalutils.helpers.DaySelectedEvent
import com.valmeza.android.storepulse.project.leadership.lsccalutils.models.CalendarDay
import org.greenrobot.eventbus.EventBus

class MonthViewWrapper : FrameLayout {
    private var days = arrayListOf<CalendarDay>()
    private var rendered = false
    private var onDaySelected: ((CalendarDay)->Unit)? = null
    private lateinit var inflater: LayoutInflater
    private lateinit var monthView:MonthView
    /**
     * Cells begin below a header twice the font_medium dimension tall.
     */
    private val headerHeight = resources.getDimensionPixelSize(R.dimen.font_medium)*2

    private var horizontalPadding = 0
    private var cellHeight = 0f
    private var cellWidth = 0f

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflater = LayoutInflater.from(context)
        monthView=inflater.inflate(R.layout.month_view,this).findViewById(R.id.month_view)
        loadPadding()
        // This only builds when days arrived before the first layout and no grid exists yet.
        runOnGlobalLayout {
            if (!rendered && days.isNotEmpty()) {
                updateCellSizes()
                populateGrid()
                monthView.setDays(days)
            }
        }

    }

    private fun addDayCell(x: Float, y: Float, day: CalendarDay) {
        // Not attached here, so the cell already has layout params from this parent that can be
        // sized before addView.
        val cell = inflater.inflate(R.layout.month_view_background, this, false)
        cell.layoutParams.width = cellWidth.toInt()
        cell.layoutParams.height = cellHeight.toInt()
        ViewPositioner().placeX(cell, x)
        ViewPositioner().placeY(cell, y)
        cell.setOnClickListener {
            EventBus.getDefault().post(DaySelectedEvent(day))
            onDaySelected?.invoke(day)
        }
        addView(cell)
    }

    // Rebuilds the month view and adds one clickable cell per day, seven per row.
    private fun populateGrid() {
        // removeAllViews also drops month_view, so it is inflated again and monthView now points
        // to the attached copy that later gets setDays.
        removeAllViews()
        monthView=inflater.inflate(R.layout.month_view,this).findViewById(R.id.month_view)
        rendered = true
        var index = 0
        // The range is inclusive, so rowCount + 1 rows are visited; getOrNull skips empty slots,
        // e.g. rowCount 5 gives 42 slots and 31 days fill indexes 0 to 30.
        for (rowIndex in 0..CalendarConfig.getInstance().rowCount.toInt()) {
            for (colIndex in 0..6) {
                days.getOrNull(index)?.also { day ->
                    addDayCell(colIndex * cellWidth + horizontalPadding, rowIndex * cellHeight + headerHeight, day)
                }
                ++index
            }
        }
    }

    private fun updateCellSizes() {
        // For example, width 707 and padding 7 give cells 100 wide; the padding is added back as
        // each cell's x offset.
        cellWidth = (width - horizontalPadding) / 7f
        if ((height-headerHeight).toFloat()/(CalendarConfig.getInstance().rowCount ) > cellHeight ) {
        }
        // The height left under the header is split evenly over rowCount rows.
        cellHeight = (height-headerHeight).toFloat()/(CalendarConfig.getInstance().rowCount )
    }

    private fun loadPadding() {
        horizontalPadding=resources.getDimensionPixelSize(R.dimen.font_vvv_small)
    }

    /**
     * Cell sizes come from the current width and height, so before layout the grid is left to the layout callback.
     * populateGrid sets rendered, so the layout callback will not rebuild the grid afterwards.
     */
    fun setDays(newDays: ArrayList<CalendarDay>, onSelect: (CalendarDay)->Unit) {
        onDaySelected = onSelect
        loadPadding()
        updateCellSizes()
        days = newDays
        if (width == 0 || height == 0) return
        populateGrid()
        monthView.setDays(days)

    }
}
