/*
 * Shows a dialog for picking a week, fed by a list of fiscal months passed in the fragment's
 * arguments. newInstance stores the list in a Bundle. onCreateDialog inflates the layout, reads
 * the list back and hands it to a WeekListAdapter along with the current click listener. The apply
 * section is hidden, so clicking a row is the only way a choice reaches the caller.
 */
package app.leadership.calendar

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.week.list.WeekListAdapter
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.project.leadership.models.FiscalMonthData
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.utils.views.recycler.RSPEmptySupportRecyclerView
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration

class WeekSelectionDialog : DialogFragment() {
    private var list : RSPEmptySupportRecyclerView? = null
    private var applySection : LinearLayout? = null
    private var dialog : AlertDialog? = null
    private var titleView : TextView? = null
    private var monthList: ArrayList<FiscalMonthData>? = null
    private var listener: OnWeekClickListener? = null

    /**
     * Only the listener set before onCreateDialog runs reaches the adapter; setting a new one
     * afterwards does not change what row clicks call.
     */
    fun setOnItemClickListener(onItemClickListener: OnWeekClickListener){
        this.listener = onItemClickListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val valueSelectionDialogView =
            LayoutInflater.from(context).inflate(R.layout.value_selection_dialog, null)
        list = valueSelectionDialogView.findViewById(R.id.entityList)
        applySection = valueSelectionDialogView.findViewById(R.id.sectionApply)
        list!!.setLayoutManager(LinearLayoutManager(context))
        list!!.addItemDecoration(DividerItemDecoration(context, R.drawable.bg_diver))
       titleView =  valueSelectionDialogView.findViewById(R.id.title)
        applySection?.visibility = View.GONE

        // Both buttons get an empty label and no click handler.
        val builder = AlertDialog.Builder(activity!!)
            .setView(valueSelectionDialogView)
            .setPositiveButton("", null)
            .setNegativeButton("", null)
        dialog = builder.create()
        // The key must match the one written by newInstance. Without it, a toast is shown and
        // dismiss is requested, but the built dialog is still returned.
        if(arguments!!.containsKey("MONTH_LIST")){
            monthList = arguments!!.getSerializable("MONTH_LIST") as ArrayList<FiscalMonthData>

            titleView!!.text = context?.getString(R.string.SELECT_WEEK)
            list!!.adapter = WeekListAdapter(monthList!!, context!!,listener)

        } else {
            AppUtils.showToast(context, R.string.ART_ERROR)
            dismiss()
        }
        return dialog!!
    }
    /**
     * Receives the adapter position of the clicked row: 0 for the all-weeks row and n for week n.
     */
    interface OnWeekClickListener {
        /** Called when the user clicks on an item .
         *
         * @param position The position of the view in the adapter.
         */
        fun onItemClick(position:Int)
    }

    companion object WeekDialogFactory {


        /**
         * Stores the month list under the key that onCreateDialog checks.
         */
        @JvmStatic
        fun newInstance(monthList: ArrayList<FiscalMonthData>):WeekSelectionDialog {
            val bundle: Bundle = Bundle()
            bundle.putSerializable("MONTH_LIST",monthList)
            val weekSelectionDialog: WeekSelectionDialog = WeekSelectionDialog()
            weekSelectionDialog.arguments = bundle
            return weekSelectionDialog
        }
    }
}
