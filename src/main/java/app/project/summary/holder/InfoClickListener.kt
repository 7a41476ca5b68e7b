/*
 * Opens a MultiAssignmentDialog for an assignment and its header when a view is clicked, using the
 * fragment manager of the activity behind the item's context.
 */
package app.project.summary.holder

import android.view.View
import app.summary.dialog.MultiAssignmentDialog
import app.summary.item.MultiAssignmentItem
import com.valmeza.android.components.activities.RflxActivity
import com.valmeza.android.storepulse.project.summary.data.MultiAssignment

class InfoClickListener(
    private val assignment: MultiAssignment,
    private val assignmentHeader: MultiAssignment,
    private val item: MultiAssignmentItem
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val dialog = MultiAssignmentDialog.newInstance(assignment, assignmentHeader)
        (item.context as RflxActivity).let {
            dialog.show(it.supportFragmentManager, "TAG")
        }
    }
}
