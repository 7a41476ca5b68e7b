/*
 * Keeps a single non-cancelable progress dialog, held together with the context that showed it
 * through weak references, so this object keeps neither alive. showLoadingMessage does nothing
 * while the earlier dialog is still showing. hideLoading dismisses the dialog only for that same
 * context, or when the stored context is gone, and then clears both references. Exceptions in
 * either method are caught and ignored.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Window
import android.widget.TextView
import app.ui.R
import java.lang.ref.WeakReference

object LoadingDialogManager {
    private var dialogRef: WeakReference<Dialog?>? = null
    private var contextRef: WeakReference<Context?>? = null

    fun showLoading(context: Context?) {
        // Needs a non-null context even though the parameter is nullable.
        showLoadingMessage(context!!, context.getString(R.string.LOADING_TITLE))
    }

    // Without a message the default loading title is shown.
    fun showLoadingMessage(context: Context, message: String = context.getString(R.string.LOADING_TITLE)) {
        try {
            val existingDialog: Dialog? = dialogRef?.get()
            // A dialog that was collected or dismissed elsewhere does not block a new one.
            if (existingDialog?.isShowing == true) return

            contextRef = WeakReference<Context?>(context)

            val dialog: Dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.rfxutils_mw_progress_dialog)
            dialog.setCancelable(false)

            // An empty message keeps whatever text the layout gives textMessage.
            if (!TextUtils.isEmpty(message)) {
                val tvMessage = dialog.findViewById<TextView>(R.id.textMessage)
                tvMessage.setText(message)
            }
            dialogRef = WeakReference<Dialog?>(dialog)
            dialog.show()
        } catch (_: Exception) {
        }
    }

    fun hideLoading(context: Context) {
        try {
            // Only the context that showed the dialog may hide it
            val mContext: Context? = contextRef?.get()
            // If the stored context has been collected, any caller may hide the dialog.
            if (mContext != null && context != mContext) {
                return
            }
            val dialogWeakReference: WeakReference<Dialog?>? = dialogRef
            if (dialogWeakReference == null || dialogWeakReference.get() == null) {
                return
            }
            dialogWeakReference.get()!!.dismiss()
            dialogWeakReference!!.clear()
            dialogRef = null

            contextRef!!.clear()
            contextRef = null
        } catch (_: Exception) {
        }
    }
}
