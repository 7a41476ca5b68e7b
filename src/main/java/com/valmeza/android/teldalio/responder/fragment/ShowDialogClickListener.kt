package com.valmeza.android.teldalio.responder.fragment

import android.content.DialogInterface

/**
 * One shared, stateless instance that any dialog button can reuse.
 */
internal object ShowDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        // No action; the dialog closes on its own
    }

}
