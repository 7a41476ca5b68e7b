package app.project.summary.holder

import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.location.ImageUtils.VideoPosterHelper
import app.log.Logger
import app.metrics.MetricsHolder
import app.prefs.PreferenceStore
import app.watermark.WatermarkBuilder
import app.core.web.BaseWebViewClient
import app.attachment.LinkChecker
import app.attachment.LinkOpener
import app.store.list.WebViewConfigurator
import app.summary.item.NotesItem
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.components.activities.WebViewActivity
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.utils.network.SslErrorHandler2
import com.valmeza.android.utils.views.RSPMeasuredHeightWebView

class NotesViewHolder(itemView: View) : WebItemViewHolder(itemView) {
    private val webView: RSPMeasuredHeightWebView = itemView.findViewById(R.id.notes)
    private val showMore: TextView = itemView.findViewById(R.id.show_more)
    private val watermarkLayout: LinearLayout = itemView.findViewById(R.id.watermark_layout)
    private val webViewContainer:View?=itemView.findViewById(R.id.webViewContainer)

    override fun bind(item: Any?) {
        webView.settings.setSupportZoom(false)
        webView.settings.loadWithOverviewMode = true
        webView.settings.setAppCacheEnabled(true)
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webView.settings.loadsImagesAutomatically = true
        webView.settings.builtInZoomControls = true
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.defaultTextEncodingName = "UTF-8"
        webView.settings.setPluginState(WebSettings.PluginState.ON)
        webView.settings.setPluginState(WebSettings.PluginState.ON_DEMAND)
        WebViewConfigurator().configureSettings(webView.settings)
        webView.clearFormData()
        webView.clearSslPreferences()
        webView.clearCache(true)
        webView.clearMatches()
        webView.clearHistory()
        webView.clearFocus()
        webView.isScrollbarFadingEnabled = true
        val notesItem = item as NotesItem
        // Draw the user watermark over the notes area when enabled
        if (AppUtils.isFeatureEnabled()) {

            val layoutParams = webViewContainer?.layoutParams!!
            if (layoutParams.height > 0) {
                val builder: WatermarkBuilder = WatermarkBuilder(itemView.context, UserSession.getInstance().userId)
                builder.setSize(
                    MetricsHolder.getScreenWidth(itemView.context),
                    layoutParams.height)
                builder.apply(watermarkLayout)
            }
        }
        WebViewConfigurator().setChromeClient(
            webView,
            object : WebChromeClient() {
                override fun getDefaultVideoPoster(): Bitmap? {
                    return VideoPosterHelper.drawableToBitmap(
                        ContextCompat.getDrawable(
                            webView.context,
                            R.drawable.ic_play
                        )!!
                    )
                }

                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    Logger.debug("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$", newProgress.toString())
                }
            })


        WebViewConfigurator()
            .setClient(
                webView,
                object : BaseWebViewClient() {
                    override fun loadingURLNow(view: WebView, url: String): Boolean {
                        Logger.info("NotesViewHolder", "Processing webview url click...")
                        return if (LinkChecker(itemView.context).isAllowed(url)) {
                            LinkOpener(itemView.context).handleUrl(view, url)
                        } else true
                    }
                    override fun onReceivedSslError(
                        view: WebView,
                        handler: SslErrorHandler,
                        error: SslError
                    ) {
                        SslErrorHandler2.getInstance(itemView.context)
                            .showSslErrorDialog(error,SslErrorCallback(handler))
                    }

                    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                        if (!super.shouldOverrideUrlLoading(view, url)) {
                            view?.loadUrl(url)
                        }
                        return true
                    }

                })
        webView.postDelayed(object : Runnable {
            override fun run() {

                webView.loadDataWithBaseURL(
                    "/",
                    notesItem.notes,
                    "text/html; charset=UTF-8", "UTF-8", "")
            }
        },100)

        showMore.setOnClickListener {
            PreferenceStore.getInstance().putString(
                "FROM_SUMMARY",
                 notesItem.notes
            )
            val intent = Intent(itemView.context, WebViewActivity::class.java)
            intent.putExtra("TITLE", itemView.context.getString(R.string.MESSAGE_CONTENT))
            intent.putExtra("isNotes",true)
            intent.putExtra(
                "FROM_SUMMARY",
                true
            )
            itemView.context.startActivity(intent)
        }
    }
}
