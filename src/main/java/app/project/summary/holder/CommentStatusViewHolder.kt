/*
 * Binds one row of a comment-status table into six cached TextViews, styling it either as a header
 * row or as a data row. The constructor looks up the views once and keeps the layout's original
 * reason text. bind then picks the branch from the item's count and rewrites text, background,
 * size, colour and typeface on every call. A recycled holder may last have shown the other kind of
 * row, so each branch sets every style property instead of relying on what the layout started
 * with.
 */
package app.project.summary.holder

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.summary.item.CommentStatusItem
import com.valmeza.android.mywork1611.R

class CommentStatusViewHolder(itemView: View) : WebItemViewHolder(itemView){
    private var reasonText : TextView? = null
    private var osCountText : TextView? = null
    private var repliedCountText: TextView? = null
    private var fcCountText: TextView? = null
    private var closeCountText: TextView? = null
    private var totalCountText: TextView? = null
    /**
     * Layout's initial text for the reason view, captured in init before any bind. Data rows
     * overwrite reasonText, so header rows restore this saved value rather than reading it back
     * from the view.
     */
    private var headerReasonText: CharSequence? = null

    /**
     * The casts assume the layout holds every id as a TextView. A missing or differently typed
     * view fails here at construction, outside bind's catch.
     */
    init {
        reasonText = itemView.findViewById(R.id.reason) as TextView
        osCountText = itemView.findViewById(R.id.os_count) as TextView
        repliedCountText = itemView.findViewById(R.id.replied_count) as TextView
        fcCountText = itemView.findViewById(R.id.fc_count) as TextView
        closeCountText = itemView.findViewById(R.id.close_count) as TextView
        totalCountText = itemView.findViewById(R.id.total_count) as TextView
        headerReasonText = reasonText?.text
    }

    /**
     * Casts data to CommentStatusItem, so any other type or null lands in the catch and leaves the
     * views as the previous bind left them.
     */
    override fun bind(data: Any?) {
        try {
            val item = data as CommentStatusItem

            // A count of zero marks the header row. The five cells come from commentStatusList,
            // taking the second element (index 1) of entries 0 to 4, so the list needs at least
            // five entries. Entry 2 goes to close and entry 3 to fc, not the order the fields are
            // declared in.
            if (item.count == 0){
                val list = item.commentStatusList
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.light_gray))
                reasonText?.text = headerReasonText
                osCountText?.text = list[0].get(1)
                repliedCountText?.text = list[1].get(1)
                closeCountText?.text = list[2].get(1)
                fcCountText?.text = list[3].get(1)
                totalCountText?.text = list[4].get(1)

                // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX
                // to avoid scaling it a second time.
                reasonText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(R.dimen.font_v_small))
                osCountText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(R.dimen.font_v_small))
                totalCountText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(R.dimen.font_v_small))
                repliedCountText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(R.dimen.font_v_small))
                closeCountText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(R.dimen.font_v_small))
                fcCountText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(R.dimen.font_v_small))

                reasonText?.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
                osCountText?.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
                totalCountText?.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
                repliedCountText?.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
                closeCountText?.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
                fcCountText?.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))

                reasonText?.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_semi_bold)
                osCountText?.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_semi_bold)
                totalCountText?.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_semi_bold)
                repliedCountText?.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_semi_bold)
                closeCountText?.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_semi_bold)
                fcCountText?.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_semi_bold)
            }else{
                // Any non-zero count is a data row. The reason cell shows names[1], and ids 0 to 4
                // fill os, replied, close, fc and total in that order. For example, ids [3, 1, 0,
                // 2, 6] show os 3, replied 1, close 0, fc 2 and total 6. A null names or ids, or
                // fewer than five ids, throws and is swallowed below. Cells set before the failure
                // keep their new values.
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.custom_background))
                val list = item.ids
                reasonText?.text = item.names!![1]
                osCountText?.text = list!![0].toString()
                repliedCountText?.text = list!![1].toString()
                closeCountText?.text = list!![2].toString()
                fcCountText?.text = list!![3].toString()
                totalCountText?.text = list!![4].toString()

                // Data rows use font_small, dark_gray and the regular face, replacing whatever
                // header styling a recycled holder carried.
                reasonText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(R.dimen.font_small))
                osCountText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(R.dimen.font_small))
                repliedCountText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(R.dimen.font_small))
                closeCountText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(R.dimen.font_small))
                fcCountText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(R.dimen.font_small))
                totalCountText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(R.dimen.font_small))

                reasonText?.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray))
                osCountText?.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray))
                closeCountText?.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray))
                fcCountText?.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray))
                totalCountText?.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray))
                repliedCountText?.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray))

                reasonText?.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_regular)
                osCountText?.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_regular)
                repliedCountText?.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_regular)
                closeCountText?.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_regular)
                fcCountText?.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_regular)
                totalCountText?.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_regular)
            }

        }catch (e : Exception){

        }
    }
}
