/*
 * Shows and focuses a view, placing an EditText's cursor after its last character; a null view is
 * ignored.
 */
package com.valmeza.android.teldalio.responder.fragment

import android.view.View
import android.widget.EditText

internal class RequestFocusRunnable(private val view: View?) : Runnable {
    override fun run() {
        if (view != null) {
            view.visibility = View.VISIBLE
        }
        view?.requestFocus()
        if (view is EditText) {
            view.setSelection(view.text.length)
        }
    }

}
