/*
 * Dialog that shows a delegate user's profile names and department names as two divided lists.
 * newInstance stores the DelegateUserObject as a serializable argument, and onCreateDialog reads
 * it back, URL-decodes both fields, splits them on commas and binds each resulting list to its own
 * InfoListAdapter and recycler view. The dialog therefore has to be created through newInstance,
 * because onCreateDialog dereferences the argument with !! and fails without it.
 */
package app.delegate.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.info.list.InfoListAdapter
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.project.delegateuser.models.DelegateUserObject
import com.valmeza.android.utils.views.recycler.RSPEmptySupportRecyclerView
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration
import java.net.URLDecoder

class DelegateUserDialog : DialogFragment() {
    private var delegateUser: DelegateUserObject? = null
    private lateinit var dialog: AlertDialog
    private lateinit var userAdapter: InfoListAdapter
    private lateinit var deptAdapter: InfoListAdapter
    private lateinit var userNames: ArrayList<String>
    private lateinit var deptNames: ArrayList<String>
    private lateinit var userRecyclerView: RSPEmptySupportRecyclerView
    private lateinit var deptRecyclerView: RSPEmptySupportRecyclerView

    /**
     * Gives both name lists an empty value until onCreateDialog replaces them with the decoded
     * lists.
     */
    init {
        userNames = ArrayList(0)
        deptNames = ArrayList(0)
    }

    companion object {
        @JvmStatic
        fun newInstance(delegateUserObject: DelegateUserObject): DelegateUserDialog {
            val fragment = DelegateUserDialog()
            val args = Bundle()
            // This key must match the one read in onCreateDialog.
            args.putSerializable("delegateUserObject", delegateUserObject)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: AlertDialog.Builder
        // The view is inflated with no parent because the AlertDialog, not a container, hosts it.
        val dialogView = LayoutInflater.from(this.context).inflate(R.layout.out_office_delegate_user, null)
        delegateUser = arguments?.getSerializable("delegateUserObject") as DelegateUserObject?

        userRecyclerView = dialogView.findViewById(R.id.profileRecyclerView)
        deptRecyclerView = dialogView.findViewById(R.id.deptRecyclerView)

        // Both values arrive URL-encoded as comma-separated lists
        val user = URLDecoder.decode(delegateUser!!.userProfileName, "UTF-8")
        val dept = URLDecoder.decode(delegateUser!!.userDeptName, "UTF-8")

        // For example, "Ann,Bob" gives ["Ann", "Bob"], and an empty string gives a one-element
        // list holding an empty string rather than an empty list.
        userNames = ArrayList(user.split(","))
        deptNames = ArrayList(dept.split(","))

        userAdapter = InfoListAdapter(context, userNames)
        deptAdapter = InfoListAdapter(context, deptNames)

        userRecyclerView.addItemDecoration(DividerItemDecoration(context, R.drawable.bg_diver))
        deptRecyclerView.addItemDecoration(DividerItemDecoration(context, R.drawable.bg_diver))

        userRecyclerView.adapter = userAdapter
        deptRecyclerView.adapter = deptAdapter

        // activity!! requires the fragment to be attached, which holds while the dialog is being
        // created.
        builder = AlertDialog.Builder(this.activity!!)
                .setView(dialogView)
                .setCancelable(true)
                .setPositiveButton("", null)
                .setNegativeButton("", null)

        dialog = builder.create()
        return dialog

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
