/*
 * Fills a home header from the shared user session: one text shows unit and department, the other
 * shows user and profile. A home icon starts a PostLoginTask when tapped. bindHeader must run
 * before any click is handled, because it is where this object becomes the icon's listener. The
 * caller sets the visibility of the button row and of the icon separately.
 */
package app.home.cards

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.ui.menu.PostLoginTask
import app.prefs.PreferenceStore
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.mywork1611.R
import com.valmeza.android.utils.views.RSPTextView

class HomeHeaderHolder(private val context: Context, itemView: View) : View.OnClickListener {

    private val homeButtonLayout: LinearLayout = itemView.findViewById(R.id.homeBtnLinearLayout)
    private val departmentNameText: RSPTextView = itemView.findViewById(R.id.deptNameText)
    private val unitNameText: RSPTextView = itemView.findViewById(R.id.unitNameText)
    private val homeIcon: ImageView = itemView.findViewById(R.id.btnHomeicon)

    fun bindHeader() {
        // Joins unit and department with a hyphen, dropping one trailing comma from the
        // department; for example unit "North" and department "Sales," give "North-Sales".
        val deptFormat = "${UserSession.getInstance().unitName}-" +
            "${UserSession.getInstance().departmentName.removeSuffix(",")}"
        // Shows the user name followed by the profile name in parentheses, for example "jdoe
        // (Manager)".
        val unitFormat = "${UserSession.getInstance().userName} " +
            "(${UserSession.getInstance().profileName})"
        departmentNameText.text = deptFormat
        unitNameText.text = unitFormat
        homeIcon.setOnClickListener(this)
    }

    fun setLayoutVisible(isVisible: Boolean) {
        homeButtonLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    // Shown when forced, otherwise only for units not in category "S" with preference D12118 set to "DV"
    fun updateIconVisibility(isSurveySection: Boolean) {
        val visible = isSurveySection ||
            (UserSession.getInstance().unitCategory != "S" &&
                PreferenceStore.getInstance().getString("D12118") == "DV")
        homeIcon.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        // Only the home icon is registered with this listener, so a tap reaching here normally
        // starts the task.
        if (v?.id == homeIcon.id) PostLoginTask(context).execute()
    }
}
