/*
 * Shows chosen stores as rows of store name plus "role - user" and lets the user delete a row. The
 * adapter mutates the list it was given in place, so a caller holding the same list sees removals.
 * Subclasses implement onStoreDel to react to each deletion.
 */
package app.teldalio.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.project.surveys.models.StoreSelectionModel
import com.valmeza.android.utils.views.RSPImageButton
import com.valmeza.android.utils.views.RSPTextView

abstract class SelectedStoreAdapter constructor(
	var storeSelectionModels: ArrayList<StoreSelectionModel>?,
	var context: Context
) : RecyclerView.Adapter<SelectedStoreAdapter.SelectedStoreHolder>() {

	inner class SelectedStoreHolder(itemView: View) :
		RecyclerView.ViewHolder(itemView) {
		var storeText: RSPTextView = itemView.findViewById(R.id.store_selected)
		var profileText: RSPTextView = itemView.findViewById(R.id.profile_selected)

		private val deleteButton: RSPImageButton = itemView.findViewById(R.id.btn_del)

		init {
			deleteButton.setOnClickListener {
				val position = adapterPosition
				// Ignores clicks on a row that is already being removed or is not yet laid out.
				if (position == RecyclerView.NO_POSITION) return@setOnClickListener
				// The model is removed before onStoreDel runs, so the callback sees the list
				// without it; notifyItemRemoved then animates the row out.
				val model = storeSelectionModels?.removeAt(position)
				storeSelectionModels?.let {
					model?.let { removed ->
						onStoreDel(
							removed
						)
					}
				}
				this@SelectedStoreAdapter.notifyItemRemoved(position)
			}
		}
	}

	abstract fun onStoreDel(model: StoreSelectionModel)

	override fun getItemCount(): Int {
		return storeSelectionModels?.size ?: 0
	}

	override fun onBindViewHolder(holder: SelectedStoreHolder, position: Int) {
		val selectionModel = storeSelectionModels?.get(position)
		holder.storeText.text = selectionModel?.assignUnitName

		val role = selectionModel?.walkPermDesc?.role
		val name = selectionModel?.walkPermDesc?.user
		// A null role or user is formatted as the text null. For example, role "Lead" with no user
		// shows "Lead - null".
		holder.profileText.text = String.format("%s - %s", role, name)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedStoreHolder {
		val view = LayoutInflater.from(context).inflate(
			R.layout.item_store_selection,
			parent,
			false
		)
		return SelectedStoreHolder(
			view
		)
	}
}
