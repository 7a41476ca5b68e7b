/*
 * Maps five open_sans font style names to consecutive int constants from 2131296256 to 2131296260,
 * and javac inlines each value into its callers.
 */
package app.res.strings;

public final class FontIds {
    public static final int open_sans_bold = 2131296256;
    public static final int open_sans_bold_italic = 2131296257;
    public static final int open_sans_italic = 2131296258;
    public static final int open_sans_regular = 2131296259;
    public static final int open_sans_semi_bold = 2131296260;
}
