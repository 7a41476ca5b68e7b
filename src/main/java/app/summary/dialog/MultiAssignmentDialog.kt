/*
 * Shows a dialog that lists seven count rows for a MultiAssignment. Each row takes its label from
 * a header MultiAssignment and its value from the assignment itself. newInstance sets both objects
 * on the fragment and also serializes them into the arguments. onCreateDialog uses the fields when
 * present and otherwise reads the arguments, then inflates multi_assign_dialog and builds a
 * cancelable AlertDialog around it. It sets the title from profName and fills the rows through
 * bindCounts and setCountRow.
 */
package app.summary.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.project.summary.data.MultiAssignment
import com.valmeza.android.utils.views.RSPTextView

class MultiAssignmentDialog : DialogFragment() {
    /**
     * Source of the row label texts; null until a setter or the arguments supply it.
     */
    private var assignmentHeader: MultiAssignment? = null
    /**
     * Source of the title and of the row values, filled the same way as the header.
     */
    private var assignment: MultiAssignment? = null
    /**
     * Holds the built AlertDialog that onCreateDialog returns.
     */
    private var dialog: AlertDialog? = null

    /**
     * Build through newInstance so both assignments are set before onCreateDialog reads them, and
     * kept in the arguments for a dialog that the system recreates.
     */
    companion object Factory {
        fun newInstance(
            assignment: MultiAssignment,
            assignmentHeader: MultiAssignment
        ): MultiAssignmentDialog {
            val multiAssignmentDialog = MultiAssignmentDialog()
            val bundle = Bundle()
            // The keys "assignment" and "assignmentHeader" must match the ones onCreateDialog
            // reads, or a restored dialog finds nothing; putSerializable also requires
            // MultiAssignment to be Serializable.
            bundle.putSerializable("assignment", assignment)
            bundle.putSerializable("assignmentHeader", assignmentHeader)
            multiAssignmentDialog.apply {
                setAssignment(assignment)
                setAssignmentHeader(assignmentHeader)
                arguments = bundle
            }
            return multiAssignmentDialog
        }
    }

    fun setAssignment(multiAssignment: MultiAssignment?) {
        assignment = multiAssignment
    }

    fun setAssignmentHeader(multiAssignmentHeader: MultiAssignment?) {
        assignmentHeader = multiAssignmentHeader
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A recreated dialog has empty fields, so both assignments come back from the arguments.
        assignment = assignment ?: arguments?.getSerializable("assignment") as MultiAssignment?
        assignmentHeader = assignmentHeader ?: arguments?.getSerializable("assignmentHeader") as MultiAssignment?
        val dialogView = LayoutInflater.from(context)
            .inflate(R.layout.multi_assign_dialog, null)
        val tvTitle = dialogView?.findViewById<RSPTextView>(R.id.title)

        dialog =
            AlertDialog.Builder(activity!!)
                .setView(dialogView)
                .setPositiveButton("", null)
                .setNegativeButton("", null)
                .setCancelable(true)
                .create()

        // The title text comes from the value object, not the header; a null assignment leaves the
        // title text null.
        tvTitle?.text = assignment?.profName
        // Rows are bound after create() because they are looked up inside the same dialogView that
        // the dialog shows.
        bindCounts(dialogView)
        return dialog!!
    }

    /**
     * Method to: set multiAssignment counts, header values as labels
     * Params: @View
     * Returns: nothing
     */
    private fun bindCounts(view: View) {
        // Each call fills one row: for example, header.assCnt goes to the assCnt label view and
        // assignment.assCnt to assCntVal, and the other six rows follow the same field-to-id
        // pattern.
        setCountRow(
            view,
            R.id.assCnt,
            R.id.assCntVal,
            assignmentHeader?.assCnt,
            assignment?.assCnt
        )
        setCountRow(
            view,
            R.id.clsCnt,
            R.id.clsCntVal,
            assignmentHeader?.clsCnt,
            assignment?.clsCnt
        )
        setCountRow(
            view,
            R.id.cmpCnt,
            R.id.cmpCntVal,
            assignmentHeader?.cmpCnt,
            assignment?.cmpCnt
        )
        setCountRow(
            view,
            R.id.nsCnt,
            R.id.nsCntVal,
            assignmentHeader?.nsCnt,
            assignment?.nsCnt
        )
        setCountRow(
            view,
            R.id.ovrdCnt,
            R.id.ovrdCntVal,
            assignmentHeader?.ovrdCnt,
            assignment?.ovrdCnt
        )
        setCountRow(
            view,
            R.id.prgCnt,
            R.id.prgCntVal,
            assignmentHeader?.prgCnt,
            assignment?.prgCnt
        )
        setCountRow(
            view,
            R.id.revCnt,
            R.id.revCntVal,
            assignmentHeader?.revCnt,
            assignment?.revCnt
        )
    }


    /**
     * Method to: set one count row
     * Params: view, label and value view ids, label and value texts
     * Returns: nothing
     */
    private fun setCountRow(view: View, labelId: Int, valueId: Int, label: String?, value: String?) {
        // The safe calls skip a row whose id is absent from the given view instead of throwing.
        view.findViewById<TextView>(labelId)?.text = label
        view.findViewById<TextView>(valueId)?.text = value
    }

    /**
     * Method to: destroy View
     * Params: No param
     * Returns: nothing
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
