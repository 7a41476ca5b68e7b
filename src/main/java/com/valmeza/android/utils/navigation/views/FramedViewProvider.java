/*
 * Wraps another provider's view in a full-size vertical LinearLayout, adding an inflated title bar
 * above it and a bottom navigation bar below it when the constructor flags ask for them. The
 * wrapped provider gets the new layout as its container before anything is added to it.
 */
package com.valmeza.android.utils.navigation.views;

import app.res.strings.IdRes;
import app.res.strings.LayoutRes;
import app.util.AndroidUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

public class FramedViewProvider implements ViewProvider{
    private final boolean showTitleBar;
    private final boolean showBottomNav;
    private final ViewProvider wrapped;

    public FramedViewProvider(final boolean showTitleBar, final boolean showBottomNav, final ViewProvider wrapped) {
        this.showTitleBar = showTitleBar;
        this.showBottomNav = showBottomNav;
        this.wrapped = wrapped;
    }

    @Override
    public View createView(final LayoutInflater inflater, @Nullable ViewGroup container) {
        final LinearLayout rootLayout = new LinearLayout(inflater.getContext());
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // The layout is passed as parent so the wrapped provider can resolve its layout params
        // against it. addView below then replaces those params with the ones built here.
        final View wrappedView = wrapped.createView(inflater, rootLayout);
        LinearLayout.LayoutParams wrappedViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // With a bottom bar, weight 1 makes the wrapped view take whatever height is left after
        // the fixed 56dp bar. Without one, match-parent height simply fills the space left.
        if(showBottomNav){
            wrappedViewLayoutParams.weight=1;
        }

        if(showTitleBar){
            // Inflated and attached before the wrapped view is added, so the title bar comes first
            // in the vertical order.
            inflater.inflate(LayoutRes.titlebar,rootLayout);
        }
        rootLayout.addView(wrappedView,wrappedViewLayoutParams);

        if(showBottomNav){
            final AHBottomNavigation bottomNav=new AHBottomNavigation(rootLayout.getContext());
            bottomNav.setId(IdRes.bottomNavigation);
            // The bar height is 56 dp converted to pixels for the current screen density.
            rootLayout.addView(bottomNav, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)AndroidUtils.dipToPx(rootLayout.getContext(),56.0F)));
        }
        return rootLayout;
    }
}
