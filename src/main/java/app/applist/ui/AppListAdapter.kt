/*
 * Renders a list of AppModel rows in a RecyclerView, picking one of seven layouts per row from the
 * row's boolean flags and filling whichever views that layout has. getItemViewType maps the flags
 * to a view-type constant, and onCreateViewHolder inflates the matching layout. ViewHolder looks
 * up six optional child views by id, and onBindViewHolder fills only the ones that exist. Taps go
 * from the ViewHolder's click listener to the OnItemClickListener, but only for rows whose pinned
 * flag is exactly false. The adapter reads appList directly, so a caller that changes the list
 * must notify the adapter itself.
 */
package app.applist.ui

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.login.presenter.AppModel
import app.mobile.platform.main.R
import app.util.codec.UrlCodec
import com.valmeza.android.utils.style.RSPColor
import com.valmeza.android.utils.style.RSPStyle

/**
 * appList and listener are public vars that binding and click handling read at the time of each
 * call, so reassigning listener takes effect on the next tap without a rebind.
 */
class AppListAdapter(var appList: ArrayList<AppModel>, var listener: OnItemClickListener?) : RecyclerView.Adapter<AppListAdapter.ViewHolder>() {

    /**
     * The seven ids only need to be distinct: getItemViewType returns them and onCreateViewHolder
     * switches on them, and any value not matched there, VIEW_TYPE_ITEM included, falls through to
     * app_list_item.
     */
    private val VIEW_TYPE_DEFAULT = 1
    private val VIEW_TYPE_SWITCH = 2
    private val VIEW_TYPE_NAVIGATION = 3
    private val VIEW_TYPE_SEPARATOR = 4
    private val VIEW_TYPE_HEADER = 5
    private val VIEW_TYPE_SUBMENU = 6
    private val VIEW_TYPE_ITEM = 7


