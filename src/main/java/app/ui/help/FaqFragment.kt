/*
 * Shows the FAQ screen: it inflates its layout, pops the back stack when the back button is
 * tapped, tints that button with the session's tint colour and sets the title text from
 * StringProvider.
 */
package app.ui.help

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import app.R
import com.valmeza.android.account.managers.derivative.StringProvider
import com.valmeza.android.account.managers.models.usersession.UserSession

class FaqFragment: Fragment(){
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_faq, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ibBack: ImageView = view.findViewById<View>(R.id.ib_back_navigation) as ImageView
        ibBack.setOnClickListener { v: View? -> activity?.supportFragmentManager?.popBackStack() }
        val title = view.findViewById<View>(R.id.title)
        // Same view as ibBack, looked up again for tinting.
        val titleIcon = view.findViewById<View>(R.id.ib_back_navigation) as ImageView
        ImageViewCompat.setImageTintList(titleIcon, ColorStateList.valueOf(UserSession.getInstance().getTintColor(context)))
        // The title is set only when the view with that id is a TextView.
        if (title is TextView) {
            title.setText(StringProvider.instance.getString(R.string.FAQ))
        }
    }
}
