/*
 * Shows a nullable list of ResetStore entries as rows of four texts (id, name, updated by, updated
 * at), inflated from reset_store_layout. onCreateViewHolder caches the row's TextViews and root
 * view. onBindViewHolder first styles the row by its position and then fills the texts from the
 * entry at that position. Position 0 gets a semi-bold, black-on-light_gray look, and every later
 * position gets a regular, dark_gray-on-custom_background look, so the first list element stands
 * apart from the rest.
 */
package app.summary.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.project.summary.data.ResetStore

class ResetStoreAdapter(
    private val context: Context,
    private val resetStores: ArrayList<ResetStore>?
) :
    RecyclerView.Adapter<ResetStoreAdapter.ResetStoreViewHolder>() {

    /**
     * Holds the row's four TextViews plus the inflated row itself, whose background is recolored
     * on every bind.
     */
    inner class ResetStoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val storeId: TextView
        val storeName: TextView
        val updatedBy: TextView
        val updatedOn: TextView
        val rootView: View

        init {
            storeId = itemView.findViewById(R.id.storeId)
            storeName = itemView.findViewById(R.id.storeName)
            updatedBy = itemView.findViewById(R.id.updatedBy)
            updatedOn = itemView.findViewById(R.id.updatedOn)
            rootView = itemView

        }

    }

    /**
     * Both branches set the font, text color and background for all four fields. RecyclerView
     * reuses holders, so a holder that last showed position 0 and is rebound for position 5 would
     * otherwise keep the semi-bold black style.
     */
    override fun onBindViewHolder(holder: ResetStoreViewHolder, position: Int) {

        // No extra item is inserted for position 0. The emphasized style is applied to whatever
        // resetStores[0] holds, and getItemCount counts that entry like any other row.
        if (position == 0) {
            holder.storeId.setTypeface(
                ResourcesCompat.getFont(
                    context,
                    R.font.open_sans_semi_bold
                )
            )
            holder.storeName.setTypeface(
                ResourcesCompat.getFont(
                    context,
                    R.font.open_sans_semi_bold
                )
            )
            holder.updatedBy.setTypeface(
                ResourcesCompat.getFont(
                    context,
                    R.font.open_sans_semi_bold
                )
            )
            holder.updatedOn.setTypeface(
                ResourcesCompat.getFont(
                    context,
                    R.font.open_sans_semi_bold
                )
            )
            holder.storeId.setTextColor(ContextCompat.getColor(context, R.color.black))
            holder.storeName.setTextColor(ContextCompat.getColor(context, R.color.black))
            holder.updatedBy.setTextColor(ContextCompat.getColor(context, R.color.black))
            holder.updatedOn.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.black
                )
            )
            holder.rootView.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.light_gray
                )
            )


        } else {

            // Every position other than 0 gets the regular font, dark_gray text and
            // custom_background fill.
            holder.storeId.setTypeface(
                ResourcesCompat.getFont(
                    context,
                    R.font.open_sans_regular
                )
            )
            holder.storeName.setTypeface(
                ResourcesCompat.getFont(
                    context,
                    R.font.open_sans_regular
                )
            )
            holder.updatedBy.setTypeface(
                ResourcesCompat.getFont(
                    context,
                    R.font.open_sans_regular
                )
            )
            holder.updatedOn.setTypeface(
                ResourcesCompat.getFont(
                    context,
                    R.font.open_sans_regular
                )
            )
            holder.storeId.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.dark_gray
                )
            )
            holder.storeName.setTextColor(ContextCompat.getColor(context, R.color.dark_gray))
            holder.updatedBy.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.dark_gray
                )
            )
            holder.updatedOn.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.dark_gray
                )
            )
            holder.rootView.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.custom_background
                )
            )


        }
        // Text is set after styling and comes from the same index for every position, including 0.
        // A null list throws NullPointerException through !!, both here and in getItemCount.
        val resetStore = resetStores!!.get(position)
        holder.storeId.setText(resetStore.strId)
        holder.storeName.setText(resetStore.strName)
        holder.updatedBy.setText(resetStore.updatedBy)
        holder.updatedOn.setText(resetStore.updatedAt)

    }

    override fun getItemCount(): Int {
        return resetStores!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResetStoreViewHolder {

        // Inflates with the adapter's own context. attachToRoot is false because the RecyclerView
        // adds the row itself, while parent still supplies the layout params.
        var view = LayoutInflater.from(context).inflate(R.layout.reset_store_layout, parent, false)
        val viewHolder = ResetStoreViewHolder(view)
        return viewHolder
    }
}