    /**
     * Every view is reached with ?. because each layout carries only some of the six ids, and a
     * missing view just skips its step.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val app = appList[position]
        viewHolder.titleView?.text = UrlCodec.decode(app.name)
        viewHolder.titleView?.apply {
            // A non-null currentParentId other than -1 is passed straight to setTextColor as a
            // color int. For null or -1 the text is dark gray when neither selected nor visible is
            // true, and the cached header color otherwise. For example, selected=null with
            // visible=true gives the header color.
            var selectedColor = app.currentParentId
            if (selectedColor == null || selectedColor == -1) {

                selectedColor = if (app.selected != true && app.visible != true) {
                    ContextCompat.getColor(context, R.color.dark_gray)

                } else {
                    RSPStyle.getCachedColor(RSPColor.HEADER_COLOR)

                }
            }


            setTextColor(
                    selectedColor
            )
        }

        if (viewHolder.subtitleView != null) {
            // The view-type row's subtitle comes URL-encoded (MWContext.getViewTypeTitle); the unit,
            // department and language names come as they are.
            viewHolder.subtitleView?.text = if (app.id == 23) UrlCodec.decode(app.subtitle) else app.subtitle
        }

        viewHolder.navView?.apply {
            // Visibility is set both ways on every bind because a recycled holder keeps whatever
            // state its previous row left.
            visibility = if (app.selected == true) View.VISIBLE else View.GONE
            if (app.id == 23) {
                rotation = 90f
            }

        }


        // parentId is used as a drawable resource id and originalParentId as a color resource id,
        // and null or -1 skips that step. SRC_IN paints the color only where the drawable is
        // opaque, so the icon keeps its shape.
        val res = app.parentId
        if (viewHolder.iconView != null && res != null && res != -1) {

            viewHolder.iconView.apply {

                setImageDrawable(ContextCompat.getDrawable(context, res))

                val colorId = app.originalParentId
                if (colorId != null && colorId != -1) {
                    val color = ContextCompat.getColor(context, colorId)
                    val mode = PorterDuff.Mode.SRC_IN
                    setColorFilter(color, mode)
                }
            }
        }

        viewHolder.navSwitch?.apply {
            // Only selected == true checks the switch; null counts as unchecked.
            isChecked = app.selected == true
        }

        viewHolder.badgeView?.apply {
            // sortOrder is shown as the badge count. For example, 3 shows "3", while 0 or a
            // negative value hides the badge.
            if (app.sortOrder <= 0) {
                text = "0"
                visibility = View.GONE

            } else {
                text = app.sortOrder.toString()
                visibility = View.VISIBLE
            }

        }

    }

    override fun getItemCount(): Int {
        return appList.size
    }

    /**
     * findViewById returns null for ids absent from the inflated layout, which is why binding
     * checks each field. As an inner class, the holder reads the adapter's current appList and
     * listener.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView = itemView.findViewById<TextView>(R.id.txtView)
        var subtitleView = itemView.findViewById<TextView>(R.id.subTextView)
        var badgeView = itemView.findViewById<TextView>(R.id.badgeTextView)
        var iconView = itemView.findViewById<ImageView>(R.id.iconView)
        var navView = itemView.findViewById<ImageView>(R.id.nav_view)
        var navSwitch = itemView.findViewById<Switch>(R.id.nav_switch)


        init {
            itemView.setOnClickListener(
                    View.OnClickListener {
                        // adapterPosition is NO_POSITION (-1) while the holder's row is removed or
                        // not yet laid out, and getOrNull turns that into an early return instead
                        // of an index error.
                        val app = appList.getOrNull(adapterPosition) ?: return@OnClickListener
                        // Rows with pinned == true (header rows) and rows with pinned == null are
                        // both ignored here.
                        val currentValue = if (app.pinned == false) {
                            app
                        } else null
                        if (currentValue != null) {
                            listener?.onItemClick(currentValue)
                        }


                    })

        }

    }

    /**
     * The checks run in a fixed order and the first true flag wins, with null counting as false.
     * For example, enabled=true and locked=true gives NAVIGATION, not SEPARATOR; with every flag
     * null or false the row gets VIEW_TYPE_ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        var viewType: Int
        val app = appList[position]
        viewType = when {
            app.enabled == true -> {
                if (app.archived == true) VIEW_TYPE_SWITCH else VIEW_TYPE_NAVIGATION
            }
            app.locked == true -> {
                VIEW_TYPE_SEPARATOR
            }
            app.pinned == true -> {
                VIEW_TYPE_HEADER
            }
            else -> {
                if (app.expanded == true) {
                    VIEW_TYPE_SUBMENU
                } else {
                    if (app.favorite == true) VIEW_TYPE_DEFAULT else VIEW_TYPE_ITEM
                }
            }
        }
        return viewType
    }


    /**
     * Every branch wraps its layout in the same ViewHolder class, and attachToRoot is false
     * because RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView: View
        if (viewType == VIEW_TYPE_DEFAULT) {
            inflatedView = LayoutInflater.from(parent.context).inflate(
                    R.layout.app_list_view_type_item,
                    parent, false
            )
            return ViewHolder(inflatedView)
        } else if (viewType == VIEW_TYPE_SWITCH) {
            inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.app_list_switch_item, parent, false)
            return ViewHolder(inflatedView)
        } else if (viewType == VIEW_TYPE_NAVIGATION) {
            inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.app_list_navigation_item, parent, false)
            return ViewHolder(inflatedView)
        } else if (viewType == VIEW_TYPE_SEPARATOR) {
            inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.app_list_section_seperator, parent, false)
            return ViewHolder(inflatedView)
        } else if (viewType == VIEW_TYPE_HEADER) {
            inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.app_list_header, parent, false)
            return ViewHolder(inflatedView)
        } else if (viewType == VIEW_TYPE_SUBMENU) {
            inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.app_list_submenu_item, parent, false)
            return ViewHolder(inflatedView)
        } else {
            inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.app_list_item, parent, false)
            return ViewHolder(inflatedView)
        }
    }

    /**
     * Receives the tapped AppModel, and only from the ViewHolder click handler.
     */
    interface OnItemClickListener {
        fun onItemClick(app: AppModel)
    }
}
