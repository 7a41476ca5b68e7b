package app.res.strings;

import com.valmeza.android.mywork1611.R;

/**
 * Names for the app's styles, taken from R. Only the names the code reads are listed.
 */
public final class StyleResources {
    private StyleResources() {
    }

    public static final int account_AppTheme_AlertDialogStyle = R.style.account_AppTheme_AlertDialogStyle;
    public static final int account_AppTheme_AppCompatAlertDialogStyle = R.style.account_AppTheme_AppCompatAlertDialogStyle;
    public static final int MWAppTheme_AppCompatAlertDialogStyle = R.style.MWAppTheme_AppCompatAlertDialogStyle;
}
