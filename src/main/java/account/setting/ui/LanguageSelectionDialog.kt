/*
 * Shows a dialog that lists language options and reports the one tapped. onCreateDialog reads a
 * JSON list of languages and the saved option from AccountConfig, then passes both to
 * LanguageAdapter together with the listener. The adapter parses the JSON once at construction,
 * ticks the row whose code matches the saved option, and forwards the tapped LanguageOption to the
 * listener. The listener must be set through setListener before the dialog is created, because it
 * is handed to the adapter at that point. Unlike the domain dialog, this one can be cancelled, and
 * a tap does not close it.
 */
package account.setting.ui

import account.setting.client.app.R
import account.settings.store.AccountConfig
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valmeza.android.account.managers.qrcodeproject.models.LanguageOption

class LanguageSelectionDialog:DialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): LanguageSelectionDialog {
            val args = Bundle()
            val fragment = LanguageSelectionDialog()
            fragment.arguments = args
            return fragment
        }
    }

    private var dialog : AlertDialog? = null
    private var languageString: String? = null
    private var listener: LanguageSelectListener? = null
    private var languageList: RecyclerView? = null
    /**
     * Used only to decide which row shows the tick; a tap does not change it.
     */
    private var selectedLanguage: LanguageOption? = null


    fun setListener(listener: LanguageSelectListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val mView = LayoutInflater.from(context).inflate(R.layout.fragment_language_selection,null)
        languageString = AccountConfig(context).getCountry()
        selectedLanguage = AccountConfig(context).getSelectedLanguageOption()
        languageList = mView.findViewById(R.id.languageList)
        languageList?.layoutManager = LinearLayoutManager(context)
        // The listener is captured here, so calling setListener after the dialog is created does
        // not reach the adapter.
        languageList?.adapter = LanguageAdapter(languageString!!, selectedLanguage!!, listener!!)
        // Cancelable, so Back and outside touches close it; a row tap does not.
        dialog = AlertDialog.Builder(activity!!).setView(mView)
            .setCancelable(true)
            .setPositiveButton("",null)
            .setNegativeButton("",null)
            .create()

        return dialog!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface LanguageSelectListener {
        fun onLanguageSelected(language: LanguageOption)
    }

    class LanguageAdapter(private val langListString: String,
                          private val selectedLanguageOption: LanguageOption,
                        val listener: LanguageSelectListener):
        RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

        /**
         * A var because parseLanguages replaces the whole list with the one Gson returns instead
         * of filling it.
         */
        private var items  = ArrayList<LanguageOption>(0)

        init {
            parseLanguages()
        }


        override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
            val item = items[position]
            // The undo button in the shared row layout is hidden for every language row.
            holder.undoButton.visibility = View.GONE
            holder.itemView.setBackgroundColor(Color.WHITE)
            holder.titleView.visibility = View.VISIBLE
            holder.titleView.text = item.description
            // Only the row whose code equals the saved code is ticked.
            if (selectedLanguageOption.languageCode == item.languageCode) {
                holder.tickView.visibility  = View.VISIBLE
            } else {
                holder.tickView.visibility  = View.GONE
            }
            holder.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    // Passes the whole parsed option; the tick only reflects the option given at
                    // construction, so it does not move on a tap.
                    listener.onLanguageSelected(item)
                }
            })
        }

        // Languages are stored as a JSON array of language models
        fun parseLanguages() {
            items.clear()
            if (!TextUtils.isEmpty(langListString)) {
                // The TypeToken keeps the element type that erasure would drop, so Gson builds
                // LanguageOption objects.
                val type = object : TypeToken<ArrayList<LanguageOption>>() {}.type
                // A JSON array of three objects gives three rows, in array order.
                items = Gson().fromJson(langListString, type)
            }

        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
            return LanguageViewHolder(parent)
        }

        inner class LanguageViewHolder(parent: ViewGroup):RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.account_setting_row_item,parent,false)) {
            val titleView: TextView = itemView.findViewById(R.id.title_text_view)
            val undoButton: Button = itemView.findViewById(R.id.undo_button)
            val tickView: ImageView = itemView.findViewById(R.id.iv_tick)
        }
    }
}
