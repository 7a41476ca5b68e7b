/*
 * Renders one checkbox per string in items and keeps each box's state in enableCheckMap, matched
 * to rows by position rather than by key. Binding reads the map value at the row's index; a click
 * writes "Y" or "N" under the key at that index and passes the whole map to the listener. Items
 * and map must share order, with at least as many entries as items.
 */
package com.valmeza.android.teldalio.responder.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.valmeza.android.mywork1611.R

class GeneratePdfAdapter(
    val context: Context, private val items: ArrayList<String>?,
    enableCheckMap: LinkedHashMap<String, String>?,
    private val listener: OnItemClickListener
) :
    RecyclerView.Adapter<GeneratePdfAdapter.ViewHolder>() {
    private var enableCheckMap: LinkedHashMap<String, String>? = null

    init {
        this.enableCheckMap = enableCheckMap
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_generate_pdf, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.checkBox?.text = items!![position]

        val checkStates = enableCheckMap?.values?.toTypedArray()
        val isChecked = checkStates?.get(position)

        // Only an exact, case-sensitive "Y" checks the box; "N", any other text or null leaves it
        // unchecked.
        holder.checkBox?.isChecked = "Y".equals(isChecked, false)

        holder.checkBox?.setOnClickListener {
            // Map keys are addressed by position, in insertion order
            val key = ArrayList<Map.Entry<String, String>>(enableCheckMap?.entries).get(position).key
            // Putting an existing key keeps its place in a LinkedHashMap, so positions stay
            // aligned after the update.
            enableCheckMap?.put(key, if (holder.checkBox?.isChecked!!) "Y" else "N")
            listener.onItemClick(enableCheckMap!!)

        }
    }

    override fun getItemCount(): Int {
        return items?.size!!
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var checkBox: CheckBox?

        init {
            checkBox = view.findViewById<View>(R.id.pdfcheckbox) as CheckBox

        }
    }

    interface OnItemClickListener {

        fun onItemClick(item: LinkedHashMap<String, String>)
    }
}
