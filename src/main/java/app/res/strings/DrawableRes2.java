package app.res.strings;

import com.valmeza.android.mywork1611.R;

/**
 * Names for the app's drawables, taken from R. Only the names the code reads are listed.
 */
public final class DrawableRes2 {
    private DrawableRes2() {
    }

    public static final int account_setting_edit_box = R.drawable.account_setting_edit_box;
    public static final int ic_fingerprinticon_success = R.drawable.ic_fingerprinticon_success;
    public static final int ic_fingureprint_error = R.drawable.ic_fingureprint_error;
    public static final int ic_fp_40px = R.drawable.ic_fp_40px;
}
