package app.common.android.utils.files.extras;

/**
 * Intent extra keys of the document browser. EXTRA_LIST carries the chosen file paths back to the
 * caller (read with DocumentBrowserActivity.getAllowedExtensions).
 */
public final class FileExtras {
    public static final String EXTRA_LIST = "EXTRA_LIST";

    private FileExtras() {
    }
}
