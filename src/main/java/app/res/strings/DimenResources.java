package app.res.strings;

import com.valmeza.android.mywork1611.R;

/**
 * Names for the app's dimensions, taken from R. Only the names the code reads are listed.
 */
public final class DimenResources {
    private DimenResources() {
    }

    public static final int account_def_margin = R.dimen.account_def_margin;
}
