/*
 * Binds one store comment from a CommentItem: the message text, the date and a sender line joined
 * as "msgOrig/msgRecpTitle". The message type is shown only for flagged items.
 */
package app.project.summary.holder

import android.view.View
import android.widget.TextView
import app.summary.item.CommentItem
import com.valmeza.android.mywork1611.R

class StoreCommentHolder(itemView: View) :
    WebItemViewHolder(itemView) {
    private var reasonText: TextView? = itemView.findViewById<View>(R.id.reasontv) as TextView
    private var messageText: TextView? = itemView.findViewById<View>(R.id.msgText) as TextView
    private var senderText: TextView? = itemView.findViewById<View>(R.id.sender) as TextView
    private var msgDateText: TextView? = itemView.findViewById<View>(R.id.msgDate) as TextView

    override fun bind(item: Any?) {
        val data = item as CommentItem
        val entity = data.comment
        // Visibility is set both ways because holders are recycled, so an unflagged row must hide
        // a reason shown by an earlier bind.
        if (data.isFlagged) {
            reasonText?.visibility = View.VISIBLE
            reasonText?.text = entity!!.msgType
        } else {
            reasonText?.visibility = View.GONE
        }

        // comment must be non-null for every item, so an unflagged item with a null comment still
        // throws here.
        messageText?.text = entity!!.messageText
        senderText?.text = String.format("%s/%s", entity!!.msgOrig, entity!!.msgRecpTitle)
        msgDateText?.text = entity!!.msgDate
    }
}
