/*
 * Builds and shows an AlertDialog with a title in POSITIVE_ACTION_COLOR, the message in a padded
 * view, and one or two buttons. Button colors are applied later by AlertDialogShowListener, once
 * the dialog is on screen. Each dialog is passed to DialogHelper.register before it is shown.
 */
package app.ui

import android.content.Context
import android.content.DialogInterface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.ui.R
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.utils.views.RSPTextView

object AlertDialogHelper {

    /**
     * The span runs from 0 to title.length, so the whole title is colored.
     */
    private fun setStyledTitle(builder: AlertDialog.Builder, title: String, context: Context) {
        val foregroundSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.POSITIVE_ACTION_COLOR))
        val spannableTitle = SpannableStringBuilder(title)
        spannableTitle.setSpan(foregroundSpan, 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setTitle(spannableTitle)
    }

    fun showDialog(
        context: Context,
        title: String?,
        message: String?,
        positiveText: String?,
        negativeText: String?,
        positiveListener: DialogInterface.OnClickListener?,
        negativeListener: DialogInterface.OnClickListener?,
        cancelable: Boolean
    ) {
        val builder = AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)

        // A null or empty title leaves the dialog with no title.
        if (!TextUtils.isEmpty(title)) {
            setStyledTitle(builder, title!!, context)
        }

        // The message sits in a vertical LinearLayout padded 24dp left and right and 20dp top and
        // bottom, converted to pixels by AppUtils.dpToPx.
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(RSPTextView(context).apply {
                setHighlightColor(ContextCompat.getColor(context, R.color.dark_gray))
                setText(message)
            })
            setPadding(
                AppUtils.dpToPx(24),
                AppUtils.dpToPx(20),
                AppUtils.dpToPx(24),
                AppUtils.dpToPx(20)
            )
        }

        // The positive button is always set, even when positiveText is null. The negative button
        // is added only for non-empty text.
        builder.setPositiveButton(positiveText, positiveListener)

        if (!negativeText.isNullOrEmpty()) {
            builder.setNegativeButton(negativeText, negativeListener)
        }

        builder.setView(layout)
        builder.setCancelable(cancelable)

        val alert = builder.create()
        // Colors go through the show listener because AlertDialog buttons can be fetched with
        // getButton only after the dialog has been shown.
        alert.setOnShowListener(AlertDialogShowListener(alert, context))
        lib.mobile.app.common.dialog.DialogHelper.register(alert)
        alert.show()
    }
}
