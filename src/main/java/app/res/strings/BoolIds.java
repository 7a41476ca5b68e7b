package app.res.strings;

import com.valmeza.android.mywork1611.R;

/**
 * Names for the app's booleans, taken from R. Only the names the code reads are listed.
 */
public final class BoolIds {
    private BoolIds() {
    }

    public static final int isLandscape = R.bool.isLandscape;
    public static final int isTablet = R.bool.isTablet;
}
