/*
 * Lists weeks for the week selection dialog. Row 0 is an all-weeks entry, and each later row n is
 * labelled as week n. The row count is the month list's size plus one, and labels come from the
 * position alone. A click on a row's text passes the holder's adapter position to the optional
 * listener.
 */
package app.week.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.leadership.calendar.WeekSelectionDialog
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.project.leadership.models.FiscalMonthData

class WeekListAdapter(
        private val monthList:ArrayList<FiscalMonthData>,
        private val context: Context,
        val listener: WeekSelectionDialog.OnWeekClickListener?
    ) : RecyclerView.Adapter<WeekListAdapter.WeekViewHolder>() {


    inner class WeekViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        private val iconImage : ImageView
        private val tickIcon : ImageView
        val groupTypeText : TextView

        init {
            iconImage = itemView.findViewById(R.id.iv_image)
            tickIcon = itemView.findViewById(R.id.iv_tick)
            // Both image views are hidden once when the holder is made, so bound rows show only
            // text.
            iconImage.visibility = View.GONE
            tickIcon.visibility = View.GONE
            groupTypeText = itemView.findViewById(R.id.tv_entity_group_type)
            groupTypeText.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if(listener != null) {
                        // Sends the current adapter position, so the all-weeks row reports 0 and
                        // the week 3 row reports 3.
                        listener.onItemClick(getAdapterPosition())
                    }
                }
            })
        }
    }

    override fun onBindViewHolder(holder: WeekViewHolder, position: Int) {
        // Position 0 is the "all weeks" entry, the rest are week numbers
        if (position == 0) {
            holder.groupTypeText.text = context.getString(R.string.ALL_WEEKS)
        } else {
            val weekNo = position
            // For position 2 this gives the WEEK string, a space and 2.
            val weekName: String = String.format("%s %d", context.getString(R.string.WEEK), weekNo)
            holder.groupTypeText.text = weekName
        }
    }

    override fun getItemCount(): Int {
        // The extra row is the all-weeks entry: four months give five rows, at positions 0 to 4.
        return monthList.size+1
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeekViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view : View = layoutInflater.inflate(R.layout.list_item_entity_group_type, parent, false)
        return WeekViewHolder(view)
    }
}
