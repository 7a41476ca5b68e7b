/*
 * Relays the dialog's choice to the WebView's SSL handler: negative cancels the load, positive
 * continues despite the error.
 */
package app.project.summary.holder

import android.webkit.SslErrorHandler
import com.valmeza.android.utils.network.SslErrorHandler2

class SslErrorCallback(private val handler: SslErrorHandler) :SslErrorHandler2.SslErrorListener{

    override fun onNegativeAction() {
        handler.cancel()
    }

    override fun onPositiveAction() {
        handler.proceed()

    }

}
