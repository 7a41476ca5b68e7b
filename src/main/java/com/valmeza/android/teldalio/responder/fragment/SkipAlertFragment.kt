/*
 * Shows a dialog with an HTML message in a WebView above a row of buttons whose labels come from a
 * JSON array of ButtonConfig. newInstance stores both strings in the arguments, and onCreateDialog
 * reads them back and parses the JSON. It then labels each child of buttonLayout with the entry at
 * the same index and stores that index as the button's tag. onClick uses the tag to find the
 * config and picks a SkipActionListener callback from its btnId. The listener must be set through
 * setSkipListener before a click; without it, clicks only dismiss the dialog.
 */
package com.valmeza.android.teldalio.responder.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.log.Logger
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.project.surveys.models.ButtonConfig
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.teldalio.responder.workers.SkipActionListener

class SkipAlertFragment : DialogFragment(), View.OnClickListener {


    internal lateinit var message: String
    private lateinit var messageBtn: String
    private lateinit var webView: WebView
    private var skipActionListener: SkipActionListener? = null
    private var buttonResponses: ArrayList<ButtonConfig>? = null
    private var mDialog: AlertDialog? = null

    /**
     * Runs when the dialog is cancelled rather than dismissed through a button, and reports it to
     * the listener as a cancel.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (skipActionListener != null) {
            skipActionListener!!.onCancel()
        }
    }

    override fun onClick(v: View) {
        Logger.debug("CLICK BUTTON", v.tag.toString())
        if (skipActionListener != null) {
            // The tag is the index set in onCreateDialog, so it points at the same entry in
            // buttonResponses.
            val buttonConfig = buttonResponses!![v.tag as Int]
            // Matching ignores case. "revert" goes to onRevert with savedResponse, "ok" goes to
            // onKeepChange with serviceParameters, and any other id goes to onCancel.
            if ("REVERT".equals(buttonConfig.btnId!!, ignoreCase = true)) {
                skipActionListener!!.onRevert(buttonConfig.savedResponse)
            } else if ("OK".equals(buttonConfig.btnId, ignoreCase = true)) {
                skipActionListener!!.onKeepChange(buttonConfig.serviceParameters)
            } else {
                skipActionListener!!.onCancel()
            }
        }
        // Dismisses after every click, whether or not a listener is set.
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(context)
        val root = inflater.inflate(R.layout.skip_alert_fragment, null)
        webView = root.findViewById<View>(R.id.webView) as WebView
        val buttonLayout = root.findViewById<View>(R.id.buttonLayout) as LinearLayout

        val args = arguments
        try {
            if (args!!.containsKey("messageBtn")) {
                messageBtn = args.getSerializable("messageBtn") as String
            }
            if (args.containsKey("message")) {
                message = args.getSerializable("message") as String
            }

            // The message is loaded as HTML with no base URL.
            webView.loadDataWithBaseURL(null, message, "text/html", "UTF-8", null)

            val gson: Gson = AppUtils.createGson()
            buttonResponses = gson.fromJson(messageBtn, object : TypeToken<ArrayList<ButtonConfig>>() {}.type)

            // The loop counts the layout's children, not the parsed list. Each child must be a
            // Button, and the list needs at least one entry per child. With three buttons and two
            // entries, index 2 throws, and the third button keeps its layout state.
            for (index in 0 until buttonLayout.childCount) {
                val buttonConfig = buttonResponses!![index]
                val buttonView = buttonLayout.getChildAt(index) as Button
                buttonView.visibility = View.VISIBLE
                buttonView.text = buttonConfig.btnText
                buttonView.tag = index
                buttonView.setOnClickListener(this)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // The builder adds empty-text positive and negative buttons with no listeners, so the
        // actions come from the layout's own buttons.
        mDialog = AlertDialog.Builder(activity!!)
            .setView(root)
            .setPositiveButton("", null)
            .setNegativeButton("", null).create()

        return mDialog!!
    }

    fun setSkipListener(skipActionListener: SkipActionListener) {
        this.skipActionListener = skipActionListener
    }

    companion object {
        fun newInstance(messageBtn: String, message: String): SkipAlertFragment {
            val args = Bundle()
            args.putSerializable("messageBtn", messageBtn)
            args.putSerializable("message", message)
            val frag = SkipAlertFragment()
            frag.arguments = args
            return frag
        }
    }
}
