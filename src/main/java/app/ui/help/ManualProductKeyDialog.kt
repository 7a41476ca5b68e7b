/*
 * Asks the user for a product key in a dialog and hands non-empty input to a ProductKeyListener
 * before dismissing. The host creates it with newInstance and registers the listener with
 * setListener. onCreateDialog builds the view, wires the proceed image to onClick and tints the
 * input and image with the session colour.
 */
package app.ui.help

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.DialogFragment
import app.R
import com.valmeza.android.account.managers.derivative.StringProvider
import com.valmeza.android.account.managers.models.usersession.UserSession

class ManualProductKeyDialog : DialogFragment(), View.OnClickListener {
    private var productKeyInput: EditText? = null
    private var proceedButton: ImageView? = null
    private var dialog: AlertDialog? = null
    /**
     * Held only in this field; when no listener is set, proceed still dismisses but the key is
     * delivered nowhere.
     */
    private var listener: ProductKeyListener? = null

    fun setListener(listener: ProductKeyListener?) {
        this.listener = listener
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.proceed -> {
                // Empty input keeps the dialog open and shows the hint text as the field's error.
                if (!TextUtils.isEmpty(productKeyInput?.text.toString())) {
                    listener?.onProductKeyEntered(productKeyInput?.text.toString())
                    dismiss()
                } else {
                    productKeyInput?.error = StringProvider.instance.getString(R.string.ACCOUNT_ENTER_PRODUCT_KEY)
                }
            }
            else -> {
            }
        }
    }

    interface ProductKeyListener {
        fun onProductKeyEntered(productKey: String?)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val convertView = LayoutInflater.from(context).inflate(
            R.layout.fragment_manual_product_key, null)
        productKeyInput = convertView.findViewById<View>(R.id.productKeyText) as EditText?
        productKeyInput?.hint = StringProvider.instance.getString(R.string.ACCOUNT_ENTER_PRODUCT_KEY)
        proceedButton = convertView.findViewById<View>(R.id.proceed) as ImageView?
        proceedButton?.setOnClickListener(this)
        // SRC_IN recolours the input's background drawable with the tint colour.
        productKeyInput?.background?.setColorFilter(
            UserSession.getInstance().getTintColor(context),
            PorterDuff.Mode.SRC_IN)
        proceedButton?.let {
            ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(UserSession.getInstance().getTintColor(context)))
        }
        val context = activity!!
        val dialogBuilder = AlertDialog.Builder(context)
        // Submission goes through the proceed image, whose click reaches onClick.
        dialog = dialogBuilder.setView(convertView)
            .setCancelable(true)
            .setPositiveButton("", null)
            .setNegativeButton("", null)
            .create()
        try {
            // A transparent window background leaves the inflated layout to define what is
            // visible; any exception here is ignored.
            dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        } catch (e: Exception) {
        }
        return dialog!!
    }

    companion object {
        @JvmStatic
        fun newInstance(): ManualProductKeyDialog {
            val fragment = ManualProductKeyDialog()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }
}
