/*
 * A dialog fragment collects a URL, and optionally a name, then checks them on submit and hands
 * the accepted value to a listener. The factory stores "showName" and "initialUrl" in the fragment
 * arguments. onCreateView reads them to prefill the URL field and to show or hide the name row,
 * and onClick reads "showName" again when it checks input. Call setValidUrlListener before submit,
 * because a valid submit with no listener returns without dismissing. Bad input shakes a label in
 * red and leaves the dialog open, while cancel and a successful submit both dismiss it.
 */
package app.ui

import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.ui.R
import app.ui.animation.ShakeAnimator
import com.valmeza.android.utils.views.RSPButton
import com.valmeza.android.utils.views.RSPEditText
import com.valmeza.android.utils.views.RSPTextView

open class AddUrlDialog : DialogFragment(), View.OnClickListener {

    private lateinit var titleView: RSPTextView
    private lateinit var nameView: RSPTextView
    private lateinit var urlEditText: RSPEditText
    private lateinit var nameEditText: RSPEditText
    private lateinit var cancelButton: RSPButton
    private lateinit var submitButton: RSPButton

    private var validUrlListener: OnValidUrlListener? = null

    private lateinit var nameContainer: View

    /**
     * Returns this, so it can be chained straight after a factory call.
     */
    fun setValidUrlListener(validUrlListener: OnValidUrlListener): AddUrlDialog {
        this.validUrlListener = validUrlListener
        return this
    }

    companion object Factory {
        /**
         * Same as newInstanceWithUrl with both defaults: the name row is hidden and the URL field
         * starts empty.
         */
        fun newInstance(): AddUrlDialog {
            return newInstanceWithUrl()
        }

        fun newInstanceWithUrl(showName: Boolean = false, initialUrl: String = ""): AddUrlDialog {
            val args = Bundle()
            val fragment = AddUrlDialog()
            fragment.arguments = args
            // The keys are written after the Bundle is attached, which still works because the
            // fragment holds this same Bundle object.
            args.putBoolean("showName", showName)
            args.putString("initialUrl", initialUrl)
            return fragment
        }
    }

    /**
     * Only the submit button (R.id.xyz) is handled here; any other clicked view, including the
     * cancel button, falls through to dismiss.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.xyz -> {
                val url = urlEditText.text.toString()
                val name = nameEditText.text.toString()
                val args = arguments
                // The name is checked first, so a missing name stops the click before the URL is
                // validated at all.
                if (args != null && args.getBoolean("showName") && TextUtils.isEmpty(name)) {
                    object : ShakeAnimator(context!!, nameView) {
                        override fun onAnimationStart(animation: Animation) {
                            super.onAnimationStart(animation)
                            nameView.setTextColor(ContextCompat.getColor(context!!, R.color.red))
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            super.onAnimationEnd(animation)
                            nameView.setTextColor(ContextCompat.getColor(context!!, R.color.black))
                        }
                    }.setDuration(800).start()
                    // Invalid input keeps the dialog open
                    return
                } else if (TextUtils.isEmpty(url) || !(url.startsWith("http://", true) || url.startsWith("https://", true)) || !Patterns.WEB_URL.matcher(url).matches()) {
                    object : ShakeAnimator(context!!, titleView) {
                        override fun onAnimationStart(animation: Animation) {
                            super.onAnimationStart(animation)
                            urlEditText.setTextColor(ContextCompat.getColor(context!!, R.color.red))
                            titleView.setTextColor(ContextCompat.getColor(context!!, R.color.red))
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            super.onAnimationEnd(animation)
                            urlEditText.setTextColor(ContextCompat.getColor(context!!, R.color.black))
                            titleView.setTextColor(ContextCompat.getColor(context!!, R.color.black))
                        }
                    }.setDuration(800).start()
                    return
                } else {
                    // With no listener the method returns before dismiss, so the dialog stays
                    // open.
                    if (validUrlListener == null) {
                        return
                    }
                    validUrlListener!!.onValidUrl(url + (if (args != null && args.getBoolean("showName")) "$$name" else ""))
                }
            }
        }
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflater parameter is shadowed by one built from the fragment's context.
        val inflater: LayoutInflater? = LayoutInflater.from(context)
        val dialogView = inflater!!.inflate(R.layout.rfxutils_add_url_dialog, container, false)
        titleView = dialogView.findViewById(R.id.tvTitle)
        nameView = dialogView.findViewById(R.id.tvName)
        urlEditText = dialogView.findViewById(R.id.etUrl)
        nameEditText = dialogView.findViewById(R.id.etName)
        nameContainer = dialogView.findViewById(R.id.nameView)
        cancelButton = dialogView.findViewById(R.id.abc)
        submitButton = dialogView.findViewById(R.id.xyz)
        val args = arguments
        // A missing or empty initialUrl leaves the URL field as the layout defines it.
        if (args != null && !TextUtils.isEmpty(args.getString("initialUrl", ""))) {
            urlEditText.setText(args.getString("initialUrl", ""))
        }
        // The row is GONE when showName is false or there are no arguments.
        nameContainer.visibility = if (arguments?.getBoolean("showName") == true) View.VISIBLE else View.GONE
        // Both buttons share onClick, which tells them apart by view id.
        submitButton.setOnClickListener(this)
        cancelButton.setOnClickListener(this)
        return dialogView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun show(manager: FragmentManager) {
        // Always shows under the fixed tag "AddUrlDialog".
        super.show(manager, "AddUrlDialog")
    }

    interface OnValidUrlListener {
        fun onValidUrl(url: String)
    }

}
