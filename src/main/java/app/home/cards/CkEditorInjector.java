package app.home.cards;

import android.content.Context;
import android.webkit.WebView;

import app.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Runs a script shipped in the app's assets (ckeditor.js for rich message content, high_light.js
 * for search highlighting) in a page that has finished loading. A script that is not shipped is
 * logged and skipped.
 */
public class CkEditorInjector {

    public void inject(Context context, WebView webView, String assetName) {
        if (context == null || webView == null) {
            return;
        }
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            webView.evaluateJavascript(new String(out.toByteArray(), StandardCharsets.UTF_8), null);
        } catch (IOException e) {
            Logger.INSTANCE.logException("CkEditorInjector", e);
        }
    }
}
