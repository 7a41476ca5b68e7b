package app.pulse.takeaction.options

import android.view.View
import com.valmeza.android.storepulse.model.pulse.takeaction.RSPPulseActionForm
import com.valmeza.android.storepulse.project.surveys.responder.FormManager

/**
 * Base of a take-action form field shown on a row view. The adapter sets [actionForm] before
 * calling [loadFormOptions]; fields with options read them there and open them on [onClick].
 */
open class BaseFormFieldHolder(view: View?, attachmentListener: FormManager.AttachmentListener?) {

    lateinit var actionForm: RSPPulseActionForm

    /** The base field has no options. */
    open fun loadFormOptions() {
    }

    open fun onClick(v: View?) {
    }
}
