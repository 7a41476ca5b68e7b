/*
 * Holds a single menu identifier, 2131623940, as a compile-time int constant that javac inlines
 * into each caller.
 */
package app.res.strings;

public final class MenuIds {
    public static final int popup_menu = 2131623940;
}
