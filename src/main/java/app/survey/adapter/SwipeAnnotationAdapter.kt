/*
 * Shows a list of annotations, with a delete button on each row that a horizontal swipe reveals.
 * Each row shows the annotation text, the author and the date. One flag turns swiping on or off
 * for all rows at once. A tap on delete only reports the position, the item and its annotation id
 * to the listener, so the caller has to change the list and refresh the adapter.
 */
package app.survey.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.project.surveys.models.AnnotationDataResponse
import com.valmeza.android.utils.views.RSPImageView
import com.valmeza.android.utils.views.RSPTextView
import com.tubb.smrv.SwipeHorizontalMenuLayout

class SwipeAnnotationAdapter(
    private val context: Context,
    private val items: ArrayList<AnnotationDataResponse>?,
    private var swipeEnabled: Boolean?,
    private val listner: OnItemSwipeListener
) : RecyclerView.Adapter<SwipeAnnotationAdapter.ItemViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflater = LayoutInflater.from(context)
        val view: View = inflater.inflate(R.layout.annotation_item_list, parent, false)
        return ItemViewHolder(view)
    }


    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // When items is null the count is 0, so this is not called.
        val item: AnnotationDataResponse? = items?.get(position)
        holder.swipeLayout?.setSwipeEnable(swipeEnabled ?: false)
        holder.annotationText?.text = item?.annotationText ?: ""
        // When permDesc has no text, the row shows the current session's user name.
        holder.userName?.text = item?.permDesc?.text ?: UserSession.getInstance().userName
        holder.displayDate?.text = item?.displayDate ?: ""
        holder.deleteButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The third argument is the annotation id, even though the listener calls that
                // parameter measureId. The position is the one captured when the row was bound.
                listner.onItemSwipe(position, item, item?.annotationId)
            }
        })
    }


    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * The owner of the adapter implements this to handle deletes.
     */
    interface OnItemSwipeListener {
        fun onItemSwipe(position: Int?, annotationDataResponse: AnnotationDataResponse?, measureId: Int?)
    }

    class ItemViewHolder(view: android.view.View) :
        RecyclerView.ViewHolder(view) {
        val annotationText: TextView?
        var userName: RSPTextView?
        val displayDate: RSPTextView?
        val deleteButton: RSPImageView?
        val swipeLayout: SwipeHorizontalMenuLayout?

        init {
            // The swipe layout holds the content and the delete menu, and its swipe is switched
            // per bind from the adapter's flag.
            swipeLayout = view.findViewById(R.id.swipeContent)
            view.findViewById<android.view.View>(R.id.smContentView)
            annotationText = view.findViewById(R.id.annotationText)
            userName = view.findViewById(R.id.userName)
            displayDate = view.findViewById(R.id.displayDate)
            deleteButton = view.findViewById(R.id.btnDelete)
        }
    }

}
