package app.core.web;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient whose link handling goes through loadingURLNow(view, url), for both the old and
 * the new shouldOverrideUrlLoading. By default the web view loads the link itself (false).
 */
public class BaseWebViewClient extends WebViewClient {

    /** True when the link was handled and the web view must not load it. */
    public boolean loadingURLNow(WebView view, String url) {
        return false;
    }

    /** Called when a page fails to load; by default nothing is done. */
    public void loadingError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        loadingError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return loadingURLNow(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return loadingURLNow(view, request.getUrl().toString());
    }
}
