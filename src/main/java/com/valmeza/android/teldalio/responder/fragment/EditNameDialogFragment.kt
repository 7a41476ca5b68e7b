/*
 * Dialog for renaming a form or walk: newInstance packs the initial name, the isForm flag and a
 * trace id into arguments, and onCreateView reads them to prefill the name field, pick the title
 * and set modelType to "F" or "W". Save starts an EditFormNameWorker with the trace id, the
 * entered name and modelType, passing this fragment as its TaskCallback. onSuccess toasts the
 * message, forwards the name to any EditNameListener set via setEditNameListener, and dismisses;
 * onFail toasts and logs, leaving the dialog open. Cancel, or any other clicked view, just
 * dismisses.
 */
package com.valmeza.android.teldalio.responder.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import app.data.fetch.EditFormNameWorker
import app.log.Logger

import com.valmeza.android.mywork1611.R
import com.valmeza.android.utils.threading.TaskCallback
import com.valmeza.android.utils.threading.TaskError
import com.valmeza.android.utils.views.RSPButton
import com.valmeza.android.utils.views.RSPEditText
import com.valmeza.android.utils.views.RSPTextView

class EditNameDialogFragment : DialogFragment(), View.OnClickListener, TaskCallback<String> {
    private var nameView: View? = null
    private var tvTitle: RSPTextView? = null
    private var tvName: RSPTextView? = null
    private var etName: RSPEditText? = null
    private var editWalkName: RSPEditText? = null
    private var btnSave: RSPButton? = null
    private var btnCancel: RSPButton? = null
    private var editNameListener: EditNameListener? = null

    private var modelType = ""
    private var formTraceId: String? = ""

    companion object {
        @JvmOverloads
        fun newInstance(
            initialName: String = "", isForm: Boolean,
            formTraceId: String = ""
        ): EditNameDialogFragment {
            val args = Bundle()
            val fragment = EditNameDialogFragment()
            fragment.arguments = args
            args.putString("initialName", initialName)
            args.putBoolean("isForm", isForm)
            args.putString("formTraceId", formTraceId)
            return fragment
        }

        const val TAG = "EditNameDialogFragment"
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val dialogView: View =
            LayoutInflater.from(context).inflate(R.layout.rfxutils_add_url_dialog, container, false)

        tvTitle = dialogView.findViewById(R.id.tvTitle)
        tvName = dialogView.findViewById(R.id.tvName)
        editWalkName = dialogView.findViewById(R.id.etUrl)
        etName = dialogView.findViewById(R.id.etName)
        nameView = dialogView.findViewById(R.id.nameView)

        btnCancel = dialogView.findViewById(R.id.abc)
        btnSave = dialogView.findViewById(R.id.xyz)

        // initial name
        arguments?.let {
            // An empty or absent initialName leaves the field as inflated; formTraceId likewise
            // stays empty unless a non-empty value was passed.
            if (!TextUtils.isEmpty(it.getString("initialName")))
                editWalkName?.setText(it.getString("initialName"))

            if (!TextUtils.isEmpty(it.getString("formTraceId")))
                formTraceId = it.getString("formTraceId")
        }

        // Arguments must be set, as newInstance does; if isForm were absent, modelType would stay
        // empty and the title unset.
        if (arguments!!.containsKey("isForm")) {
            if (arguments!!.getBoolean("isForm")) {
                modelType = "F"
                tvTitle?.text = context?.getString(R.string.FORM_EDIT_NAME)
            } else {
                modelType = "W"
                tvTitle?.text = context?.getString(R.string.WALK_EDIT_NAME)
            }
        }
        btnSave!!.setOnClickListener(this)
        btnCancel!!.setOnClickListener(this)
        return dialogView
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // The worker gets the text of editWalkName, the view with id etUrl; results come back
            // through onSuccess or onFail.
            R.id.xyz -> {
                EditFormNameWorker(
                    context!!, formTraceId, editWalkName?.text.toString(),
                    modelType, this
                ).start()
            }
            else -> dismiss()

        }
    }

    override fun onFail(error: TaskError?) {
        // The isAdded checks skip UI work when the worker answers after the dialog has been
        // dismissed or detached.
        if (isAdded) Toast.makeText(context, error?.message, Toast.LENGTH_SHORT).show()
        Logger.error(TAG, error.toString())
    }

    override fun onSuccess(message: String?) {
        if (isAdded) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        if (editNameListener != null) {
            // The name is read from the field again here, so it matches whatever the field holds
            // when the callback arrives.
            editNameListener?.setEditName(editWalkName?.text.toString())
        }
        if (isAdded) dismiss()
    }


    /**
     * Returns this so the listener can be chained onto newInstance.
     */
    fun setEditNameListener(listener: EditNameListener): EditNameDialogFragment {
        this.editNameListener = listener
        return this
    }

    interface EditNameListener {
        fun setEditName(name: String)
    }

    fun show(fragmentManager: FragmentManager) {
        super.show(fragmentManager, TAG)
    }

}
