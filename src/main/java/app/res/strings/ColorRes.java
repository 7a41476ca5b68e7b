package app.res.strings;

import com.valmeza.android.mywork1611.R;

/**
 * Names for the app's colours, taken from R. Only the names the code reads are listed.
 */
public final class ColorRes {
    private ColorRes() {
    }

    public static final int HEADER_COLOR = R.color.HEADER_COLOR;
    public static final int HEADER_TEXT_COLOR = R.color.HEADER_TEXT_COLOR;
    public static final int NEGATIVE_ACTION_COLOR = R.color.NEGATIVE_ACTION_COLOR;
    public static final int POSITIVE_ACTION_COLOR = R.color.POSITIVE_ACTION_COLOR;
    public static final int TAB_BACKGROUND_COLOR = R.color.TAB_BACKGROUND_COLOR;
    public static final int account_HEADER_COLOR = R.color.account_HEADER_COLOR;
    public static final int account_black = R.color.account_black;
    public static final int account_colorAccent = R.color.account_colorAccent;
    public static final int account_dark_gray = R.color.account_dark_gray;
    public static final int account_gray = R.color.account_gray;
    public static final int account_red = R.color.account_red;
    public static final int account_white = R.color.account_white;
    public static final int blue_button_color = R.color.blue_button_color;
    public static final int colorAccent = R.color.colorAccent;
    public static final int dark_gray = R.color.dark_gray;
    public static final int gray = R.color.gray;
    public static final int green_color_picker = R.color.green_color_picker;
    public static final int red = R.color.red;
    public static final int white = R.color.white;
}
