/*
 * Sets up a WebView in separate steps: attaching a chrome client, attaching a page client, and
 * adjusting the mixed-content setting.
 */
package app.store.list;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.core.web.BaseWebViewClient;

public class WebViewConfigurator {
    public void setChromeClient(WebView webView, WebChromeClient chromeClient) {
        webView.setWebChromeClient(chromeClient);
    }

    public void setClient(WebView webView, BaseWebViewClient client) {
        webView.setWebViewClient(client);
        // Remote debugging of web contents is turned on only when the app is built debuggable; the
        // static WebView call applies it to the whole process.
        if ((webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    public void configureSettings(WebSettings settings) {
        // The mixed-content setting is applied only from Lollipop on; older versions keep their
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }
}
