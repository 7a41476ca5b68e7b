package com.valmeza.android.storepulse.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.annotation.NonNull;

import app.log.Logger;

/**
 * Helper to save text to clipboard
 */
public final class ClipboardHelper {

    private static ClipboardHelper instance;

    /**
     * Private constructor; callers must go through getInstance.
     */
    private ClipboardHelper() {
    }

    /**
     * Returns the shared instance
     *
     * @return ClipboardHelper instance
     */

    @NonNull
    public static ClipboardHelper getInstance() {
        if (instance == null) instance = new ClipboardHelper();
        return instance;
    }

    /**
     * Copies a text to clipboard, uses default clipboard label "key"
     *
     * @param text to be copied
     * @return boolean value indicating whether the text was saved to the clipboard
     */
    public boolean copyToClipboard(Context context, String text) {
        // Calls through the static instance, which getInstance has set before any caller can hold
        // an object.
        return instance.copyToClipboardWithLabel(context, "key", text);
    }

    /**
     * Copies a given text to clipboard under the given label
     *
     * @param label that will be used to label the clip on the clipboard
     * @param text to be copied
     * @return boolean value indicating whether the text was saved to the clipboard
     */
    public boolean copyToClipboardWithLabel(Context context, String label, String text) {
        try {
            // Returns false when there is no clipboard service or any call throws. Returns true
            // only after setPrimaryClip returns.
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(label, text);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
                return true;
            }
            return false;
        } catch (Exception e) {
            Logger.INSTANCE.logException("RSPClipboardManager", e);
        }
        return false;
    }
}
