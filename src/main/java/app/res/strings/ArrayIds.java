package app.res.strings;

import com.valmeza.android.mywork1611.R;

/**
 * Names for the app's arrays, taken from R. Only the names the code reads are listed.
 */
public final class ArrayIds {
    private ArrayIds() {
    }

    public static final int account_LEADERSHIP_MENU = R.array.account_LEADERSHIP_MENU;
    public static final int account_RTM_MENU = R.array.account_RTM_MENU;
}
