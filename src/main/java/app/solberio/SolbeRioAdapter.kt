/*
 * Lists options as checkboxes and keeps a list of the checked ones for the caller. Each bind sets
 * the box from whether its option is in that list and installs a click listener that adds or
 * removes the option. The listener reads the box state after the click has already toggled it.
 * When the first view holder is created, the list switches to the caller's selectedOptions, so
 * getCheckedOptions returns the adapter's own empty list until then.
 */
package app.solberio

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.model.pulse.takeaction.RSPPulseActionFormOption

/**
 * [RecyclerView.Adapter] showing a checkbox per option and tracking the checked ones.
 */
class SolbeRioAdapter(
    context: Context,
    private var options: ArrayList<RSPPulseActionFormOption>?,
    private var selectedOptions: ArrayList<RSPPulseActionFormOption>?
) : RecyclerView.Adapter<SolbeRioAdapter.SolbeRioViewHolder>() {

    private var checkedOptions: ArrayList<RSPPulseActionFormOption>? = ArrayList()

    class SolbeRioViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal val checkBox: CheckBox? = view.findViewById<View>(R.id.tvCheckBox) as CheckBox
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SolbeRioViewHolder {
        // Shares the caller's list rather than copying it, so clicks edit selectedOptions; the
        // empty list above only remains when no list was passed in.
        checkedOptions = selectedOptions ?: checkedOptions
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_pick_many_list, parent, false)
        return SolbeRioViewHolder(view)
    }

    override fun onBindViewHolder(holder: SolbeRioViewHolder, position: Int) {
        val option = options?.get(position)
        // Membership uses the option's equals, so an equal option in selectedOptions shows as
        // checked.
        holder.checkBox?.isChecked = checkedOptions?.contains(option)!!
        holder.checkBox?.text = option?.optVal
        holder.checkBox?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (holder.checkBox?.isChecked!!) {
                    // The contains check keeps an option from being added twice when its box is
                    // checked again.
                    if (!checkedOptions?.contains(option)!!) {
                        checkedOptions?.add(option!!)
                    }
                } else {
                    checkedOptions?.remove(option)
                }
            }
        })
    }

    /**
     * One row per option.
     */
    override fun getItemCount(): Int = options?.size!!
    fun getCheckedOptions() = checkedOptions
}
