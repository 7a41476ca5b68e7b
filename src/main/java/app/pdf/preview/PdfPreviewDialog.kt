/*
 * Shows a cancelable dialog that displays one drawable resource in an image view. newInstance
 * stores the resource id in the fragment arguments, which keeps it across fragment recreation.
 * onCreateDialog reads the id back, inflates the layout and wraps it in an AlertDialog. The
 * fragment must be created through newInstance, because onCreateDialog requires those arguments
 * and a host activity.
 */
package app.pdf.preview

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.valmeza.android.mywork1611.R
import com.valmeza.android.utils.views.RSPImageView

class PdfPreviewDialog : DialogFragment() {

    private var alertDialog: AlertDialog? = null;
    private var previewImage: RSPImageView? = null;
    private var imageResId: Int? = null
    companion object {

        fun newInstance(imageResId: Int ): PdfPreviewDialog {
            val fragment = PdfPreviewDialog()
            val args = Bundle()
            args.putInt("IMAGE", imageResId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val rootView: View =
            LayoutInflater.from(context).inflate(R.layout.pdf_preview_layout,null)
        // With no arguments this is null, and the !! below throws. A bundle without the key
        // returns 0 instead.
        imageResId = arguments?.getInt("IMAGE")
        previewImage = rootView.findViewById(R.id.pdf_preview) as RSPImageView;
        previewImage?.setImageResource(imageResId!!)
        // activity!! throws if the fragment is not attached to an activity when the dialog is
        // created.
        alertDialog = AlertDialog.Builder(
            activity!!
        ).setView(rootView)
            .setCancelable(true)
            .setPositiveButton("", null)
            .setNegativeButton("", null)
            .create()
        return alertDialog!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
