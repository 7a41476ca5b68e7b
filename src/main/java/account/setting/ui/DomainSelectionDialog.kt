/*
 * Shows a dialog that lists account domains and reports the one tapped. onCreateDialog reads the
 * domains from AccountConfig as one string and hands it to DomainAdapter, which splits it into
 * rows. A tap goes from the row to a wrapper listener and then to whatever listener setListener
 * stored. The wrapper reads that field only at tap time, so setListener may be called before or
 * after the dialog is built. The dialog cannot be closed by Back or by an outside touch; it closes
 * itself only when a row is tapped while no listener is set.
 */
package account.setting.ui

import account.setting.client.app.R
import account.settings.store.AccountConfig
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class DomainSelectionDialog:DialogFragment() {

    companion object {
        /**
         * Builds the fragment with an empty arguments bundle; nothing is read back from it.
         */
        @JvmStatic
        fun newInstance(): DomainSelectionDialog {
            val args = Bundle()
            val fragment = DomainSelectionDialog()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Kept so onResume can attach the key listener to the same dialog that onCreateDialog
     * returned.
     */
    private var dialog : AlertDialog? = null
    /**
     * Raw comma-separated domains as returned by AccountConfig, before splitting.
     */
    private var domainString: String? = null
    private var listener: DomainSelectListener? = null
    private var domainList: RecyclerView? = null

    /**
     * Sets the receiver of selections. A dialog recreated by the system has none, and a selection
     * then only closes it.
     */
    fun setListener(listener: DomainSelectListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val mView = LayoutInflater.from(context).inflate(R.layout.fragment_domain_selection_dialog,null)
        val mainContent = mView.findViewById<ConstraintLayout>(R.id.mainContent)
        domainString = AccountConfig(context).getAccountList()
        domainList = mView.findViewById(R.id.domainList)
        domainList?.layoutManager = LinearLayoutManager(context)
        // The adapter gets a wrapper rather than the listener itself. onDomainSelected returns
        // Unit, which is not null, so the elvis branch runs only when no listener is set. With a
        // listener present the dialog stays open, and closing it is left to that listener.
        domainList?.adapter = DomainAdapter(context!!, domainString!!, object : DomainSelectListener {
            override fun onDomainSelected(domain: String) {
                listener?.onDomainSelected(domain) ?: dismiss()
            }
        })
        // Together with setCanceledOnTouchOutside(false) and the key listener in onResume, this
        // leaves no user gesture that cancels the dialog.
        dialog = AlertDialog.Builder(activity!!).setView(mView)
                            .setCancelable(false)
                            .setPositiveButton("",null)
                            .setNegativeButton("",null)
                            .create()
        dialog?.setCanceledOnTouchOutside(false)
        return dialog!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume and replaces the previous key listener with an equivalent one.
        dialog?.apply {
            val dialog = this
            // Consumes every key so the dialog cannot be dismissed with Back
            dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
                override fun onKey(dialogInterface: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                    return true
                }
            })
        }
    }

    interface DomainSelectListener {
        fun onDomainSelected(domain: String)
    }

    class DomainAdapter(private val context: Context,
                        private val domainString: String,
                        val listener: DomainSelectListener):
        RecyclerView.Adapter<DomainAdapter.DomainItemViewHolder>() {

        /**
         * Filled once from the init block; the adapter's row count is this list's size.
         */
        private val items  = ArrayList<String>(0)

        init {
            loadItems()
        }

        override fun onBindViewHolder(holder: DomainItemViewHolder, position: Int) {
            val item = items[position]
            // Rows are recycled, so each bind hides the tick and resets the background that an
            // earlier tap may have left on this view.
            holder.tickView.visibility = View.GONE
            holder.itemView.setBackgroundColor(context.resources.getColor(R.color.account_white))
            holder.titleView.visibility = View.VISIBLE
            holder.titleView.text = item
            holder.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    // Only the tapped row gets its tick; ticks shown on other rows are not cleared
                    // here.
                    holder.tickView.visibility  = View.VISIBLE
                    listener.onDomainSelected(item)
                }
            })
        }

        // Domains are stored as one comma-separated string
        fun loadItems() {
            items.clear()
            if (!TextUtils.isEmpty(domainString)) {
                // "a.com,b.com" gives two rows. Entries are not trimmed, so "a.com, b.com" gives "
                // b.com", and "a.com," gives a second, empty row.
                items.addAll(domainString.split(","))
            }

        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DomainItemViewHolder {
            return DomainItemViewHolder(parent)
        }

        inner class DomainItemViewHolder(parent: ViewGroup):RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.domain_list_item,parent,false)) {
            val titleView: TextView = itemView.findViewById(R.id.title_text_view)
            val tickView: ImageView = itemView.findViewById(R.id.iv_tick)
        }
    }
}
