/*
 * Dialog fragment that asks for a user id, a password and its confirmation, and reports the result
 * to a PasswordConfirmListener given through setListener. The layout's own confirm and cancel
 * buttons both route to onClick. Confirm shows a field error and keeps the dialog open until all
 * three fields are filled and the two passwords match, then calls onConfirm and dismisses. Cancel
 * calls onCancel and dismisses.
 */
package com.valmeza.android.account.managers.logins

import android.app.AlertDialog
import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import app.res.strings.AppResources
import app.res.strings.ColorRes
import app.res.strings.IdRes
import app.res.strings.LayoutRes
import app.res.strings.StyleResources
import com.valmeza.android.account.managers.models.usersession.UserSession

class PasswordConfirmationDialog : DialogFragment(), View.OnClickListener {
    private var dialog: AlertDialog? = null
    private var passwordField: EditText? = null
    private var confirmPasswordField: EditText? = null
    private var userIdField: EditText? = null

    private var confirmButton: Button? = null
    private var cancelButton: Button? = null

    private var listener: PasswordConfirmListener? = null

    interface PasswordConfirmListener {
        fun onConfirm(password: String?, userId: String?)
        fun onCancel()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The retained fragment instance keeps the listener field across configuration changes.
        setRetainInstance(true)
        // Only the theme is customized.
        setStyle(DialogFragment.STYLE_NORMAL, StyleResources.account_AppTheme_AlertDialogStyle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Views are looked up on this inflated layout and kept in fields for onClick to read.
        val contentView: View = LayoutInflater.from(context).inflate(
            LayoutRes.fragment_fingerprint_confirmation,
            null
        )

        passwordField = contentView.findViewById(IdRes.passwordId)
        confirmPasswordField = contentView.findViewById(IdRes.cnfPassword)
        userIdField = contentView.findViewById(IdRes.userId)

        cancelButton = contentView.findViewById(IdRes.btnCancel)
        cancelButton?.setOnClickListener(this)
        confirmButton = contentView.findViewById(IdRes.btnConfirm)
        confirmButton?.setOnClickListener(this)

       // Cancel is tinted gray and confirm with the session's tint color; with no context the
       // cancel tint list is null.
       cancelButton?.let {
           ViewCompat.setBackgroundTintList(it, context?.resources?.getColor(ColorRes.account_gray)?.let { color -> ColorStateList.valueOf(color) })
       }
        confirmButton?.let {
            ViewCompat.setBackgroundTintList(it, ColorStateList.valueOf(UserSession.getInstance().getTintColor(context)))
        }
        // Requires the fragment to be attached to an activity, as the !! throws otherwise.
        val builder = AlertDialog.Builder(activity!!)
            .setView(contentView)
            .setCancelable(true)
            .setPositiveButton("", null)
            .setNegativeButton("", null)

        dialog =  builder.create()
        // Clears the window background so no default dialog frame is drawn behind the layout.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent);
        return dialog!!
    }

    /**
     * A null listener is allowed; both buttons then only dismiss.
     */
    fun setListener(listener: PasswordConfirmListener?) {
        this.listener = listener
    }

    override fun onClick(v: View?) {
        // Only the two layout buttons use this click listener, so v is one of them.
        when (v!!.id) {
            IdRes.btnConfirm -> {
               // Only the first empty field, in the order user id, password, confirmation, gets
               // the error; for example, a filled user id with an empty password marks only the
               // password field.
               if(TextUtils.isEmpty(userIdField?.text.toString())||
                   TextUtils.isEmpty(passwordField?.text.toString())||
                   TextUtils.isEmpty(confirmPasswordField?.text.toString())
               ){
                   val field = when{
                       TextUtils.isEmpty(userIdField?.text.toString())->userIdField
                       TextUtils.isEmpty(passwordField?.text.toString())->passwordField
                       else->confirmPasswordField
                   }
                   field?.error =  context?.getString(AppResources.FIELD_MANDATORY)
               }
                // password must match its confirmation
                else if(passwordField?.text.toString() != confirmPasswordField?.text.toString()){
                   // For example, "abc" and "abd" put the error on the confirmation field, the
                   // listener is not called and the dialog stays open.
                   confirmPasswordField?.error =  context?.getString(AppResources.PASS_MATCH_ERR)
               }
                else{
                   // Argument order is password first, then user id.
                   listener?.onConfirm(passwordField?.text.toString(), userIdField?.text.toString() )
                   dismiss()
               }
            }
            IdRes.btnCancel -> {
                listener?.onCancel()
                dismiss()
            }
        }
    }

    companion object {
        /**
         * Attaches an empty arguments bundle; the dialog reads no arguments.
         */
        @JvmStatic
        fun newInstance(): PasswordConfirmationDialog {
            val passwordConfirmationDialog =
                PasswordConfirmationDialog()
            val bundle = Bundle()

            passwordConfirmationDialog.setArguments(bundle)
            return passwordConfirmationDialog
        }
    }
}
