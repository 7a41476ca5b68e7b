package app.res.strings;

import com.valmeza.android.mywork1611.R;

/**
 * Names for the app's dimensions, taken from R. Only the names the code reads are listed.
 */
public final class DimenRes {
    private DimenRes() {
    }

    public static final int font_small = R.dimen.font_small;
    public static final int one_dp = R.dimen.one_dp;
}
