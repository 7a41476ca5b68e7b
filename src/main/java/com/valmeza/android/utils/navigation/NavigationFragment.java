/*
 * A fragment base that builds its screen from a navigation builder. onCreateView asks the
 * subclass's createConfig for a builder, keeps it, and inflates the view its provider makes.
 * onViewCreated then finds the toolbar and bottom navigation by the builder's ids and applies
 * title, icon, menus and tabs to whichever exist. Tab taps are turned from positions into item
 * types and passed to onItemSelected. Subclasses must override createConfig, and also
 * createNavigationClickListener when a navigation icon is shown, since both defaults throw.
 * Fragment transitions are made instant.
 */
package com.valmeza.android.utils.navigation;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.util.AndroidUtils;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.navigation.menu.MenuItemDispatcher;
import com.valmeza.android.utils.navigation.views.ExistingViewProvider;
import com.valmeza.android.utils.navigation.views.ViewProvider;
import com.valmeza.android.utils.style.RSPColor;
import com.valmeza.android.utils.style.RSPStyle;

public class NavigationFragment extends BasePagerFragment implements AHBottomNavigation.OnTabSelectedListener {
    protected Toolbar toolbar;
    protected AHBottomNavigation bottomNavigation;
    protected BaseNavigationBuilder<?> config;

    private final static ViewProvider NO_VIEW_BEHAVIOR = new ExistingViewProvider(null);

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Kept in a field because onViewCreated and the apply methods read it later.
        config = createConfig();
        ViewProvider behavior = config.getBehavior();
        return behavior.createView(inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Either lookup can return null, and applyViews then skips that view.
        toolbar = (Toolbar) AndroidUtils.findView(view, config.toolbarId);
        bottomNavigation = (AHBottomNavigation) AndroidUtils.findView(view, config.bottomNavigationId);
        applyViews();
    }

    private void applyViews() {
        if (toolbar != null) {
            applyToolbar(toolbar);
        }
        if (bottomNavigation != null) {
            applyBottomNavigation(bottomNavigation);
        }
    }

    // must be overridden by subclasses
    protected BaseNavigationBuilder createConfig() {
        throw new NullPointerException();
    }

    protected void applyToolbar(Toolbar toolbar) {

        // A non-zero resource id wins over the text. Null or empty text clears the title, and the
        // subtitle below follows the same rule.
        if (config.titleRes != 0) {
            toolbar.setTitle(config.titleRes);
        } else {
            toolbar.setTitle(TextUtils.isEmpty(config.title) ? "" : config.title);
        }

        if (config.subtitleRes != 0) {
            toolbar.setSubtitle(config.subtitleRes);
        } else {
            toolbar.setSubtitle(TextUtils.isEmpty(config.subtitle) ? "" : config.subtitle);
        }

        if (config.logoRes != 0) {
            toolbar.setLogo(config.logoRes);
        } else {
            // A null logo clears any logo set before.
            toolbar.setLogo(config.logo);
        }

        View.OnClickListener navigationClickListener = null;
        // -1 means no navigation icon
        if (config.navigationIconType == -1) {
            toolbar.setNavigationIcon(null);
        } else {
            // findIcon returns null for a type that is not registered; that is treated like -1.
            NavigationIcons.NavigationIcon navigationIcon = config.getConfig().getIcons().findIcon(config.navigationIconType);
            if (navigationIcon == null) {
                toolbar.setNavigationIcon(null);
            } else {
                Drawable drawable = navigationIcon.getTintedDrawable(toolbar.getContext());
                toolbar.setNavigationIcon(drawable);
                navigationClickListener = createNavigationClickListener();
            }
        }
        // Set even when null, so a cleared icon also drops any earlier click listener.
        toolbar.setNavigationOnClickListener(navigationClickListener);



        Menu menu = toolbar.getMenu();
        if (menu != null) {
            // Clearing first keeps repeated calls from stacking duplicate menu items.
            menu.clear();
        }
        if (!config.menuIds.isEmpty()) {
            final MenuItemDispatcher dispatcher = config.menuHandlerBuilder.build();
            for (Integer menuId : config.menuIds) {
                toolbar.inflateMenu(menuId);
            }

            Menu _menu = toolbar.getMenu();
            // Only the items just inflated are tinted, since the menu was cleared above. Items
            // without an icon are skipped.
            for (int i = 0; i < _menu.size(); i++) {
                MenuItem menuItem = _menu.getItem(i);
                if (menuItem.getIcon() != null) {
                    menuItem.getIcon().setColorFilter(RSPStyle.INSTANCE.getCachedColor(RSPColor.HEADER_TEXT_COLOR), PorterDuff.Mode.SRC_IN);
                }
            }

            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // One dispatcher is built per apply and serves every item of the inflated
                    // menus.
                    return dispatcher.onMenuItemClick(item);
                }
            });

        }
    }

    // must be overridden by subclasses
    protected View.OnClickListener createNavigationClickListener() {
        throw new NullPointerException();
    }

    protected void applyBottomNavigation(AHBottomNavigation bottomNavigation) {
        NavigationConfig config = this.config.getConfig();
        NavigationItems items = config.getItems();
        // Removing first keeps a repeated apply from duplicating tabs.
        bottomNavigation.removeAllItems();

        bottomNavigation.addItems(items.getTabItems());
        // Gives -1 when the builder's selected type is not among the tabs. That value is passed on
        // as it is.
        int selectedIndex = items.indexOfType(this.config.selectedItemType);
        bottomNavigation.setCurrentItem(selectedIndex, false);
        bottomNavigation.setOnTabSelectedListener(this);
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        bottomNavigation.setColored(true);
    }

    @Override
    public final boolean onTabSelected(int position, boolean wasSelected) {
        NavigationItems items = config.getConfig().getItems();
        // Positions match list indexes because the tabs were added in list order. Example: tabs of
        // type 10 and 20, and a tap on position 1 calls onItemSelected(20, wasSelected).
        NavigationItems.NavigationItem item = items.get(position);
        return onItemSelected(item.getType(), wasSelected);
    }

    /**
     * The default accepts every tap. Subclasses override it to act on the type.
     */
    public boolean onItemSelected(int itemType, boolean wasSelected) {
        return true;
    }


    protected void setTitles(String title, String subtitle) {
        // Needs a toolbar found in onViewCreated, because the field is used without a null check.
        toolbar.setTitle(title == null ? "" : title);
        toolbar.setSubtitle(subtitle == null ? "" : subtitle);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // An empty animation with zero duration makes enter and exit instant whatever nextAnim
        // asks for.
        Animation nextAnimation = new Animation() {
        };
        nextAnimation.setDuration(0);
        return nextAnimation;
    }

}
