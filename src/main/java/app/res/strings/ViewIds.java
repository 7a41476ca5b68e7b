package app.res.strings;

import com.valmeza.android.mywork1611.R;

/**
 * Names for the app's view and menu item ids, taken from R. Only the names the code reads are listed.
 */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int header = R.id.header;
    public static final int nav_header_profile = R.id.nav_header_profile;
    public static final int nav_header_username = R.id.nav_header_username;
    public static final int recyclerView = R.id.recyclerView;
}
