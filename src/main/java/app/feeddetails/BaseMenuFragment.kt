/*
 * Gives pager fragments a header menu button that opens the navigation drawer. A subclass passes
 * its inflated view to setupMenuButton, which builds a NavigationController over the activity's
 * drawer layout and navigation view, tints and pads the button, and wires its click to open the
 * drawer. The controller is kept in a field so the click listener can reach it later.
 */
package app.feeddetails

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import app.applist.ui.NavigationController
import com.valmeza.android.components.application.MWContext
import com.valmeza.android.mywork1611.R
import com.valmeza.android.utils.base.BasePagerFragment
import com.valmeza.android.utils.style.RSPColor
import com.valmeza.android.utils.style.RSPStyle

abstract class BaseMenuFragment : BasePagerFragment() {
    private var drawerHelper: NavigationController? = null
    protected fun setupMenuButton(view: View?) {
        // A null view returns before any controller is created, so the button keeps no click
        // listener.
        if (view == null) {
            return
        }
        val menuButton = view.findViewById<ImageView>(R.id.ibMenu)
        // Each call builds and attaches a new controller and replaces the one stored before.
        drawerHelper = NavigationController(context).attach(
            activity?.findViewById<View>(R.id.drawer_layout),
            activity?.findViewById<View>(R.id.nav_view), MWContext.getInstance()
        )
        menuButton?.setImageResource(R.drawable.ic_action_app_menu)
        menuButton?.setColorFilter(
            RSPStyle.getCachedColor(RSPColor.HEADER_TEXT_COLOR),
            PorterDuff.Mode.SRC_IN
        )
        // Only phone layouts get the extra padding; tablets keep the layout's own.
        if (!resources.getBoolean(R.bool.isTablet)) {
            val padding = resources.getDimension(R.dimen.margin_medium).toInt()
            menuButton?.setPadding(padding, padding, padding, padding)
        }
        menuButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v : View) {
                drawerHelper?.openDrawer(MWContext.getInstance())
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
