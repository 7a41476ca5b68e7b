/*
 * Collects what a navigation screen shows: toolbar title, subtitle, logo, navigation icon, menus,
 * bottom-tab selection and the ids of the views to find. NavigationFragment reads these
 * package-private fields directly when it applies them. The subtype parameter lets each setter
 * return the concrete builder for chaining. Each setter stores its value, calls the refresh hook
 * and returns this. The icon and selected-item types start from the config's defaults, so a config
 * is required at construction.
 */
package com.valmeza.android.utils.navigation;

import app.res.strings.IdRes;

import android.graphics.drawable.Drawable;

import com.valmeza.android.utils.navigation.menu.MenuItemDispatcher;
import com.valmeza.android.utils.navigation.views.ViewProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNavigationBuilder<T extends BaseNavigationBuilder<T>> {

    private final ViewProvider behavior;
    private final NavigationConfig config;
    int navigationIconType;
    int selectedItemType;
    CharSequence title;
    int titleRes;
    CharSequence subtitle;
    int subtitleRes;
    Drawable logo;
    int logoRes;

    /**
     * Default view ids for looking up the toolbar and bottom navigation in the inflated layout. A
     * layout without them simply gets neither view applied.
     */
    int toolbarId = IdRes.nav_toolbar;
    int bottomNavigationId = IdRes.bottomNavigation;

    /**
     * Menu resources are inflated in list order, and menuHandlerBuilder supplies the dispatcher
     * for their clicks.
     */
    List<Integer> menuIds = new ArrayList<>();
    MenuItemDispatcher.Builder menuHandlerBuilder = new MenuItemDispatcher.Builder();

    protected abstract T refresh();

    public BaseNavigationBuilder(ViewProvider behavior, NavigationConfig config) {
        this.behavior = behavior;
        this.config = config;
        this.navigationIconType = config.getDefaultIconType();
        this.selectedItemType = config.getDefaultItemType();
    }

    public T setNavigationIconType(int type) {
        // -1 means no navigation icon
        if (!this.config.getIcons().hasIcon(type) && type != -1) {
            throw new IllegalArgumentException("There is no navigation icon for type: " + type);
        }
        this.navigationIconType = type;
        refresh();
        return (T) this;
    }

    public T setTitle(CharSequence text) {
        this.title = text;
        refresh();
        return (T) this;
    }

    public ViewProvider getBehavior() {
        return behavior;
    }

    public NavigationConfig getConfig() {
        return config;
    }

}
