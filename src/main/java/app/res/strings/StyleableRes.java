package app.res.strings;

import com.valmeza.android.mywork1611.R;

/**
 * Names for the app's styleables (the attribute arrays and their indexes), taken from R. Only the names the code reads are listed.
 */
public final class StyleableRes {
    private StyleableRes() {
    }

    public static final int[] RFLX_STYLE = R.styleable.RFLX_STYLE;
    public static final int RFLX_STYLE_RFLX_BACKGROUND_COLOR = R.styleable.RFLX_STYLE_RFLX_BACKGROUND_COLOR;
    public static final int RFLX_STYLE_RFLX_CLICK_ACTION = R.styleable.RFLX_STYLE_RFLX_CLICK_ACTION;
    public static final int RFLX_STYLE_RFLX_HIGHLIGHT = R.styleable.RFLX_STYLE_RFLX_HIGHLIGHT;
    public static final int RFLX_STYLE_RFLX_SELECTION_COLOR = R.styleable.RFLX_STYLE_RFLX_SELECTION_COLOR;
    public static final int RFLX_STYLE_RFLX_TEXT_COLOR = R.styleable.RFLX_STYLE_RFLX_TEXT_COLOR;
    public static final int RFLX_STYLE_RFLX_TINT_COLOR = R.styleable.RFLX_STYLE_RFLX_TINT_COLOR;
}
