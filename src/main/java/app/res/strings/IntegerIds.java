package app.res.strings;

import com.valmeza.android.mywork1611.R;

/**
 * Names for the app's integers, taken from R. Only the names the code reads are listed.
 */
public final class IntegerIds {
    private IntegerIds() {
    }

    public static final int water_mark_size = R.integer.water_mark_size;
}
