/*
 * Colors an AlertDialog's buttons when the dialog is shown: the negative button gets
 * NEGATIVE_ACTION_COLOR and the positive one POSITIVE_ACTION_COLOR. It uses the dialog and context
 * given at construction, not the interface passed to onShow.
 */
package app.ui

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.ui.R

internal class AlertDialogShowListener(
    private val dialog: AlertDialog,
    private val context: Context
) : DialogInterface.OnShowListener {

    override fun onShow(dialogInterface: DialogInterface?) {
        val negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        negativeButton.setTextColor(ContextCompat.getColor(context, R.color.NEGATIVE_ACTION_COLOR))

        val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        positiveButton.setTextColor(ContextCompat.getColor(context, R.color.POSITIVE_ACTION_COLOR))
    }
}
