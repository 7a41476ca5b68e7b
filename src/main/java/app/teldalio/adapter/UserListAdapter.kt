/*
 * Lists users and toggles each one in or out of a shared selection list, paired with a fixed walk
 * permit and store as a StoreSelectionModel. A tap rebuilds the model, removes or adds it,
 * refreshes the row's tick and then calls the subclass's onStoreUserSelected. Because a fresh
 * model is built each time, both the membership test and the removal depend on StoreSelectionModel
 * equality matching models built from the same three values.
 */
package app.teldalio.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.project.surveys.models.StoreSelectionModel
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.DistributionModel
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.User
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkPermit

abstract class UserListAdapter constructor(
	private val context: Context, private val userList: ArrayList<User>,
	private var walkPermit: WalkPermit,
	private var storeModel: DistributionModel,
	private var selectedUserList: ArrayList<StoreSelectionModel>
) : RecyclerView.Adapter<UserListAdapter.UserHolder>() {

	inner class UserHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		var titleView: TextView = itemView.findViewById(R.id.tvTitle)
		val tickView: View = itemView.findViewById(R.id.tick)

		init {
			// The item_form_menu layout's expand toggle has no role in this list, so it is hidden
			// while still keeping its space.
			itemView.findViewById<View>(R.id.btn_expand_toggle).visibility = View.INVISIBLE

			itemView.setOnClickListener {
				val user = userList[adapterPosition]
				val model =
					StoreSelectionModel(
						walkPermit,
						user,
						storeModel
					)

				if (isUserExist(user)) {
					selectedUserList.remove(model)
				} else {
					selectedUserList.add(model)
				}
				// Rebinds the row so onBindViewHolder shows or hides the tick for the new
				// selection state.
				this@UserListAdapter.notifyItemChanged(adapterPosition)
				onStoreUserSelected(user)
			}

		}
	}

	abstract fun onStoreUserSelected(user: User)

	override fun getItemCount(): Int {
		return userList.size
	}

	private fun isUserExist(
		user: User
	): Boolean {
		val selectionModel =
			StoreSelectionModel(
				walkPermit,
				user,
				storeModel
			)

		return selectedUserList.contains(selectionModel)
	}

	override fun onBindViewHolder(holder: UserHolder, position: Int) {
		val user = userList[position]
		holder.titleView.text = user.userName
		holder.tickView.visibility = if (isUserExist(
				user
			)
		)
			View.VISIBLE
		else
			View.GONE
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserHolder {
		val view = LayoutInflater.from(context).inflate(
			R.layout.item_form_menu,
			parent,
			false
		)
		return UserHolder(
			view
		)
	}
}
