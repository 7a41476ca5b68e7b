/*
 * The concrete builder screens use. It starts from a shallow clone of the config held in
 * ConfigHolder, so its default types can differ per screen while the icon and item lists stay
 * shared with the global config. It wraps the supplied view provider in a frame that adds the
 * navigation bar and toolbar according to its flags.
 */
package com.valmeza.android.utils.navigation;

import com.valmeza.android.utils.navigation.views.FramedViewProvider;
import com.valmeza.android.utils.navigation.views.LayoutResourceProvider;
import com.valmeza.android.utils.navigation.views.ViewProvider;

public class NavigationBuilder extends BaseNavigationBuilder<NavigationBuilder> {

    private boolean showNavigationBar;
    private boolean showToolbar;

    public NavigationBuilder(ViewProvider behavior) {
        // ConfigHolder must already hold a config. Otherwise the clone call fails with a
        // NullPointerException.
        super(behavior, NavigationConfig.ConfigHolder.getConfig().clone());
    }

    public static NavigationBuilder create(int layoutId) {
        return new NavigationBuilder(new LayoutResourceProvider(layoutId));
    }

    @Override
    protected NavigationBuilder refresh() {
        return this;
    }

    @Override
    public ViewProvider getBehavior() {
        // A new wrapper is built on each call with the flag values of that moment, so flags must
        // be set before the fragment asks for the view.
        return new FramedViewProvider(showNavigationBar, showToolbar, super.getBehavior());
    }

    public NavigationBuilder enableNavigationBar() {
        showNavigationBar = true;
        return this;
    }

}
