/*
 * Shows a list of strings as rows inside a bottom sheet. When a row's title is tapped, it passes
 * the row's position and the sheet to the listener, so the caller can look up the item in its own
 * list and close the sheet.
 */
package app.ui.domain.list

import account.setting.client.app.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog

class DomainListAdapter(
    private val context: Context,
    private val itemList: java.util.ArrayList<String>,
    val listner: DomainSelectListener,
    val bottomSheetDialog: BottomSheetDialog
)
    : RecyclerView.Adapter<DomainListAdapter.DomainViewHolder>() {

    override fun onBindViewHolder(holder: DomainViewHolder, position: Int) {
        holder.titleView?.text = itemList.get(position)
        // Only the title view listens for taps. The position is captured when the row is bound and
        // is rebound whenever the holder is reused.
        holder.titleView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listner.onDomainSelected(position, bottomSheetDialog)
            }
        })
        // The text color is set again on each bind, so recycled rows always show it.
        holder.titleView?.setTextColor(context.resources.getColor(R.color.account_black))
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DomainViewHolder {
        return DomainViewHolder(
            LayoutInflater.from(context).inflate(R.layout.domain_list_item,parent,false)
        )
    }

    inner class DomainViewHolder(view: View): RecyclerView.ViewHolder(view) {
        /**
         * Nullable, so a row whose layout has no title view gets neither text nor a tap listener.
         */
        val titleView: TextView? = view.findViewById(R.id.title_text_view)
    }

    interface DomainSelectListener {
        fun onDomainSelected(position: Int, bottomSheetDialog: BottomSheetDialog)
    }

}
